#!/bin/bash
# Android build steps that Maven has no plugin for: unpacks the AAR dependencies (their classes go
# into target/classes, test-only ones into target/test-classes), runs aapt over the app's and the AARs' resources (R sources and the resource
# package that Robolectric reads), points Robolectric at them, and builds the native library JniQdBus.
set -e
BASE="$1"; TARGET="$2"; FRAMEWORK="$3"; JAVA_HOME_DIR="$4"
AARS="$TARGET/aars"; UNPACKED="$TARGET/aar-unpacked"; GEN="$TARGET/generated-sources/r"
mkdir -p "$UNPACKED" "$GEN" "$TARGET/classes" "$TARGET/native" "$TARGET/test-classes/com/android/tools"

RES_ARGS=(); PACKAGES="calrotor.droid"
for aar in "$AARS"/*.aar; do
  name=$(basename "$aar" .aar); dir="$UNPACKED/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"; (cd "$dir" && unzip -q -o "$aar")
    [ -f "$dir/classes.jar" ] && (cd "$TARGET/classes" && unzip -q -o "$dir/classes.jar" -x 'META-INF/*' || true)
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && (cd "$TARGET/classes" && unzip -q -o "$jar" -x 'META-INF/*' || true); done
  fi
  [ -d "$dir/res" ] && RES_ARGS+=(-S "$dir/res")
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && [ -d "$dir/res" ] && PACKAGES="$PACKAGES:$pkg"
done

# AARs that only the tests use (Robolectric's androidx.test) go on the test class path.
for aar in "$TARGET"/test-aars/*.aar; do
  [ -f "$AARS/$(basename "$aar")" ] && continue
  unzip -p "$aar" classes.jar > "$TARGET/test-aar-classes.jar"
  (cd "$TARGET/test-classes" && unzip -q -o "$TARGET/test-aar-classes.jar" -x 'META-INF/*' || true)
done

aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" "${RES_ARGS[@]}" \
  -A "$BASE/src/main/assets" -I "$FRAMEWORK" -J "$GEN" -F "$TARGET/resources.ap_" --extra-packages "$PACKAGES"

cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_resources=$BASE/src/main/res
android_merged_assets=$BASE/src/main/assets
android_resource_apk=$TARGET/resources.ap_
android_custom_package=org.dorrenex.qdbus
PROPS

gcc -shared -fPIC -O2 -I"$JAVA_HOME_DIR/include" -I"$JAVA_HOME_DIR/include/linux" \
  -o "$TARGET/native/libJniQdBus.so" "$BASE"/src/main/jni/*.c
