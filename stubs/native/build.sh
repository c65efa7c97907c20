#!/bin/sh
# Builds the engines' JNI stand-ins for this machine: build.sh OUT_DIR JAVA_HOME
set -e
out=$1
inc=$2/include
src=$(dirname "$0")
mkdir -p "$out"
cc() { gcc -shared -fPIC -O2 -I"$inc" -I"$inc/linux" -o "$out/lib$1.so" "$2"; }
# libraries the engines load first; the stand-ins need nothing from them
printf '' > "$out/empty.c"
for lib in onnxruntime suniabase sjk shapereco gesturereco mathcaculate; do
    cc "$lib" "$out/empty.c"
done
cc SNHTREngine "$src/htr.c"
cc naiengine "$src/nai.c"
cc nbiengine "$src/nbi.c"
cc npiengine "$src/npi.c"
