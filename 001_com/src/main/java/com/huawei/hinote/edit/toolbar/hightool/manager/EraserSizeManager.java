/*
 * Builds and toggles a popup with a seek bar for choosing eraser width, and keeps the eraser
 * preview, stored preferences and an optional listener in step with it. Callers first set the slot
 * index and starting size through setSizeParams, then call showPopup, and each show inflates a
 * fresh popup whose seek bar starts at that size. Every progress change updates the label, resizes
 * the preview circle, writes the width to the eraser preferences, tells the presenter, rewrites
 * the selected slot in the high-frequency eraser size list and notifies the callback.
 */
package com.huawei.hinote.edit.toolbar.hightool.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.ColorUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.resource.ThemeUtils;
import com.huawei.hinote.data.sp.toolbar.HighFrequencyToolSp;
import com.huawei.hinote.data.sp.toolbar.ToolBarEraserSp;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.toolbar.PadToolBarPresenter;
import com.huawei.hinote.edit.toolbar.hightool.callback.EraserSizeChangedCallback;
import com.huawei.hinote.edit.view.HiNoteSeekBar;
import com.huawei.uikit.hwseekbar.widget.HwSeekBar;

import java.text.NumberFormat;
import java.util.List;

public class EraserSizeManager {
    /**
     * Base preview size in px (8dp), combined with minOffset in the width formula of
     * updatePreviewWidth.
     */
    private static final int basePadding = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 8F);
    private static final int minOffset = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 1);
    private View popupView;
    private HiNoteSeekBar seekBar;
    private TextView sizeText;

    private final ToolBarEraserSp eraserSp;
    private final HighFrequencyToolSp highFrequencySp;

    private EraserSizeChangedCallback sizeChangedCallback;

    private boolean isNightMode;
    private final PadToolBarPresenter presenter;

    private HiNotePopupWindow popupWindow;
    private View eraserLayout;
    private View eraserPreview;
    /**
     * Position in the stored eraser size list that seek bar changes overwrite, and an out-of-range
     * index leaves the list untouched.
     */
    private int selectedIndex;
    /**
     * Seek bar start value and label text, set through setSizeParams before showPopup.
     */
    private int initialSize;

    public EraserSizeManager(@NonNull PadToolBarPresenter presenter) {
        this.presenter = presenter;
        this.eraserSp = EditContext.getInstance(presenter.getContext()).getEditSpManager().getToolBarEraserSp();
        this.highFrequencySp = EditContext.getInstance(presenter.getContext()).getEditSpManager().getHighFrequencyToolSp();
        // Theme is read once at construction and later picks the preview alpha.
        isNightMode = ThemeUtils.isDarkMode(presenter.getContext());
    }

    /**
     * The inflated layout also holds pen color sections, which are hidden so only the width
     * controls show.
     */
    private void setupViews() {
        // 显示粗细布局，隐藏颜色布局
        View penSizeLayout = popupView.findViewById(R.id.pen_size_layout);
        penSizeLayout.setVisibility(View.VISIBLE);
        popupView.findViewById(R.id.pen_color_layout1).setVisibility(View.GONE);
        popupView.findViewById(R.id.pen_color_layout2).setVisibility(View.GONE);

        // 获取粗细相关视图
        sizeText = popupView.findViewById(R.id.pen_size);
        TextView popSizeTitleText = popupView.findViewById(R.id.pen_title);
        seekBar = popupView.findViewById(R.id.hwseekbar_text_size);

        // 初始化SeekBar
        initSeekBarRange();
        // The listener is attached only after range and progress are set, so that initial setup
        // writes no preferences.
        setSeekBarListener();

        // 设置标题
        popSizeTitleText.setText(com.huawei.hinote.edit.R.string.hinote_eraser_width);
    }

    private void initView() {
        if (popupView == null) {
            Logger.logWarnWithTag("EraserSizePopupWindowManager", "initView popup view is null");
            return;
        }
        setupViews();
    }

    private void createPopup(View view, Context context) {
        eraserLayout = view.findViewById(R.id.eraser_layout);
        eraserPreview = view.findViewById(R.id.high_tool_eraser_preview);
        // Falls back to the application context when none is passed.
        LayoutInflater inflater = LayoutInflater.from(context == null ? AppGlobalContext.getApplication() : context);
        popupView = inflater.inflate(R.layout.high_tool_size_color, null, false);
        // The popup is 280dp wide and as tall as its content.
        popupWindow = new HiNotePopupWindow(popupView, DimenUtils.dipToPx(AppGlobalContext.getApplication(), 280), ViewGroup.LayoutParams.WRAP_CONTENT, false);
        initView();
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
    }

    private void setSeekBarListener() {
        seekBar.setOnSeekBarChangeListener(new HwSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(HwSeekBar seekBar, int progress, boolean fromUser) {
                // Runs for both user drags and programmatic changes, and fromUser is ignored, so
                // each change persists the width and notifies everyone.
                NumberFormat formatter = NumberFormat.getInstance();
                sizeText.setText(formatter.format(progress));
                // 更新Preview视图
                updatePreviewWidth(progress);
                // 更新SP橡皮擦的大小
                eraserSp.setWidth(progress);
                presenter.sendEraserWidth();

                // The list is read, patched at selectedIndex and written back whole, while an
                // invalid index skips the write.
                List<Integer> eraserSizeList = highFrequencySp.getEraserSizes();
                if (AppCommonUtils.isValidIndex(eraserSizeList, selectedIndex)) {
                    eraserSizeList.set(selectedIndex, progress);
                    highFrequencySp.setEraserSizes(eraserSizeList);
                }
                if (sizeChangedCallback != null) {
                    sizeChangedCallback.onEraserSizeChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(HwSeekBar seekBar) {
                // 设置焦点颜色
                int focusColor = ColorUtils.getColor(AppGlobalContext.getApplication(), R.color.black);
                EraserSizeManager.this.seekBar.setFocusColor(focusColor);
            }

            @Override
            public void onStopTrackingTouch(HwSeekBar seekBar) {

            }
        });
    }

    private void initSeekBarRange() {
        // Width range is 2 to 120, and the same value drives the label and the preview.
        seekBar.setMax(120);
        seekBar.setMin(2);
        seekBar.setProgress(initialSize);
        NumberFormat formatter = NumberFormat.getInstance();
        sizeText.setText(formatter.format(initialSize));
    }

    private void updatePreviewWidth(int progress) {
        if (!(eraserPreview instanceof ImageView)) {
            Logger.logInfoFormatted("EraserSizePopupWindowManager", "updateEraserPreviewWidth->mEraserPreview is not ImageView");
            return;
        }
        ImageView eraserPreview = (ImageView) this.eraserPreview;
        ViewGroup.LayoutParams params = eraserPreview.getLayoutParams();

        // 该公式算出来的是dp，需要经过dp到px的转换
        int size = basePadding + DimenUtils.dipToPx(AppGlobalContext.getApplication(), progress * 0.2F) - minOffset;
        // The size just computed works out, at density 1, to 8 + 4 - 1 = 11px for progress 20 and
        // 8 + 24 - 1 = 31px for progress 120.
        Drawable drawable = AppGlobalContext.getApplication().getDrawable(R.drawable.ic_eraser_selected_bg);
        // The drawable is resized and tinted only when it is a GradientDrawable, but the view's
        // layout size changes either way.
        if (drawable instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) drawable;
            gradientDrawable.setSize(size, size);
            // Alpha out of 255 is 153 (60%) in dark mode and 102 (40%) otherwise.
            int alpha = isNightMode ? 153 : 102;
            gradientDrawable.setAlpha(alpha);
            eraserPreview.setImageDrawable(gradientDrawable);
        }
        params.width = size;
        params.height = size;
        eraserPreview.setLayoutParams(params);
        eraserPreview.setSelected(true);
    }

    /**
     * Must be called before showPopup, since the seek bar reads initialSize when the popup is
     * created.
     */
    public void setSizeParams(int selectedIndex, int initialSize) {
        this.selectedIndex = selectedIndex;
        this.initialSize = initialSize;
    }

    public void setSizeChangedCallback(EraserSizeChangedCallback sizeChangedCallback) {
        this.sizeChangedCallback = sizeChangedCallback;
    }

    public void showPopup(View view, Context context) {
        if (view == null) {
            Logger.logWarnWithTag("EraserSizePopupWindowManager", "showPenBrushPopupWindow view is null");
            return;
        }
        // Acts as a toggle: a showing popup is dismissed and dropped, otherwise a new one is built
        // and shown.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            createPopup(view, context);
            // Measured unconstrained so its natural size can be passed to
            // showToolbarPopupWithOffset.
            popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int width = popupView.getMeasuredWidth();
            int height = popupView.getMeasuredHeight();
            ViewUtils.showToolbarPopupWithOffset(view, popupWindow, width, height);
        }
    }
}
