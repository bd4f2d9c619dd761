#!/usr/bin/env bash
# Unpacks each AAR that build/aars fetched into target/aar/<name> (classes.jar, res, AndroidManifest.xml).
set -euo pipefail
T="$(cd "$(dirname "$0")/.." && pwd)/target"
for f in "$T"/aar-files/*.aar; do
  d="$T/aar/$(basename "$f" .aar)"
  [ "$d/classes.jar" -nt "$f" ] || { rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$f"); }
done
