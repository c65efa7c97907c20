/*
 * Declares a RecyclerView subclass that passes its three constructors straight to the base class
 * and reports that it can never scroll vertically.
 */
package com.huawei.hinote.noteshelf;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class CategoryRecycleView extends RecyclerView {
    public CategoryRecycleView(@NonNull Context context) {
        super(context);
    }

    public CategoryRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CategoryRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 始终禁止纵向滚动
     * @param direction direction
     * @return false
     */
    @Override
    public boolean canScrollVertically(int direction) {
        // Both directions get false, so any caller asking whether this list can scroll up or down
        // is told it cannot.
        return false;
    }
}
