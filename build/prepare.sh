#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the AARs that copy-dependencies put in
# target/aars, puts their classes on the class path, makes R and the resource package with
# Debian's aapt, and writes the file through which Robolectric finds manifest and resources.
set -euo pipefail
cd "$(dirname "$0")/.."
FRAMEWORK_RES="${1:-/usr/share/android-framework-res/framework-res.apk}"
T=target
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools src/main/assets

RES_ARGS=()
PACKAGES=()
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar | sed -E 's/-[0-9][^-]*(-[A-Za-z0-9.]+)?$//')
    dir=$T/aar/$name
    if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        touch "$dir/.done"
    fi
    case "$name" in
        androidx.test.*) continue ;;  # test-only: surefire adds its classes.jar
    esac
    if [ -f "$dir/classes.jar" ] && [ "$dir/.done" -nt $T/classes/.libs ]; then
        unzip -q -o "$dir/classes.jar" -x 'META-INF/*' -d $T/classes 2>/dev/null || [ $? -eq 11 ]
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        RES_ARGS+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        [ -n "$pkg" ] && PACKAGES+=("$pkg")
    fi
done

touch $T/classes/.libs

EXTRA=()
if [ ${#PACKAGES[@]} -gt 0 ]; then
    EXTRA=(--extra-packages "$(IFS=:; echo "${PACKAGES[*]}")")
fi

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${RES_ARGS[@]}" \
    -I "$FRAMEWORK_RES" \
    -J $T/generated-sources/r \
    -F $T/resources.ap_ \
    "${EXTRA[@]}"

ROOT=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$ROOT/$T/resources.ap_
android_merged_assets=$ROOT/src/main/assets
android_custom_package=com.alvivel.android
PROPS
