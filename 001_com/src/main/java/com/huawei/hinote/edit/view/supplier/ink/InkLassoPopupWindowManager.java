/*
 * Shows and hides a lasso options popup holding three check options. They forward their state to
 * the presenter as the image, text and attachment attributes. The binding and window are rebuilt
 * on every show. The three checked flags live in the manager instead, so a freshly built popup
 * restores the last choices. toggleEraserPopupWindow is the only public entry. A call while the
 * popup is showing dismisses it and drops the window, and any other call builds and shows a new
 * one.
 */
package com.huawei.hinote.edit.view.supplier.ink;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.databinding.InkLassoPopupWindowBinding;
import com.huawei.hinote.edit.toolbar.InkToolBarPresenter;

/**
 * 套索底板控制器
 *
 */
public class InkLassoPopupWindowManager {
    private static final String TAG = "InkLassoPopupWindowManager";

    private final Context context;

    private final InkToolBarPresenter toolBarPresenter;

    private InkLassoPopupWindowBinding binding;

    /**
     * Set back to null when the toggle dismisses it. If the window is closed by an outside touch,
     * the field still holds it but isShowing is false, so the next toggle rebuilds it.
     */
    private HiNotePopupWindow popupWindow;

    // 第二项选中状态,默认true
    private boolean secondOptionChecked = true;

    // 第一项选中状态,默认true
    private boolean firstOptionChecked = true;

    // 第三项选中状态,默认true
    private boolean thirdOptionChecked = true;

    public InkLassoPopupWindowManager(@NonNull Context context, @NonNull InkToolBarPresenter toolBarPresenter) {
        this.context = context;
        this.toolBarPresenter = toolBarPresenter;
    }

    /**
     * Inflates a new binding on each call, with a 248 dp width converted to pixels through the
     * application context. Listeners and initial states are bound before the window is shown.
     */
    private void createPopupWindow() {
        binding = DataBindingUtil.inflate(
                LayoutInflater.from(context), R.layout.ink_lasso_popup_window, null, false);
        popupWindow = new HiNotePopupWindow(binding.getRoot(),
                DimenUtils.dipToPx(AppGlobalContext.getApplication(), 248),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        bindOptionListeners();
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
    }

    private void bindOptionListeners() {
        // 设置初始勾选状态，避免销毁重建后重置
        binding.firstOption.setChecked(firstOptionChecked);
        binding.secondOption.setChecked(secondOptionChecked);
        binding.thirdOption.setChecked(thirdOptionChecked);

        binding.firstOption.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onFirstOptionChanged(buttonView, isChecked);
        });
        binding.secondOption.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onSecondOptionChanged(buttonView, isChecked);
        });
        binding.thirdOption.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onThirdOptionChanged(buttonView, isChecked);
        });

    }

    /**
     * Records the state first so a rebuilt popup shows it, then forwards it as the image
     * attribute.
     */
    private void onFirstOptionChanged(CompoundButton buttonView, boolean isChecked) {
        // 处理第一项选中逻辑
        this.firstOptionChecked = isChecked;
        toolBarPresenter.sendLassoImageAttr(isChecked);
    }

    private void onSecondOptionChanged(CompoundButton buttonView, boolean isChecked) {
        // 处理第二项选中逻辑
        this.secondOptionChecked = isChecked;
        toolBarPresenter.sendLassoTextAttr(isChecked);
    }

    private void onThirdOptionChanged(CompoundButton buttonView, boolean isChecked) {
        // 处理第三项选中逻辑
        this.thirdOptionChecked = isChecked;
        toolBarPresenter.sendLassoAttachmentAttr(isChecked);
    }

    /**
     * 开启套索扩展底板
     *
     * @param anchorView 底板的锚点视图
     */
    public void toggleEraserPopupWindow(View anchorView) {
        if (anchorView == null) {
            Logger.logWarnWithTag(TAG, "showEraserPopupWindow view is null");
            return;
        }

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            createPopupWindow();
            ViewUtils.showToolbarPopupWindow(anchorView, popupWindow);
        }
    }

}
