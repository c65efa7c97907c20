/*
 * Lays out the high-frequency toolbar's tool scroll view and tool list along either the side or
 * the bottom of the toolbar binding, and serves as the base adapter for its tool lists. setMode
 * stores the mode and hides the optional tool view and its divider. initViewParams later reads
 * that mode and a column count from HighFrequencyToolUtil. Modes 0 and 1 go to layoutSideParams
 * and modes 2 and 3 go to layoutBottomParams. Both rewrite the shared RelativeLayout params in
 * place and toggle the spacer, gap and edge placeholder views, so the mode must be set before
 * layout is applied.
 */
package com.huawei.hinote.edit.toolbar.hightool.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.Utils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.databinding.PadEditToolBarLayoutBinding;
import com.huawei.hinote.edit.toolbar.PadToolBarPresenter;
import com.huawei.hinote.edit.toolbar.hightool.utils.HighFrequencyToolUtil;

public abstract class BaseAdapter extends RecyclerView.Adapter {
    /**
     * Read by initViewParams and by subclasses: 0 and 1 select the side layout, 2 and 3 the bottom
     * layout, and any other value leaves the layout params untouched.
     */
    protected int mode;
    protected  Context context;
    protected int toolType;
    protected PadToolBarPresenter presenter;
    protected PadEditToolBarLayoutBinding binding;
    /**
     * Only stores references; mode keeps its int default of 0 until setMode is called.
     */
    public BaseAdapter(Context context, PadToolBarPresenter presenter, PadEditToolBarLayoutBinding binding
                        , int toolType) {
        this.context = context;
        this.binding = binding;
        this.presenter = presenter;
        this.toolType = toolType;
    }


    /**
     * 工具条位于底部时，按条目数量调整布局参数和各占位视图的显隐
     */
    private void layoutBottomParams(RelativeLayout.LayoutParams paramsScrollView,
                                    RelativeLayout.LayoutParams paramsRecyclerView,
                                    int columnCount, Activity activity) {
        // 取消侧边的相对位置
        paramsRecyclerView.removeRule(RelativeLayout.START_OF);
        // Both anchors are cleared first so that a START_OF left by an earlier side layout cannot
        // keep the list anchored beside the high-frequency list as well as above it.
        paramsRecyclerView.removeRule(RelativeLayout.ABOVE);
        // 放在高频工具列表上方
        paramsRecyclerView.addRule(RelativeLayout.ABOVE, R.id.high_frequency_list);
        // The side layout sets start and end margins and ALIGN_PARENT_END; these are reset here so
        // the bottom bar carries no side offsets.
        paramsScrollView.setMarginEnd(0);
        paramsScrollView.setMarginStart(0);
        paramsScrollView.removeRule(RelativeLayout.ALIGN_PARENT_END);
        paramsScrollView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramsScrollView.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        // Only the bottom placeholders apply in this orientation, so all three side placeholders
        // are hidden.
        binding.sideSpacer.setVisibility(View.GONE);
        binding.sideGap.setVisibility(View.GONE);
        binding.sideEdge.setVisibility(View.GONE);
        paramsScrollView.topMargin = DimenUtils.dipToPx(context, 12.0f);
        // With four columns or fewer the bar gets a fixed 72dp height (75 - 3) and a 24dp bottom
        // margin, and extra screen height is never used.
        if (columnCount <= 4) {
            // 设置view的高度
            paramsScrollView.height = DimenUtils.dipToPx(context, 75.0f - 3.0f);
            // 隐藏多余占位
            binding.bottomSpacer.setVisibility(View.GONE);
            binding.bottomGap.setVisibility(View.VISIBLE);
            binding.bottomEdge.setVisibility(View.VISIBLE);
            paramsScrollView.bottomMargin = DimenUtils.dipToPx(context, 24.0f);
        } else {
            // Extra vertical room is used only for a full-screen activity on a tablet held in
            // portrait.
            boolean isFullScreen = ScreenUtils.isFullScreenActivity(activity)
                    && Utils.isTablet() && ScreenUtils.isScreenPortrait(context);
            // 屏幕高度超出1000dp部分的一半
            int heightDelt = (ScreenUtils.getDisplayHeight(context)
                    - DimenUtils.dipToPx(context, 1000.0f)) / 2;
            // 24dp serves both as the threshold heightDelt must reach and as the default bottom
            // margin.
            int fiveRem = DimenUtils.dipToPx(context, 24.0f);
            // heightDelt is half of the display height beyond 1000dp, so a 1200dp display gives
            // 100dp and qualifies, while a 1040dp display gives 20dp and takes this branch; a
            // display shorter than 1000dp gives a negative value and also lands here.
            if (!isFullScreen || heightDelt < fiveRem) {
                binding.bottomGap.setVisibility(View.VISIBLE);
                binding.bottomEdge.setVisibility(View.VISIBLE);
                paramsScrollView.height = DimenUtils
                        .dipToPx(context, 232.0f);
                paramsScrollView.bottomMargin = fiveRem;
                // 隐藏多余占位
                binding.bottomSpacer.setVisibility(View.GONE);
            } else {
                paramsScrollView.height = DimenUtils
                        .dipToPx(context, 232.0f);
                // 显示占位
                binding.bottomSpacer.setVisibility(View.VISIBLE);
                binding.bottomGap.setVisibility(View.GONE);
                binding.bottomEdge.setVisibility(View.GONE);
                // For heightDelt of 100dp, maxMargin is 100 - 48 = 52dp. When heightDelt lies
                // between 24dp and 48dp, maxMargin is negative and the max below falls back to the
                // floor, which is 12dp in the Chinese region and 24dp elsewhere.
                int maxMargin = heightDelt - fiveRem * 2;

                boolean isChineseRegion = AppCommonUtils.isChineseRegion();
                paramsScrollView.bottomMargin = Math.
                        max(maxMargin, isChineseRegion ? fiveRem / 2 : fiveRem);
            }
        }
    }

    /**
     * 工具条位于侧边时，按条目数量调整布局参数和各占位视图的显隐
     */
    private void layoutSideParams(RelativeLayout.LayoutParams paramsScrollView,
                                  RelativeLayout.LayoutParams paramsRecyclerView,
                                  int columnCount, Activity activity) {
        // Clears the top margin, bottom margin and fixed height left by a previous bottom layout,
        // so they do not carry over.
        paramsScrollView.topMargin = 0;
        paramsScrollView.bottomMargin = 0;
        paramsScrollView.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        paramsScrollView.setMarginStart(DimenUtils.dipToPx(context, 12.0f));
        paramsScrollView.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramsScrollView.addRule(RelativeLayout.ALIGN_PARENT_END);
        // 取消底部的相对位置
        paramsRecyclerView.removeRule(RelativeLayout.ABOVE);
        paramsRecyclerView.removeRule(RelativeLayout.START_OF);
        // 放在高频工具列表前侧
        paramsRecyclerView.addRule(RelativeLayout.START_OF, R.id.high_frequency_list);
        // Only the side placeholders apply in this orientation, so all three bottom placeholders
        // are hidden.
        binding.bottomSpacer.setVisibility(View.GONE);
        binding.bottomGap.setVisibility(View.GONE);
        binding.bottomEdge.setVisibility(View.GONE);
        // With four columns or fewer the bar gets a fixed 72dp width and a 24dp end margin.
        if (columnCount <= 4) {
            // 设置view的宽度
            paramsScrollView.width = DimenUtils.dipToPx(context, 72.0f);
            binding.sideSpacer.setVisibility(View.GONE);
            binding.sideGap.setVisibility(View.VISIBLE);
            binding.sideEdge.setVisibility(View.VISIBLE);

            paramsScrollView.setMarginEnd(DimenUtils.dipToPx(context, 24.0f));

        } else {
            // Mirrors the bottom check, except that extra horizontal room is used only in
            // landscape.
            boolean isFullScreen = ScreenUtils.isFullScreenActivity(activity)
                    && Utils.isTablet() && !ScreenUtils.isScreenPortrait(context);
            // 屏幕宽度超出1000dp部分的一半
            int widthDelt = (ScreenUtils.getEInkAdjustedWidth(context)
                    - DimenUtils.dipToPx(context, 1000.0f)) / 2;
            int fiveRem = DimenUtils.dipToPx(context, 24.0f);
            // widthDelt is half of the e-ink adjusted width beyond 1000dp, so a 1300dp width gives
            // 150dp.
            if (!isFullScreen || widthDelt < fiveRem) {
                binding.sideGap.setVisibility(View.VISIBLE);
                binding.sideEdge.setVisibility(View.VISIBLE);
                paramsScrollView.width = DimenUtils.dipToPx(context, 232.0f);
                binding.sideSpacer.setVisibility(View.GONE);
                paramsScrollView.setMarginEnd(fiveRem);
            } else {
                paramsScrollView.width = DimenUtils.dipToPx(context, 232.0f);
                // 显示占位
                binding.sideSpacer.setVisibility(View.VISIBLE);
                binding.sideGap.setVisibility(View.GONE);
                binding.sideEdge.setVisibility(View.GONE);
                // Unlike the bottom layout, the whole widthDelt becomes the end margin, with no
                // subtraction of two fiveRem and no lower floor.
                paramsScrollView.setMarginEnd(widthDelt);
            }
        }
    }

    /**
     * The base adapter exposes no items; subclasses override this together with the holder
     * methods.
     */
    @Override
    public int getItemCount() {
        return 0;
    }

    /**
     * Layout is not applied here; a subclass calls initViewParams after its own setup so that
     * setup sees the new mode.
     */
    public void setMode(int mode) {
        this.mode = mode;

        binding.optionalToolView.setVisibility(View.GONE);
        binding.optionalToolDivider.setVisibility(View.GONE);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;
    }

    /**
     * The full-screen checks need an Activity, so a null binding or a non-Activity context only
     * logs a warning and leaves every param unchanged.
     */
    protected void initViewParams() {
        if (binding == null || !(context instanceof Activity)) {
            Logger.logWarnWithTag("BaseAdapter", "params is error");
            return;
        }
        ViewGroup.LayoutParams recyclerView = binding.toolScrollView.getLayoutParams();
        ViewGroup.LayoutParams paramsRecyclerView = binding.toolRecyclerView.getLayoutParams();
        // The rules set later (ABOVE, START_OF, ALIGN_PARENT_*) exist only on RelativeLayout
        // params, so any other params type stops the method.
        if (!(recyclerView instanceof RelativeLayout.LayoutParams)
                || !(paramsRecyclerView instanceof RelativeLayout.LayoutParams)) {
            Logger.logWarnWithTag("BaseAdapter", "initViewParams->layoutParams is error");
            return;
        }
        // The column count is computed once and decides between the fixed narrow size and the
        // 232dp size in whichever layout runs.
        int columnCount = HighFrequencyToolUtil.getColumnCount(context, mode);
        RelativeLayout.LayoutParams scrollViewParams = (RelativeLayout.LayoutParams) recyclerView;
        RelativeLayout.LayoutParams paramsRecycler = (RelativeLayout.LayoutParams) paramsRecyclerView;
        Activity activity = (Activity) context;
        // 根据是底部还是侧边为每个工具条调整对应的显示或隐藏
        switch (mode) {
            case 0:
            case 1:
                layoutSideParams(scrollViewParams, paramsRecycler, columnCount, activity);
                break;
            case 2:
            case 3:
                layoutBottomParams(scrollViewParams, paramsRecycler, columnCount, activity);
                break;
            default:
                break;
        }
    }

    /**
     * The base version only logs the call.
     */
    public void saveHighSpSetting() {
        Logger.logInfoFormatted("BaseAdapter", "onSaveHighSpSetting");
    }
}
