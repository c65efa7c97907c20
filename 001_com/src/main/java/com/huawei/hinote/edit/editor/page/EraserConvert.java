/*
 * Converts eraser pressure values to the stored quarter steps and to display labels, and runs a
 * one-time reset of the stored eraser pressure. getPressureLabel maps the same quarter bands to
 * string resources, with lower values labelled stronger. normalizeEraserData is gated on a stored
 * version number so the reset happens once.
 */
package com.huawei.hinote.edit.editor.page;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.sp.toolbar.GlobalEditToolBarSp;
import com.huawei.hinote.edit.R;

/**
 * EraserConvert 新橡皮转换处理类
 *
 */
public class EraserConvert {
    /**
     * Rounds down to a quarter step, e.g. 0.6 is stored as 0.5. Values below 0 or from 1.0 up land
     * in the last branch and store 1.0; NaN does too, because Float.compare orders NaN above every
     * number.
     */
    private void saveEraserPressure(float pressure) {
        if (Float.compare(pressure, 0.0f) >= 0 && Float.compare(pressure, 0.25f) < 0) {
            GlobalEditToolBarSp.getInstance().setEraserPressure(0.0f);
        } else if (Float.compare(pressure, 0.25f) >= 0 && Float.compare(pressure, 0.5f) < 0) {
            GlobalEditToolBarSp.getInstance().setEraserPressure(0.25f);
        } else if (Float.compare(pressure, 0.5f) >= 0 && Float.compare(pressure, 0.75f) < 0) {
            GlobalEditToolBarSp.getInstance().setEraserPressure(0.5f);
        } else if (Float.compare(pressure, 0.75f) >= 0 && Float.compare(pressure, 1.0f) < 0) {
            GlobalEditToolBarSp.getInstance().setEraserPressure(0.75f);
        } else {
            GlobalEditToolBarSp.getInstance().setEraserPressure(1.0f);
        }
    }

    /**
     * getPressureLabel    获取橡皮力度名称
     *
     * @param pressure 力度值
     *
     * @return label id
     */
    public int getPressureLabel(float pressure) {
        // The lowest band gets the strongest label. Negative values return -1, and NaN, ordered
        // above 1.0 by Float.compare, gets the weakest label.
        if (Float.compare(pressure, 0.0f) >= 0 && Float.compare(pressure, 0.25f) < 0) {
            return R.string.hinote_eraser_pressure_highest;//最强，
        } else if (Float.compare(pressure, 0.25f) >= 0 && Float.compare(pressure, 0.5f) < 0) {
            return R.string.hinote_eraser_pressure_high;//较强
        } else if (Float.compare(pressure, 0.5f) >= 0 && Float.compare(pressure, 0.75f) < 0) {
            return R.string.hinote_eraser_pressure_medium;//中
        } else if (Float.compare(pressure, 0.75f) >= 0 && Float.compare(pressure, 1.0f) < 0) {
            return R.string.hinote_eraser_pressure_low;//较弱
        } else if (Float.compare(pressure, 1.0f) >= 0) {
            return R.string.hinote_eraser_pressure_lowest;//最弱
        } else {
            return -1;
        }
    }

    /**
     * Version 0 triggers the reset to 0.5; the pressure is written before the version is raised to
     * 1, so the reset never repeats after it completes.
     */
    public void normalizeEraserData() {
        if (GlobalEditToolBarSp.getInstance().getEraserVersion() == 0) {
            Logger.logDebugFormatted("EraserConvert", "normalizeEraserHisData");
            saveEraserPressure(0.5f);
            GlobalEditToolBarSp.getInstance().setEraserVersion(1);
        }
    }

}
