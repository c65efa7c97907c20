/*
 * Hosts the amplifier view and its menu, fixing its own height at 40% of the display height plus a
 * 48 dp menu row whatever the parent allows, and consuming every touch that reaches its own
 * onTouchEvent.
 */
package com.huawei.hinote.edit.view.content;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;

public class AmplifierLayout extends LinearLayout {

    public AmplifierLayout(Context context) {
        this(context, null);
    }

    public AmplifierLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AmplifierLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public AmplifierLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private int getAmplifierMenuHeight() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.dimen_48dp);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // Example: on a 2000 px tall display with the 48 dp row at 144 px, the height is 800 + 144
        // = 944; the width spec passes through unchanged.
        int expectHeight = (int) (dm.heightPixels * 0.4f + getAmplifierMenuHeight());
        final int newHeightSpec = MeasureSpec.makeMeasureSpec(expectHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, newHeightSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.logDebugFormatted("AmplifierLayout", "onTouchEvent");
        // prevent all touch events from passing through
        return true;
    }
}
