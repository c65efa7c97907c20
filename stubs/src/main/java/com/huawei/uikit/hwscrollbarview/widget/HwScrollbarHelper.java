/*
 * Stand-in for com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper (vendor UI kit the tree
 * lacks): joins a list to its scroll bar view, which follows the list's scrolling and shows only
 * while the list can scroll.
 */
package com.huawei.uikit.hwscrollbarview.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HwScrollbarHelper {
    public static void bindRecyclerView(RecyclerView recyclerView, HwScrollbarView scrollbar, boolean isAutoHide) {
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                boolean canScroll = view.canScrollVertically(1) || view.canScrollVertically(-1);
                scrollbar.setVisibility(canScroll ? View.VISIBLE : isAutoHide ? View.GONE : View.INVISIBLE);
                scrollbar.setScroll(view.computeVerticalScrollOffset(), view.computeVerticalScrollExtent(),
                    view.computeVerticalScrollRange());
            }
        });
    }
}
