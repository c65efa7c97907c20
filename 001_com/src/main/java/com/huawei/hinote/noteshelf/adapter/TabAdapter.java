package com.huawei.hinote.noteshelf.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.huawei.hinote.cover.data.TabHolder;
import com.huawei.hinote.edit.adapter.BaseListAdapter;
import com.huawei.hinote.edit.adapter.BaseViewHolder;
import com.huawei.hinote.edit.adapter.HolderData;

import java.util.List;

/**
 * 封面、纸张页签适配器
 */
public class TabAdapter extends BaseListAdapter<TabHolder> {
    /**
     * Tab strip for the cover and paper pickers. Each row is a TabHolder built from the context
     * alone, and binding is left to the base list adapter.
     */
    public TabAdapter(@NonNull Context context, List<HolderData> dataList) {
        super(context, dataList);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is not passed in, so the holder's view is not inflated against this list.
        return new TabHolder(context);
    }
}
