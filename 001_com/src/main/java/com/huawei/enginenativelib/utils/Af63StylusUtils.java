/*
 * Decides whether the fixed-frequency stylus mode should be on, using two global settings. The
 * mode is on when its switch is set and the Bluetooth pencil is not connected. Callers can
 * register one ContentObserver on both settings, so a change to either one lets them evaluate the
 * state again. Af63Listener is the callback shape for handing that boolean result on.
 */
package com.huawei.enginenativelib.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.provider.Settings;
import android.util.Log;

public class Af63StylusUtils {
    public static final float DEFAULT_NONPRESSURE_PRESSURE_SENSITIVITY = 0f;
    public static final float DEFAULT_PRESSURE_SENSITIVITY = 100f;
    public static final float DEFAULT_NONPRESSURE_SPEED_SENSITIVITY = 100f;
    public static final float DEFAULT_SPEED_SENSITIVITY = 1f;
    public static final int DEFAULT_AF63R_PRESSURE_VALUE = 0;
    public static final int DEFAULT_AF63R_SPEED_VALUE = 100;
    public static final String GLOBAL_AF63R_STYLUS = "fix_freq_stylus_switch";
    public static final String GLOBAL_BT_PENCIL_CONNECTION =
            "huawei_bt_pencil_connection_state";

    public interface Af63Listener {
        void updateAf63Status(boolean needEnableAf63);
    }

    /**
     * Returns false for a null context rather than throwing.
     */
    public static boolean loadAf63StylusState(Context context) {
        if (context == null) {
            return false;
        }
        // A missing setting reads as 0, and any value other than exactly 1 counts as switched off.
        boolean isSwitchOn = Settings.Global.getInt(context.getContentResolver(),
                GLOBAL_AF63R_STYLUS, 0) == 1;
        // Only the exact value 2 counts as connected. For example, 1 reads as not connected.
        boolean isConnected = Settings.Global.getInt(context.getContentResolver(),
                GLOBAL_BT_PENCIL_CONNECTION, 0) == 2;
        Log.i("AF63StylusUtils", "isSwitchOn = " + isSwitchOn
                + "; isConnected = " + isConnected);
        // Switch on and pencil not connected gives true. Every other combination gives false.
        return isSwitchOn && !isConnected;
    }

    /**
     * registerAF63Observer
     *
     * @param context      context
     * @param contentObserver contentObserver
     */
    public static void registerAf63Observer(Context context, ContentObserver contentObserver) {
        if (context == null || contentObserver == null) {
            Log.w("AF63StylusUtils", "registerAF63Observer error");
        } else {
            // notifyForDescendants is false, so only the exact setting URI is watched. The same
            // observer receives changes from both settings.
            context.getContentResolver().registerContentObserver(
                    Settings.Global.getUriFor(GLOBAL_AF63R_STYLUS),
                    false, contentObserver);
            context.getContentResolver().registerContentObserver(
                    Settings.Global.getUriFor(GLOBAL_BT_PENCIL_CONNECTION),
                    false, contentObserver);
        }
    }

    /**
     * unregisterAF63Observer
     *
     * @param context      context
     * @param contentObserver contentObserver
     */
    public static void unregisterAf63Observer(Context context, ContentObserver contentObserver) {
        if (context != null && contentObserver != null) {
            // A single unregister call detaches the observer from both URIs it was registered on.
            context.getContentResolver().unregisterContentObserver(contentObserver);
        } else {
            Log.w("AF63StylusUtils", "unregisterContentObserver error");
        }
    }
}
