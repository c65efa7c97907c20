/*
 * Measures the soft keyboard's height with a transparent popup that is zero pixels wide and full
 * height, and reports it to a KeyboardHeightObserver. The popup needs an input method and resizes
 * with the keyboard. Each global layout of its content view compares the popup's visible frame
 * with the screen height, subtracts the status and navigation bars, and passes the result on. The
 * caller constructs the provider, sets an observer, and calls show() once the activity's content
 * view is attached. It calls release() when done.
 */
package com.huawei.hinote.edit.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.Utils;
import com.huawei.hinote.common.utils.resource.NavigationBarUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;

/**
 * 打开键盘时，获取键盘高度<br>
 */
public class KeyboardHeightProvider extends PopupWindow {
    private static final String TAG = "KeyboardHeightProvider";

    private final View backgroundView;

    private KeyboardHeightObserver heightObserver;

    private final Activity activity;

    private final View anchorView;

    /**
     * Last computed keyboard height in pixels. It is reset to 0 on every pass, so a frame that
     * matches the screen reports 0.
     */
    private int softInputHeight = 0;

    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        this.activity = activity;

        backgroundView = new View(activity);
        backgroundView.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
        setContentView(backgroundView);
        anchorView = activity.findViewById(android.R.id.content);

        // The popup needs an input method and resizes with it. When the keyboard opens, the
        // popup's window shrinks, and that change is what the layout listener measures.
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Zero width keeps the popup invisible and out of the way of touches. Matching the
        // parent's height makes its frame span the space the keyboard leaves.
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // The listener is kept in a field so release() can remove the same instance.
        globalLayoutListener = this::handleGlobalLayout;
        backgroundView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * Worked example: with a screen height of 2340, popupRect top 80 and bottom 1400, the popup
     * height is 1320. That differs from 2340, so the status bar height (say 80) is subtracted
     * because top is not 0. With no navigation bar counted, the keyboard height is 2340 - 1320 -
     * 80 = 940.
     */
    private void computeSoftInputHeight() {

        Rect popupRect = new Rect();
        backgroundView.getWindowVisibleDisplayFrame(popupRect);

        int screenHeight = NavigationBarUtils.getScreenHeight(activity);
        Logger.logDebugFormatted(TAG, "screenHeight is {0}", screenHeight);

        // In landscape with extended display insets, the left inset is added to the screen height
        // before the comparison.
        if (ScreenUtils.isLandscape(activity) && ScreenUtils.hasExtDisplayInsets()) {
            Rect rect = ScreenUtils.getExtDisplaySafeInsets();
            if (rect != null) {
                screenHeight += rect.left;
            }
        }

        softInputHeight = 0;
        Logger.logDebugFormatted(TAG, "popupRect.bottom is {0},popupRect.top is {1}", popupRect.bottom,
                popupRect.top);
        int popupHeight = popupRect.bottom - popupRect.top;
        // When the visible frame equals the screen height, the height stays 0.
        if (screenHeight != popupHeight) {
            int statusBarHeight = 0;
            int navigationBarHeight = 0;
            // 横屏且非平板时不扣除导航栏高度
            boolean ignoreNavigationBar = ScreenUtils.isLandscape(activity)
                    && !(ScreenUtils.isLandscape(activity) && Utils.isTablet());
            if (!ignoreNavigationBar && NavigationBarUtils.isNavigationBarShowing(activity)) {
                navigationBarHeight = NavigationBarUtils.getNavigationBarHeight(activity);
            }
            if (popupRect.top != 0) {
                statusBarHeight = NavigationBarUtils.getStatusBarHeight(activity);
            }

            softInputHeight = screenHeight - popupHeight - statusBarHeight - navigationBarHeight;
        }
        Logger.logDebugFormatted(TAG, "mSoftInputHeight is {0}", softInputHeight);
        // The observer is notified on every pass, even when the height has not changed.
        notifyKeyboardHeightChanged(softInputHeight);
    }

    /**
     * Runs on every global layout of the popup's content view, so the height is recomputed and
     * reported each time.
     */
    private void handleGlobalLayout() {
        if (backgroundView != null) {
            Logger.logDebugFormatted(TAG, "onGlobalLayout");
            computeSoftInputHeight();
        }
    }

    private void notifyKeyboardHeightChanged(int height) {
        if (null != heightObserver) {
            Logger.logInfoFormatted(TAG, "notifyKeyboardHeightChanged is {0}", height);
            heightObserver.onKeyboardHeightChanged(height);
        }
    }

    private void showPopup() {
        try {
            // Shown at y = 100 with no gravity. Only the popup's window resize matters, not where
            // it sits.
            showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 100);
        } catch (WindowManager.BadTokenException e) {
            // Showing throws BadTokenException when the activity's window token is no longer
            // valid. The error is logged and the popup stays hidden.
            Logger.logWarnWithTag(TAG, "popup will not show cause activity is dead.");
        }
    }

    /**
     * 移除监听并关闭弹窗
     */
    public void release() {
        // The observer is cleared first, so a layout pass triggered while dismissing sends no
        // callback.
        heightObserver = null;
        backgroundView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        dismiss();
    }

    public void setHeightObserver(KeyboardHeightObserver observer) {
        this.heightObserver = observer;
    }

    /**
     * 打开键盘时，获取键盘高度
     */
    public void show() {
        // Returns when already showing, or when the anchor has no window token yet, because
        // showing a popup needs an attached window.
        if (isShowing() || anchorView.getWindowToken() == null) {
            return;
        }
        setBackgroundDrawable(new ColorDrawable(0));
        showPopup();
    }
}
