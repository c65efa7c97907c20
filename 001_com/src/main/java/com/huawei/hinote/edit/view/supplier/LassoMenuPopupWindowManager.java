/*
 * Manages the lasso scope popup, whose three switches choose whether a lasso selection covers
 * text, pictures and attachments. The switch states live in this instance's fields. They all start
 * true, persist between openings, and each change goes straight to the toolbar presenter.
 * showPopupWindow toggles: a call while the popup is showing dismisses it, and otherwise it
 * inflates a fresh layout, seeds the switches from the fields, then sizes and places the popup.
 * Every popup it creates reports the presenter's lasso mask when dismissed.
 */
package com.huawei.hinote.edit.view.supplier;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.toolbar.PadToolBarPresenter;
import com.huawei.hinote.edit.wavewheel.callback.PopupController;

/**
 * 套索的菜单管理
 *
 */
public class LassoMenuPopupWindowManager implements PopupController {


    /**
     * 所属的ToolBar
     */
    private final PadToolBarPresenter toolBarPresenter;

    /**
     * 套索属性的配置弹框
     */
    private HiNotePopupWindow popupWindow;

    /**
     * 文本
     */
    private boolean editTextChecked = true;

    /**
     * 图片
     */
    private boolean pictureChecked = true;

    /**
     * 附件
     */
    private boolean attachmentChecked = true;

    /**
     * 套索属性子工具栏管理实现类构造方法
     *
     * @param toolBarPresenter toolBar 的实现类
     */
    public LassoMenuPopupWindowManager(@NonNull PadToolBarPresenter toolBarPresenter) {
        this.toolBarPresenter = toolBarPresenter;
        final EditContext editContext = EditContext.from(this.toolBarPresenter.getContext());
        // Registration lets the shared popup controller manager call closePopup on this instance.
        editContext.getPopupControllerManager().registerPopupController(this);
    }

    /**
     * The switches are seeded before the listeners are attached, so these setChecked calls do not
     * send the stored values back to the presenter.
     */
    private void initWindowView(View rootView) {
        // A null root is only logged, and the popup is shown with no switches bound.
        if (rootView == null) {
            Logger.logError("LassoMenuPopupWindowManager", "initLaserWindowView view is null");
            return;
        }
        Switch switchPicture = rootView.findViewById(R.id.switch_picture);
        Switch switchEditText = rootView.findViewById(R.id.switch_edit_text);
        Switch switchAttachment = rootView.findViewById(R.id.switch_attachment);

        switchPicture.setChecked(pictureChecked);
        switchEditText.setChecked(editTextChecked);
        switchAttachment.setChecked(attachmentChecked);

        switchPicture.setOnCheckedChangeListener(this::onPictureSwitchChanged);
        switchEditText.setOnCheckedChangeListener(this::onEditTextSwitchChanged);
        switchAttachment.setOnCheckedChangeListener(this::onAttachmentSwitchChanged);
    }

    private void onPictureSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        // The field keeps the state for the next inflation, and the presenter gets the change
        // immediately; the other two handlers follow the same pattern.
        pictureChecked = isChecked;
        toolBarPresenter.sendLassoImageAttr(isChecked);
    }

    private void onEditTextSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        editTextChecked = isChecked;
        toolBarPresenter.sendLassoTextAttr(isChecked);
    }

    private void onAttachmentSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        attachmentChecked = isChecked;
        toolBarPresenter.sendLassoAttachmentAttr(isChecked);
    }

    /**
     * 套索数据上报
     *
     * @param anchorView 锚点View
     */
    private void reportPopupDismissed(View anchorView) {
        // Sends event 241 with scope set to the presenter's lasso mask, read from the anchor's
        // context; the anchor is the one captured when the popup was shown.
        HiNoteReportManager.getInstance()
                .report(241, "{\"scope\":%d}",
                        toolBarPresenter.getLassoAttrMask(anchorView.getContext()));
    }

    @Override
    public void closePopup() {
        // Keeps the reference after dismissing, so the next showPopupWindow call sees a popup that
        // is not showing and builds a new one.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 套索样式弹框
     *
     * @param anchorView 当前工具view
     * @param context 上下文
     */
    public void showPopupWindow(View anchorView, Context context) {
        // A null anchor is ignored without logging.
        if (anchorView == null) {
            return;
        }

        // 如果可见，则隐藏，并置为null
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            return;
        }

        // Reached when there is no popup or it is already dismissed; in both cases the old window
        // is discarded.
        popupWindow = null;
        Context targetContext = context == null ? AppGlobalContext.getApplication() : context;
        View rootView = LayoutInflater.from(targetContext)
                .inflate(R.layout.lasso_two_tool_bar_pop_window, null, false);
        popupWindow = new HiNotePopupWindow(rootView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, false);
        // The listener captures this call's anchor, so the report uses the context of the view the
        // popup was opened from.
        popupWindow.setOnDismissListener(()-> reportPopupDismissed(anchorView));
        initWindowView(rootView);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);

        // An UNSPECIFIED measure gives the natural size; the width replaces WRAP_CONTENT, and both
        // dimensions go to the placement helper.
        rootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final int menuWidth = rootView.getMeasuredWidth();
        final int menuHeight = rootView.getMeasuredHeight();
        popupWindow.setWidth(menuWidth);

        ViewUtils.showToolbarPopupWithOffset(anchorView, popupWindow, menuWidth, menuHeight);
    }
}
