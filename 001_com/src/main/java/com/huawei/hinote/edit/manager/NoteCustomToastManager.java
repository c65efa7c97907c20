/*
 * Shows one custom toast view at a time at the bottom center of a given FrameLayout and removes it
 * 2000 ms after the last show request. A single shared instance keeps the current view and its
 * text; a main-looper Handler delivers the dismiss message. showWithContent stores the text and
 * calls showToast, which moves the toast into the requested container by recreating it there,
 * makes it visible and restarts the timer. dismiss and removeToastFrom detach the view and clear
 * the reference, so the next show builds a fresh view.
 */
package com.huawei.hinote.edit.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.view.NoteCustomToastView;

/**
 * 自定义提示信息管理类
 */
public class NoteCustomToastManager {
    /**
     * 超时 2S 后销毁
     */
    private static final int DELAY_TIME = 2000;
    /**
     * Message code for the delayed dismiss; handleDismissMessage ignores any other code.
     */
    private static final int DISMISS_MESSAGE = 1;
    private static volatile NoteCustomToastManager instance;
    private static final Object lock = new Object();
    /**
     * Bound to the main looper, so the delayed dismiss and its view removal run on the UI thread
     * whatever thread scheduled them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            handleDismissMessage(msg);
        }
    };
    private NoteCustomToastView toastView;
    // toast 提示内容
    private String contentText = "";

    /**
     * Double-checked locking over the volatile field so only one instance is created even under
     * concurrent first calls.
     */
    public static NoteCustomToastManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new NoteCustomToastManager();
                }
            }
        }
        return instance;
    }

    /**
     * handler消息处理
     *
     * @param msg handler信息
     */
    private void handleDismissMessage(Message msg) {
        if (msg != null && msg.what == DISMISS_MESSAGE) {
            dismiss();
        }
    }

    /**
     * The back-to-edit flag is set only here, so an existing toast reused by showToast keeps the
     * flag it was created with.
     */
    private void addToastView(Context context, FrameLayout contentView, boolean isFromBack) {
        toastView = new NoteCustomToastView(context);
        toastView.setBackToEditStage(isFromBack);
        FrameLayout.LayoutParams toastParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        toastParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        toastParams.bottomMargin = (int) context.getResources()
                .getDimension(R.dimen.dimen_64dp);
        contentView.addView(toastView, toastParams);
    }

    private void removeToastView(NoteCustomToastView toastView) {
        if (toastView == null) {
            return;
        }
        ViewParent parent = toastView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(toastView);
        }
    }

    /**
     * Clearing everything before posting means each new show restarts the full 2000 ms, rather
     * than letting an earlier timer cut the new toast short.
     */
    private void scheduleAutoDismiss() {
        // 清除所有待处理的消息
        handler.removeCallbacksAndMessages(null);
        // 延时2S销毁
        handler.sendEmptyMessageDelayed(DISMISS_MESSAGE, DELAY_TIME);
    }

    private void showToast(Context context, FrameLayout contentView, boolean isFromBack) {
        if (context == null || contentView == null) {
            Logger.logWarnWithTag("NoteToastManager", "context or contentView is null");
            return;
        }
        // A toast attached to a different container is discarded so it is recreated inside the
        // requested one.
        if (toastView != null && toastView.getParent() != contentView) {
            removeToastView(toastView);
            toastView = null;
        }
        // A new view receives the stored text here; an existing view already had it set in
        // showWithContent.
        if (toastView == null) {
            addToastView(context, contentView, isFromBack);
            toastView.setContentText(contentText);
        }
        if (toastView.getVisibility() != View.VISIBLE) {
            toastView.setVisibility(View.VISIBLE);
        }
        scheduleAutoDismiss();
    }

    /**
     * destroy
     */
    public void dismiss() {
        // Also reached from the handler when the delay ends; calling it with no toast does
        // nothing.
        if (toastView != null) {
            removeToastView(toastView);
            toastView = null;
        }
    }

    /**
     * remove
     *
     * @param view view
     */
    public void removeToastFrom(FrameLayout view) {
        // Removes the toast only when it sits in the given layout; a toast shown elsewhere is
        // kept.
        if (toastView == null || view == null) {
            return;
        }
        if (toastView.getParent() == view) {
            view.removeView(toastView);
            toastView = null;
        }
    }

    /**
     * 判断Toast是否被加在该父布局里
     *
     * @param parent parent
     * @return 判断结果
     */
    public boolean isShowingIn(FrameLayout parent) {
        return parent != null && toastView != null && toastView.getParent() == parent;
    }

    /**
     * 设置要展示的text
     *
     * @param contentView       content展示的位置
     * @param contentText       直接展示的文字
     * @param isBackToEditStage 是否返回编辑状态
     */
    public void showWithContent(FrameLayout contentView, String contentText, boolean isBackToEditStage) {
        if (contentView == null) {
            Logger.logWarnWithTag("NoteToastManager", "contentView is null.");
            return;
        }
        // The text is stored first so that a toast recreated inside showToast also shows it.
        this.contentText = contentText;
        if (toastView != null) {
            toastView.setContentText(contentText);
        }
        showToast(contentView.getContext(), contentView, isBackToEditStage);
    }
}
