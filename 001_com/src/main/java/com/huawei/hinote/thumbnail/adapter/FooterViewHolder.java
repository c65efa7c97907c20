/*
 * View holder for the trailing add-page card in the thumbnail list. Every bind sets a new
 * FooterViewHolder$1 click listener on the footer layout. It also sizes the card, and in e-ink
 * mode its background, to the ThumbnailAdapter's thumbnail size, falling back to the superclass
 * sizing when that size is zero. Batch, partial-refresh and in-note-search updates leave it
 * unchanged. The static access methods let the listener reach the private layout, report and
 * add-page members.
 */
package com.huawei.hinote.thumbnail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.thumbnail.adapter.type.ElementType;
import com.huawei.hinote.thumbnail.operate.OnItemOperateListener;
import com.huawei.uikit.phone.hwadvancedcardview.widget.HwAdvancedCardView;

import java.util.List;

/**
 * 添加白页的Item
 *
 */
@NotObfuscationPointCut
public class FooterViewHolder extends ThumbnailViewHolder<ElementType> {
    private static final String TAG = "FooterViewHolder";

    private final HwAdvancedCardView mHwAdvancedCardView;

    private final View mFooterLayout;

    /**
     * Looked up only in e-ink mode; otherwise it stays null and updateCardHeight skips it with a
     * warning.
     */
    private View mBackground;

    public FooterViewHolder(@NonNull View itemView) {
        super(itemView);
        mHwAdvancedCardView = itemView.findViewById(R.id.thumbnail_cardview);
        mFooterLayout = itemView.findViewById(R.id.footer_layout);
        if (ScreenUtils.isEInkMode()) {
            mBackground = itemView.findViewById(R.id.background);
        }
    }

    /**
     * With no listener set, a tap still reports and clears the selection but adds no page.
     */
    private void addBlankPage() {
        if (mOnItemOperateListener != null) {
            mOnItemOperateListener.onAddPage();
        }
    }

    static View accessFooterLayout(FooterViewHolder holder) {
        return holder.mFooterLayout;
    }

    /**
     * Null when the holder is not bound, or is bound by an adapter that is not a ThumbnailAdapter;
     * updateCardHeight then leaves the view as is.
     */
    private ThumbnailAdapter getAdapter() {
        if (getBindingAdapter() instanceof ThumbnailAdapter) {
            return (ThumbnailAdapter) getBindingAdapter();
        }
        return null;
    }

    static void accessAddBlankPage(FooterViewHolder holder) {
        holder.addBlankPage();
    }

    static void accessReport(FooterViewHolder holder) {
        holder.report();
    }

    private void report() {
        HiNoteReportManager.getInstance().report(
                209,
                "{\"otype\":%d}",
                8);
    }

    @Override
    public void setContext(Context context) {
        this.mContext = context;
    }

    @Override
    public void bindDataToItem(List<ElementType> dataList, int position) {
        // A new listener replaces the old one on each bind; the second size update only logs when
        // mBackground is null.
        mFooterLayout.setOnClickListener(new FooterViewHolder$1(this));
        updateCardHeight(mHwAdvancedCardView);
        updateCardHeight(mBackground);
    }

    @Override
    protected void updateCardHeight(View itemView) {
        if (itemView == null) {
            Logger.logWarnWithTag(TAG, "updateCardItemHeight -> itemView is null.");
            return;
        }
        ThumbnailAdapter adapter = getAdapter();
        if (adapter == null) {
            Logger.logWarnWithTag(TAG, "getAdapter -> adapter is null.");
            return;
        }
        // Either dimension being zero sends sizing to the superclass. Example: 0 by 400 uses
        // super, while 300 by 400 sets the layout to exactly 300x400.
        if (adapter.getThumbnailWidth() == 0
                || adapter.getThumbnailHeight() == 0) {
            super.updateCardHeight(itemView);
        } else {
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = adapter.getThumbnailWidth();
            layoutParams.height = adapter.getThumbnailHeight();
            Logger.logDebugFormatted(TAG, "blankAddCard updateCardHeight w={0},h={1},ori={2}",
                    layoutParams.width, layoutParams.height, getPageOrientation());
            itemView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void setAttributeEntity(ThumbnailPageAttributeEntity attribute) {
        this.mAttribute = attribute;
    }

    @Override
    public void refreshBatchStatus(boolean isBatch) {
        /*
         * 空白页item 批量操作时,item不改变，不刷新批量操作状态
         */
    }

    @Override
    public void partialRefresh(List<ElementType> dataList, int position, PayLoadType payLoadType) {

    }

    @Override
    public void setIsInNoteSearch(boolean isInNoteSearch) {
        /*
         * 空白页item 是否允许note内搜索 不改变
         */
    }

    @Override
    public void setOperateCallback(OnItemOperateListener onItemOperateListener) {
        this.mOnItemOperateListener = onItemOperateListener;
    }

    /**
     * 设置缩略页状态
     *
     * @param visible 是否可见
     */
    public void setVisible(boolean visible) {
        // Only the card view is toggled; the footer layout and e-ink background keep their
        // visibility.
        mHwAdvancedCardView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
