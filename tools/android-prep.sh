#!/bin/bash
# Android build steps Maven has no plugin for:
#  1. unzip each .aar (copied by dependency:copy-dependencies) to target/aars/<name>/
#     and put the content of its classes.jar (and libs/*.jar) into target/classes
#     (test-only aars: into target/test-classes), so kotlinc, javac and surefire see them;
#  2. run aapt (v1, Debian) over src/main/res + every aar's res/ -> R.java + resources apk;
#  3. write com/android/tools/test_config.properties for Robolectric.
# Usage: android-prep.sh BASEDIR TARGETDIR
set -euo pipefail
base=$1
target=$2
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
gen=$target/generated-sources/aapt
mkdir -p "$target/classes" "$target/test-classes" "$target/aars" "$gen"

unpack() { # $1: folder of .aar files, $2: where their classes go
  local f n d
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    n=$(basename "$f" .aar)
    d=$target/aars/$n
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$f" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$2"
    done
    echo "$d" >> "$target/aars/.list-$(basename "$1")"
  done
}
rm -f "$target"/aars/.list-*
unpack "$target/aar-files/main" "$target/classes"
unpack "$target/aar-files/test" "$target/test-classes"

# Make aar res readable by aapt v1 (in place, in target/aars/*/res):
#  - <id name="x"/> (newer shorthand)          -> <item name="x" type="id"/>
#  - <attr format="f" name="android:x"/>        -> <attr name="android:x"/> (re-declaring a framework attr's format)
#  - <macro name="m">v</macro> (aapt2 only)     -> removed; every @macro/m in that aar's res replaced by v
#  - "@id/x" (forward reference aapt2 accepts)  -> "@+id/x"
#  - <dimen name="x">30%</dimen>                -> <item name="x" type="dimen" format="fraction">30%</item>
#  - <attr name="android:lStar"/> in a declare-styleable, for a framework attr newer than API 29
#                                               -> <attr name="android_lStar" format="..."/>: a local stand-in whose
#                                                  R.styleable field keeps the name library code reads
#                                                  (ColorStateListItem_android_lStar)
# framework attrs known to Debian's framework-res (API 29)
fw_attrs=$(aapt dump resources "$fw" | sed -n 's/.*spec resource 0x[0-9a-f]* android:attr\/\([A-Za-z0-9_]*\).*/\1/p' | paste -sd' ' -)
fix_res() { # $1: an aar's res folder
  local res=$1 macros
  # framework-res.apk of Debian is API 29: drop resource folders for API 30+ (they use android:lStar,
  # @android:color/system_*, ...). On SDK 35 the app then gets the lower-API variants.
  find "$res" -mindepth 1 -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])$' -exec rm -rf {} +
  macros=$(cat "$res"/values*/*.xml 2>/dev/null | perl -ne 'print "$1\t$2\n" while m{<macro name="([^"]+)">([^<]*)</macro>}g')
  find "$res" -name '*.xml' -print0 | MACROS="$macros" FW_ATTRS="$fw_attrs" xargs -0 perl -pi -e '
    BEGIN { %m = map { split /\t/, $_, 2 } split /\n/, $ENV{MACROS}; %fw = map { $_ => 1 } split / /, $ENV{FW_ATTRS} }
    s{<attr name="android:([A-Za-z0-9_]+)"\s*/>}{$fw{$1} ? $& : "<attr name=\"android_$1\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>"}ge;
    s{<id name="([^"]+)"\s*/>}{<item name="$1" type="id"/>}g;
    s{"\@id/}{"\@+id/}g;
    s{<dimen name="([^"]+)">\s*([-0-9.]+%p?)\s*</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g;
    s{<attr format="[^"]*" name="(android:[^"]+)"}{<attr name="$1"}g;
    s{<attr name="(android:[^"]+)" format="[^"]*"}{<attr name="$1"}g;
    s{^\s*<macro name="[^"]+">[^<]*</macro>\s*$}{}g;
    s{\@macro/([A-Za-z0-9_.]+)}{exists $m{$1} ? $m{$1} : die "unknown macro $1"}ge;
  '
}
while read -r d; do [ -d "$d/res" ] && fix_res "$d/res"; done < "$target/aars/.list-main"

# App res -> target/res-app, with data-binding layouts made plain (what AGP's data-binding layout
# processor does): <layout> and <data> dropped, the xmlns declarations of <layout> moved onto the
# root view, and binding expressions (attr="@{...}" / "@={...}") removed -- aapt v1 rejects them;
# the hand-written binding class does that work in executeBindings().
rm -rf "$target/res-app"; cp -r "$base/src/main/res" "$target/res-app"
find "$target/res-app" -path '*/layout*/*.xml' -print0 | xargs -0 -r perl -0777 -pi -e '
  if (s{<layout\b([^>]*)>}{}s) {
    my @ns = $1 =~ /(xmlns:\w+="[^"]*")/g;
    s{</layout>\s*$}{\n}s;
    s{<data\b[^>]*/>}{}s; s{<data\b.*?</data>}{}s;
    s{\s[\w:]+="\@=?\{[^"]*\}"}{}g;
    s{<(?=[A-Za-z])([\w.:]+)}{"<$1 " . join(" ", @ns)}e;   # first element after <layout>
  }'
fix_res "$target/res-app"   # the same aapt-v1 fixes for the app's own res (e.g. drops values-v31)

# aapt: app res first (it wins), then each aar's res as an overlay (aapt v1 treats every -S after
# the first as an overlay; --auto-add-overlay lets overlays add new resources)
res_args=(-S "$target/res-app")
libs=()   # "package<TAB>aar folder" of aars that declare R symbols
while read -r d; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && libs+=("$p"$'\t'"$d")
  fi
done < "$target/aars/.list-main"

assets_args=()
[ -d "$base/src/main/assets" ] && assets_args=(-A "$base/src/main/assets")

rm -rf "$gen"; mkdir -p "$gen"
set -x
aapt package -f -m \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$fw" \
  "${res_args[@]}" \
  "${assets_args[@]}" \
  --auto-add-overlay \
  --no-version-vectors \
  -J "$gen" \
  --output-text-symbols "$target" \
  -F "$target/resources.ap_"
{ set +x; } 2>/dev/null

# R classes of the libraries: only the symbols each aar lists in its R.txt, with the ids aapt gave
# them in the app (target/R.txt); non-final, as AGP makes them. (aapt --extra-packages would write a
# full copy of the app's R for every library package: 32 x 2.5 MB here.)
gen_lib_r() { # $1 package, $2.. R.txt files of the aars with that package
  local pkg=$1; shift
  local out="$gen/${pkg//.//}/R.java"
  mkdir -p "$(dirname "$out")"
  cat "$@" | sort -u | awk -v pkg="$pkg" '
    FNR == NR {                          # target/R.txt: the app ids
      v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); ids[$2 " " $3] = v; next }
    {
      t = $1; c = $2; n = $3
      if ((c " " n) in done) next; done[c " " n] = 1
      v = ((c " " n) in ids) ? ids[c " " n] : (t == "int[]" ? "{ }" : "0")
      if (!(c in seen)) { seen[c] = 1; order[++nc] = c }
      body[c] = body[c] "    public static " t " " n " = " v ";\n"
    }
    END {
      print "/* generated by tools/android-prep.sh from R.txt files */"
      print "package " pkg ";\n\npublic final class R {"
      for (i = 1; i <= nc; i++) { c = order[i]; print "  public static final class " c " {\n" body[c] "  }" }
      print "}"
    }' "$target/R.txt" - > "$out"
}
printf '%s\n' "${libs[@]}" | sort | awk -F'\t' '{ a[$1] = a[$1] " " $2 "/R.txt" } END { for (p in a) print p a[p] }' |
while read -r pkg files; do
  # shellcheck disable=SC2086
  gen_lib_r "$pkg" $files
done

# Robolectric reads com/android/tools/test_config.properties from the test classpath
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=lib.bible
EOF
