/*
 * Holds the search screen's two views, a FragmentContainerView for the search content and the root
 * LinearLayout, set once by the implementation from the mapped views.
 */
package com.huawei.hinote.rescenter.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

public abstract class RcActivitySearchBinding extends ViewDataBinding {
    @NonNull
    public final FragmentContainerView searchFragment;
    @NonNull
    public final LinearLayout rootLayout;

    /**
     * Takes the container first, then the root.
     */
    protected RcActivitySearchBinding(Object obj, View view, int i, FragmentContainerView fragmentContainerView,
        LinearLayout linearLayout) {
        super(obj, view, i);
        this.searchFragment = fragmentContainerView;
        this.rootLayout = linearLayout;
    }
}
