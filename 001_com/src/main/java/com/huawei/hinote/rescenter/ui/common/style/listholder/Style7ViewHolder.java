/*
 * Shows a column's content items as a banner and reports both banner exposures and banner clicks.
 * The constructor creates one BannerPageAdapter per holder and wires two callbacks: the adapter's
 * item callback goes to onClickBanner, and the banner's exposure callback goes to a report.
 * bindData only swaps the adapter's data and refreshes the banner. Both callbacks set the item's
 * content BI info and then send the same typed content event, differing only in the banner type
 * they pass.
 */
package com.huawei.hinote.rescenter.ui.common.style.listholder;

import android.text.TextUtils;
import android.view.View;

import com.huawei.hinote.rescenter.databinding.RcLayoutStyleType7Binding;
import com.huawei.hinote.rescenter.deeplink.DeepLinkUtil;
import com.huawei.hinote.rescenter.ui.base.holder.BaseBindingViewHolder;
import com.huawei.hinote.rescenter.ui.common.widget.banner.BannerView;
import com.huawei.hinote.rescenter.ui.common.widget.banner.adapter.BannerPageAdapter;
import com.huawei.hinote.rescenter.ui.main.bean.BaseInfoBean;
import com.huawei.hinote.rescenter.ui.main.bean.ColumnListBean;
import com.huawei.hinote.rescenter.ui.main.bean.SimpleContentListBean;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.bireport.BiEvent;
import com.huawei.hinote.rescenter.utils.bireport.BiParam;
import com.huawei.hinote.rescenter.utils.bireport.BiReport;

import java.util.Optional;

/**
 * Banner 样式7
 *
 */
public class Style7ViewHolder extends BaseBindingViewHolder<ColumnListBean, RcLayoutStyleType7Binding> {
    private final BannerPageAdapter pageAdapter;
    private final BannerView bannerView;

    /**
     * 构造函数
     *
     * @param itemView 传入view对象
     */
    public Style7ViewHolder(View itemView) {
        super(itemView);
        pageAdapter = new BannerPageAdapter(itemView.getContext());
        pageAdapter.setItemCallback(this::onClickBanner);
        bannerView = getBinding().bannerView;
        bannerView.setAdapter(pageAdapter);
        // Runs for each exposed item. Content info is set first because reportClickBannerEvent
        // reads content id and name from biParam.
        bannerView.setBannerExposeCallback(simpleContentListBean -> {
            setBiContentInfo(simpleContentListBean);
            reportClickBannerEvent(BannerView.BiBannerType.EXPOSE);
        });
    }

    private void onClickBanner(SimpleContentListBean bean) {
        if (bean == null) {
            Logger.warn("Style7ViewHolder", "banner item is null");
            return;
        }
        // A missing base info or jump URL gives an empty string. In that case no navigation
        // happens, but the click is still reported below.
        String url = Optional.ofNullable(bean.getBaseInfo()).map(BaseInfoBean::getJumpUrl).orElse("");
        if (!TextUtils.isEmpty(url)) {
            DeepLinkUtil.jumpWithLink(url, itemView.getContext());
        }
        setBiContentInfo(bean);
        reportClickBannerEvent(BannerView.BiBannerType.CLICKED);
    }

    private void reportClickBannerEvent(BannerView.BiBannerType type) {
        BiParam optParam = Optional.ofNullable(biParam).orElse(new BiParam());
        // Exposures and clicks share one event id and differ only in the trailing type value. A
        // null biParam falls back to a new BiParam.
        BiReport.getInstance().report(
                BiEvent.CONTENT_CLICK_TYPED.getEventId(),
                BiEvent.CONTENT_CLICK_TYPED.getEventMessage(),
                optParam.getContentId(),
                optParam.getContentName(),
                optParam.getColumnId(),
                optParam.getColumnName(),
                optParam.getPageId(),
                optParam.getPageName(),
                type.getType()
        );
    }

    @Override
    public void bindData(ColumnListBean data, int position) {
        if (data == null) {
            Logger.warn("Style7ViewHolder", "data is null");
            return;
        }
        bindColumnBiInfo(data);
        pageAdapter.setDataList(data.getSimpleContentList());
        // Refresh follows setDataList so the banner redraws from the new items.
        bannerView.refresh();
    }
}
