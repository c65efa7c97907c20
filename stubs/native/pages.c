/* Stands in for libenginenativelib, the stroke renderer: its classes' native methods get the plain
   answers of engines.c, and those that keep a page's strokes are handed to the page store
   com.huawei.enginenativelib.engine.gl.NativePages (a static method of the same name, taking the
   engine or render context first). */
#include <stdarg.h>
#define ENGINE_FORWARDS
#include "engines.c"

#define STORE "com/huawei/enginenativelib/engine/gl/NativePages"
#define STROKES "Lcom/huawei/enginenativelib/model/StrokesInfo;"

static jmethodID store_method(JNIEnv *env, jclass *store, const char *name, const char *sig)
{
    *store = (*env)->FindClass(env, STORE);
    return *store == NULL ? NULL : (*env)->GetStaticMethodID(env, *store, name, sig);
}

static void call_v(JNIEnv *env, const char *name, const char *sig, ...)
{
    jclass store;
    jmethodID method = store_method(env, &store, name, sig);
    if (method != NULL) {
        va_list args;
        va_start(args, sig);
        (*env)->CallStaticVoidMethodV(env, store, method, args);
        va_end(args);
    }
}

static jboolean call_z(JNIEnv *env, const char *name, const char *sig, jobject self)
{
    jclass store;
    jmethodID method = store_method(env, &store, name, sig);
    return method == NULL ? JNI_FALSE : (*env)->CallStaticBooleanMethod(env, store, method, self);
}

static jobject call_l(JNIEnv *env, const char *name, const char *sig, jobject self)
{
    jclass store;
    jmethodID method = store_method(env, &store, name, sig);
    return method == NULL ? NULL : (*env)->CallStaticObjectMethod(env, store, method, self);
}

#define O "Ljava/lang/Object;"
static void bindEngine(JNIEnv *e, jobject s, jobject engine) { call_v(e, "nativeBindNativeEngine", "(" O O ")V", s, engine); }
static void initEngine(JNIEnv *e, jobject s) { call_v(e, "nativeInitEngine", "(" O ")V", s); }
static void loadEmpty(JNIEnv *e, jobject s) { call_v(e, "nativeLoadEmptyPage", "(" O ")V", s); }
static void load(JNIEnv *e, jobject s, jstring p) { call_v(e, "nativeLoadPage", "(" O "Ljava/lang/String;)V", s, p); }
static void loadSized(JNIEnv *e, jobject s, jstring p, jint w, jint h) { call_v(e, "nativeLoadPageWithSize", "(" O "Ljava/lang/String;II)V", s, p, w, h); }
static void save(JNIEnv *e, jobject s, jstring p) { call_v(e, "nativeSavePage", "(" O "Ljava/lang/String;)V", s, p); }
static void clear(JNIEnv *e, jobject s) { call_v(e, "nativeClear", "(" O ")V", s); }
static void addPoints(JNIEnv *e, jobject s, jobject l, jboolean z) { call_v(e, "nativeAddPoints", "(" O "Ljava/util/List;Z)V", s, l, z); }
static jobject allStrokes(JNIEnv *e, jobject s) { return call_l(e, "nativeGetAllStrokesInCurrentPage", "(" O ")Ljava/util/List;", s); }
static jboolean changed(JNIEnv *e, jobject s) { return call_z(e, "nativeIsCurrentPageChanged", "(" O ")Z", s); }
static jboolean empty(JNIEnv *e, jobject s) { return call_z(e, "nativeIsCurrentPageEmpty", "(" O ")Z", s); }
static void resetChanged(JNIEnv *e, jobject s) { call_v(e, "nativeResetCurrentPageChangedState", "(" O ")V", s); }
static jobject selected(JNIEnv *e, jobject s) { return call_l(e, "nativeGetSelectedStrokes", "(" O ")" STROKES, s); }
static void translate(JNIEnv *e, jobject s, jfloat x, jfloat y, jint n) { call_v(e, "nativeTranslateSelectedStrokes", "(" O "FFI)V", s, (jdouble) x, (jdouble) y, n); }
static void deleteSelected(JNIEnv *e, jobject s) { call_v(e, "nativeDeleteSelectedStrokes", "(" O ")V", s); }
static void recolour(JNIEnv *e, jobject s, jint c) { call_v(e, "nativeChangeSeletedColor", "(" O "I)V", s, c); }
static void pasteSync(JNIEnv *e, jobject s, jobject i, jfloat w, jfloat h) { call_v(e, "nativeSyncPasteStrokesByGivenStrokes", "(" O STROKES "FF)V", s, i, (jdouble) w, (jdouble) h); }
static void pasteAsync(JNIEnv *e, jobject s, jobject i, jfloat w, jfloat h) { call_v(e, "nativeAsyncPasteStrokesByGivenStrokes", "(" O STROKES "FF)V", s, i, (jdouble) w, (jdouble) h); }
static void addGraphic(JNIEnv *e, jobject s, jobject i, jboolean z) { call_v(e, "nativeAddGraphic", "(" O STROKES "Z)V", s, i, z); }
static void updateShape(JNIEnv *e, jobject s, jobject i, jint n) { call_v(e, "nativeUpdateSelectedInstantShape", "(" O STROKES "I)V", s, i, n); }
static void finishShape(JNIEnv *e, jobject s) { call_v(e, "nativeFinishEditingInstantShape", "(" O ")V", s); }
static jobject selectShape(JNIEnv *e, jobject s, jfloat x, jfloat y, jfloat t)
{
    jclass store;
    jmethodID method = store_method(e, &store, "nativeSelectInstantShape", "(" O "FFF)" STROKES);
    return method == NULL ? NULL : (*e)->CallStaticObjectMethod(e, store, method, s, (jdouble) x, (jdouble) y, (jdouble) t);
}
static jboolean checkShape(JNIEnv *e, jobject s, jfloat x, jfloat y, jfloat t)
{
    jclass store;
    jmethodID method = store_method(e, &store, "nativeCheckSelectableInstantShape", "(" O "FFF)Z");
    return method == NULL ? JNI_FALSE : (*e)->CallStaticBooleanMethod(e, store, method, s, (jdouble) x, (jdouble) y, (jdouble) t);
}
static void refreshTile(JNIEnv *e, jobject s, jobject l, jboolean a, jboolean b) { call_v(e, "nativeRefreshTile", "(" O "Ljava/util/List;ZZ)V", s, l, a, b); }

static void forward(JNIEnv *env, const char *className, const JNINativeMethod *methods, int count)
{
    jclass target = (*env)->FindClass(env, className);
    if (target == NULL) {
        (*env)->ExceptionClear(env);
        return;
    }
    for (int i = 0; i < count; i++) {
        if ((*env)->RegisterNatives(env, target, &methods[i], 1) != JNI_OK) {
            (*env)->ExceptionClear(env);
        }
    }
}

static void forward_natives(JNIEnv *env)
{
    static const JNINativeMethod engine[] = {
        {"nativeInitEngine", "()V", (void *) initEngine},
        {"nativeLoadEmptyPage", "()V", (void *) loadEmpty},
        {"nativeLoadPage", "(Ljava/lang/String;)V", (void *) load},
        {"nativeLoadPageWithSize", "(Ljava/lang/String;II)V", (void *) loadSized},
        {"nativeSavePage", "(Ljava/lang/String;)V", (void *) save},
        {"nativeClear", "()V", (void *) clear},
        {"nativeAddPoints", "(Ljava/util/List;Z)V", (void *) addPoints},
        {"nativeGetAllStrokesInCurrentPage", "()Ljava/util/List;", (void *) allStrokes},
        {"nativeIsCurrentPageChanged", "()Z", (void *) changed},
        {"nativeIsCurrentPageEmpty", "()Z", (void *) empty},
        {"nativeResetCurrentPageChangedState", "()V", (void *) resetChanged},
        {"nativeGetSelectedStrokes", "()" STROKES, (void *) selected},
        {"nativeTranslateSelectedStrokes", "(FFI)V", (void *) translate},
        {"nativeDeleteSelectedStrokes", "()V", (void *) deleteSelected},
        {"nativeChangeSeletedColor", "(I)V", (void *) recolour},
        {"nativeSyncPasteStrokesByGivenStrokes", "(" STROKES "FF)V", (void *) pasteSync},
        {"nativeAsyncPasteStrokesByGivenStrokes", "(" STROKES "FF)V", (void *) pasteAsync},
        {"nativeRefreshTile", "(Ljava/util/List;ZZ)V", (void *) refreshTile},
        {"nativeAddGraphic", "(" STROKES "Z)V", (void *) addGraphic},
        {"nativeSelectInstantShape", "(FFF)" STROKES, (void *) selectShape},
        {"nativeCheckSelectableInstantShape", "(FFF)Z", (void *) checkShape},
        {"nativeUpdateSelectedInstantShape", "(" STROKES "I)V", (void *) updateShape},
        {"nativeFinishEditingInstantShape", "()V", (void *) finishShape},
    };
    static const JNINativeMethod context[] = {
        {"nativeBindNativeEngine", "(Lcom/huawei/enginenativelib/engine/gl/IEngine;)V", (void *) bindEngine},
    };
    forward(env, "com/huawei/enginenativelib/engine/gl/NativeEngine", engine, sizeof(engine) / sizeof(engine[0]));
    forward(env, "com/huawei/enginenativelib/engine/gl/RenderContext", context, 1);
}
