#!/usr/bin/env bash
# Build step run by Maven at generate-sources: puts the classes of every AAR on the class paths,
# then runs aapt2 to make the R classes (the app's and each library's) and the resource APK, with
# the assets, that Robolectric loads. Needs aapt2, unzip and Debian's android-framework-res.
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf $T/aar $T/flat $T/android $T/generated-sources/aapt
mkdir -p $T/aar $T/flat $T/android $T/generated-sources/aapt $T/classes $T/test-classes

links=()
packages=()
for scope in main test; do
  dest=$T/classes; [ $scope = test ] && dest=$T/test-classes
  for aar in $T/aar-$scope/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -q -o "$jar" -d "$dest"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      aapt2 compile --dir "$dir/res" -o $T/flat/$name.zip
      links+=(-R $T/flat/$name.zip)
    fi
    if [ -s "$dir/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done

aapt2 compile --dir src/main/res -o $T/flat/app.zip
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -o $T/android/resources.ap_ -I /usr/share/android-framework-res/framework-res.apk \
  --manifest src/main/AndroidManifest.xml "${links[@]}" -R $T/flat/app.zip --auto-add-overlay \
  -A src/main/assets --java $T/generated-sources/aapt --extra-packages "$extra"

root=$(pwd)
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$root/$T/android/resources.ap_
android_custom_package=com.syritix.dictionary.tamil
PROPS
