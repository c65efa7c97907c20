/*
 * Static JNI bindings for creating and shutting down the engine and for online and offline
 * authorization. The class initializer loads seven native libraries in a fixed order, onnxruntime
 * first and SNHTREngine last. If loading fails, initialization throws, and every later use of the
 * class fails as well. The engine methods take the long handle that createEngine returns.
 */
package com.galnolia.HTREngine.impl_native.Local;

import android.content.res.AssetManager;

public class LocalEngineNative {

    private static void loadNativeLibrary() {
        // Locking on the class object keeps this loading sequence from interleaving with other
        // code that synchronizes on LocalEngineNative.
        synchronized (LocalEngineNative.class) {
            // Keep this order when adding libraries: a library loaded earlier may be needed to
            // link one loaded after it.
            System.loadLibrary("onnxruntime");
            System.loadLibrary("suniabase");
            System.loadLibrary("sjk");
            System.loadLibrary("shapereco");
            System.loadLibrary("gesturereco");
            System.loadLibrary("mathcaculate");
            System.loadLibrary("SNHTREngine");
        }
    }

    static {
        loadNativeLibrary();
    }

    public static native long createEngine(String dataDir);

    public static native long createEditor(long engine, long configParams);

    public static native void authorizeCallBack(LocalAuthenticateCallBack callBack);

    /**
     * The offline form takes no secret, user id, server URL or license key; both forms report
     * their outcome to the given callback.
     */
    public static native void authorizeOffline(String deviceId, String deviceIdType, String appId, String appKey, LocalAuthenticateCallBack callBack);

    public static native void authorize(String deviceId, String deviceIdType, String appId, String appKey, String appSecret, String userId, String serverUrl, String licenseKey, LocalAuthenticateCallBack callBack);

    public static native int setAssetManager(AssetManager assetManager);

    public static native void setLogDir(long engine, String logDir);

    public static native void setDebugLevel(long engine, int debugLevel);

    public static native int stopEngine(long engine);

    public static native void release(long engine);

    public static native String getEngineVersion(long engine);
}
