/*
 * Binds a list of CoverEntity items into inflated item views. Each item shows the entity name, its
 * image file loaded through Glide, and a selection mark. The owner sets the list, a pixel width
 * and a click listener before items are bound. The Context that Glide uses is taken from the first
 * parent passed to onCreateViewHolder, so creation must come before binding. A click shows the
 * mark on the tapped item at once and passes position, view and entity to the listener, while
 * selectedPosition decides the mark on every later bind.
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
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.data.cover.entity.CoverEntity;

import java.util.List;

public class DownloadedCoverAdapter extends RecyclerView.Adapter<DownloadedCoverAdapter.ViewHolder> {
    private static final String TAG = "DownloadedCoverAdapter";
    /**
     * 8 dp is converted to pixels once, for the application's display, and shared by every item's
     * rounded corners.
     */
    private static final int CORNER_RADIUS = DimenUtils
            .dipToPx(AppGlobalContext.getApplication(), 8.0F);
    private List<CoverEntity> coverEntities;
    private Context context;
    private OnItemClickListener itemClickListener;
    /**
     * NO_POSITION (-1) never equals a bound position, so by default no item shows the mark.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    private int coverWidth;

    @Override
    public int getItemCount() {
        return coverEntities == null ? 0 : coverEntities.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // A null list or a position past its end leaves the holder untouched.
        if (!CollectionUtils.isValidIndex(coverEntities, position)) {
            return;
        }
        Logger.logDebugFormatted(TAG,"cover width {0}", coverWidth);
        // The width is written into each item's existing layout params, so every item takes
        // coverWidth; until setCoverWidth is called that value is 0.
        holder.itemView.getLayoutParams().width = coverWidth;

        final CoverEntity coverEntity = coverEntities.get(position);
        holder.coverId = coverEntity.getId();

        // Both branches are needed because holders are recycled; a mark left over from another
        // item would otherwise stay visible.
        if (position == selectedPosition) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIcon.setVisibility(View.GONE);
        }

        holder.titleView.setText(coverEntity.getName());
        // MultiTransformation applies its parts in order: FitCenter scales the image into the
        // view, then RoundedCorners rounds that scaled result.
        Glide.with(context)
                .load(coverEntity.getFilePath())
                .apply(new RequestOptions().transform(
                        new MultiTransformation<>(new FitCenter(), new RoundedCorners(CORNER_RADIUS))))
                .into(holder.coverImg);

        // The mark appears here without waiting for a rebind, and the listener gets the position
        // captured when this item was bound.
        holder.itemView.setOnClickListener(view -> {
            holder.selectedIcon.setVisibility(View.VISIBLE);
            itemClickListener.onItemClick(position, holder.itemView, coverEntity);
        });
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the first parent's context is kept, and it is reused for every later Glide load in
        // onBindViewHolder.
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_downloaded_cover_item, parent, false);
        return new ViewHolder(view);
    }

    public void setCoverWidth(int wallWidth) {
        this.coverWidth = wallWidth;
    }

    public void setCoverEntities(List<CoverEntity> coverEntities) {
        this.coverEntities = coverEntities;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view, CoverEntity coverInfo);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImg;
        ImageView selectedIcon;
        TextView titleView;
        String coverId;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            coverImg = itemView.findViewById(R.id.cover_img);
            selectedIcon = itemView.findViewById(R.id.item_selected_icon);
            titleView = itemView.findViewById(R.id.title);
        }
    }
}
