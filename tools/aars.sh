#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin). Explodes the AARs that maven-dependency-plugin copied into
# target/aar/<main|test>, unzips their classes into target/classes or target/test-classes, and
# (main) runs one aapt over the app's res first, then each AAR's res. See pom.xml.
set -euo pipefail
shopt -s nullglob
mode=$1 root=$(cd "$(dirname "$0")/.." && pwd)
t=$root/target out=$root/target/classes res=() pkgs=()
[ "$mode" = test ] && out=$t/test-classes
mkdir -p "$out"
for aar in "$t"/aar/$mode/*.aar; do
  d=$t/aar/x/$(basename "$aar" .aar)
  rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do unzip -qqo "$j" -d "$out"; done
  [ "$mode" = main ] || continue
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  [ -d "$d/res" ] || continue
  res+=(-S "$d/res")
  # aapt 10 rejects some aapt2-era forms: rewrite them in the exploded copy
  { grep -rlE '<id name=|<attr format="[^"]*" name="android:|<dimen name="[^"]*">[^<]*%<|"@id/' "$d/res" || true; } |
    xargs -r sed -i -E -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' -e 's#"@id/#"@+id/#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<dimen name="([^"]*)">([^<]*%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g'
done
if [ "$mode" = main ]; then
  cd "$root" && mkdir -p "$t/generated-sources/r"
  assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
  aapt package -f -m --auto-add-overlay --no-version-vectors --max-res-version 29 -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" "${assets[@]}" \
    --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" -J "$t/generated-sources/r" -F "$t/app-resources.ap_"
else
  mkdir -p "$out/com/android/tools"
  printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.dalbenia.rbschool\n' \
    "$root/src/main/AndroidManifest.xml" "$t/app-resources.ap_" > "$out/com/android/tools/test_config.properties"
fi
