/*
 * Builds and shows two toolbar popups for text styling, both anchored to a toolbar view. The
 * smaller "text" popup holds the alignment, indent and list-symbol buttons; the larger "tel" popup
 * adds bold, italic and underline plus a colour area with a palette button, an alpha seek bar, a
 * recent-colours list and an optional global colour pick. Each show method toggles: if its popup
 * is already showing it dismisses it; otherwise it stores the anchor and selection, builds the
 * popup once, runs style updates queued on the TextAdapter, then shows it. Colour changes are
 * written to the toolbar text preferences and pushed to the TextAdapter, and the seek bar gradient
 * and palette tint are refreshed. Button clicks post FunctionalMsg messages to the activity and
 * report the change.
 */
package com.huawei.hinote.edit.view.supplier;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.GlobalColorPickHelper;
import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.common.report.text.TextReportManager;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.HiNoteUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.NumberUtils;
import com.huawei.hinote.common.utils.resource.ColorUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.recycler.HiLinearLayoutManager;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.adapter.RecentColorsAdapter;
import com.huawei.hinote.edit.constants.Font;
import com.huawei.hinote.edit.constants.FunctionType;
import com.huawei.hinote.edit.message.FunctionalMsg;
import com.huawei.hinote.edit.message.text.TextColorPopWindowMsg;
import com.huawei.hinote.edit.message.text.TextGravityMsgBody;
import com.huawei.hinote.edit.message.text.TextIndentMsgBody;
import com.huawei.hinote.edit.message.text.TextListMsgBody;
import com.huawei.hinote.edit.richedit.TextStyleManager;
import com.huawei.hinote.edit.toolbar.SubToolBarPresenter;
import com.huawei.hinote.edit.toolbar.hightool.adapter.BaseAdapter;
import com.huawei.hinote.edit.toolbar.hightool.adapter.TextAdapter;
import com.huawei.hinote.edit.view.HiNoteSeekBar;
import com.huawei.hinote.edit.view.RecentColorItemDecoration;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwseekbar.widget.HwSeekBar;

import java.util.List;
import java.util.function.Consumer;

/**
 * 文本样式的浮窗管理类
 */
public class TextStylePopupWindowManager {
    private static final String TAG = "TextStylePopupWindowManager";
    private final Context context;

    /**
     * Built lazily by createTextPopupWindow and reused on later shows; stays null until
     * showTextColorPopupWindow first runs.
     */
    private HiNotePopupWindow textPopupWindow;

    /**
     * Built lazily by createTelPopupWindow; the colour callbacks re-show it or dismiss it, so it
     * must exist before they fire.
     */
    private HiNotePopupWindow telPopupWindow;

    /**
     * bindViews reassigns every button field below whenever either popup is inflated, so each
     * field refers to the view in whichever popup was built most recently.
     */
    private HwImageView alignCenterImageView;

    private HwImageView alignLeftImageView;

    private HwImageView alignRightImageView;

    private HwImageView boldImageView;

    private HwImageView italicImageView;

    private HwImageView underlineImageView;

    private HwImageView indentAddImageView;

    private HwImageView indentDelImageView;

    private HwImageView symbolCircleImageView;

    private HwImageView symbolDigitImageView;

    private HwImageView symbolLettersImageView;

    private HwImageView symbolSquareImageView;

    /**
     * Most behaviour needs a TextAdapter; with any other type both show methods log a warning and
     * return without showing anything.
     */
    private final BaseAdapter adapter;

    /**
     * The colour views below are assigned only in bindTelColorViews, so they stay null until the
     * tel popup has been built.
     */
    private ImageView paletteBgImageView;

    private TextView penColorText;

    private HiNoteSeekBar alphaSeekBar;

    private View globalColorPickLayout;

    private RecentColorsAdapter recentColorsAdapter;

    private RecyclerView recentColorList;

    private final GlobalColorPickHelper colorPickHelper;

    /**
     * Set by the show methods and passed to the TextAdapter colour calls; onColorPicked also uses
     * it to re-show the tel popup.
     */
    private View anchorView;

    /**
     * Replaced with the caller's value on every show, which may be null; applyColorToSelection
     * checks for that.
     */
    private TextStyleManager.SelectionContextInfo selectionContext = new TextStyleManager.SelectionContextInfo();

    public TextStylePopupWindowManager(@NonNull final Context context, @NonNull final BaseAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
        this.colorPickHelper = new GlobalColorPickHelper(AppGlobalContext.getApplication());
    }

    /**
     * Returns the full stored brush colour int, not only an alpha; callers pass it to
     * ColorUtils.withAlphaMin together with an alpha value.
     */
    private int currentAlpha() {
        return EditContext.of(context).getEditSpManager().getToolBarTextSp().getBrushColor();
    }

    /**
     * The drawable is mutated before it is tinted, so the tint stays on this copy and does not
     * spread to other users of the same resource.
     */
    private void tintPaletteButton(final int color) {
        if (paletteBgImageView != null) {
            final Drawable drawable = AppGlobalContext.getApplication().getDrawable(R.drawable.hinote_btn_menu_color).mutate();
            drawable.setTint(ColorUtils.withAlphaMin(255, color));
            paletteBgImageView.setBackground(drawable);
        }
    }

    /**
     * Builds the seek bar track as a left-to-right linear gradient whose three stops use the alpha
     * arguments 25, 178 and 255, with corners of 16dp. It requires alphaSeekBar to be bound
     * already.
     */
    @SuppressLint("WrongConstant")
    private void updateAlphaGradient(final int color) {
        final int[] colors = {
            ColorUtils.withAlphaMin(25, color),
            ColorUtils.withAlphaMin(178, color),
            ColorUtils.withAlphaMin(255, color)
        };
        final GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gradientDrawable.setCornerRadius(AppGlobalContext.getApplication().getResources()
            .getDimension(R.dimen.dimen_16dp));
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        alphaSeekBar.setProgressDrawable(gradientDrawable);
    }

    /**
     * Global colour pick callback: it re-shows the tel popup at the anchor, stores and applies the
     * colour, refreshes the gradient, palette tint and recent list, updates the selection, then
     * unregisters the colour observer.
     */
    private void onColorPicked(final int colors) {
        if (telPopupWindow != null) {
            ViewUtils.showToolbarPopupWindow(anchorView, telPopupWindow);
        }
        EditContext.of(context).getEditSpManager().getToolBarTextSp().setBrushColor(colors);
        if (adapter != null && adapter instanceof TextAdapter) {
            final TextAdapter textAdapter = (TextAdapter) adapter;
            textAdapter.changeTextColor(colors, anchorView, false);
            textAdapter.updateFontColorBg(colors, anchorView);
        }
        updateAlphaGradient(colors);
        tintPaletteButton(colors);
        recentColorsAdapter.addRecentColor(colors);
        applyColorToSelection(colors);
        colorPickHelper.unregisterColorObserver();
    }

    /**
     * Passed to TextColorPopWindowMsg in onPaletteClicked; colours chosen in that picker come back
     * through onColorSelected.
     */
    private final ColorPickerPopupWindowManager.ColorPickerListener colorPickerListener = this::onColorSelected;

    /**
     * Unlike onColorPicked, it neither writes the brush colour preference nor calls
     * changeTextColor. It only refreshes the visuals and the recent list, then updates the
     * selection.
     */
    private void onColorSelected(final int colors) {
        updateAlphaGradient(colors);
        tintPaletteButton(colors);
        if (adapter != null && adapter instanceof TextAdapter) {
            final TextAdapter textAdapter = (TextAdapter) adapter;
            textAdapter.updateFontColorBg(colors, anchorView);
        }
        recentColorsAdapter.addRecentColor(colors);
        applyColorToSelection(colors);
    }

    /**
     * Used on each seek bar step: it stores the colour and applies it through the adapter, but
     * leaves the gradient and the recent list alone.
     */
    private void applyColorToText(final int color) {
        EditContext.of(context).getEditSpManager().getToolBarTextSp().setBrushColor(color);
        if (adapter != null && adapter instanceof TextAdapter) {
            final TextAdapter textAdapter = (TextAdapter) adapter;
            textAdapter.changeTextColor(color, anchorView, false);
            textAdapter.updateFontColorBg(color, anchorView);
        }
    }

    /**
     * Runs only for a non-empty selection. For example, start 4 and end 9 qualifies, but start 4
     * and end 4 does nothing. It records the colour in the recent list and the preferences, then
     * asks the sub-toolbar presenter, if present, to refresh its tips.
     */
    private void applyColorToSelection(final int colors) {
        if (selectionContext != null && selectionContext.getEnd() - selectionContext.getStart() > 0) {
            recentColorsAdapter.addRecentColor(colors);
            EditContext.of(context).getEditSpManager().getToolBarTextSp().addRecentColor(colors);
            EditContext.of(context).getSubToolBarPresenter()
                .ifPresent(subToolBarPresenter -> updateToolBarPresenter(colors, subToolBarPresenter));
        }
    }

    /**
     * The range 3–255 is set before initAlphaControls calls setProgress, so the stored alpha falls
     * inside the bounds.
     */
    private void initSeekBar() {
        paletteBgImageView.setOnClickListener(this::onPaletteClicked);
        alphaSeekBar.setMax(255);
        alphaSeekBar.setMin(3);
        initAlphaControls();
        alphaSeekBar.setOnSeekBarChangeListener(new HwSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final HwSeekBar seekBar, final int progress, final boolean fromUser) {
                Logger.logInfoFormatted(TAG, "setHighFrequencyAlphaOfSelected progress:{0}", progress);
                // The label shows progress over 255 as a percentage. For example, 128 gives about
                // 50% and 255 gives 100%.
                penColorText.setText(ViewUtils.getPercentFormat().format(NumberUtils.divideToDecimal(progress, 255)));
                // Combines the dragged alpha with the stored brush colour. applyColorToText then
                // stores the result, so the next step starts from it.
                final int newColor = ColorUtils.withAlphaMin(progress, currentAlpha());
                applyColorToText(newColor);
                recentColorsAdapter.updateSelection(newColor);
                alphaSeekBar.setFocusColor(newColor);
            }

            @Override
            public void onStartTrackingTouch(final HwSeekBar seekBar) {
                alphaSeekBar.setIncreaseScale(1.0F);
            }

            @Override
            public void onStopTrackingTouch(final HwSeekBar seekBar) {
                // The colour is added to the recent list only when the drag ends, not on every
                // progress step.
                final int alpha = alphaSeekBar.getProgress();
                final int newColor = ColorUtils.withAlphaMin(alpha, currentAlpha());
                recentColorsAdapter.addRecentColor(newColor);
            }
        });
        // Sets the progress to the alpha of the stored brush colour. This replaces the brushAlpha
        // value that initAlphaControls set a few steps earlier.
        alphaSeekBar.setProgress(Color.alpha(currentAlpha()));
    }

    /**
     * Reads the separate brushAlpha preference for the initial position and label. It then colours
     * the thumb, gradient and palette button from the stored brush colour.
     */
    private void initAlphaControls() {
        int alpha = EditContext.of(context).getEditSpManager().getToolBarTextSp().getBrushAlpha();
        alphaSeekBar.setAutoScale(false);
        alphaSeekBar.setProgress(alpha);
        penColorText.setText(ViewUtils.getPercentFormat().format(NumberUtils.divideToDecimal(alpha, 255)));
        int currentLevel = currentAlpha();
        alphaSeekBar.setFocusColor(currentLevel);
        updateAlphaGradient(currentLevel);
        tintPaletteButton(currentLevel);
    }

    /**
     * Loads the recent colours from the toolbar preferences and highlights the entry that matches
     * the stored brush colour.
     */
    private void initRecentColors() {
        final List<Integer> recentUseColors = EditContext.of(context).getEditSpManager().getToolBarTextSp().getRecentColors();
        Logger.logWarnWithTag(TAG, "initRecentColorAdapter :: currentType is error, nothing to do");
        recentColorsAdapter = new RecentColorsAdapter(recentUseColors);
        recentColorsAdapter.setOnItemSelectedListener(recentColorSelectedListener);
        recentColorList.setAdapter(recentColorsAdapter);
        recentColorsAdapter.updateSelection(currentAlpha());
    }

    /**
     * A tapped recent colour becomes the brush colour and moves the seek bar to that colour's
     * alpha. It does not call applyColorToSelection, so no selection tips are refreshed here.
     */
    private final RecentColorsAdapter.OnItemSelectedListener recentColorSelectedListener = new RecentColorsAdapter.OnItemSelectedListener() {
        @Override
        public void onItemSelected(final int index, final int value) {
            EditContext.of(context).getEditSpManager().getToolBarTextSp().setBrushColor(value);
            if (adapter instanceof TextAdapter) {
                final TextAdapter textAdapter = (TextAdapter) adapter;
                textAdapter.changeTextColor(value, anchorView, false);
                textAdapter.updateFontColorBg(value, anchorView);
            }
            alphaSeekBar.setProgress(Color.alpha(value));
            updateAlphaGradient(value);
            tintPaletteButton(value);
        }
    };

    /**
     * Built at most once. The popup is 310×250 dp measured with displayContext, and the layout is
     * inflated with the given context. It is non-focusable and touchable outside, and it has the
     * touch interceptor and dismiss listener set below.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void createTelPopupWindow(final View view, final Context displayContext, final Context context) {
        if (telPopupWindow != null) {
            return;
        }
        final View telTextToolView = LayoutInflater.from(context).inflate(R.layout.dialog_common_tel_text_tool_style, null, false);
        final int width = DimenUtils.dipToPx(displayContext, 310.0f);
        final int height = DimenUtils.dipToPx(displayContext, 250.0f);
        // The window is assigned before bindTelColorViews runs, because that method passes
        // telPopupWindow to initGlobalColorPickLayout.
        telPopupWindow = new HiNotePopupWindow(telTextToolView, width, height, false);
        bindViews(telTextToolView, true);
        bindTelColorViews(telTextToolView);
        telPopupWindow.setOutsideTouchable(true);
        telPopupWindow.setTouchable(true);
        telPopupWindow.setFocusable(false);
        telPopupWindow.setTouchInterceptor((v, event) -> onTelTouch(view, v, event));
        telPopupWindow.setOnDismissListener(() -> onTelDismiss(view));
    }

    /**
     * With a null view it returns early, and every button field keeps its previous value.
     */
    private void bindViews(final View view, final boolean addFontTools) {
        if (view == null) {
            return;
        }
        indentAddImageView = view.findViewById(R.id.iv_indent_add);
        indentDelImageView = view.findViewById(R.id.iv_indent_del);
        alignLeftImageView = view.findViewById(R.id.iv_alignment_left);
        alignCenterImageView = view.findViewById(R.id.iv_alignment_center);
        alignRightImageView = view.findViewById(R.id.iv_alignment_right);
        symbolDigitImageView = view.findViewById(R.id.iv_symbol_digit);
        symbolLettersImageView = view.findViewById(R.id.iv_symbol_letters);
        symbolCircleImageView = view.findViewById(R.id.iv_symbol_circle);
        symbolSquareImageView = view.findViewById(R.id.iv_symbol_square);
        boldImageView = view.findViewById(R.id.iv_font_bold);
        italicImageView = view.findViewById(R.id.iv_font_italic);
        underlineImageView = view.findViewById(R.id.iv_font_underLined);
        bindClickListeners(addFontTools);
    }

    /**
     * The bold, italic and underline listeners are attached only when addFontTools is true and the
     * adapter is a TextAdapter. The text popup passes false, so those buttons get no listener
     * here.
     */
    private void bindClickListeners(final boolean addFontTools) {
        indentAddImageView.setOnClickListener(v -> onIndentAddClicked(v));
        indentDelImageView.setOnClickListener(v -> onIndentDeleteClicked(v));
        alignLeftImageView.setOnClickListener(v -> onLeftClicked(v));
        alignRightImageView.setOnClickListener(v -> onRightClicked(v));
        alignCenterImageView.setOnClickListener(v -> onCenterClicked(v));
        symbolDigitImageView.setOnClickListener(v -> onDigitClicked(v));
        symbolLettersImageView.setOnClickListener(v -> onLettersClicked(v));
        symbolCircleImageView.setOnClickListener(v -> onCircleClicked(v));
        symbolSquareImageView.setOnClickListener(v -> onSquareClicked(v));
        if (addFontTools && adapter instanceof TextAdapter) {
            final TextAdapter textAdapter = (TextAdapter) adapter;
            boldImageView.setOnClickListener(view -> onBoldClicked(textAdapter, view));
            italicImageView.setOnClickListener(view -> onItalicClicked(textAdapter, view));
            underlineImageView.setOnClickListener(view -> onUnderlineClicked(textAdapter, view));
        }
    }

    /**
     * The recent-colours adapter is created before initSeekBar because the seek bar listener calls
     * recentColorsAdapter.
     */
    private void bindTelColorViews(final View telTextToolView) {
        if (telTextToolView == null) {
            return;
        }
        paletteBgImageView = telTextToolView.findViewById(R.id.iv_palette_colors_bg);
        penColorText = telTextToolView.findViewById(R.id.pen_color);
        alphaSeekBar = telTextToolView.findViewById(R.id.hwseekbar_text_color_alpha);
        recentColorList = telTextToolView.findViewById(R.id.recent_color_list);
        globalColorPickLayout = telTextToolView.findViewById(R.id.global_color_pick_layout);
        // The global colour pick area is shown and wired only when HiNoteUtils reports support;
        // otherwise it is hidden.
        if (HiNoteUtils.isColorPickerSupported()) {
            globalColorPickLayout.setVisibility(View.VISIBLE);
            colorPickHelper.setOnColorPickedListener(color -> onColorPicked(color));
            colorPickHelper.initGlobalColorPickLayout(globalColorPickLayout, telPopupWindow);
        } else {
            globalColorPickLayout.setVisibility(View.GONE);
        }
        recentColorList.setLayoutManager(new HiLinearLayoutManager(AppGlobalContext.getApplication(),
            HiLinearLayoutManager.HORIZONTAL, false));
        recentColorList.addItemDecoration(new RecentColorItemDecoration(8));
        initRecentColors();
        initSeekBar();
    }

    /**
     * Built at most once at 290×160 dp. It binds only the paragraph buttons and has no colour
     * area.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void createTextPopupWindow(final View view, final Context displayContext, final Context context) {
        if (textPopupWindow != null) {
            return;
        }
        final View textToolView = LayoutInflater.from(context).inflate(R.layout.dialog_common_text_tool_style, null, false);
        int width = DimenUtils.dipToPx(displayContext, 290.0f);
        int height = DimenUtils.dipToPx(displayContext, 160.0f);
        textPopupWindow = new HiNotePopupWindow(textToolView, width, height, false);
        bindViews(textToolView, false);
        textPopupWindow.setOutsideTouchable(true);
        textPopupWindow.setTouchable(true);
        textPopupWindow.setFocusable(false);
        textPopupWindow.setTouchInterceptor((v, event) -> onTextTouch(view, v, event));
        textPopupWindow.setOnDismissListener(() -> onTextDismiss(view));
    }

    /**
     * Reused across touch checks so that no Rect is allocated for each event.
     */
    private Rect tempRect = null;

    /**
     * Turns the view's drawing rect into screen coordinates. For example, a 40×30 view at screen
     * (100, 200) with no scroll gives the rect (100, 200, 140, 230). A raw point (120, 215) falls
     * inside it; (140, 215) does not, because the right edge is exclusive.
     */
    private boolean isTouchInside(final View view, final int x, final int y) {
        if (tempRect == null) {
            tempRect = new Rect();
        }
        view.getDrawingRect(tempRect);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        tempRect.left = location[0];
        tempRect.top = location[1];
        tempRect.right += tempRect.left;
        tempRect.bottom += tempRect.top;
        return tempRect.contains(x, y);
    }

    private static void onBoldClicked(final TextAdapter textAdapter, final View view) {
        textAdapter.applyTextStyle(Font.Type.BOLD, view);
    }

    private static void onItalicClicked(final TextAdapter textAdapter, final View view) {
        textAdapter.applyTextStyle(Font.Type.ITALIC, view);
    }

    private static void onUnderlineClicked(final TextAdapter textAdapter, final View view) {
        textAdapter.applyTextStyle(Font.Type.UNDERLINED, view);
    }

    /**
     * For an outside touch that lands on the anchor view, it returns true to claim the event, so
     * the window's default outside handling is skipped. The anchor's own click then drives the
     * show/dismiss toggle.
     */
    private boolean onTelTouch(final View view, final View v, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            return isTouchInside(view, (int) event.getRawX(), (int) event.getRawY());
        }
        return false;
    }

    /**
     * Besides deselecting the anchor, closing this popup pushes the stored brush colour to the
     * selection, so the last chosen colour is recorded.
     */
    private void onTelDismiss(final View view) {
        view.setSelected(false);
        applyColorToSelection(EditContext.of(context).getEditSpManager().getToolBarTextSp().getBrushColor());
    }

    private boolean onTextTouch(final View view, final View v, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            return isTouchInside(view, (int) event.getRawX(), (int) event.getRawY());
        }
        return false;
    }

    /**
     * The text popup has no colour state, so on dismiss it only clears the anchor's selected
     * state.
     */
    private static void onTextDismiss(final View view) {
        view.setSelected(false);
    }

    /**
     * The low-alpha tip is shown for alpha 26 or less, about 10% of 255. For example, alpha 26
     * triggers it and 27 does not.
     */
    private static void updateToolBarPresenter(final int args, final SubToolBarPresenter toolBarPresenter) {
        toolBarPresenter.refreshSameColorTipsOnPage(args, true);
        if (Color.alpha(args) <= 26) {
            toolBarPresenter.showLowAlphaTips();
        }
    }

    private void onCenterClicked(final View v) {
        sendAlignmentMsg(v, Font.Alignment.CENTER);
    }

    private void onLeftClicked(final View v) {
        sendAlignmentMsg(v, Font.Alignment.LEFT);
    }

    private void onRightClicked(final View v) {
        sendAlignmentMsg(v, Font.Alignment.RIGHT);
    }

    private void onIndentAddClicked(final View v) {
        sendIndentMsg(v, Font.Indent.ADD);
    }

    private void onIndentDeleteClicked(final View v) {
        sendIndentMsg(v, Font.Indent.DELETE);
    }

    private void onDigitClicked(final View v) {
        sendSymbolMsg(v, Font.SymbolStyle.DIGIT);
    }

    private void onLettersClicked(final View v) {
        sendSymbolMsg(v, Font.SymbolStyle.LETTERS);
    }

    private void onCircleClicked(final View v) {
        sendSymbolMsg(v, Font.SymbolStyle.CIRCLE);
    }

    private void onSquareClicked(final View v) {
        sendSymbolMsg(v, Font.SymbolStyle.SQUARE);
    }

    /**
     * Opens the palette picker with the stored brush colour and then dismisses the tel popup,
     * which also runs onTelDismiss.
     */
    private void onPaletteClicked(final View v) {
        if (v.getId() == R.id.iv_palette_colors_bg) {
            TextColorPopWindowMsg.obtain(false, currentAlpha(), anchorView, colorPickerListener).sendInActivity(context);
            if (telPopupWindow != null) {
                telPopupWindow.dismiss();
            }
        }
    }

    /**
     * Get Alignment Center ImageView
     */
    public HwImageView getAlignCenterImageView() {
        return alignCenterImageView;
    }

    /**
     * Get Align Left ImageView
     */
    public HwImageView getAlignLeftImageView() {
        return alignLeftImageView;
    }

    /**
     * Get Align Right ImageView
     */
    public HwImageView getAlignRightImageView() {
        return alignRightImageView;
    }

    /**
     * Get Bold ImageView
     */
    public HwImageView getBoldImageView() {
        return boldImageView;
    }

    /**
     * Get Italic ImageView
     */
    public HwImageView getItalicImageView() {
        return italicImageView;
    }

    /**
     * Get Underline ImageView
     */
    public HwImageView getUnderlineImageView() {
        return underlineImageView;
    }

    /**
     * Get Indent Add ImageView
     */
    public HwImageView getIndentAddImageView() {
        return indentAddImageView;
    }

    /**
     * Get Indent Del ImageView
     */
    public HwImageView getIndentDelImageView() {
        return indentDelImageView;
    }

    /**
     * Get Symbol Circle  ImageView
     */
    public HwImageView getSymbolCircleImageView() {
        return symbolCircleImageView;
    }

    /**
     * Get Symbol Digit  ImageView
     */
    public HwImageView getSymbolDigitImageView() {
        return symbolDigitImageView;
    }

    /**
     * Get Symbol Letters  ImageView
     */
    public HwImageView getSymbolLettersImageView() {
        return symbolLettersImageView;
    }

    /**
     * Get Symbol Square  ImageView
     */
    public HwImageView getSymbolSquareImageView() {
        return symbolSquareImageView;
    }

    /**
     * Get Tel PopupWindow
     */
    public HiNotePopupWindow getTelPopupWindow() {
        // Returns null until showTelTextColorPopupWindow has built the popup.
        return telPopupWindow;
    }

    /**
     * Get Text PopupWindow
     */
    public HiNotePopupWindow getTextPopupWindow() {
        return textPopupWindow;
    }

    /**
     * Set Alignment Msg
     *
     * @param align Text Alignment
     */
    public void sendAlignmentMsg(final View view, final Font.Alignment align) {
        // Posts a text gravity message to the activity and reports the alignment change.
        FunctionalMsg.obtain(FunctionType.TEXT, new TextGravityMsgBody(align)).sendInActivity(context);
        TextReportManager.getInstance().reportChangeTextAlign(align);
    }

    /**
     * Set Indent Msg
     *
     * @param indent Text Indent
     */
    private void sendIndentMsg(final View view, final Font.Indent indent) {
        // Posts a text indent message to the activity and reports the indent change.
        FunctionalMsg.obtain(FunctionType.TEXT, new TextIndentMsgBody(indent)).sendInActivity(context);
        TextReportManager.getInstance().reportChangeTextIndent(indent);
    }

    /**
     * Set Symbol Msg
     *
     * @param style Text Symbol
     */
    public void sendSymbolMsg(final View view, final Font.SymbolStyle style) {
        // Posts a text list-style message to the activity and reports the symbol change.
        FunctionalMsg.obtain(FunctionType.TEXT, new TextListMsgBody(style)).sendInActivity(context);
        TextReportManager.getInstance().reportChangeTextSymbol(style);
    }

    /**
     * Dealing with the TEL area text paragraph color card display
     */
    public void showTelTextColorPopupWindow(final View view, final TextStyleManager.SelectionContextInfo selectionContext, final Context sceneContext) {
        if (view == null) {
            Logger.logWarnWithTag(TAG, "showTelTextColorPopupWindow view is null");
            return;
        }
        // The colour pick operator is set before the toggle check, so it is written even when this
        // call only dismisses.
        EditContext.of(context).getEditSpManager().getToolBarTextSp().setColorPickOperator("highToolBar");
        if (telPopupWindow != null && telPopupWindow.isShowing()) {
            telPopupWindow.dismiss();
            return;
        }
        // The adapter check comes before the anchor and selection are stored, so a rejected call
        // leaves the previous values in place.
        if (!(adapter instanceof TextAdapter)) {
            Logger.logWarnFormatted(TAG, "baseAdapter type error, expect TextAdapter , actual {0}", adapter.getClass());
            return;
        }
        this.anchorView = view;
        this.selectionContext = selectionContext;
        // Inflation falls back to the application context, but sizing receives sceneContext as
        // given, which may be null.
        final Context scene = sceneContext != null ? sceneContext : AppGlobalContext.getApplication();
        Context displayContext = sceneContext;
        createTelPopupWindow(view, displayContext, scene);
        final TextAdapter textAdapter = (TextAdapter) adapter;
        // 执行在浮窗创建前缓存的样式更新
        while (!textAdapter.getPendingStyleUpdates().isEmpty()) {
            Consumer<TextStylePopupWindowManager> update =
                textAdapter.getPendingStyleUpdates().pollFirst();
            if (update != null) {
                update.accept(this);
            }
        }
        ViewUtils.showToolbarPopupWindow(view, telPopupWindow);
    }

    /**
     * Handling of text paragraph color card presentation in Text area(Non TEL)
     */
    public void showTextColorPopupWindow(final View view, final TextStyleManager.SelectionContextInfo selectionContext, final Context sceneContext) {
        // Unlike the tel variant, it builds the popup before checking the adapter type, and it
        // sets no colour pick operator.
        if (view == null) {
            Logger.logWarnWithTag(TAG, "showTextColorPopupWindow view is null");
            return;
        }
        if (textPopupWindow != null && textPopupWindow.isShowing()) {
            textPopupWindow.dismiss();
            return;
        }
        this.anchorView = view;
        this.selectionContext = selectionContext;
        final Context scene = sceneContext != null ? sceneContext : AppGlobalContext.getApplication();
        final Context displayContext = sceneContext;
        createTextPopupWindow(view, displayContext, scene);
        if (!(adapter instanceof TextAdapter)) {
            Logger.logWarnFormatted(TAG, "baseAdapter type error, expect TextAdapter , actual {0}", adapter.getClass());
            return;
        }
        final TextAdapter textAdapter = (TextAdapter) adapter;
        // 执行在浮窗创建前缓存的样式更新
        while (!textAdapter.getStyleUpdates().isEmpty()) {
            Consumer<TextStylePopupWindowManager> update =
                textAdapter.getStyleUpdates().pollFirst();
            if (update != null) {
                update.accept(this);
            }
        }
        ViewUtils.showToolbarPopupWindow(view, textPopupWindow);
    }

    /**
     * 隐藏两个弹框
     */
    public void dismissPopupWindows() {
        // Dismissing the tel popup here also triggers onTelDismiss, which pushes the stored brush
        // colour to the selection.
        if (textPopupWindow != null && textPopupWindow.isShowing()) {
            textPopupWindow.dismiss();
        }
        if (telPopupWindow != null && telPopupWindow.isShowing()) {
            telPopupWindow.dismiss();
        }
    }
}
