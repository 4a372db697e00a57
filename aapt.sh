#!/bin/sh
set -e
mkdir -p target/aar target/classes target/r
for aar in $(sed -n 's/^.*\\:aar=//p' target/dependencies.properties); do
  dir=target/aar/$(basename $aar .aar)
  unzip -qo $aar -d $dir
  unzip -qo $dir/classes.jar -d target/classes
  [ -d $dir/res ] && res="$res -S $dir/res"
  packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${packages#:} -J target/r -F target/resources.ap_
javac -nowarn -d target/classes $(find target/r -name R.java)
