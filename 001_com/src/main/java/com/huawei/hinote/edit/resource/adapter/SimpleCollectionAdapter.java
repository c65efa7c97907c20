/*
 * Shows sticker collections as a grid of equal square cells, each with a title, sticker count and
 * icon, and reports taps through OnCollectionClickListener. The caller stores the list with
 * setCollections and registers the listener. onBindViewHolder then sizes each cell from itemSize
 * and picks one of two layouts: an add button for a first entry that is not a collection, or a
 * normal collection cell. updateItemSize changes the cell size and redraws every row.
 */
package com.huawei.hinote.edit.resource.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.resource.model.StickerCollection;
import com.huawei.hinote.edit.resource.util.StickerUtil;

import java.util.List;

/**
 * CollectionAdapter used to choose collection.
 */
public class SimpleCollectionAdapter extends RecyclerView.Adapter<SimpleCollectionAdapter.CollectionViewHolder> {
    private final Context context;
    /**
     * Stays null until setCollections is called; getItemCount then reports zero, so no row is
     * bound.
     */
    private List<StickerCollection> collections;
    /**
     * Side length in pixels of each square cell.
     */
    private int itemSize;
    private OnCollectionClickListener listener;

    public SimpleCollectionAdapter(Context context, int itemSize) {
        this.context = context;
        this.itemSize = itemSize;
    }

    private void bindAddButton(@NonNull CollectionViewHolder holder) {
        // Count and icon become INVISIBLE rather than GONE, so they still take up layout space in
        // the add cell.
        holder.getCountView().setVisibility(View.INVISIBLE);
        holder.getCollectionIcon().setVisibility(View.INVISIBLE);
        // The add icon is sized to 30% of the cell, so a 200 px cell gives a 60 px icon.
        holder.getAddButton().getLayoutParams().width = (int) (itemSize * 0.3f);
        holder.getAddButton().getLayoutParams().height = (int) (itemSize * 0.3f);
        holder.getAddButton().setVisibility(View.VISIBLE);
        holder.itemView.setOnClickListener(this::onAddClick);
    }

    private void setItemSize(@NonNull CollectionViewHolder holder) {
        ViewGroup.LayoutParams layoutParams = holder.getCollectionItem().getLayoutParams();
        // Width and height both take itemSize, keeping the cell square.
        layoutParams.width = layoutParams.height = itemSize;
    }

    private void onAddClick(View view) {
        if (listener != null) {
            listener.onAddClick();
        }
    }

    private void onCollectionClick(StickerCollection collection, View view) {
        if (listener != null) {
            listener.onClick(collection);
        }
    }

    @Override
    public int getItemCount() {
        return collections == null ? 0 : collections.size();
    }

    public void setOnCollectionClickListener(OnCollectionClickListener listener) {
        this.listener = listener;
    }

    public List<StickerCollection> getCollections() {
        return collections;
    }

    @Override
    public void onBindViewHolder(@NonNull CollectionViewHolder holder, int position) {
        setItemSize(holder);
        StickerCollection collection = collections.get(position);
        holder.getCollectionTitle().setText(collection.getName());

        // Only the first row can show the add button, and only when its entry is not a real
        // collection; every other row is a collection cell.
        if (position == 0 && !collection.isCollection()) {
            bindAddButton(holder);
        } else {
            // Holders are recycled, so this branch restores the views the add-button branch hid
            // and hides the add button again.
            holder.getCountView().setVisibility(View.VISIBLE);
            holder.getCollectionIcon().setVisibility(View.VISIBLE);
            holder.getAddButton().setVisibility(View.GONE);
            int stickerCount = collection.getStickerCount();
            // The count is passed both as the plural quantity and as the format argument, so it
            // selects the plural form and fills its number into it.
            holder.getCountView().setText(context.getResources()
                    .getQuantityString(R.plurals.hinote_sticker_count, stickerCount, stickerCount));
            StickerUtil.loadSticker(context, holder.getCollectionIcon(), collection.getIconPath());
            // Replaces any add-button listener left from an earlier binding of this recycled
            // holder; the lambda captures this row's collection.
            holder.itemView.setOnClickListener(view -> onCollectionClick(collection, view));
        }
    }

    @NonNull
    @Override
    public CollectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context)
                .inflate(com.huawei.hinote.R.layout.layout_add_to_sticker_collection_item, parent, false);
        return new CollectionViewHolder(root);
    }

    /**
     * Only stores the reference; no change notification is sent here.
     */
    public void setCollections(List<StickerCollection> collections) {
        this.collections = collections;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateItemSize(int size) {
        this.itemSize = size;
        // Every row is rebound so each cell takes the new size.
        notifyDataSetChanged();
    }

    /**
     * On collection click listener.
     */
    public interface OnCollectionClickListener {
        /**
         * on add button clicked.
         */
        void onAddClick();

        /**
         * on collection clicked.
         *
         * @param collection the clicked collection
         */
        void onClick(StickerCollection collection);
    }

    /**
     * Finds the child views once per inflated row so binding does not look them up again.
     */
    static class CollectionViewHolder extends RecyclerView.ViewHolder {
        private final ImageView addButton;
        private final ImageView collectionIcon;
        private final TextView collectionTitle;
        private final TextView countView;
        private ViewGroup collectionItem;

        public CollectionViewHolder(@NonNull View itemView) {
            super(itemView);
            addButton = itemView.findViewById(com.huawei.hinote.R.id.add_button);
            collectionIcon = itemView.findViewById(com.huawei.hinote.R.id.collection_icon);
            collectionTitle = itemView.findViewById(com.huawei.hinote.R.id.collection_title);
            countView = itemView.findViewById(com.huawei.hinote.R.id.count);
            collectionItem = itemView.findViewById(com.huawei.hinote.R.id.collection_item);
        }

        public ImageView getAddButton() {
            return addButton;
        }

        public ImageView getCollectionIcon() {
            return collectionIcon;
        }

        public ViewGroup getCollectionItem() {
            return collectionItem;
        }

        public TextView getCollectionTitle() {
            return collectionTitle;
        }

        public TextView getCountView() {
            return countView;
        }
    }
}
