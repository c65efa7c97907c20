/*
 * Stand-in for com.huawei.uikit.phone.hwcolumnlayout.widget.HwColumnRelativeLayout (vendor UI kit
 * the tree lacks): the phone flavour of the kit's HwColumnRelativeLayout.
 */
package com.huawei.uikit.phone.hwcolumnlayout.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwColumnRelativeLayout extends com.huawei.uikit.hwcolumnlayout.widget.HwColumnRelativeLayout {
    public HwColumnRelativeLayout(Context context) {
        super(context);
    }

    public HwColumnRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwColumnRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
