/*
 * Abstract base for thumbnail card holders. It keeps the bound page entity and sizes the card from
 * that page's orientation and width-to-height ratio. Subclasses implement the setters and bind
 * hooks that the adapter calls on every bind, attach and payload refresh. updateCardHeight depends
 * on mData and mContext already being set, because the width comes from the context and the height
 * from the entity.
 */
package com.huawei.hinote.thumbnail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.thumbnail.operate.OnItemOperateListener;
import com.huawei.hinote.thumbnail.utils.ThumbnailUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * 缩略图的ViewHolder
 *
 */
public abstract class ThumbnailViewHolder<T> extends BaseViewHolder {

    /** 默认页面比例 */
    private static final float DEFAULT_PAGE_RATIO = 0.625f;
    private static final String TAG = "ThumbnailViewHolder";
    protected NotePageEntity mData;
    protected Context mContext;
    protected OnItemOperateListener mOnItemOperateListener;
    /**
     * Not written by this class; left for subclasses.
     */
    protected int mCardWidth;
    protected ThumbnailPageAttributeEntity mAttribute;

    public ThumbnailViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Orientation 1 multiplies the width by the ratio; any other orientation divides by it,
     * rounding to two decimals HALF_EVEN and then truncating. Example with width 400 and ratio
     * 0.625: orientation 1 gives 250, and orientation 0 gives 640.00, so 640. A zero ratio falls
     * back to 0.625 only in the division branch.
     */
    protected int getCardHeight(int cardWidth) {
        float ratio = getPageRatio();
        if (getPageOrientation() == 1) {
            // 方向为1：计算卡片高度=CardWidth*PageRatio
            return BigDecimal.valueOf(cardWidth).multiply(BigDecimal.valueOf(ratio)).intValue();
        }

        // 计算卡片高度=CardWidth/PageRatio，比例为0时取默认比例
        return BigDecimal.valueOf(cardWidth).divide(BigDecimal
                .valueOf(Float.compare(ratio, 0) == 0 ? DEFAULT_PAGE_RATIO : ratio),
            2, RoundingMode.HALF_EVEN).intValue();
    }

    /**
     * 获取页面的显示方向
     *
     * @return 页面的显示方向
     */
    public int getPageOrientation() {
        // Without bound data, orientation 1 is assumed, which picks the multiply branch in
        // getCardHeight.
        if (mData == null) {
            // null 取默认值
            Logger.logWarnWithTag(TAG, "data null, return default orientation");
            return 1;
        }
        return mData.getPageOrientation();
    }

    /**
     * 获取比例值
     *
     * @return 比例值
     */
    public float getPageRatio() {
        // Without bound data, the ratio is 1.
        if (mData == null) {
            Logger.logWarnWithTag(TAG, "data null, return default orientation");
            return 1;
        }
        return mData.getPageRatio();
    }

    public abstract void setOperateCallback(OnItemOperateListener onItemOperateListener);

    public abstract void setAttributeEntity(ThumbnailPageAttributeEntity attributeEntity);

    public abstract void setIsInNoteSearch(boolean isInNoteSearch);

    public abstract void setContext(Context context);

    public abstract void refreshBatchStatus(boolean dragging);

    public abstract void bindDataToItem(List<T> data, int position);

    public abstract void partialRefresh(List<T> data, int position, PayLoadType payloadKey);

    /**
     * ViewHolder被回收时调用
     */
    public void onViewRecycled() {
        Logger.logDebugFormatted(TAG, "onViewRecycled");
    }

    /**
     * data 对象数据更新
     *
     * @param data 对象数据
     */
    public void resetData(NotePageEntity data) {
        // A null argument keeps the previously bound entity.
        if (data == null) {
            return;
        }
        this.mData = data;
    }

    protected void updateCardHeight(View itemView) {
        if (itemView == null) {
            Logger.logWarnWithTag(TAG, "updateCardItemHeight -> itemView is null.");
            return;
        }

        ViewGroup.LayoutParams imageViewLayoutParams = itemView.getLayoutParams();
        // Width order: the two-column width by default, half the grid default width for
        // orientation 0, and a fixed 112dp in e-ink mode, which overrides both. The height is then
        // derived from that width.
        int widthPx = ThumbnailUtils.getTwoColumnWidth(mContext);
        // 方向为0时，卡片宽度取栅格默认宽度的一半
        if (getPageOrientation() == 0
                && !ScreenUtils.isEInkMode()) {
            widthPx = ThumbnailUtils.getDefaultWidthByColumnSystem(mContext) / 2;
        }

        if (ScreenUtils.isEInkMode()) {
            widthPx = AppCommonUtils.getDimenPixelOffset(R.dimen.dimen_112dp);
        }
        imageViewLayoutParams.width = widthPx;
        imageViewLayoutParams.height = getCardHeight(widthPx);
        Logger.logDebugFormatted(TAG, "updateCardHeight w={0},h={1},ori={2},ratio={3}",
            imageViewLayoutParams.width, imageViewLayoutParams.height,
            getPageOrientation(), getPageRatio());

        // The layout params are set back so the view is laid out again with the new size.
        itemView.setLayoutParams(imageViewLayoutParams);
    }
}
