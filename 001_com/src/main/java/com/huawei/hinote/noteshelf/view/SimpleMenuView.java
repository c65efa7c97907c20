package com.huawei.hinote.noteshelf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 弹出菜单中的一个菜单项
 */
public class SimpleMenuView extends TextView {
    public SimpleMenuView(Context context) {
        super(context);
    }

    public SimpleMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
