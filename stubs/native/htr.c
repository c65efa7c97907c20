/* Stands in for the recognition engine (libSNHTREngine): the settings an engine takes before its
   licence check (an engine handle of 0, none yet, takes them without effect), and the engine that
   a device passing the engine's device check gets: it holds no recognizer, so it makes no editor
   (createEditor answers 0). */
#include <jni.h>

static jlong handles;

JNIEXPORT void JNICALL Java_com_galnolia_HTREngine_impl_1native_Local_LocalEngineNative_setLogDir(JNIEnv *env, jclass cls, jlong engine, jstring dir)
{
}

JNIEXPORT void JNICALL Java_com_galnolia_HTREngine_impl_1native_Local_LocalEngineNative_setDebugLevel(JNIEnv *env, jclass cls, jlong engine, jint level)
{
}

JNIEXPORT jlong JNICALL Java_com_galnolia_HTREngine_impl_1native_Local_LocalEngineNative_createEngine(JNIEnv *env, jclass cls, jstring dataDir)
{
    return ++handles;
}

JNIEXPORT jint JNICALL Java_com_galnolia_HTREngine_impl_1native_Local_LocalEngineNative_setAssetManager(JNIEnv *env, jclass cls, jobject assets)
{
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_galnolia_HTREngine_impl_1native_Local_LocalEngineNative_createEditor(JNIEnv *env, jclass cls, jlong engine, jlong params)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_galnolia_HTREngine_impl_1native_Local_LocalEngineNative_stopEngine(JNIEnv *env, jclass cls, jlong engine)
{
    return 0;
}

JNIEXPORT void JNICALL Java_com_galnolia_HTREngine_impl_1native_Local_LocalEngineNative_release(JNIEnv *env, jclass cls, jlong engine)
{
}

JNIEXPORT jlong JNICALL Java_com_galnolia_HTREngine_impl_1native_Local_LocalParamsNative_createNewParams(JNIEnv *env, jclass cls)
{
    return ++handles;
}
