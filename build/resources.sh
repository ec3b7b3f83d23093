#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars, puts their classes on the class path
# (target/classes, test ones into target/test-classes) and builds the resource table and R classes
# with Debian's aapt. The ids of androidx.cardview's resources are pinned to those in the first
# commit's src/main/java/androidx/cardview/R.java, which CardView reads at run time.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/generated-sources/r $T/public
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/public/values

res_dirs=()
packages=()
unpack() { # $1: aar, $2: where its classes go
  local name dir pkg
  name=$(basename "$1" .aar); dir=$T/aar/$name
  mkdir -p "$dir"; unzip -qo "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt v1 rejects an explicit enum or flags format beside the enum or flag values
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's/ format="(enum|flags)"//' {} +
    res_dirs+=(-S "$dir/res")
  fi
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ "$pkg" != androidx.cardview ] && [ -f "$dir/classes.jar" ] &&
     unzip -p "$dir/classes.jar" | grep -a "${pkg//.//}/R\\$" > /dev/null; then
    packages+=("$pkg")
  fi
}
for aar in $T/aars/main/*.aar; do unpack "$aar" $T/classes; done
for aar in $T/aars/test/*.aar; do [ -f "$T/aars/main/$(basename "$aar")" ] || unpack "$aar" $T/test-classes; done

# Pins: cardview's ids from its R.java (styles are written with '.' for '_'), and one entry of
# every other type on a free type id, so that type 0x01 stays empty as aapt v1 needs.
cardview_pins() {
  awk '/ class [a-z]+ /{t=$5} t!="styleable" && /public static final int [A-Za-z_]+ = [0-9]+;/{
    n=$5; v=$7; sub(/;/,"",v); if (t=="style") gsub(/_/,".",n);
    printf "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", t, n, v }' src/main/java/androidx/cardview/R.java
}
aapt_run() { # $1: R output dir
  aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -I $FRAMEWORK -S src/main/res "${res_dirs[@]}" -S $T/public -A src/main/assets \
    -J "$1" -F $T/resources.ap_ ${extra:+--extra-packages "$extra"}
}
extra=$(IFS=:; echo "${packages[*]:-}")
echo '<resources/>' > $T/public/values/public.xml  # first pass: which types there are
mkdir -p $T/r-first
aapt_run $T/r-first
types=$(grep -o 'public static final class [a-z]*' $T/r-first/io/fennovo/demo/R.java | awk '{print $5}' | sort -u)
free=2
{
  echo '<resources>'; cardview_pins
  for t in $types; do
    case $t in attr|color|dimen|style|styleable) continue ;; esac
    while [ $free = 3 ] || [ $free = 5 ] || [ $free = 6 ] || [ $free = 17 ]; do free=$((free + 1)); done
    first=$(awk -v t="$t" '$0 ~ "class "t" " {f=1; next} f && /public static final int/ {split($5, a, "="); print a[1]; exit}' $T/r-first/io/fennovo/demo/R.java)
    [ "$t" = style ] && first=${first//_/.}
    printf '  <public type="%s" name="%s" id="0x7f%02x0000"/>\n' "$t" "$first" "$free"
    free=$((free + 1))
  done
  echo '</resources>'
} > $T/public/values/public.xml
aapt_run $T/generated-sources/r
rm -rf $T/r-first

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=io.fennovo.demo
PROPS
