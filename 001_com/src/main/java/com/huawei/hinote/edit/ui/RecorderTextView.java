/*
 * An edit text that, while ASR mode is on, treats the leading part of its text as transText and
 * keeps touches and the selection inside that part. The trailing text after transText is never
 * selected or touched through this view. onTextChanged keeps transText and its length current;
 * with ASR off it mirrors the whole text. Touches, selections and edits in the leading part update
 * userUpdateTime, which callers read back. A stylus press schedules a visibility refresh 350 ms
 * later, and each constructor tries to enable a handle option by reflection.
 */
package com.huawei.hinote.edit.ui;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.uikit.hwedittext.widget.HwEditText;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 录音相关自定义控件
 *
 */
public class RecorderTextView extends HwEditText {
    /**
     * The leading text; it equals the whole text while ASR is off.
     */
    private String transText = "";

    /**
     * Cached length of transText, refreshed at the end of every onTextChanged with non-null text.
     */
    private int transTextLength = 0;

    /**
     * Volatile so that a read from another thread sees the latest timestamp.
     */
    private volatile long userUpdateTime;

    private boolean asrRunning = false;

    private int lastCursor = -100;

    private final ClickableSpan plainLinkSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {}
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(0xFF999999);
        }
    };

    public RecorderTextView(@NonNull Context context) {
        super(context);
        keepHandleView();
    }

    public RecorderTextView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        keepHandleView();
    }

    /**
     * Only a stylus ACTION_DOWN schedules the refresh; finger and mouse input do not.
     */
    private void onStylusDown(int toolType, int actionMasked) {
        if (toolType == MotionEvent.TOOL_TYPE_STYLUS && actionMasked == MotionEvent.ACTION_DOWN) {
            postDelayed(this::refreshVisibility, 350);
        }
    }

    /**
     * Calls the superclass hook with INVISIBLE and then VISIBLE without changing the view's real
     * visibility, so the superclass reacts as if the view was hidden and shown again.
     */
    private void refreshVisibility() {
        super.onVisibilityChanged(this, View.INVISIBLE);
        super.onVisibilityChanged(this, View.VISIBLE);
    }

    /**
     * These four reflection failures are logged and swallowed, so the view still works when the
     * class or method is absent.
     */
    private void keepHandleView() {
        Logger.info("RecorderTextView", "setShouldKeepHandleView");
        try {
            Class<?> cs = Class.forName("com.huawei.android.widget.TextViewEx");
            Method method = cs.getDeclaredMethod("setShouldKeepHandleView", TextView.class, boolean.class);
            method.invoke(cs, this, true);
        } catch (ClassNotFoundException | InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
            Logger.warn("RecorderTextView", "setShouldKeepHandleView exception, class not found!");
        }
    }

    public String getTransText() {
        return transText;
    }

    public long getUserUpdateTime() {
        return userUpdateTime;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // With ASR off the selection is not constrained and no timestamp is taken.
        if (!asrRunning) {
            return;
        }
        // A range selection, or a caret inside transText, counts as user activity.
        if (selStart != selEnd || selStart < transTextLength) {
            userUpdateTime = System.currentTimeMillis();
        }
        // A caret past transText is pulled back to its end: with length 10, a selStart of 12
        // becomes 10..10.
        if (selStart > transTextLength) {
            Logger.info("RecorderTextView", "onSelectionChanged need reset selection");
            setSelection(transTextLength, transTextLength);
            return;
        }
        // A selection that crosses into the trailing text is cut at the end of transText.
        if (selEnd > transTextLength) {
            Logger.info("RecorderTextView", "onSelectionChanged need reset selEnd");
            setSelection(selStart, transTextLength);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (text == null) {
            return;
        }
        if (asrRunning) {
            // An edit that starts inside transText shifts its end by the net change: length 10,
            // with 2 chars at start 3 replaced by 5, gives 13. Edits starting at or after
            // transText's end, or bounds outside the text, leave transText unchanged.
            int newLength = transTextLength + lengthAfter - lengthBefore;
            if (newLength >= 0 && newLength <= text.length() && start < transTextLength) {
                transText = text.subSequence(0, newLength).toString();
                userUpdateTime = System.currentTimeMillis();
            }
        } else {
            transText = text.toString();
        }
        transTextLength = transText.length();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        if (!asrRunning) {
            boolean flag = super.onTouchEvent(event);
            onStylusDown(event.getToolType(0), event.getActionMasked());
            return flag;
        }
        // Every touch in ASR mode updates the timestamp, even one rejected below.
        userUpdateTime = System.currentTimeMillis();
        int pos = getOffsetForPosition(event.getX(), event.getY());
        // Touches on the trailing text return false before the superclass sees them, so the cursor
        // cannot be placed there.
        if (pos >= transTextLength) {
            Logger.info("RecorderTextView", "it's partial result area, esc!");
            return false;
        }
        boolean flag = super.onTouchEvent(event);
        onStylusDown(event.getToolType(0), event.getActionMasked());
        return flag;
    }

    /**
     * transText is not recomputed here; it keeps the value from the last onTextChanged.
     */
    public void setAsrRunning(boolean asrRunning) {
        this.asrRunning = asrRunning;
    }
}
