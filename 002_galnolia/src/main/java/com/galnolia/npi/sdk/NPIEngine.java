/*
 * Defines the formula-recognition engine API. A caller creates an engine, feeds it an image as
 * bytes, a file path or an Image object, and reads the recognized lines back as point paths. When
 * finished, the caller destroys the engine. createInstance is the only factory shown, and it
 * always returns an NPIEngineNative.
 */
package com.galnolia.npi.sdk;

import android.content.Context;
import android.media.Image;

import com.galnolia.HTREngine.sdk.RecognizePath;

import java.util.List;

/**
 * npi engine 引擎
 *
 */
public abstract class NPIEngine {
    private static final String TAG = "NPIEngine";

    /**
     * 用于创建实例对象
     */
    public static NPIEngine createInstance(Context context) {
        NPIEngine engine = null;

        // The context is handed to the implementation so it can keep the application context; no
        // other implementation is chosen here.
        engine = new NPIEngineNative(context);

        return engine;
    }

    /**
     * 获得公式识别的结果
     */
    public abstract List<RecognizePath> getNpiTransformResult();

    /**
     * 获得npi引擎
     * @return npi engine的句柄.
     */
    public abstract long npiCreateEngine();

    /**
     * 用于关闭npi引擎，释放资源
     */
    public abstract boolean npiDestroyEngine();

    /**
     * 检查NPI引擎是否有效
     */
    public abstract boolean npiEngineValid();

    /**
     * 通过数据获得公式识别结果
     * @param imageSrc  图片数据
     */
    public abstract boolean npiExtractFromData(byte[] imageSrc);

    /**
     * 通过文件名字获得公式识别结果，同时也适合传递路径形式进行识别
     */
    public abstract boolean npiExtractFromFile(String filename);

    /**
     * 通过Image对象获得公式识别结果
     */
    public abstract boolean npiExtractFromObject(Image bitmap);

    /**
     * 获得公式线数目
     */
    public abstract int npiGetLineCount();

    /**
     * 获得指定线的坐标点
     */
    public abstract int npiGetLinePoints(int pathIndex, double[] xs, double[] ys);

    /**
     * 获得指定线的点数目
     */
    public abstract int npiGetLinePointsCount(int pathIndex);

}
