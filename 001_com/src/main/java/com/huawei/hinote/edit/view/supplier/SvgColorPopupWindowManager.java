/*
 * Runs a draggable popup for picking the lasso pen color: a palette swatch, a row of recently used
 * colors, an optional screen color picker and an opacity seek bar. showPopupWindow inflates the
 * layout, builds the window, wires the views through initView and places it beside the anchor area
 * with adaptationWindowDisplay. Every color source (recent item, screen picker, full color picker,
 * opacity slider) writes into the shared mCurrentColor and mAlpha, refreshes the swatch and seek
 * bar, and reports to the OnChangeColorListener. Committed changes are also stored in the edit
 * context's SVG color preferences.
 */
package com.huawei.hinote.edit.view.supplier;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.android.app.ActivityManagerEx;
import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.GlobalColorPickHelper;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.HiNoteUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.NumberUtils;
import com.huawei.hinote.common.utils.resource.ColorUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.recycler.HiLinearLayoutManager;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.adapter.RecentColorsAdapter;
import com.huawei.hinote.edit.toolbar.PadToolBarPresenter;
import com.huawei.hinote.edit.view.HiNoteSeekBar;
import com.huawei.hinote.edit.view.RecentColorItemDecoration;
import com.huawei.uikit.hwseekbar.widget.HwSeekBar;

import java.util.List;

/**
 * 套索笔颜色弹窗
 */
@NotObfuscationPointCut
public class SvgColorPopupWindowManager {
    private static final String TAG = "SvgColorPopupWindowManager";

    private static final int MOVE_SIZE_EXCEED = 10;
    private static final int MSG_ALPHA_HAND = 2;
    private static final int MSG_COLOR_HAND = 1;
    private static final float BEGIN_COLOR_ALPHA = 0.01f;
    private static final float START_COLOR_ALPHA = 0.1f;
    private static final float MIDDLE_COLOR_ALPHA = 0.7f;
    private static final int ITEM_DECORATION = 10;

    /**
     * Receives results from the full color picker opened by onViewClick. Each pick is reported
     * with isDefaultChange false as a live preview, and the picked color's own alpha replaces
     * mAlpha. Closing the picker re-sends the last color with true, which marks it as final.
     */
    private final ColorPickerPopupWindowManager.ColorPickerListener mColorPickerListener =
            new ColorPickerPopupWindowManager.ColorPickerListener() {
                @Override
                public void onColorPicked(int color) {
                    Logger.logDebugFormatted(TAG, "onColorChange: {0}", color);
                    if (mOnChangeColorListener != null) {
                        mOnChangeColorListener.onColorChanged(color, false);
                    }
                    setSeekBarProgressDrawableColor(color);
                    setPaletteColorBg(color);
                    // 设置最近使用的颜色
                    mRecentColorsAdapter.addRecentColor(color);
                    // 设置颜色后，设置alpha
                    mAlpha = Color.alpha(color);
                    mSeekBarTextColorAlpha.setProgress(mAlpha);
                    mCurrentColor = color;
                }

                @Override
                public void onDismiss() {
                    Logger.logDebugFormatted(TAG, "onDismiss: current color {0}", mCurrentColor);
                    if (mOnChangeColorListener != null) {
                        mOnChangeColorListener.onColorChanged(mCurrentColor, true);
                    }
                }
            };

    /**
     * Shared helper from the toolbar presenter that drives the on-screen color picker; its layout
     * and callback are wired in initView.
     */
    private final GlobalColorPickHelper mGlobalColorPickHelper;
    /**
     * 套索笔弹窗
     */
    private HiNotePopupWindow mSvgColorPopupWindow;
    private RecyclerView mRecentColorRecyclerView;
    private HiNoteSeekBar mSeekBarTextColorAlpha;
    private ImageView mIvPaletteColorBg;
    private RecentColorsAdapter mRecentColorsAdapter;
    private View mAnchorView;
    /**
     * Opacity from 0 to 255; it is kept apart from mCurrentColor and joined with it only when a
     * color is shown or reported.
     */
    private int mAlpha;
    private final PadToolBarPresenter mSubToolBarPresenter;
    private int mCurrentColor;
    private TextView mTextColor;
    /**
     * mDx and mDy hold the touch offset inside the drag handle at ACTION_DOWN, so the window's
     * corner follows the finger without jumping.
     */
    private int mDx;
    private int mDy;

    /**
     * Counts MOVE events since the last DOWN or UP; movement starts only once it passes
     * MOVE_SIZE_EXCEED.
     */
    private int mDragSize;
    /**
     * Anchor bounds as left, top, right, bottom screen coordinates, as adaptationWindowDisplay
     * reads them; kept so later callbacks can reposition the window.
     */
    private int[] mLocation;
    private final RecentColorsAdapter.OnItemSelectedListener mOnItemSelectedListener =
            (position, color) -> updateCurrentColor(color);
    private OnChangeColorListener mOnChangeColorListener;

    public SvgColorPopupWindowManager(@NonNull PadToolBarPresenter subToolBarPresenter) {
        mSubToolBarPresenter = subToolBarPresenter;
        mGlobalColorPickHelper = mSubToolBarPresenter.getColorPickHelper();
    }

    /**
     * Tries four placements in order: right of the anchor, left of it, below it, then above it.
     * Each is taken only if the measured popup fits in the remaining screen space. For example,
     * with a width of 1080, location[2] = 900 and a popup 300 wide, 180 is not greater than 300,
     * so the left side is tried next. If nothing fits, it falls back to the right edge at the
     * anchor's top.
     */
    private void adaptationWindowDisplay(int[] location, View root) {
        int screenWidth = ScreenUtils.getScreenWidth(AppGlobalContext.getApplication());
        int screenHeight = ScreenUtils.getScreenHeight(AppGlobalContext.getApplication());
        int measuredWidth = root.getMeasuredWidth();
        int measuredHeight = root.getMeasuredHeight();
        if (screenWidth - location[2] > measuredWidth) {
            mSvgColorPopupWindow.showAtLocation(mAnchorView, Gravity.TOP | Gravity.START, location[2], location[1]);
        } else if (location[0] > measuredWidth) {
            mSvgColorPopupWindow.showAtLocation(mAnchorView, Gravity.TOP | Gravity.START,
                    location[0] - measuredWidth, location[1]);
        } else if (screenHeight - location[3] > measuredHeight) {
            mSvgColorPopupWindow.showAtLocation(mAnchorView, Gravity.TOP | Gravity.START, location[2], location[3]);
        } else if (location[1] > measuredHeight) {
            mSvgColorPopupWindow.showAtLocation(mAnchorView, Gravity.TOP | Gravity.START, location[2],
                    location[1] - measuredHeight);
        } else {
            mSvgColorPopupWindow.showAtLocation(mAnchorView, Gravity.TOP | Gravity.START, location[2], location[1]);
        }
    }

    /**
     * Drag handler for the title view. It always returns true so the title consumes the whole
     * gesture.
     */
    private boolean dragTouchListener(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                mDragSize = 0;
                mDx = (int) event.getX();
                mDy = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen position minus the grab offset gives the window's new top-left
                // corner.
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                x -= mDx;
                y -= mDy;
                Context context = mAnchorView.getRootView().getContext();
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    // In this activity window mode the split-screen gaps are subtracted so the
                    // position matches the window's coordinate space.
                    if (ActivityManagerEx.getActivityWindowMode(activity) == 101) {
                        y -= ScreenUtils.getSplitScreenBottomGap(activity);
                        x -= ScreenUtils.getSplitScreenRightGap(activity);
                    }
                }
                // mDragSize starts at 0 and is counted up to 11, so the first eleven MOVE events
                // only count and the window moves from the twelfth on. This filters out small
                // jitters of a tap. The -1 sizes keep the current width and height.
                if (mDragSize > MOVE_SIZE_EXCEED) {
                    mSvgColorPopupWindow.update(x, y, -1, -1);
                } else {
                    mDragSize++;
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Requires initView to have found mSeekBarTextColorAlpha and mTextColor. It sets the opacity
     * range to 2..255 and shows the current value as a percentage, for example 128 / 255 showing
     * about 50%.
     */
    private void initColorAlphaSeekBarListener() {
        // 透明度不需要自动跳变
        mSeekBarTextColorAlpha.setAutoScale(false);
        // 设置最大取值
        mSeekBarTextColorAlpha.setMax(255);
        // 设置最小取值
        mSeekBarTextColorAlpha.setMin(2);
        mSeekBarTextColorAlpha.setProgress(mAlpha);

        mTextColor.setText(ViewUtils.getPercentFormat().format(NumberUtils.divideToDecimal(mAlpha, 255)));
        setSeekBarProgressDrawableColor(mCurrentColor);
        mSeekBarTextColorAlpha.setOnSeekBarChangeListener(new HwSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(HwSeekBar seekBar, int progress, boolean fromUser) {
                mTextColor.setText(ViewUtils.getPercentFormat().format(NumberUtils.divideToDecimal(progress,
                        255)));
                mSeekBarTextColorAlpha.setFocusColor(ColorUtils.withAlphaMin(progress, mCurrentColor));
            }

            @Override
            public void onStartTrackingTouch(HwSeekBar seekBar) {
                // progress跳变过程中，增大跳变效果
                mSeekBarTextColorAlpha.setIncreaseScale(1f);
            }

            @Override
            public void onStopTrackingTouch(HwSeekBar seekBar) {
                // On release the opacity is committed. It updates mAlpha, the swatch and the
                // thumb, persists the color and alpha, and reports the combined color as a final
                // change.
                int progress = seekBar.getProgress();
                Logger.logInfoFormatted(TAG, "onProgressChanged :: alpha = {0}", progress);
                mAlpha = progress;
                int curentColor = ColorUtils.withAlphaMin(mAlpha, mCurrentColor);
                setPaletteColorBg(curentColor);
                EditContext.from(mAnchorView).getEditSpManager().getSvgColorSp()
                        .setSvgColor(mCurrentColor, mAlpha);
                mSeekBarTextColorAlpha.setFocusColor(curentColor);
                mTextColor.setText(ViewUtils.getPercentFormat().format(NumberUtils.divideToDecimal(progress,
                        255)));
                if (mOnChangeColorListener != null) {
                    mOnChangeColorListener.onColorChanged(curentColor, true);
                }
            }
        });
    }

    /**
     * Must run after mSvgColorPopupWindow exists, because the global picker layout is bound to it.
     * mAnchorView must be set too, since EditContext is resolved from it.
     */
    private void initView(View rootView) {
        if (rootView == null) {
            Logger.logError(TAG, "initEraserMenuView rootView is null");
            return;
        }
        mTextColor = rootView.findViewById(R.id.pen_color);
        mSeekBarTextColorAlpha = (HiNoteSeekBar) rootView.findViewById(R.id.hwseekbar_text_color_alpha);
        mIvPaletteColorBg = (ImageView) rootView.findViewById(R.id.iv_palette_colors_bg);

        mRecentColorRecyclerView = (RecyclerView) rootView.findViewById(R.id.recent_color_list);
        View globalColorLayout = rootView.findViewById(R.id.global_color_pick_layout);
        // The screen color picker row is shown and wired only on devices that support it.
        if (HiNoteUtils.isColorPickerSupported()) {
            globalColorLayout.setVisibility(View.VISIBLE);
            setGlobalColorPickerdListener(rootView);
            mGlobalColorPickHelper.initGlobalColorPickLayout(globalColorLayout, mSvgColorPopupWindow);
        } else {
            globalColorLayout.setVisibility(View.GONE);
        }
        HiLinearLayoutManager linearLayoutManager = new HiLinearLayoutManager(AppGlobalContext.getApplication(),
                LinearLayoutManager.HORIZONTAL, false);
        mRecentColorRecyclerView.setLayoutManager(linearLayoutManager);
        mRecentColorRecyclerView.addItemDecoration(new RecentColorItemDecoration(ITEM_DECORATION));
        List<Integer> colors = EditContext.from(mAnchorView).getEditSpManager().getSvgColorSp().getRecentColors();
        // Puts the current color at the front of the stored recent colors if it is missing, so the
        // adapter can show it as selected.
        if (!colors.contains(mCurrentColor)) {
            colors.add(0, mCurrentColor);
        }
        mRecentColorsAdapter = new RecentColorsAdapter(colors);
        mRecentColorsAdapter.updateSelection(mCurrentColor);
        setPaletteColorBg(ColorUtils.withAlphaMin(mAlpha, mCurrentColor));
        mRecentColorsAdapter.setOnItemSelectedListener(mOnItemSelectedListener);
        mRecentColorRecyclerView.setAdapter(mRecentColorsAdapter);
        // The swatch opens the full color picker.
        mIvPaletteColorBg.setOnClickListener(this::onViewClick);
        initColorAlphaSeekBarListener();
    }

    /**
     * Repeated clicks within 200 ms are filtered by the annotation.
     */
    @RepeatClickEvent(timeInterval = 200)
    private void onViewClick(View view) {
        if (view == null) {
            Logger.logError(TAG, "onHighFrequencyViewClick :: view is null");
            return;
        }
        if (view.getId() == R.id.iv_palette_colors_bg) {
            // Opens the full picker with this manager's listener and anchor, then closes this
            // popup. Picker results arrive in mColorPickerListener.
            mSubToolBarPresenter.showColorPickerPopup(mCurrentColor, mColorPickerListener, mLocation, mAnchorView);
            if (mSvgColorPopupWindow != null) {
                mSvgColorPopupWindow.dismiss();
            }
        }
    }

    /**
     * After a color is picked from the screen, this popup is shown again if the current brush tool
     * view is present. The color is added to both the adapter and the stored recent list, takes
     * the picked alpha, and is applied. The observer is then unregistered so only one pick is
     * handled.
     */
    private void setGlobalColorPickerdListener(View rootView) {
        mGlobalColorPickHelper.setOnColorPickedListener(pickedColor -> {
            if (mSvgColorPopupWindow != null) {
                mSubToolBarPresenter.getToolViewOptional(mSubToolBarPresenter.getBrushMode())
                        .ifPresent(v -> adaptationWindowDisplay(mLocation, rootView));
            }
            mRecentColorsAdapter.addRecentColor(pickedColor);
            updateSpRecentColor(pickedColor);
            mAlpha = ColorUtils.getAlpha(pickedColor);
            updateCurrentColor(pickedColor);
            mGlobalColorPickHelper.unregisterColorObserver();
        });
    }

    /**
     * The drawable is mutated before tinting so the tint does not spread to other users of the
     * same resource. Calls made before initView are ignored.
     */
    private void setPaletteColorBg(int color) {
        if (mIvPaletteColorBg != null) {
            Drawable drawable = AppGlobalContext.getApplication().getDrawable(R.drawable.hinote_btn_menu_color);
            if (drawable == null) {
                Logger.logWarnWithTag(TAG, "setPaletteColorBg: drawableColor is invalid");
                return;
            }
            Drawable mutateDrawable = drawable.mutate();
            mutateDrawable.setTint(color);
            mIvPaletteColorBg.setBackground(mutateDrawable);
        }
    }

    /**
     * Builds a left-to-right gradient for the seek bar track from the color at three opacities:
     * (int)(255 * 0.1) = 25, (int)(255 * 0.7) = 178, and 255.
     */
    @SuppressLint("WrongConstant")
    private void setSeekBarProgressDrawableColor(int color) {
        int[] colors = {ColorUtils.withAlphaMin((int) (255 * START_COLOR_ALPHA), color),
                ColorUtils.withAlphaMin((int) (255 * MIDDLE_COLOR_ALPHA), color),
                ColorUtils.withAlphaMin(255, color)};
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        Resources resources = AppGlobalContext.getApplication().getResources();
        float radius = resources.getDimension(R.dimen.dimen_16dp);
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
        if (mSeekBarTextColorAlpha != null) {
            mSeekBarTextColorAlpha.setProgressDrawable(gradientDrawable);
        }
    }

    /**
     * Applies a color chosen from the recent list or the screen picker. Its own alpha becomes the
     * slider value, the combined color is reported as final, the choice is persisted, and the
     * track, thumb and swatch are redrawn.
     */
    private void updateCurrentColor(int currentColor) {
        mCurrentColor = currentColor;
        int alpha = ColorUtils.getAlpha(mCurrentColor);
        mAlpha = alpha;
        mSeekBarTextColorAlpha.setProgress(alpha);
        if (mOnChangeColorListener != null) {
            mOnChangeColorListener.onColorChanged(ColorUtils.withAlphaMin(alpha, mCurrentColor), true);
        }
        EditContext.from(mAnchorView).getEditSpManager().getSvgColorSp()
                .setSvgColor(currentColor, alpha);
        setSeekBarProgressDrawableColor(currentColor);
        mSeekBarTextColorAlpha.setFocusColor(mCurrentColor);
        setPaletteColorBg(currentColor);
    }

    /**
     * Stores the color in the persisted recent list as well as the adapter's in-memory list.
     */
    private void updateSpRecentColor(int color) {
        EditContext.from(mAnchorView).getEditSpManager().getSvgColorSp().addRecentColor(color);
    }

    /**
     * 设置回调
     *
     * @param listener 回调
     */
    public void setOnChangeColorListener(OnChangeColorListener listener) {
        mOnChangeColorListener = listener;
    }

    /**
     * 设置红，绿，蓝及透明度
     *
     * @param rgba rgba
     * @param alpha 透明度
     */
    public void setRgba(int rgba, int alpha) {
        int red = (rgba >> 16) & 0xFF;
        int green = (rgba >> 8) & 0xFF;
        int blue = (rgba) & 0xFF;
        mAlpha = alpha;
        mCurrentColor = Color.rgb(red, green, blue);
        Logger.logDebugFormatted(TAG, "{0}", Color.argb((rgba >> 24) & 0xFF, red, green, blue));
    }

    /**
     * Acts as a toggle: if the popup is showing, it is dismissed and nothing new opens. A null
     * location keeps the previous mLocation.
     */
    public void showPopupWindow(View view, Context context, int[] location) {
        if (view == null) {
            Logger.logError(TAG, "showPopupWindow view is null");
            return;
        }
        if (location != null) {
            mLocation = location;
        }
        if (mSvgColorPopupWindow != null && mSvgColorPopupWindow.isShowing()) {
            mSvgColorPopupWindow.dismiss();
            mSvgColorPopupWindow = null;
            return;
        }
        // Without a context, the layout is inflated from the application context.
        Context itemContext = context == null ? AppGlobalContext.getApplication() : context;
        mAnchorView = view;

        // Inflated with no parent; its size is fixed later from measurement.
        View rootView = LayoutInflater.from(itemContext).inflate(R.layout.popup_window_lasso_color, null, false);
        mSvgColorPopupWindow = new HiNotePopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        initView(rootView);
        mSvgColorPopupWindow.setOutsideTouchable(true);
        mSvgColorPopupWindow.setTouchable(true);
        // 测量内容尺寸
        rootView.measure(0, 0);
        int measuredWidth = rootView.getMeasuredWidth();
        int measuredHeight = rootView.getMeasuredHeight();
        // 设置popupwindow 大小
        mSvgColorPopupWindow.setWidth(measuredWidth);
        mSvgColorPopupWindow.setHeight(measuredHeight);
        adaptationWindowDisplay(mLocation, rootView);
        TextView textView = rootView.findViewById(R.id.one_stroke_title);
        // The title row serves as the drag handle for moving the popup.
        textView.setOnTouchListener(this::dragTouchListener);
    }

    /**
     * isDefaultChange is false only for live previews from the full color picker and true for
     * committed changes.
     */
    public interface OnChangeColorListener {
        void onColorChanged(int newColor, boolean isDefaultChange);
    }
}
