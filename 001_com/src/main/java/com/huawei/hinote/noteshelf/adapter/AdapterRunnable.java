/*
 * A reusable Runnable that scrolls a RecyclerView to a stored position when it runs.
 */
package com.huawei.hinote.noteshelf.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 延时把列表滚动到指定位置
 */
public class AdapterRunnable implements Runnable {
    private final RecyclerView recyclerView;

    private int position;

    public AdapterRunnable(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * The position is read only when run executes, so the last value set before then wins; if it
     * was never set, the position is 0.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void run() {
        recyclerView.scrollToPosition(position);
    }
}
