/*
 * Binds PaperEntity items the same way the cover adapter binds covers: each item has a forced
 * width, a selection mark, a title and an image, plus a click that shows the mark and calls the
 * listener. It differs in two ways. The item layout is chosen by layoutType when holders are
 * created, and images are decoded as bitmaps straight from the entity's file path with Glide's
 * disk cache turned off. As with covers, the Context for Glide is captured in onCreateViewHolder,
 * so holders must be created before any bind loads an image.
 */
package com.huawei.hinote.noteshelf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.data.paper.entity.PaperEntity;

import java.io.File;
import java.util.List;

public class DownloadedPaperAdapter extends RecyclerView.Adapter<DownloadedPaperAdapter.ViewHolder> {
    private static final String TAG = "DownloadedCoverAdapter";
    private static final int CORNER_RADIUS = DimenUtils
            .dipToPx(AppGlobalContext.getApplication(), 8.0F);
    private List<PaperEntity> paperEntities;
    /**
     * 0 selects adapter_shading_normal; any other value selects adapter_shading_vertical.
     */
    private int layoutType;
    private Context context;
    private OnItemClickListener itemClickListener;
    private int selectedPosition = RecyclerView.NO_POSITION;
    private int coverWidth;

    /**
     * Read only in onCreateViewHolder, so setLayoutType must come before holders are created;
     * existing holders keep the layout they were inflated with.
     */
    private int getLayoutResId() {
        int layoutResId;
        if (layoutType == 0) {
            layoutResId = R.layout.adapter_shading_normal;
        } else {
            layoutResId = R.layout.adapter_shading_vertical;
        }
        return layoutResId;
    }

    @Override
    public int getItemCount() {
        return paperEntities == null ? 0 : paperEntities.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // A null list or an out-of-range position leaves the holder untouched.
        if (!CollectionUtils.isValidIndex(paperEntities, position)) {
            return;
        }
        Logger.logDebugFormatted(TAG,"cover width {0}", coverWidth);
        // Every item is forced to coverWidth, which stays 0 until setCoverWidth is called.
        holder.itemView.getLayoutParams().width = coverWidth;

        final PaperEntity paperEntity = paperEntities.get(position);
        holder.coverId = paperEntity.getId();

        // Both branches are set because recycled holders may carry a mark from another paper.
        if (position == selectedPosition) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIcon.setVisibility(View.GONE);
        }

        holder.titleView.setText(paperEntity.getName());
        // DiskCacheStrategy.NONE stops Glide from writing this file to its disk cache. A null file
        // path would make the File constructor throw NullPointerException.
        Glide.with(context)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .load(new File(paperEntity.getFilePath()))
                .into(holder.coverImg);

        // The mark is shown at once, and the listener receives the position captured when this
        // item was bound.
        holder.itemView.setOnClickListener(view -> {
            holder.selectedIcon.setVisibility(View.VISIBLE);
            itemClickListener.onItemClick(position, holder.itemView, paperEntity);
        });
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the first parent's context is kept and reused by every Glide load.
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(getLayoutResId(), parent, false);
        return new ViewHolder(view);
    }

    public void setPaperEntities(List<PaperEntity> entities) {
        this.paperEntities = entities;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public void setCoverWidth(int wallWidth) {
        this.coverWidth = wallWidth;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View itemView, PaperEntity paperEntity);
    }
    /**
     * Both shading layouts must define shading_img, item_selected_icon and shading_tv, since the
     * holder looks up those ids whichever layout was inflated.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImg;
        ImageView selectedIcon;
        TextView titleView;
        String coverId;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            coverImg = itemView.findViewById(R.id.shading_img);
            selectedIcon = itemView.findViewById(R.id.item_selected_icon);
            titleView = itemView.findViewById(R.id.shading_tv);
        }
    }
}
