/*
 * Adds and removes views as separate windows through the Activity's WindowManager and reports when
 * slot views appear or disappear. The WindowManager is looked up lazily, and only for an Activity
 * that is neither finishing nor destroyed. Views added with addSlotView get an attach-state
 * listener that forwards attach to the watcher's onWindowShow and detach to onWindowHide, then
 * unregisters itself; pin views are added without it. Set the watcher before adding a slot view to
 * receive both events.
 */
package com.huawei.hinote.edit.editor.ink;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.Logger;

/**
 * InkEditorWindowManager
 */
public class InkEditorWindowManager {

    private static final String TAG = "InkEditorWindowManager";

    private final Context context;
    private WindowManager windowManager;
    /**
     * May be null, and attach and detach events are then dropped.
     */
    private FloatWindowWatcher floatWindowWatcher;

    /**
     * Shared by all slot views; because it unregisters on detach, each addSlotView registration
     * yields one show and one hide.
     */
    private final View.OnAttachStateChangeListener attachStateListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            Logger.logInfoFormatted(TAG, "onViewAttachedToWindow");
            if (floatWindowWatcher != null) {
                floatWindowWatcher.onWindowShow(v);
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            Logger.logInfoFormatted(TAG, "onViewDetachedFromWindow");
            if (floatWindowWatcher != null) {
                floatWindowWatcher.onWindowHide(v);
            }
            v.removeOnAttachStateChangeListener(attachStateListener);
        }
    };

    /**
     * InkEditorWindowManager
     *
     * @param context context
     */
    public InkEditorWindowManager(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Returns false and leaves the field unchanged when the context is not an Activity or the
     * Activity is finishing or destroyed; a found WindowManager is stored for later calls.
     */
    private boolean ensureWindowManager() {
        if (!(context instanceof Activity)) {
            Logger.logWarnWithTag(TAG, "context is not activity");
            return false;
        }

        Activity activity = ((Activity) context);
        if (activity.isDestroyed() || activity.isFinishing()) {
            Logger.logInfoFormatted(TAG, "activity is finishing or destroyed");
            return false;
        }

        Object windowService = context.getSystemService(Context.WINDOW_SERVICE);
        if (windowService instanceof WindowManager) {
            windowManager = ((WindowManager) windowService);
            return true;
        }
        return false;
    }

    /**
     * Returns true when the add must be skipped: null view or params, a view that already has a
     * parent, or no WindowManager available. Example: a second addSlotView for a view that is
     * still attached is skipped, so the listener is not registered twice.
     */
    private boolean canAddView(View tabView, WindowManager.LayoutParams params) {
        // 已经添加则不重复添加
        if (tabView == null || params == null) {
            Logger.logWarnWithTag(TAG, "param is null");
            return true;
        }
        if (tabView.getParent() != null) {
            Logger.logInfoFormatted(TAG, "view already has a parent");
            return true;
        }
        if (windowManager == null) {
            ensureWindowManager();
        }
        if (windowManager == null) {
            Logger.logWarnWithTag(TAG, "mWindowManager is null");
            return true;
        }
        return false;
    }

    /**
     * addPinView
     *
     * @param tabView tabView
     * @param params  params
     */
    public void addPinView(View tabView, WindowManager.LayoutParams params) {
        Logger.logInfoFormatted(TAG, "addPinView");
        if (canAddView(tabView, params)) {
            return;
        }

        windowManager.addView(tabView, params);
    }

    /**
     * addSlotView
     *
     * @param rootView rootView
     * @param params   params
     */
    public void addSlotView(View rootView, WindowManager.LayoutParams params) {
        Logger.logInfoFormatted(TAG, "addSlotView");
        if (canAddView(rootView, params)) {
            return;
        }

        // The listener is registered before addView so the attach callback is not missed.
        rootView.addOnAttachStateChangeListener(attachStateListener);
        windowManager.addView(rootView, params);
    }

    /**
     * removeView
     *
     * @param rootView rootView
     */
    public void removeView(View rootView) {
        Logger.logInfoFormatted(TAG, "removeView");
        if (rootView == null) {
            Logger.logWarnWithTag(TAG, "mWindowManager is null");
            return;
        }

        // A view with no parent is not attached to a window and is skipped.
        if (rootView.getParent() == null) {
            Logger.logWarnWithTag(TAG, "mWindowManager is null");
            return;
        }

        if (windowManager == null) {
            ensureWindowManager();
        }

        if (windowManager == null) {
            Logger.logWarnWithTag(TAG, "mWindowManager is null");
            return;
        }

        // Removal is immediate, so the detach callback and onWindowHide run within this call.
        windowManager.removeViewImmediate(rootView);
    }

    /**
     * FloatWindowWatcher
     */
    public interface FloatWindowWatcher {
        /**
         * onWindowShow
         *
         * @param rootView rootView
         */
        void onWindowShow(View rootView);

        /**
         * onWindowHide
         *
         * @param rootView rootView
         */
        void onWindowHide(View rootView);
    }

    public void setFloatWindowWatcher(FloatWindowWatcher watcher) {
        this.floatWindowWatcher = watcher;
    }
}
