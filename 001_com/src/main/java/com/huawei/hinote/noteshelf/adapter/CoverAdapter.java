/*
 * Cover picker list. Each row inflates the cover item layout and is bound by the base class. A
 * long press reports the row's data item and index to an optional listener.
 */
package com.huawei.hinote.noteshelf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.edit.adapter.BaseListAdapter;
import com.huawei.hinote.edit.adapter.BaseViewHolder;
import com.huawei.hinote.edit.adapter.HolderData;

import java.util.List;

/**
 * 封面适配器
 */
public class CoverAdapter extends BaseListAdapter<BaseViewHolder> {
    private OnLongItemClickListener onLongItemClickListener;

    public CoverAdapter(@NonNull Context context, List<HolderData> dataList) {
        super(context, dataList);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_cover_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The listener is set again on every bind and reads the position at press time, so a row
        // that moved after binding reports its current index.
        holder.itemView.setOnLongClickListener(view -> {
            int index = holder.getAdapterPosition();
            // Returning false when no listener is set or the index is stale leaves the long press
            // unconsumed for other handlers.
            if (onLongItemClickListener == null || index < 0 || index >= getItemCount()) {
                return false;
            }
            onLongItemClickListener.onLongItemClick(view, dataList.get(index), index);
            return true;
        });
    }

    public void setOnLongItemClickListener(OnLongItemClickListener onLongItemClickListener) {
        this.onLongItemClickListener = onLongItemClickListener;
    }
}
