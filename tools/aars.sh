#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to <target>/aars.
#   classes <target> <out>: every AAR's classes.jar and libs/*.jar, extracted into <out>
#   res <target> <app dir>: every AAR's res/ and manifest, patched for aapt v1, then one aapt run
#     over the app's and the AARs' resources: R for every package, and <target>/resources.ap_
set -euo pipefail
mode=$1 target=$2
work=$target/aar-unpacked
rm -rf "$work" && mkdir -p "$work"
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  unzip -q -o "$aar" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml -d "$work/$name" 2>/dev/null || true
done
if [ "$mode" = classes ]; then
  out=$3
  mkdir -p "$out"
  for jar in "$work"/*/classes.jar "$work"/*/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
  done
  exit 0
fi
app=$3
pkgs=com.evraria.module_main:com.evraria.module_note:com.evraria.hplyricslibrary:com.evraria.lib_base:com.evraria.module_permission
resargs=()
for dir in "$work"/*/; do
  [ -d "$dir/res" ] || continue
  rm -rf "$dir"/res/*-v3[0-9]*
  find "$dir/res" -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
    -e 's#"@id/#"@+id/#g' \
    -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" name="\1">\2</item>#g' {} +
  resargs+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs=$pkgs:$pkg
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$app/src/main/AndroidManifest.xml" \
  -S "$app/src/main/res" "${resargs[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" --extra-packages "$pkgs" -F "$target/resources.ap_"
python3 "$(dirname "$0")/viewbinding.py" "$app/src/main/res/layout" "$target/generated-sources/binding"
