/*
 * A LinearLayout that adds a single lookup of the record state callback from its context.
 */
package com.huawei.hinote.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.huawei.hinote.edit.RecordStateCallBack;

/**
 * The recorder button of the e-ink toolbar; it reaches the editor's record callbacks through the
 * activity it sits in.
 */
public class RecorderHomeView extends LinearLayout {
    public RecorderHomeView(Context context) {
        super(context);
    }

    public RecorderHomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Null unless the context implements RecordStateCallBack.
     */
    public RecordStateCallBack getRecordStateCallBack() {
        // The context is tested as it is, so a wrapper context around the activity gives null.
        return getContext() instanceof RecordStateCallBack ? (RecordStateCallBack) getContext() : null;
    }
}
