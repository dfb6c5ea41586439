#!/usr/bin/env bash
# Called by pom.xml with the build folder. Puts the classes of the app's AARs into target/classes
# (the tests' into target/test-classes), has Debian's aapt make R and the resource APK from the
# app's res and every AAR's res, and tells Robolectric where they are.
set -e
cd "$(dirname "$0")"
T=$1
rm -rf "$T/aar" "$T/r"
mkdir -p "$T/aar" "$T/r" "$T/classes" "$T/test-classes/com/android/tools"
res="" packages=""
for a in "$T"/aars/*.aar; do
    d="$T/aar/$(basename "$a" .aar)"
    unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -x 'META-INF/*' -d "$T/classes"
    [ -d "$d/res" ] && res="$res -S $d/res"
    packages="$packages:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)"
done
for a in "$T"/test-aars/*.aar; do
    [ -e "$T/aars/$(basename "$a")" ] && continue
    unzip -qo "$a" classes.jar -d "$T/aar/test"
    unzip -qo "$T/aar/test/classes.jar" -x 'META-INF/*' -d "$T/test-classes"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res \
    --extra-packages "${packages#:}" -J "$T/r" -F "$T/app.apk"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/app.apk
android_custom_package=com.mideza.wt_status_saver
EOF
