package com.galnolia.nbi.local;

import android.content.Context;

public class LocalEngineNative {

    /**
     * Libraries load in dependency order, base runtimes first and the engine last. Reordering may
     * make a later load fail on an unresolved symbol.
     */
    private static void loadLibraries() {
        synchronized (LocalEngineNative.class) {
            System.loadLibrary("onnxruntime");
            System.loadLibrary("suniabase");
            System.loadLibrary("sjk");
            System.loadLibrary("SNHTREngine");
            System.loadLibrary("nbiengine");
        }
    }

    static {
        // Runs once when the class is first used. If any library is missing, this throws
        // UnsatisfiedLinkError and the class cannot be used.
        loadLibraries();
    }

    /**
     * 判断引擎句柄是否有效
     *
     * @return true: 有效；false：无效.
     */
    public static native boolean nbiEngineValid(long phandle);

    /**
     * 从授权文件进行验证.
     *
     * @param context           context.
     * @param authorizationFile 授权文件.
     * @return 是否验证成功.
     */
    public static native boolean nbiAuthorizeFromFile(Context context, String authorizationFile);

    /**
     * 创建引擎.
     *
     * @return 返回引擎句柄.
     */
    public static native long nbiCreateEngine();

    /**
     * 获取引擎的最后一个错误.
     *
     * @return 错误信息.
     */
    public static native String nbiGetLastErrorString();

    /**
     * 向引擎输入一个笔画.
     *
     * @param phandle  引擎的句柄.
     * @param arrayX   X 坐标数组.
     * @param arrayY   Y 坐标数组.
     * @param strokeId 笔画id.
     * @param mode     模式.
     * @return 添加结果.
     */
    public static native int nbiAddLine(long phandle, double[] arrayX, double[] arrayY, int strokeId, int mode);

    /**
     * 笔迹转化.
     *
     * @param phandle 引擎的句柄.
     * @return true:转化成功，false:转化失败.
     */
    public static native boolean nbiTransform(long phandle, long dataIn, long dataOut);

    /**
     * 指针笔迹转化.
     *
     * @param phandle 引擎的句柄.
     * @return true:转化成功，false:转化失败.
     */
    public static native boolean nbiTransformPointer(long phandle, long dataIn, long dataOut, long pointInfo);

    /**
     * 停止笔迹转化
     *
     * @param phandle 引擎的句柄.
     */
    public static native void nbiStopTransform(long phandle);

    /**
     * 清空所有笔迹数据
     *
     * @param phandle 引擎的句柄.
     * @return 是否成功
     */
    public static native boolean nbiClearPoints(long phandle);

    /**
     * The Params array is passed straight to native code; its length and meaning are not checked
     * here.
     */
    public static native boolean nbiSetParameters(long phandle, int[] Params);

    /**
     * 设置引擎数据回调.
     *
     * @param phandle          引擎的句柄.
     * @param localNAIListener 回调.
     */
    public static native boolean nbiSetCallback(long phandle, LocalNBIListener localNAIListener);


    /**
     * 是否输出笔迹轮廓数据
     */
    public static native boolean nbiSetOutlineOutput(long phandle, boolean output);

    /**
     * 是否输出坐标轴信息
     */
    public static native boolean nbiSetAxisOutput(long phandle, boolean output);

    /**
     * 销毁引擎
     *
     * @param phandle 引擎的句柄
     */
    public static native void nbiDestroyEngine(long phandle);


}
