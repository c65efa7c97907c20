/*
 * Turns one system broadcast action into a single pinch callback. The constructor builds the
 * receiver once, registerPenLightPinchListener registers it for that action and stores the
 * callback, and unregisterPinchReceiver removes it. With a null context no receiver is built, so
 * both register and unregister return at once. The callback is read each time a broadcast arrives;
 * if none is set, the broadcast is only logged.
 */
package com.huawei.hinote.edit.wavewheel.callback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.huawei.hinote.common.utils.Logger;

/**
 * 监听笔的捏合广播并通知回调
 *
 */
public class PenLightPinchListener {
    private volatile BroadcastReceiver receiver = null;
    private Context context;
    private PenLightPinchListener.OnPenLightPinch listener = null;

    public PenLightPinchListener(Context context) {
        if (context == null) {
            Logger.error("PenLightPinchListener", "context is null.");
            return;
        }
        this.context = context;
        createReceiver();
    }

    private void createReceiver() {
        // Keeps one receiver per instance.
        if (this.receiver != null) {
            return;
        }
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (listener == null) {
                    Logger.warn("PenLightPinchListener", "onReceive:mOnPenLightPinch is null");
                    return;
                }
                listener.onPinch();
            }
        };
    }

    /**
     * 注销广播
     *
     */
    public void unregisterPinchReceiver() {
        // Call this only after registration. Android's unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        if (context == null || this.receiver == null) {
            return;
        }
        context.unregisterReceiver(this.receiver);
    }

    /**
     * 注册广播
     *  @param listener 事件监听
     */
    public void registerPenLightPinchListener(PenLightPinchListener.OnPenLightPinch listener) {
        if (context == null || this.receiver == null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.huawei.stylus.show.wave.wheel.menu");
        context.registerReceiver(this.receiver, intentFilter);
        // The callback is stored after registerReceiver, so a broadcast arriving in between finds
        // no listener and is only logged.
        this.listener = listener;
    }

    public interface OnPenLightPinch {
        /**
         * 按住
         */
        void onPinch();
    }
}
