/*
 * A TextView subclass for note titles that adds no behaviour of its own; both constructors pass
 * straight to TextView.
 */
package com.huawei.hinote.noteshelf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 笔记标题文本
 */
public class NoteTitleTextView extends TextView {
    public NoteTitleTextView(Context context) {
        super(context);
    }

    public NoteTitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
