/*
 * Declares the mixed-list screen's view fields: a SafeViewPager for content, the root LinearLayout
 * and an HwSubTabWidget for tabs. The implementation class fills them once from the mapped view
 * array.
 */
package com.huawei.hinote.rescenter.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.rescenter.ui.common.SafeViewPager;
import com.huawei.uikit.hwsubtab.widget.HwSubTabWidget;

public abstract class RcActivityMixListBinding extends ViewDataBinding {
    @NonNull
    public final SafeViewPager contentPager;
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final HwSubTabWidget tabLayout;

    /**
     * Argument order is pager, root, tab; the implementation's casts must match it.
     */
    protected RcActivityMixListBinding(Object obj, View view, int i,
        SafeViewPager safeViewPager, LinearLayout linearLayout,
        HwSubTabWidget hwSubTabWidget) {
        super(obj, view, i);
        this.contentPager = safeViewPager;
        this.rootLayout = linearLayout;
        this.tabLayout = hwSubTabWidget;
    }
}
