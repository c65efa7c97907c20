/*
 * Builds and shows the text color popup: a palette button, an alpha seek bar, a recent-color strip
 * and an optional global color pick area, all inflated from one layout. Each color change from the
 * alpha bar, a recent-color tap, the screen color picker or the external color picker listener is
 * written to the toolbar text preferences as the brush color. It is then pushed to the text
 * adapter and toolbar presenter through applyColorToToolBar. The popupWindow and anchorView fields
 * are shared by all paths. showTextColorPopup or createPopupWindow must run before any
 * view-dependent method, because only initViews fills the view fields, and a color joins the
 * recent list only while the selection spans at least one character.
 */
package com.huawei.hinote.edit.view.supplier;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.GlobalColorPickHelper;
import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.HiNoteUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.NumberUtils;
import com.huawei.hinote.common.utils.resource.ColorUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.recycler.HiLinearLayoutManager;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.PresenterHelper;
import com.huawei.hinote.edit.adapter.RecentColorsAdapter;
import com.huawei.hinote.edit.message.text.TextColorPopWindowMsg;
import com.huawei.hinote.edit.richedit.TextStyleManager;
import com.huawei.hinote.edit.toolbar.PadToolBarPresenter;
import com.huawei.hinote.edit.toolbar.SubToolBarPresenter;
import com.huawei.hinote.edit.toolbar.TextToolBarPresenter;
import com.huawei.hinote.edit.toolbar.hightool.adapter.BaseAdapter;
import com.huawei.hinote.edit.toolbar.hightool.adapter.TextAdapter;
import com.huawei.hinote.edit.view.HiNoteSeekBar;
import com.huawei.hinote.edit.view.RecentColorItemDecoration;
import com.huawei.uikit.hwseekbar.widget.HwSeekBar;

import java.util.List;
import java.util.Optional;

/**
 * Class for managing text color popup window
 */
public class TextColorPopupWindowManager {
    private static final String TAG = "TextColorPopupWindowManager";

    private static final String TOOL_BAR_TEXT = "textToolBar";
    private static final String TOOL_BAR_HIGH = "highToolBar";

    private final Context context;
    private final TextToolBarPresenter toolBarPresenter;
    /**
     * Start and end of the text selection the popup acts on; replaced on each show or create, and
     * read by recordRecentColor to decide whether a color change is remembered.
     */
    private TextStyleManager.SelectionContextInfo selectionContextInfo = new TextStyleManager.SelectionContextInfo();
    private HiNotePopupWindow popupWindow;
    private View anchorView;
    /**
     * Set by the second constructor, or by the first only when the sub toolbar is a
     * PadToolBarPresenter; otherwise null, and the adapter branches of applyColorToToolBar are
     * skipped.
     */
    private BaseAdapter baseAdapter;
    /**
     * Returned by getColorPickerListener and sent with the palette message, so a color chosen in
     * the separate color picker arrives in applyColor.
     */
    private final ColorPickerPopupWindowManager.ColorPickerListener colorPickerListener = this::applyColor;
    private ImageView paletteBackground;
    private TextView penColorText;
    private HiNoteSeekBar alphaSeekBar;
    private RecyclerView recentColorList;
    private RecentColorsAdapter recentColorsAdapter;
    private final GlobalColorPickHelper colorPickHelper;
    private View globalColorPickLayout;

    /**
     * Constructor for TextColorPopupWindowManager
     *
     * @param context the context
     * @param toolBarPresenter the toolbar presenter
     */
    public TextColorPopupWindowManager(@NonNull Context context, @NonNull TextToolBarPresenter toolBarPresenter) {
        this.context = context;
        this.toolBarPresenter = toolBarPresenter;
        // Borrows the adapter from the pad toolbar layout when that presenter is present; with any
        // other sub toolbar, or none, baseAdapter stays null.
        Optional<SubToolBarPresenter> subToolBarPresenterOptional = PresenterHelper.getSubToolBarPresenter(context);
        if (subToolBarPresenterOptional.isPresent() && subToolBarPresenterOptional.get() instanceof PadToolBarPresenter) {
            this.baseAdapter = ((PadToolBarPresenter) subToolBarPresenterOptional.get()).getLayout().getBaseAdapter();
        }
        this.colorPickHelper = new GlobalColorPickHelper(AppGlobalContext.getApplication());
    }

    /**
     * Constructor for TextColorPopupWindowManager
     *
     * @param context the context
     * @param baseAdapter the base adapter
     */
    public TextColorPopupWindowManager(@NonNull Context context, @NonNull BaseAdapter baseAdapter) {
        this.context = context;
        // The presenter lookup may find nothing and leave toolBarPresenter null;
        // applyColorToToolBar checks for that before using it.
        this.toolBarPresenter = PresenterHelper.getTextToolBarPresenter(context).orElse(null);
        this.baseAdapter = baseAdapter;
        this.colorPickHelper = new GlobalColorPickHelper(AppGlobalContext.getApplication());
    }

    /**
     * Refreshes the alpha gradient and palette button, stores and applies the color, then lets the
     * sub toolbar refresh its same-color tips; unlike onColorPicked it does not touch the
     * recent-color list.
     */
    private void applyColor(int selectedColor) {
        updateAlphaSeekBarGradient(selectedColor);
        updateMenuButtonBackground(selectedColor);
        setSelectedColor(selectedColor);
        EditContext.from(context)
                .getSubToolBarPresenter()
                .ifPresent(subToolBar -> applyColorToPresenter(selectedColor, subToolBar));
    }

    /**
     * Acts only while an anchor is known, so a window built by createPopupWindow before any show
     * opens nothing. It sends the stored brush color with the anchor and listener to the activity,
     * then closes this popup, which also runs onPopupDismissed.
     */
    private void onPaletteBackgroundClick(View view) {
        if (view.getId() == R.id.iv_palette_colors_bg && anchorView != null) {
            int alpha = EditContext.from(context).getEditSpManager().getToolBarTextSp().getBrushColor();
            TextColorPopWindowMsg.obtain(false, alpha, anchorView, colorPickerListener).sendInActivity(context);
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
    }

    private void updateMenuButtonBackground(int color) {
        if (paletteBackground != null) {
            // mutate gives this button its own drawable state, so the tint does not spread to
            // other views that load the same resource.
            Drawable drawable = AppGlobalContext.getApplication()
                    .getDrawable(R.drawable.hinote_btn_menu_color)
                    .mutate();
            // Built with the same ColorUtils.withAlphaMin call and 255 as the opaque end stop of
            // the alpha bar gradient, so the button matches that end of the bar.
            drawable.setTint(ColorUtils.withAlphaMin(255, color));
            paletteBackground.setBackground(drawable);
        }
    }

    @SuppressLint("WrongConstant")
    private void updateAlphaSeekBarGradient(int selectedColor) {
        // Three stops built from alpha 25, 178 and 255 (about 10%, 70% and 100% of 255) draw the
        // bar in the chosen hue from faint on the left to solid on the right.
        int gradientColorStart = ColorUtils.withAlphaMin(25, selectedColor);
        int gradientColorMiddle = ColorUtils.withAlphaMin(178, selectedColor);
        int gradientColorEnd = ColorUtils.withAlphaMin(255, selectedColor);
        int[] gradientColors = {gradientColorStart, gradientColorMiddle, gradientColorEnd};
        GradientDrawable gradientDrawable =
                new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradientColors);
        float cornerRadius = AppGlobalContext.getApplication().getResources().getDimension(R.dimen.dimen_16dp);
        gradientDrawable.setCornerRadius(cornerRadius);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // Needs initViews to have run; alphaSeekBar is null until then.
        alphaSeekBar.setProgressDrawable(gradientDrawable);
    }

    /**
     * Caches the popup's child views and wires them up; nothing happens if the view or context is
     * null. The color pick helper receives popupWindow here, so callers create the window before
     * this call.
     */
    private void initViews(View view, boolean isPenTextToolBar) {
        if (view != null && context != null) {
            paletteBackground = view.findViewById(R.id.iv_palette_colors_bg);
            penColorText = view.findViewById(R.id.pen_color);
            alphaSeekBar = view.findViewById(R.id.hwseekbar_text_color_alpha);
            recentColorList = view.findViewById(R.id.recent_color_list);
            globalColorPickLayout = view.findViewById(R.id.global_color_pick_layout);
            // The pick area is shown and bound only when the device supports the global color
            // picker; a picked color goes to onColorPicked with the toolbar flag captured here.
            if (HiNoteUtils.isColorPickerSupported()) {
                globalColorPickLayout.setVisibility(View.VISIBLE);
                colorPickHelper.setOnColorPickedListener(
                        selectedColor -> onColorPicked(isPenTextToolBar, selectedColor));
                colorPickHelper.initGlobalColorPickLayout(globalColorPickLayout, popupWindow);
            } else {
                globalColorPickLayout.setVisibility(View.GONE);
            }

            recentColorList.setLayoutManager(new HiLinearLayoutManager(
                    AppGlobalContext.getApplication(), RecyclerView.HORIZONTAL, false));
            recentColorList.addItemDecoration(new RecentColorItemDecoration(8));
            // Recent colors are set up before setupListeners because the seek bar listener calls
            // recentColorsAdapter.
            initRecentColors();
            setupListeners();
        }
    }

    private void setupListeners() {
        paletteBackground.setOnClickListener(this::onPaletteBackgroundClick);
        // Alpha range 3 to 255; with min 3 the lowest label is 3/255, about 1%.
        alphaSeekBar.setMax(255);
        alphaSeekBar.setMin(3);
        // Runs before the change listener is attached, so the progress set from the stored brush
        // alpha does not pass through the listener.
        initAlphaSeekBar();
        alphaSeekBar.setOnSeekBarChangeListener(new HwSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(HwSeekBar bar, int progress, boolean fromUser) {
                Logger.logInfoFormatted(TAG, "setHighFrequencyAlphaOfSelected progress:{0}", progress);
                // Percentage label from progress over 255: progress 128 gives 128/255, about 50%.
                penColorText.setText(ViewUtils.getPercentFormat()
                        .format(NumberUtils.divideToDecimal(progress, 255)));
                // Rebuilds the brush color from the dragged alpha and the stored color, stores and
                // applies it at once, and moves the recent-color highlight and the bar's focus
                // color to it.
                int newSelectedColor = ColorUtils.withAlphaMin(progress, readSelectedColor());
                setSelectedColor(newSelectedColor);
                recentColorsAdapter.initSelectedPosition(newSelectedColor);
                alphaSeekBar.setFocusColor(newSelectedColor);
            }

            @Override
            public void onStartTrackingTouch(HwSeekBar bar) {
                alphaSeekBar.setIncreaseScale(1.0f);
            }

            @Override
            public void onStopTrackingTouch(HwSeekBar bar) {
                // Drag steps only call initSelectedPosition; the final color after the drag goes
                // to updateSelection once.
                int newSelectedColor = ColorUtils.withAlphaMin(alphaSeekBar.getProgress(), readSelectedColor());
                recentColorsAdapter.updateSelection(newSelectedColor);
            }
        });
        // Resyncs the bar to the alpha channel of the stored brush color, which can differ from
        // the separately stored brush alpha read in initAlphaSeekBar.
        alphaSeekBar.setProgress(Color.alpha(readSelectedColor()));
    }

    private void initAlphaSeekBar() {
        // Progress and label start from the stored brush alpha, while focus color, gradient and
        // button start from the stored brush color.
        int alpha = EditContext.from(context).getEditSpManager().getToolBarTextSp().getBrushAlpha();
        alphaSeekBar.setAutoScale(false);
        alphaSeekBar.setProgress(alpha);
        penColorText.setText(ViewUtils.getPercentFormat().format(NumberUtils.divideToDecimal(alpha, 255)));
        int selectionColor = readSelectedColor();
        alphaSeekBar.setFocusColor(selectionColor);
        updateAlphaSeekBarGradient(selectionColor);
        updateMenuButtonBackground(selectionColor);
    }

    /**
     * Persists first so readSelectedColor and later reads see the new color, then pushes it to the
     * toolbar views.
     */
    private void setSelectedColor(int color) {
        EditContext.from(context).getEditSpManager().getToolBarTextSp().setBrushColor(color);
        applyColorToToolBar(color);
    }

    /**
     * Updates the adapter's view under the anchor; when a presenter exists it also applies the
     * color to the text and toolbar and repeats the adapter update on the adapter's own color
     * view.
     */
    private void applyColorToToolBar(int selectedColor) {
        if (anchorView != null && baseAdapter != null && baseAdapter instanceof TextAdapter) {
            TextAdapter textAdapter = (TextAdapter) baseAdapter;
            textAdapter.changeTextColor(selectedColor, anchorView, true);
            textAdapter.updateFontColorForeBg(selectedColor, anchorView);
        }
        if (toolBarPresenter != null) {
            toolBarPresenter.applyTextColor(selectedColor);
            toolBarPresenter.setToolBarTextColor(selectedColor);
            if (baseAdapter != null && baseAdapter instanceof TextAdapter) {
                TextAdapter textAdapter = (TextAdapter) baseAdapter;
                textAdapter.changeTextColor(selectedColor, textAdapter.getColorView(), true);
                textAdapter.updateFontColorForeBg(selectedColor, textAdapter.getColorView());
            }
        }
    }

    /**
     * A color is remembered only for a non-empty selection: start 3 and end 7 give length 4 and it
     * is recorded, while a caret with start equal to end, or null info, is skipped. Recording also
     * refreshes same-color tips and may show a low-alpha tip.
     */
    private void recordRecentColor(int color) {
        if (selectionContextInfo != null
                && selectionContextInfo.getEnd() - selectionContextInfo.getStart() > 0) {
            recentColorsAdapter.updateSelection(color);
            EditContext.from(context).getEditSpManager().getToolBarTextSp().addRecentColor(color);
            EditContext.from(context)
                    .getSubToolBarPresenter()
                    .ifPresent(subToolBarPresenter ->
                            applyColorAndAlphaToPresenter(color, subToolBarPresenter));
        }
    }

    private int readSelectedColor() {
        @ColorInt int previousColor = EditContext.from(context)
                .getEditSpManager()
                .getToolBarTextSp()
                .getBrushColor();
        return previousColor;
    }

    /**
     * Adds the current brush color before the list is read back, then highlights that color with
     * initSelectedPosition.
     */
    private void initRecentColors() {
        int oldSelectedColor = readSelectedColor();
        EditContext.from(context).getEditSpManager().getToolBarTextSp().addRecentColor(oldSelectedColor);
        List<Integer> recentColors = EditContext.from(context).getEditSpManager().getToolBarTextSp().getRecentColors();
        Logger.logWarnWithTag(TAG, "initRecentColorAdapter :: currentType is error, nothing to do");
        recentColorsAdapter = new RecentColorsAdapter(recentColors);
        recentColorsAdapter.setOnItemSelectedListener(onItemSelectedListener);
        recentColorList.setAdapter(recentColorsAdapter);
        recentColorsAdapter.initSelectedPosition(readSelectedColor());
    }

    /**
     * A tapped recent color is stored, applied to the toolbars, moved onto the alpha bar as its
     * alpha and drawn into the gradient and palette button; adding it to the recent list is left
     * to onPopupDismissed.
     */
    private final RecentColorsAdapter.OnItemSelectedListener onItemSelectedListener =
            new RecentColorsAdapter.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int position, int newSelectedColor) {
                    EditContext.from(context).getEditSpManager().getToolBarTextSp().setBrushColor(newSelectedColor);
                    applyColorToToolBar(newSelectedColor);
                    alphaSeekBar.setProgress(Color.alpha(newSelectedColor));
                    updateAlphaSeekBarGradient(newSelectedColor);
                    updateMenuButtonBackground(newSelectedColor);
                }
            };

    /**
     * Re-shows the popup at its anchor, then stores and applies the picked color, records it for a
     * non-empty selection, and unregisters the helper's color observer after handling this pick.
     */
    private void onColorPicked(boolean isPenTextToolBar, int newSelectedColor) {
        if (popupWindow != null) {
            alignPopupWindow(isPenTextToolBar);
        }
        EditContext.from(context).getEditSpManager().getToolBarTextSp().setBrushColor(newSelectedColor);
        applyColorToToolBar(newSelectedColor);
        updateAlphaSeekBarGradient(newSelectedColor);
        updateMenuButtonBackground(newSelectedColor);
        recentColorsAdapter.updateSelection(newSelectedColor);
        recordRecentColor(newSelectedColor);
        colorPickHelper.unregisterColorObserver();
    }

    /**
     * Pen text toolbars place the popup above the anchor; other toolbars use the general toolbar
     * placement. Without an anchor nothing is shown.
     */
    private void alignPopupWindow(boolean isPenTextToolBar) {
        if (anchorView == null) {
            return;
        }
        if (popupWindow != null) {
            if (isPenTextToolBar) {
                ViewUtils.showTextToolbarPopupAbove(anchorView, popupWindow);
            } else {
                ViewUtils.showToolbarPopupWindow(anchorView, popupWindow);
            }
        }
    }

    private static void applyColorToPresenter(int selectedColor, SubToolBarPresenter subToolBarPresenter) {
        subToolBarPresenter.refreshSameColorTipsOnPage(selectedColor, true);
    }

    private static void applyColorAndAlphaToPresenter(int color, SubToolBarPresenter subToolBarPresenter) {
        subToolBarPresenter.refreshSameColorTipsOnPage(color, true);

        // Alpha 26 or lower, about 10% of 255 or less, triggers the low alpha tip; alpha 27 does
        // not.
        if (Color.alpha(color) <= 26) {
            subToolBarPresenter.showLowAlphaTips();
        }
    }

    /**
     * On close, clears the anchor's selected state and records the brush color left in
     * preferences, so a drag or tap inside the popup is added to the recent list once per open
     * when text is selected.
     */
    private void onPopupDismissed(View view) {
        view.setSelected(false);
        final int newSelectedColor = EditContext.from(context).getEditSpManager().getToolBarTextSp().getBrushColor();
        recordRecentColor(newSelectedColor);
    }

    /**
     * Show text color popup window
     *
     * @param view anchor view
     * @param selectionContextInfo selection context info
     * @param context context
     * @param isPenTextToolBar is pen text toolbar
     */
    public void showTextColorPopup(
            View view,
            TextStyleManager.SelectionContextInfo selectionContextInfo,
            Context context,
            boolean isPenTextToolBar) {
        if (view == null) {
            Logger.logWarnWithTag(TAG, "showTextColorPopupWindow view is null");
            return;
        }

        // Works as a toggle: a call while the window shows closes it, which runs onPopupDismissed,
        // and returns without reopening.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            return;
        }

        // The toolbar tag is stored through this.context, while the context parameter is used for
        // inflation and sizing.
        String desc = isPenTextToolBar ? TOOL_BAR_TEXT : TOOL_BAR_HIGH;
        EditContext.from(this.context).getEditSpManager().getToolBarTextSp().setColorPickOperator(desc);
        anchorView = view;
        this.selectionContextInfo = selectionContextInfo;
        // Falls back to the application context for inflation when no context is passed.
        Context pluginContext = (context != null) ? context : AppGlobalContext.getApplication();
        View popupView = LayoutInflater.from(pluginContext)
                .inflate(R.layout.dialog_common_two_tool_color, null, false);
        int width = DimenUtils.dipToPx(context, 280.0f);
        int height = DimenUtils.dipToPx(context, 152.0f);
        // 280 by 152 dp in pixels; the window exists before initViews because the color pick
        // helper is given it there.
        popupWindow = new HiNotePopupWindow(popupView, width, height, false);
        initViews(popupView, isPenTextToolBar);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(false);
        alignPopupWindow(isPenTextToolBar);
        // The dismiss listener is set only here, so only windows opened by this method record
        // colors on close.
        popupWindow.setOnDismissListener(() -> onPopupDismissed(view));
    }

    /**
     * Update popup window location
     */
    public void updatePopupLocation() {
        // Moves only a showing window, and uses the above-anchor placement whichever toolbar
        // opened it.
        if (anchorView != null && popupWindow != null && popupWindow.isShowing()) {
            Logger.logDebugFormatted(TAG, "updatePopupWindowLocation");
            ViewUtils.showTextToolbarPopupAbove(anchorView, popupWindow);
        }
    }

    /**
     * Get color picker listener
     *
     * @return ColorPickerListener
     */
    public ColorPickerPopupWindowManager.ColorPickerListener getColorPickerListener() {
        return colorPickerListener;
    }

    /**
     * Create popup window
     *
     * @param selectionContextInfo selection context info
     * @param context context
     * @param isPenTextToolBar is pen text toolbar
     */
    public void createPopupWindow(TextStyleManager.SelectionContextInfo selectionContextInfo, Context context,
            boolean isPenTextToolBar) {
        // Builds the same window as showTextColorPopup but does not show it, set anchorView or add
        // a dismiss listener, so closing it records nothing and anchor-dependent updates use any
        // anchor left by an earlier show.
        String desc = isPenTextToolBar ? TOOL_BAR_TEXT : TOOL_BAR_HIGH;
        EditContext.from(context).getEditSpManager().getToolBarTextSp().setColorPickOperator(desc);
        this.selectionContextInfo = selectionContextInfo;
        Context pluginContext = (context != null) ? context : AppGlobalContext.getApplication();
        View popupView = LayoutInflater.from(pluginContext)
                .inflate(R.layout.dialog_common_two_tool_color, null, false);
        int width = DimenUtils.dipToPx(context, 280.0f);
        int height = DimenUtils.dipToPx(context, 152.0f);
        popupWindow = new HiNotePopupWindow(popupView, width, height, false);
        initViews(popupView, isPenTextToolBar);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(false);
    }

    /**
     * Leaves popupWindow set after closing; showTextColorPopup's isShowing check then decides the
     * next toggle.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
