#!/bin/sh
# Unpacks the AARs, links all resources with aapt and compiles R.
set -e
cd target
mkdir -p aar r
for a in $(echo "$1" | tr : ' '); do unzip -qo "$a" -d "aar/${a##*/}"; done
sed -i 's/<id /<item type="id" /' aar/*/res/values*/*.xml
for j in aar/*/classes.jar; do unzip -qo "$j" -d classes; done
aapt package -f -m --auto-add-overlay --no-crunch -M ../src/main/AndroidManifest.xml -J r -F res.apk \
    -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res $(printf ' -S %s' aar/*/res) \
    --extra-packages $(sed -n 's/.*package="\([^"]*\)".*/\1/p' aar/*/AndroidManifest.xml | paste -sd:)
javac -nowarn -d classes $(find r -name '*.java')
