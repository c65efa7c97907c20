/*
 * ViewHolder that looks up each child view by resource id once and serves later lookups from a
 * per-holder cache, casting each result to the requested class.
 */
package com.huawei.hinote.edit.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.common.utils.Logger;

/**
 * BaseViewHolder
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "BaseViewHolder";

    /**
     * Cache keyed by resource id. A null lookup result is stored too, so an id that is absent from
     * the item view is not searched again.
     */
    private final SparseArrayCompat<View> viewCache = new SparseArrayCompat<>(2);

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public BaseViewHolder(@NonNull Context context, int viewType) {
        this(ConvertView.createConvertView(context, viewType));
    }

    /**
     * 通过ResourceId寻找控件
     *
     * @param resId ResourceId
     * @param clazz 控件类
     * @return 控件
     */
    public <T extends View> T findViewById(@IdRes int resId, Class<T> clazz) {
        View foundView;
        if (viewCache.indexOfKey(resId) < 0) {
            foundView = itemView.findViewById(resId);
            viewCache.put(resId, foundView);
        } else {
            foundView = viewCache.get(resId);
        }

        try {
            // A wrong class is logged and gives null rather than throwing; a null view casts to
            // null.
            return clazz.cast(foundView);
        } catch (ClassCastException e) {
            Logger.logError(TAG, "findViewById exception");
            return null;
        }
    }
}
