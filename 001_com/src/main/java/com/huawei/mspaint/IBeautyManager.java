/*
 * Declares a contract for a handwriting-beautification engine. It offers two init overloads, a
 * readiness check, several setters for input and configuration, and startBeautifyingHandwriting,
 * which reports back through IBeautyPointsResultListener. It also declares cancel and release.
 */
package com.huawei.mspaint;

import android.app.Application;

import com.huawei.enginenativelib.model.Stroke;

import java.util.List;
import java.util.Map;

public interface IBeautyManager {
    void cancel();

    void init(Application application, String beautyAllJson, IInitListener initListener);

    void init(Application application, Map<String, Map<String, String>> services);

    boolean isBeautyEngineReady();

    void release();

    void savePoints(String points);

    void setConfidenceThreshold(float confidenceThreshold);

    void setCurrentHandNum(int currentHandNum);

    void setPatchZi(int status);

    void setPointData(List<Stroke> points);

    void setStylePath(int stylePath);

    /**
     * Unlike the int overload above, this overload returns a boolean.
     */
    boolean setStylePath(String stylePath, String radiusPath, String squarePath);

    void startBeautifyingHandwriting(String multipleLineSentence, IBeautyPointsResultListener beautyPointsResultListener);
}
