/* Stands in for the formula-scan engine (libnpiengine): it creates and destroys engines and
   finds no formula lines in what it is given. */
#include <jni.h>

#define MAX_ENGINES 64

static char live[MAX_ENGINES + 1];
static int created;

JNIEXPORT jlong JNICALL Java_com_galnolia_npi_local_LocalEngineNative_npiCreateEngine(JNIEnv *env, jclass cls, jstring baseDir)
{
    if (created == MAX_ENGINES) {
        return 0;
    }
    live[++created] = 1;
    return created;
}

static jboolean valid(jlong engine)
{
    return engine > 0 && engine <= MAX_ENGINES && live[engine];
}

JNIEXPORT jboolean JNICALL Java_com_galnolia_npi_local_LocalEngineNative_npiEngineValid(JNIEnv *env, jclass cls, jlong engine)
{
    return valid(engine);
}

JNIEXPORT jboolean JNICALL Java_com_galnolia_npi_local_LocalEngineNative_npiDestroyEngine(JNIEnv *env, jclass cls, jlong engine)
{
    jboolean was = valid(engine);
    if (was) {
        live[engine] = 0;
    }
    return was;
}

JNIEXPORT jboolean JNICALL Java_com_galnolia_npi_local_LocalEngineNative_npiExtractFromData(JNIEnv *env, jclass cls, jlong engine, jbyteArray image)
{
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_galnolia_npi_local_LocalEngineNative_npiExtractFromFile(JNIEnv *env, jclass cls, jlong engine, jstring file)
{
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_galnolia_npi_local_LocalEngineNative_npiExtractFromObject(JNIEnv *env, jclass cls, jlong engine, jobject image)
{
    return JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_galnolia_npi_local_LocalEngineNative_npiGetLineCount(JNIEnv *env, jclass cls, jlong engine)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_galnolia_npi_local_LocalEngineNative_npiGetLinePointsCount(JNIEnv *env, jclass cls, jlong engine, jint line)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_galnolia_npi_local_LocalEngineNative_npiGetLinePoints(JNIEnv *env, jclass cls, jlong engine, jint line, jdoubleArray xs, jdoubleArray ys)
{
    return 0;
}
