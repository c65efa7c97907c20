package com.huawei.hinote.edit.richedit;

import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

/**
 * ForegroundColorSpan for search
 * <p>
 * ForegroundColorSpan的子类
 */
public class ForegroundColorSearchSpan extends ForegroundColorSpan {

    /**
     * Constructor of SearchSpan
     * <p>
     * 构造函数，调用父类构造函数
     */
    protected ForegroundColorSearchSpan() {
        // The span paints nothing; its type alone marks it, and removeForegroundSpans skips it so
        // search marks survive colour changes.
        super(Color.TRANSPARENT);
    }
}
