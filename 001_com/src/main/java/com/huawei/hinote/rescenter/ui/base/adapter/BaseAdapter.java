/*
 * Base RecyclerView adapter that splits holder creation into two subclass hooks: the layout id for
 * a view type is inflated against the parent, and the resulting root view is passed to
 * createItemHolder. Binding is forwarded unchanged to bindItem. The inflater is built once from
 * the constructor's context and reused for every inflation.
 */
package com.huawei.hinote.rescenter.ui.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.rescenter.utils.Logger;

/**
 * 基类适配器
 *
 */
public abstract class BaseAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    private static final String TAG = "BaseAdapter";

    protected Context context;
    protected LayoutInflater inflater;

    /**
     * constructor
     *
     * @param context context
     */
    public BaseAdapter(Context context) {
        // A null context is only logged, so the inflater stays null and onCreateViewHolder returns
        // null instead of inflating.
        if (context == null) {
            Logger.debug(TAG, "context is null");
        }
        this.context = context;
        if (this.context != null) {
            inflater = LayoutInflater.from(this.context);
        }
    }

    /**
     * 返回每栏的 layout id
     *
     * @param viewType viewType
     * @return layoutID
     */
    @LayoutRes
    protected abstract int getItemLayoutId(int viewType);

    protected abstract void bindItem(T holder, int position);

    // 使用xml，创建Item
    protected abstract T createItemHolder(View rootView, int viewType);

    @Override
    public void onBindViewHolder(@NonNull T holder, int position) {
        bindItem(holder, position);
    }

    @NonNull
    @Override
    public T onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (inflater == null) {
            return null;
        }
        // attachToRoot is false because RecyclerView adds the item view itself; the parent only
        // supplies the layout params.
        View root = inflater.inflate(getItemLayoutId(viewType), parent, false);
        return createItemHolder(root, viewType);
    }
}
