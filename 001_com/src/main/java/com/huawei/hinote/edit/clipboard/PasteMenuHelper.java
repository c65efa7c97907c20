/*
 * Shows a one-item paste popup near a touch point and runs a callback when it is tapped. show
 * stores the anchor and callback and replaces any popup this helper already shows. It inflates the
 * menu layout with a background chosen by E-ink mode, then places the popup from the event's raw
 * coordinates. A tap dismisses the popup and runs the callback only if the shared clipboard still
 * holds an item.
 */
package com.huawei.hinote.edit.clipboard;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.databinding.PasteMenuLayoutBinding;

public class PasteMenuHelper {
    private final Context context;
    private View anchorView;
    private PopupWindow popupWindow;
    private Runnable callback;

    public PasteMenuHelper(@NonNull Context context) {
        this.context = context;
    }

    private void dismissPopup() {
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
    }

    private void onMenuClicked(View view) {
        dismissPopup();
        runCallback();
    }

    private void runCallback() {
        // The board may have been cleared between showing the menu and the tap; in that case
        // nothing runs.
        if (ClipBoardManager.getInstance().isClipBoardEmpty()) {
            return;
        }
        if (this.callback != null) {
            this.callback.run();
        }
    }

    private void showPopupAt(PopupWindow popupWindow, MotionEvent event) {
        // 获取点击坐标
        float x = event.getRawX();
        float y = event.getRawY();

        // 默认偏移
        int offsetX = AppCommonUtils.getDimenPixelOffset(R.dimen.dimen_68dp);
        int offsetY = AppCommonUtils.getDimenPixelOffset(R.dimen.dimen_15dp);

        // 触摸区域尺寸非零时使用另一组偏移
        if (Float.compare(event.getToolMajor(), 0f) != 0) {
            offsetX = AppCommonUtils.getDimenPixelOffset(R.dimen.dimen_102dp);
            offsetY = AppCommonUtils.getDimenPixelOffset(R.dimen.dimen_0dp);
        }

        // 获取根视图位置
        int[] rootLocation = new int[2];
        this.anchorView.getRootView().getLocationOnScreen(rootLocation);

        // 计算相对于根视图的坐标
        int xInWindow = (int) x - rootLocation[0] - offsetX;
        // Example: rawX 500, a root left edge of 20 and a 136 px offset give x 344. The same steps
        // apply to y, using the root's top edge.
        int yInWindow = (int) y - rootLocation[1] - offsetY;

        // 判断锚点视图是否附着到有效窗口，若无效则不显示，否则显示PopupWindow
        if (this.anchorView.getWindowToken() != null) {
            // 以绝对坐标偏移，x和y就是根视图的坐标
            // gravity（Gravity.TOP | Gravity.START）
            popupWindow.showAtLocation(this.anchorView, Gravity.TOP | Gravity.START, xInWindow, yInWindow);
        }
    }

    /**
     * 显示粘贴菜单
     *
     * @param anchorView 放在那个view上面
     * @param event 事件
     * @param callback 回调
     */
    public void show(View anchorView, MotionEvent event, Runnable callback) {
        if (anchorView == null || event == null || callback == null) {
            Logger.logWarnWithTag("PasteMenuHelper", "showPasteMenu param invalid");
            return;
        }

        this.anchorView = anchorView;
        this.callback = callback;

        // A popup from an earlier show on this same helper is dismissed before the field is
        // overwritten.
        dismissPopup();
        this.popupWindow = new HiNotePopupWindow(this.context);

        LayoutInflater inflater = LayoutInflater.from(
            anchorView.getContext() != null ? anchorView.getContext() : context);
        PasteMenuLayoutBinding pasteMenuLayoutBinding = PasteMenuLayoutBinding.inflate(inflater);
        popupWindow.setContentView(pasteMenuLayoutBinding.getRoot());
        popupWindow.setOutsideTouchable(true);
        // With no popup background, the visible background is the one set on the layout root
        // below.
        popupWindow.setBackgroundDrawable(null);
        if (ScreenUtils.isEInkMode()) {
            pasteMenuLayoutBinding.pasteMenuLayout.setBackgroundResource(R.drawable.popup_image_menu_bg_hmw);
        } else {
            pasteMenuLayoutBinding.pasteMenuLayout.setBackgroundResource(R.drawable.popup_image_menu_bg);
        }

        showPopupAt(popupWindow, event);

        // The click listener is attached after showing. onMenuClicked then uses the callback
        // stored earlier in show.
        pasteMenuLayoutBinding.pasteText.setOnClickListener(this::onMenuClicked);
    }
}
