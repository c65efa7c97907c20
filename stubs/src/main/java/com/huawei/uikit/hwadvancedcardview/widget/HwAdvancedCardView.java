/*
 * Stand-in for com.huawei.uikit.hwadvancedcardview.widget.HwAdvancedCardView (vendor UI kit the tree lacks): a card
 * layout with an elevation shadow that can be switched on and sized.
 */
package com.huawei.uikit.hwadvancedcardview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HwAdvancedCardView extends FrameLayout {
    public HwAdvancedCardView(Context context) {
        super(context);
    }

    public HwAdvancedCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwAdvancedCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setShadowEnabled(boolean isEnabled) {
        setElevation(isEnabled ? getResources().getDisplayMetrics().density * 8 : 0);
    }

    public void setShadowSize(int size) {
        setElevation(size);
    }
}
