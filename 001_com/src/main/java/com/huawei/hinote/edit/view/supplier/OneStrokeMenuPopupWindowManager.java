/*
 * Builds and drives the one-stroke brush settings popup: a width slider from 1 to 10, an alpha
 * slider from 3 to 255 whose track is a gradient of the current color, a recent-colors strip, a
 * palette button that opens the color picker, an optional screen color pick row and a pause
 * switch. Every change is written to the ToolBarOneStrokeSp store reached through EditContext, and
 * many are followed by sendOneStrokeShaping, refreshToolBar and refreshToolViewStatus on the
 * shared PadToolBarPresenter. showPopupWindow toggles the popup next to an anchor, while
 * initViewForWaveWheel only builds and sizes it. Both create mOneStrokeMenu before binding views,
 * because the color pick code reads it. Dismissing the popup reports the stored width, color and
 * alpha.
 */
package com.huawei.hinote.edit.view.supplier;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.GlobalColorPickHelper;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.HiNoteUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.NumberUtils;
import com.huawei.hinote.common.utils.resource.ColorUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.recycler.HiLinearLayoutManager;
import com.huawei.hinote.data.sp.toolbar.ToolBarOneStrokeSp;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.adapter.RecentColorsAdapter;
import com.huawei.hinote.edit.report.ReportEditType;
import com.huawei.hinote.edit.toolbar.PadToolBarPresenter;
import com.huawei.hinote.edit.view.HiNoteSeekBar;
import com.huawei.hinote.edit.view.RecentColorItemDecoration;
import com.huawei.hinote.edit.wavewheel.callback.PopupController;
import com.huawei.uikit.hwseekbar.widget.HwSeekBar;

import java.text.NumberFormat;

@NotObfuscationPointCut
public class OneStrokeMenuPopupWindowManager implements PopupController {
    private static final String TAG = "OneStrokeMenuPopupWindowManager";

    private static final float START_COLOR_ALPHA = 0.1f;

    private static final float MIDDLE_COLOR_ALPHA = 0.7f;

    private static final int ITEM_DECORATION = 10;

    private final PadToolBarPresenter mSubToolBarPresenter;

    private final GlobalColorPickHelper mGlobalColorPickHelper;

    private HiNotePopupWindow mOneStrokeMenu;

    /**
     * Current brush color as a full ARGB int; the alpha slider replaces it with the color read
     * back from the store, so its alpha byte follows the slider.
     */
    private int mCurrentColor;

    /**
     * Receives colors chosen in the picker opened from the palette button. It recolors the alpha
     * track and the palette button, adds the color to the recent list and moves the alpha slider
     * to the color's own alpha, so 0x80FF0000 puts the slider at 128.
     */
    private final ColorPickerPopupWindowManager.ColorPickerListener mColorPickerListener =
        (newColor) -> {
            setSeekBarProgressDrawableColor(newColor);
            setPaletteColorBg(newColor);
            this.mRecentColorsAdapter.addRecentColor(newColor);
            this.mSeekBarTextColorAlpha.setProgress(Color.alpha(newColor));
            refreshHighToolView();
        };

    public ColorPickerPopupWindowManager.ColorPickerListener getColorPickerListener() {
        return mColorPickerListener;
    }

    private HiNoteSeekBar mBrushWidthSeekBar;

    private HiNoteSeekBar mSeekBarTextColorAlpha;

    private TextView mSeekBarProgressText;

    private TextView mTextColor;

    private ImageView mIvPaletteColorBg;

    private RecyclerView mRecentColorRecyclerView;

    private RecentColorsAdapter mRecentColorsAdapter;

    /**
     * Set only by showPopupWindow; initView prefers it over the content view when looking up the
     * edit context.
     */
    private View mAnchorView;

    private Switch mSwitchOneStrokePause;

    private View mGlobalColorPickLayout;

    /**
     * Keeps the color pick helper returned by the presenter, so the picked-color callback
     * registered in initView goes through that helper.
     */
    public OneStrokeMenuPopupWindowManager(@NonNull PadToolBarPresenter presenter) {
        this.mSubToolBarPresenter = presenter;
        this.mGlobalColorPickHelper = presenter.getColorPickHelper();
    }

    /**
     * Tapping a recent color applies it through updateCurrentColor, which also stores it and moves
     * the alpha slider to match.
     */
    private final RecentColorsAdapter.OnItemSelectedListener mOnItemSelectedListener =
            (position, newColor) -> updateCurrentColor(newColor);

    /**
     * Binds the inflated popup views and wires their listeners. On a null root it logs and leaves
     * every view field unchanged. It must run after mOneStrokeMenu is assigned, because the color
     * pick layout receives that popup and the picked-color callback re-shows it.
     */
    private void initView(View rootView) {
        if (rootView == null) {
            Logger.logError(TAG, "initEraserMenuView rootView is null");
            return;
        }
        mSeekBarProgressText = rootView.findViewById(R.id.pen_size);
        mBrushWidthSeekBar = rootView.findViewById(R.id.hwseekbar_text_size);
        mTextColor = rootView.findViewById(R.id.pen_color);
        mSeekBarTextColorAlpha = rootView.findViewById(R.id.hwseekbar_text_color_alpha);
        mIvPaletteColorBg = rootView.findViewById(R.id.iv_palette_colors_bg);
        mRecentColorRecyclerView = rootView.findViewById(R.id.recent_color_list);
        mGlobalColorPickLayout = rootView.findViewById(R.id.global_color_pick_layout);
        mSwitchOneStrokePause = rootView.findViewById(R.id.switch_one_stroke_pause_toolbar);
        // E-ink layout changes are applied before any control is configured.
        noSupportView(rootView);
        if (HiNoteUtils.isColorPickerSupported()) {
            mGlobalColorPickLayout.setVisibility(View.VISIBLE);
            mGlobalColorPickHelper.setOnColorPickedListener((newColor) -> {
                // 取色回调事件，需先激活弹窗并选中画笔
                if (mOneStrokeMenu != null) {
                    mSubToolBarPresenter.getToolViewOptional(mSubToolBarPresenter.getBrushMode())
                        .ifPresent((toolView) -> ViewUtils.showToolbarPopupWindow(toolView, mOneStrokeMenu));
                }
                updateCurrentColor(newColor);
                // The observer is unregistered after one color arrives, so each pick session
                // yields a single update.
                mGlobalColorPickHelper.unregisterColorObserver();
            });
            mGlobalColorPickHelper.initGlobalColorPickLayout(mGlobalColorPickLayout, mOneStrokeMenu);
        } else {
            mGlobalColorPickLayout.setVisibility(View.GONE);
        }
        mRecentColorRecyclerView.setLayoutManager(
            new HiLinearLayoutManager(AppGlobalContext.getApplication(), HiLinearLayoutManager.HORIZONTAL, false));
        mRecentColorRecyclerView.addItemDecoration(new RecentColorItemDecoration(ITEM_DECORATION));
        // The anchor exists only on the showPopupWindow path; otherwise the detached content view
        // is used to find the edit context.
        View view = (mAnchorView != null) ? mAnchorView : rootView;
        initControls(EditContext.fromView(view).getEditSpManager().getToolBarOneStrokeSp());
    }

    /**
     * Loads the stored recent colors, brush color, width, alpha and pause state into the controls.
     * The order matters: mCurrentColor is read before updateSelection, the alpha slider setup and
     * setPaletteColorBg, because all three use it.
     */
    private void initControls(ToolBarOneStrokeSp oneStrokeProperties) {
        mRecentColorsAdapter = new RecentColorsAdapter(oneStrokeProperties.getRecentColors());
        mCurrentColor = oneStrokeProperties.getBrushColor();
        mRecentColorsAdapter.setOnItemSelectedListener(mOnItemSelectedListener);
        mRecentColorRecyclerView.setAdapter(mRecentColorsAdapter);
        mRecentColorsAdapter.updateSelection(mCurrentColor);
        mIvPaletteColorBg.setOnClickListener((view2) -> onViewClick(view2));
        initWidthSeekBarListener();
        initColorAlphaSeekBarListener();
        setPaletteColorBg(mCurrentColor);
        mSwitchOneStrokePause.setChecked(oneStrokeProperties.isOneStrokePause());
        // The pause flag is written straight to the store, with no shaping or toolbar refresh.
        mSwitchOneStrokePause.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            oneStrokeProperties.setOneStrokePause(isChecked);
        });
    }

    /**
     * Does the same binding as initView, but takes the edit context from the given context rather
     * than from a view. A null view or context stops it before any view is bound.
     */
    private void initWaveWheelPopView(View rootView, Context context) {
        if (rootView == null || context == null) {
            Logger.logError(TAG, "initViewForWaveWheel rootView is null");
            return;
        }
        mSeekBarProgressText = rootView.findViewById(R.id.pen_size);
        mBrushWidthSeekBar = rootView.findViewById(R.id.hwseekbar_text_size);
        mTextColor = rootView.findViewById(R.id.pen_color);
        mSeekBarTextColorAlpha = rootView.findViewById(R.id.hwseekbar_text_color_alpha);
        mIvPaletteColorBg = rootView.findViewById(R.id.iv_palette_colors_bg);
        mRecentColorRecyclerView = rootView.findViewById(R.id.recent_color_list);
        mGlobalColorPickLayout = rootView.findViewById(R.id.global_color_pick_layout);
        mSwitchOneStrokePause = rootView.findViewById(R.id.switch_one_stroke_pause_toolbar);
        noSupportView(rootView);
        if (HiNoteUtils.isColorPickerSupported()) {
            mGlobalColorPickLayout.setVisibility(View.VISIBLE);
            mGlobalColorPickHelper.setOnColorPickedListener((newColor) -> {
                // 取色回调事件，需先激活弹窗并选中画笔
                if (mOneStrokeMenu != null) {
                    mSubToolBarPresenter.getToolViewOptional(mSubToolBarPresenter.getBrushMode())
                        .ifPresent((toolView) -> ViewUtils.showToolbarPopupWindow(toolView, mOneStrokeMenu));
                }
                updateCurrentColor(newColor);
                mGlobalColorPickHelper.unregisterColorObserver();
            });
            mGlobalColorPickHelper.initGlobalColorPickLayout(mGlobalColorPickLayout, mOneStrokeMenu);
        } else {
            mGlobalColorPickLayout.setVisibility(View.GONE);
        }
        mRecentColorRecyclerView.setLayoutManager(
            new HiLinearLayoutManager(AppGlobalContext.getApplication(), HiLinearLayoutManager.HORIZONTAL, false));
        mRecentColorRecyclerView.addItemDecoration(new RecentColorItemDecoration(ITEM_DECORATION));
        EditContext ec = EditContext.fromContext(context);
        initControls(ec.getEditSpManager().getToolBarOneStrokeSp());
    }

    /**
     * The width slider spans 1 to 10 and starts at the stored width. Dragging only updates the
     * label; the width is stored and sent when the finger lifts, so one drag produces a single
     * shaping update.
     */
    private void initWidthSeekBarListener() {
        mBrushWidthSeekBar.setMax(10);
        mBrushWidthSeekBar.setMin(1);
        mBrushWidthSeekBar.setProgress(EditContext.fromContext(mSubToolBarPresenter.getContext())
            .getEditSpManager().getToolBarOneStrokeSp().getWidth());

        // The label uses the locale's number format, so the digits match the user's locale.
        NumberFormat widthFormat = NumberFormat.getInstance();
        mSeekBarProgressText.setText(widthFormat.format(EditContext.fromContext(mSubToolBarPresenter.getContext())
            .getEditSpManager().getToolBarOneStrokeSp().getWidth()));
        mBrushWidthSeekBar.setOnSeekBarChangeListener(new HwSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(HwSeekBar hwSeekBar, int readStrokeWidthProgress, boolean b) {
                mSeekBarProgressText.setText(NumberFormat.getInstance().format(readStrokeWidthProgress));
            }

            @Override
            public void onStartTrackingTouch(HwSeekBar hwSeekBar) {
                // While dragging, the thumb focus color is the current brush color.
                mBrushWidthSeekBar.setFocusColor(mCurrentColor);
            }

            @Override
            public void onStopTrackingTouch(HwSeekBar hwSeekBar) {
                int strokeWidth = hwSeekBar.getProgress();
                EditContext.fromContext(mSubToolBarPresenter.getContext()).getEditSpManager().getToolBarOneStrokeSp()
                    .setWidth(strokeWidth);
                mSubToolBarPresenter.sendOneStrokeShaping();
                mSubToolBarPresenter.refreshToolBar();
                refreshHighToolView();
            }
        });
    }

    /**
     * Paints the alpha slider track as a left-to-right gradient of one color built at alpha 25,
     * 178 and 255, about 10%, 70% and 100% of full, with 16dp rounded corners. If the slider is
     * not bound yet, the drawable is built but not applied.
     */
    @SuppressLint("WrongConstant")
    private void setSeekBarProgressDrawableColor(int newColor) {
        int[] colors = {
            ColorUtils.withAlphaMin(25, newColor),
            ColorUtils.withAlphaMin(178, newColor),
            ColorUtils.withAlphaMin(255, newColor)
        };
        GradientDrawable progressDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        progressDrawable.setCornerRadius(
            AppGlobalContext.getApplication().getResources().getDimension(R.dimen.dimen_16dp));
        progressDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        if (mSeekBarTextColorAlpha != null) {
            mSeekBarTextColorAlpha.setProgressDrawable(progressDrawable);
        }
    }

    /**
     * The alpha slider spans 3 to 255, so the slider cannot reach alpha 0. Unlike the width
     * slider, every progress change stores the alpha, sends shaping and refreshes the toolbar.
     * Only the tool view refresh waits for the finger to lift.
     */
    private void initColorAlphaSeekBarListener() {
        mSeekBarTextColorAlpha.setMax(255);
        mSeekBarTextColorAlpha.setMin(3);
        EditContext ec = EditContext.fromContext(mSubToolBarPresenter.getContext());
        ToolBarOneStrokeSp oneStrokeProperties = ec.getEditSpManager().getToolBarOneStrokeSp();
        int currentAlpha = oneStrokeProperties.getBrushAlpha();
        mSeekBarTextColorAlpha.setProgress(currentAlpha);
        // Shows the alpha as a percentage of 255: 255 gives 100% and 128 gives about 50%.
        mTextColor.setText(ViewUtils.getPercentFormat().format(NumberUtils.divideToDecimal(currentAlpha, 255)));
        setSeekBarProgressDrawableColor(mCurrentColor);
        mSeekBarTextColorAlpha.setOnSeekBarChangeListener(new HwSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(HwSeekBar hwSeekBar, int readStrokeColorAlphaProgress, boolean b) {
                Logger.logInfoFormatted(TAG, "onProgressChanged :: alpha = {0}", readStrokeColorAlphaProgress);
                mSeekBarTextColorAlpha.setFocusColor(mCurrentColor);
                mTextColor.setText(ViewUtils.getPercentFormat()
                        .format(NumberUtils.divideToDecimal(readStrokeColorAlphaProgress, 255)));
                // The new alpha is written with setColorKeepAlpha and the brush color is then read
                // back. This keeps mCurrentColor equal to what the store now holds, and the
                // recent-color selection follows it.
                oneStrokeProperties.setColorKeepAlpha(readStrokeColorAlphaProgress);
                mCurrentColor = oneStrokeProperties.getBrushColor();
                mRecentColorsAdapter.updateSelection(mCurrentColor);
                mSubToolBarPresenter.sendOneStrokeShaping();
                mSubToolBarPresenter.refreshToolBar();
                mSubToolBarPresenter.clearSelectedBg();
            }

            @Override
            public void onStartTrackingTouch(HwSeekBar hwSeekBar) {
                mSeekBarTextColorAlpha.setIncreaseScale(1f);
            }

            @Override
            public void onStopTrackingTouch(HwSeekBar hwSeekBar) {
                refreshHighToolView();
            }
        });
    }

    /**
     * Toggles the popup. A call while it is showing dismisses it, clears the field and returns
     * without rebuilding. Otherwise a fresh content view and popup are made, so views and
     * listeners are bound again on every open.
     */
    public void showPopupWindow(View view, Context context) {
        if (view == null) {
            Logger.logError(TAG, "showPopupWindow view is null");
            return;
        }
        if (mOneStrokeMenu != null && mOneStrokeMenu.isShowing()) {
            mOneStrokeMenu.dismiss();
            mOneStrokeMenu = null;
            return;
        }
        // A null context falls back to the application context for inflation.
        if (context == null) {
            context = AppGlobalContext.getApplication();

        }

        mAnchorView = view;

        // mOneStrokeMenu must exist before initView runs, since the color pick setup receives it.
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_window_one_stroke, null, false);
        mOneStrokeMenu = new HiNotePopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, false);
        initView(contentView);
        mOneStrokeMenu.setOutsideTouchable(true);
        mOneStrokeMenu.setTouchable(true);
        mOneStrokeMenu.setOnDismissListener(this::reportData);
        // measure(0, 0) passes UNSPECIFIED for both sides and so gives the content's natural size.
        // That size fixes the popup's dimensions and feeds the offset used when showing it.
        contentView.measure(0, 0);
        final int width = contentView.getMeasuredWidth();
        final int height = contentView.getMeasuredHeight();
        mOneStrokeMenu.setWidth(width);
        mOneStrokeMenu.setHeight(height);
        ViewUtils.showToolbarPopupWithOffset(view, mOneStrokeMenu, width, height);
    }

    /**
     * Builds and sizes the same popup without showing it or setting an anchor, so initView's
     * anchor lookup is replaced by the context-based initWaveWheelPopView.
     */
    public void initViewForWaveWheel(Context context) {
        View contentView = LayoutInflater.from(context != null ? context : AppGlobalContext.getApplication())
            .inflate(R.layout.popup_window_one_stroke, null, false);
        mOneStrokeMenu =
            new HiNotePopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                false);
        initWaveWheelPopView(contentView, context);
        mOneStrokeMenu.setOutsideTouchable(true);
        mOneStrokeMenu.setTouchable(true);
        mOneStrokeMenu.setOnDismissListener(this::reportData);
        contentView.measure(0, 0);
        final int width = contentView.getMeasuredWidth();
        final int height = contentView.getMeasuredHeight();
        mOneStrokeMenu.setWidth(width);
        mOneStrokeMenu.setHeight(height);
    }

    /**
     * Runs on dismiss and reads the width and color from the store, not from the controls, so it
     * reports what was last saved. Event 221 carries ptype, thck as the width, color as the signed
     * decimal ARGB int (opaque red gives -65536) and trns as the alpha from 0 to 255.
     */
    private void reportData() {
        EditContext ec = EditContext.fromContext(mSubToolBarPresenter.getContext());
        int color = ec.getEditSpManager().getToolBarOneStrokeSp().getBrushColor();
        HiNoteReportManager.getInstance().report(221, "{\"ptype\":%d,\"thck\":%d,\"color\":%s,\"trns\":%d}",
            ReportEditType.ONE_STROKE.getTypeValue(),
            ec.getEditSpManager().getToolBarOneStrokeSp().getWidth(), String.valueOf(color), Color.alpha(color));
    }

    /**
     * Handles the palette button: it opens the color picker seeded with the current color, routes
     * the result to mColorPickerListener, then dismisses this popup.
     */
    @RepeatClickEvent(isBindOnView = false, timeInterval = 200)
    private void onViewClick(View view) {
        if (view == null) {
            Logger.logError(TAG, "onHighFrequencyViewClick :: view is null");
            return;
        }
        if (view.getId() == R.id.iv_palette_colors_bg) {
            mSubToolBarPresenter.showColorPickerOnTool(mCurrentColor, mColorPickerListener);
            if (mOneStrokeMenu != null) {
                mOneStrokeMenu.dismiss();
            }
        }
    }

    /**
     * Applies a color chosen from the recent list or the screen pick. It updates mCurrentColor,
     * stores it, recolors the track and palette button and moves the alpha slider to the color's
     * alpha. It then sends shaping, refreshes the toolbar, clears the selected background and
     * refreshes the tool view.
     */
    private void updateCurrentColor(int newColor) {
        mCurrentColor = newColor;
        EditContext ec = EditContext.fromContext(mSubToolBarPresenter.getContext());
        ec.getEditSpManager().getToolBarOneStrokeSp().setBrushColor(mCurrentColor);
        setSeekBarProgressDrawableColor(newColor);
        mSeekBarTextColorAlpha.setProgress(Color.alpha(newColor));
        mSubToolBarPresenter.sendOneStrokeShaping();
        mSubToolBarPresenter.refreshToolBar();
        setPaletteColorBg(newColor);
        mSubToolBarPresenter.clearSelectedBg();
        refreshHighToolView();
    }

    /**
     * Does nothing before the palette view is bound.
     */
    private void setPaletteColorBg(int newColor) {
        if (mIvPaletteColorBg != null) {
            Drawable drawable = AppGlobalContext.getApplication().getDrawable(R.drawable.hinote_btn_menu_color);
            // If the drawable is missing, the old background stays in place.
            if (drawable == null) {
                Logger.logWarnWithTag(TAG, "setPaletteColorBg: drawableColor is invalid");
                return;
            }
            // mutate() gives this button its own drawable state, so the tint does not change other
            // drawables loaded from the same resource.
            Drawable drawableColor = drawable.mutate();
            drawableColor.setTint(ColorUtils.withAlphaMin(255, newColor));
            mIvPaletteColorBg.setBackground(drawableColor);
        }
    }

    /**
     * Asks the presenter to refresh its tool view state after a change has been stored; the null
     * check logs and skips the call.
     */
    private void refreshHighToolView() {
        if (mSubToolBarPresenter == null) {
            Logger.logWarnWithTag(TAG, "refreshHighToolView->mSubToolBarPresenter is null");
            return;
        }
        mSubToolBarPresenter.refreshToolViewStatus();
    }

    /**
     * In e-ink mode this hides the pause row and gives the title row a 24dp bottom padding,
     * keeping its other paddings.
     */
    private void noSupportView(View rootView) {
        if (ScreenUtils.isEInkMode()) {
            ScreenUtils.hideViewIfEInk(rootView.findViewById(R.id.rl_one_stroke_pause_toolbar));
            LinearLayout layout = rootView.findViewById(R.id.one_stroke_title_ll);
            layout.setPadding(layout.getPaddingLeft(), layout.getPaddingTop(), layout.getPaddingRight(),
                DimenUtils.dipToPx(rootView.getContext(), 24f));
        }
    }

    /**
     * 关闭popWindow
     *
     */
    @Override
    public void closePopup() {
        // Unlike the toggle in showPopupWindow, the popup object is kept. A later picked-color
        // callback can therefore still re-show it.
        if (mOneStrokeMenu != null && mOneStrokeMenu.isShowing()) {
            mOneStrokeMenu.dismiss();
        }
    }
}
