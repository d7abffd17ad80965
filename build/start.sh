#!/usr/bin/env bash
# The program's start: builds it, then runs it in Robolectric as the host does, with the stand-in
# servers of stubs/ on this machine (stubs/java/stubs/Start.java). Prints the visible screen's text
# and writes a screenshot (target/screen.png).
# Usage: build/start.sh [yjrts://... | <activity class> [key=value ...]]
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/start.classpath
exec java -Drobolectric.usePreinstrumentedJars=false -Djava.library.path=target/native \
  -cp "target/test-classes:target/classes:$(cat target/start.classpath)" stubs.Start "$@"
