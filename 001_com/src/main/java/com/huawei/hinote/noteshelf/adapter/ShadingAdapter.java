/*
 * Paper picker list. Each row inflates the normal paper layout, and setSelectedId marks papers as
 * selected by id.
 */
package com.huawei.hinote.noteshelf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.cover.data.ShadingHolderData;
import com.huawei.hinote.edit.adapter.BaseListAdapter;
import com.huawei.hinote.edit.adapter.BaseViewHolder;
import com.huawei.hinote.edit.adapter.HolderData;

import java.util.List;

/**
 * 纸张适配器
 */
public class ShadingAdapter extends BaseListAdapter<BaseViewHolder> {
    public ShadingAdapter(@NonNull Context context, List<HolderData> dataList) {
        super(context, dataList);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_shading_normal, parent, false));
    }

    /**
     * 选中id对应的纸张，其余取消选中
     *
     * @param id 纸张id
     */
    public void setSelectedId(String id) {
        // With no data there is nothing to select.
        if (dataList == null) {
            return;
        }
        // A paper entry is selected only when its page data id equals the given id, so every other
        // paper is cleared, and entries sharing that id are all selected. Other holder types keep
        // their state. The adapter is not notified here, so the caller must refresh the list
        // afterwards.
        for (HolderData data : dataList) {
            if (data instanceof ShadingHolderData) {
                data.setSelected(StringUtils.isEqual(((ShadingHolderData) data).getPageData().getId(), id));
            }
        }
    }
}
