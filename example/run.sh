#!/usr/bin/env bash
# Builds the SDK and the example game, starts the stand-in SDK server on this machine (the port
# of the asset "file"), runs the example under Robolectric against it, prints what the game's
# listeners received, and stops the server.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B -Pexample -DskipTests test-compile dependency:build-classpath \
  -Dmdep.outputFile=target/example.classpath -Dmdep.includeScope=test
java -cp target/classes standin.SdkServer 9310 > target/standin-server.log 2>&1 &
server=$!
trap 'kill $server' EXIT
sleep 1
java -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:$(cat target/example.classpath)" \
  org.junit.runner.JUnitCore example.Example > target/example.log 2>&1 || true
grep -a '^\[game\]' target/example.log
grep -aq '^\[game\] done' target/example.log
