/*
 * Binds one column to a header and a SplitLayout of content items. bindData shows the title, gives
 * the layout biParam and then the items, and sets the header's "more" action. That action differs
 * from HeaderViewHolder's: it always opens the category list, whatever the column type, and sends
 * no BI report.
 */
package com.huawei.hinote.rescenter.ui.common.style.listholder;

import android.view.View;

import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.ui.base.holder.BaseViewHolder;
import com.huawei.hinote.rescenter.ui.common.widget.SplitLayout;
import com.huawei.hinote.rescenter.ui.common.widget.header.HeaderColumn;
import com.huawei.hinote.rescenter.ui.main.bean.BaseInfoBean;
import com.huawei.hinote.rescenter.ui.main.bean.ColumnListBean;
import com.huawei.hinote.rescenter.ui.main.bean.SimpleContentListBean;
import com.huawei.hinote.rescenter.utils.FastClick;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.uitools.ActivityUtil;

import java.util.List;
import java.util.Optional;

/**
 * 打组形列表 样式8
 *
 */
public class Style8ViewHolder extends BaseViewHolder<ColumnListBean> {
    private final HeaderColumn headerColumn;
    private final SplitLayout splitLayout;

    /**
     * 构造函数
     *
     * @param itemView 传入view对象
     */
    public Style8ViewHolder(View itemView) {
        super(itemView);
        headerColumn = itemView.findViewById(R.id.rc_layout_style_type8_root);
        splitLayout = itemView.findViewById(R.id.rc_layout_style_type8_split);
    }

    /**
     * Static, so it takes the context from the clicked view. bean is non-null because bindData
     * returns early on null data. A rapid repeat tap is dropped by the FastClick check.
     */
    private static void onMoreClick(ColumnListBean bean, View view) {
        if (FastClick.isFastClick()) {
            return;
        }
        ActivityUtil.startCategoryListActivity(view.getContext(), bean.getColumnId());
    }

    @Override
    public void bindData(ColumnListBean data, int position) {
        if (data == null) {
            Logger.warn("Style8ViewHolder", "data is invalid");
            return;
        }
        // Falls back to an empty title when base info or title is null.
        String title = Optional.of(data)
            .map(ColumnListBean::getBaseInfo)
            .map(BaseInfoBean::getTitle)
            .orElse("");

        headerColumn.setColumnName(title);
        bindColumnBiInfo(data);
        // The layout receives biParam before its data list, so it already holds this column's
        // values when the items are set.
        splitLayout.setBiParam(biParam);
        List<SimpleContentListBean> simpleContentList = data.getSimpleContentList();
        splitLayout.setDataList(simpleContentList);
        headerColumn.setOnClickMoreListener(view -> onMoreClick(data, view));
    }
}
