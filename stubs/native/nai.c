/* Stands in for the nai layout engine (libnaiengine): it refuses every licence, so no engine is
   created and the Java side reports the refusal. */
#include "refuse.h"

JNIEXPORT jboolean JNICALL Java_com_galnolia_nai_local_LocalEngineNative_naiSetAAssetManager(JNIEnv *env, jclass cls, jobject assets)
{
    return assets != NULL;
}

JNIEXPORT jboolean JNICALL Java_com_galnolia_nai_local_LocalEngineNative_naiAuthorizeFromFile(JNIEnv *env, jclass cls, jobject context, jstring file, jstring password)
{
    return refuse(env, file);
}

JNIEXPORT jstring JNICALL Java_com_galnolia_nai_local_LocalEngineNative_naiGetLastErrorString(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, last_error);
}

JNIEXPORT jboolean JNICALL Java_com_galnolia_nai_local_LocalEngineNative_naiEngineValid(JNIEnv *env, jclass cls, jlong engine)
{
    return engine != 0;
}
