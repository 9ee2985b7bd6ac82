#!/usr/bin/env bash
# Called by Maven (antrun) in target/: unpacks the AARs that copy-dependencies left in aars/, puts
# their classes into classes/, and runs Debian's aapt over the app's and the AARs' resources. That
# makes the libraries' R classes (the app's R.java is committed) and the resource table resources.ap_
# that Robolectric reads. Arguments: the project's folder, framework-res.apk.
set -euo pipefail
base=$1 framework=$2
rm -rf aar generated-sources/aapt
mkdir -p aar classes generated-sources/aapt
res=() packages=()
for f in aars/*.aar; do
  n=$(basename "$f" .aar)
  unzip -qo "$f" -d "aar/$n"
  if [ -f "aar/$n/classes.jar" ]; then unzip -qo "aar/$n/classes.jar" -d classes; fi
  if [ -d "aar/$n/res" ]; then
    # This aapt reads <item type="id" .../> but not <id .../>.
    find "aar/$n/res" -name '*.xml' -path '*/values*' -exec sed -i 's|<id name=|<item type="id" name=|g' {} +
    res+=(-S "aar/$n/res")
    p=$(grep -o 'package="[^"]*"' "aar/$n/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    if [ "$p" != androidx.appcompat ]; then packages+=("$p"); fi
  fi
done
aapt package -f -m -J generated-sources/aapt -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res[@]}" --auto-add-overlay -I "$framework" -F resources.ap_ \
  --custom-package androidx.appcompat --extra-packages "$(IFS=:; echo "${packages[*]}")"
