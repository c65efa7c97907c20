/*
 * Fallback holder for columns whose style has no dedicated layout. Binding puts nothing on screen
 * and only logs the style type and the column type.
 */
package com.huawei.hinote.rescenter.ui.common.style.listholder;

import android.view.View;

import com.huawei.hinote.rescenter.ui.base.holder.BaseViewHolder;
import com.huawei.hinote.rescenter.ui.main.bean.ColumnListBean;
import com.huawei.hinote.rescenter.utils.Logger;

import java.util.Optional;

/**
 * 其它未知样式
 *
 */
public class StyleUnknownViewHolder extends BaseViewHolder<ColumnListBean> {

    /**
     * 构造函数
     *
     * @param itemView 传入view对象
     */
    public StyleUnknownViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(ColumnListBean data, int position) {
        // Each value becomes "invalid" when data or that field is null. For example, style "12"
        // with a null column type logs "12" and "invalid".
        String style = Optional.ofNullable(data)
            .map(ColumnListBean::getStyleType)
            .orElse("invalid");
        String column = Optional.ofNullable(data)
            .map(ColumnListBean::getColumnType)
            .orElse("invalid");
        Logger.warn("StyleUnknownViewHolder", "not support style type: {0}, column type: {1}", style, column);
    }
}
