#!/bin/bash
# Prepares the build: copies the files named in build/sources/*.list into target/selected, unpacks the
# Android libraries (AARs) onto the class path and links their resources with the app's through
# Debian's aapt, which writes every R class and the resource APK that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# Extra R packages that carry the app's own ids (the code imports R from each of them).
APP_R_PACKAGES=$(grep -v '^#' build/r-packages.list | tr '\n' ':' | sed 's/:$//')

# 1. The named set of sources.
rm -rf "$T/selected"
mkdir -p "$T/selected"
cat build/sources/*.list | grep -v "^\s*#" | grep -v '^\s*$' | while read -r f; do
  case "$f" in
    src/main/java/*) rel=${f#src/main/java/} ;;
    stubs/app/*) rel=${f#stubs/app/} ;;
    *) echo "build/sources: unknown root: $f" >&2; exit 1 ;;
  esac
  if [ -d "$f" ]; then
    mkdir -p "$T/selected/$rel"; cp -r "$f/." "$T/selected/$rel/"
  else
    mkdir -p "$T/selected/$(dirname "$rel")"; cp "$f" "$T/selected/$rel"
  fi
done

# 2. Unpack each AAR and copied jar once (classes onto target/classes, res fixed for aapt 1).
# A changed set of libraries starts the unpacked ones afresh.
STAMP=$( (ls "$T"/aarfiles "$T"/jarfiles 2>/dev/null; echo kotlin_module) | md5sum | cut -c1-32)
if [ "$(cat "$T/aar/.stamp" 2>/dev/null)" != "$STAMP" ]; then rm -rf "$T/aar" "$T/classes"; fi
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r"
echo "$STAMP" > "$T/aar/.stamp"
for j in "$T"/jarfiles/*.jar; do
  [ -e "$j" ] && [ ! -e "$T/aar/$(basename "$j").unpacked" ] || continue
  unzip -qo "$j" -d "$T/classes" -x 'META-INF/*' && touch "$T/aar/$(basename "$j").unpacked"
done
LIBRES=()
LIBPKGS=()
for a in "$T"/aarfiles/*.aar; do
  [ -e "$a" ] || continue
  n=$(basename "$a" .aar)
  d="$T/aar/$n"
  if [ ! -d "$d" ]; then
    mkdir -p "$d"
    unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || true
    # kotlinc finds a library's top-level functions (androidContext, viewModelScope ...) only
    # through its META-INF/*.kotlin_module.
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" 'META-INF/*.kotlin_module' -d "$T/classes" 2>/dev/null || true
    if [ -d "$d/libs" ]; then for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || true; done; fi
    if [ -d "$d/res" ]; then
      # aapt 1 refuses the <id> tag, formats on android: attributes, and @id/ forward references.
      find "$d/res" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
        -e 's#<attr name="android:lStar"\s*/>##g'
      find "$d/res" -path '*/layout*/*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
    fi
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    LIBRES+=(-S "$d/res")
    LIBPKGS+=("$pkg")
  elif [ -n "$pkg" ] && [ -f "$d/R.txt" ] && [ -s "$d/R.txt" ]; then
    LIBPKGS+=("$pkg")
  fi
done

EXTRA=$(printf '%s:' "${LIBPKGS[@]}" | sed 's/:$//')
[ -n "$APP_R_PACKAGES" ] && EXTRA="$EXTRA${EXTRA:+:}$APP_R_PACKAGES"
# The app's assets and every library's (e.g. threetenabp's time-zone data) are packaged together.
rm -rf "$T/assets"; mkdir -p "$T/assets"
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/assets/"
for d in "$T"/aar/*/; do [ -d "$d/assets" ] && cp -rn "$d/assets/." "$T/assets/"; done
ASSETS=()
[ -n "$(ls -A "$T/assets")" ] && ASSETS=(-A "$T/assets")
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${LIBRES[@]}" \
  ${EXTRA:+--extra-packages "$EXTRA"} "${ASSETS[@]}" \
  -I "$FRAMEWORK" -F "$T/resources.ap_"

# androidx.core reads R.styleable.ColorStateListItem_android_lStar, an attribute that API 29's framework
# lacks (the prepare step drops it from the styleable): point that index at the library's own lStar.
grep -rl 'ColorStateListItem_lStar' "$T/generated-sources/r" | while read -r r; do
  grep -q 'ColorStateListItem_android_lStar' "$r" ||
    sed -i -E 's/^(\s*public static (final )?int ColorStateListItem_lStar\s*=\s*([0-9]+);)/\1\n        public static final int ColorStateListItem_android_lStar=\3;/' "$r"
done

# 3. Robolectric's test configuration.
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(pwd)/$T/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=net.brisavik.android
PROPS
