/*
 * A LinearLayout whose measured height never exceeds maxHeight. The default of Integer.MAX_VALUE
 * means there is no cap until setMaxHeight is called.
 */
package com.huawei.hinote.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LinearLayoutEx extends LinearLayout {
    private int maxHeight = Integer.MAX_VALUE;

    public LinearLayoutEx(@NonNull Context context) {
        this(context, null);
    }

    public LinearLayoutEx(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearLayoutEx(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 将测量高度限制在最大高度以内
     *
     * @param widthMeasureSpec widthMeasureSpec
     * @param heightMeasureSpec heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // The parent's mode is kept and only the size is capped, so an EXACTLY spec of 800 with a
        // cap of 500 becomes EXACTLY 500.
        int height = Math.min(MeasureSpec.getSize(heightMeasureSpec), this.maxHeight);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, mode));
    }

    /**
     * 设置最大高度
     *
     * @param height 最大高度
     */
    public void setMaxHeight(int height) {
        this.maxHeight = height;
        // invalidate only schedules a redraw, so the new cap is applied at the next measure pass.
        invalidate();
    }
}
