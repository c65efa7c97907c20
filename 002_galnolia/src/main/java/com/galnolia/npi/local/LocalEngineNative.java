package com.galnolia.npi.local;

import android.media.Image;

/**
 * 手写公式扫描库的引擎层
 */
public class LocalEngineNative {

    static {
        // The static initializer loads the native library before any native method here can be
        // called. Without it, every call throws UnsatisfiedLinkError.
        loadNpiEngineLibrary();
    }

    /**
     * The lock on the class object is taken around the load. It only matters if other code calls
     * this loader directly while the class is initializing.
     */
    private static void loadNpiEngineLibrary() {
        synchronized (LocalEngineNative.class) {
            System.loadLibrary("npiengine");
        }
    }

    /**
     * 获得npiEngine引擎
     * @return npiEngine引擎的句柄.
     */
    public static native long npiCreateEngine(String baseDir);

    /**
     * 销毁npiEngine引擎
     */
    public static native boolean npiDestroyEngine(long handle);

    /**
     * 检查npiEngine引擎是否有效
     */
    public static native boolean npiEngineValid(long handle);

    /**
     * 通过数据获得公式识别结果
     * @param engineHandle npiEngine
     * @param imageSrc  图片数据
     */
    public static native boolean npiExtractFromData(long engineHandle, byte[] imageSrc);

    /**
     * 通过文件名字获得公式识别结果，同时也适合传递路径形式进行识别
     * @param engineHandle npiEngine
     */
    public static native boolean npiExtractFromFile(long engineHandle, String filename);

    /**
     * 通过Image对象获得公式识别结果
     * @param engineHandle npiEngine
     */
    public static native boolean npiExtractFromObject(long engineHandle, Image bitmap);

    /**
     * 获得图中所有公式线的数目.
     */
    public static native int npiGetLineCount(long engineHandle);

    /**
     * 获得指定线的点坐标.
     *
     * @param pathIndex 线的序号
     * @param xs 接收x坐标
     * @param ys 接收y坐标
     */
    public static native int npiGetLinePoints(long engineHandle, int pathIndex, double[] xs, double[] ys);

    /**
     * 获得指定线的点数目
     *
     * @param pathIndex 线的序号
     */
    public static native int npiGetLinePointsCount(long engineHandle, int pathIndex);
}
