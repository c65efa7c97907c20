/*
 * Shows a non-touchable tooltip popup beside a view while the pointer hovers over it.
 * onHoverChanged posts messages to a main-looper handler: entering schedules showPopWindow after
 * 250 ms, and leaving cancels anything pending and posts hidePopWindow. The popup and its binding
 * are created on the first show and then reused, and subclasses supply the text through
 * getTipText.
 */
package com.huawei.hinote.edit.view.hover;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.popup.CommonPopupWindow;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.databinding.ButtonTipLayoutBinding;

/**
 * 鼠标悬浮提示基类
 */
public abstract class HoverTips implements OnHoverChangedListener {
    private final View anchor;

    private final boolean centered;

    /**
     * Created lazily in showPopWindow together with tipBinding. Both stay null until the first
     * show, and hidePopWindow does nothing while the popup is null.
     */
    private CommonPopupWindow popupWindow;

    private ButtonTipLayoutBinding tipBinding;

    private View hoverView;

    /**
     * Message 1 shows the tip and message 2 hides it; both run on the main looper, so popup work
     * happens on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                showPopWindow();
            } else if (msg.what == 2) {
                hidePopWindow();
            }
        }
    };

    /**
     * @param anchor Anchored view
     * @param centered Whether to take the center
     */
    public HoverTips(@NonNull View anchor, boolean centered) {
        this.anchor = anchor;
        this.centered = centered;
    }

    private void hidePopWindow() {
        if (popupWindow != null) {
            if (!popupWindow.isShowing()) {
                Logger.logWarnWithTag("HoverTips", "hidePopWindow but not showing");
                return;
            }
            Logger.logDebugFormatted("HoverTips", "hidePopWindow");
            popupWindow.dismiss();
        }
    }

    /**
     * @return Action description text
     */
    protected abstract String getTipText();

    private void showPopWindow() {
        if (popupWindow == null) {
            tipBinding = ButtonTipLayoutBinding.inflate(LayoutInflater.from(anchor.getContext()));
            popupWindow = new CommonPopupWindow(tipBinding.getRoot(), ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
            popupWindow.setTouchable(false);
        }
        String tip = getTipText();
        // A null tip leaves the text from the previous show in place.
        if (tip != null) {
            tipBinding.tip.setText(tip);
        }
        Logger.logDebugFormatted("HoverTips", "showPopWindow");
        // The hovered view is preferred as the position reference while it is on screen; otherwise
        // the constructor's anchor is used.
        View v = (hoverView != null && hoverView.isShown()) ? hoverView : anchor;
        ViewUtils.showTipsWindow(v, popupWindow, centered);
    }

    /**
     * 悬浮状态变化回调
     */
    @Override
    public void onHoverChanged(View view, boolean onHover) {
        Logger.logDebugFormatted("HoverTips", "onHoverChanged {0},view={1}:{2}",
                onHover, view.getClass().getSimpleName(), String.valueOf(view.hashCode()));
        if (onHover) {
            hoverView = view;
            // Clearing pending messages first means a hover that ends within 250 ms cancels the
            // show, and repeated enters restart the delay instead of stacking shows.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(1, 250L);
        } else {
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessage(2);
        }
    }
}
