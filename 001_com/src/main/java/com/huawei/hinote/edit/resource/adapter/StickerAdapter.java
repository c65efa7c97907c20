/*
 * Displays stickers as square grid cells, optionally led by an add button and decorated with
 * delete and favorite icons. Clicks, long clicks, deletions, favorite toggles and add taps are
 * forwarded to an OnStickerOperateListener. The flags from setButtonFlags should be set before
 * rows are created: onCreateViewHolder reads showDelete for the margins, and onBindViewHolder
 * reads all three flags. Each bind sizes the cell from itemSize and the image from itemSize times
 * ratio; setItemSize recomputes both and redraws all rows. Deleting and favoriting change the
 * adapter's list and the Sticker objects directly before notifying the listener.
 */
package com.huawei.hinote.edit.resource.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.resource.model.Sticker;
import com.huawei.hinote.edit.resource.util.StickerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * adapter for sticker items
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder>
        implements ItemTouchHelperAdapter {
    /**
     * When true, position 0 is drawn as the add button but still counts in getItemCount, since the
     * count is the list size; the list therefore holds an entry at index 0 that is not shown as a
     * sticker.
     */
    private boolean hasAddButton;
    private List<Sticker> stickers = new ArrayList<>();
    private boolean showDelete;
    private boolean showFavorite;
    private Drawable favoritedDrawable;
    private Drawable notFavoriteDrawable;
    /**
     * When false, the add cell is drawn at half opacity and ignores taps.
     */
    private boolean addButtonEnabled = true;
    /**
     * Taken from the parent in onCreateViewHolder; sticker loading and the favorite icons rely on
     * it, so they only work once a row has been created.
     */
    private Context context;
    private int itemSize;
    /**
     * Fraction of the cell taken by the sticker image; an item size of 120 with ratio 0.75 gives a
     * 90 px image.
     */
    private final float ratio;
    private int stickerSize;
    private OnStickerOperateListener listener;

    public StickerAdapter(float itemSize, float ratio) {
        this.itemSize = (int) itemSize;
        this.ratio = ratio;
        this.stickerSize = (int) (this.itemSize * ratio);
    }

    public boolean hasAddButton() {
        return hasAddButton;
    }

    @Override
    public void onBindViewHolder(@NonNull StickerViewHolder holder, int position) {
        // Each bind resets the cell size, because a recycled holder may carry a size from before
        // setItemSize.
        holder.itemView.getLayoutParams().width = itemSize;
        holder.itemView.getLayoutParams().height = itemSize;
        if (hasAddButton && position == 0) {
            bindAddButton(holder);
        } else {
            bindStickerItem(holder);
            holder.stickerImage.getLayoutParams().width = stickerSize;
            holder.stickerImage.getLayoutParams().height = stickerSize;
            // Position indexes the list directly, with no offset for the add button.
            Sticker sticker = stickers.get(position);
            StickerUtil.loadSticker(context, holder.stickerImage, sticker.getResourcePath());
            holder.itemView.setOnClickListener(view -> onStickerClick(sticker, view));
            holder.itemView.setOnLongClickListener(view -> onStickerLongClick(sticker, view));

            // bindStickerItem has already set the visibility; this block attaches the handler that
            // deletes this holder's sticker.
            if (showDelete) {
                holder.deleteIcon.setVisibility(View.VISIBLE);
                holder.deleteIcon.setOnClickListener(view -> onDeleteClick(holder, sticker, view));
            }

            if (showFavorite) {
                holder.favoriteIcon.setVisibility(View.VISIBLE);
                bindFavoriteIcon(sticker.isFavorite(), holder);
                holder.favoriteIcon.setOnClickListener(view -> onFavoriteClick(sticker, holder, view));
            }
        }
    }

    private void onStickerClick(Sticker sticker, View view) {
        if (listener != null) {
            listener.onClick(sticker);
        }
    }

    private boolean onStickerLongClick(Sticker sticker, View view) {
        if (listener != null) {
            return listener.onLongClick(sticker, view);
        }
        return false;
    }

    private void onDeleteClick(StickerViewHolder holder, Sticker sticker, View view) {
        // The layout position is read first. The sticker is removed by object, that position is
        // notified as removed, and the listener receives the same position.
        int pos = holder.getLayoutPosition();
        stickers.remove(sticker);
        notifyItemRemoved(pos);
        if (listener != null) {
            listener.onDelete(sticker, pos);
        }
    }

    private void onFavoriteClick(Sticker sticker, StickerViewHolder holder, View view) {
        // The Sticker itself is flipped, so the new state survives rebinding, and the icon is
        // redrawn at once without a notify.
        boolean newState = !sticker.isFavorite();
        sticker.setFavorite(newState);
        bindFavoriteIcon(newState, holder);
        if (listener != null) {
            listener.onFavorite(sticker, newState, holder.getLayoutPosition());
        }
    }

    private void onAddClick(View view) {
        if (listener != null) {
            listener.onAdd();
        }
    }

    private void bindAddButton(@NonNull StickerViewHolder holder) {
        holder.deleteIcon.setVisibility(View.GONE);
        holder.favoriteIcon.setVisibility(View.GONE);
        holder.stickerImage.setVisibility(View.GONE);
        // The add icon is 30% of the cell, so a 100 px cell gives a 30 px icon.
        holder.addIcon.getLayoutParams().width = (int) (itemSize * 0.3f);
        holder.addIcon.getLayoutParams().height = (int) (itemSize * 0.3f);
        holder.addIcon.setVisibility(View.VISIBLE);
        if (!addButtonEnabled) {
            // When disabled, tapping the cell does nothing and the icon is drawn at half opacity.
            holder.itemView.setOnClickListener(null);
            holder.addIcon.setAlpha(0.5f);
        } else {
            holder.addIcon.setAlpha(1.0f);
            holder.itemView.setOnClickListener(this::onAddClick);
        }
        // Clears any long-click handler left from when this recycled holder showed a sticker.
        holder.itemView.setOnLongClickListener(null);
    }

    private void bindFavoriteIcon(boolean isFavorite, StickerViewHolder holder) {
        if (isFavorite) {
            // Each drawable is loaded from resources once and reused for later binds.
            if (favoritedDrawable == null) {
                favoritedDrawable = ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.ic_public_favorited, null);
            }
            Glide.with(context).load(favoritedDrawable).into(holder.favoriteIcon);
        } else {
            if (notFavoriteDrawable == null) {
                notFavoriteDrawable = ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.ic_public_not_favorite, null);
            }
            Glide.with(context).load(notFavoriteDrawable).into(holder.favoriteIcon);
        }
    }

    private void bindStickerItem(@NonNull StickerViewHolder holder) {
        // Resets every child's visibility, because a recycled holder may last have shown the add
        // button.
        holder.deleteIcon.setVisibility(showDelete ? View.VISIBLE : View.GONE);
        holder.favoriteIcon.setVisibility(showFavorite ? View.VISIBLE : View.GONE);
        holder.stickerImage.setVisibility(View.VISIBLE);
        holder.addIcon.setVisibility(View.GONE);
    }

    @NonNull
    @Override
    public StickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_sticker_list_item, parent, false);
        ViewGroup.LayoutParams layoutParams = root.findViewById(R.id.sticker_item).getLayoutParams();
        // Without the delete icon the sticker item's margins are zeroed; this is decided once per
        // inflated row, so changing showDelete later does not alter existing rows.
        if (layoutParams instanceof ConstraintLayout.LayoutParams && !showDelete) {
            ((ConstraintLayout.LayoutParams) layoutParams).setMargins(0, 0, 0, 0);
        }
        return new StickerViewHolder(root);
    }

    /**
     * Moves one entry by swapping it with each neighbour in turn. A move from 1 to 3 swaps (1,2)
     * then (2,3), so the entry lands at 3 and the two rows between shift down by one, matching
     * notifyItemMoved.
     */
    public void moveItem(int formPosition, int toPosition) {
        if (formPosition < toPosition) {
            for (int i = formPosition; i < toPosition; i++) {
                Collections.swap(stickers, i, i + 1);
            }
        } else {
            for (int i = formPosition; i > toPosition; i--) {
                Collections.swap(stickers, i, i - 1);
            }
        }
        notifyItemMoved(formPosition, toPosition);
    }

    /**
     * Only stores the flags; no rows are refreshed here.
     */
    public void setButtonFlags(boolean hasAddIcon, boolean hasDeleteIcon, boolean hasFavoriteIcon) {
        hasAddButton = hasAddIcon;
        showDelete = hasDeleteIcon;
        showFavorite = hasFavoriteIcon;
    }

    @MainThread
    public void setStickers(List<Sticker> stickers) {
        // Afterwards the adapter holds the caller's list itself, so later changes to that list
        // change what the adapter shows and counts.
        if (this.stickers.isEmpty()) {
            this.stickers.addAll(stickers);
        }
        this.stickers = stickers;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItemSize(float size) {
        this.itemSize = (int) size;
        this.stickerSize = (int) (this.itemSize * ratio);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    public void setOnStickerOperateListener(OnStickerOperateListener listener) {
        this.listener = listener;
    }

    /**
     * Only position 0 is refreshed, and only when an add button exists; otherwise the flag is just
     * stored for later binds.
     */
    public void setAddButtonEnabled(boolean enabled) {
        this.addButtonEnabled = enabled;
        if (!hasAddButton) {
            return;
        }
        notifyItemChanged(0);
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    /**
     * Excludes the add cell, so 5 rows with an add button give 4 stickers.
     */
    public int getStickerCount() {
        if (hasAddButton) {
            return getItemCount() - 1;
        } else {
            return getItemCount();
        }
    }

    /**
     * Every method has a default, so a listener overrides only the events it handles; the
     * long-click default returns false, leaving the event unconsumed.
     */
    public interface OnStickerOperateListener {
        default boolean onLongClick(Sticker sticker, View view) {
            return false;
        }

        default void onClick(Sticker sticker) {
            Logger.debug("StickerAdapter", "onClick");
        }

        default void onDelete(Sticker sticker, int pos) {
            Logger.debug("StickerAdapter", "onDelete");
        }

        default void onAdd() {
            Logger.debug("StickerAdapter", "onAdd");
        }

        default void onFavorite(Sticker sticker, boolean newState, int pos) {
            Logger.debug("StickerAdapter", "onFavorite");
        }
    }

    public static class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView stickerImage;
        ImageView favoriteIcon;
        ImageView deleteIcon;
        ImageView addIcon;

        public StickerViewHolder(@NonNull View itemView) {
            super(itemView);
            stickerImage = itemView.findViewById(R.id.sticker);
            favoriteIcon = itemView.findViewById(R.id.favorite_iv);
            deleteIcon = itemView.findViewById(R.id.delete);
            addIcon = itemView.findViewById(R.id.add_button);
        }
    }
}
