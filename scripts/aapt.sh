#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class path, res/ for aapt) and runs aapt,
# which writes R for the app and for each library package, and target/resources.ap_.
set -e
t=target
mkdir -p $t/aar $t/classes $t/generated-sources/r
res=''; pkgs=''
for f in $t/aar-files/*.aar; do
  d=$t/aar/$(basename $f .aar)
  if [ ! -d $d ]; then
    mkdir -p $d; unzip -qo $f -d $d
    for j in $d/classes.jar $d/libs/*.jar; do
      if [ -f $j ]; then unzip -qo $j -d $t/classes -x 'META-INF/*'; fi
    done
  fi
  if [ -d $d/res ]; then res="$res -S $d/res"; fi
  pkgs="$pkgs:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I "$1" -J $t/generated-sources/r --extra-packages ${pkgs#:} -F $t/resources.ap_
