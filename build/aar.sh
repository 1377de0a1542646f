#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unpacks every AAR that target/aars.txt lists, puts its
# classes into target/classes (androidx.test's into target/test-classes, for Robolectric), and
# links the app's resources with each AAR's through aapt, giving R classes and the resource APK
# that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aars" "$t/generated-sources/r"
mkdir -p "$t/aars" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=() packages=()
n=0
for aar in $(tr ':' '\n' < "$t/aars.txt"); do
  n=$((n + 1))
  dir="$t/aars/$n-$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$dir"
  out="$t/classes"
  case "$aar" in */androidx/test/*) out="$t/test-classes";; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
  done
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
# the app keeps its own Manifest class in src/main/java
find "$t/generated-sources/r" -name Manifest.java -delete
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.dalverix.android.gms.samples.vision.face.mylook
PROPS
