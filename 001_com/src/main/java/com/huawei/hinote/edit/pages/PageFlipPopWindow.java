/*
 * Shows a popup with two pairs of radio options and a back button: flip direction (horizontal or
 * vertical) and page mode (single page or continuous). The radios start from the flags held by
 * EditContext. Tapping an option checks its radio and unchecks its partner, sends a toolbar
 * message to the activity, and reports the resulting direction/mode combination. The back button
 * dismisses the window and then forwards the click to the listener given through
 * setBackPressListener.
 */
package com.huawei.hinote.edit.pages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.PopupViewUtil;
import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.databinding.PageFlipPopViewBinding;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.constants.ToolBarType;
import com.huawei.hinote.edit.message.TooBarToEditFuncMsg;

public class PageFlipPopWindow extends HiNotePopupWindow implements View.OnClickListener {
    /**
     * Optional callback run after the window dismisses itself from the back button; null means
     * nothing is notified.
     */
    private View.OnClickListener backPressListener;
    private PageFlipPopViewBinding binding;
    private Context context;

    public PageFlipPopWindow(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.page_flip_pop_view, null, false);
        binding.ivBack.setOnClickListener(this);
        binding.layoutDirectionHorizontal.setOnClickListener(this);
        binding.layoutDirectionVertical.setOnClickListener(this);
        binding.layoutModeSinglePage.setOnClickListener(this);
        binding.layoutModeContinuous.setOnClickListener(this);
        // Runs once the binding exists, so the popup opens with the radios matching the current
        // EditContext flags.
        updateCheckState();
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setClippingEnabled(true);
        setFocusable(true);
        setBackgroundDrawable(null);
        setContentView(binding.getRoot());
        // Runs after setContentView and sizes the inner content layout from the root's measured
        // width.
        updateWidth(binding);
    }

    private void updateCheckState() {
        // A true scrolling-direction flag is read as vertical, so the vertical radio is checked
        // and the horizontal one cleared.
        boolean isVertical = EditContext.getInstance(context).isScrollingDirectionEnabled();
        binding.radioHorizontal.setChecked(!isVertical);
        binding.radioVertical.setChecked(isVertical);

        // A true page-flip-mode flag is read as continuous.
        boolean isContinuous = EditContext.getInstance(context).isPageFlipModeEnabled();
        binding.radioSinglePage.setChecked(!isContinuous);
        binding.radioContinuous.setChecked(isContinuous);
    }

    private void changePageMode(boolean isSingle) {
        binding.radioSinglePage.setChecked(isSingle);
        binding.radioContinuous.setChecked(!isSingle);
        TooBarToEditFuncMsg msg = TooBarToEditFuncMsg
                .obtain(isSingle ? ToolBarType.CHANGE_TO_SINGLE_PAGE : ToolBarType.CHANGE_TO_CONTINUOUS);
        msg.sendInActivity(context);

        // Direction is not changed here, so it is read from EditContext to build the report value.
        // Example: single page while vertical reports 4, and continuous while horizontal would
        // report 3.
        boolean isVertical = EditContext.getInstance(context).isScrollingDirectionEnabled();
        // Reported value encodes the combination of flip direction and page mode
        int index;
        if (isSingle) {
            index = isVertical ? 4 : 2;
        } else {
            index = isVertical ? 5 : 3;
        }
        HiNoteReportManager.getInstance().report(218, "{\"ori\":%d}", index);
    }

    private void changeDirection(boolean isHorizontal) {
        binding.radioHorizontal.setChecked(isHorizontal);
        binding.radioVertical.setChecked(!isHorizontal);
        TooBarToEditFuncMsg msg = TooBarToEditFuncMsg
                .obtain(isHorizontal ? ToolBarType.CHANGE_TO_HORIZONTAL : ToolBarType.CHANGE_TO_VERTICAL);
        msg.sendInActivity(context);

        // Mode is read back from EditContext. Example: vertical with continuous reports 5, and
        // horizontal with single page reports 2. These are the same four codes changePageMode
        // produces.
        boolean isContinuous = EditContext.getInstance(context).isPageFlipModeEnabled();
        // Reported value encodes the combination of flip direction and page mode
        int index;
        if (isHorizontal) {
            index = isContinuous ? 3 : 2;
        } else {
            index = isContinuous ? 5 : 4;
        }
        HiNoteReportManager.getInstance().report(218, "{\"ori\":%d}", index);
    }

    private void updateWidth(PageFlipPopViewBinding mPageFlipPopViewBinding) {
        // Measuring with 0, 0 passes UNSPECIFIED for both dimensions, which gives the content's
        // natural width.
        mPageFlipPopViewBinding.getRoot().measure(0, 0);
        int noMarginWindowWidth = PopupViewUtil.getNoMarginWindowWidth(context,
                mPageFlipPopViewBinding.getRoot().getMeasuredWidth());
        // -1 means no usable width, and the content layout keeps its inflated width.
        if (noMarginWindowWidth == -1) {
            Logger.logWarnWithTag("PageFlipPopWindow", "updateNoteMoreWindowWidth -> mContext is null");
            return;
        }
        mPageFlipPopViewBinding.contentLayout.getLayoutParams().width = noMarginWindowWidth;
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            Logger.logWarnWithTag("PageFlipPopWindow", "onClick->v is null");
            return;
        }
        switch (v.getId()) {
            case R.id.layout_mode_single_page:
                changePageMode(true);
                break;
            case R.id.layout_mode_continuous:
                changePageMode(false);
                break;
            case R.id.layout_direction_vertical:
                changeDirection(false);
                break;
            case R.id.layout_direction_horizontal:
                changeDirection(true);
                break;
            // The window is dismissed first and the listener is notified afterwards, so the caller
            // sees a closed popup.
            case R.id.iv_back:
                dismiss();
                if (backPressListener != null) {
                    backPressListener.onClick(v);
                }
                break;
            default:
        }
    }

    public void setBackPressListener(View.OnClickListener backPressListener) {
        this.backPressListener = backPressListener;
    }
}
