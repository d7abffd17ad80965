#!/usr/bin/env bash
# Builds the stand-in for the voice SDK's native codec library, libyjvoice-audiocodec-1.0.2.so,
# from audiocodec.c over Debian's libspeex and libFLAC (apt-get install gcc libspeex-dev libflac-dev).
# Usage: stubs/native/build.sh <output dir>   (the tests find it through java.library.path)
set -euo pipefail
out=$1
here=$(cd "$(dirname "$0")" && pwd)
java_home=${JAVA_HOME:-}
[ -f "$java_home/include/jni.h" ] || java_home=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p "$out"
gcc -shared -fPIC -O2 -Wall -I"$java_home/include" -I"$java_home/include/linux" \
  "$here/audiocodec.c" -o "$out/libyjvoice-audiocodec-1.0.2.so" -lspeex -lFLAC
