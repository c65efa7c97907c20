/*
 * Abstract RecyclerView adapter whose subclasses must implement three hooks: setting the thumbnail
 * item type, reporting the selected item count, and moving an item between two positions.
 */
package com.huawei.hinote.common.widget.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.common.constants.SearchThumbnailItemType;

public abstract class SearchResultWidgetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public abstract void setThumbnailType(SearchThumbnailItemType type);

    public abstract int getSelectedCount();

    public abstract void moveItem(int startPosition, int endPosition);
}
