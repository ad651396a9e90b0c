#!/bin/bash
# The start: builds what is needed, then boots the app in Robolectric (host.GameConsole) with the
# publisher backend stand-in on loopback, and reads game calls and player actions from stdin.
set -euo pipefail
cd "$(dirname "$0")/.."
if [ ! -f target/classpath.txt ] || [ -n "$(find src stubs build pom.xml -newer target/classpath.txt -print -quit)" ]; then
  mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test >&2
fi
exec java @run/jvm.options ${HOST_JVM_OPTS:-} -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" host.GameConsole
