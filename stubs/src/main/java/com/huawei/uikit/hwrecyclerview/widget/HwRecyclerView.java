/*
 * Stand-in for com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView (vendor UI kit the tree lacks): the Android
 * RecyclerView under the kit's name, which can go back to its first item.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import androidx.recyclerview.widget.RecyclerView;

public class HwRecyclerView extends RecyclerView {
    public HwRecyclerView(Context context) {
        super(context);
    }

    public HwRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Scrolls the list back to its first item.
     */
    public void scrollToTop() {
        scrollToPosition(0);
    }
}
