package com.huawei.hinote.edit.view.amplifier;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 遮挡画笔，橡皮擦可能滑出取词放大镜控件外的情况
 */
public class AmplifierMaskLayout extends FrameLayout {

    /**
     * 取词放大镜遮罩层构造方法，执行super方法
     *
     * @param context 上下文
     */
    public AmplifierMaskLayout(@NonNull Context context) {
        // A plain FrameLayout used as a layer that covers pen or eraser strokes which stray
        // outside the magnifier.
        super(context);
    }

    /**
     * 取词放大镜遮罩层构造方法，执行super方法
     *
     * @param context 上下文
     * @param attrs 属性
     */
    public AmplifierMaskLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 取词放大镜遮罩层构造方法，执行super方法
     *
     * @param context 上下文
     * @param attrs 属性
     * @param defStyleAttr 默认的style属性
     */
    public AmplifierMaskLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
