/*
 * Base adapter that forwards RecyclerView's callbacks to abstract data methods: item count, ids,
 * view types, holder creation and binding all come from the subclass. Binding receives a from
 * position and a to position, and a plain bind always passes the no-target value as the second.
 * Subclasses also supply merge rules (whether two positions may merge and what position results)
 * and each item's parent position. They can react to being attached through onAttachRecyclerView.
 */
package com.huawei.hinote.noteshelf.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.function.Function;

/**
 * 支持拖拽合并的列表适配器基类，子类提供数据、视图及合并规则
 *
 * @param <VH> ViewHolder
 */
public abstract class PrimitiveSimpleAdapter<VH extends PrimitiveSimpleAdapter.ViewHolder>
        extends RecyclerView.Adapter<VH> {
    /**
     * 没有拖拽合并目标时的位置
     */
    private static final int NO_MERGE_TARGET = -1;

    private Function<View, Integer> clickDelayProvider;

    /**
     * 列表项ViewHolder
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateMainViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // A normal bind is never a drag-merge preview, so the target is always NO_MERGE_TARGET,
        // which is -1.
        onBindMainViewHolder(holder, position, NO_MERGE_TARGET);
    }

    @Override
    public int getItemCount() {
        return getDataCount();
    }

    @Override
    public long getItemId(int position) {
        return getDataItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return getDataViewType(position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Runs after the framework's own attach handling, so subclasses see an attached recycler
        // view.
        onAttachRecyclerView(recyclerView);
    }

    /**
     * 数据变化后刷新整个列表
     */
    public void notifyDataChanged() {
        // Redraws every row; no finer-grained change is reported.
        notifyDataSetChanged();
    }

    protected Function<View, Integer> getClickDelayProvider() {
        return clickDelayProvider;
    }

    /**
     * Empty by default, so overriding it is optional.
     */
    public void onAttachRecyclerView(@NonNull RecyclerView recyclerView) {
    }

    protected abstract void onBindMainViewHolder(VH holder, int fromPosition, int toPosition);

    protected abstract VH onCreateMainViewHolder(ViewGroup parent, int viewType);

    protected abstract int onMerged(int fromPosition, int toPosition);

    protected abstract int canMergeItem(int fromPosition, int toPosition);

    protected abstract boolean isMergeEnabled(int fromPosition, int toPosition);

    public abstract int getItemParentPosition(int position);

    public abstract int getDataCount();

    protected abstract long getDataItemId(int position);

    protected abstract int getDataViewType(int position);
}
