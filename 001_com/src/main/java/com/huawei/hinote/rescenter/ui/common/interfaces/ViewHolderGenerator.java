package com.huawei.hinote.rescenter.ui.common.interfaces;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * ViewHolderGenerator
 *
 * 此对象是工厂对象，其生成的对象是与数据对象和view绑定的
 * 数据对象给模板用
 * view对象给执行用
 *
 */
public interface ViewHolderGenerator<T, VH extends RecyclerView.ViewHolder> {
    /**
     * 创建viewholder
     *
     * @param parent RecyclerView
     * @param viewType viewType
     *
     * @return VH
     */
    VH createViewHolder(@NonNull ViewGroup parent, int viewType);

    /**
     * 绑定viewholder
     *
     * @param holder VH
     * @param order 位次
     * @param data T，有可能为null
     * @param dataList 列表
     */
    void bindViewHolder(@NonNull VH holder, T data, List<T> dataList, int order);
}
