/*
 * Base class for download buttons built on HwProgressButton. The constructor sets the label size
 * from the buttonTextSize attribute and rejects any context that is not a LifecycleOwner.
 * applyStyle sets label, label color and progress drawable in one call. setProgressDrawable moves
 * the bar and installs a layered progress drawable tinted from the download blue. Subclasses
 * supply bindData.
 */
package com.huawei.hinote.rescenter.download.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.LifecycleOwner;

import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.ui.main.bean.SimpleContentListBean;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.uitools.ColorUtils;
import com.huawei.hinote.rescenter.utils.uitools.DarkModeUtils;
import com.huawei.hinote.rescenter.utils.uitools.DensityUtils;
import com.huawei.uikit.hwprogressbutton.widget.HwProgressButton;

/**
 * 下载组件基类,根据不同场景按钮展示也有所不同
 *
 */
public abstract class BaseDownloadButton extends HwProgressButton {
    /**
     * 上下文
     */
    protected Context context;

    /**
     * 进度条子布局
     */
    private Drawable processDrawable;

    /**
     * 获取Progress的背景
     *
     * @return Drawable
     */
    private Drawable getProcessDrawable() {
        // Builds the bar layer from rc_layer_downloadbutton_immer_processing and returns null when
        // resources are missing or the background and progress layers are not GradientDrawables.
        if (context == null || getResources() == null) {
            return null;
        }

        Drawable drawable =
            ResourcesCompat.getDrawable(getResources(), R.drawable.rc_layer_downloadbutton_immer_processing, null);
        if (!(drawable instanceof LayerDrawable)) {
            Logger.error("BaseDownloadButton", "drawable is not LayerDrawable or context is null.");
            return null;
        }

        LayerDrawable layerDrawable = (LayerDrawable) drawable;

        Drawable background = layerDrawable.findDrawableByLayerId(android.R.id.background);
        if (!(background instanceof GradientDrawable)) {
            return null;
        }
        GradientDrawable backgroundDrawable = (GradientDrawable) background;
        int primaryColor = ResourcesCompat.getColor(getResources(), R.color.rc_download_blue, null);
        // Dark mode passes 0.4 instead of 0.2 to ColorUtils.applyAlpha, and the same ratio colors
        // both the background stroke and the progress fill.
        float alphaRatio = DarkModeUtils.isDarkMode(context) ? 0.4f : 0.2f;
        int strokeColor = ColorUtils.applyAlpha(primaryColor, alphaRatio);
        backgroundDrawable.setStroke(getResources().getDimensionPixelOffset(R.dimen.stroke_line_width), strokeColor);
        backgroundDrawable.setCornerRadius(getResources().getDimension(R.dimen.emui_corner_radius_button));

        Drawable progress = layerDrawable.findDrawableByLayerId(android.R.id.progress);
        if (!(progress instanceof GradientDrawable)) {
            return null;
        }
        GradientDrawable progressDrawable = (GradientDrawable) progress;
        int progressColor = ColorUtils.applyAlpha(primaryColor, alphaRatio);
        progressDrawable.setColor(progressColor);
        progressDrawable.setCornerRadius(getResources().getDimension(R.dimen.emui_corner_radius_button));
        // In right-to-left layouts the clip is anchored at END, so the fill grows from the side
        // where the text starts.
        final int direction;
        if (DensityUtils.isRtlLayout()) {
            direction = Gravity.END;
        } else {
            direction = Gravity.START;
        }

        // Wrapping the fill in a horizontal ClipDrawable lets the progress level reveal only part
        // of it. The ids are set again on the new LayerDrawable so the progress bar can find its
        // background and progress layers.
        Drawable[] drawables = {backgroundDrawable, new ClipDrawable(progressDrawable, direction, ClipDrawable.HORIZONTAL)};

        LayerDrawable doneProcessDrawable = new LayerDrawable(drawables);
        doneProcessDrawable.setId(0, android.R.id.background);
        doneProcessDrawable.setId(1, android.R.id.progress);
        return doneProcessDrawable;
    }

    /**
     * 设置DownloadButton按钮的样式
     *
     * @param textContent 文案显示
     * @param colorId 文案显示颜色
     * @param progressDrawableId 进度条背景
     */
    protected void applyStyle(String textContent, @ColorRes int colorId, @DrawableRes int progressDrawableId) {
        setText(textContent);
        getPercentage().setTextColor(ResourcesCompat.getColor(getResources(), colorId, null));
        if (getProgressBar() != null) {
            getProgressBar().setProgressDrawable(ResourcesCompat.getDrawable(getResources(), progressDrawableId, null));
        }
    }

    /**
     * 设置DownloadButton按钮progress背景
     *
     * @param progress 进度
     */
    protected void setProgressDrawable(int progress) {
        // The layer is built on first use and then cached; while building returns null, it is
        // tried again on every call.
        if (processDrawable == null) {
            processDrawable = getProcessDrawable();
        }
        // 0 resets the bar and writes "0%". Values 1 to 100 move the bar, stepping forward first
        // with incrementProgressBy when the value is not lower: current 25, new 40 gives an
        // increment of 15, then setProgress(40). Anything outside 0 to 100 resets the bar to 0.
        if (progress == 0) {
            setProgress(0);
            getPercentage().setText("0%");
        } else if (progress >= 0 && progress <= 100) {
            if (progress >= getProgress()) {
                incrementProgressBy(progress - getProgress());
            }
            setProgress(progress);
        } else {
            setProgress(0);
        }
        if (getProgressBar() != null) {
            getProgressBar().setProgressDrawable(processDrawable);
        }
    }

    /**
     * 设置DownloadButton按钮显示文案
     *
     * @param text text
     */
    protected void setText(CharSequence text) {
        if (getPercentage() != null) {
            getPercentage().setText(text);
        }
    }

    public BaseDownloadButton(@NonNull Context context) {
        this(context, null);
    }

    public BaseDownloadButton(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseDownloadButton(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // DownloadButton observes its download LiveData with this context as the lifecycle owner.
        if (!(context instanceof LifecycleOwner)) {
            throw new IllegalArgumentException("context must implements LifecycleOwner");
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BaseDownloadButton);
        // Falls back to size 14 when the attribute is absent; the TypedArray is recycled once the
        // value is read.
        float textSize = typedArray.getFloat(R.styleable.BaseDownloadButton_buttonTextSize, 14);
        getPercentage().setAutoTextSize((int) textSize);
        typedArray.recycle();
    }

    /**
     * 绑定数据
     *
     * @param data data
     */
    public abstract void bindData(SimpleContentListBean data);
}
