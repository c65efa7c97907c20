/*
 * Adds and removes the single message window through the activity's WindowManager, holding the
 * current MessageInflater as shared state. addMessageView refuses while a view is showing, and
 * removeMessageView drops the held inflater on every path, returning true only after handing a
 * shown view to removeViewImmediate. MessageDisplayImpl uses these results to decide whether to
 * start timers and whether to fire dismiss callbacks.
 */
package com.huawei.agconnect.appmessaging.display;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.huawei.agconnect.appmessaging.display.inflater.MessageInflater;
import com.huawei.agconnect.appmessaging.display.layout.HAMFrameLayout;
import com.huawei.agconnect.appmessaging.internal.util.DeviceDisplayUtils;
import com.huawei.agconnect.common.api.Logger;

public class MessageWindowManager {

    private static final MessageWindowManager INSTANCE = new MessageWindowManager();

    private MessageInflater windowView;

    private MessageWindowManager() {
    }

    /**
     * 获取MessageWindowManager对象, 接口和类成员都是非静态的，必须单例使用
     *
     * @return MessageWindowManager
     */
    public static MessageWindowManager getInstance() {
        return INSTANCE;
    }

    /**
     * get window manager
     *
     * @param activity
     * @return WindowManager
     */
    private WindowManager getWindowManager(Activity activity) {
        return (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Showing means View.isShown holds, that is the view is attached and visible; an inflater
     * whose view was never added or was detached reads as not showing.
     */
    private boolean isShowing() {
        return windowView != null && windowView.getView().isShown();
    }

    boolean removeMessageView(Activity activity) {
        // The stale inflater is dropped and false tells the caller nothing was dismissed, so no
        // dismiss callback fires.
        if (activity == null || !isShowing()) {
            windowView = null;
            return false;
        }
        if (getWindowManager(activity) == null || windowView == null) {
            windowView = null;
            return false;
        }
        // A removal error is logged and swallowed; the view is still treated as removed and true
        // is returned.
        try {
            getWindowManager(activity).removeViewImmediate(windowView.getView());
            Logger.i("DisplayManager", "removed message view");
        } catch (Exception e) {
            Logger.i("DisplayManager", "removed message view error");
        }

        windowView = null;
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    boolean addMessageView(MessageInflater inflater, Activity activity) {
        if (isShowing()) {
            Logger.i("DisplayManager", "some messaging has been showing");
            return false;
        }
        // windowView is set before the finishing and addView checks; after either failure its view
        // is not shown, so isShowing reads false and the next add is not blocked.
        windowView = inflater;
        WindowManager windowManager = getWindowManager(activity);
        HAMFrameLayout hamFrameLayout = (HAMFrameLayout) windowView.getView();
        WindowManager.LayoutParams layoutParams = createLayoutParams(windowView);
        if (activity.isFinishing()) {
            Logger.i("DisplayManager", "the current activity is finishing, ignore show msg");
            return false;
        }
        if (windowManager != null) {
            try {
                // addView can throw BadTokenException when the activity's window token is no
                // longer valid; returning false means the caller starts no timers.
                windowManager.addView(hamFrameLayout, layoutParams);
                Logger.i("DisplayManager", "added message view");
            } catch (Exception e) {
                Logger.e("DisplayManager", "BadTokenException when add view" + e.getMessage());
                return false;
            }
        }
        return true;
    }

    private WindowManager.LayoutParams createLayoutParams(MessageInflater inflater) {
        LayoutConfig layoutConfig = inflater.getLayoutConfig();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(layoutConfig.getWidth(),
                layoutConfig.getHeight(), layoutConfig.getType(), layoutConfig.getFlags(),
                PixelFormat.TRANSLUCENT);

        // Top-gravity windows, which banners use, are offset 64 px in landscape and 128 px in
        // portrait, bottom-gravity windows 64 px, and centered windows not at all.
        if (layoutConfig.getGravity() == Gravity.TOP) {
            if (DeviceDisplayUtils.isSystemLandscape()) {
                params.y = 64;
            } else {
                params.y = 128;
            }
        }

        if (layoutConfig.getGravity() == Gravity.BOTTOM) {
            params.y = 64;
        }

        // dimAmount takes effect only if the config's flags include FLAG_DIM_BEHIND;
        // windowAnimations 0 turns window animations off.
        params.dimAmount = 0.3f;
        params.gravity = layoutConfig.getGravity();
        params.windowAnimations = 0;
        return params;
    }

    /**
     * MessageDisplayImpl compares this context with a destroyed activity; it is null when nothing
     * is showing.
     */
    public Context getMessageContext() {
        if (isShowing()) {
            return windowView.getView().getContext();
        }
        return null;
    }
}
