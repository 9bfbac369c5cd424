#!/usr/bin/env bash
# Compiles src/main/res, links it with the AARs' compiled resources against Android's
# framework-res.apk, writes R (app and library packages) and Robolectric's test_config.properties.
set -euo pipefail
base=$1 out=$2 aars=$1/aars/target
mkdir -p "$out/res" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
rm -f "$out/res/app.zip"
aapt2 compile --dir "$base/src/main/res" -o "$out/res/app.zip"
libs=()
for z in "$aars"/res/*.zip; do libs+=(-R "$z"); done
aapt2 link -o "$out/res/app.apk" -I /usr/share/android-framework-res/framework-res.apk \
    --manifest "$base/src/main/AndroidManifest.xml" "${libs[@]}" -R "$out/res/app.zip" --auto-add-overlay \
    --java "$out/generated-sources/r" --extra-packages "$(cat "$aars/packages.txt")"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/res/app.apk
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.rilizhushou.ril
PROPS
