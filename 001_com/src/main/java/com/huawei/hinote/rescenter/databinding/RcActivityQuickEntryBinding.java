/*
 * Holds the two views of the quick-entry screen, a GridList and the root LinearLayout, assigned
 * once by the implementation class from the mapped view array.
 */
package com.huawei.hinote.rescenter.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.rescenter.ui.common.style.list.GridList;

public abstract class RcActivityQuickEntryBinding extends ViewDataBinding {
    @NonNull
    public final GridList rcActivityQuickEntryList;
    @NonNull
    public final LinearLayout rootLayout;

    /**
     * Takes the grid list first, then the root.
     */
    protected RcActivityQuickEntryBinding(Object obj, View view, int i,
        GridList gridList, LinearLayout linearLayout) {
        super(obj, view, i);
        this.rcActivityQuickEntryList = gridList;
        this.rootLayout = linearLayout;
    }
}
