/*
 * Base holder for grid items that gives each one a fixed pixel size and carries the BI report
 * parameters for its content.
 */
package com.huawei.hinote.rescenter.columnsystem;

import android.util.Size;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.rescenter.ui.main.bean.BaseInfoBean;
import com.huawei.hinote.rescenter.ui.main.bean.SimpleContentListBean;
import com.huawei.hinote.rescenter.utils.bireport.BiParam;

import java.util.Optional;

/**
 * 栅格化holder父类，默认不能直接实例化，需要定义子类实现对应的布局
 */

public abstract class AbsColumnViewHolder<T> extends RecyclerView.ViewHolder implements IColumnViewHolder<T> {
    protected BiParam biParam;

    public AbsColumnViewHolder(@NonNull View rootView) {
        super(rootView);
    }

    /**
     * Replaces any existing layout params with new RecyclerView params in pixels, so earlier
     * margins are dropped.
     */
    @Override
    public void setRootViewSize(Size rootviewSize) {
        // 自定义子控件的大小
        itemView.setLayoutParams(new RecyclerView.LayoutParams(rootviewSize.getWidth(), rootviewSize.getHeight()));
    }

    /**
     * 设置BI上报的内容信息，上报参数为空时先创建
     *
     * @param bean 内容数据
     */
    protected void setBiContentInfo(SimpleContentListBean bean) {
        // biParam is created even when bean is null. A missing base info or title is stored as an
        // empty content name, not null.
        if (biParam == null) {
            biParam = new BiParam();
        }
        if (bean == null) {
            return;
        }
        biParam.setContentId(bean.getContentId());
        String contentName = Optional.ofNullable(bean.getBaseInfo()).map(BaseInfoBean::getTitle).orElse("");
        biParam.setContentName(contentName);
    }

    /**
     * 设置BI 上报参数
     * @param biParam 上报参数
     */
    public void setBiParam(BiParam biParam) {
        this.biParam = biParam;
    }
}
