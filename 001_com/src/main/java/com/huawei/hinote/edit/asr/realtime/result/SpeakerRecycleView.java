/*
 * RecyclerView subclass that adds no behaviour. Its three constructors pass the context,
 * attributes and default style straight to RecyclerView, so it can be inflated from layout XML
 * under its own name.
 */
package com.huawei.hinote.edit.asr.realtime.result;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class SpeakerRecycleView extends RecyclerView {
    public SpeakerRecycleView(@NonNull Context context) {
        super(context);
    }

    public SpeakerRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeakerRecycleView(@NonNull Context context, @Nullable AttributeSet attrs,
        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
