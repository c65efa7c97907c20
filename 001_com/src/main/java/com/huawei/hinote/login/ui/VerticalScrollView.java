/*
 * A plain ScrollView subclass with no added behaviour; its two constructors pass straight to
 * ScrollView so it can be built in code or inflated from a layout.
 */
package com.huawei.hinote.login.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A view that scrolls its content vertically; the dialogs set its height and whether it takes touches.
 */
public class VerticalScrollView extends ScrollView {
    public VerticalScrollView(Context context) {
        super(context);
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
