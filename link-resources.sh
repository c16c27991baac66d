#!/usr/bin/env bash
# Run by Maven (generate-sources) in target/: puts each AAR's classes on the class path
# (androidx.test's monitor on the test one) and links each AAR's res/ with the app's through
# Debian's aapt, which makes R and the resource apk that Robolectric loads.
# Arguments: project dir, framework-res.apk.
set -e
base=$1
rm -rf aar gen; mkdir -p aar gen/r classes test-classes/com/android/tools
res=; pkgs=
for f in aars/*.aar; do
  n=$(basename "$f" .aar); mkdir "aar/$n"; unzip -q "$f" -d "aar/$n"
  case $n in monitor-*) dest=test-classes;; *) dest=classes;; esac
  for j in "aar/$n"/classes.jar "aar/$n"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$dest"; fi
  done
  if [ -d "aar/$n/res" ]; then
    # aapt v1 rejects <id name="..."/> in values.
    sed -i 's|<id name=\("[^"]*"\) */>|<item type="id" name=\1/>|g' "aar/$n"/res/values/*.xml 2>/dev/null || true
    res="$res -S aar/$n/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "aar/$n/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $res \
  -I "$2" -J gen/r --extra-packages "${pkgs#:}" -F resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.renmemex.shopmanger\n' \
  "$base/src/main/AndroidManifest.xml" "$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties
