#!/usr/bin/env bash
# Stand-in for the game's launcher web host (version.json, client.jar, cache.zip, jav_config.ws).
# Builds the stand-in client and cache into target/stub-site and serves that folder on 127.0.0.2:8765
# (not localhost or 127.0.0.1, which the launcher refuses). Stop it with Ctrl+C.
set -euo pipefail
stubs=$(cd "$(dirname "$0")" && pwd)
out="$stubs/../target/stub-site"
rm -rf "$out"
mkdir -p "$out/classes"
javac -d "$out/classes" "$stubs/client/StubClient.java"
jar --create --file "$out/client.jar" --main-class StubClient -C "$out/classes" .
jar --create --no-manifest --file "$out/cache.zip" -C "$stubs/cache" .
cp "$stubs/site/"* "$out/"
cd "$out"
exec python3 -m http.server 8765 --bind 127.0.0.2
