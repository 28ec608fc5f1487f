#!/bin/bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# wrote the AAR file lists target/aar/main.txt (compile+runtime) and target/aar/test.txt (all).
# 1. unpacks every AAR; the classes.jar (+ libs/*.jar) of the main ones go into target/aar/classes
#    (given to kotlinc by the pom) and are copied into target/classes (so javac and surefire see
#    them); test-only AARs (androidx.test:monitor ...) go into target/test-classes;
# 2. patches AAR res/ for aapt v1 and runs aapt: R.java for the app + every library package,
#    and target/resources.ap_ (compiled resources, binary manifest and src/main/assets) for Robolectric;
# 3. writes com/android/tools/test_config.properties for Robolectric;
# 4. links every file of src/main/java not named in build/excluded.txt, and stubs/android, into
#    target/src, the one source tree that kotlinc and javac compile; src/test/java likewise into
#    target/test-src.
set -euo pipefail
BASE=$(cd "$(dirname "$0")/.." && pwd)
T="$BASE/target"
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST="$BASE/src/main/AndroidManifest.xml"
APP_RES="$BASE/src/main/res"
APP_PKG=$(grep -o 'package="[^"]*"' "$MANIFEST" | head -1 | cut -d'"' -f2)

command -v "$AAPT" >/dev/null && [ -f "$FRAMEWORK_RES" ] || {
  echo "android-prep: needs Debian packages aapt and android-framework-res (apt-get install -y aapt android-framework-res)" >&2; exit 1; }

X="$T/aar/x"; GEN="$T/generated-sources/aapt"
MC="$T/aar/classes"
rm -rf "$X" "$GEN" "$MC"; mkdir -p "$X" "$GEN" "$MC" "$T/test-classes"

unz() { if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi; }

# AAR paths, in Maven's class path order
main_aars=$(tr ':' '\n' < "$T/aar/main.txt" | grep -v '^$' || true)
test_aars=$(tr ':' '\n' < "$T/aar/test.txt" | grep -v '^$' | grep -vxF -f <(echo "$main_aars") || true)

RES_ARGS=(); PKGS=()
i=0
for aar in $main_aars $test_aars; do
  i=$((i+1)); d="$X/$(printf %03d $i)-$(basename "$aar" .aar)"; mkdir -p "$d"; unz "$aar" "$d"
  if grep -qxF "$aar" <(echo "$main_aars"); then out="$MC"; else out="$T/test-classes"; fi
  [ -f "$d/classes.jar" ] && unz "$d/classes.jar" "$out"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unz "$j" "$out"; done
  rm -f "$out/META-INF/MANIFEST.MF"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt v1 does not know aapt2-isms found in AARs:
    #  <id name=".."/> in values (-> <item type="id">), format= on android: attrs inside
    #  declare-styleable (-> "already defined"), forward @id/ references in layouts (-> @+id/).
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
    RES_ARGS+=(-S "$d/res")
    # only the main (not test-only) libraries get an R class
    if [ "$out" = "$MC" ]; then
      PKGS+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
  fi
done

# kotlinc ignores nested classes found in its own output dir, so it reads target/aar/classes;
# javac and surefire read the copy in target/classes
mkdir -p "$T/classes"; cp -r "$MC/." "$T/classes/"

APP_RES_ARGS=(); [ -d "$APP_RES" ] && APP_RES_ARGS=(-S "$APP_RES")
APP_ASSET_ARGS=(); [ -d "$BASE/src/main/assets" ] && APP_ASSET_ARGS=(-A "$BASE/src/main/assets")
EXTRA=$(IFS=:; echo "${PKGS[*]}")
AAPT_CMD=("$AAPT" package -f -m --auto-add-overlay
  -M "$MANIFEST" "${APP_RES_ARGS[@]}" "${APP_ASSET_ARGS[@]}" "${RES_ARGS[@]}"
  -I "$FRAMEWORK_RES" -J "$GEN" -F "$T/resources.ap_"
  ${EXTRA:+--extra-packages "$EXTRA"})
printf '%q ' "${AAPT_CMD[@]}" > "$T/aar/aapt-command.txt"
"${AAPT_CMD[@]}"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
link_sources() { # link_sources TARGET ROOT...: the sources under each ROOT not in excluded.txt
  local out="$1"; shift; rm -rf "$out"; mkdir -p "$out"
  for root in "$@"; do
    [ -d "$root" ] || continue
    (cd "$root" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./##') | while read -r f; do
      grep -qxF "$f" "$BASE/build/excluded.txt" && continue
      mkdir -p "$out/$(dirname "$f")"; ln -s "$root/$f" "$out/$f"
    done
  done
}
link_sources "$T/src" "$BASE/src/main/java" "$BASE/stubs/android"
link_sources "$T/test-src" "$BASE/src/test/java"

echo "android-prep: $(echo $main_aars | wc -w) main + $(echo $test_aars | wc -w) test AARs, R for $APP_PKG + ${#PKGS[@]} libraries"
