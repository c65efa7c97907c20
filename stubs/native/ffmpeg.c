/* Stands in for the speech SDK's audio converter (libffmpeg, AudioConvertLib), which the tree lacks.
   A plain host has no decoder: every conversion fails (-1) and writes nothing, so the callers keep
   the recordings they have (.m4a needs no conversion). Only the calls the app makes. */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_huawei_hiai_asr_batchrecognize_util_AudioConvertLib_audioDecode(JNIEnv *env,
        jobject self, jstring beforeChangeFile, jstring afterChangeFile) { return -1; }
