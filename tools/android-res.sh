#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin has
# copied the AAR dependencies to target/aar/{main,all}.  It
#  1. unpacks every AAR, puts classes.jar (+ libs/*.jar) of compile/runtime AARs into target/classes
#     and of test-only AARs into target/test-classes (Maven puts no AAR on a class path),
#  2. runs aapt once over the app's res/ and every AAR's res/, generating R.java for the app package,
#     com.lorrovik.alib and every AAR package whose R.txt is non-empty, plus a resource APK (.ap_),
#  3. fails if an AAR's bytecode uses an R field that the merged R lacks,
#  4. rewrites pre-AndroidX jars in target/jetify/in (Glide 3.7.0) into target/classes (tools/Jetify.java),
#  5. writes com/android/tools/test_config.properties for Robolectric.
set -euo pipefail

BASEDIR=${1:?basedir}
TARGET=${2:?build directory}
APP_PKG=com.valdevio.htjq
OWN_EXTRA_PKGS=com.lorrovik.alib           # own packages that need their own R class (colon-separated)
MIN_SDK=21
TARGET_SDK=34
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}

command -v "$AAPT" >/dev/null || { echo "android-res.sh: '$AAPT' not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-res.sh: $FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

AAR_MAIN=$TARGET/aar/main          # compile+runtime scope AARs (copied by maven-dependency-plugin)
AAR_ALL=$TARGET/aar/all            # all scopes incl. test
EXPLODED=$TARGET/aar/exploded
GEN=$TARGET/generated-sources/r
RES_OUT=$TARGET/android
TEST_RES_OUT=$TARGET/generated-test-resources/android
CLASSES=$TARGET/classes
TEST_CLASSES=$TARGET/test-classes

rm -rf "$EXPLODED" "$GEN" "$RES_OUT" "$TEST_RES_OUT"
mkdir -p "$EXPLODED" "$GEN" "$RES_OUT" "$TEST_RES_OUT/com/android/tools" "$CLASSES" "$TEST_CLASSES"

res_args=(-S "$BASEDIR/src/main/res")
extra_pkgs=$OWN_EXTRA_PKGS
rtxts=()
shopt -s nullglob
for aar in "$AAR_ALL"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$EXPLODED/$name
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$AAR_MAIN/$name.aar" ]; then dest=$CLASSES; scope=main; else dest=$TEST_CLASSES; scope=test; fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qq -o "$jar" -d "$dest"; fi
  done
  [ "$scope" = main ] || continue            # test-only AARs (androidx.test:monitor, ...) need no resources
  if [ -d "$dir/res" ]; then
    # aapt (v1) knows no <id name="x"/> tag (aapt2 syntax used by newer AARs): rewrite to <item type="id">
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    extra_pkgs="$extra_pkgs:$pkg"
    rtxts+=("$dir/R.txt")
  fi
done

# "Jetify" pre-AndroidX jars (copied by maven-dependency-plugin to target/jetify/in) into target/classes
jetify_in=("$TARGET"/jetify/in/*.jar)
if [ ${#jetify_in[@]} -gt 0 ]; then
  tool_cp=$(printf '%s:' "$TARGET"/jetify/tool/*.jar)
  java -cp "$tool_cp" "$BASEDIR/tools/Jetify.java" "$CLASSES" "${jetify_in[@]}"
fi

assets_args=()
[ -d "$BASEDIR/src/main/assets" ] && assets_args=(-A "$BASEDIR/src/main/assets")

# -S order = priority: app first, then the AARs.  --auto-add-overlay lets later -S add new resources.
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" "${assets_args[@]}" \
  --min-sdk-version "$MIN_SDK" --target-sdk-version "$TARGET_SDK" \
  --extra-packages "$extra_pkgs" \
  -J "$GEN" --output-text-symbols "$RES_OUT" \
  -F "$RES_OUT/resources.ap_"

# An AAR's R.txt lists the symbols of everything it was compiled against.  A symbol missing from the
# merged R matters only if the AAR's bytecode uses it (library R fields are not inlined): then fail,
# else just count it (e.g. symbols of a newer androidx.core than the one pinned here).
: > "$RES_OUT/missing-symbols.txt"
if [ ${#rtxts[@]} -gt 0 ]; then
  awk 'NR==FNR { have[$2" "$3]=1; next } !(($2" "$3) in have) { print FILENAME, $2, $3 }' \
      "$RES_OUT/R.txt" "${rtxts[@]}" > "$RES_OUT/missing-symbols.txt"
  bad=0
  for rtxt in $(cut -d' ' -f1 "$RES_OUT/missing-symbols.txt" | sort -u); do
    d=$(dirname "$rtxt")
    classes=$(unzip -Z1 "$d/classes.jar" | sed -n 's/\.class$//p')
    # constant-pool field refs look like  // com/x/R$attr.name:I
    (cd "$d" && javap -v -cp classes.jar $classes) > "$d/javap.txt" 2>/dev/null || true
    while read -r f kind sym; do
      [ "$f" = "$rtxt" ] || continue
      if grep -q -F "R\$$kind.$sym:" "$d/javap.txt"; then
        echo "android-res.sh: ERROR $kind/$sym is used by $d but missing in the merged R" >&2; bad=1
      fi
    done < "$RES_OUT/missing-symbols.txt"
  done
  [ $bad = 0 ] || exit 1
fi

cp "$BASEDIR/src/main/AndroidManifest.xml" "$RES_OUT/AndroidManifest.xml"
cat > "$TEST_RES_OUT/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$RES_OUT/AndroidManifest.xml
android_resource_apk=$RES_OUT/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "android-res.sh: R for $APP_PKG:$extra_pkgs; $(grep -c . "$RES_OUT/R.txt") symbols;" \
     "$(( ${#res_args[@]} / 2 )) res dirs; $(wc -l < "$RES_OUT/missing-symbols.txt") unused AAR symbols absent"
