/*
 * Stand-in for com.huawei.phoneservice.feedback.mvp.base.FeedbackCITListView (feedback SDK the tree
 * lacks): the list of pictures and videos inside one message of a feedback.
 */
package com.huawei.phoneservice.feedback.mvp.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class FeedbackCITListView extends RecyclerView {
    public FeedbackCITListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
