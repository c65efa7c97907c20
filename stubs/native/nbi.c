/* Stands in for the nbi beautify engine (libnbiengine): it refuses every licence and creates no
   engine without one, so the Java side reports the refusal. */
#include "refuse.h"

JNIEXPORT jboolean JNICALL Java_com_galnolia_nbi_local_LocalEngineNative_nbiAuthorizeFromFile(JNIEnv *env, jclass cls, jobject context, jstring file)
{
    return refuse(env, file);
}

JNIEXPORT jstring JNICALL Java_com_galnolia_nbi_local_LocalEngineNative_nbiGetLastErrorString(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, last_error);
}

JNIEXPORT jlong JNICALL Java_com_galnolia_nbi_local_LocalEngineNative_nbiCreateEngine(JNIEnv *env, jclass cls)
{
    return 0;
}

JNIEXPORT jboolean JNICALL Java_com_galnolia_nbi_local_LocalEngineNative_nbiEngineValid(JNIEnv *env, jclass cls, jlong engine)
{
    return engine != 0;
}
