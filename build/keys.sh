#!/bin/bash
# Build step (called by pom.xml): the backend stand-in's self-signed certificate for publisher.example
# and its subdomains (target/backend.p12), and a trust store holding that certificate alone
# (target/truststore.p12), which run/jvm.options hands to the JVM.
set -euo pipefail
target="$1"
[ -f "$target/truststore.p12" ] && exit 0
mkdir -p "$target"
keytool -genkeypair -keystore "$target/backend.p12" -storetype PKCS12 -storepass changeit -keypass changeit \
  -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=publisher.example" \
  -ext "SAN=dns:publisher.example,dns:*.publisher.example,dns:localhost" 2>/dev/null
keytool -exportcert -keystore "$target/backend.p12" -storepass changeit -alias backend -file "$target/backend.crt" 2>/dev/null
keytool -importcert -noprompt -keystore "$target/truststore.p12" -storetype PKCS12 -storepass changeit \
  -alias backend -file "$target/backend.crt" 2>/dev/null
