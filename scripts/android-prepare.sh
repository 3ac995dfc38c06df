#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the classes of the AARs that copy-dependencies laid in target/aars
# on the class path (target/classes, test-only ones in target/test-classes), makes R and the resources apk
# with aapt, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aar-res
res_args=(); pkgs=()
jar_in() { unzip -qo "$1" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; }  # 11: nothing to leave out
extract() { # $1 aar, $2 destination of classes
  local aar=$1 dest=$2 name; name=$(basename "$aar" .aar); local dir=$T/aar-res/$name
  rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -f "$j" ] && jar_in "$j" "$dest"; done
  if [ -s "$dir/R.txt" ]; then
    local pkg; pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
    case "$name" in androidx.*) ;; *) [ -d "$dir/res" ] && res_args+=(-S "$dir/res");; esac
  fi
  return 0
}
for a in $T/aars/main/*.aar; do extract "$a" $T/classes; done
for a in $T/aars/test/*.aar; do
  [ -f "$T/aars/main/$(basename "$a")" ] || extract "$a" $T/test-classes
done
mkdir -p src/main/assets
pkgs+=(com.quadavan)  # the quadavan SDK stand-in (stubs/) shares the app's resources
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.branevia.classmate
PROPS
