package com.huawei.hinote.rescenter.columnsystem;

import android.view.View;

import androidx.annotation.LayoutRes;

import com.huawei.hinote.rescenter.columnsystem.option.ColumnConfig;

import java.util.Collections;
import java.util.List;

/**
 * 栏目列表的使用者需实现接口
 *
 */

public interface IColumnRecyclerView<T, VH extends AbsColumnViewHolder<T>> {
    /**
     * 选项
     *
     * @return 返回栏目功能配置项
     */
    ColumnConfig getColumnConfig();

    /**
     * 获取默认数据集合
     *
     * @return 默认返回空集合
     */
    default List<T> getEmptyList() {
        // Callers get an immutable empty list by default.
        return Collections.emptyList();
    }

    /**
     * 根据实体获取条目类型
     *
     * @param item     实体
     * @param position 位置
     * @return 条目类型
     */
    int getItemViewType(T item, int position);

    /**
     * 根据类型获取条目布局
     *
     * @param type item类型
     * @return 条目布局资源id
     */
    @LayoutRes
    int getItemLayoutRes(int type);

    /**
     * 根据类型创建ViewHolder
     *
     * @param itemView 条目View
     * @param type     条目类型
     * @return 返回对应的ViewHolder
     */
    VH createViewHolder(View itemView, int type);
}
