/*
 * Abstract binding for the view-pager activity layout. It holds final references to the root
 * LinearLayout, the SafeViewPager and the HwSubTabWidget tab strip, which a concrete subclass
 * supplies after mapping the inflated views.
 */
package com.huawei.hinote.rescenter.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.rescenter.ui.common.SafeViewPager;
import com.huawei.uikit.hwsubtab.widget.HwSubTabWidget;

public abstract class RcActivityViewPagerBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final SafeViewPager viewPager;

    @NonNull
    public final HwSubTabWidget subTab;

    /**
     * The parameter order (pager, root, tab widget) differs from the field order, so callers must
     * pass views in this exact sequence.
     */
    protected RcActivityViewPagerBinding(Object obj, View view, int i, SafeViewPager safeViewPager, LinearLayout linearLayout, HwSubTabWidget hwSubTabWidget) {
        super(obj, view, i);
        this.viewPager = safeViewPager;
        this.rootLayout = linearLayout;
        this.subTab = hwSubTabWidget;
    }
}
