/*
 * RecyclerView holder that caches child views by id in a SparseArray, so repeated getView calls
 * skip findViewById.
 */
package com.huawei.hinote.thumbnail.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 基础类型ViewHolder
 *
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    protected View mItemView;

    protected SparseArray<View> mViewList;

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
        mItemView = itemView;
        mViewList = new SparseArray<>();
    }

    /**
     * 通过id获取子View
     *
     * @param id 控件id
     * @return 控件
     */
    public View getView(int id) {
        // An id with no view is stored as null, which get returns as a miss, so its lookup repeats
        // on every call.
        View childView = mViewList.get(id);
        if (childView == null) {
            childView = mItemView.findViewById(id);
            mViewList.put(id, childView);
        }
        return childView;
    }
}
