#!/usr/bin/env bash
# Copies the build set (the pom's build.set: folders or files under src/main/java) into
# target/build-set, the only source folder that Kotlin and javac read, so that no file outside the
# set is compiled or pulled in. What matches the pom's build.set.excludes (a file name, or a
# path under src/main/java, folders as path/*) stays out.
# Usage: build/sources.sh <target dir> "<build set>" "<excludes>"
set -euo pipefail
set -f  # the names in the lists are patterns, not globs for the shell
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
src=$base/src/main/java
out=$target/build-set
rm -rf "$out"
mkdir -p "$out"
excludes=()
for pattern in $3; do
  case $pattern in
    */*) excludes+=(-not -path "$pattern") ;;   # a file or folder under src/main/java
    *) excludes+=(-not -name "$pattern") ;;     # a file name anywhere
  esac
done
cd "$src"
for entry in $2; do
  if [ ! -e "$entry" ]; then
    echo "build set: no such file or folder: $entry" >&2
    exit 1
  fi
  find "$entry" -type f \( -name '*.java' -o -name '*.kt' \) "${excludes[@]}" -print0 \
    | xargs -0 -r cp -p --parents -t "$out"
done
