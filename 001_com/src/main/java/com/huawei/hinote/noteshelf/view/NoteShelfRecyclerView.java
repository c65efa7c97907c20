/*
 * Paints a nine-patch shelf strip under each row of a grid of note and folder cards. dispatchDraw
 * reads the holder at adapter position 0 to get the card's image and info heights, then derives
 * the row height from them and the spacing dimensions. In Grid layout mode it draws the shelves
 * before the children paint over them, and the shelf positions follow the scroll estimated from
 * the first visible item. The spacing dimensions are static and refreshDimens recomputes them per
 * device type at construction and on each configuration change. Span count and layout mode come
 * from the setters or from onConfigurationChanged.
 */
package com.huawei.hinote.noteshelf.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.DeviceUtil;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.sp.note.HomePageStateSp;
import com.huawei.hinote.noteshelf.common.NoteBookUtil;
import com.huawei.hinote.noteshelf.viewholder.NoteFolderViewHolder;
import com.huawei.hinote.noteshelf.viewholder.NoteViewHolder;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

public class NoteShelfRecyclerView extends HwRecyclerView {
    /**
     * Static pixel sizes shared by all instances; when refreshDimens runs in any instance, it
     * rewrites them for every instance.
     */
    private static int mItemSpacingBottom = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 12.0F);
    private static int mItemSpacingTop = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 48.0F);
    private static int mFirstItemTopOffset = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 24.0F);
    private static int mCardHeight = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 45.0F);
    private static int mCompactCardHeight = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 60.0F);
    private static int mCardGap = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 5.0F);
    private static int mShadowOffset = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 2.0F);
    private static int mWideSideMargin = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 240.0F);
    private static int mSideMargin = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 4.0F);
    private Context mContext;
    private int mScreenWidth;
    /**
     * Height of one grid row in pixels, set on each Grid draw; it stays 0 until then.
     */
    private int mRowHeight = 0;
    /**
     * Columns per row; while it is 0, no shelves are drawn and the scroll estimate uses the
     * fallback.
     */
    private int mSpanCount;
    private int mDisplayInfoHeight;
    private int mHeaderImageHeight;
    /**
     * Starts true, so shelves stop 240dp short of the right edge until this is cleared.
     */
    private boolean mIsCategoryListMode = true;
    private String mLayoutMode;
    private int mItemCount;
    private NinePatch mNinePatch;
    private Bitmap mBackgroundBitmap;
    private int mBackgroundTop;
    private Rect mBackgroundRect;
    /**
     * Last scroll estimate; it is also the value returned when the layout manager cannot supply
     * one.
     */
    private int mScrollOffsetY;

    public NoteShelfRecyclerView(@NonNull Context context) {
        super(context);
        mContext = context;
        mScreenWidth = ScreenUtils.getEInkAdjustedWidth(mContext);
        init();
    }

    public NoteShelfRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mScreenWidth = ScreenUtils.getEInkAdjustedWidth(mContext);
        init();
    }

    public NoteShelfRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mScreenWidth = ScreenUtils.getEInkAdjustedWidth(mContext);
        init();
    }

    private void refreshDimens() {
        mItemSpacingBottom = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 12.0F);
        mItemSpacingTop = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 48.0F);
        mFirstItemTopOffset = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 24.0F);

        mCardHeight = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 45.0F);
        mShadowOffset = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 2.0F);
        mWideSideMargin = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 240.0F);
        mSideMargin = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 4.0F);

        mCompactCardHeight = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 60.0F);

        mCardGap = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 5.0F);

        // Later checks override earlier ones. A device size of 11 or more only changes the card
        // height to 60dp, while phone-like and foldable devices also get 24dp top spacing.
        if (Math.floor(DeviceUtil.getDeviceSize(mContext)) >= 11) {
            mCardHeight = mCompactCardHeight;
        }
        if (DeviceUtil.isPhoneLikeDevice(mContext)) {
            mCardHeight = mCompactCardHeight;
            // A negative margin starts the shelf 20dp left of the view. The right edge subtracts
            // the margin too, so the shelf also runs 20dp past the right side when the wide margin
            // is off.
            mSideMargin = -DimenUtils.dipToPx(AppGlobalContext.getApplication(), 20.0F);
            mItemSpacingTop = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 24.0F);
        }
        if (ScreenUtils.isFoldableDevice()) {
            mCardHeight = mCompactCardHeight;
            mItemSpacingTop = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 24.0F);
        }
    }

    private void loadBackground() {
        mBackgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.hinote_shelf);
        // The chunk holds the stretch regions that let NinePatch scale the shelf image to any
        // rect; every draw reuses this single rect.
        byte[] chunk = mBackgroundBitmap.getNinePatchChunk();
        mNinePatch = new NinePatch(mBackgroundBitmap, chunk, null);
        mBackgroundRect = new Rect();
    }

    private void init() {
        refreshDimens();
        setWillNotDraw(false);
        loadBackground();
    }

    /**
     * Takes the first visible item's row times the row height, minus that item's top. Example: 3
     * spans, first visible position 7, row height 300 and top -40 give 2 × 300 + 40 = 640.
     * GridLayoutManager qualifies because it extends LinearLayoutManager. Any other layout
     * manager, a missing view or a zero span count falls back to mScrollOffsetY.
     */
    private int getRecycleScrollY() {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int position = linearLayoutManager.findFirstVisibleItemPosition();
            View topView = linearLayoutManager.findViewByPosition(position);
            if (null != topView && mSpanCount > 0) {
                return position / mSpanCount * mRowHeight - topView.getTop();
            }
        }
        return mScrollOffsetY;
    }

    protected void drawShelves(int photoCount, int spans, Canvas canvas) {
        int sideMargin = 0;
        if (mIsCategoryListMode) {
            sideMargin = mWideSideMargin;
        }
        // Returning here for zero spans also guards the divisions below.
        if (photoCount == 0 || spans == 0) {
            return;
        }

        // Ceiling division: 7 items in 3 spans need 3 rows.
        int numRows = photoCount % spans == 0 ? (photoCount / spans) : (photoCount / spans) + 1;

        mScrollOffsetY = getRecycleScrollY();
        // Example: a header image of 400, a shadow offset of 6 and a scroll of 100 (all pixels)
        // put the first shelf top at 294; it goes negative once scrolled further.
        mBackgroundTop = mHeaderImageHeight - mShadowOffset - mScrollOffsetY;

        // Compact card height moves the shelf up by the card gap
        if (mCompactCardHeight == mCardHeight) {
            mBackgroundTop -= mCardGap;
        }

        mBackgroundRect.top = mBackgroundTop;
        mBackgroundRect.bottom = mBackgroundRect.top + mCardHeight;
        mBackgroundRect.left = mSideMargin;
        // The right edge mirrors the side margin, plus the wide margin in category list mode.
        mBackgroundRect.right = mScreenWidth - sideMargin - mBackgroundRect.left;
        mNinePatch.draw(canvas, mBackgroundRect);

        // Each later shelf sits one row height lower; off-screen rows are drawn too and fall
        // outside the canvas.
        for (int i = 1; i < numRows; i++) {
            // draws back grounds except the first row
            mBackgroundRect.top = mBackgroundTop + (mRowHeight * i);
            mBackgroundRect.bottom = mBackgroundRect.top + mCardHeight;
            mBackgroundRect.left = mSideMargin;
            mBackgroundRect.right = mScreenWidth - sideMargin - mBackgroundRect.left;
            mNinePatch.draw(canvas, mBackgroundRect);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (null == getAdapter()) {
            super.dispatchDraw(canvas);
            return;
        }
        int itemCount = getAdapter().getItemCount();
        // Heights come only from position 0's holder when it is laid out; otherwise the previous
        // frame's values remain.
        if (0 != itemCount && findViewHolderForAdapterPosition(0) != null) {
            RecyclerView.ViewHolder holder = findViewHolderForAdapterPosition(0);
            if (holder instanceof NoteFolderViewHolder) {
                NoteFolderViewHolder folderViewHolder = (NoteFolderViewHolder) holder;
                mHeaderImageHeight = folderViewHolder.getFolderBgHeight();
                mDisplayInfoHeight = folderViewHolder.getDisplayInfo();
            } else if (holder instanceof NoteViewHolder) {
                NoteViewHolder noteViewHolder = (NoteViewHolder) holder;
                mHeaderImageHeight = noteViewHolder.getIvItemPhotoHeight();
                mDisplayInfoHeight = noteViewHolder.getDisplayInfoHeight();
            } else {
                Logger.logInfoFormatted("NoteShelfRecyclerView", "No third type");
            }
        }
        // Shelves need either a known header height or a laid-out first item; in both branches the
        // children draw after the shelves.
        if (mHeaderImageHeight != 0 || null != findViewHolderForAdapterPosition(0)) {
            mItemCount = getAdapter().getItemCount();
            if ("Grid".equals(mLayoutMode)) {
                // Example: offset 24, info 40, top spacing 48, bottom spacing 12 and image 300
                // give a row height of 424.
                mRowHeight = mFirstItemTopOffset + mDisplayInfoHeight + mItemSpacingTop + mItemSpacingBottom + mHeaderImageHeight;

                drawShelves(mItemCount, mSpanCount, canvas);
            }
            super.dispatchDraw(canvas);
        } else {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshDimens();

        // Layout mode and span count are read again here because the configuration change may
        // alter them; span count keeps its old value when the context is not an Activity.
        mLayoutMode = HomePageStateSp.getCachedQuery().getString("layoutMode");
        mContext = getContext();
        if (mContext instanceof Activity) {
            mSpanCount = NoteBookUtil.getMainSpanCount((Activity) mContext);
        }
        this.getResources().getConfiguration().orientation = newConfig.orientation;
        mScreenWidth = ScreenUtils.getEInkAdjustedWidth(mContext);
        // scrollToPosition moves the list to the top, while setScrollY here only zeroes the stored
        // offset; invalidate then redraws the shelves with the new sizes.
        scrollToPosition(0);
        setScrollY(0);
        scrollToTop();
        invalidate();
    }

    public void setIsCategoryListMode(boolean isCategoryListMode) {
        mIsCategoryListMode = isCategoryListMode;
    }

    public void setLayoutMode(String mode) {
        mLayoutMode = mode;
    }

    @Override
    public void setOverScrollMode(int mode) {
        super.setOverScrollMode(mode);
    }

    /**
     * Does not call super, so the view itself is not scrolled; the value only serves as the scroll
     * fallback.
     */
    @Override
    public void setScrollY(int scrollY) {
        this.mScrollOffsetY = scrollY;
    }

    public void setSpanCount(int spanCount) {
        this.mSpanCount = spanCount;
    }
}
