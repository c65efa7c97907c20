/*
 * Loads the handwriting recognition engine class from an APK copy in the app cache directory and
 * forwards recognition calls to one engine instance by reflection. createProxy splices the APK's
 * dex elements and native library directory into the app class loader and adds the APK as an asset
 * path. It then loads com.huawei.penkit.feature.recg.HwRecognizeEngineImpl and builds it with its
 * public no-argument constructor. init keeps one shared proxy in the volatile instance field. Each
 * wrapper method looks up the engine method through getMethod, which caches Method objects by
 * name, and calls it through invokeMethod. Most wrappers turn an empty result into a fallback such
 * as -1, false or an empty string.
 */
package com.huawei.stylus.baseengine.recognize;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.RectF;
import android.text.TextUtils;

import dalvik.system.BaseDexClassLoader;

import com.huawei.stylus.baseengine.common.StylusFeatureHelper;
import com.huawei.stylus.baseengine.common.EngineLog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reflection proxy for HwRecognizeEngineImpl
 */
public class HwRecognizeEngineProxy {

    /**
     * Source APK on the product partition; HwRecognizeEntry copies from it when the language
     * config is absent and checks that it exists to decide support.
     */
    public static final String DEX_PATH = "/hw_product/app/HwStylusFeature/PenKitRecg-master.apk";

    /**
     * Only the existence of this file is checked: when it is present, HwRecognizeEntry copies the
     * APK from the app's assets instead of from DEX_PATH.
     */
    public static final String LANGUAGE_CONFIG = "/hw_product/etc/HwStylusFeature/assets/recognize/language.json";

    private static final String TAG = "HwRecognizeEngineProxy";

    /**
     * Shared proxy set by init; volatile so the double-checked lock in init publishes a fully
     * built proxy to other threads.
     */
    public static volatile HwRecognizeEngineProxy instance;

    /**
     * Keyed by method name alone, so the parameter types passed on the first lookup of a name
     * decide which overload is stored and returned for all later lookups of that name.
     */
    public Map<String, Method> methodCache = new ConcurrentHashMap<>();

    public Class engineClass;

    /**
     * Instance of engineClass that every reflected call is invoked on.
     */
    public Object engineObject;

    public HwRecognizeEngineProxy(Class engineClass, Object engineObject) {
        this.engineClass = engineClass;
        this.engineObject = engineObject;
    }

    /**
     * Returns empty only when no supported ABI is listed or the engine class cannot be loaded or
     * built; failures while patching the dex or native library paths are logged and loading still
     * goes ahead.
     */
    public static Optional<HwRecognizeEngineProxy> createProxy(Context context) {
        try {
            // Reads the copy in the cache directory, not DEX_PATH, so the APK must already be
            // there; HwRecognizeEntry.copyRecgApkToLocal writes this same path.
            String dexPath = context.getCacheDir().getCanonicalPath() + File.separator + "PenKitRecg-master.apk";
            // A throwaway BaseDexClassLoader over the APK supplies its dex elements, which are
            // appended to the app class loader's own elements so the app loader can later resolve
            // the engine class.
            Object dexElements = DexClassloaderUtils.getDexElements(new BaseDexClassLoader(dexPath, context.getCacheDir(), null, context
                .getClassLoader()));
            Object appElements = DexClassloaderUtils.getDexElements(context.getClassLoader());
            dexElements = DexClassloaderUtils.appendElements(dexElements, appElements);

            DexClassloaderUtils.updateDexElementsToClassloader(context.getClassLoader(), dexElements, "dexElements");
            // addAssetPath is not public API, so it is reached by reflection; registering the APK
            // lets the app's AssetManager open resources packed inside it.
            AssetManager.class.getDeclaredMethod("addAssetPath", String.class).invoke(context.getAssets(), dexPath);
        } catch (IOException | NoSuchFieldException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            EngineLog.error(TAG, "expand pathList error");
        }

        EngineLog.error(TAG, "add self nativeLib element");
        String[] abiList = StylusFeatureHelper.getSupportedAbis();
        try {
            // arm64-v8a wins when both ABIs are listed; for example, a device reporting arm64-v8a,
            // armeabi-v7a and armeabi uses the arm64 directory.
            if (Arrays.asList(abiList).contains("arm64-v8a")) {
                // The apk!/lib/<abi> form names the library folder inside the APK itself rather
                // than an extracted directory.
                String libPath = context.getCacheDir().getCanonicalPath() + File.separator
                    + "PenKitRecg-master.apk!/lib/arm64-v8a";
                DexClassloaderUtils.updateNativeLibDir(context.getClassLoader(), libPath);
            } else if (Arrays.asList(abiList).contains("armeabi-v7a")) {
                String libPath = context.getCacheDir().getCanonicalPath() + File.separator
                    + "PenKitRecg-master.apk!/lib/armeabi-v7a";
                DexClassloaderUtils.updateNativeLibDir(context.getClassLoader(), libPath);
            } else {
                // Neither ABI is listed, so loading stops before the engine class is touched.
                EngineLog.error(TAG, "can't get support so.");
                return Optional.empty();
            }
        } catch (IOException | NoSuchMethodException | NoSuchFieldException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            EngineLog.error(TAG, "expand nativeLib error");
        }

        Optional<Class> tmpClazz = getClazz(context);
        if (!tmpClazz.isPresent()) {
            EngineLog.error(TAG, "loadFromDex: tmpClazz is NULL");
            return Optional.empty();
        }
        Optional<Object> tmpObject = getInstance(tmpClazz.get());
        if (!tmpObject.isPresent()) {
            EngineLog.error(TAG, "loadFromDex: tmpObject is NULL");
            return Optional.empty();
        }
        // The new proxy is never null, so the Optional is always present on this path.
        return Optional.ofNullable(new HwRecognizeEngineProxy(tmpClazz.get(), tmpObject.get()));
    }

    /**
     * init
     *
     * @return obj
     * @param context context
     */
    public static HwRecognizeEngineProxy init(Context context) {
        EngineLog.info(TAG, "HwRecognizeEngineProxy init");
        // Double-checked locking: the outer test skips the lock once instance is set, and the
        // inner test stops two threads from both running createProxy.
        if (instance == null) {
            synchronized (HwRecognizeEngineProxy.class) {
                if (instance == null) {
                    // If createProxy fails, instance stays null, this call returns null, and the
                    // next init call tries the whole load again.
                    createProxy(context).ifPresent(proxy -> instance = proxy);
                }
            }
        }
        return instance;
    }

    /**
     * addStrokePoints
     *
     * @param x x
     * @param y y
     * @param stat trace points
     * @return index
     */
    public int addStrokePoints(float[] x, float[] y, int[] stat) {
        Class[] types = {float[].class, float[].class, int[].class};
        // get() throws NoSuchElementException if getMethod returns empty because the engine does
        // not declare this method.
        Optional<Object> result = invokeMethod(getMethod("addStrokePoints", types).get(), x, y, stat);
        if (result.isPresent()) {
            // The engine's return value is parsed from its string form; a null return from the
            // engine gives -1 below.
            return Integer.valueOf(result.get().toString());
        }
        EngineLog.error(TAG, "addStrokePoints result is null.");
        return -1;
    }

    /**
     * checkEditorAvailable
     *
     * @return boolean
     */
    public boolean checkEditorAvailable() {
        Optional<Object> result = invokeMethod(getMethod("checkEditorAvailable").get());
        if (result.isPresent()) {
            return Boolean.valueOf(result.get().toString());
        }
        EngineLog.error(TAG, "recognize result is null.");
        return false;
    }

    /**
     * checkIntelligentAvailable
     *
     * @return boolean
     */
    public boolean checkIntelligentAvailable() {
        Optional<Object> result = invokeMethod(getMethod("checkIntelligentAvailable").get());
        if (result.isPresent()) {
            return Boolean.valueOf(result.get().toString());
        }
        EngineLog.error(TAG, "recognize result is null.");
        return false;
    }

    /**
     * clearContent
     */
    public void clearContent() {
        invokeMethod(getMethod("clearContent").get());
    }

    /**
     * deleteStrokePoints
     *
     * @param index index
     * @return boolean
     */
    public boolean deleteStrokePoints(int index) {
        // int.class must match the engine's primitive parameter; looking up with Integer.class
        // would not find the method.
        Optional<Object> result = invokeMethod(getMethod("deleteStrokePoints", int.class).get(), index);
        if (result.isPresent()) {
            return Boolean.valueOf(result.get().toString());
        }
        EngineLog.error(TAG, "deleteStrokePoints result is null.");
        return false;
    }

    /**
     * destory
     */
    public void destory() {
        invokeMethod(getMethod("destory").get());
    }

    /**
     * doPageRecognize
     *
     * @return string
     */
    public String doPageRecognize() {
        Optional<Object> result = invokeMethod(getMethod("doPageRecognize").get());
        if (result.isPresent()) {
            return String.valueOf(result.get());
        }
        EngineLog.error(TAG, "doPageRecognize result is null.");
        return "";
    }

    /**
     * getContent
     *
     * @return string
     */
    public String getContent() {
        Optional<Object> result = invokeMethod(getMethod("getContent").get());
        if (result.isPresent()) {
            return String.valueOf(result.get());
        }
        EngineLog.error(TAG, "getContent result is null.");
        return "";
    }

    /**
     * getPixelRects
     *
     * @param rects rects
     * @return list
     */
    public List<RectF> getPixelRects(List<RectF> rects) {
        List<RectF> res;
        if (rects == null) {
            EngineLog.error(TAG, "rects is null");
            // A null list is never passed to the engine; the empty list returned here is
            // immutable.
            res = Collections.emptyList();
            return res;
        }
        Optional<Object> result = invokeMethod(getMethod("getPixelRects", List.class).get(), rects);
        // Any non-List result, including null, falls back to an empty list; the cast is unchecked,
        // so element types are not verified.
        if (result.isPresent() && result.get() instanceof List) {
            return (List) result.get();
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * getRecognizeMode
     *
     * @return string
     */
    public String getRecognizeMode() {
        Optional<Object> result = invokeMethod(getMethod("getRecognizeMode").get());
        if (result.isPresent()) {
            if (result.isPresent()) {
                return String.valueOf(result.get());
            }
        }
        return "";
    }

    /**
     * getSupportLanguages
     *
     * @return list
     */
    public List<String> getSupportLanguages() {
        Optional<Object> result = invokeMethod(getMethod("getSupportLanguages").get());
        if (result.isPresent()) {
            if (result.get() instanceof List) {
                return (List) result.get();
            }
        }
        return Collections.emptyList();
    }

    /**
     * incRecDoSave
     *
     * @param autoSave result json path
     * @return boolean
     */
    public boolean incRecDoSave(String autoSave) {
        Optional<Object> result = invokeMethod(getMethod("incRecDoSave", String.class).get(), autoSave);
        if (result.isPresent()) {
            return Boolean.valueOf(result.get().toString());
        }
        EngineLog.error(TAG, "incRecDoSave result is null.");
        return false;
    }

    /**
     * incRecLoadByPath
     *
     * @param path load save json path
     * @return string
     */
    public String incRecLoadByPath(String path) {
        Optional<Object> result = invokeMethod(getMethod("incRecLoadByPath", String.class).get(), path);
        if (result.isPresent()) {
            return String.valueOf(result.get());
        }
        EngineLog.error(TAG, "incRecLoadByPath result is null.");
        return "";
    }

    /**
     * recognize
     *
     * @param x x
     * @param y y
     * @param stat trace points
     * @return string
     */
    public String recognize(float[] x, float[] y, int[] stat) {
        Class[] types = {float[].class, float[].class, int[].class};
        Optional<Object> result = invokeMethod(getMethod("recognize", types).get(), x, y, stat);
        if (result.isPresent()) {
            return String.valueOf(result.get());
        }
        EngineLog.error(TAG, "recognize result is null.");
        return "";
    }

    /**
     * setEngineLanguage
     *
     * @param languages string
     * @return int
     */
    public int setEngineLanguage(String languages) {
        // The engine's return value is discarded and 0 is always returned.
        invokeMethod(getMethod("setEngineLanguage", String.class).get(), languages);
        return 0;
    }

    /**
     * getMethod
     *
     * @return method
     * @param methodName method name
     * @param paramTypes param type
     */
    public final Optional<Method> getMethod(String methodName, Class<?>... paramTypes) {
        EngineLog.debug(TAG, "HwRecognizeEngineProxy getMethod: methodName={0}" + methodName);
        Method tmpMethod;
        if (TextUtils.isEmpty(methodName)) {
            EngineLog.debug(TAG, "getMethod: methodName is Empty");
            return Optional.empty();
        }
        // A cache hit skips reflection but ignores paramTypes; see methodCache.
        tmpMethod = methodCache.get(methodName);
        if (tmpMethod != null) {
            return Optional.ofNullable(tmpMethod);
        }
        try {
            // getDeclaredMethod finds only methods declared on engineClass itself, not inherited
            // ones; on failure tmpMethod stays null and nothing is cached, so the next call
            // retries the lookup.
            tmpMethod = engineClass.getDeclaredMethod(methodName, paramTypes);
            methodCache.put(methodName, tmpMethod);
        } catch (NoSuchMethodException e) {
            EngineLog.error(TAG, "getMethod: getDeclaredMethod Exception");
        }
        return Optional.ofNullable(tmpMethod);
    }

    /**
     * init
     *
     * @param context context
     * @param languages languages
     */
    public void init(Context context, String languages) {
        // Passes the context and language string to the engine's own init method and ignores its
        // result.
        invokeMethod(getMethod("init", Context.class, String.class).get(), context, languages);
    }

    /**
     * invokeMethod
     *
     * @param method method
     * @param param param
     * @return object
     */
    public final Optional<Object> invokeMethod(Method method, Object... param) {
        if (method == null) {
            EngineLog.debug(TAG, "invokeMethod: method is NULL");
            return Optional.empty();
        }
        try {
            // A null return from the engine and a void method both give an empty Optional, so
            // callers cannot tell them apart from a failed call.
            return Optional.ofNullable(method.invoke(engineObject, param));
        } catch (IllegalAccessException | InvocationTargetException e) {
            EngineLog.error(TAG, "invokeMethod: invoke Exception");
        }
        EngineLog.debug(TAG, "invokeMethod: method is NULL...");
        return Optional.empty();
    }

    /**
     * Loads through the app class loader, which finds the engine class only after createProxy has
     * appended the APK's dex elements.
     */
    public static Optional<Class> getClazz(Context context) {
        try {
            return Optional.ofNullable(context.getClassLoader().loadClass("com.huawei.penkit.feature.recg.HwRecognizeEngineImpl"));
        } catch (ClassNotFoundException e) {
            EngineLog.error(TAG, "getClazz: loadClass Exception");
            return Optional.empty();
        }
    }

    /**
     * Requires a public no-argument constructor; when it is missing, getConstructor throws instead
     * of returning null, and that case is logged as a newInstance exception.
     */
    public static Optional<Object> getInstance(Class clazz) {
        try {
            Constructor tmpConstructor = clazz.getConstructor();
            if (tmpConstructor != null) {
                return Optional.ofNullable(tmpConstructor.newInstance());
            }
            EngineLog.error(TAG, "getInstance: tmpConstructor is NULL");
        } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            EngineLog.error(TAG, "getInstance: newInstance Exception");
        }
        return Optional.empty();
    }
}
