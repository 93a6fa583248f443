# Builds R for the app and every AAR package, and the resource APK Robolectric reads (see README).
set -e
S=""; P=""
mkdir -p target/classes target/generated-sources/r
for f in target/aars/*.aar; do
  d=${f%.aar}; mkdir -p $d; (cd $d && unzip -qo ../$(basename $f))
  [ -f $d/classes.jar ] && (cd target/classes && unzip -qo ../../$d/classes.jar -x 'META-INF/*')
  [ -d $d/res ] && S="$S -S $d/res"
  P="$P:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  --custom-package com.draronor.hd.gardenphotoframes.resources --extra-packages ${P#:} -F target/resources.ap_
