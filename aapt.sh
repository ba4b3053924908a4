#!/bin/bash
# usage: aapt.sh <target-dir>   (run from project basedir)
set -euo pipefail
T=$1
APP_PKG=com.zenroro.valentinesdayvideomaker.photoeditor
FW=/usr/share/android-framework-res/framework-res.apk
AARS=$T/aars; CLASSES=$T/classes
mkdir -p "$AARS" "$CLASSES" "$T/generated-sources/r" "$T/generated-test-resources/com/android/tools"
RES_ARGS=(-S src/main/res)
PKGS=()
for f in "$T"/aar-files/*.aar; do
  d=$AARS/$(basename "$f" .aar)
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    # library classes (+ bundled libs/*.jar) go straight into target/classes
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      unzip -q -o "$j" -d "$CLASSES" -x 'META-INF/*' || [ $? -eq 11 ]   # 11 = nothing left after -x (e.g. support-v4's empty jar)
    done
  fi
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && PKGS+=("$p")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
done
# test-scope aars: classes only, into target/test-classes
mkdir -p "$T/test-classes"
for f in "$T"/test-aar-files/*.aar; do
  [ -f "$f" ] || continue
  unzip -q -o -p "$f" classes.jar > "$T/tmp-classes.jar" && unzip -q -o "$T/tmp-classes.jar" -d "$T/test-classes" -x 'META-INF/*' || [ $? -eq 11 ]
done
rm -f "$T/tmp-classes.jar"
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$FW" "${RES_ARGS[@]}" \
  --custom-package "$APP_PKG" --extra-packages "$EXTRA" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/generated-test-resources/com/android/tools/test_config.properties" <<P
android_resource_apk=$(readlink -f "$T/resources.ap_")
android_merged_manifest=$(readlink -f src/main/AndroidManifest.xml)
android_custom_package=$APP_PKG
P
