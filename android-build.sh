#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the AARs that maven-dependency-plugin copied
# (their classes go on the class path), then Debian's aapt makes R.java and the resources apk that
# Robolectric reads.
set -eu
t="$PWD/target"
rm -rf "$t/aar"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/android"
res=()
pkgs=()
for scope in main test; do
  classes="$t/classes"
  [ "$scope" = test ] && classes="$t/test-classes"
  for aar in "$t/aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    d="$t/aar/$(basename "$aar" .aar)"
    mkdir -p "$d"
    (cd "$d" && jar xf "$aar")
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$jar" ] && (cd "$classes" && jar xf "$jar")
    done
    if [ "$scope" = main ]; then
      [ -d "$d/res" ] && res+=(-S "$d/res")
      [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
  done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" -A src/main/assets \
  -J "$t/generated-sources/r" --extra-packages "$extra" -F "$t/android/resources.ap_"
echo "android_resource_apk=$t/android/resources.ap_" > "$t/test-classes/com/android/tools/test_config.properties"
