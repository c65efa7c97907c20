/*
 * Toggles frame comparison on e-ink displays by calling the static setNeedCompareFrame(boolean) of
 * android.eink.EPDCDevice through reflection. It returns at once unless ScreenUtils reports e-ink
 * mode, and any reflection failure is only logged.
 */
package com.huawei.hinote.edit.utils;

import android.annotation.SuppressLint;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ScreenUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 墨水屏类型 eink
 *
 */
public final class RefreshUtils {
    private RefreshUtils() {

    }

    /**
     * 墨水屏特殊方法
     * 设置画面局部刷新:
     *
     * @param enable 开关
     */
    public static void enableCompareFrame(boolean enable) {
        if (!ScreenUtils.isEInkMode()) {
            return;
        }
        // Use reflection
        try {
            Logger.logInfoFormatted("RefreshUtils", "enableCompareFrame {0}", enable);
            // The class is looked up by name at run time, so a device without it raises
            // ClassNotFoundException, which is caught below.
            @SuppressLint("PrivateApi") Class<?> cls = Class.forName("android.eink.EPDCDevice");
            Method method = cls.getDeclaredMethod("setNeedCompareFrame", boolean.class);
            method.invoke(null, enable);
        } catch (ClassNotFoundException | IllegalAccessException | NoSuchMethodException e) {
            Logger.logError("RefreshUtils", "setNeedCompareFrame error");
        } catch (InvocationTargetException ite) {
            Logger.logError("RefreshUtils", "setNeedCompareFrame error");
        }
    }
}
