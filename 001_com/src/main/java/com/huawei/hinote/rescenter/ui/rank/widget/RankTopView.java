/*
 * Shows the top entries of a ranking in one of two ways. With a four-column layout they appear as
 * a vertical RecyclerView list; otherwise they appear as a horizontally looping ViewPager2.
 * updateLayout creates each container the first time it is needed and later only toggles
 * visibility, so both can exist at once with one hidden, and both read from the shared dataList
 * copy. onConfigChanged is to be called on configuration changes to switch modes and recompute
 * pager spacing, and releaseLooper detaches the looping helper. An item click opens the content
 * detail page and reports an analytics event built from biParam.
 */
package com.huawei.hinote.rescenter.ui.rank.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.hinote.common.utils.ui.recycler.HiLinearLayoutManager;
import com.huawei.hinote.rescenter.columnsystem.BaseColumn;
import com.huawei.hinote.rescenter.columnsystem.GapItemDecoration;
import com.huawei.hinote.rescenter.columnsystem.option.SizeOption;
import com.huawei.hinote.rescenter.ui.common.infinity.InfinityLooperHelper;
import com.huawei.hinote.rescenter.ui.common.interfaces.OnListItemClickListener;
import com.huawei.hinote.rescenter.ui.main.bean.BaseInfoBean;
import com.huawei.hinote.rescenter.ui.main.bean.PaymentInfoBean;
import com.huawei.hinote.rescenter.ui.main.bean.SimpleContentListBean;
import com.huawei.hinote.rescenter.ui.rank.adapter.RankTopAdapter;
import com.huawei.hinote.rescenter.ui.rank.holder.RankTopViewHolder;
import com.huawei.hinote.rescenter.ui.rank.transformer.RankTopMoveTransformer;
import com.huawei.hinote.rescenter.utils.bireport.BiEvent;
import com.huawei.hinote.rescenter.utils.bireport.BiParam;
import com.huawei.hinote.rescenter.utils.bireport.BiReport;
import com.huawei.hinote.rescenter.utils.collection.ListUtil;
import com.huawei.hinote.rescenter.utils.uitools.ActivityUtil;
import com.huawei.hinote.rescenter.utils.uitools.UiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * rank TopView widget
 */
public class RankTopView extends LinearLayout implements OnListItemClickListener<SimpleContentListBean> {
    private ViewPager2 viewPager;

    private RecyclerView recyclerView;

    private RankTopAdapter adapter;

    private InfinityLooperHelper<SimpleContentListBean, RankTopViewHolder> looperHelper;

    /**
     * Owned copy of the items, handed to whichever container is created later so that a list set
     * before a mode switch still appears.
     */
    private final List<SimpleContentListBean> dataList = new ArrayList<>();

    /**
     * May be null until setBiParam or the first click; onListItemClick creates it on demand and
     * overwrites its content id and name.
     */
    private BiParam biParam;

    public RankTopView(Context context) {
        this(context,null);
    }

    public RankTopView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RankTopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(LinearLayout.VERTICAL);

        BaseColumn baseColumn = BaseColumn.fromContext(context);

        updateLayout(baseColumn);
    }

    private void updateLayout(BaseColumn baseColumn) {
        Size itemSize = RankTopViewHolder.calculateItemSize(baseColumn);

        // Four columns give the vertical list and any other count gives the pager; the other
        // container, if it exists, is hidden rather than removed.
        if (baseColumn.isFourColumns()) {
            if (recyclerView == null) {
                recyclerView = new RecyclerView(getContext());
                HiLinearLayoutManager layoutManager = new HiLinearLayoutManager(getContext());
                recyclerView.setLayoutManager(layoutManager);

                adapter = new RankTopAdapter(this, new Size(LayoutParams.MATCH_PARENT, itemSize.getHeight()));
                adapter.setDataList(dataList);
                recyclerView.setAdapter(adapter);
                recyclerView.addItemDecoration(new GapItemDecoration(new SizeOption(0, 0, 24 * baseColumn.getDensity())));
                // 根据列宽和item宽度计算左右内边距
                float totalInnerWidth = itemSize.getWidth(); // item总宽
                // Centers items horizontally: a column width of 300 at density 2 is 600 px, so
                // with a 400 px item each side gets (600 - 400) / 2 = 100 px.
                int padding = (int) ((baseColumn.getWidth() * baseColumn.getDensity() - totalInnerWidth) / 2);
                recyclerView.setPadding(padding, 0, padding, 0);

                addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            } else {
                recyclerView.setVisibility(VISIBLE);
            }

            if (viewPager != null) {
                viewPager.setVisibility(GONE);
            }
        } else {
            if (viewPager == null) {
                viewPager = new ViewPager2(getContext());
                viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);

                looperHelper = InfinityLooperHelper.create(viewPager, RankTopViewHolder.createGeneratorWithPadding(this,
                        UiUtils.dpToPx(40.0F)));

                looperHelper.attach();
                looperHelper.addPageTransformer(new RankTopMoveTransformer());
                looperHelper.setDataList(dataList);

                applyPagerSpacing(baseColumn, itemSize);

                addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            } else {
                viewPager.setVisibility(VISIBLE);
            }

            if (recyclerView != null) {
                recyclerView.setVisibility(GONE);
            }
        }
    }

    /**
     * Uses the display width from resources: with a 1080 px screen and an 800 px item the padding
     * is (1080 - 800) / 2 = 140 px per side, and a gutter of 12 at density 3 gives a 36 px page
     * margin.
     */
    private void applyPagerSpacing(BaseColumn baseColumn, Size itemSize) {
        int panelWidth = getResources().getDisplayMetrics().widthPixels;
        int pageMargin = (int) (baseColumn.getGutter() * baseColumn.getDensity());
        int recyclerViewPadding = (panelWidth - itemSize.getWidth()) / 2;
        looperHelper.setPageMargin(pageMargin);
        looperHelper.setRecyclerViewPadding(recyclerViewPadding);
    }

    private void reportContentDetailEvent(SimpleContentListBean info) {
        // 根据内容详情获取contentType和payType
        BiParam candidate = Optional.ofNullable(biParam).orElseGet(BiParam::new);
        String contentType = info.getContentType();
        // Items without payment info report pay type 0.
        int payType = Optional.ofNullable(info.getPaymentInfo())
                .map(PaymentInfoBean::getPayType).orElse(0);

        // 埋点上报
        BiReport.getInstance().report(BiEvent.CONTENT_PAY_COLUMN.getEventId(),
                BiEvent.CONTENT_PAY_COLUMN.getEventMessage(),
                candidate.getContentId(), candidate.getContentName(), candidate.getColumnId(),
                candidate.getColumnName(), contentType, payType);
    }

    /**
     * updateLayout sets pager spacing only when it creates the pager, so an existing pager gets
     * its margin and padding recomputed here and is then scrolled back to its current page.
     */
    public void onConfigChanged() {
        // 适配样式
        BaseColumn baseColumn = BaseColumn.fromContext(getContext());

        updateLayout(baseColumn);

        Size itemSize = RankTopViewHolder.calculateItemSize(baseColumn);

        if (!baseColumn.isFourColumns()) {
            if (looperHelper != null) {
                applyPagerSpacing(baseColumn, itemSize);

                looperHelper.scrollToCurrent();
            }
        }
    }

    /**
     * Does nothing if the pager was never created, as in four-column mode.
     */
    public void releaseLooper() {
        if (looperHelper != null) {
            looperHelper.detach();
        }
    }

    @Override
    public void onListItemClick(View view, SimpleContentListBean info, List<SimpleContentListBean> allList, int position) {
        // Navigation happens before the analytics fields are updated, and the title falls back to
        // an empty string when the item has no base info.
        ActivityUtil.startDetailsPageActivity(view.getContext(), info.getContentId());

        if (biParam == null) {
            biParam = new BiParam();
        }
        biParam.setContentId(info.getContentId());
        String title = Optional.ofNullable(info.getBaseInfo()).map(BaseInfoBean::getTitle).orElse("");
        biParam.setContentName(title);

        reportContentDetailEvent(info);
    }

    public void setBiParam(BiParam param) {
        this.biParam = param;
    }

    /**
     * An empty list is ignored and the current items stay. Otherwise the local copy is replaced
     * and pushed to the containers that already exist; a container created later reads the copy.
     */
    public void setDataList(List<SimpleContentListBean> dataList) {
        if (ListUtil.isEmpty(dataList)) {
            return;
        }

        this.dataList.clear();

        this.dataList.addAll(dataList);

        if (looperHelper != null) {
            looperHelper.setDataList(dataList);
        }

        if (adapter != null) {
            adapter.setDataList(dataList);
        }
    }
}
