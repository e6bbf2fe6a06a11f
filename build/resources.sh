#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar, makes R with Debian's aapt,
# packs the resources for Robolectric and lays out the Java sources that kotlinc may see.
set -e
T=target
rm -rf $T/aar-res $T/generated-sources/r $T/java-view
mkdir -p $T/classes $T/aar-res $T/generated-sources/r $T/test-classes/com/android/tools $T/java-view
RES_ARGS=()
PACKAGES="com.fmxos.platform:com.app.music:com.app.colors:com.zentalia.lpmsrecyclerview:com.m"
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-res/$name
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes
  if [ -d "$dir/res" ]; then
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    RES_ARGS+=(-S "$dir/res")
    pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    PACKAGES="$PACKAGES:$pkg"
  fi
done
aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${RES_ARGS[@]}" \
  --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_ \
  --extra-packages "$PACKAGES"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.galsaza.AudioCastPro
PROPS
# Tests resolve host names through this file (-Djdk.net.hosts.file): the remote hosts the code
# names point at loopback addresses where the tests' stand-ins listen.
{ echo "127.0.0.1 localhost $(uname -n)"; cat src/test/hosts; } > $T/hosts
# javac and kotlinc see the Java files of src/main/java less the pom's exclude list.
sed -n -E 's#.*<exclude>(.*)</exclude>.*#\1#p' pom.xml > $T/excluded.txt
(cd src/main/java && find . -name '*.java' | sed 's#^\./##') | grep -vxF -f $T/excluded.txt | while read -r f; do
  mkdir -p "$T/java-view/$(dirname "$f")"
  ln -sf "$PWD/src/main/java/$f" "$T/java-view/$f"
done
