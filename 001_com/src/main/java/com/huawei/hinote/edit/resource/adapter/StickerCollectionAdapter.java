/*
 * Shows sticker collections as a strip of icons with one highlighted selection, and reports the
 * chosen collection and its position to OnStickerCollectionClickListener. System collections show
 * a cached built-in icon on a separate button. User collections load their icon file, or an
 * empty-folder image, into the main image view. Selecting a row refreshes both the old and the new
 * position, so updateSelection repaints both backgrounds. moveItem and removeItem reorder or drop
 * entries in place and notify the matching row changes.
 */
package com.huawei.hinote.edit.resource.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.edit.resource.model.StickerCollection;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * adapter for collections
 */
public class StickerCollectionAdapter extends
        RecyclerView.Adapter<StickerCollectionAdapter.StickerCollectionViewHolder>
        implements ItemTouchHelperAdapter {
    /**
     * Both sizes are converted from dp once, when the class is loaded, using the application
     * context available at that moment.
     */
    private static final int smallIconSize = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 24.0F);
    private static final int iconSize = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 26.0F);
    private OnStickerCollectionClickListener listener;
    private List<StickerCollection> collections;
    /**
     * Starts at 0; each row's layout position is compared with it to choose that row's background.
     */
    private int selectedPosition;
    private Drawable favoriteDrawable;
    private Drawable recentDrawable;
    /**
     * Set from the first parent seen in onCreateViewHolder and kept afterwards; binding uses it
     * for Glide and the system icons.
     */
    private Context context;
    /**
     * Get system icon using lazy load
     *
     * @param context context
     * @param collection collection
     * @return system icon
     */
    @Nullable
    private Drawable getSystemIcon(@NonNull Context context,
            @NonNull StickerCollection collection) {
        // Only the favorite and recent ids have icons, and each is loaded once and cached in its
        // own field; any other id logs a warning and returns null.
        switch (collection.getId()) {
            case "system_sticker_collection_favorite":
                if (favoriteDrawable != null) {
                    return favoriteDrawable;
                }
                favoriteDrawable = ContextCompat.getDrawable(context, collection.getIconResId());
                return favoriteDrawable;
            case "system_sticker_collection_recent":
                if (recentDrawable != null) {
                    return recentDrawable;
                }
                recentDrawable = ContextCompat.getDrawable(context, collection.getIconResId());
                return recentDrawable;
            default:
                Logger.warn("StickerCollectionAdapter", "not supported.");
                return null;
        }
    }

    private void onCollectionSelected(@NonNull StickerCollectionViewHolder holder,
            StickerCollection collection) {
        // The old row is refreshed before the index changes and the new row after, so one rebind
        // clears the old highlight and the other draws the new one.
        notifyItemChanged(selectedPosition);
        selectedPosition = holder.getLayoutPosition();
        notifyItemChanged(selectedPosition);
        if (listener != null) {
            listener.onClick(collection, selectedPosition);
        }
    }

    private void onRecentFavoriteClick(StickerCollectionViewHolder holder,
            StickerCollection collection, View view) {
        onCollectionSelected(holder, collection);
    }

    private void onCollectionItemClick(StickerCollectionViewHolder holder,
            StickerCollection collection, View view) {
        onCollectionSelected(holder, collection);
    }

    @NonNull
    @Override
    public StickerCollectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_sticker_collection_list_item, parent, false);
        return new StickerCollectionViewHolder(root);
    }

    /**
     * Uses the same neighbour-swap move as the sticker list. A move from 4 to 1 swaps (4,3),
     * (3,2), (2,1), placing the entry at 1 and shifting the rows between up by one.
     */
    public void moveItem(int formPosition, int toPosition) {
        if (formPosition < toPosition) {
            for (int i = formPosition; i < toPosition; i++) {
                Collections.swap(collections, i, i + 1);
            }
        } else {
            for (int i = formPosition; i > toPosition; i--) {
                Collections.swap(collections, i, i - 1);
            }
        }
        notifyItemMoved(formPosition, toPosition);
    }

    public StickerCollection removeItem(int position) {
        Logger.info("StickerCollectionAdapter", "removeItem: index {0}", position);
        // An index rejected by isValidIndex logs a warning and returns null without touching the
        // list.
        if (CollectionUtils.isValidIndex(collections, position)) {
            StickerCollection collection = collections.remove(position);
            notifyItemRemoved(position);
            return collection;
        } else {
            Logger.warn("StickerCollectionAdapter", "removeItem: invalid index.");
        }
        return null;
    }

    /**
     * Stores the reference only; no notify is sent.
     */
    public void setCollections(List<StickerCollection> collections) {
        this.collections = collections;
    }

    /**
     * Only the new row is refreshed here; the row selected before is repainted the next time it is
     * bound.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return collections == null ? 0 : collections.size();
    }

    public void setOnStickerCollectionOperateListener(OnStickerCollectionClickListener listener) {
        this.listener = listener;
    }

    public List<StickerCollection> getCollections() {
        return collections;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(@NonNull StickerCollectionViewHolder holder, int position) {
        // When the index is rejected, the holder keeps showing whatever it was last bound to.
        if (!CollectionUtils.isValidIndex(collections, position)) {
            Logger.warn("StickerCollectionAdapter", "position is invalid");
            return;
        }
        ViewGroup.LayoutParams layoutParams = holder.collectionImage.getLayoutParams();
        StickerCollection collection = collections.get(position);
        // The background is set before either branch runs; system rows use a different selected
        // drawable.
        holder.updateSelection(selectedPosition, collection.isSystemCollection());

        if (collection.isSystemCollection()) {
            holder.recentFavoriteButton.setVisibility(View.VISIBLE);
            holder.collectionImage.setVisibility(View.GONE);
            // For an unknown system id the icon is null, which clears the button image.
            holder.recentFavoriteButton.setImageDrawable(getSystemIcon(context, collection));
            // For system rows the tap handler is attached to the button, not to the whole item
            // view.
            holder.recentFavoriteButton.setOnClickListener(view -> onRecentFavoriteClick(holder, collection, view));
        } else {
            holder.recentFavoriteButton.setVisibility(View.GONE);
            holder.collectionImage.setVisibility(View.VISIBLE);
            layoutParams.width = layoutParams.height = iconSize;
            // A null path falls back to the empty-folder drawable.
            if (collection.getIconPath() != null) {
                Glide.with(context).load(new File(collection.getIconPath()))
                        .into(holder.collectionImage);
            } else {
                Glide.with(context).load(Integer.valueOf(R.drawable.ic_folder_empty))
                        .into(holder.collectionImage);
            }
            holder.itemView.setOnClickListener(view -> onCollectionItemClick(holder, collection, view));
        }
    }

    /**
     * item click listener
     */
    public interface OnStickerCollectionClickListener {
        /**
         * This method is called when the collection item is clicked.
         *
         * @param collection the clicked collection
         * @param position the position of the clicked collection
         */
        void onClick(@NonNull StickerCollection collection, int position);
    }

    static class StickerCollectionViewHolder extends RecyclerView.ViewHolder {
        ImageView collectionImage;
        ImageView recentFavoriteButton;

        public StickerCollectionViewHolder(@NonNull View itemView) {
            super(itemView);
            collectionImage = itemView.findViewById(R.id.sticker_collection);
            recentFavoriteButton = itemView.findViewById(R.id.recent_favorite_btn);
        }

        void updateSelection(int selectedPosition, boolean isSys) {
            // The check uses the holder's own layout position, so the highlight goes to whichever
            // row currently sits at the selected index.
            if (selectedPosition == getLayoutPosition()) {
                if (isSys) {
                    itemView.setBackgroundResource(R.drawable.sticker_collection_sys_item_selected);
                } else {
                    itemView.setBackgroundResource(R.drawable.sticker_collection_background_active);
                }
            } else {
                itemView.setBackgroundColor(Color.TRANSPARENT); // background no color.
            }
        }
    }
}
