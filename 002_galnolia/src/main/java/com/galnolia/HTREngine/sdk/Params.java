/*
 * Recognition options set before an editor is created from them. createInstance returns a new
 * native-backed ParamsNative object on each call. Calculation options sit behind
 * getCalculateParams rather than on this interface. The mode is a plain int, so it should come
 * from ERecognitionMode.getValue().
 */
package com.galnolia.HTREngine.sdk;

import com.galnolia.HTREngine.impl_native.ParamsNative;

public interface Params {


   static Params createInstance() {
        return new ParamsNative();
    }

    /**
     * 设置DataDir,用于识别模型加载
     * @param dataDir 对应目录
     */
    void setDataDir(String dataDir);

    /**
     * 设置识别模式
     *
     * @param mode {@link ERecognitionMode}
     */
    void setMode(int mode);

    /**
     * 获取当前模式
     */
    int getMode();

    /**
     * 设置配置名称
     *
     * @param configName 配置名称
     */
    void setConfigName(String configName);

    /**
     * 是否返回计算结果，false不返回
     */
    void setResultCalculate(boolean isResultCal);

    /**
     * 是否返回候选字列表
     */
    void setResultCandidate(boolean isCandidate);

    /**
     * Whether results carry coordinates; the partition form below is a separate switch.
     */
    void setResultCoordinate(boolean coordinate);

    void setResultPartitionCoordinate(boolean coordinate);

    void setResultSpanProcessed(boolean spanProcessed);

    void setWordSplitTimeLot(long timeLot);


    void setKeyValuesConfig(String keyValues);

    void setAssociateDataDir(String associationDataDir);

    void setResultAssociational(boolean associational);

    CalculateParams getCalculateParams();
}
