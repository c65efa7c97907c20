/* Stands in for the stroke renderers, the point predictor and the handwriting inference libraries
   (libbrushengine, libenginenativelib, libprediction, libmspaint, libassociation, libparse_inkml). Built once a library with ENGINE_CLASSES naming the
   classes whose native methods it provides; on load it binds each of them to a plain answer of its
   return type: nothing is drawn, recognised or predicted (false, 0, null). */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#ifdef ENGINE_FORWARDS
static void forward_natives(JNIEnv *env);
#endif

static void v_stub(JNIEnv *env, jobject self) { }
static jboolean z_stub(JNIEnv *env, jobject self) { return JNI_FALSE; }
static jbyte b_stub(JNIEnv *env, jobject self) { return 0; }
static jchar c_stub(JNIEnv *env, jobject self) { return 0; }
static jshort s_stub(JNIEnv *env, jobject self) { return 0; }
static jint i_stub(JNIEnv *env, jobject self) { return 0; }
static jlong j_stub(JNIEnv *env, jobject self) { return 0; }
static jfloat f_stub(JNIEnv *env, jobject self) { return 0.0f; }
static jdouble d_stub(JNIEnv *env, jobject self) { return 0.0; }
static jobject l_stub(JNIEnv *env, jobject self) { return NULL; }

static void *stub_for(char ret)
{
    switch (ret) {
    case 'V': return (void *) v_stub;
    case 'Z': return (void *) z_stub;
    case 'B': return (void *) b_stub;
    case 'C': return (void *) c_stub;
    case 'S': return (void *) s_stub;
    case 'I': return (void *) i_stub;
    case 'J': return (void *) j_stub;
    case 'F': return (void *) f_stub;
    case 'D': return (void *) d_stub;
    default: return (void *) l_stub;
    }
}

/* JNI type descriptor of a java.lang.Class, e.g. "Ljava/util/List;" or "[F". */
static void descriptor(JNIEnv *env, jobject type, char *out, size_t size)
{
    jclass cls = (*env)->FindClass(env, "java/lang/Class");
    jmethodID isPrimitive = (*env)->GetMethodID(env, cls, "isPrimitive", "()Z");
    jmethodID isArray = (*env)->GetMethodID(env, cls, "isArray", "()Z");
    jmethodID getName = (*env)->GetMethodID(env, cls, "getName", "()Ljava/lang/String;");
    jstring name = (jstring) (*env)->CallObjectMethod(env, type, getName);
    const char *chars = (*env)->GetStringUTFChars(env, name, NULL);
    if ((*env)->CallBooleanMethod(env, type, isPrimitive)) {
        static const char *names[] = {"void", "boolean", "byte", "char", "short", "int", "long", "float", "double"};
        static const char codes[] = "VZBCSIJFD";
        out[0] = 'V';
        for (int i = 0; i < 9; i++) {
            if (strcmp(chars, names[i]) == 0) {
                out[0] = codes[i];
            }
        }
        out[1] = 0;
    } else if ((*env)->CallBooleanMethod(env, type, isArray)) {
        snprintf(out, size, "%s", chars);
    } else {
        snprintf(out, size, "L%s;", chars);
    }
    for (char *p = out; *p; p++) {
        if (*p == '.') {
            *p = '/';
        }
    }
    (*env)->ReleaseStringUTFChars(env, name, chars);
}

static void bind_natives(JNIEnv *env, const char *className)
{
    jclass target = (*env)->FindClass(env, className);
    if (target == NULL) {
        (*env)->ExceptionClear(env);
        return;
    }
    jclass classCls = (*env)->FindClass(env, "java/lang/Class");
    jclass methodCls = (*env)->FindClass(env, "java/lang/reflect/Method");
    jmethodID getMethods = (*env)->GetMethodID(env, classCls, "getDeclaredMethods", "()[Ljava/lang/reflect/Method;");
    jmethodID getModifiers = (*env)->GetMethodID(env, methodCls, "getModifiers", "()I");
    jmethodID getName = (*env)->GetMethodID(env, methodCls, "getName", "()Ljava/lang/String;");
    jmethodID getParams = (*env)->GetMethodID(env, methodCls, "getParameterTypes", "()[Ljava/lang/Class;");
    jmethodID getReturn = (*env)->GetMethodID(env, methodCls, "getReturnType", "()Ljava/lang/Class;");
    jobjectArray methods = (jobjectArray) (*env)->CallObjectMethod(env, target, getMethods);
    if ((*env)->ExceptionCheck(env)) {
        /* a class whose methods name types this host lacks */
        (*env)->ExceptionClear(env);
        return;
    }
    jsize count = (*env)->GetArrayLength(env, methods);
    for (jsize i = 0; i < count; i++) {
        jobject method = (*env)->GetObjectArrayElement(env, methods, i);
        if (((*env)->CallIntMethod(env, method, getModifiers) & 0x100) == 0) { /* Modifier.NATIVE */
            continue;
        }
        char signature[2048] = "(";
        char part[512];
        jobjectArray params = (jobjectArray) (*env)->CallObjectMethod(env, method, getParams);
        for (jsize p = 0; p < (*env)->GetArrayLength(env, params); p++) {
            descriptor(env, (*env)->GetObjectArrayElement(env, params, p), part, sizeof(part));
            strncat(signature, part, sizeof(signature) - strlen(signature) - 1);
        }
        strncat(signature, ")", sizeof(signature) - strlen(signature) - 1);
        descriptor(env, (*env)->CallObjectMethod(env, method, getReturn), part, sizeof(part));
        strncat(signature, part, sizeof(signature) - strlen(signature) - 1);
        jstring name = (jstring) (*env)->CallObjectMethod(env, method, getName);
        const char *chars = (*env)->GetStringUTFChars(env, name, NULL);
        JNINativeMethod binding = {(char *) chars, signature, stub_for(part[0])};
        if ((*env)->RegisterNatives(env, target, &binding, 1) != JNI_OK) {
            (*env)->ExceptionClear(env);
        }
        (*env)->ReleaseStringUTFChars(env, name, chars);
    }
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    JNIEnv *env;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK) {
        return JNI_ERR;
    }
    static const char *classes[] = {ENGINE_CLASSES, NULL};
    for (int i = 0; classes[i] != NULL; i++) {
        bind_natives(env, classes[i]);
    }
#ifdef ENGINE_FORWARDS
    forward_natives(env);
#endif
    return JNI_VERSION_1_6;
}
