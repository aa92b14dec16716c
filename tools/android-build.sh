#!/usr/bin/env bash
# Does what the Android build would before javac: puts the classes of the AARs in AAR_DIR/main and
# AAR_DIR/test on the main and test class paths, unpacks the apklib in APKLIB_DIR (its sources are
# compiled with the app's), packs the app's resources and the apklib's with aapt into
# TARGET/facetalk.ap_, which Robolectric loads, and makes the apklib's R class. The app's own R
# class is the committed R.java: a public.xml made here from it keeps every resource that exists
# at the id R.java gives it.
# Usage: tools/android-build.sh TARGET AAR_DIR APKLIB_DIR
set -euo pipefail
cd "$(dirname "$0")/.."
target=$1
aars=$2
apklib=$3
libres=$apklib/res
mkdir -p "$target/classes" "$target/test-classes"
for aar in "$aars"/main/*.aar "$aars"/test/*.aar; do
  classes=$target/classes
  [ "${aar%/*}" = "$aars/main" ] || classes=$target/test-classes
  (cd "$aars" && jar xf "$aar" classes.jar && cd "$classes" && jar xf "$aars/classes.jar")
done
(cd "$apklib" && jar xf "$apklib"/*.apklib src res)
rjava=src/main/java/cn/soldafen/nodemediaclient/R.java
mkdir -p "$target/public-res/values" "$target/generated-sources/aapt"

# type/name as R.java spells it -> the resource's own name (styles keep their dots there)
declare -A have
for f in src/main/res/*/* "$libres"/*/*; do
  dir=${f%/*}; type=${dir##*/}; type=${type%%-*}; name=${f##*/}; name=${name%%.*}
  [ "$type" = values ] || have[$type/$name]=$name
done
while read -r type name; do
  have[$type/${name//./_}]=$name
done < <(cat src/main/res/values*/*.xml "$libres"/values/*.xml 2>/dev/null |
  grep -oE '<(string|color|dimen|style|integer|bool|attr|string-array|integer-array|array)[^>]*name="[^":]+"' |
  sed -E 's/^<(string-|integer-)?array/<array/; s/^<([a-z]+)[^>]*name="([^"]+)"/\1 \2/')

{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  type=
  while IFS= read -r line; do
    if [[ $line =~ class\ ([a-z]+)\ \{ ]]; then
      type=${BASH_REMATCH[1]}
    elif [[ $line =~ int\ ([A-Za-z0-9_]+)=(0x[0-9a-f]+)\; ]]; then
      name=${BASH_REMATCH[1]}
      if [ "$type" = id ]; then
        echo "  <item type=\"id\" name=\"$name\"/>"
        echo "  <public type=\"id\" name=\"$name\" id=\"${BASH_REMATCH[2]}\"/>"
      elif [ -n "${have[$type/$name]:-}" ]; then
        echo "  <public type=\"$type\" name=\"${have[$type/$name]}\" id=\"${BASH_REMATCH[2]}\"/>"
      fi
    fi
  done < "$rjava"
  echo '</resources>'
} > "$target/public-res/values/public.xml"

aapt package -f -M src/main/AndroidManifest.xml \
  -S "$target/public-res" -S src/main/res -S "$libres" --auto-add-overlay -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/facetalk.ap_" \
  -J "$target/generated-sources/aapt" --extra-packages com.handmark.pulltorefresh.library
# The app's R class is the committed one; this aapt writes the library's R.java at the top of -J.
rm -rf "$target/generated-sources/aapt/cn"
