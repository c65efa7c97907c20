/*
 * Sizes every RecyclerView child to one page along the layout orientation, so the list reads as a
 * pager. The page size is the RecyclerView's width or height divided by mPageDivisor, minus
 * mSpacing. The generateLayoutParams overrides stamp that size onto each child's params.
 */
package com.huawei.hinote.common.widget;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.common.utils.ui.recycler.HiLinearLayoutManager;

/**
 *  A layout helper which makes your {@link androidx.recyclerview.widget.RecyclerView}
 *  behave like a {@link androidx.viewpager.widget.ViewPager}
 */
public class LinearLayoutPagerManager extends HiLinearLayoutManager {
    private float mPageDivisor;
    private float mSpacing = 0;

    public LinearLayoutPagerManager(Context context, int orientation, boolean reverseLayout,
                                    float pageDivisor) {
        super(context, orientation, reverseLayout);
        mPageDivisor = pageDivisor;
    }

    private int computePageSize() {
        int pageSize = getOrientation() == RecyclerView.HORIZONTAL
                ? getWidth()
                : getHeight();
        // E.g. width 1080, divisor 2 and spacing 20 give round(540 - 20) = 520 px per page.
        return Math.round(pageSize / mPageDivisor - mSpacing);
    }

    private RecyclerView.LayoutParams setModeMeasurementSpec(RecyclerView.LayoutParams lp) {
        int measurementSpec = computePageSize();
        if (getOrientation() == RecyclerView.HORIZONTAL) {
            lp.width = measurementSpec;
        } else {
            lp.height = measurementSpec;
        }
        return lp;
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        // Returning false makes RecyclerView regenerate the params through generateLayoutParams,
        // so children pick up a new page size; this check compares width only.
        return super.checkLayoutParams(lp) && lp.width == computePageSize();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return setModeMeasurementSpec(super.generateDefaultLayoutParams());
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return setModeMeasurementSpec(super.generateLayoutParams(lp));
    }

    public float getSpacing() {
        return mSpacing;
    }

    public void setPageDivisor(float pageDivisor) {
        // Skips the relayout when the divisor is unchanged; setSpacing below always requests one.
        if (pageDivisor == mPageDivisor) {
            return;
        }
        mPageDivisor = pageDivisor;
        requestLayout();
    }

    public void setSpacing(float spacing) {
        mSpacing = spacing;
        requestLayout();
    }
}
