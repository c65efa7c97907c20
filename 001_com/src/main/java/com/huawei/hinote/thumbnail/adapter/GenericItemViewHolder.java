/*
 * Thumbnail cell for a generic page. bindDataToItem and resetData let ItemViewHolder fill the data
 * first, then updateDisplay sizes the thumbnail, selection overlay, page mark and gradient from
 * the two-column card width. It then sets the more button, selection overlay and bookmark views
 * from the page and search state. getThumbnailMoreView hands out the pad more icon in place of the
 * base one.
 */
package com.huawei.hinote.thumbnail.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.thumbnail.adapter.type.ElementType;
import com.huawei.hinote.thumbnail.utils.ThumbnailUtils;

import java.util.List;

/**
 * 通用页面的缩略图Item
 *
 */
public class GenericItemViewHolder extends ItemViewHolder {
    private final RelativeLayout pageMarkLayout;

    private final ImageView moreViewPad;

    public GenericItemViewHolder(@NonNull View itemView) {
        super(itemView);
        pageMarkLayout = itemView.findViewById(R.id.page_mark);
        moreViewPad = itemView.findViewById(R.id.thumbnail_more_view_pad);
    }

    private void updateDisplay(NotePageEntity page) {
        mCardWidth = ThumbnailUtils.getTwoColumnWidth(mContext);
        updateCardHeight(mThumbnailImageView);
        updateCardHeight(mSelectView);
        updateCardHeight(pageMarkLayout);
        // Adds 32dp to whatever height updateCardHeight left on the page mark.
        pageMarkLayout.getLayoutParams().height += DimenUtils.getDimen(mContext, R.dimen.dimen_32dp);
        updateGradientViewHeight(mGradientView);

        // During either kind of note search the more button is made INVISIBLE, so it keeps its
        // space in the layout.
        if (mAttribute.isInNoteSearch() || mIsNoteSearch) {
            mMoreView.setVisibility(View.INVISIBLE);
        } else {
            mMoreView.setVisibility(View.VISIBLE);
        }
        mPageView.setText(ThumbnailUtils.formatNumber(page.getPageNumber()));

        if (page.getPageNumber() == mAttribute.getCurrentPage()) {
            mSelectView.setVisibility(View.VISIBLE);
        } else {
            mSelectView.setVisibility(View.GONE);
        }

        mCardView.setBackground(getBorderDrawable(page));
        updateBookMarkIcon(page);
        boolean hasBookmark = page.hasBookmark();
        // The bookmark icon stays visible but is disabled while this holder is in note search;
        // only the first bookmark's name is shown.
        mBookMarkView.setVisibility(View.VISIBLE);
        mBookMarkView.setEnabled(!mIsNoteSearch);
        if (hasBookmark) {
            mBookMarkNameView.setVisibility(View.VISIBLE);
        } else {
            mBookMarkNameView.setVisibility(View.GONE);
        }
        if (hasBookmark) {
            mBookMarkNameView.setText(page.getPageBookMarks().get(0).getBookMarkName());
        }
    }

    private void updateGradientViewHeight(View gradientView) {
        if (gradientView == null) {
            Logger.logWarnWithTag("GenericItemViewHolder", "updateGradientViewHeight -> gradientView is null.");
            return;
        }
        ViewGroup.LayoutParams layoutParams = gradientView.getLayoutParams();
        // Orientation 0 overrides the field mCardWidth with half the column-system width, and that
        // value stays until the next updateDisplay resets it.
        if (getPageOrientation() == 0) {
            mCardWidth = ThumbnailUtils.getDefaultWidthByColumnSystem(mContext) / 2;
        }
        layoutParams.width = mCardWidth;
        // Orientation 1 gets half the card height, any other orientation a third; example: a card
        // height of 600 gives 300 or 200.
        layoutParams.height = getPageOrientation() == 1
                ? getCardHeight(mCardWidth) / 2 : getCardHeight(mCardWidth) / 3;
        gradientView.setLayoutParams(layoutParams);
    }


    @Override
    public ImageView getThumbnailMoreView() {
        return moreViewPad;
    }

    @Override
    public void bindDataToItem(List<ElementType> dataList, int position) {
        /*
         * 设置缩略图和显示
         */
        super.bindDataToItem(dataList, position);
        /*
         * 设置尺寸和可见性
         */
        updateDisplay(mData);
    }

    @Override
    public void resetData(NotePageEntity notePage) {
        /*
         * 设置缩略图和显示
         */
        super.resetData(notePage);
        /*
         * 设置尺寸和可见性
         */
        updateDisplay(notePage);
    }
}
