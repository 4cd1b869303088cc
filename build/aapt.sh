#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to target/aar, generates R (the app's package and each AAR's)
# and the resource apk that Robolectric reads, then puts each AAR's classes.jar into the class
# output, which is on the compile and test class paths. Argument: the build directory (target/).
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/classes"
res=() packages=()
for file in $(find "$target/aar" -name '*.aar' | sort); do
  dir=${file%.aar}
  [ -d "$dir" ] || unzip -qo "$file" -d "$dir"
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$target/classes"; fi
done
rm -rf "$target/classes/META-INF"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$target/resources.ap_"
