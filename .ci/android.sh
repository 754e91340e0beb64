#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, and has aapt make R and the resource
# package (target/resources.ap_) that Robolectric reads through test_config.properties.
set -euo pipefail
FRAMEWORK=$1
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
RES=() PKGS=()
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  for aar in $T/aar/$scope/*/*.aar; do
    [ -e "$aar" ] || continue
    d=${aar%.aar}
    [ -d "$d" ] || unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d $out -x 'META-INF/*'
    done
    if [ $scope = main ]; then
      [ -d "$d/res" ] && RES+=(-S "$d/res")
      PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
  done
done
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${RES[@]}" "${ASSETS[@]}" ${EXTRA:+--extra-packages "$EXTRA"} \
  -J $T/generated-sources/r -F $T/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' \
  "$PWD/$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" \
  > $T/test-classes/com/android/tools/test_config.properties
