/*
 * Wraps a click listener and drops any click that arrives less than 1000 ms after the last
 * forwarded click. lastClickTime starts at 0, so the first click always passes.
 */
package com.huawei.hinote.noteshelf.listener;

import android.view.View;

/**
 * 功能： 单击事件过滤，1秒内的重复点击会被忽略
 *
 */
public class ClickListenerProxy implements View.OnClickListener {
    private static final long SINGLE_TAP_INTERVAL = 1000;

    private long lastClickTime = 0;

    private final View.OnClickListener listener;

    public ClickListenerProxy(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        long currentTime = System.currentTimeMillis();

        // 记录上次点击事件，如果上次点击事件与本次点击事件的间隔在1s以内，将下拦截点击事件
        if (currentTime - lastClickTime < SINGLE_TAP_INTERVAL) {
            return;
        }

        if (listener != null) {
            listener.onClick(view);
            // Stamped after the delegate returns, so a slow handler pushes the 1000 ms window
            // later.
            lastClickTime = System.currentTimeMillis();
        }
    }
}
