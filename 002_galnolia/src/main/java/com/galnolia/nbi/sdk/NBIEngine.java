/*
 * Abstract face of the beautify engine, with one concrete implementation returned by
 * createInstance. Callers start it with a context and certificate, register a LocalNBIListener to
 * receive results, set parameters and output switches, then submit strokes through either
 * doBeautifyTransform overload.
 */
package com.galnolia.nbi.sdk;

import android.content.Context;

import com.galnolia.common.bean.NAIResult;
import com.galnolia.nai.sdk.NAIPath;
import com.galnolia.nbi.local.LocalNBIListener;

import java.util.List;

public abstract class NBIEngine {

    private static final String TAG = "NBIEngine";

    /**
     * Builds a new NBIEngineNative on every call; NBIEngineManager calls this once and keeps the
     * result.
     */
    public static NBIEngine createInstance() {
        return new NBIEngineNative();
    }


    /**
     * <p>
     * 美化引擎摧毁方法
     * </p>
     *
     */
    public abstract void destroyBeatifyEngine();

    /**
     * Returns false on failure; getErrorInfo then supplies the message that NBIEngineManager
     * reports.
     */
    public abstract boolean start(Context context, String certifyContext);

    public abstract boolean isValidate();

    public abstract void stopBeautify();


    /**
     * 设置输出项，用于选择NAI引擎输出,axis版
     *
     * @param onOff 开关
     */
    public abstract boolean nbiSetAxisOutput(boolean onOff);

    /**
     * 设置输出项，用于选择NAI引擎输出,轮廓版
     *
     * @param onOff 开关
     */
    public abstract boolean nbiSetOutlineOutput(boolean onOff);


    /**
     *
     * 通过 naiResult 来美化
     * @param naiResult
     * @param transformType 1:美化
     */
    public abstract boolean doBeautifyTransform(NAIResult naiResult, long transformType, long param);


    /**
     * 使用List<NAIPath>美化
     * @param recognizePathList
     * @param transformType 1:美化
     */
    public abstract boolean doBeautifyTransform(List<NAIPath> recognizePathList, long transformType,long param);

    /**
     * 清除点
     */
    public abstract boolean clearPoints();

    public abstract boolean setCallback(LocalNBIListener callback);

    /**
     * 设置参数
     */
    public abstract boolean setParameters(int[] parameterInVector);

    /**
     * 获取错误信息
     */
    public abstract String getErrorInfo();


}
