/*
 * Shows a toolbar popup for the current pen that holds either a size page or a color page, chosen
 * by the page type passed to setParams before showPopup. showPopup inflates the layout, builds the
 * chosen page and positions the popup against the anchor; calling it again while the popup is
 * showing only dismisses it. Each slider or color change is written to the one-stroke settings
 * when brush mode is 4, and otherwise to the current pen's settings. The change is then pushed to
 * the presenter, refreshes the brush toolbar helper, and overwrites the high-frequency size or
 * color slot at recentColorIndex. Dismissing the popup reports the current pen's settings.
 */
package com.huawei.hinote.edit.toolbar.hightool.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.GlobalColorPickHelper;
import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.HiNoteUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.NumberUtils;
import com.huawei.hinote.common.utils.resource.ColorUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.recycler.HiLinearLayoutManager;
import com.huawei.hinote.common.view.BrushPreview;
import com.huawei.hinote.data.entity.NoteBrushEntity;
import com.huawei.hinote.data.enums.edit.PenKitBrushType;
import com.huawei.hinote.data.sp.toolbar.HighFrequencyToolSp;
import com.huawei.hinote.data.sp.toolbar.ToolBarBaseSp;
import com.huawei.hinote.data.sp.toolbar.ToolBarBrushSp;
import com.huawei.hinote.data.sp.toolbar.ToolBarOneStrokeSp;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.adapter.RecentColorsAdapter;
import com.huawei.hinote.edit.toolbar.PadToolBarPresenter;
import com.huawei.hinote.edit.toolbar.hightool.callback.PenSizeOrColorChangedCallback;
import com.huawei.hinote.edit.utils.HighFrequencyUtil;
import com.huawei.hinote.edit.view.HiNoteSeekBar;
import com.huawei.hinote.edit.view.RecentColorItemDecoration;
import com.huawei.hinote.edit.view.helper.BrushToolBarHelper;
import com.huawei.hinote.edit.view.supplier.ColorPickerPopupWindowManager;
import com.huawei.uikit.hwseekbar.widget.HwSeekBar;

import java.text.NumberFormat;
import java.util.List;

/**
 * 画笔高频工具，画笔尺寸调整和颜色选择弹窗管理类
 */
public class PenSizeColorManager {
    private final PadToolBarPresenter presenter;
    private final BrushToolBarHelper brushToolBarHelper;
    private final ToolBarOneStrokeSp oneStrokeSp;
    private final ToolBarBrushSp brushSp;
    private final HighFrequencyToolSp highFrequencySp;
    private final GlobalColorPickHelper globalColorPickHelper;
    private TextView colorValueText;
    private HiNoteSeekBar alphaSeekBar;
    private ImageView paletteView;
    private RecyclerView recentColorList;
    private RecentColorsAdapter recentColorsAdapter;
    private View globalColorPickLayout;
    /**
     * Slot in the high-frequency size or color list that edits overwrite; it is set by setParams
     * and left unchanged if out of range.
     */
    private int recentColorIndex;
    /**
     * Color the popup works with; page setup, the alpha slider and every color path keep it in
     * step with the stored brush color.
     */
    private int currentColor;
    /**
     * Measured popup size from showPopup, reused by applyPickedColor to place the popup again at
     * the same offset.
     */
    private int popupHeight;
    private int popupWidth;
    private HiNotePopupWindow popupWindow;
    /**
     * 0 selects the size page; any other value selects the color page.
     */
    private int pageType;
    private TextView titleText;
    private int extra;
    /**
     * View the popup is shown against; its runtime type decides whether the preview width
     * (BrushPreview) or the tinted icon (ImageView) is updated.
     */
    private View anchorView;
    private View popupView;
    private int sizeMax;
    private TextView sizeValueText;
    private HiNoteSeekBar sizeSeekBar;
    private int sizeMin;
    /**
     * Initial progress and text for the size slider, taken from setParams.
     */
    private int penSize;
    private PenSizeOrColorChangedCallback changedCallback;

    /**
     * Caches the presenter's brush helper and color-pick helper, and takes the three settings
     * holders from the EditContext of the presenter's context; the brush helper is null-checked
     * wherever it is used.
     */
    public PenSizeColorManager(@NonNull PadToolBarPresenter padToolBarPresenter) {
        presenter = padToolBarPresenter;
        brushToolBarHelper = presenter.getBrushToolBarHelper();
        oneStrokeSp = EditContext.getInstance(presenter.getContext()).getEditSpManager().getToolBarOneStrokeSp();
        brushSp = EditContext.getInstance(presenter.getContext()).getEditSpManager().getToolBarBrushSp();
        highFrequencySp = EditContext.getInstance(presenter.getContext()).getEditSpManager().getHighFrequencyToolSp();
        globalColorPickHelper = presenter.getColorPickHelper();
    }

    /**
     * Hides both color sections and binds the size views. currentColor is read first so the
     * slider's focus color on touch matches the brush. The listener is attached only after
     * initSizeRange sets the starting progress, so that starting value never reaches the
     * write-back path.
     */
    private void showSizePage() {
        popupView.findViewById(R.id.pen_size_layout).setVisibility(View.VISIBLE);
        popupView.findViewById(R.id.pen_color_layout1).setVisibility(View.GONE);
        popupView.findViewById(R.id.pen_color_layout2).setVisibility(View.GONE);
        sizeValueText = popupView.findViewById(R.id.pen_size);
        sizeSeekBar = popupView.findViewById(R.id.hwseekbar_text_size);
        titleText = popupView.findViewById(R.id.pen_title);
        if (presenter.getBrushMode() == 4) {
            currentColor = oneStrokeSp.getBrushColor();
        } else {
            currentColor = brushSp.getSetting(brushSp.getCurrentPenType()).getBrushColor();
        }
        initSizeRange();
        setupSizeSeekBar();
        titleText.setText(com.huawei.hinote.edit.R.string.hinote_pen_size_title_ink);
    }

    /**
     * Picks currentColor and the recent-color list from the one-stroke settings in mode 4, else
     * from the current pen's settings; the pen setting is looked up in every mode but used only
     * outside mode 4.
     */
    private void initRecentColorsAdapter() {
        PenKitBrushType type = brushSp.getCurrentPenType();
        ToolBarBaseSp penSp = brushSp.getSetting(type);
        List<Integer> recentColorList;
        if (presenter.getBrushMode() == 4) {
            currentColor = oneStrokeSp.getBrushColor();
            recentColorList = oneStrokeSp.getRecentColors();
        } else {
            currentColor = penSp.getBrushColor();
            recentColorList = penSp.getRecentColors();
        }
        recentColorsAdapter = new RecentColorsAdapter(recentColorList);
    }

    /**
     * Updates only the sliders that have been bound, so on the color page only the alpha part
     * runs. Alpha is shown as a percentage of 255, e.g. 204 gives 204/255 = 0.8, formatted as 80
     * percent.
     */
    private void refreshSliders(int color, int size, int alpha) {
        HiNoteSeekBar sizeBar = sizeSeekBar;
        if (sizeBar != null) {
            sizeBar.setFocusColor(color);
            sizeSeekBar.setProgress(size);
            sizeValueText.setText(NumberFormat.getInstance().format(size));
        }
        HiNoteSeekBar alphaBar = alphaSeekBar;
        if (alphaBar != null) {
            alphaBar.setFocusColor(color);
            alphaSeekBar.setProgress(alpha);
            colorValueText.setText(ViewUtils.getPercentFormat().format(NumberUtils.divideToDecimal(alpha, 255)));
        }
    }

    /**
     * Needs popupView already inflated; with no view it logs and builds no page.
     */
    private void initPage() {
        if (popupView == null) {
            Logger.logWarnWithTag("PenSizePopupWindowManager", "initView popup view is null");
            return;
        }
        if (pageType == 0) {
            showSizePage();
        } else {
            showColorPage();
        }
    }

    /**
     * Falls back to the application context when none is given. The page is built right after the
     * popup is created, so the color page can hand popupWindow to the global color picker.
     */
    private void createPopupWindow(View view, Context context) {
        anchorView = view;
        if (context == null) {
            context = AppGlobalContext.getApplication();
        }
        popupView = LayoutInflater.from(context).inflate(R.layout.high_tool_size_color, null, false);
        // Fixed width of 280 dp converted to pixels; -2 is WRAP_CONTENT for the height; the last
        // argument is passed as false.
        popupWindow = new HiNotePopupWindow(popupView, DimenUtils.dipToPx(AppGlobalContext.getApplication(), 280.0f), -2, false);
        initPage();
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setClippingEnabled(true);
        // Each dismissal, including the one done before opening the large color picker, sends the
        // settings report.
        popupWindow.setOnDismissListener(this::onPopupDismissed);
    }

    private void setupSizeSeekBar() {
        sizeSeekBar.setOnSeekBarChangeListener(new HwSeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(HwSeekBar hwSeekBar, int pen, boolean fromUser) {
                sizeValueText.setText(NumberFormat.getInstance().format(pen));
                updatePreviewWidth(pen);
                if (presenter.getBrushMode() == 4) {
                    oneStrokeSp.setWidth(pen);
                } else {
                    brushSp.getSetting(null).setWidth(pen);
                }
                // Mode 4 keys its list under 10 and other modes under the pen type's value;
                // updateAnchorColor uses the same key so size and color lists stay aligned.
                int type = presenter.getBrushMode() == 4 ? 10 : brushSp.getCurrentPenType().getValue();
                List<Integer> fixes = highFrequencySp.getPenSizeFixes(type);
                if (AppCommonUtils.isValidIndex(fixes, recentColorIndex) && fixes.size() > 2) {
                    fixes.set(recentColorIndex, pen);
                    highFrequencySp.setPenSizeFixes(type, fixes);
                }
                if (changedCallback != null) {
                    changedCallback.onPenSizeChanged(pen);
                }
                // The width sent to the presenter is at least 1, e.g. a progress of 0 is sent as
                // 1, while the stored width keeps the raw value.
                presenter.sendBrushWidthChange(Math.max(pen, 1));
                notifyBrushHelper();
            }

            @Override
            public void onStartTrackingTouch(HwSeekBar hwSeekBar) {
                sizeSeekBar.setFocusColor(currentColor);
            }

            @Override
            public void onStopTrackingTouch(HwSeekBar hwSeekBar) {
            }
        });
    }

    /**
     * Modes 0 and 11 take their limits from HighFrequencyUtil using the anchor's context, so
     * anchorView must be set first; createPopupWindow does this before building the page. Mode 1
     * uses 4 to 48 and every other mode uses 1 to 10. The text shows penSize as passed, even if
     * the slider limits it.
     */
    private void initSizeRange() {
        if ((presenter.getBrushMode() == 0) || (presenter.getBrushMode() == 11)) {
            sizeMax = HighFrequencyUtil.getMaxPenSize(anchorView.getContext());
            sizeMin = HighFrequencyUtil.getMinPenSize(anchorView.getContext());
        } else if (presenter.getBrushMode() == 1) {
            sizeMax = 48;
            sizeMin = 4;
        } else {
            sizeMax = 10;
            sizeMin = 1;
        }
        sizeSeekBar.setMax(sizeMax);
        sizeSeekBar.setMin(sizeMin);
        sizeSeekBar.setProgress(penSize);
        sizeValueText.setText(NumberFormat.getInstance().format(penSize));
    }

    /**
     * Handles a color from the global color picker. It shows the popup again at the saved size. In
     * mode 1 the color passes through withAlphaMin with 204. The color goes into the recent list
     * before applyColor, and the picker's observer is released once the color is applied.
     */
    private void applyPickedColor(int color) {
        if (popupWindow != null) {
            ViewUtils.showToolbarPopupWithOffset(anchorView, popupWindow, popupWidth, popupHeight);
        }
        if (presenter.getBrushMode() == 1) {
            color = ColorUtils.withAlphaMin(204, color);
        }
        if (recentColorsAdapter != null) {
            recentColorsAdapter.addRecentColor(color);
        }
        applyColor(color);
        globalColorPickHelper.unregisterColorObserver();
    }

    /**
     * Opens the large color picker on the same anchor, seeded with currentColor; its result comes
     * back through colorPickerListener. This popup is dismissed afterwards.
     */
    private void onPaletteClicked(View view) {
        presenter.showHighColorPicker(anchorView, currentColor, colorPickerListener);
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Recent-list taps ignore the position and apply the color as is.
     */
    private void onColorSelected(int position, int color) {
        applyColor(color);
    }

    private final RecentColorsAdapter.OnItemSelectedListener itemSelectedListener = this::onColorSelected;

    /**
     * Result of the large color picker. It stores and sends the color, recolors the gradient and
     * palette, adds the color to the recent list and moves the alpha slider to the color's alpha.
     * The adapter and alpha slider are used without null checks, so the color page must have been
     * built.
     */
    private void onRecentColorPicked(int color) {
        currentColor = color;
        if (presenter.getBrushMode() == 4) {
            oneStrokeSp.setBrushColor(color);
        } else {
            brushSp.getSetting(brushSp.getCurrentPenType()).setBrushColor(color);
        }
        presenter.sendBrushColorChange(color);
        updateSeekBarGradient(color);
        updatePaletteBackground(color);
        recentColorsAdapter.addRecentColor(color);
        alphaSeekBar.setProgress(Color.alpha(color));
        notifyBrushHelper();
        updateAnchorColor();
    }

    private final ColorPickerPopupWindowManager.ColorPickerListener colorPickerListener = this::onRecentColorPicked;

    private void onPopupDismissed() {
        reportBrushSettings();
    }

    /**
     * Reads the pen type, width and color from the current pen's settings even in one-stroke mode,
     * and sends event 221. The color is sent as a decimal string and its alpha byte as the
     * transparency value.
     */
    private void reportBrushSettings() {
        PenKitBrushType type = brushSp.getCurrentPenType();
        int penType = type.getValue();
        ToolBarBaseSp penSetting = brushSp.getSetting(type);
        int size = penSetting.getWidth();
        int color = penSetting.getBrushColor();
        HiNoteReportManager.getInstance().report(221, "{\"ptype\":%d,\"thck\":%d,\"color\":%s,\"trns\":%d}",
            new Object[] {penType, size, String.valueOf(color), Color.alpha(color)});
    }

    private void notifyBrushHelper() {
        if (brushToolBarHelper != null) {
            brushToolBarHelper.refreshSelection();
        }
    }

    /**
     * Separate step so both preview width branches share one call.
     */
    private void setPreviewLineWidth(BrushPreview brushPreview, int width) {
        brushPreview.setLineWidth(width);
    }

    /**
     * mutate keeps the tint off other users of the same drawable resource; the tint uses
     * withAlphaMin with 255 on the color. Does nothing while the palette view is unbound.
     */
    private void updatePaletteBackground(int color) {
        if (paletteView != null) {
            Drawable drawable = AppGlobalContext.getApplication().getDrawable(R.drawable.hinote_btn_menu_color);
            if (drawable != null) {
                Drawable mutableDrawable = drawable.mutate();
                mutableDrawable.setTint(ColorUtils.withAlphaMin(255, color));
                paletteView.setBackground(mutableDrawable);
            } else {
                Logger.logWarnWithTag("PenSizePopupWindowManager", "setPaletteColorBg: drawableColor is invalid");
            }
        }
    }

    @SuppressLint("WrongConstant")
    private void updateSeekBarGradient(int color) {
        int[] colors = {ColorUtils.withAlphaMin(25, color),
            ColorUtils.withAlphaMin(178, color), ColorUtils.withAlphaMin(255, color)};
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gradientDrawable.setCornerRadius(AppGlobalContext.getApplication().getResources().getDimension(R.dimen.dimen_16dp));
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        if (alphaSeekBar != null) {
            alphaSeekBar.setProgressDrawable(gradientDrawable);
        }
    }

    /**
     * If the anchor is missing, is not an ImageView or has no context, this returns early. The
     * stored color slot and the callback are then skipped as well. Otherwise it tints the
     * selected-color icon with currentColor. The slot is then overwritten if the index is valid;
     * unlike the size list, the list's length is not checked.
     */
    private void updateAnchorColor() {
        if (anchorView == null) {
            Logger.logWarnWithTag("PenSizePopupWindowManager", "updateBrushColor->mAnchorView is null");
            return;
        }
        if (!(anchorView instanceof ImageView)) {
            Logger.logWarnWithTag("PenSizePopupWindowManager", "updateBrushColor->mAnchorView is error");
            return;
        }
        Context context = anchorView.getContext();
        if (context == null) {
            Logger.logWarnWithTag("PenSizePopupWindowManager", "updateBrushColor->context is null");
            return;
        }
        ImageView imageView = ((ImageView) anchorView);
        Drawable drawableTint = context.getDrawable(R.drawable.ic_recent_color_selected).mutate();
        drawableTint.setTint(currentColor);
        imageView.setImageDrawable(drawableTint);
        int type = presenter.getBrushMode() == 4 ? 10 : brushSp.getCurrentPenType().getValue();
        List<Integer> fixes = highFrequencySp.getPenColorFixes(type);
        if (AppCommonUtils.isValidIndex(fixes, recentColorIndex)) {
            fixes.set(recentColorIndex, currentColor);
            highFrequencySp.setPenColorFixes(type, fixes);
        }
        if (changedCallback != null) {
            changedCallback.onPenColorChanged(currentColor);
        }
    }

    /**
     * Only a BrushPreview anchor is resized. Modes 0 and 11 draw at half the slider value,
     * truncated: 9 gives (int) 4.5 = 4. Other modes draw at the full value.
     */
    private void updatePreviewWidth(int width) {
        if (!(anchorView instanceof BrushPreview)) {
            Logger.logInfoFormatted("PenSizePopupWindowManager", "updateBrushPreviewWidth->mAnchorView is not BrushPreview");
            return;
        }
        BrushPreview brushPreview = ((BrushPreview) anchorView);
        if (presenter.getBrushMode() == 0 || presenter.getBrushMode() == 11) {
            setPreviewLineWidth(brushPreview, (int) (0.5f * width));
        } else {
            setPreviewLineWidth(brushPreview, (int) (width * 1.0f));
        }
    }

    /**
     * Single path for a chosen color. It sets currentColor and puts the color on the presenter's
     * current brush entity, which the helper then selects. It then stores the color for the active
     * mode, updates the gradient, alpha slider and palette, sends the color, clears the
     * presenter's selected background and retints the anchor. alphaSeekBar must be bound.
     */
    private void applyColor(int color) {
        currentColor = color;
        notifyBrushHelper();
        NoteBrushEntity brushEntity = presenter.getCurrentBrushEntity();
        brushEntity.setBrushColor(currentColor);
        if (brushToolBarHelper != null) {
            brushToolBarHelper.selectBrush(brushEntity);
        }
        if (presenter.getBrushMode() == 4) {
            oneStrokeSp.setBrushColor(currentColor);
        } else {
            brushSp.getSetting(brushSp.getCurrentPenType()).setBrushColor(currentColor);
        }
        updateSeekBarGradient(color);
        alphaSeekBar.setProgress(Color.alpha(color));
        presenter.sendBrushColorChange(color);
        updatePaletteBackground(color);
        presenter.clearSelectedBg();
        updateAnchorColor();
    }

    /**
     * The width is passed too, but refreshSliders uses it only if the size slider is bound.
     */
    private void loadSavedValues() {
        PenKitBrushType type = brushSp.getCurrentPenType();
        ToolBarBaseSp penSetting = brushSp.getSetting(type);
        if (presenter.getBrushMode() == 4) {
            int color = oneStrokeSp.getBrushColor();
            int alpha = oneStrokeSp.getBrushAlpha();
            refreshSliders(color, oneStrokeSp.getWidth(), alpha);
        } else {
            int color = penSetting.getBrushColor();
            int alpha = penSetting.getBrushAlpha();
            refreshSliders(color, penSetting.getWidth(), alpha);
        }
    }

    /**
     * The slider's range runs from 3 to 255, the same bounds showColorPage sets.
     */
    private void setupAlphaSeekBar() {
        alphaSeekBar.setMax(255);
        alphaSeekBar.setMin(3);
        alphaSeekBar.setOnSeekBarChangeListener(new HwSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(HwSeekBar hwSeekBar, int color, boolean fromUser) {
                Logger.logInfoFormatted("PenSizePopupWindowManager", "onProgressChanged :: alpha = {0}", color);
                alphaSeekBar.setFocusColor(currentColor);
                colorValueText.setText(ViewUtils.getPercentFormat().format(NumberUtils.divideToDecimal(color, 255)));
                if (presenter.getBrushMode() == 4) {
                    oneStrokeSp.setColorKeepAlpha(color);
                    currentColor = oneStrokeSp.getBrushColor();
                } else {
                    ToolBarBaseSp penSetting = brushSp.getSetting(null);
                    penSetting.setColorKeepAlpha(color);
                    currentColor = penSetting.getBrushColor();
                }
                updateAnchorColor();
                recentColorsAdapter.updateSelection(currentColor);
                presenter.sendBrushColorChange(currentColor);
                presenter.clearSelectedBg();
                notifyBrushHelper();
            }

            @Override
            public void onStartTrackingTouch(HwSeekBar hwSeekBar) {
                alphaSeekBar.setIncreaseScale(1.0f);
            }

            @Override
            public void onStopTrackingTouch(HwSeekBar hwSeekBar) {
            }
        });
    }

    /**
     * Shows the global color-pick section only when HiNoteUtils reports support; picked colors
     * then go through applyPickedColor.
     */
    private void setupColorPicker() {
        if (HiNoteUtils.isColorPickerSupported()) {
            globalColorPickLayout.setVisibility(View.VISIBLE);
            globalColorPickHelper.setOnColorPickedListener(color -> applyPickedColor(color));
            globalColorPickHelper.initGlobalColorPickLayout(globalColorPickLayout, popupWindow);
        } else {
            globalColorPickLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Order matters. initRecentColorsAdapter sets currentColor before it is used for the selected
     * item, gradient and palette. loadSavedValues sets the alpha progress before setupAlphaSeekBar
     * attaches the listener, so that starting value is not written back.
     */
    private void showColorPage() {
        popupView.findViewById(R.id.pen_color_layout1).setVisibility(View.VISIBLE);
        popupView.findViewById(R.id.pen_color_layout2).setVisibility(View.VISIBLE);
        popupView.findViewById(R.id.pen_size_layout).setVisibility(View.GONE);
        colorValueText = popupView.findViewById(R.id.pen_color);
        alphaSeekBar = popupView.findViewById(R.id.hwseekbar_text_color_alpha);
        paletteView = popupView.findViewById(R.id.iv_palette_colors_bg);
        recentColorList = popupView.findViewById(R.id.recent_color_list);
        globalColorPickLayout = popupView.findViewById(R.id.global_color_pick_layout);
        titleText = popupView.findViewById(R.id.pen_title);
        setupColorPicker();
        recentColorList.setLayoutManager(new HiLinearLayoutManager(AppGlobalContext.getApplication(),
            RecyclerView.HORIZONTAL, false));
        // 10 is passed to the decoration for spacing between recent color items.
        recentColorList.addItemDecoration(new RecentColorItemDecoration(10));
        initRecentColorsAdapter();
        recentColorsAdapter.setOnItemSelectedListener(itemSelectedListener);
        recentColorList.setAdapter(recentColorsAdapter);
        recentColorsAdapter.initSelectedPosition(currentColor);
        titleText.setText(com.huawei.hinote.edit.R.string.hinote_pen_color_ink);
        alphaSeekBar.setAutoScale(false);
        alphaSeekBar.setMax(255);
        alphaSeekBar.setMin(3);
        loadSavedValues();
        updateSeekBarGradient(currentColor);
        updatePaletteBackground(currentColor);
        setupAlphaSeekBar();
        paletteView.setOnClickListener(this::onPaletteClicked);
    }

    /**
     * A null callback is allowed; changes are then only stored and sent to the presenter.
     */
    public void setChangedCallback(PenSizeOrColorChangedCallback penSizeOrColorChangedCallback) {
        changedCallback = penSizeOrColorChangedCallback;
    }

    /**
     * A null anchor only logs. If the popup is showing, the call dismisses it and clears
     * popupWindow without reopening it. Otherwise a fresh popup and view are built on each call.
     */
    public void showPopup(View view, Context context) {
        if (view == null) {
            Logger.logWarnWithTag("PenSizePopupWindowManager", "showPenBrushPopupWindow view is null");
            return;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            return;
        }
        createPopupWindow(view, context);
        // measure(0, 0) passes UNSPECIFIED specs, giving the popup's natural size, which is stored
        // for positioning and reuse.
        popupView.measure(0, 0);
        popupWidth = popupView.getMeasuredWidth();
        popupHeight = popupView.getMeasuredHeight();
        ViewUtils.showToolbarPopupWithOffset(view, popupWindow, popupWidth, popupHeight);
    }

    /**
     * Must be called before showPopup, since the page and its starting values are built when the
     * popup is created.
     */
    public void setParams(int pageType, int recentColorIndex, int penSize, int extra) {
        this.pageType = pageType;
        this.recentColorIndex = recentColorIndex;
        this.penSize = penSize;
        this.extra = extra;
    }
}
