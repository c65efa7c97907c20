/*
 * Turns a stylus button double-press broadcast into a callback that carries a mode number read
 * from global system settings. The constructor builds the receiver,
 * registerMatePencilDoubleClickListener registers it for the double-press action and stores the
 * callback, and unregister removes the registration. When constructed with a null context, neither
 * the receiver nor the context is stored, so both register and unregister do nothing.
 */
package com.huawei.hinote.edit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;

import com.huawei.hinote.common.utils.Logger;

/**
 * Mate pencil double click listener.
 *
 */
public class MatePencilDoubleClickListener {
    private static final String TAG = "MatePencilDoubleClickListener";
    /**
     * Created once by the constructor; createReceiver keeps an existing receiver.
     */
    private volatile BroadcastReceiver receiver = null;
    private OnMatePencilDoubleClick listener = null;
    private Context context;

    public MatePencilDoubleClickListener(Context context) {
        if (context == null) {
            Logger.logError(TAG, "context is null.");
            return;
        }
        this.context = context;
        // create receiver for mate pencil
        createReceiver();
    }

    private static int readDoubleClickMode(Context context) {
        if (context == null) {
            return 0;
        }
        // Reads the integer global setting double_click_switch_mode on each press, defaulting to 0
        // when unset or when the context is null.
        return Settings.Global.getInt(context.getContentResolver(),
                "double_click_switch_mode", 0);
    }

    private void createReceiver() {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The callback is stored after registerReceiver, so a broadcast arriving before
                // then is ignored here.
                if (listener == null) {
                    return;
                }
                listener.onDoubleClick(readDoubleClickMode(context));
            }
        };
    }

    /**
     * Unregister.
     */
    public void unregister() {
        if (context != null && receiver != null) {
            // Must follow a successful registration; Android's unregisterReceiver throws
            // IllegalArgumentException for a receiver that is not registered.
            context.unregisterReceiver(receiver);
        }
    }

    public void registerMatePencilDoubleClickListener(OnMatePencilDoubleClick listener) {
        if (context == null || receiver == null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.huawei.stylus.action.BUTTON_DOUBLE_PRESSED");
        context.registerReceiver(receiver, intentFilter);
        this.listener = listener;
    }

    /**
     * Mate pencil double click listener.

     */
    public interface OnMatePencilDoubleClick {
        /**
         * OnMatePencilDoubleClick.
         *
         * @param doubleClickMode double click mode
         */
        void onDoubleClick(int doubleClickMode);
    }
}
