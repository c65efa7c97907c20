/*
 * Stand-in for com.huawei.phoneservice.faq.base.widget.SimpleBaseAdapter (feedback SDK the tree
 * lacks): a list adapter over a list of items.
 */
package com.huawei.phoneservice.faq.base.widget;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class SimpleBaseAdapter<T> extends BaseAdapter {
    private List<T> items = new ArrayList<>();

    public void setResource(List<T> list) {
        items = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
