package com.huawei.ohos.localability.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class FixRatioLayout extends RelativeLayout {
    public FixRatioLayout(Context context) {
        super(context);
    }

    public FixRatioLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public FixRatioLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public FixRatioLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    // Height is fixed at two thirds of the measured width.
    @Override // android.widget.RelativeLayout, android.view.View
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width size is used; any width mode from the parent is replaced by EXACTLY.
        int size = View.MeasureSpec.getSize(widthMeasureSpec);
        int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        // Height is forced EXACTLY to two thirds of the width, truncated toward zero; for example,
        // a width of 1000 gives a height of 666.
        super.onMeasure(makeMeasureSpec, View.MeasureSpec.makeMeasureSpec((int) (size * 2 * 1.0 / 3.0), View.MeasureSpec.EXACTLY));
    }
}
