/*
 * Shared base for column holders whose header has a "more" action: subclasses bind their own views
 * and call onHeaderClick when that action is tapped. onHeaderClick drops rapid repeat taps and
 * opens a list screen chosen by the column's type. It then sends a column-page BI report built
 * from the inherited biParam, which subclasses fill through bindColumnBiInfo during bindData.
 */
package com.huawei.hinote.rescenter.ui.common.style.listholder;

import android.view.View;

import com.huawei.hinote.rescenter.ui.base.holder.BaseViewHolder;
import com.huawei.hinote.rescenter.ui.main.bean.ColumnListBean;
import com.huawei.hinote.rescenter.utils.FastClick;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.bireport.BiEvent;
import com.huawei.hinote.rescenter.utils.bireport.BiParam;
import com.huawei.hinote.rescenter.utils.bireport.BiReport;
import com.huawei.hinote.rescenter.utils.uitools.ActivityUtil;

import java.util.Optional;

/**
 * 抽象的HeaderViewHolder
 *
 */
public abstract class HeaderViewHolder extends BaseViewHolder<ColumnListBean> {
    /**
     * 构造函数
     *
     * @param itemView 传入view对象
     */
    public HeaderViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * 获取更多页面点击方法
     *
     * @param bean 传入bean对象
     */
    protected void onHeaderClick(ColumnListBean bean) {
        // Checked before the null test, so a rapid repeat tap is dropped silently, with neither
        // navigation nor a report.
        if (FastClick.isFastClick()) {
            return;
        }
        if (bean == null) {
            Logger.warn("HeaderViewHolder", "click header more data invalid");
            return;
        }
        // Column types "9", "10" and "11" open the category list, and any other value, e.g. "12"
        // or "", opens the mixed list. The type must be non-null, since a switch on a null String
        // throws NullPointerException.
        switch (bean.getColumnType()) {
            case "9":
            case "10":
            case "11":
                Logger.info("HeaderViewHolder", "click header start category list activity");
                ActivityUtil.startCategoryListActivity(itemView.getContext(), bean.getColumnId());
                break;
            default:
                Logger.info("HeaderViewHolder", "click header start default mix list activity");
                ActivityUtil.startMixListActivity(itemView.getContext(), bean.getColumnId());
                break;
        }

        // A null biParam falls back to a new BiParam, so the report is still sent after navigation
        // starts.
        BiParam optParam = Optional.ofNullable(biParam).orElse(new BiParam());
        BiReport.getInstance().report(
                BiEvent.COLUMN_PAGE.getEventId(),
                BiEvent.COLUMN_PAGE.getEventMessage(),
                optParam.getColumnId(),
                optParam.getColumnName(),
                optParam.getPageId(),
                optParam.getPageName()
        );
    }
}
