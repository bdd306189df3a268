#!/bin/sh
# Run by Maven in generate-sources, after maven-dependency-plugin copied the AARs to target/aar/{main,test}/
set -e
T=target
for a in $T/aar/*/*.aar; do unzip -qo "$a" -d "${a%.aar}"; done
# AAR classes: javac and surefire already have target/classes and target/test-classes on the class path
for j in $T/aar/main/*/classes.jar $T/aar/main/*/libs/*.jar; do [ ! -f "$j" ] || unzip -qo "$j" -d $T/classes; done
for j in $T/aar/test/*/classes.jar $T/aar/test/*/libs/*.jar; do [ ! -f "$j" ] || unzip -qo "$j" -d $T/test-classes; done
# Resources. Old aapt: spell aapt2's <id name=".."/> as <item type="id" ../>; it only knows API 29 attributes,
# so skip -v30+ folders (--max-res-version) and rename core's <attr name="android:lStar"/> (API 31) to a private
# attr, so that R.styleable.ColorStateListItem_android_lStar (used by androidx.core code) still exists.
sed -i -e 's|<id name="\([^"]*\)" */>|<item type="id" name="\1"/>|' \
  -e 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|' $T/aar/main/*/res/values*/*.xml
RES= PKGS=
for d in $T/aar/main/*/; do
  [ ! -d "${d}res" ] || RES="$RES -S ${d}res"
  [ ! -s "${d}R.txt" ] || PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml")"
done
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --max-res-version 29 -I /usr/share/android-framework-res/framework-res.apk \
  -M src/main/AndroidManifest.xml -S src/main/res $RES --extra-packages "${PKGS#:}" \
  -J $T/generated-sources/r -F $T/resources.ap_
# Robolectric (binary resources) reads this from the test class path
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOP
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.cyretec.tamilmatrimony
EOP
