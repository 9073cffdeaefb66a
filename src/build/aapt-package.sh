#!/usr/bin/env bash
# Android resource step of the Maven build (run by maven-antrun-plugin in generate-sources).
#
#  1. unzips every AAR that Maven resolved (lists written by dependency:build-classpath, in Maven's
#     resolution order) and puts each AAR's classes.jar (+ libs/*.jar) into target/classes
#     (compile/runtime AARs) or target/test-classes (test-only AARs, e.g. androidx.test:monitor);
#  2. runs Debian's aapt (v1) once over the app's res/ plus every AAR's res/, generating R.java for
#     the app package, the extra app packages and every library package that has resources;
#  3. writes com/android/tools/test_config.properties for Robolectric's binary resource mode.
#
# Needs: bash, unzip, aapt, /usr/share/android-framework-res/framework-res.apk
#   apt-get install -y aapt android-framework-res unzip
set -euo pipefail

: "${MANIFEST:?}" "${RES_DIR:?}" "${FRAMEWORK_RES:?}" "${APP_PACKAGE:?}" "${OUT_DIR:?}"
: "${AAR_LIST_MAIN:?}" "${AAR_LIST_TEST:?}" "${CLASSES_DIR:?}" "${TEST_CLASSES_DIR:?}"
EXTRA_PACKAGES="${EXTRA_PACKAGES:-}"
AAPT="${AAPT:-aapt}"

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES not found: apt-get install -y android-framework-res" >&2; exit 1; }

AAR_DIR="$OUT_DIR/aar"
GEN_DIR="$OUT_DIR/generated-sources/aapt"
CFG_DIR="$OUT_DIR/generated-test-resources/aapt/com/android/tools"
APK="$OUT_DIR/resources.ap_"
ASSETS_DIR="$(dirname "$MANIFEST")/assets"
inputs=("$MANIFEST"); [ -d "$RES_DIR" ] && inputs+=("$RES_DIR"); [ -d "$ASSETS_DIR" ] && inputs+=("$ASSETS_DIR")

# --- 0. up to date? (same AAR lists, settings and script; no res/ or manifest change since the last run) ---
STAMP="$AAR_DIR/.stamp"
fingerprint=$( { cat "$AAR_LIST_MAIN" "$AAR_LIST_TEST" 2>/dev/null
                 echo "$MANIFEST|$RES_DIR|$FRAMEWORK_RES|$APP_PACKAGE|$EXTRA_PACKAGES|$CLASSES_DIR|$TEST_CLASSES_DIR"
                 cat "$0"; } | cksum )
if [ -f "$STAMP" ] && [ "$(cat "$STAMP")" = "$fingerprint" ] \
   && [ -f "$APK" ] && [ -f "$CFG_DIR/test_config.properties" ] && [ -d "$GEN_DIR" ] \
   && [ -f "$CLASSES_DIR/.aar-classes" ] && [ -f "$TEST_CLASSES_DIR/.aar-classes" ] \
   && [ -z "$(find "${inputs[@]}" -newer "$STAMP" -print -quit)" ]; then
    echo "aapt: up to date"
    exit 0
fi
rm -f "$STAMP"

# read a dependency:build-classpath file (one line, ':'-separated) into an array
read_list() { local f="$1"; [ -s "$f" ] && tr ':' '\n' < "$f" | grep -v '^$' || true; }

# --- 1. unpack AARs -----------------------------------------------------------------------
rm -rf "$AAR_DIR/main" "$AAR_DIR/test"
mkdir -p "$AAR_DIR/main" "$AAR_DIR/test" "$CLASSES_DIR" "$TEST_CLASSES_DIR"

unpack() {  # unpack <aar> <dir> <classes-dest>
    local aar="$1" dir="$2" dest="$3" jar
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
    done
    return 0
}

# AARs are built with aapt2; rewrite the few aapt2-only forms in their values that aapt v1 rejects:
#  - <id name="x"/>                         -> <item type="id" name="x"/>
#  - <attr name="android:x" format="..."/>  -> <attr name="android:x"/>   (v1 reads it as a redefinition)
#  - "@id/x" in layouts etc.                -> "@+id/x"  (v1 rejects forward references to ids)
normalize_res() {
    find "$1" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
    find "$1" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i \
        -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<id name="\([^"]*\)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
        -e 's#\(<attr name="android:[^"]*"\) format="[^"]*"#\1#g'
}

mapfile -t MAIN_AARS < <(read_list "$AAR_LIST_MAIN")
mapfile -t TEST_AARS < <(read_list "$AAR_LIST_TEST")

res_args=(); [ -d "$RES_DIR" ] && res_args=(-S "$RES_DIR")   # app res first: the first -S wins
lib_r=()        # "<package>=<R.txt>" of every library that has resources
n_res=0

i=0
for aar in "${MAIN_AARS[@]}"; do
    i=$((i + 1))
    dir="$AAR_DIR/main/$(printf '%03d' "$i")-$(basename "$aar" .aar)"
    unpack "$aar" "$dir" "$CLASSES_DIR"
    # resources: the first -S wins, so keep Maven's order (dependents before their dependencies)
    # the old support library (ARouter's ActivityCompat/Fragment) brings only its classes: its res
    # redefine androidx core's attributes
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && [[ "$aar" != */com/android/support/* ]]; then
        normalize_res "$dir/res"
        res_args+=(-S "$dir/res"); n_res=$((n_res + 1))
    fi
    # a library whose R.txt is not empty references <its package>.R at run time
    if [ -s "$dir/R.txt" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        [ -n "$pkg" ] && lib_r+=("$pkg=$dir/R.txt")
    fi
done

i=0
for aar in "${TEST_AARS[@]}"; do
    i=$((i + 1))
    unpack "$aar" "$AAR_DIR/test/$(printf '%03d' "$i")-$(basename "$aar" .aar)" "$TEST_CLASSES_DIR"
done

# --- 2. aapt ----------------------------------------------------------------------------------
# R.java for the app package and the extra app packages (full copies of the merged R)
extra=$(printf '%s\n' ${EXTRA_PACKAGES//[:,]/ } | grep -v '^$' | grep -vx "$APP_PACKAGE" | sort -u | paste -sd: - || true)

rm -rf "$GEN_DIR" "$OUT_DIR/aapt-symbols"
mkdir -p "$GEN_DIR" "$OUT_DIR/aapt-symbols"
"$AAPT" package -f -m --auto-add-overlay \
    -M "$MANIFEST" \
    "${res_args[@]}" \
    -I "$FRAMEWORK_RES" \
    $( [ -d "$ASSETS_DIR" ] && echo -A "$ASSETS_DIR") \
    -J "$GEN_DIR" \
    ${extra:+--extra-packages "$extra"} \
    --output-text-symbols "$OUT_DIR/aapt-symbols" \
    -F "$APK"

# R.java for each library package: only the symbols its own R.txt lists (as AGP does), with the app's final
# ids. (aapt --extra-packages would write the whole merged R into every one of ~30 packages: 65 MB of Java.)
for entry in "${lib_r[@]}"; do
    pkg="${entry%%=*}"; rtxt="${entry#*=}"
    [ "$pkg" = "$APP_PACKAGE" ] && continue
    out="$GEN_DIR/${pkg//.//}/R.java"
    [ -f "$out" ] && continue          # same package in two AARs: first (highest precedence) wins
    mkdir -p "$(dirname "$out")"
    awk -v pkg="$pkg" '
        FNR == NR { key = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); app[key] = v; next }
        {
            key = $2 " " $3
            if (!(key in app) || (key in seen)) next
            seen[key] = 1
            if (!($2 in types)) { types[$2] = 1; order[++n] = $2 }
            body[$2] = body[$2] "        public static final " $1 " " $3 " = " app[key] ";\n"
        }
        END {
            print "/* Generated by aapt-package.sh from the library R.txt and the app symbol table. */"
            print "package " pkg ";"
            print ""
            print "public final class R {"
            print "    private R() {}"
            for (i = 1; i <= n; i++) {
                t = order[i]
                print "    public static final class " t " {"
                print "        private " t "() {}"
                printf "%s", body[t]
                print "    }"
            }
            print "}"
        }' "$OUT_DIR/aapt-symbols/R.txt" "$rtxt" > "$out"
done

# --- 3. Robolectric (binary resources): com/android/tools/test_config.properties ----------------
mkdir -p "$CFG_DIR"
cat > "$CFG_DIR/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PACKAGE
EOF
[ -d "$ASSETS_DIR" ] && echo "android_merged_assets=$ASSETS_DIR" >> "$CFG_DIR/test_config.properties"

touch "$CLASSES_DIR/.aar-classes" "$TEST_CLASSES_DIR/.aar-classes"
echo "$fingerprint" > "$STAMP"
echo "aapt: ${#MAIN_AARS[@]} AARs ($n_res with res), ${#TEST_AARS[@]} test AARs, $(find "$GEN_DIR" -name R.java | wc -l) R classes -> $APK"
