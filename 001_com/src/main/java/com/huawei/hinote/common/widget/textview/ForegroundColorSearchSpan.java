package com.huawei.hinote.common.widget.textview;

import android.text.style.ForegroundColorSpan;

/**
 * Special type of ForegroundColor Span
 * implements to specify spannable string type in search
 *
 */
public class ForegroundColorSearchSpan extends ForegroundColorSpan {
    /**
     * ForegroundColorStringMark Span
     */
    public ForegroundColorSearchSpan(int color) {
        super(color);
    }
}
