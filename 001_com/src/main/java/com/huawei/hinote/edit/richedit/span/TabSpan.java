/*
 * Base span that holds a list item's indent level, line index and sequence number. It reserves
 * level × 32dp of leading margin and draws nothing itself. Level is clamped to 1 to 5 after every
 * change, and number changes call the checkNumber hook. Field initializers call dpToPx, so
 * building any span depends on the application from AppGlobalContext.
 */
package com.huawei.hinote.edit.richedit.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.DimenUtils;

/**
 * Base class of Tab Span
 *
 */
public class TabSpan implements LeadingMarginSpan {
    protected int level = 1;
    protected int lineIndex = 0;
    protected int number;
    protected int indentWidth = dpToPx(32);

    private void clampLevel() {
        level = level < 1 ? 1 : level;
        // setLevel(0) becomes 1 and setLevel(9) becomes 5, and increaseLevel at level 5 stays at
        // 5.
        level = level > 5 ? 5 : level;
    }

    public static int dpToPx(int dp) {
        return DimenUtils.dipToPx(AppGlobalContext.getApplication(), dp);
    }

    public void increaseLevel() {
        this.level++;
        this.lineIndex = 0;
        setLineIndex(0);
        clampLevel();
    }

    public void nextNumber() {
        this.number++;
        checkNumber();
    }

    /**
     * The base hook only logs. Subclasses override it to raise numbers below 1 to 1.
     */
    protected void checkNumber() {
        Logger.logInfoFormatted("TabSpan", "checkNumber");
    }

    @Override
    public void drawLeadingMargin(Canvas canvas, Paint paint, int x, int dir, int top, int baseline, int bottom, CharSequence charSequence, int start, int end, boolean first, Layout layout) {
    }

    public int getLevel() {
        return level;
    }

    public int getNumber() {
        return number;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // Recomputed from dpToPx on every call, so level 3 gives 3 × 32dp = 96dp.
        indentWidth = dpToPx(32);
        return level * indentWidth;
    }

    public int getLineIndex() {
        return lineIndex;
    }

    public void decreaseLevel() {
        this.level--;
        clampLevel();
    }

    public void setLevel(int level) {
        this.level = level;
        clampLevel();
    }

    public void setNumber(int mNumber) {
        this.number = mNumber;
        checkNumber();
    }

    public void setLineIndex(int lineIndex) {
        this.lineIndex = lineIndex;
    }
}
