/*
 * Binds one column to a header and a horizontally scrolling list. bindData shows the title, passes
 * BI parameters and the column's content items to the list's adapter, and wires the header's
 * "more" action to onHeaderClick. A recycled holder gets a new listener on each bind, and that
 * listener captures the current column.
 */
package com.huawei.hinote.rescenter.ui.common.style.listholder;

import android.view.View;

import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.ui.common.style.list.HorizontalList;
import com.huawei.hinote.rescenter.ui.common.widget.header.HeaderColumn;
import com.huawei.hinote.rescenter.ui.main.bean.BaseInfoBean;
import com.huawei.hinote.rescenter.ui.main.bean.ColumnListBean;
import com.huawei.hinote.rescenter.utils.Logger;

import java.util.Optional;

/**
 * 横滑列表样式1
 *
 */
public class Style1ViewHolder extends HeaderViewHolder {

    private final HeaderColumn headerColumn;
    private final HorizontalList horizontalList;

    /**
     * 构造函数
     *
     * @param itemView 传入view对象
     */
    public Style1ViewHolder(View itemView) {
        super(itemView);
        headerColumn = itemView.findViewById(R.id.rc_layout_style_type1_header);
        horizontalList = itemView.findViewById(R.id.rc_layout_style_type1_list);
    }

    private void onMoreClick(ColumnListBean bean, View view) {
        onHeaderClick(bean);
    }

    @Override
    public void bindData(ColumnListBean data, int position) {
        if (data == null) {
            Logger.warn("Style1ViewHolder", "data is null");
            return;
        }
        // Optional.of is safe here because data was checked above. A null base info or a null
        // title yields an empty header name.
        String title = Optional.of(data)
            .map(ColumnListBean::getBaseInfo)
            .map(BaseInfoBean::getTitle)
            .orElse("");

        headerColumn.setColumnName(title);
        // bindColumnBiInfo must run first so that biParam holds this column's values when it is
        // handed to the adapter.
        bindColumnBiInfo(data);
        // The adapter gets biParam before its data list, so it already holds this column's values
        // when the new items arrive.
        horizontalList.getAdapter().setBiParam(biParam);
        horizontalList.getAdapter().setDataList(data.getSimpleContentList());
        headerColumn.setOnClickMoreListener(view -> onMoreClick(data, view));
    }
}
