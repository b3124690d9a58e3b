#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (classes onto the class path, res for aapt), then compiles the
# app's resources with Debian's aapt into the R classes and the resources file Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# R classes the first commit already holds: not generated a second time
KEEP_R=" androidx.cardview androidx.lifecycle.runtime androidx.lifecycle.viewmodel.savedstate "
rm -rf $T/aar-res $T/aar-x
mkdir -p $T/classes $T/test-classes $T/aar-res $T/aar-x $T/generated-sources/r $T/test-classes/com/android/tools
res_dirs=() packages=()
unpack() { # $1 = aar, $2 = classes dir
  local name x
  name=$(basename "$1" .aar); x=$T/aar-x/$name
  mkdir -p "$x"; unzip -qo "$1" -d "$x"
  [ -f "$x/classes.jar" ] && unzip -qo "$x/classes.jar" -d "$2"
  for j in "$x"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
  if [ "$2" = "$T/classes" ] && [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
    cp -r "$x/res" "$T/aar-res/$name"
    # aapt2-only syntax that aapt v1 rejects
    find "$T/aar-res/$name" -name '*.xml' -exec sed -i -e 's/"@id\//"@+id\//g' \
      -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' \
      -e 's/<attr format="[^"]*" name="android:\([^"]*\)"/<attr name="android:\1"/g' {} +
    res_dirs+=(-S "$T/aar-res/$name")
    local pkg
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
    case "$KEEP_R" in *" $pkg "*) ;; *) packages+=("$pkg");; esac
  fi
}
for a in $T/aar/main/*.aar; do [ -f "$a" ] && unpack "$a" $T/classes; done
for a in $T/aar/test/*.aar; do [ -f "$a" ] && unpack "$a" $T/test-classes; done
packages+=(com.miguelcatalan.materialsearchview)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK \
  -S src/main/res -S stubs/res "${res_dirs[@]}" --extra-packages "$extra" \
  -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<CFG
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.ak.poulay.coursa
CFG
rm -rf $T/aar $T/aar-x
