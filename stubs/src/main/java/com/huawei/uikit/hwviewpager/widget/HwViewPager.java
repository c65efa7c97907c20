/*
 * Stand-in for com.huawei.uikit.hwviewpager.widget.HwViewPager (vendor UI kit the tree lacks): the
 * kit's pager is the androidx ViewPager.
 */
package com.huawei.uikit.hwviewpager.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class HwViewPager extends ViewPager {
    public HwViewPager(Context context) {
        super(context);
    }

    public HwViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
