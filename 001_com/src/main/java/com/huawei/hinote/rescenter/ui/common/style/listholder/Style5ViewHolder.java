/*
 * Binds one column to a horizontally scrolling column list with no header. Unlike the header
 * styles, there is no "more" action. bindData passes biParam and then the column's content items
 * to the list's adapter.
 */
package com.huawei.hinote.rescenter.ui.common.style.listholder;

import android.view.View;

import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.ui.base.holder.BaseViewHolder;
import com.huawei.hinote.rescenter.ui.common.style.list.HorizontalColumnList;
import com.huawei.hinote.rescenter.ui.main.bean.ColumnListBean;
import com.huawei.hinote.rescenter.utils.Logger;

/**
 * 横向栏目列表 样式5
 *
 */
public class Style5ViewHolder extends BaseViewHolder<ColumnListBean> {
    private final HorizontalColumnList columnList;

    /**
     * 构造函数
     *
     * @param itemView 传入view对象
     */
    public Style5ViewHolder(View itemView) {
        super(itemView);
        columnList = itemView.findViewById(R.id.rc_layout_style_type5_list);
    }

    @Override
    public void bindData(ColumnListBean data, int position) {
        if (data == null) {
            Logger.warn("Style5ViewHolder", "data is null");
            return;
        }
        // Runs before biParam is handed to the adapter on the next line, so the adapter gets
        // biParam as set for this column.
        bindColumnBiInfo(data);
        columnList.getAdapter().setBiParam(biParam);
        columnList.getAdapter().setDataList(data.getSimpleContentList());
    }
}
