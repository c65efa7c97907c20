/* Stands in for the instant shape engine (libinstantgraphicengine): it recognises no shape in the
   touch points (a GraphicInfo of type -1, as GraphicInfo gives for an unknown shape), gives no
   paint points or arrow heads, keeps no bytes, and leaves a shape where it is. */
#include <jni.h>

static jobject unknown_graphic(JNIEnv *env)
{
    jclass cls = (*env)->FindClass(env, "com/huawei/graphicengine/api/GraphicInfo");
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "(I)V");
    return (*env)->NewObject(env, cls, init, (jint) -1);
}

static jobject empty_list(JNIEnv *env)
{
    jclass cls = (*env)->FindClass(env, "java/util/ArrayList");
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "()V");
    return (*env)->NewObject(env, cls, init);
}

JNIEXPORT jobject JNICALL Java_com_huawei_instantgraphicengine_NativeLib_nativeGenGraphicInfo(JNIEnv *env, jobject self, jfloatArray points)
{
    return unknown_graphic(env);
}

JNIEXPORT jobject JNICALL Java_com_huawei_instantgraphicengine_NativeLib_nativeGetGraphicInfoFromBytes(JNIEnv *env, jobject self, jbyteArray bytes)
{
    return unknown_graphic(env);
}

JNIEXPORT jobject JNICALL Java_com_huawei_instantgraphicengine_NativeLib_nativeGenPaintInfo(JNIEnv *env, jobject self, jobject info, jfloat radius)
{
    jclass cls = (*env)->FindClass(env, "com/huawei/graphicengine/api/PaintInfo");
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "()V");
    return (*env)->NewObject(env, cls, init);
}

JNIEXPORT jobject JNICALL Java_com_huawei_instantgraphicengine_NativeLib_nativeGenStraightArrow(JNIEnv *env, jobject self, jobject start, jobject end, jfloat stroke)
{
    return empty_list(env);
}

JNIEXPORT jobject JNICALL Java_com_huawei_instantgraphicengine_NativeLib_nativeGenArcArrow(JNIEnv *env, jobject self, jobject start, jobject control, jobject end, jfloat stroke)
{
    return empty_list(env);
}

JNIEXPORT jbyteArray JNICALL Java_com_huawei_instantgraphicengine_NativeLib_nativeGetBytesFromGraphicInfo(JNIEnv *env, jobject self, jobject info)
{
    return (*env)->NewByteArray(env, 0);
}

JNIEXPORT void JNICALL Java_com_huawei_instantgraphicengine_NativeLib_nativeRotate(JNIEnv *env, jobject self, jobject info, jfloat degree, jfloatArray center)
{
}

JNIEXPORT void JNICALL Java_com_huawei_instantgraphicengine_NativeLib_nativeScale(JNIEnv *env, jobject self, jobject info, jfloat scale, jfloatArray center)
{
}

JNIEXPORT void JNICALL Java_com_huawei_instantgraphicengine_NativeLib_nativeTranslate(JNIEnv *env, jobject self, jobject info, jfloat dx, jfloat dy)
{
}

JNIEXPORT void JNICALL Java_com_huawei_instantgraphicengine_NativeLib_nativeSetJudgeLineShortestLength(JNIEnv *env, jobject self, jfloat length)
{
}
