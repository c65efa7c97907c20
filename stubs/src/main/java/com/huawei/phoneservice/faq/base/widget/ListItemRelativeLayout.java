/*
 * Stand-in for com.huawei.phoneservice.faq.base.widget.ListItemRelativeLayout (feedback SDK the tree
 * lacks): the layout of one list row.
 */
package com.huawei.phoneservice.faq.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ListItemRelativeLayout extends RelativeLayout {
    public ListItemRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
