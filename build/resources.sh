#!/usr/bin/env bash
# Compiles the app's and the AARs' resources with Debian's aapt: writes R.java for the app and each
# library package, the resource package the tests load (with the assets and the prepackaged database), and Robolectric's
# test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/res-lib" "$T/generated-sources/r"
mkdir -p "$T/res-lib" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
args=(-S src/main/res)
pkgs=()
for aar in "$T"/aar/*/; do
  name=$(basename "$aar")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  [ -d "$aar/res" ] || continue
  cp -r "$aar/res" "$T/res-lib/$name"
  # this aapt wants <item type="id"> where the AARs write <id>
  find "$T/res-lib/$name" -path '*/values*' -name '*.xml' -exec \
    sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
  args+=(-S "$T/res-lib/$name")
done
# the assets: src/main/assets plus iLightsInPro.db, the database IlightsDatabaseHelper copies on first start,
# built from its text schema so that no binary is kept in the repository
rm -rf "$T/assets"
mkdir -p "$T/assets"
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/assets/"
python3 - "$T/assets/iLightsInPro.db" src/main/sql/iLightsInPro.sql <<'PY'
import sqlite3, sys
db = sqlite3.connect(sys.argv[1])
db.executescript(open(sys.argv[2]).read())
db.commit()
db.close()
PY
assets=(-A "$T/assets")
extra=$(printf '%s\n' "${pkgs[@]}" | grep -v '^com.soldavel.lms$' | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" --extra-packages "$extra" -F "$T/app.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.soldavel.lms
PROPS
