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
cc instantgraphicengine "$src/igraphic.c"
# the speech SDK's audio converter: no decoder on this host
cc ffmpeg "$src/ffmpeg.c"
# the platform's EGL binding of a host without a GPU, loaded as an agent by the tests' JVM
cc egl "$src/egl.c"
# the renderers, predictor and inference engines: each binds its classes' native methods to plain answers
engine() { lib=$1; shift; gcc -shared -fPIC -O2 -I"$inc" -I"$inc/linux" -DENGINE_CLASSES="$*" -o "$out/lib$lib.so" "$src/${file:-engines.c}"; }
engine brushengine '"com/huawei/brushengine/engine/gl/NativeEngine"', '"com/huawei/brushengine/engine/gl/RenderContext"'
file=pages.c; engine enginenativelib '"com/huawei/enginenativelib/engine/gl/NativeEngine"', '"com/huawei/enginenativelib/engine/gl/RenderContext"', '"com/huawei/enginenativelib/engine/gl/RenderContextMgr"', '"com/huawei/enginenativelib/utils/EngineUtil"'
file=
engine prediction '"com/huawei/prediction/NativeLib"', '"com/huawei/prediction/HwPredictionEntry"'
engine mspaint '"com/huawei/noah/Inference"'
engine association '"com/huawei/noah/AssociationInf"'
engine parse_inkml '"com/huawei/noah/ParseInference"'
engine stretchlib '"com/huawei/hinote/stretchlib/StretchEngine"'
for lib in c++_shared omp armadillo; do
    cc "$lib" "$out/empty.c"
done
