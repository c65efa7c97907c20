/*
 * Edit text that moves the cursor to the end of its text on the next selection change, either
 * after construction or after requestCursorToEnd, and leaves the selection alone after that.
 */
package com.huawei.hinote.edit.view.supplier;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.huawei.uikit.phone.hwedittext.widget.HwEditText;

/**
 *  CursorEditText
 *
 */
public class CursorEditText extends HwEditText {
    /**
     * Starts true, so the first selection change after creation also jumps to the end.
     */
    private boolean cursorToEndPending = true;

    /**
     * CursorEditText
     * @param context context
     * @param attrs attrs
     */
    public CursorEditText(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * CursorEditText
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public CursorEditText(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 构造方法
     * @param context Context
     */
    public CursorEditText(@NonNull Context context) {
        super(context);
    }

    /**
     * 下次选择变化时，光标设置到最后
     */
    public void requestCursorToEnd() {
        cursorToEndPending = true;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        //  只处理一次，将光标移到末尾
        if (cursorToEndPending) {
            cursorToEndPending = false;
            setSelection(getText().length());
        }
    }
}
