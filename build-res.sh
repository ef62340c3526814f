#!/usr/bin/env bash
# Compiles Android resources with Debian's aapt (v1) for a plain-Maven build.
# Usage: build-res.sh <project basedir> <build dir>   (run by exec-maven-plugin in generate-sources)
#  in : <build>/aar-files/main/*.aar  AARs of compile/runtime scope, copied by maven-dependency-plugin
#       <build>/aar-files/test/*.aar  AARs of test scope only (androidx.test:monitor, ...)
#  out: <build>/generated-sources/aapt  R.java for the app package and for every AAR package
#       <build>/resources.ap_          compiled resources + manifest, for Robolectric
#       <build>/classes, <build>/test-classes   classes.jar (+ libs/*.jar) of every AAR, unzipped
#       <build>/test-classes/com/android/tools/test_config.properties   tells Robolectric where the above are
set -euo pipefail
BASE=$(cd "${1:-.}" && pwd)
OUT=$(mkdir -p "${2:-$BASE/target}" && cd "${2:-$BASE/target}" && pwd)
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "build-res.sh: aapt missing (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FW" ] || { echo "build-res.sh: $FW missing (apt-get install android-framework-res)" >&2; exit 1; }

# unzip the AARs copied by maven-dependency-plugin (copy-dependencies, stripVersion)
for scope in main test; do
  rm -rf "$OUT/aars/$scope"; mkdir -p "$OUT/aars/$scope"
  for f in "$OUT"/aar-files/$scope/*.aar; do
    [ -f "$f" ] && unzip -qo "$f" -d "$OUT/aars/$scope/$(basename "$f" .aar)"
  done
done

GEN=$OUT/generated-sources/aapt
rm -rf "$GEN"; mkdir -p "$GEN" "$OUT/classes" "$OUT/test-classes" "$OUT/assets"

unjar() { # unzip a jar's classes into a classes dir (unzip -x exits 11 when a pattern is unmatched, so delete afterwards)
  unzip -qo "$1" -d "$2" && rm -f "$2/module-info.class" "$2/META-INF/MANIFEST.MF"
}

res_args=(-S "$BASE/src/main/res")
pkgs=()
for d in "$OUT"/aars/main/*/; do
  d=${d%/}
  [ -f "$d/classes.jar" ] && unjar "$d/classes.jar" "$OUT/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unjar "$j" "$OUT/classes"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # make aapt2-era AAR resources digestible for aapt v1 + API-29 framework-res:
    #  - android:lStar (API 31, androidx.core >= 1.7) is unknown to framework-res 29: drop its declaration
    #  - <id name="x"/> (activity 1.8, lifecycle 2.6+, savedstate 1.2+) -> <item type="id" name="x"/>
    #  - <attr format="..." name="android:x"/> (constraintlayout 2.2) -> no format on framework attrs
    find "$d/res" -name '*.xml' -path '*/values*' -print0 | xargs -0 -r sed -i \
      -e '/<attr name="android:lStar"\/>/d' \
      -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g'
    #  - forward references "@id/x" to ids declared later in the file (aapt2 allows them) -> "@+id/x"
    find "$d/res" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
    res_args+=(-S "$d/res")
  fi
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs+=("$p")
done
for d in "$OUT"/aars/test/*/; do
  d=${d%/}
  [ -f "$d/classes.jar" ] && unjar "$d/classes.jar" "$OUT/test-classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unjar "$j" "$OUT/test-classes"; done
done

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FW" \
  "${res_args[@]}" \
  -J "$GEN" \
  --extra-packages "$extra" \
  -F "$OUT/resources.ap_"

# ...and give core's code the R field it expects (ColorStateListItem_android_lStar -> index of app:lStar,
# which is what core falls back to when android:lStar is absent)
for r in $(grep -rl 'int ColorStateListItem_lStar = ' "$GEN"); do
  sed -i 's/^\(\s*public static final int ColorStateListItem_\)lStar = \([0-9]*\);/&\n\1android_lStar = \2;/' "$r"
done

mkdir -p "$OUT/test-classes/com/android/tools"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$OUT/assets
android_resource_apk=$OUT/resources.ap_
android_custom_package=$(grep -o 'package="[^"]*"' "$BASE/src/main/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
PROPS
echo "build-res.sh: ${#pkgs[@]} AAR packages, R.java in $GEN"
