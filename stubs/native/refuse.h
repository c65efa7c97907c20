/* The licence answer shared by the engine stand-ins: every licence file is refused. */
#include <jni.h>
#include <stdio.h>

static char last_error[512] = "";

static jboolean refuse(JNIEnv *env, jstring file)
{
    const char *path = file == NULL ? NULL : (*env)->GetStringUTFChars(env, file, NULL);
    FILE *f = path == NULL ? NULL : fopen(path, "rb");
    if (f == NULL) {
        snprintf(last_error, sizeof(last_error), "authorization file not found: %s", path == NULL ? "" : path);
    } else {
        fclose(f);
        snprintf(last_error, sizeof(last_error), "authorization refused: %s", path);
    }
    if (path != NULL) {
        (*env)->ReleaseStringUTFChars(env, file, path);
    }
    return JNI_FALSE;
}
