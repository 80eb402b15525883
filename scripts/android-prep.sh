#!/usr/bin/env bash
# Puts the aar dependencies' classes where javac and surefire see them and runs aapt once:
# R classes for the app, its library and the aars, and the resource apk that Robolectric loads.
# Maven calls it in generate-sources, after maven-dependency-plugin has listed the aars.
set -euo pipefail
target=$1
aars=$target/aars
mkdir -p "$aars" "$target/classes" "$target/test-classes/com/android/tools" "$target/tmp" "$target/generated-sources/r"

unpack() { # list-file destination -> prints each unpacked aar folder
    local n=0
    { tr ':' '\n' < "$1"; echo; } | while read -r aar; do
        [ -n "$aar" ] || continue
        n=$((n + 1))
        dir=$aars/$(basename "$aar" .aar)-$n
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        if [ -f "$dir/classes.jar" ]; then
            unzip -q -o "$dir/classes.jar" -x 'META-INF/*' -d "$2" || [ $? -eq 11 ]
        fi
        echo "$dir"
    done
}

runtime=$(unpack "$target/aars-runtime.txt" "$target/classes")
# Test-only aars: those on the test list that are not on the runtime list.
tr ':' '\n' < "$target/aars-test.txt" | grep -vxFf <(tr ':' '\n' < "$target/aars-runtime.txt") | paste -sd: - > "$target/aars-testonly.txt" || true
unpack "$target/aars-testonly.txt" "$target/test-classes" > /dev/null

res_args=(-S src/main/res)
for dir in $runtime; do
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done

packages=com.lanvarel.aradlibrary:android.support.v7.appcompat:android.support.compat:android.support.design
packages=$packages:android.support.coordinatorlayout:android.support.transition:android.support.v7.cardview
packages=$packages:android.support.v7.recyclerview:android.support.mediacompat:cn.pedant.SweetAlert
packages=$packages:com.pnikosis.materialishprogress

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    "${res_args[@]}" -A src/main/assets \
    --extra-packages "$packages" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=belmeto.ir.Hampa
PROPS
