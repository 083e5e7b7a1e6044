#!/usr/bin/env bash
# Android steps of a plain-Maven build, run by exec-maven-plugin in generate-sources.
#   1. unzips every AAR that maven-dependency-plugin copied (target/aar-main/*.aar, target/aar-test/*.aar)
#      to target/aar/<artifactId-version>/, rewriting resource syntax that aapt1 rejects;
#   2. puts each AAR's classes.jar (+ libs/*.jar) into target/classes (main AARs) or target/test-classes
#      (test-only AARs, e.g. androidx.test:monitor from Robolectric), so javac/kotlinc/surefire see them;
#   3. runs Debian's aapt (aapt1) over src/main/res + every AAR's res/ -> target/resources.ap_ (read by
#      Robolectric, see test_config.properties) and R.java for the app and every AAR package.
# The project's own R packages are added to --extra-packages below.
# usage: android-res.sh <target dir> <AndroidManifest.xml> <res dir> <framework-res.apk> [assets dir]
set -euo pipefail
target=$(realpath "$1") manifest=$2 res=$3 framework=$4 assets=${5:-}
gen="$target/generated-sources/r"
mkdir -p "$gen" "$target/classes" "$target/test-classes" "$target/aar"

fix_res() { # $1 = res dir of an AAR: rewrite what aapt1 cannot compile
  [ -d "$1" ] || return 0
  # resource dirs for API 30+ (-v30, -v31, ...) reference framework resources newer than the API-29
  # framework-res.apk: drop them (Robolectric then uses the next lower qualifier)
  find "$1" -mindepth 1 -maxdepth 1 -type d -regex '.*-v[3-9][0-9]\(-.*\)?$' -exec rm -rf {} +
  # values: aapt2's <id name="x"/> shorthand; format= on android: attrs redeclared in a declare-styleable;
  # android:lStar (API 31) is unknown to the API-29 framework-res.apk
  find "$1" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i \
    -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="android:\([^"]*\)"#<attr name="android:\1"#g' \
    -e 's#<attr name="android:\([^"]*\)" format="[^"]*"#<attr name="android:\1"#g' \
    -e '/<attr name="android:lStar"[[:space:]]*\/>/d' \
    -e 's#<dimen name="\([^"]*\)">\([-0-9.]*%p\{0,1\}\)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g'
  # aapt2-only <macro name="m">value</macro> (material 1.7+): substitute @macro/m by its value, drop the macros
  local macros
  macros=$(find "$1" -path '*/values*' -name '*.xml' -exec grep -ho '<macro name="[^"]*">[^<]*</macro>' {} + \
           | sed 's#<macro name="\([^"]*\)">\([^<]*\)</macro>#s|@macro/\1<|\2<|g;s|"@macro/\1"|"\2"|g#' || true)
  if [ -n "$macros" ]; then
    find "$1" -name '*.xml' -print0 | xargs -0 -r sed -i -e "$macros" -e '/<macro name=/d'
  fi
  # other xml: aapt1 cannot resolve a forward @id/x (declared later by @+id/x); drop android:lStar
  find "$1" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r sed -i \
    -e 's#"@id/#"@+id/#g' -e 's#[[:space:]]android:lStar="[^"]*"##g'
}
unpack() { # $1 = .aar, $2 = dir (the name carries the version: unpack once)
  if [ ! -f "$2/.stamp" ]; then
    rm -rf "$2"; mkdir -p "$2"; (cd "$2" && jar xf "$1")
    fix_res "$2/res"
    touch "$2/.stamp"
  fi
}
add_classes() { # $1 = unpacked AAR dir, $2 = classes dir
  local j
  for j in "$1/classes.jar" "$1"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$2" && jar xf "$j"); fi
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}

# The AAR set changed (first build, version bump, dependency removed): start from empty class dirs
# so that no class of an old library version stays behind.
list=$(cd "$target" && ls aar-main/*.aar aar-test/*.aar 2>/dev/null | sort || true)
fresh=false
if [ "$list" != "$(cat "$target/aar/.list" 2>/dev/null)" ] || [ ! -f "$target/classes/.aar-classes" ]; then
  rm -rf "$target/classes" "$target/test-classes"; mkdir -p "$target/classes" "$target/test-classes"
  fresh=true
fi

res_args=(-S "$res")
pkgs=(links app.pdfviewer booking.core) # the project's own packages that use an R of their own
for aar in "$target"/aar-main/*.aar; do
  [ -f "$aar" ] || continue
  dir="$target/aar/$(basename "$aar" .aar)"
  unpack "$aar" "$dir"
  if $fresh; then add_classes "$dir" "$target/classes"; fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  if [ -n "$pkg" ]; then pkgs+=("$pkg"); fi
done
for aar in "$target"/aar-test/*.aar; do
  [ -f "$aar" ] || continue
  dir="$target/aar/$(basename "$aar" .aar)"
  unpack "$aar" "$dir"
  if $fresh; then add_classes "$dir" "$target/test-classes"; fi
done
printf '%s' "$list" > "$target/aar/.list"
touch "$target/classes/.aar-classes"
rm -rf "$target/aar-main" "$target/aar-test"   # copy-dependencies never deletes stale copies

extra=()
if [ ${#pkgs[@]} -gt 0 ]; then extra=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")"); fi
asset_args=()
if [ -n "$assets" ] && [ -d "$assets" ]; then asset_args=(-A "$assets"); fi

tmp="$target/aapt-r"
rm -rf "$tmp"; mkdir -p "$tmp"
aapt package -f -m --auto-add-overlay \
  -M "$manifest" "${res_args[@]}" "${asset_args[@]}" \
  -I "$framework" -J "$tmp" -F "$target/resources.ap_" "${extra[@]}"

# androidx.core >= 1.7 reads R.styleable.ColorStateListItem_android_lStar (dropped above):
# alias it to the index of core's own app-namespace lStar attribute.
find "$tmp" -name R.java -print0 | xargs -0 -r sed -i \
  -e 's#^\([[:space:]]*\)public static final int ColorStateListItem_lStar = \([0-9]*\);#&\n\1public static final int ColorStateListItem_android_lStar = \2;#'

# Copy only R.java files that changed, so an unchanged build does not recompile them.
(cd "$tmp" && find . -name R.java) | while read -r f; do
  if ! cmp -s "$tmp/$f" "$gen/$f"; then mkdir -p "$(dirname "$gen/$f")"; cp "$tmp/$f" "$gen/$f"; fi
done
(cd "$gen" && find . -name R.java) | while read -r f; do
  if [ ! -f "$tmp/$f" ]; then rm -f "$gen/$f"; fi
done
