/*
 * Grid layout manager for page thumbnails that adds nothing to HiNoteGridLayoutManager beyond a
 * constructor taking the span count.
 */
package com.huawei.hinote.common.utils.ui.recycler;

import android.content.Context;

/**
 * The grid of page thumbnails; it lays out as HiNoteGridLayoutManager does.
 */
public class ThumbnailRecyclerLayoutManager extends HiNoteGridLayoutManager {
    public ThumbnailRecyclerLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
