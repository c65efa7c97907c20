/*
 * Callback that receives a stroke list, two integers and a flag, plus progress values as a long.
 */
package com.huawei.mspaint;

import com.huawei.enginenativelib.model.Stroke;

import java.util.List;

public interface IBeautyPointsResultListener {
    void onBeautyPointsResult(List<Stroke> list, int i, int i2, boolean isBeauty);

    void onBeautyProgress(long current);
}
