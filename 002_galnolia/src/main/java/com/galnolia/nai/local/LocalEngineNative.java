/*
 * JNI bridge to the native recognition engine: a static initializer loads five shared libraries
 * before any native method can run. The static native methods cover authorization, configuration,
 * asset and font setup, engine creation and destruction, adding strokes, removing lines, and
 * layout. Engine-specific calls take a long pEngine value.
 */
package com.galnolia.nai.local;

import android.content.Context;
import android.content.res.AssetManager;

public class LocalEngineNative {

    static {
        // Runs once at class initialization; if a library is missing, System.loadLibrary throws
        // UnsatisfiedLinkError and the class fails to initialize.
        loadNativeLibraries();
    }

    /**
     * 按依赖顺序加载so库
     */
    private static void loadNativeLibraries() {
        synchronized (LocalEngineNative.class) {
            System.loadLibrary("onnxruntime");
            System.loadLibrary("suniabase");
            System.loadLibrary("sjk");
            System.loadLibrary("SNHTREngine");
            System.loadLibrary("naiengine");
        }
    }

    public static native boolean naiAuthorizeFromFile(Context context, String certifyFileFullPath, String certifyPassword);

    public static native String naiGetLastErrorString();

    public static native boolean naiSetConfig(long pEngine, String szConfig);

    public static native boolean naiResetConfig(long pEngine);

    public static native boolean naiSetAAssetManager(AssetManager assetManager);

    public static native boolean naiAddFont(byte[] bytes);

    public static native long naiCreateEngine(String bundleDir, String cacheDir);

    public static native boolean naiEngineValid(long pEngine);

    public static native void naiDestroyEngine(long pEngine);

    public static native boolean naiClearPoints(long pEngine);

    /**
     * A stroke is passed as two parallel coordinate arrays plus a point count.
     */
    public static native int naiAddLine(long pEngine, double[] xs, double[] ys, int pointSize);

    public static native long naiGetLines(long pEngine);

    public static native boolean naiRemoveLines(long pEngine, int[] removeLineIDs);

    public static native int naiLayout(long pEngine, int layoutMode);

    public static native int naiLayoutText(long pEngine, String text, int layoutMode);

    public static native int naiLayoutGraphic(long pEngine, int layoutGraphic, int formulaMode);
}
