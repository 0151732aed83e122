#!/usr/bin/env bash
# Installs Debian's aapt and android-framework-res (the framework resources aapt links against)
# when they are missing.
set -euo pipefail
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res
fi
