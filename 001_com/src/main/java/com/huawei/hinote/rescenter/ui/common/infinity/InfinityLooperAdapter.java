/*
 * Backs a ViewPager2 that appears to scroll endlessly by padding the data with wrapped copies: the
 * last two elements go before the list and the first two go after it. mapPosition turns a padding
 * position into the position of the same element inside the real range, and InfinityLooperHelper
 * jumps there without animation so the swap is not visible. setDataList builds this padding, and
 * mapPosition depends on its exact layout.
 */
package com.huawei.hinote.rescenter.ui.common.infinity;

import android.annotation.SuppressLint;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.rescenter.ui.common.interfaces.ViewHolderGenerator;
import com.huawei.hinote.rescenter.utils.collection.ListUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * InfinityLooper Adapter
 *
 */
public class InfinityLooperAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final List<T> items = new ArrayList<>();

    private final ViewHolderGenerator<T, VH> generator;

    InfinityLooperAdapter(ViewHolderGenerator<T, VH> generator) {
        if (generator == null) {
            throw new IllegalArgumentException("ViewHolderGenerator must not be null");
        }
        this.generator = generator;
    }

    /**
     * Wraps a possibly negative index into the list: a negative index has the size added until it
     * is non-negative, and any other index takes the remainder. With size 3, -2 becomes 1 and 4
     * becomes 1. An empty list yields null.
     */
    private T wrapGet(List<T> list, int position) {
        if (list.isEmpty()) {
            return null;
        }
        int size = list.size();
        int target = position;
        if (target < 0) {
            while (target < 0) {
                target += size;
            }
        } else {
            target = target % size;
        }
        return list.get(target);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    @NonNull
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return generator.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        generator.bindViewHolder(holder, ListUtil.getSafe(items, position), items, position);
    }

    /**
     * 重映射（数据有变化时，List扩充）
     *
     * @param position 位置
     *
     * @return 新位置
     */
    public int mapPosition(int position) {
        // With [A,B,C] the items are [B,C,A,B,C,A,B], a count of 7. Position 0 (B) maps to 3,
        // position 1 (C) to 4, position 6 (B) to 3 and position 5 (A) to 2; each target holds the
        // same element inside the real range, and all other positions are returned unchanged.
        int lastPosition = getItemCount() - 1;
        if (position == 0) {
            return getItemCount() - 4;
        } else if (position == 1) {
            return getItemCount() - 3;
        } else if (position == lastPosition) {
            return 3;
        } else if (position == getItemCount() - 2) {
            return 2;
        }
        return position;
    }

    public boolean isFirstPosition(int position) {
        return position == 0;
    }

    /**
     * view pager 调用，显示左右的item
     *
     * @return 起始位置
     */
    public int getStartPosition() {
        // Index 2 is the first real element, right after the two leading padding entries.
        return 2;
    }

    public boolean isSecondLastPosition(int position) {
        return position == getItemCount() - 2;
    }

    private static final int BEFORE = 2;

    private static final int AFTER = 2;

    /**
     * 此接口是调用列表
     *
     * @param list 列表
     *
     * @see #mapPosition 注意mapPosition 以及相关保证正确性逻辑依赖于此接口
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setDataList(List<T> list) {
        // A null or empty list returns before anything is cleared, so the previous items stay
        // shown.
        if (list == null || list.isEmpty()) {
            // 没有数据，不处理
            return;
        }
        int origSize = items.size();
        items.clear();
        if (origSize > 0) {
            notifyItemRangeRemoved(0, origSize);
        }
        for (int i = BEFORE; i > 0; i--) {
            items.add(wrapGet(list, -i));
        }
        items.addAll(list);
        if (list.size() == 1) {
            // 限定只有一个元素时，在最后再追加一个，保证至少5个
            items.addAll(list);
        }
        for (int i = 0; i < AFTER; i++) {
            items.add(wrapGet(list, i));
        }
        notifyItemRangeInserted(0, items.size());
    }
}
