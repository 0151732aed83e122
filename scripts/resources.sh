#!/usr/bin/env bash
# Run by Maven (generate-sources) after copy-dependencies: unpacks each AAR, puts its classes on the
# class path (target/classes, or target/test-classes for test-only AARs), and runs Debian's aapt
# over the app's and the AARs' resources to make R.java and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$framework" ] || { echo "aapt missing: run scripts/install-aapt.sh" >&2; exit 1; }

mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res_args=()
packages=()
for aar in "$target"/aar/all/*.aar; do
  name=$(basename "$aar" .aar)
  out="$target/aar/unpacked/$name"
  classes="$target/test-classes"
  [ -f "$target/aar/main/$name.aar" ] && classes="$target/classes"
  if [ ! -d "$out" ]; then
    mkdir -p "$out"
    unzip -q -o "$aar" -d "$out"
    # aapt1 rejects <id name="x"/> in values files.
    [ -d "$out/res" ] && find "$out/res" -name '*.xml' -path '*values*' \
      -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
  fi
  for jar in "$out/classes.jar" "$out"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
  done
  [ "$classes" = "$target/classes" ] || continue
  if [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
    res_args+=(-S "$out/res")
  fi
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -n 1)
  [ -n "$package" ] && packages+=("$package")
done

# The libraries' manifests and signatures are not wanted on the class path.
rm -rf "$target/classes/META-INF" "$target/test-classes/META-INF"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res_args[@]}" -A src/main/assets -J "$target/generated-sources/r" \
  -F "$target/resources.ap_" --extra-packages "$extra"
