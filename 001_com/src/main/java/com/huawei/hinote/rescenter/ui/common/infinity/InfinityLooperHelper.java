/*
 * Wires an InfinityLooperAdapter into a ViewPager2 and keeps the pager inside the adapter's real
 * range. attach installs the adapter and an InfinityLooperOnPageChangeCallback, which calls
 * handlePosition while the user drags and checkBoundary when scrolling settles. Both of these
 * route through correctPosition, which jumps to the position that mapPosition returns. setDataList
 * refills the adapter and then, when the internal RecyclerView was found, moves a pager still at 0
 * to the start position. detach sets the adapter to null, so calls that use the adapter must not
 * follow it.
 */
package com.huawei.hinote.rescenter.ui.common.infinity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.hinote.rescenter.ui.common.interfaces.ViewHolderGenerator;

import java.util.List;

/**
 * InfinityLooperHelper
 *
 */
public class InfinityLooperHelper<T, VH extends RecyclerView.ViewHolder> {
    private final ViewPager2 viewPager;

    private InfinityLooperAdapter<T, VH> adapter;

    private final CompositePageTransformer pageTransformer;

    private InfinityLooperOnPageChangeCallback pageCallback;

    private RecyclerView recyclerView;

    private InfinityLooperHelper(ViewPager2 viewPager, ViewHolderGenerator<T, VH> generator) {
        if (viewPager == null) {
            throw new IllegalArgumentException("ViewPager2 must not be null");
        }
        this.viewPager = viewPager;
        adapter = new InfinityLooperAdapter<>(generator);
        pageTransformer = new CompositePageTransformer();
        viewPager.setPageTransformer(pageTransformer);
        // ViewPager2's first child is its internal RecyclerView; it is kept so its padding can
        // show the neighbouring pages, which requires clip-to-padding to be off.
        View view = viewPager.getChildAt(0);
        if (view instanceof RecyclerView) {
            // 理论上，ViewPager2内有RecyclerView
            recyclerView = (RecyclerView) view;
            recyclerView.setClipToPadding(false);
        }
    }

    /**
     * 构造器
     * 类型对应关系集中在这一处处理，其他地方不可再new InfinityLooperHelper
     *
     * @param viewPager view pager
     * @param generator viewholder generator
     * @param <T> data list generic
     * @param <VH> view holder
     *
     * @return InfinityLooperHelper
     */
    public static <T, VH extends RecyclerView.ViewHolder> InfinityLooperHelper<T, VH> create(
            ViewPager2 viewPager, ViewHolderGenerator<T, VH> generator) {
        return new InfinityLooperHelper<>(viewPager, generator);
    }

    private void correctPosition(int origPosition) {
        // The jump is not animated, so the page is replaced by one showing the same element
        // without a visible scroll; when the mapping returns the same position, nothing is set.
        int newPosition = adapter.mapPosition(origPosition);
        if (newPosition != origPosition) {
            viewPager.setCurrentItem(newPosition, false);
        }
    }

    private void resetToStart() {
        // This runs from a post, after setDataList has issued the adapter's notifications, and it
        // only moves a pager that is still on padding position 0 to the first real element.
        if (viewPager.getCurrentItem() == 0) {
            viewPager.setCurrentItem(adapter.getStartPosition(), false);
        }
    }

    /**
     * 添加PageTransformer
     *
     * @param transformer PageTransformer
     */
    public void addPageTransformer(ViewPager2.PageTransformer transformer) {
        pageTransformer.addTransformer(transformer);
    }

    /**
     * 配置
     */
    public void attach() {
        // One offscreen page on each side stays laid out, and with clipping off these neighbours
        // draw into the padding set by setRecyclerViewPadding.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setClipToPadding(false);
        viewPager.setClipChildren(false);
        viewPager.setAdapter(adapter);
        pageCallback = new InfinityLooperOnPageChangeCallback(this);
        viewPager.registerOnPageChangeCallback(pageCallback);
    }

    /**
     * 解除绑定
     */
    public void detach() {
        viewPager.unregisterOnPageChangeCallback(pageCallback);
        pageCallback = null;
        viewPager.setAdapter(null);
        adapter = null;
    }

    /**
     * 将RecyclerView滚动到当前view pager position
     */
    public void scrollToCurrent() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(viewPager.getCurrentItem());
        }
    }

    /**
     * 检查边界（替换坐标）
     * 供外部调用，比如初始化后默认位置不对，直接调这个，修正坐标
     */
    public void checkBoundary() {
        handlePosition(viewPager.getCurrentItem());
    }

    /**
     * 处理mapPosition（虚拟坐标映射到真实坐标）
     *
     * @param position 虚拟坐标
     */
    public void handlePosition(int position) {
        // With [A,B,C] (count 7), position 0 is corrected through position 1 and jumps to 4, and
        // the second-last position 5 jumps to 2; all other positions are left alone.
        if (adapter.isFirstPosition(position)) {
            correctPosition(position + 1);
        } else if (adapter.isSecondLastPosition(position)) {
            correctPosition(position);
        }
    }

    /**
     * 设置列表
     * 此接口涉及虚拟坐标及数据reset，如果mapPosition逻辑有改动，此接口也需要改动
     *
     *
     * @param list List
     *
     * @see #mapPosition 注意mapPosition 以及相关保证正确性逻辑依赖于此接口
     */
    public void setDataList(List<T> list) {
        adapter.setDataList(list);
        if (recyclerView != null) {
            recyclerView.post(this::resetToStart);
        }
    }

    /**
     * 设置page margin
     *
     * @param margin 间隔
     */
    public void setPageMargin(int margin) {
        // Each call appends another transformer to the composite rather than replacing an earlier
        // margin.
        pageTransformer.addTransformer(new MarginPageTransformer(margin));
    }

    /**
     * 设置RecyclerView两端的padding
     *
     * @param padding padding
     */
    public void setRecyclerViewPadding(int padding) {
        if (recyclerView != null) {
            recyclerView.setPadding(padding, 0, padding, 0);
        }
    }
}
