/*
 * Shows a floating text menu of cut, copy, edit, delete and more above an anchor view, and
 * forwards each tap to a NoteOperateCallBack. The first show builds the popup and binding, asks
 * EditViewMorePopupWindowHelper how many items fit, hides the rest behind the more button and
 * wires the listeners. Every show then centres the popup above the anchor, and the size measured
 * there is cached for updatePosition. Each action closes the popup before calling the callback, so
 * with no callback set a tap only closes the menu.
 */
package com.huawei.hinote.text;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.databinding.TextPopupMenuLayoutBinding;
import com.huawei.hinote.edit.note.NoteOperateCallBack;
import com.huawei.hinote.edit.view.EditViewMorePopupWindow;
import com.huawei.hinote.edit.view.helper.EditViewMorePopupWindowHelper;

/**
 * 文字编辑工具的管理类
 *
 */
public class TextPopupMenuHandler {
    private static final String TAG = "TextPopupMenuHandler";

    private HiNotePopupWindow popupWindow;

    private TextPopupMenuLayoutBinding menuBinding;

    /**
     * Stays -1 until the first show stores the helper's count; -1 makes updateMenuVisibility hide
     * nothing.
     */
    private int maxMenuNum = -1;

    private NoteOperateCallBack operateCallback;

    private EditViewMorePopupWindowHelper moreWindowHelper;

    /**
     * This order decides what is hidden first: only the first maxMenuNum items stay visible.
     */
    private View[] menuItemViews;

    /**
     * Set by showPopupAt from the measured root and reused by updatePosition.
     */
    private int popupWidth;

    private int popupHeight;

    private void onCopyClick(View view) {
        copyText();
    }

    private void onCutClick(View view) {
        cutText();
    }

    private void onDeleteClick(View view) {
        deleteText();
    }

    private void onEditClick(View view) {
        editText();
    }

    /**
     * The callback runs after the popup is already closed; cut, delete and edit keep the same
     * order.
     */
    private void copyText() {
        dismissPopup();
        if (operateCallback != null) {
            operateCallback.onCopy();
        }
    }

    private void cutText() {
        dismissPopup();
        if (operateCallback != null) {
            operateCallback.onCut();
        }
    }

    private void deleteText() {
        dismissPopup();
        if (operateCallback != null) {
            operateCallback.onDelete();
        }
    }

    private void editText() {
        dismissPopup();
        if (operateCallback != null) {
            operateCallback.onEdit();
        }
    }

    /**
     * Each tap builds a fresh more window from maxMenuNum; its item taps come back through
     * onMoreItemClick.
     */
    private void setupMoreButton() {
        menuBinding.textMore.setOnClickListener(v -> {
            EditViewMorePopupWindow moreWindow = new EditViewMorePopupWindow(
                menuBinding.textMore.getContext(),
                1,
                maxMenuNum,
                false,
                new EditViewMorePopupWindow.EditViewField());
            moreWindow.setOnClickListener(viewId -> onMoreItemClick(moreWindow, viewId));
            moreWindow.setTextMorePopupWindowListener();
            moreWindow.showAsDropDown(v);
        });
    }

    /**
     * The dispatched action closes the main popup, then the more window is closed as well.
     */
    private void onMoreItemClick(EditViewMorePopupWindow moreWindow, View viewId) {
        dispatchMenuClick(viewId);
        moreWindow.dismiss();
    }

    private void dispatchMenuClick(View view) {
        switch (view.getId()) {
            case R.id.text_copy:
                copyText();
                break;
            case R.id.text_cut:
                cutText();
                break;
            case R.id.text_delete:
                deleteText();
                break;
            case R.id.text_edit:
                editText();
                break;
            default:
                break;
        }
    }

    /**
     * Example: an anchor visible rect from x 100 to 300 with top 500 and a 120x60 popup give x =
     * 200 - 60 = 140 and y = 500 - 60 = 440, which centres the popup with its bottom edge on the
     * anchor's top.
     */
    private void showPopupAt(View anchor, HiNotePopupWindow popup) {
        if (anchor == null || popup == null) {
            Logger.logWarnWithTag(TAG, "anchor or popupWindow is null");
            return;
        }
        popupHeight = menuBinding.getRoot().getMeasuredHeight();
        popupWidth = menuBinding.getRoot().getMeasuredWidth();
        Rect anchorFrame = new Rect();
        anchor.getGlobalVisibleRect(anchorFrame);
        int xOffset = anchorFrame.centerX() - popupWidth / 2;
        int yOffset = anchorFrame.top - popupHeight;
        popup.showAtLocation(anchor, Gravity.START | Gravity.TOP, xOffset, yOffset);
    }

    /**
     * Example: maxMenuNum 2 hides edit and delete and keeps cut and copy; 4 or more hides none.
     * The more button is shown whenever a count exists.
     */
    private void updateMenuVisibility(TextPopupMenuLayoutBinding binding) {
        int index = maxMenuNum;
        if (index == -1) {
            Logger.logInfoFormatted(TAG, "updateTextEditPopupWindowMenu -> mTextPopupMenuMaxNum is null");
            return;
        }
        menuItemViews = new View[] {binding.textCut, binding.textCopy, binding.textEdit, binding.textDelete};
        // 超出可显示数量的菜单项隐藏，改由"更多"菜单展示
        while (index < menuItemViews.length) {
            menuItemViews[index].setVisibility(View.GONE);
            index += 1;
        }
        binding.textMore.setVisibility(View.VISIBLE);
        // Wrap content plus a layout request lets the container shrink to the remaining items.
        binding.menuLayout.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
        binding.menuLayout.requestLayout();
    }

    /**
     * Centres the popup on the scaled anchor width. Example: an anchor 200 wide at scale 1.5 is
     * 300 wide, so a 120-wide popup gets -(120 - 300) / 2 = 90.
     */
    private int computeOffsetX(int anchorWidth, float multiplier) {
        int anchorScaledWidth = (int) (anchorWidth * multiplier);
        return -(popupWidth - anchorScaledWidth) / 2;
    }

    /**
     * The anchor-relative offset lifts the popup by its own height plus the anchor's; example: 60
     * + 40 gives -100.
     */
    private int computeOffsetY(int anchorHeight) {
        return -(popupHeight + anchorHeight);
    }

    /**
     * 隐藏弹窗
     */
    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 设置操作回调
     *
     * @param callBack 回调
     */
    public void setOperateCallback(@NonNull NoteOperateCallBack callBack) {
        operateCallback = callBack;
    }

    /**
     * 显示弹窗
     *
     * @param context 上下文
     * @param anchor  锚点
     */
    public void show(@NonNull Context context, @NonNull View anchor) {
        // Built once with the first context; later calls skip this block and only reposition.
        if (popupWindow == null) {
            popupWindow = new HiNotePopupWindow(context);
            menuBinding = TextPopupMenuLayoutBinding.inflate(LayoutInflater.from(context));
            View containerLayout = menuBinding.menuLayout;
            // E-ink mode swaps in a card background and clears the four item backgrounds.
            if (ScreenUtils.isEInkMode()) {
                containerLayout.setBackgroundResource(R.drawable.popup_color_card_bg_hmw);
                menuBinding.textCopy.setBackground(null);
                menuBinding.textCut.setBackground(null);
                menuBinding.textEdit.setBackground(null);
                menuBinding.textDelete.setBackground(null);
            }

            popupWindow.setBehavior(true, true);
            popupWindow.setContentView(menuBinding.getRoot());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(null);
            popupWindow.setFocusable(false);

            menuBinding.getRoot().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
            this.moreWindowHelper = new EditViewMorePopupWindowHelper(AppGlobalContext.getApplication());
            maxMenuNum = moreWindowHelper.updateTextEditMoreMenuWidth(menuBinding);
            updateMenuVisibility(menuBinding);
            // Re-measured after hiding items so showPopupAt reads the reduced size.
            menuBinding.getRoot().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            menuBinding.textCopy.setOnClickListener(viewId -> onCopyClick(viewId));
            menuBinding.textCut.setOnClickListener(viewId -> onCutClick(viewId));
            menuBinding.textDelete.setOnClickListener(viewId -> onDeleteClick(viewId));
            menuBinding.textEdit.setOnClickListener(viewId -> onEditClick(viewId));
            setupMoreButton();
        }
        showPopupAt(anchor, popupWindow);
    }

    /**
     * 更新位置
     *
     * @param view   控件
     * @param scale  控件宽度的缩放比例
     */
    public void updatePosition(View view, float scale) {
        // Before the first show there is no popup, so this only logs.
        if (view == null || popupWindow == null) {
            Logger.logWarnWithTag(TAG, "anchorView or popupWindow is null");
            return;
        }
        int deltaX = computeOffsetX(view.getMeasuredWidth(), scale);
        int deltaY = computeOffsetY(view.getMeasuredHeight());
        popupWindow.update(
                view,
                deltaX,
                deltaY,
                popupWidth,
                popupHeight);
    }
}
