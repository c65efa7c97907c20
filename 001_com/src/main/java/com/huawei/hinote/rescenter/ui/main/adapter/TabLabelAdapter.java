/*
 * Displays text labels as a row of tabs with one highlighted selection and reports taps to an
 * OnTabClickListener. setDataList copies the labels into the adapter's own list. onBindViewHolder
 * paints each item from that list and selectedPosition. onItemClick moves the selection, redraws
 * the old and new items, then notifies the listener.
 */
package com.huawei.hinote.rescenter.ui.main.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.rescenter.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页标签栏适配器
 */
public class TabLabelAdapter extends RecyclerView.Adapter<TabLabelAdapter.LabelTextHolder> {
    /**
     * The adapter's own copy of the labels, so later changes to the caller's list do not affect
     * it.
     */
    private final List<String> labels = new ArrayList<>();
    /**
     * Starts at 0, so the first label is highlighted once data is set.
     */
    private int selectedPosition = 0;
    private OnTabClickListener listener;

    @SuppressLint("NotifyDataSetChanged")
    public void setDataList(List<String> dataList) {
        // A null list is ignored and the current labels stay; an empty list clears them.
        if (dataList == null) {
            return;
        }
        labels.clear();
        labels.addAll(dataList);
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only stores the index and redraws nothing, so the highlight moves only when the affected
     * items are rebound.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        listener = onTabClickListener;
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    @NonNull
    @Override
    public LabelTextHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_layout_item_search_word, parent, false);
        return new LabelTextHolder(itemView);
    }

    private void onItemClick(LabelTextHolder holder, View view) {
        // This can be RecyclerView.NO_POSITION (-1) if the holder is no longer bound; the
        // selection then becomes -1 and the index check below skips the listener.
        int position = holder.getAbsoluteAdapterPosition();
        // 修改选中项
        notifyItemChanged(selectedPosition);
        // With item 0 selected and item 2 tapped, item 0 is redrawn plain, selectedPosition
        // becomes 2, and item 2 is redrawn highlighted.
        selectedPosition = position;
        notifyItemChanged(selectedPosition);

        // 通知监听者
        if (listener != null && CollectionUtils.isValidIndex(labels, position)) {
            listener.onTabClick(position, labels.get(selectedPosition));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull LabelTextHolder holder, int position) {
        // The text is set only for a valid index, but the background and click listener are
        // applied for every bound position.
        if (CollectionUtils.isValidIndex(labels, position)) {
            LabelTextHolder.getTextView(holder).setText(labels.get(position));
        }
        holder.itemView.setBackgroundResource(
                selectedPosition == position ? R.drawable.rc_shape_bg_rounded_text_select
                        : R.drawable.rc_shape_bg_rounded);

        // The listener is reattached on every bind and reads the holder's current position when
        // tapped, not the position it was bound at.
        holder.itemView.setOnClickListener(view -> onItemClick(holder, view));
    }

    /**
     * 标签点击事件接口
     */
    public interface OnTabClickListener {
        /**
         * 点击事件
         *
         * @param position 新选中项下标
         * @param label 新选中项的标签名字
         */
        void onTabClick(int position, String label);
    }

    static class LabelTextHolder extends RecyclerView.ViewHolder {
        private final TextView textView;

        private LabelTextHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.rc_search_word_item_tv);
        }

        static TextView getTextView(LabelTextHolder holder) {
            return holder.textView;
        }
    }
}
