package com.huawei.hinote.rescenter.columnsystem;

import android.util.Size;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * 栏目ViewHolder接口
 *
 */
public interface IColumnViewHolder<T> {
    /**
     * 实体类绑定
     *
     * @param item     实体类
     * @param position 数据源索引
     * @param data     数据源
     */
    void bindItem(T item, int position, List<T> data);

    /**
     * 绑定数据
     *
     * @param size   栏目宽高
     * @param column 栏目
     */
    void bindColumnSize(Size size, @Nullable BaseColumn column);

    /**
     * 设置根布局大小
     *
     * @param size 大小
     */
    void setRootViewSize(Size size);
}
