/*
 * Shows a floating copy/cut/open/delete menu, with a more button, just above an anchor view and
 * forwards each pick to a NoteOperateCallBack. The popup and its binding are created on the first
 * show and reused afterwards. That first show measures the layout, caps the popup width, and asks
 * EditViewMorePopupWindowHelper how many items fit. Items that don't fit are hidden behind the
 * more button, whose window routes clicks through the same id switch. Each action dismisses the
 * popup before calling the callback; with no callback set, it only dismisses.
 */
package com.huawei.hinote.edit.attachment.handler;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.databinding.AttachmentPopupMenuLayoutBinding;
import com.huawei.hinote.edit.note.NoteOperateCallBack;
import com.huawei.hinote.edit.view.EditViewMorePopupWindow;
import com.huawei.hinote.edit.view.helper.EditViewMorePopupWindowHelper;

public class AttachmentPopupMenuHandler {
    private HiNotePopupWindow popupWindow;

    private NoteOperateCallBack operateCallBack;

    private AttachmentPopupMenuLayoutBinding menuBinding;

    /**
     * Stays -1 until the first show sets how many inline items remain visible.
     */
    private int maxMenuNum = -1;

    /**
     * Read from the menu's measured size on every show, for the offset calculations.
     */
    private int popupHeight;
    private int popupWidth;

    private int calcPopupX(View anchorView, float size) {
        // Centers the popup over the anchor's scaled width: popupWidth 300 with an anchor width of
        // 200, scaleX 1 and size 1 gives -(150 - 100) = -50, shifting it 50px left.
        return -(popupWidth / 2 - (int) (anchorView.getMeasuredWidth() * anchorView.getScaleX() * size / 2));
    }

    private int calcPopupY(int measuredHeight) {
        // showAsDropDown places the popup below the anchor, so moving it up by both heights puts
        // it above; subtracting 5dp makes it overlap the anchor by that amount.
        return -(popupHeight + measuredHeight - AppCommonUtils.getDimenPixelOffset(R.dimen.dimen_5dp));
    }

    private void onMoreMenuItemClick(EditViewMorePopupWindow moreWindow, View menuItem) {
        // Runs the same dispatch as the inline items, then closes the more window.
        onMenuItemClicked(menuItem);
        moreWindow.dismiss();
    }

    private void showMoreMenu(View view) {
        EditViewMorePopupWindow morePopupWindow = new EditViewMorePopupWindow(
                menuBinding.more.getContext(), 1,
                maxMenuNum, false, new EditViewMorePopupWindow.EditViewField());
        morePopupWindow.setOnClickListener(menuItem -> onMoreMenuItemClick(morePopupWindow, menuItem));
        morePopupWindow.setTextMorePopupWindowListener();
        morePopupWindow.showAsDropDown(view);
    }

    private void onCopyClick(View view) {
        copy();
    }

    private void onCutClick(View view) {
        cut();
    }

    private void onDeleteClick(View view) {
        delete();
    }

    private void onOpenClick(View view) {
        open();
    }

    private void bindMoreButton() {
        menuBinding.more.setOnClickListener(this::showMoreMenu);
    }

    private void copy() {
        // The popup is dismissed before the callback runs, so the callback sees no open menu.
        dismissPopup();
        if (operateCallBack != null) {
            operateCallBack.onCopy();
        }
    }

    private void cut() {
        dismissPopup();
        if (operateCallBack != null) {
            operateCallBack.onCut();
        }
    }

    private void delete() {
        dismissPopup();
        if (operateCallBack != null) {
            operateCallBack.onDelete();
        }
    }

    private void open() {
        dismissPopup();
        if (operateCallBack != null) {
            operateCallBack.onEdit();
        }
    }

    private void onMenuItemClicked(View view) {
        // Dispatches by view id; unknown ids are ignored.
        switch (view.getId()) {
            case R.id.copy:
                copy();
                break;
            case R.id.cut:
                cut();
                break;
            case R.id.delete:
                delete();
                break;
            case R.id.open:
                open();
                break;
            default:
                break;

        }
    }

    private void showPopupAt(View anchorView, PopupWindow popupWindow, float size) {
        if (anchorView == null || popupWindow == null) {
            Logger.logWarnWithTag("AttachmentPopupMenuHandler", "anchor or popupWindow is null");
            return;
        }

        // Uses the measurement taken when the popup was created.
        popupHeight = menuBinding.getRoot().getMeasuredHeight();
        popupWidth = menuBinding.getRoot().getMeasuredWidth();
        popupWindow.showAsDropDown(anchorView, calcPopupX(anchorView, size), calcPopupY(anchorView.getMeasuredHeight()), Gravity.NO_GRAVITY);
    }

    private void updateMenuVisibility(AttachmentPopupMenuLayoutBinding binding) {
        // While the helper has not run, nothing is hidden and the more button keeps its layout
        // visibility.
        if (maxMenuNum == -1) {
            Logger.logInfoFormatted("AttachmentPopupMenuHandler", "updateAttachmentEditPopupWindowMenu -> mAttachmentPopupMenuMaxNum is null");
            return;
        }

        // Order decides what is hidden: items from index maxMenuNum on are hidden, so 2 hides open
        // and delete and keeps cut and copy. A value of 4 or more hides nothing, but more is still
        // shown.
        View[] menuMoreItemViews = { binding.cut, binding.copy, binding.open, binding.delete };

        // 超出可显示数量的菜单项隐藏，改由更多弹窗展示
        for (int num = maxMenuNum; num < 4; num++) {
            menuMoreItemViews[num].setVisibility(View.GONE);
        }

        binding.more.setVisibility(View.VISIBLE);
        // Resets the container to wrap content so it shrinks after items are hidden.
        binding.menuContainer.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        binding.menuContainer.requestLayout();
    }

    /**
     * Does nothing if the popup has never been created or is not showing.
     */
    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void setOperateCallBack(@NonNull NoteOperateCallBack callBack) {
        operateCallBack = callBack;
    }

    public void showAttachmentPopupMenu(@NonNull Context context, @NonNull View anchorView, float size) {
        if (context == null || anchorView == null) {
            Logger.logWarnWithTag("AttachmentPopupMenuHandler", "showAttachmentPopupMenu->context or anchorView is null");
            return;
        }

        // One-time setup; later calls reuse this popup and ignore any new context except when
        // placing it.
        if (popupWindow == null) {
            popupWindow = new HiNotePopupWindow(context);

            menuBinding = AttachmentPopupMenuLayoutBinding.inflate(LayoutInflater.from(context));

            View rootView = menuBinding.menuContainer;

            // 做墨水屏适配
            if (ScreenUtils.isEInkMode()) {
                rootView.setBackgroundResource(R.drawable.popup_color_card_bg_hmw);
                menuBinding.copy.setBackground(null);
                menuBinding.cut.setBackground(null);
                menuBinding.open.setBackground(null);
                menuBinding.delete.setBackground(null);
            }

            popupWindow.setBehavior(true, true);
            View popupView = menuBinding.getRoot();
            popupWindow.setContentView(menuBinding.getRoot());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(null);
            // Not focusable, so the editor window keeps input focus while the menu is shown.
            popupWindow.setFocusable(false);
            // An UNSPECIFIED measure gives the natural size, used for the width cap here and for
            // the offsets in showPopupAt.
            popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

            // 最大宽度为屏幕宽度减去70dp
            int width = ScreenUtils.getScreenWidth(popupView.getContext()) - DimenUtils.dipToPx(popupView.getContext(), 70);

            popupWindow.setWidth(Math.min(popupView.getMeasuredWidth(), width));
            // 更多弹窗相关数据处理
            EditViewMorePopupWindowHelper popupWindowHelper = new EditViewMorePopupWindowHelper(AppGlobalContext.getApplication());
            // The helper returns how many items fit; updateMenuVisibility hides the rest.
            maxMenuNum = popupWindowHelper.updateAttachmentEditMoreMenuWidth(menuBinding);
            updateMenuVisibility(menuBinding);
            menuBinding.copy.setOnClickListener(this::onCopyClick);
            menuBinding.cut.setOnClickListener(this::onCutClick);
            menuBinding.delete.setOnClickListener(this::onDeleteClick);
            // Listeners are attached once, during creation.
            menuBinding.open.setOnClickListener(this::onOpenClick);
            //扩展添加更多处理
            bindMoreButton();
        }

        showPopupAt(anchorView, popupWindow, size);
    }

}
