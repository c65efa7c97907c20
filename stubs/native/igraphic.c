/* Stands in for the instant shape engine (libinstantgraphicengine): the touch points and a shape's
   paint points are handed to com.huawei.instantgraphicengine.NativeShapes (a straight line or a
   circle; any other stroke is a GraphicInfo of type -1, as GraphicInfo gives for an unknown shape);
   it gives no arrow heads, keeps no bytes, and leaves a shape where it is. */
#include <jni.h>

#define SHAPES "com/huawei/instantgraphicengine/NativeShapes"

static jobject shapes(JNIEnv *env, const char *name, const char *sig, const jvalue *args)
{
    jclass cls = (*env)->FindClass(env, SHAPES);
    return cls == NULL ? NULL : (*env)->CallStaticObjectMethodA(env, cls, (*env)->GetStaticMethodID(env, cls, name, sig), args);
}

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
    jvalue args[1];
    args[0].l = points;
    return shapes(env, "recognize", "([F)Lcom/huawei/graphicengine/api/GraphicInfo;", args);
}

JNIEXPORT jobject JNICALL Java_com_huawei_instantgraphicengine_NativeLib_nativeGetGraphicInfoFromBytes(JNIEnv *env, jobject self, jbyteArray bytes)
{
    return unknown_graphic(env);
}

JNIEXPORT jobject JNICALL Java_com_huawei_instantgraphicengine_NativeLib_nativeGenPaintInfo(JNIEnv *env, jobject self, jobject info, jfloat radius)
{
    jvalue args[1];
    args[0].l = info;
    return shapes(env, "paint", "(Lcom/huawei/graphicengine/api/GraphicInfo;)Lcom/huawei/graphicengine/api/PaintInfo;", args);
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
