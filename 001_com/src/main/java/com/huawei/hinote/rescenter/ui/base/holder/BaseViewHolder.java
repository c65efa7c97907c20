/*
 * View holder base that carries a reporting parameter object and two helpers that copy an id and a
 * title from a column or a content item into it. Each helper creates the object lazily, so it
 * exists afterwards even when the argument is null. setBiParam can replace it with an object
 * supplied from outside.
 */
package com.huawei.hinote.rescenter.ui.base.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.rescenter.ui.base.bean.IDataBean;
import com.huawei.hinote.rescenter.ui.main.bean.BaseInfoBean;
import com.huawei.hinote.rescenter.ui.main.bean.ColumnListBean;
import com.huawei.hinote.rescenter.ui.main.bean.SimpleContentListBean;
import com.huawei.hinote.rescenter.utils.bireport.BiParam;

import java.util.Optional;

/**
 * ViewHolder父类
 *
 */
public abstract class BaseViewHolder<T extends IDataBean> extends RecyclerView.ViewHolder {
    protected BiParam biParam;

    public BaseViewHolder(View root) {
        super(root);
    }

    public abstract void bindData(T dataBean, int position);

    protected void bindColumnBiInfo(ColumnListBean column) {
        if (biParam == null) {
            biParam = new BiParam();
        }

        if (column == null) {
            return;
        }

        biParam.setColumnId(column.getColumnId());
        // A missing base info or a null title both become an empty string, so this call never sets
        // a null column name.
        String columnName = Optional.ofNullable(column.getBaseInfo()).map(BaseInfoBean::getTitle).orElse("");
        biParam.setColumnName(columnName);
    }

    protected void setBiContentInfo(SimpleContentListBean contentListInfo) {
        if (biParam == null) {
            biParam = new BiParam();
        }
        if (contentListInfo == null) {
            return;
        }

        biParam.setContentId(contentListInfo.getContentId());
        String contentName = Optional.ofNullable(contentListInfo.getBaseInfo()).map(BaseInfoBean::getTitle).orElse("");
        biParam.setContentName(contentName);
    }

    public void setBiParam(BiParam biParam) {
        this.biParam = biParam;
    }
}
