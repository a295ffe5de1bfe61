#!/usr/bin/env bash
# The Android part of the Maven build, run in generate-sources after the AARs are copied
# into target/aar-files: unpacks them, puts each AAR's classes on the class path (target/classes), has Debian's
# aapt write R for the app and every library package and the resource package, and tells
# Robolectric where they are (com/android/tools/test_config.properties).
set -euo pipefail
framework_res="$1"
root="$(cd "$(dirname "$0")/.." && pwd)"
target="$root/target"
manifest="$root/src/main/AndroidManifest.xml"
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/assets" "$target/test-classes/com/android/tools"

res_dirs=(-S "$root/src/main/res")
packages=()
for file in "$target"/aar-files/*.aar; do
    aar="$target/aars/$(basename "$file" .aar)/"
    if [ ! -d "$aar" ]; then
        mkdir -p "$aar" && (cd "$aar" && jar xf "$file")
    fi
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
        [ -f "$jar" ] && (cd "$target/classes" && jar xf "$jar")
    done
    [ -d "$aar"res ] && [ -n "$(ls -A "$aar"res)" ] && res_dirs+=(-S "${aar}res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -n 1)")
done
rm -rf "$target/classes/META-INF"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$manifest" "${res_dirs[@]}" -I "$framework_res" \
    --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_merged_assets=$target/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.evveto.currencyexchange.currencyconverter
PROPS
