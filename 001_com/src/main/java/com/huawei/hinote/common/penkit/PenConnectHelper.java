/*
 * Reads device settings and system properties to decide whether a stylus or a lite stylus is
 * connected. Both methods return false for a null context and read an absent setting as 0.
 */
package com.huawei.hinote.common.penkit;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.hinote.common.utils.Logger;

/**
 * 笔接入帮助类
 *
 */
public class PenConnectHelper {
    private PenConnectHelper() {
    }

    /**
     * 判断笔是否接入
     *
     * @param context 传入的上下文，不能为null
     * @return blue pen是否接入
     */
    public static boolean isPenConnected(Context context) {
        if (context == null) {
            return false;
        }
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return false;
        }
        final String stateKeys = "huawei_bt_pencil_connection_state";
        final int bluePenConnected = 0;
        // Only a stored value of 2 counts as connected; 0 from an absent setting, and any other
        // value, give false.
        int bluePenConnectedState = Settings.Global.getInt(contentResolver, stateKeys, bluePenConnected);
        Logger.logDebugFormatted("PenConnectHelper", "bluePenConnectedState is {0}", bluePenConnectedState);
        return bluePenConnectedState == 2;
    }

    /**
     * 判断lite笔是否接入
     *
     * @param context 传入的上下文
     * @return 返回lite笔是否连接
     */
    public static boolean isLitePenConnected(Context context) {
        if (context == null) {
            return false;
        }
        final int defaultSetting = 0;
        final int intMaxValue = 1;
        boolean isAF63Available = SystemPropertiesEx.getBoolean("hw_sc.stylus.send_fix_freq_stylus", false);
        int isAF63EnableAlways = SystemPropertiesEx.getInt("hw_sc.stylus.send_fix_freq_stylus_always_on",
            defaultSetting);
        Logger.logInfoFormatted(
            "PenConnectHelper",
            "isLitePenConnected isAF63Available={0},isAF63EnableAlways={1}",
            isAF63Available,
            isAF63EnableAlways);
        // When the boolean property is true and the int property equals 1, the answer is true
        // without reading any setting.
        if (isAF63Available && isAF63EnableAlways == intMaxValue) {
            return true;
        }
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return false;
        }
        final int LiteConnected = 0;
        // Otherwise the global fix_freq_stylus_switch setting decides, read as 0 when absent, and
        // only 1 counts as connected.
        int liteConnectedState = Settings.Global.getInt(
            contentResolver,
            "fix_freq_stylus_switch",
            LiteConnected);
        Logger.logDebugFormatted("PenConnectHelper", "Lite pen connect state is {0}", liteConnectedState);
        return liteConnectedState == intMaxValue;
    }
}
