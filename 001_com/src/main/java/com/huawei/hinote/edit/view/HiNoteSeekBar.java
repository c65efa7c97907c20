/*
 * Extends HwSeekBar with a small popup that shows a round colour dot over the thumb while the user
 * drags, its size following the progress. init reads the sizes, creates the popup once and
 * installs internal listeners. The HwSeekBar listener shows the popup when tracking starts,
 * resizes and moves it on every progress change, and dismisses it when tracking stops. Each event
 * is also forwarded to the client listener, which is stored rather than registered, so the
 * internal listener stays in place.
 */
package com.huawei.hinote.edit.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.core.math.MathUtils;

import com.huawei.hinote.R;
import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.uikit.hwseekbar.widget.HwSeekBar;

/**
 * 重写seekbar的类，新增圆形浮层的相关逻辑
 */
public class HiNoteSeekBar extends HwSeekBar {
    private Context context;

    private PopupWindow tipPopupWindow;

    private ImageView colorView;

    private int focusColor = Color.BLACK;

    private boolean autoScale = true;

    private float increaseScale = 0.5f;

    /**
     * Fixed popup size in pixels. It is used both to create the popup and to center it on the
     * thumb.
     */
    private int tipWidth;

    private int tipHeight;

    /**
     * Dot diameter at zero progress in auto mode; maxFocusSize is the diameter at full progress.
     */
    private int baseSize;

    private int maxFocusSize;

    // 默认圆弧放大倍率为实际宽度的放大倍数 - 1
    private float focusRatio;

    private int strokeColor;

    private int strokeWidth;

    private int topOffset;

    private HwSeekBar.OnSeekBarChangeListener seekBarListener;

    public HiNoteSeekBar(@NonNull Context context) {
        super(context);
        init(context);
    }

    public HiNoteSeekBar(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HiNoteSeekBar(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        Logger.logDebugFormatted("HiNoteSeekBar", "init");
        this.context = context;
        tipWidth = context.getResources().getDimensionPixelOffset(R.dimen.dimen_32dp);
        tipHeight = this.context.getResources().getDimensionPixelOffset(R.dimen.dimen_48dp);
        baseSize = this.context.getResources().getDimensionPixelSize(R.dimen.dimen_2dp);
        maxFocusSize = this.context.getResources().getDimensionPixelSize(R.dimen.dimen_24dp);
        // Example: baseSize 6px and maxFocusSize 72px give (72 - 6) / 6 = 11, so the dot grows
        // from 6px up to 6 × 12 = 72px.
        focusRatio = (float) (maxFocusSize - baseSize) / baseSize;
        strokeColor = this.context.getColor(R.color.seekbar_stroke_color);
        strokeWidth = this.context.getResources().getDimensionPixelOffset(R.dimen.dimen_0_5dp);
        topOffset = this.context.getResources().getDimensionPixelOffset(R.dimen.dimen_15dp);
        createTipPopup();
        setupInternalListeners();
    }

    private void setupInternalListeners() {
        // Registered through super so it bypasses this class's override, which only stores the
        // client listener.
        super.setOnSeekBarChangeListener(new HwSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(HwSeekBar seekBar, int progress, boolean fromUser) {
                if (seekBarListener != null) {
                    seekBarListener.onProgressChanged(seekBar, progress, fromUser);
                }
                updateTipPopup();
            }

            @Override
            public void onStartTrackingTouch(HwSeekBar seekBar) {
                if (seekBarListener != null) {
                    seekBarListener.onStartTrackingTouch(seekBar);
                }
                showTipPopup();
            }

            @Override
            public void onStopTrackingTouch(HwSeekBar seekBar) {
                if (seekBarListener != null) {
                    seekBarListener.onStopTrackingTouch(seekBar);
                }
                // Only the popup is hidden; the next start of tracking shows it again.
                tipPopupWindow.dismiss();
            }
        });
        // 安卓
        setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (seekBarListener != null) {
                    seekBarListener.onProgressChanged(HiNoteSeekBar.this, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    private void createTipPopup() {
        View tipView = LayoutInflater.from(context).inflate(R.layout.popup_seekbar_tips, null);
        colorView = tipView.findViewById(R.id.color_view);
        tipPopupWindow = new HiNotePopupWindow(tipView, tipWidth, tipHeight, false);
        tipPopupWindow.setElevation(context.getResources().getDimensionPixelOffset(R.dimen.elevation_seek_bar_tips));
        tipPopupWindow.setAnimationStyle(android.R.anim.fade_in);
    }

    private void showTipPopup() {
        int xOff = 0;
        // The popup is placed below the bar, and this negative offset lifts it so its vertical
        // center meets the bar's. Its top at bottom minus (height + tipHeight) / 2 puts its center
        // at bottom minus height / 2. Example: height 60 and tipHeight 144 give -102.
        int yOff = 0 - (getHeight() + tipHeight) / 2;
        tipPopupWindow.showAsDropDown(HiNoteSeekBar.this, xOff, yOff, Gravity.LEFT);
        // The popup is first shown at the left; updateTipPopup then sizes the dot and moves the
        // popup over the thumb.
        updateTipPopup();
    }

    private void updateFocusView() {
        ViewGroup.LayoutParams layoutParams = colorView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
            // Example with baseSize 6 and focusRatio 11: a progress scale of 0.5 gives 6 × 6.5 =
            // 39px. With autoScale off, the default increaseScale of 0.5 gives the same 39px at
            // any progress.
            int focusSize = (int) (autoScale ? baseSize * (1 + getProgressScale() * focusRatio)
                    : baseSize * (1 + increaseScale * focusRatio));
            params.width = focusSize;
            params.height = focusSize;
            // Keeps the dot's center at topOffset inside the popup whatever its size.
            params.topMargin = topOffset - focusSize / 2;
            colorView.setLayoutParams(params);

            GradientDrawable background = new GradientDrawable();
            background.setColor(focusColor);
            // A radius equal to the full size is more than half of it, so the shape is drawn as a
            // circle.
            background.setCornerRadius(focusSize);
            // A fully transparent colour gets an outline so the dot stays visible.
            if (Color.alpha(focusColor) == 0) {
                background.setStroke(strokeWidth, strokeColor);
            }
            colorView.setBackground(background);
        }
    }

    private void updateTipPopup() {
        updateFocusView();
        int x = getOffsetX();
        // Same centering as showTipPopup, but on the padded content area: the popup's center lands
        // paddingBottom plus half the content height above the bar's bottom.
        int y = 0 - (getHeight() - getPaddingTop() - getPaddingBottom() + tipHeight) / 2 - getPaddingBottom();
        tipPopupWindow.update(HiNoteSeekBar.this, x, y, tipWidth, tipHeight);
    }

    private int getOffsetX() {
        // Returns the left offset that centers the popup on the thumb. Thumb bounds sit inside the
        // padding and are shifted by the thumb offset, which is why paddingLeft is added and
        // getThumbOffset subtracted.
        Drawable thumb = getThumb();
        if (thumb != null) {
            Logger.logDebugFormatted("HiNoteSeekBar", "thumb is valid");
            Rect bounds = thumb.getBounds();
            return getPaddingLeft() - getThumbOffset() + bounds.centerX() - tipWidth / 2;
        }

        // thumb无效时根据进度计算
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Example: width 500 with 20px paddings leaves 460; a scale of 0.5 gives 230, so x is 250
        // minus half of tipWidth.
        int seekBarOffset = Math.round(availableWidth * getProgressScale());
        return getPaddingLeft() + seekBarOffset - tipWidth / 2;
    }

    /**
     * 获取当前进度的缩放比例
     *
     * @return 进度缩放比例
     */
    public float getProgressScale() {
        // Example: min 0, max 100 and progress 25 give 0.25, so the result runs from 0 at min to 1
        // at max.
        int max = getMax();
        int min = getMin();
        if (max <= 0) {
            return 0;
        }
        return (float) (getProgress() - min) / (max - min);
    }

    /**
     * 设置是否按照进度更新圆弧放大倍率
     *
     * @param autoScale true为按照进度更新，false为按照预设放大倍率更新
     */
    public void setAutoScale(boolean autoScale) {
        // Takes effect at the next updateFocusView, which runs on every progress change while
        // dragging; the popup is not redrawn here. setFocusColor behaves the same way.
        this.autoScale = autoScale;
    }

    /**
     * 设置圆弧颜色
     *
     * @param focusColor 圆弧颜色，透明色时绘制描边
     */
    public void setFocusColor(int focusColor) {
        this.focusColor = focusColor;
    }

    /**
     * 预设的放大倍率
     *
     * @param increaseScale 范围[0, 1]
     */
    public void setIncreaseScale(float increaseScale) {
        // Values outside [0, 1] are clamped. For example, 1.5 becomes 1, which makes the fixed dot
        // size equal to maxFocusSize.
        this.increaseScale = MathUtils.clamp(increaseScale, 0, 1);
    }

    /**
     * 设置最大圆弧尺寸
     *
     * @param maxFocusSize 最大尺寸
     */
    public void setMaxFocusSize(int maxFocusSize) {
        this.maxFocusSize = maxFocusSize;
        // Recomputes focusRatio so that full progress, or an increaseScale of 1, still yields
        // exactly this size.
        focusRatio = (float) (maxFocusSize - baseSize) / baseSize;
    }

    @Override
    public void setOnSeekBarChangeListener(HwSeekBar.OnSeekBarChangeListener listener) {
        // A null listener is ignored and the previous one stays, so this method cannot clear it.
        if (listener != null) {
            this.seekBarListener = listener;
        }
    }
}
