/*
 * Adapts a list of SimpleContentListBean items to RankTopViewHolder views. Holder creation and
 * binding are delegated to a generator from RankTopViewHolder.createGenerator, which also wires
 * the click listener. Each bound item view is given a fixed pixel size passed in at construction,
 * such as one computed by RankTopViewHolder.calculateItemSize.
 */
package com.huawei.hinote.rescenter.ui.rank.adapter;

import android.annotation.SuppressLint;
import android.util.Size;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.rescenter.ui.common.interfaces.OnListItemClickListener;
import com.huawei.hinote.rescenter.ui.common.interfaces.ViewHolderGenerator;
import com.huawei.hinote.rescenter.ui.main.bean.SimpleContentListBean;
import com.huawei.hinote.rescenter.ui.rank.holder.RankTopViewHolder;
import com.huawei.hinote.rescenter.utils.collection.ListUtil;

import java.util.ArrayList;
import java.util.List;

public class RankTopAdapter extends RecyclerView.Adapter<RankTopViewHolder> {

    /**
     * Owned by the adapter. setDataList replaces its contents, so callers' lists are copied in,
     * not kept.
     */
    private final List<SimpleContentListBean> items = new ArrayList<>();

    private final ViewHolderGenerator<SimpleContentListBean, RankTopViewHolder> holderGenerator;

    private final Size itemSize;

    public RankTopAdapter(OnListItemClickListener<SimpleContentListBean> clickListener, Size itemSize) {
        this.holderGenerator = RankTopViewHolder.createGenerator(clickListener);
        this.itemSize = itemSize;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RankTopViewHolder holder, int position) {
        // New params are set on every bind. They replace the MATCH_PARENT params that the holder
        // constructor sets, so every item gets itemSize.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                itemSize.getWidth(),
                itemSize.getHeight()
        );
        holder.itemView.setLayoutParams(layoutParams);
        holderGenerator.bindViewHolder(holder, ListUtil.getSafe(items, position), items, position);
    }

    @NonNull
    @Override
    public RankTopViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return holderGenerator.createViewHolder(parent, viewType);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setDataList(List<SimpleContentListBean> list) {
        // A null or empty list is ignored, so the items already shown stay on screen.
        if (ListUtil.isEmpty(list)) {
            return;
        }
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }
}
