#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, phase generate-sources):
# unpacks every AAR that maven-dependency-plugin copied to target/aars, puts its classes
# on the main (or, for test-only AARs, the test) class path, and runs Debian's aapt over the
# app's and the AARs' resources to make R and the resource apk that Robolectric loads.
set -euo pipefail
base="${1:-.}"
target="$base/target"
aars="$target/aars"
unpacked="$aars/unpacked"
mkdir -p "$target/classes" "$target/test-classes" "$unpacked" "$target/generated-sources/r"

res_args=()
packages=()

unpack() { # aar, class output dir
    local aar="$1" out="$2" name dir
    name="$(basename "$aar" .aar)"
    dir="$unpacked/$name"
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
    echo "$dir"
}

for aar in "$aars"/main/*.aar; do
    [ -f "$aar" ] || continue
    dir="$(unpack "$aar" "$target/classes")"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    [ -n "$pkg" ] && packages+=("$pkg")
done

for aar in "$aars"/test/*.aar; do
    [ -f "$aar" ] || continue
    [ -f "$aars/main/$(basename "$aar")" ] && continue
    unpack "$aar" "$target/test-classes" > /dev/null
done

extra="$(IFS=:; echo "${packages[*]}")"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$base/src/main/res" "${res_args[@]}" \
    "${assets[@]}" \
    --extra-packages "$extra" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"
