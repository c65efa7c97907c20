package com.huawei.enginenativelib.engine.gl;

import android.content.res.AssetManager;

/**
 * JNI interface implement class
 *
 */
public final class RenderContextMgr {
    static {
        // The library is loaded once when the class is initialised, before any native method here
        // can be called.
        System.loadLibrary("enginenativelib");
    }
    /**
     * Get the class loader
     *
     */
    public static ClassLoader getClassLoader() {
        return RenderContextMgr.class.getClassLoader();
    }

    /**
     * Get the RenderContextMgr instance
     *
     */
    public static RenderContextMgr getInstance() {
        // The holder class gives lazy, thread-safe creation of the single instance under
        // class-initialisation rules.
        return RenderContextMgrHolder.INSTANCE;
    }

    /**
     * The holder of RenderContextMgr
     *
     */
    public static class RenderContextMgrHolder {
        // Instance hold for single instance mode
        public static final RenderContextMgr INSTANCE = new RenderContextMgr();
    }

    public native void nativeInitLib(int winWidth, int winHeight, AssetManager assetManager);

    public native void nativeDestroyLib();

    public native void nativeInitHighlight(int color, float strokeWidth, float opacity);
}
