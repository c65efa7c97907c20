/*
 * Shows a short-lived percentage toast for the editor scale and tracks whether the user has locked
 * scaling. The toast view is looked up lazily from the container's root view on the first
 * showToast, and its lock clicks flow back into the locked flag. Scale values arrive through
 * setUserScale or updateScale as whole percents; showToast displays them, skipping repeats unless
 * forced, and a main-thread handler hides the toast 2500 ms after the latest show. Calling
 * markHidePending before showToast delays that next show until after the pending layout pass.
 */
package com.huawei.hinote.edit.editor.pad.scale;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.LanguageUtils;

/**
 * 缩放锁定和显示缩放悬浮窗的管理控制类
 *
 */
public class ScaleLockManager {
    private static final String TAG = "ScaleLockManager";
    /**
     * Message code for the delayed hide; the handler ignores every other code.
     */
    private static final int WHAT_HIDE = 0x0001;
    /**
     * Time in milliseconds the toast stays up after the most recent show.
     */
    private static final int HIDE_DELAY = 2500;

    @NonNull
    private final FrameLayout container;
    /**
     * Bound to the main looper so the delayed hide changes the view on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case WHAT_HIDE: {
                    hideToast();
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

    private boolean locked = false;

    /**
     * Scale as a rounded percent, e.g. 1.234 becomes 123; shownScale holds the last value actually
     * displayed so an unchanged value is not shown again.
     */
    private int userScale = 100;
    private int shownScale = 100;

    private ScaleLockView lockView;

    private boolean hidePending;

    public ScaleLockManager(@NonNull FrameLayout container) {
        this.container = container;
    }

    /**
     * Stores the toggle state reported by ScaleLockView, then makes a non-forced show, which only
     * redisplays when the percent changed since the last show.
     */
    private void onLockClick(boolean isUnlocked) {
        Logger.logInfoFormatted(TAG, "onLockClick {0}", isUnlocked);
        this.locked = isUnlocked;
        showToast(false);
    }

    /**
     * Clearing every pending message first restarts the countdown: shown at 0 ms and again at 2000
     * ms, the toast hides at 4500 ms rather than 2500 ms.
     */
    private void scheduleHide() {
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(WHAT_HIDE, HIDE_DELAY);
    }

    private void showScaleToast(boolean isForced) {
        if (!isForced && (userScale == shownScale)) {
            return;
        }
        lockView.setText(formatScaleText(userScale));
        lockView.setVisibility(View.VISIBLE);
        // The baseline moves only when the toast is really shown, so a skipped call keeps
        // comparing against the last displayed value.
        shownScale = userScale;
        scheduleHide();
        Logger.logInfoFormatted(TAG, "showScaleToast userScale={0}", (lockView.getText()));
    }

    @NonNull
    private String formatScaleText(int userScaleParam) {
        return LanguageUtils.formatPercent(userScaleParam) + " ";
    }

    private void showToastIfChanged() {
        // 视图布局完成后再显示浮窗，缩放值未变化时不显示
        showScaleToast(false);
    }

    /**
     * 隐藏toast
     */
    public void hideToast() {
        // INVISIBLE keeps the toast's layout space; isToastVisible treats only VISIBLE as showing.
        if (lockView != null && lockView.getVisibility() != View.INVISIBLE) {
            lockView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 判断toast是否在显示中
     *
     * @return true if shown, otherwise false
     */
    public boolean isToastVisible() {
        return (lockView != null) && (lockView.getVisibility() == View.VISIBLE);
    }

    /**
     * 判断toast是否被锁定
     *
     * @return true if locked, otherwise false
     */
    public boolean isLocked() {
        return locked;
    }

    /**
     * 标记下次显示时等待视图布局完成后再执行
     */
    public void markHidePending() {
        hidePending = true;
    }

    /**
     * 设置toast的锁状态
     *
     * @param locked 是否锁定
     */
    public void setLocked(boolean locked) {
        Logger.logInfoFormatted(TAG, "setLocked {0}", locked);
        this.locked = locked;
        if (lockView != null) {
            lockView.setLocked(locked);
        }
    }

    /**
     * Notify lock view to update scale percent
     *
     * @param editScale scaling scale
     */
    public void setUserScale(float editScale) {
        // Only refreshes the text; shownScale is left alone, so a later non-forced show still sees
        // the change and displays it.
        userScale = Math.round(100 * editScale);
        if (lockView != null) {
            lockView.setText(formatScaleText(userScale));
        }
    }

    /**
     * 更新视图上的缩放使用，并触发视图显示
     *
     * @param editScale 缩放比例
     */
    public void updateScale(float editScale) {
        setUserScale(editScale);
        showToast(true);
    }

    /**
     * 显示toast
     *
     * @param isForced 是否忽略显示条件执行显示逻辑
     */
    public void showToast(boolean isForced) {
        // 懒加载toast
        if (lockView == null) {
            // The lock view must already be in the container's root view hierarchy at the first
            // call; the click listener is attached only this once.
            lockView = container.getRootView().findViewById(R.id.scale_lock_view);
            lockView.setScaleLockListener(this::onLockClick);
        }
        // The flag is one-shot: the show is posted to the view's queue so it runs after the
        // current layout, and that deferred show ignores isForced.
        if (hidePending) {
            hidePending = false;
            lockView.post(this::showToastIfChanged);
        } else {
            showScaleToast(isForced);
        }
    }
}
