#!/usr/bin/env bash
# Maven runs this at generate-sources. Maven puts no AAR on a class path, so this unpacks the AARs
# that maven-dependency-plugin copied: their classes go beside the app's (test AARs beside the
# tests'), and Debian's aapt compiles the app's resources with theirs into the resources apk that
# Robolectric loads, writing R for the app and for each library package.
set -euo pipefail
target=target
res_args=(-S src/main/res)
packages=()
unpack() { # $1: folder of copied AARs, $2: class folder
  mkdir -p "$2"
  for aar in "$target/aar/$1"/*.aar; do
    dir="${aar%.aar}"
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    unzip -qo "$dir/classes.jar" -d "$2"
    if [ "$1" = main ]; then
      [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
}
unpack main "$target/classes"
unpack test "$target/test-classes"
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)" -F "$target/resources.ap_"
