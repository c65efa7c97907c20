/*
 * Holds the style-type screen's views, a ColumnStyleRecyclerView list and the root LinearLayout,
 * assigned once by the implementation from the mapped view array.
 */
package com.huawei.hinote.rescenter.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.rescenter.ui.common.style.ColumnStyleRecyclerView;

public abstract class RcActivityStyleTypeBinding extends ViewDataBinding {
    @NonNull
    public final ColumnStyleRecyclerView rcActivityStyleTypeList;
    @NonNull
    public final LinearLayout rootLayout;

    /**
     * Takes the list first, then the root; the implementation's casts must follow this order.
     */
    protected RcActivityStyleTypeBinding(Object obj, View view, int i,
        ColumnStyleRecyclerView columnStyleRecyclerView, LinearLayout linearLayout) {
        super(obj, view, i);
        this.rcActivityStyleTypeList = columnStyleRecyclerView;
        this.rootLayout = linearLayout;
    }
}
