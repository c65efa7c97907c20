package com.huawei.hinote.noteshelf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 弹出菜单中的一个菜单项，显示菜单文字
 */
public class SimpleMenuView extends LinearLayout {
    private final TextView textView;

    public SimpleMenuView(Context context) {
        this(context, null);
    }

    public SimpleMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        addView(textView);
    }

    public TextView getTv() {
        return textView;
    }
}
