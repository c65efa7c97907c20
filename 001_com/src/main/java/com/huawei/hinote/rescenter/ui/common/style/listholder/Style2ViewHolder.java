/*
 * Binds one column to a header and a grid list. bindData sets the title, hands biParam and the
 * column's content items to the grid adapter, and routes the header's "more" action through
 * onHeaderClick, which picks the target screen by column type.
 */
package com.huawei.hinote.rescenter.ui.common.style.listholder;

import android.view.View;

import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.ui.common.style.list.GridList;
import com.huawei.hinote.rescenter.ui.common.widget.header.HeaderColumn;
import com.huawei.hinote.rescenter.ui.main.bean.BaseInfoBean;
import com.huawei.hinote.rescenter.ui.main.bean.ColumnListBean;
import com.huawei.hinote.rescenter.utils.Logger;

import java.util.Optional;

/**
 * 九宫格列表样式2
 *
 */
public class Style2ViewHolder extends HeaderViewHolder {
    private final HeaderColumn headerColumn;
    private final GridList gridList;

    /**
     * 构造函数
     *
     * @param itemView 传入view对象
     */
    public Style2ViewHolder(View itemView) {
        super(itemView);
        headerColumn = itemView.findViewById(R.id.rc_layout_style_type2_header);
        gridList = itemView.findViewById(R.id.rc_layout_style_type2_list);
    }

    private void onMoreClick(ColumnListBean bean, View view) {
        onHeaderClick(bean);
    }

    @Override
    public void bindData(ColumnListBean data, int position) {
        if (data == null) {
            Logger.warn("Style2ViewHolder", "data is null");
            return;
        }
        // data is non-null past the guard, so Optional.of cannot throw. A missing base info or
        // title leaves the header name empty.
        String title = Optional.of(data)
            .map(ColumnListBean::getBaseInfo)
            .map(BaseInfoBean::getTitle)
            .orElse("");

        headerColumn.setColumnName(title);
        // bindColumnBiInfo runs before the adapter gets biParam, so grid items report against this
        // column.
        bindColumnBiInfo(data);
        // biParam reaches the adapter before the items do, so the grid has this column's values
        // when its new data arrives.
        gridList.getAdapter().setBiParam(biParam);
        gridList.getAdapter().setDataList(data.getSimpleContentList());
        headerColumn.setOnClickMoreListener(view -> onMoreClick(data, view));
    }
}
