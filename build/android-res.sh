#!/bin/bash
# Called by pom.xml (generate-sources). Unpacks the AARs Maven resolved (classes into
# target/classes, or target/test-classes for test-only ones), runs Debian's aapt over the app's
# and the libraries' resources, writes com.rt.ringt.R with final ids, each library's R with the
# same ids, the resources apk, and the config that tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$(pwd)
t=target
mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
list() { tr ':' '\n' < "$1" | sed '/^$/d' || true; }
main=$(list $t/aars-main.txt)
res=()
for aar in $(list $t/aars-test.txt); do
  dir=$t/aar/$(basename "$aar" .aar)
  out=$t/test-classes
  if grep -qxF "$aar" <<< "$main"; then out=$t/classes; fi
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    if [ -d "$dir/res" ]; then
      # aapt v1 rejects some aapt2-only forms: rewrite them in the unpacked copy.
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
        -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
        -e 's|\(<attr name="android:[^"]*"\) format="[^"]*"|\1|g' \
        -e 's|<attr format="[^"]*" name="\(android:[^"]*\)"|<attr name="\1"|g' {} +
      find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i 's|"@id/|"@+id/|g' {} +
    fi
  fi
  if [ ! -f "$dir/.unpacked" ]; then
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$out" -x 'META-INF/*'
    done
    touch "$dir/.unpacked"
  fi
  if [ "$out" = $t/classes ] && [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets \
  -J $t/generated-sources/r -F $t/resources.ap_ --output-text-symbols $t

# Each library's own R, holding the names its R.txt lists, with the app's ids.
for aar in $main; do
  dir=$t/aar/$(basename "$aar" .aar)
  [ -s "$dir/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ "$pkg" = com.rt.ringt ] && continue
  cat "$dir/R.txt" >> "$t/aar/want-$pkg.txt"
done
for want in $t/aar/want-*.txt; do
  [ -f "$want" ] || continue
  pkg=$(basename "$want" .txt); pkg=${pkg#want-}
  mkdir -p "$t/generated-sources/r/${pkg//.//}"
  awk -v pkg="$pkg" 'NR == FNR { want[$2 " " $3] = 1; next }
    ($2 " " $3) in want { line[$2] = line[$2] "\n" $0 }
    END {
      print "package " pkg ";\npublic final class R {"
      for (type in line) {
        print "  public static final class " type " {"
        n = split(line[type], rows, "\n")
        for (i = 1; i <= n; i++) {
          if (rows[i] == "") continue
          split(rows[i], f, " ")
          if (f[1] == "int[]") { v = rows[i]; sub(/^[^{]*/, "", v); print "    public static final int[] " f[3] " = " v ";" }
          else print "    public static final int " f[3] " = " f[4] ";"
        }
        print "  }"
      }
      print "}"
    }' "$want" $t/R.txt > "$t/generated-sources/r/${pkg//.//}/R.java"
  rm -f "$want"
done

cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/$t/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.rt.ringt
PROPS
