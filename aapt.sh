#!/usr/bin/env bash
# Build step (run by pom.xml at generate-sources): unpacks the support library AARs onto the
# class paths, then makes R and the resource package (.ap_) with Debian's aapt.
# Arguments: target folder, framework-res.apk, folder for R, resource package to write.
set -e
t=$1 android_jar=$2 r_dir=$3 apk=$4
for scope in main test; do
  if [ $scope = main ]; then classes=$t/classes; else classes=$t/test-classes; fi
  mkdir -p "$classes"
  for aar in "$t"/aar/$scope/*.aar; do
    d=$t/aar/unpacked/$(basename "$aar" .aar)
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      # exit code 11: the jar holds nothing outside META-INF (support-v4 is such a bundle)
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes" -x 'META-INF/*' || [ $? -eq 11 ]; fi
    done
  done
done
res=() pkgs=
for d in "$t"/aar/unpacked/com.android.support.*; do
  if [ -d "$d/res/values" ]; then
    res+=(-S "$d/res")
    pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  fi
done
mkdir -p "$r_dir"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I "$android_jar" -J "$r_dir" -F "$apk" --extra-packages "${pkgs#:}"
