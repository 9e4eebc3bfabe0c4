#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the AAR libraries onto the class path and
# compiles the Android resources with Debian's aapt into target/resources.ap_ and R classes.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
GEN=$T/generated-sources/r
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGE=com.jallevio.garakuta.sleepmanager
STUB_PACKAGE=com.heinrichreimersoftware.materialintro
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/r-txt "$GEN"

unpack() { # aar file, classes dir -> prints the unpacked folder
    local dir=$T/aar/$(basename "$1" .aar)
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -qo "$1" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
        done
    fi
    echo "$dir"
}

RES_ARGS=(-S src/main/res -S stubs/res)
LIBS=()
for aar in $(tr ':' '\n' < $T/aars-main.txt); do
    dir=$(unpack "$aar" $T/classes)
    LIBS+=("$dir")
    [ -d "$dir/res" ] && RES_ARGS+=(-S "$dir/res")
done
for aar in $(tr ':' '\n' < $T/aars-test.txt); do
    grep -qxF "$aar" <(tr ':' '\n' < $T/aars-main.txt) || unpack "$aar" $T/test-classes > /dev/null
done

rm -rf "$GEN" && mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES_ARGS[@]}" \
    -I $FRAMEWORK -J "$GEN" -F $T/resources.ap_ --extra-packages $STUB_PACKAGE \
    --output-text-symbols $T/r-txt

# Each library gets its own R class: its symbols from its R.txt, with the values the app was given.
for dir in "${LIBS[@]}"; do
    [ -s "$dir/R.txt" ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    out=$GEN/${pkg//.//}/R.java
    [ -f "$out" ] && continue
    mkdir -p "$(dirname "$out")"
    awk -v pkg="$pkg" '
        FNR == NR { key = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); value[key] = v; next }
        ($2 " " $3) in value { lines[$2] = lines[$2] "        public static " $1 " " $3 " = " value[$2 " " $3] ";\n" }
        END {
            print "package " pkg ";\n\npublic final class R {"
            for (t in lines) print "    public static final class " t " {\n" lines[t] "    }"
            print "}"
        }' $T/r-txt/R.txt "$dir/R.txt" > "$out"
done

ROOT=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$ROOT/$T/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
