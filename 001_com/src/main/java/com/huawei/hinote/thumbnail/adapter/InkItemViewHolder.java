/*
 * Thumbnail cell for an ink page, using the same bind-then-updateDisplay flow as the generic cell.
 * It sizes a default view in place of the page mark and gradient, and always shows the
 * more-operate area. During this holder's note search it hides the bookmark icon and name
 * entirely.
 */
package com.huawei.hinote.thumbnail.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.data.entity.NotePageBookMarkEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.thumbnail.adapter.type.ElementType;
import com.huawei.hinote.thumbnail.utils.ThumbnailUtils;

import java.util.List;

/**
 * Ink页面item
 *
 */
public class InkItemViewHolder extends ItemViewHolder {

    private final View defaultView;

    public InkItemViewHolder(@NonNull View itemView) {
        super(itemView);
        defaultView = itemView.findViewById(R.id.default_view);
    }

    private void updateDisplay(NotePageEntity page) {
        mCardWidth = ThumbnailUtils.getTwoColumnWidth(mContext);
        updateCardHeight(mThumbnailImageView);
        updateCardHeight(mSelectView);
        updateCardHeight(defaultView);

        if (mAttribute.isInNoteSearch() || mIsNoteSearch) {
            mMoreView.setVisibility(View.INVISIBLE);
        } else {
            mMoreView.setVisibility(View.VISIBLE);
        }
        // Unlike the more button, this area stays visible even during note search.
        mThumbnailMoreOperateArea.setVisibility(View.VISIBLE);
        mPageView.setText(ThumbnailUtils.formatNumber(page.getPageNumber()));

        // The selection overlay is shown only for the page matching the attribute's current page.
        if (page.getPageNumber() == mAttribute.getCurrentPage()) {
            mSelectView.setVisibility(View.VISIBLE);
        } else {
            mSelectView.setVisibility(View.GONE);
        }
        mCardView.setBackground(getBorderDrawable(page));

        updateBookMarkIcon(page);
        boolean hasBookmark = page.hasBookmark();
        // Uses GONE rather than disabling, so the icon takes no space during search.
        mBookMarkView.setVisibility(mIsNoteSearch ? View.GONE : View.VISIBLE);
        if (!mIsNoteSearch && hasBookmark) {
            List<NotePageBookMarkEntity> bookMarks = page.getPageBookMarks();
            // An empty list despite hasBookmark returns early, leaving the name view with whatever
            // visibility and text it had before, which in a recycled holder may belong to another
            // page.
            if (CollectionUtils.isEmpty(bookMarks)) {
                Logger.logWarnWithTag("InkItemViewHolder", "initDisplay->pageBookMarks is null");
                return;
            }
            mBookMarkNameView.setVisibility(View.VISIBLE);
            mBookMarkNameView.setText(bookMarks.get(0).getBookMarkName());
        } else {
            mBookMarkNameView.setVisibility(View.GONE);
        }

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
