#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar/files, links the app's and the AARs' resources with
# Debian's aapt against Debian's framework-res (R classes for the app and every library package, and
# target/resources.ap_), and writes the config Robolectric reads to find them.
set -euo pipefail
cd "$(dirname "$0")/.."
aar=target/aar
mkdir -p "$aar/classes" target/generated-sources/r target/test-classes/com/android/tools
res_args=() packages=()
for file in "$aar"/files/*.aar; do
  dir="$aar/$(basename "$file" .aar)"
  if [ ! -d "$dir" ]; then
    unzip -qo "$file" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$aar/classes" 
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$aar/classes" ; done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r --extra-packages "$extra" -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<CONFIG
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=com.dalvivik.proconnect
CONFIG
