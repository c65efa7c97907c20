/*
 * Stand-in for com.huawei.uikit.phone.hwoverscrolllayout.widget.HwOverScrollLayout (vendor UI kit
 * the tree lacks): the phone flavour of the kit's HwOverScrollLayout.
 */
package com.huawei.uikit.phone.hwoverscrolllayout.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwOverScrollLayout extends com.huawei.uikit.hwoverscrolllayout.widget.HwOverScrollLayout {
    public HwOverScrollLayout(Context context) {
        super(context);
    }

    public HwOverScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwOverScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
