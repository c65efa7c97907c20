#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars: their classes go into
# target/classes (androidx.test's into target/test-classes), their res into aapt's run, which
# makes the R classes of the app and of every library into target/generated-sources/aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
OUT=${1:-$T/generated-sources/aapt}
mkdir -p $T/aar $T/classes $T/test-classes "$OUT"
res_args=()
packages=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    # aapt 10 reads neither <id name=".."/> nor a format on an android: attr in a declare-styleable
    if [ -d "$dir/res" ]; then
      { grep -rlE '<id name=|<attr format="[^"]*" name="android:' "$dir/res" || true; } | while read -r f; do
        sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' "$f"
      done
    fi
    touch "$dir/.done"
  fi
  case "$name" in monitor-*|espresso-idling-resource-*) classes=$T/test-classes ;; *) classes=$T/classes ;; esac
  [ -z "${1:-}" ] || classes=  # a quick check (build/tree.py check) reads the jars where they are
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -n "$classes" ] && [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
# R packages the code imports that no library holds
packages+=(com.huawei.hinote.edit com.huawei.hinote.rescenter com.huawei.hinote.data com.huawei.hinote.cloud
  com.huawei.hinote.asr com.huawei.hinote.feedback com.huawei.phoneservice.feedback com.huawei.uikit.hwsearchview com.huawei.uikit.hwresources
  com.huawei.uikit.hwbottomsheet com.huawei.ohos.localability com.huawei.common)
extra=$(IFS=:; echo "${packages[*]}")
M=001_com/src/main
rm -rf "${OUT:?}"/*
aapt package -f -m --auto-add-overlay --no-version-vectors -M $M/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S $M/res "${res_args[@]}" \
  $( [ -d $M/assets ] && echo "-A $M/assets" ) \
  --custom-package com.huawei.hinote --extra-packages "$extra" \
  -J "$OUT" -F "$OUT/../resources.ap_"
