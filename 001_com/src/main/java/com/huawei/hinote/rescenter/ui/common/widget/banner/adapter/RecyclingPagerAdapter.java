/*
 * Base pager adapter that maps pager positions onto real data indices and recycles page views. The
 * pager holds the real pages plus offscreenPageLimit virtual pages at each end. instantiateItem
 * and destroyItem translate every position to a display index, cache destroyed views under that
 * index, and hand them back to getPageView as the convert view. Subclasses supply the real count,
 * the total count and the page views.
 */
package com.huawei.hinote.rescenter.ui.common.widget.banner.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.huawei.hinote.rescenter.utils.uitools.DensityUtils;

/**
 * 可回收页面View的abstract适配器
 *
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
    /**
     * Destroyed page views keyed by display index. notifyDataSetChanged empties it.
     */
    private final SparseArray<View> views = new SparseArray<>();

    /**
     * Number of virtual pages on each side of the real ones. The default is 1.
     */
    private int offscreenPageLimit = 1;

    protected abstract int getRealCount();

    /**
     * 获取页面View，你需要获取每一个页面View，并且填充数据
     *
     * @param position    对应位置
     * @param convertView 需要填充数据的页面View对象
     * @param container   父容器
     * @return 该页面对应的View
     */
    public abstract View getPageView(int position, View convertView, ViewGroup container);

    /**
     * 获取真实的位置
     *
     * @param position 当前viewpager显示的位置
     * @return 真实的位置
     */
    public int toRealPosition(int position) {
        int realPosition = position;

        // 如果当前选中的位置是尾部的虚拟页，需要减去总页数然后获得真实位置
        if (position >= getCount() - offscreenPageLimit) {
            realPosition = position - (getCount() - offscreenPageLimit);
            // 如果当前选中的位置是头部的虚拟页，需要加上总页数然后获得真实位置
        } else if (position < offscreenPageLimit) {
            realPosition = getRealCount() - (offscreenPageLimit - position);
        } else {
            realPosition = position - offscreenPageLimit;
        }
        return realPosition;
    }

    /**
     * 获取展示位置
     *
     * @param position 真实的位置
     * @return 当前viewpager显示的位置
     */
    public int toDisplayIndex(int position) {
        // In RTL the index is mirrored against getRealCount(), so it stays within the real pages
        // and excludes the virtual pages.
        if (position >= 0 && DensityUtils.isRtlLayout()) {
            // Example: with 3 real pages, index 0 becomes 2. Negative indices are returned
            // unchanged.
            return getRealCount() - position - 1;
        }
        return position;
    }

    @Override
    public final void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Cached under the same mapped index that instantiateItem looks up, so the virtual and
        // real copies of one page share a slot.
        position = toDisplayIndex(toRealPosition(position));
        if (object instanceof View) {
            View view = (View) object;
            container.removeView((View) object);
            views.put(position, view);
        }
    }

    @Override
    public final boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key object.
        return view == object;
    }

    @Override
    @NonNull
    public final Object instantiateItem(@NonNull ViewGroup container, int position) {
        position = toDisplayIndex(toRealPosition(position));
        // getPageView receives the mapped index, not the raw pager position.
        View view = getPageView(position, views.get(position), container);
        container.addView(view);

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Cached views are dropped before notifying, so no view built for the old data is reused.
        views.clear();
        super.notifyDataSetChanged();
    }

    public int getOffscreenPageLimit() {
        return offscreenPageLimit;
    }

    public void setOffscreenPageLimit(int offscreenPageLimit) {
        this.offscreenPageLimit = offscreenPageLimit;
    }
}
