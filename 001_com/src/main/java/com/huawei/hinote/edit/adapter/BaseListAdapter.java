/*
 * Generic RecyclerView adapter in which each HolderData item reports its own view type and binds
 * itself into a BaseViewHolder. The adapter only creates holders from the view type, passes on the
 * shared click listener and the position, and keeps the list in step with the rows through
 * updateData.
 */
package com.huawei.hinote.edit.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.Logger;

import java.util.List;

/**
 * BaseListAdapter
 * 基础列表适配器
 */
public class BaseListAdapter<VH extends BaseViewHolder> extends RecyclerView.Adapter {
    private static final String TAG = "BaseListAdapter";

    protected final Context context;

    private DataClickListener dataClickListener;

    /**
     * May be null until data arrives. Once set, updateData clears and refills this same list
     * object, so a list handed in by the constructor or by the first updateData call is changed by
     * later updates.
     */
    protected List<HolderData> dataList;

    public BaseListAdapter(@NonNull Context context, List<HolderData> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // When isValidIndex rejects the list or the position, view type 0 is returned after a
        // warning instead of throwing.
        if (!AppCommonUtils.isValidIndex(dataList, position)) {
            Logger.logWarnWithTag(TAG, "mDataList or position is error");
            return 0;
        }

        return dataList.get(position).getViewType();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // BaseViewHolder builds the item view for this viewType through
        // ConvertView.createConvertView.
        return new BaseViewHolder(context, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!AppCommonUtils.isValidIndex(dataList, position)) {
            Logger.logWarnWithTag(TAG, "mDataList or position is error");
            return;
        }
        if (!(holder instanceof BaseViewHolder)) {
            return;
        }
        dataList.get(position).bindData((BaseViewHolder) holder, dataClickListener, position);
    }

    public void setDataClickListener(DataClickListener dataClickListener) {
        this.dataClickListener = dataClickListener;
    }

    /**
     * update data
     * 更新数据
     *
     * @param dataList 数据
     */
    public void updateData(List<HolderData> dataList) {
        // A null list is ignored and the current rows stay as they are.
        if (dataList == null) {
            Logger.logDebugFormatted(TAG, "updateData empty");
            return;
        }

        if (this.dataList == null) {
            this.dataList = dataList;
        } else {
            // The size is read before clear, which would reset it to 0. Example: replacing 3 rows
            // with 5 sends a removal of 3 from index 0 and then an insertion of 5; replacing 4
            // rows with 4 sends a change of 4.
            int preSize = this.dataList.size();
            // A size change is sent as a removal and an insertion. If the size stays the same, the
            // rows are reported as changed, so the rows shown are rebound to the new contents.
            boolean hasChanged = dataList.size() != this.dataList.size();
            this.dataList.clear();
            if (hasChanged) {
                notifyItemRangeRemoved(0, preSize);
            }

            this.dataList.addAll(dataList);
            if (hasChanged) {
                notifyItemRangeInserted(0, getItemCount());
            } else {
                notifyItemRangeChanged(0, getItemCount());
            }
        }
    }
}
