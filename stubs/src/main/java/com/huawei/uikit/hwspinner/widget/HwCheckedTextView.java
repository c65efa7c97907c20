/*
 * Stand-in for com.huawei.uikit.hwspinner.widget.HwCheckedTextView (vendor UI kit the tree lacks): the Android
 * CheckedTextView under the kit's name.
 */
package com.huawei.uikit.hwspinner.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

public class HwCheckedTextView extends CheckedTextView {
    public HwCheckedTextView(Context context) {
        super(context);
    }

    public HwCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwCheckedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
