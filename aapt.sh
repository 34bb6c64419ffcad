#!/usr/bin/env bash
# The Android part of the build, run by Maven before compiling: unzips the aar libraries (their
# classes go to target/classes, or target/test-classes for the tests' own, their resources to
# aapt), then Debian's aapt makes R, with constant ids, and the resource apk that Robolectric loads
# (see src/test/resources/com/android/tools).
set -euo pipefail
cd "$(dirname "$0")"
out=target
mkdir -p $out/classes $out/test-classes $out/generated-sources/r
res=(-S src/main/res)
packages=()
for aar in $out/aar/*.aar $out/test-aar/*.aar; do
    dir=${aar%.aar}
    classes=$out/classes
    case $aar in $out/test-aar/*) classes=$out/test-classes ;; esac
    rm -rf "$dir"
    unzip -q "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d $classes -x 'META-INF/*'; fi
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $out/generated-sources/r -F $out/resources.ap_
