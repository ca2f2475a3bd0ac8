#!/bin/bash
# Android resource step: unpacks the AARs Maven copied, links the resources with aapt into R classes and
# resources.ap_ (read by Robolectric), and puts each AAR's classes on the class path.
# Usage: resources.sh <build directory>
set -e
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
out="$target/aars/x"
mkdir -p "$out" "$target/classes" "$target/test-classes" "$target/android" "$target/generated-sources/r"
res=()
packages=com.dravilix.base
unpack() { # aar, classes folder
  local name dir
  name=$(basename "$1" .aar)
  dir="$out/$name"
  if [ ! -d "$dir" ] || [ "$1" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$1" -d "$dir"
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -q -o "$jar" -x 'META-INF/*' 'module-info.class' -d "$2" || [ $? = 11 ]
  done
}
for aar in $(ls "$target"/aars/main/*.aar 2>/dev/null | sort); do
  unpack "$aar" "$target/classes"
  dir="$out/$(basename "$aar" .aar)"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    case ":$packages:" in *":$pkg:"*) ;; *) packages="$packages:$pkg" ;; esac
  fi
done
for aar in $(ls "$target"/aars/test/*.aar 2>/dev/null | sort); do
  unpack "$aar" "$target/test-classes"
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  -A "$base/src/main/assets" -F "$target/android/resources.ap_" --extra-packages "$packages"
cp "$base/src/main/AndroidManifest.xml" "$target/android/AndroidManifest.xml"
