#!/bin/bash
# Build step: compiles the stand-in for the game's native library (stubs/native/NativeStream.c)
# with gcc into target/native/libNativeStream.so, which the JVM loads from java.library.path
# (run/jvm.options). Usage: build/native.sh [project dir] [target dir]
set -euo pipefail
base="${1:-$(cd "$(dirname "$0")/.." && pwd)}"; target="${2:-$base/target}"
if [ -n "${JAVA_HOME:-}" ] && [ -f "$JAVA_HOME/include/jni.h" ]; then
  jdk="$JAVA_HOME"
else
  jdk="$(dirname "$(readlink -f "$(command -v javac)")")/.."
fi
os=$(uname -s | tr '[:upper:]' '[:lower:]')
mkdir -p "$target/native"
gcc -shared -fPIC -O2 -Wall \
  -I"$jdk/include" -I"$jdk/include/$os" \
  -o "$target/native/libNativeStream.so" "$base/stubs/native/NativeStream.c"
