#!/usr/bin/env bash
# Build step (generate-sources): puts the support AARs' classes on the class paths, makes R and
# the resource apk with aapt, and writes Robolectric's test_config.properties.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/aar-res" "$t/assets"

res_args=()
packages=()
for scope in compile test; do
  [ -d "$t/aars/$scope" ] || continue
  dest=$t/classes
  [ "$scope" = test ] && dest=$t/test-classes
  for aar in "$t/aars/$scope"/*.aar; do
    name=$(basename "$aar" .aar)
    work=$t/aar-res/$name
    if [ ! -f "$work/.done" ] || [ "$aar" -nt "$work/.done" ]; then
      rm -rf "$work"; mkdir -p "$work"
      unzip -qo "$aar" -d "$work"
      [ -f "$work/classes.jar" ] && unzip -qo "$work/classes.jar" -d "$dest" -x 'META-INF/*' || true
      for lib in "$work"/libs/*.jar; do
        [ -f "$lib" ] && unzip -qo "$lib" -d "$dest" -x 'META-INF/*' || true
      done
      touch "$work/.done"
    fi
    if [ "$scope" = compile ] && [ -d "$work/res" ]; then
      res_args+=(-S "$work/res")
    fi
    if [ "$scope" = compile ] && [ -f "$work/R.txt" ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$work/AndroidManifest.xml" | head -1)
      [ -n "$pkg" ] && packages+=("$pkg")
    fi
  done
done

# Assets: the app's own, then the map SDK's (its jar carries them).
rm -rf "$t/assets"; mkdir -p "$t/assets"
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$t/assets/"
for jar in "$t"/amap/*.jar; do
  [ -f "$jar" ] && unzip -qo "$jar" 'assets/*' -d "$t/amap-assets" && cp -rn "$t/amap-assets/assets/." "$t/assets/"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" \
  -A "$t/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" \
  -F "$t/resources.ap_" \
  ${extra:+--extra-packages "$extra"}

rm -f "$t/generated-sources/r/com/tb/starry/Manifest.java"  # the app keeps its own Manifest.java

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.tb.starry
PROPS
