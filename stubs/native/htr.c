/* Stands in for the recognition engine (libSNHTREngine): the settings an engine takes before its
   licence check; an engine handle of 0 (none yet) takes them without effect. */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_galnolia_HTREngine_impl_1native_Local_LocalEngineNative_setLogDir(JNIEnv *env, jclass cls, jlong engine, jstring dir)
{
}

JNIEXPORT void JNICALL Java_com_galnolia_HTREngine_impl_1native_Local_LocalEngineNative_setDebugLevel(JNIEnv *env, jclass cls, jlong engine, jint level)
{
}
