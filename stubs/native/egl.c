/* Stands in for the platform's EGL binding (the gles_jni part of libandroid_runtime) on a host with no
   GPU. The platform classes come from the app class path, where no library of the app can bind them,
   so the JVM loads this one as an agent (-agentpath) and finds their native methods here. There is no
   display: none is found or initialised and it has no configs. Only the calls the app makes. */
#include <jni.h>

JNIEXPORT jint JNICALL Agent_OnLoad(JavaVM *vm, char *options, void *reserved) { return 0; }

JNIEXPORT void JNICALL Java_com_google_android_gles_1jni_EGLImpl__1nativeClassInit(JNIEnv *env, jclass cls) { }

JNIEXPORT void JNICALL Java_com_google_android_gles_1jni_GLImpl__1nativeClassInit(JNIEnv *env, jclass cls) { }

JNIEXPORT jlong JNICALL Java_com_google_android_gles_1jni_EGLImpl__1eglGetDisplay(JNIEnv *env, jobject self,
        jobject nativeDisplay) { return 0; }

JNIEXPORT jboolean JNICALL Java_com_google_android_gles_1jni_EGLImpl_eglInitialize(JNIEnv *env, jobject self,
        jobject display, jintArray version) { return JNI_FALSE; }

JNIEXPORT jboolean JNICALL Java_com_google_android_gles_1jni_EGLImpl_eglGetConfigs(JNIEnv *env, jobject self,
        jobject display, jobjectArray configs, jint size, jintArray count)
{
    jint none = 0;
    if (count != NULL && (*env)->GetArrayLength(env, count) > 0) {
        (*env)->SetIntArrayRegion(env, count, 0, 1, &none);
    }
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_google_android_gles_1jni_EGLImpl_eglGetConfigAttrib(JNIEnv *env, jobject self,
        jobject display, jobject config, jint attribute, jintArray value) { return JNI_FALSE; }

JNIEXPORT jboolean JNICALL Java_com_google_android_gles_1jni_EGLImpl_eglTerminate(JNIEnv *env, jobject self,
        jobject display) { return JNI_FALSE; }
