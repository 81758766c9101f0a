#!/usr/bin/env bash
# Build step that Maven runs (antrun, generate-sources): unpacks the AARs that the dependency
# plugin copied, puts their classes on the class paths and has Debian's aapt make the R classes
# and the resource apk that Robolectric reads. Usage: bash aapt.sh FRAMEWORK_RES_APK
set -e
t=target
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/r $t/test-classes/com/android/tools

unpack() { # folder of AARs, class folder
  for a in $t/aars/$1/*.aar; do
    d=$t/aar/$(basename "$a" .aar)
    mkdir -p "$d"
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$2" -x 'META-INF/*'; fi
    done
  done
}
unpack main $t/classes
unpack test $t/test-classes

res=() pkgs=()
for d in $t/aar/*; do
  case "$d" in $t/aar/androidx.test*) continue ;; esac
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$1" -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/r -F $t/resources.ap_

printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=dev.NewTouch.NTYC.CenterDemo\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
