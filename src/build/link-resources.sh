#!/bin/bash
# Run by the build (maven-antrun-plugin) in target/, after it has copied every AAR into target/aar:
# unpacks each AAR, puts its classes into target/classes, and links all resources with aapt into
# R (target/generated-sources/r) and target/app.ap_, which Robolectric loads.
# Arguments: framework-res.apk, the project's folder.
set -e
framework=$1 project=$2
mkdir -p classes generated-sources/r
res= pkgs=
for aar in aar/*.aar; do
  dir=aar/$(basename "$aar" .aar)
  rm -rf "$dir"; unzip -qo "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d classes -x 'META-INF/*'; fi
  if [ -d "$dir/res" ]; then
    # aapt 1 knows no <id name=.../> in values files.
    find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res="$res -S $dir/res"
  fi
  pkgs="$pkgs $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -I "$framework" -M "$project/src/main/AndroidManifest.xml" \
  -S "$project/src/main/res" $res -J generated-sources/r -F app.ap_ --extra-packages $(echo $pkgs | tr ' ' ':')
