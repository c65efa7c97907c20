/*
 * Stand-in for com.huawei.phoneservice.feedback.widget.ItemView (feedback SDK the tree lacks): the
 * leading space of a list row.
 */
package com.huawei.phoneservice.feedback.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ItemView extends View {
    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
