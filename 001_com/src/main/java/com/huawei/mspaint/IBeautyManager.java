package com.huawei.mspaint;

import android.app.Application;

import com.huawei.enginenativelib.model.Stroke;

import java.util.List;
import java.util.Map;

/**
 * Contract for the handwriting beautify engine; implementations are not shown here.
 */
public interface IBeautyManager {
    void cancel();

    void init(Application application, String str, IInitListener iInitListener);

    void init(Application application, Map<String, Map<String, String>> map);

    boolean isBeautyEngineReady();

    void release();

    void savePoints(String str);

    void setConfidenceThreshold(float f);

    void setCurrentHandNum(int i);

    void setPatchZi(int i);

    void setPointData(List<Stroke> list);

    void setStylePath(int i);

    boolean setStylePath(String str, String str2, String str3);

    /**
     * Results and progress arrive through the given listener.
     */
    void startBeautifyingHandwriting(String str, IBeautyPointsResultListener iBeautyPointsResultListener);
}
