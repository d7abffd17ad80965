#!/usr/bin/env bash
# Links the app's resources with every AAR's resources through Debian's aapt (v1), writes an R class
# for the app and for each library package, puts each AAR's classes on the class path and tells
# Robolectric where the linked resources are.
# Usage: build/resources.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aars
work=$target/aapt
gen=$target/generated-sources/r

# The bundled libraries in the tree read their own R classes.
own_packages=(
  jp.co.weltalin.android.forceupdate
  jp.co.weltalin.android.yrequiredcondition
  jp.co.weltalin.android.common
  jp.co.weltalin.yconnect.sdk
  jp.co.weltalin.android.voice.ui
)

rm -rf "$work" "$gen" "$aars"
mkdir -p "$aars"
for aar in "$target"/aar-files/*.aar; do
  unzip -qo "$aar" -d "$aars/$(basename "$aar" .aar)"
done
mkdir -p "$aars" "$work/res" "$work/ids/values" "$gen" "$target/classes" "$target/test-classes/com/android/tools"

res_args=()
packages=()
for dir in "$aars"/*/; do
  name=$(basename "$dir")
  # Classes of the AAR (and the jars it bundles) go where javac and Surefire look.
  for jar in "$dir"classes.jar "$dir"libs/*.jar; do
    [ -f "$jar" ] && unzip -qqo "$jar" -d "$target/classes"
  done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages+=("$pkg")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    cp -r "$dir/res" "$work/res/$name"
    # aapt v1 does not read two forms found in today's AARs.
    find "$work/res/$name" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
    res_args+=(-S "$work/res/$name")
  fi
done

# aapt v1 wants every @id/x declared before use: declare all that any res file names.
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  grep -rhoE '@\+?id/[A-Za-z0-9_.]+' "$base/src/main/res" "$work/res" 2>/dev/null \
    | sed -E 's#@\+?id/##' | sort -u | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'
} > "$work/ids/values/ids.xml"

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" -S "$work/ids" \
  -A "$base/src/main/assets" \
  -I "$framework" -J "$gen" -F "$target/resources.ap_" \
  --extra-packages "$extra:$(IFS=:; echo "${own_packages[*]}")"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=jp.co.weltalin.android.ybuzzdetection
EOF
