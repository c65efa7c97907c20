/*
 * Binds the search hits inside one note to a horizontal list of page thumbnails. Each bind cancels
 * the holder's previous Glide load and starts a fresh uncached bitmap load into a CustomTarget. It
 * also shows the page number and a bookmark state read from the database. When the bitmap arrives,
 * the target scales the hit's bounding box from page coordinates to bitmap pixels, marks it, crops
 * to the image view's width-to-height ratio and sets the result. The adapter-wide cachedWidth and
 * cachedHeight carry the last measured image view size across holders, and a layout listener
 * redraws once an unmeasured view gets a real size.
 */
package com.huawei.hinote.search.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.hinote.R;
import com.huawei.hinote.common.enums.PageAttr;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.noteshelf.view.NoteTitleTextView;
import com.huawei.hinote.search.fwk.processor.ImageProcessor;
import com.huawei.hinote.search.model.TextSearchItem;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * 便签笔记搜索结果，页面item 适配器
 */
public class SearchNotePageAdapter extends RecyclerView.Adapter<SearchNotePageAdapter.SearchNotePageViewHolder> {
    private static final String TAG = "SearchNotePageAdapter";
    // 上下文
    private final Context context;
    // 搜索条目
    private final List<TextSearchItem> items;
    // 笔记对象
    private final NoteMainEntity note;

    /**
     * Receives page clicks; once set it can be replaced but not cleared, since
     * setOnItemClickListener ignores null.
     */
    private OnPageItemClickListener itemClickListener;
    /**
     * -1 means no width was set, and bound items keep the width from their layout.
     */
    private int itemWidth = -1;
    /**
     * Last nonzero image view width and height seen by any CustomTarget of this adapter, zero
     * until then; used as a fallback when a recycled view has not been measured yet.
     */
    private int cachedWidth;
    private int cachedHeight;

    public SearchNotePageAdapter(@NonNull Context context, @NonNull List<TextSearchItem> items,
                                 NoteMainEntity note) {
        this.context = context;
        this.items = items;
        this.note = note;
    }

    /**
     * Returns a new rectangle with every edge multiplied by ratio, leaving the source untouched;
     * for example (10, 20, 110, 220) at 0.5 gives (5, 10, 55, 110). A null box is logged and
     * returned as null.
     */
    private RectF scaleBoundingBox(RectF boundingBox, float ratio) {
        if (boundingBox == null) {
            Logger.warn(TAG, "setRatioToBoundingBox: source is null");
            return boundingBox;
        }
        RectF rectF = new RectF(boundingBox);
        rectF.left = boundingBox.left * ratio;
        rectF.top = boundingBox.top * ratio;
        rectF.right = boundingBox.right * ratio;
        rectF.bottom = boundingBox.bottom * ratio;
        return rectF;
    }

    public void setItemWidth(int width) {
        itemWidth = width;
    }

    /**
     * Assumes the item view already has layout params, which inflating with a parent in
     * onCreateViewHolder gives it.
     */
    private void applyItemWidth(View itemView) {
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.width = itemWidth;
        itemView.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    public void setOnItemClickListener(OnPageItemClickListener itemClickListener) {
        if (null != itemClickListener) {
            this.itemClickListener = itemClickListener;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull SearchNotePageViewHolder holder, int position) {
        // Positions rejected by AppCommonUtils.isValidIndex bind nothing.
        if (!AppCommonUtils.isValidIndex(items, position)) {
            return;
        }
        if (itemWidth != -1) {
            applyItemWidth(holder.itemView);
        }
        // Cancels the load started by the previous bind of this recycled holder so its bitmap
        // cannot land on the new item; clearing the field also makes a pending layout listener of
        // the old target see a mismatch and remove itself.
        if (holder.thumbTarget != null) {
            Glide.with(context).clear(holder.thumbTarget);
            holder.thumbTarget = null;
        }
        TextSearchItem item = items.get(position);
        NotePageEntity page = item.getPage();

        // Without a page nothing more is bound and the holder keeps no active target.
        if (page == null) {
            Logger.info(TAG, "onBindViewHolder -> page is null");
            return;
        }

        // Both Glide caches are skipped, so every bind decodes the thumbnail again. The new target
        // is stored on the holder in the same expression, before the load starts, and the layout
        // listener's identity check compares against it.
        Glide.with(context)
            .asBitmap()
            .load(page.getThumbnail())
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(holder.thumbTarget = new CustomTarget(holder, page, item));

        int num = page.getPageNumber();
        holder.pageNumView.setText(
            AppGlobalContext.getApplication().getResources().getString(R.string.hinote_search_page_num, num));
        // Bookmarks are read from the database on the calling thread and attached to the page
        // before hasBookmark is asked.
        page.setPageBookMarks(AppDatabase.getInstance().getBookMarkDao().getEntitiesByPageId(page.getId()));
        // INVISIBLE keeps the icon's space so the row layout does not shift.
        holder.bookmarkIcon.setVisibility(page.hasBookmark() ? View.VISIBLE : View.INVISIBLE);

        // The lambda captures the position of this bind; it reaches the listener together with
        // this page and the adapter's note.
        holder.itemView.setOnClickListener(o -> notifyPageClicked(position, page, o));
    }

    @NonNull
    @Override
    public SearchNotePageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached; RecyclerView attaches the
        // view itself.
        return new SearchNotePageViewHolder(
            LayoutInflater.from(context).inflate(R.layout.hinote_note_search_item_note_page,
                                                 parent,
                                                 false));
    }

    /**
     * Does nothing until a listener has been set.
     */
    private void notifyPageClicked(int position, NotePageEntity page, View o) {
        if (itemClickListener != null) {
            itemClickListener.onPageItemClicked(position, page, note);
        }
    }

    /**
     * 加载页面小图 ViewHolder
     */
    public static class SearchNotePageViewHolder extends RecyclerView.ViewHolder {

        // 页面资源
        private final ImageView pageThumb;
        // 阴影
        private final View shadowLayout;
        // 页码
        private final NoteTitleTextView pageNumView;
        // 书签
        private final ImageView bookmarkIcon;
        // 当前缩略图加载目标
        private CustomTarget thumbTarget;

        /**
         * Every view is looked up by id; only the shadow is null-checked, and when present it is
         * drawn at half opacity.
         */
        private SearchNotePageViewHolder(@NonNull View itemView) {
            super(itemView);
            pageThumb = itemView.findViewById(R.id.iv_page_photo);
            pageNumView = itemView.findViewById(R.id.tv_page_num);
            bookmarkIcon = itemView.findViewById(R.id.iv_book_mark);
            shadowLayout = itemView.findViewById(R.id.note_shadow_layout);
            if (shadowLayout != null) {
                shadowLayout.setAlpha(0.5f);
            }
        }
    }

    /**
     * Holds the holder it was created for; if the holder is rebound before loading ends, this
     * load is cleared and its bitmap is not set on it.
     */
    private class CustomTarget extends SimpleTarget<Bitmap> {
        /**
         * Inner class, so it can read and update the adapter's cached size and call
         * scaleBoundingBox.
         */
        private final SearchNotePageViewHolder holder;
        private final NotePageEntity page;
        private final TextSearchItem item;

        CustomTarget(SearchNotePageViewHolder holder, NotePageEntity page,
                            TextSearchItem item) {
            this.holder = holder;
            this.page = page;
            this.item = item;
        }

        /**
         * Used when the image view has no size yet: the draw and crop wait for a layout pass with
         * a size, and the listener removes itself after that run.
         */
        private void applyBitmap(@NonNull Bitmap resource) {
            this.holder.pageThumb.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // A rebind or clear has replaced this target on the holder, so the
                            // stale listener removes itself without drawing.
                            if (holder.thumbTarget != CustomTarget.this) {
                                holder.pageThumb.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                return;
                            }
                            int width = holder.pageThumb.getWidth();
                            int height = holder.pageThumb.getHeight();
                            if (height == 0) {
                                return;
                            }
                            // Width over height rounded to two decimals, for example 300 by 400
                            // gives 0.75. A height of zero waits for a later layout pass.
                            float ratio = new BigDecimal(width).divide(new BigDecimal(height), 2,
                                    RoundingMode.HALF_UP).floatValue();

                            // pageRatio converts page coordinates to bitmap pixels: a
                            // 600-pixel-wide bitmap of a page 1200 units wide gives 0.5, so the
                            // hit's bounds are halved before marking.
                            PageAttr pageAttr = PageAttr.obtain(
                                    page.getPageOrientation(), page.getPageRatio());
                            float pageRatio = (float) resource.getWidth()
                                    / pageAttr.getWidth();
                            Bitmap withBox =
                                    ImageProcessor.markBitmap(resource,
                                            scaleBoundingBox(
                                                    item.getBounds(), pageRatio));
                            // The crop uses the same scaled box and the measured view ratio; the
                            // listener is removed only after this draw, so passes with zero height
                            // keep it waiting.
                            Bitmap bitmap = ImageProcessor.cropBitmap(withBox,
                                    scaleBoundingBox(item.getBounds(), pageRatio), ratio);
                            holder.pageThumb.setImageBitmap(bitmap);
                            holder.pageThumb
                                    .getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }
                    });
        }

        /**
         * 获取图片控件的宽高比例
         *
         * @param resource bitmap
         */
        private float computeAspectRatio(@NonNull Bitmap resource) {
            // Reads the image view's current size, falls back to the adapter-wide cache when
            // either side is zero, and refreshes the cache when both are set.
            int imageWidth = holder.pageThumb.getWidth();
            int imageHeight = holder.pageThumb.getHeight();
            Logger.info(
                    TAG,
                    "bitmap width:{0},bitmap height:{1},image width:{2},image height:{3}",
                    resource.getWidth(),
                    resource.getHeight(),
                    imageWidth,
                    imageHeight);
            if (imageHeight == 0 || imageWidth == 0) {
                imageWidth = cachedWidth;
                imageHeight = cachedHeight;
            } else {
                cachedWidth = imageWidth;
                cachedHeight = imageHeight;
            }

            // Even the cache holds no size, so a layout listener is registered to draw again once
            // the view is measured.
            if (imageHeight == 0 || imageWidth == 0) {
                applyBitmap(resource);
            }

            // Returns 1 while no size is known; otherwise width over height to two decimals, for
            // example 320 by 480 gives 0.67.
            return imageHeight == 0 || imageWidth == 0
                    ? 1
                    : new BigDecimal(imageWidth)
                            .divide(new BigDecimal(imageHeight), 2, RoundingMode.HALF_UP)
                            .floatValue();
        }

        @Override
        public void onResourceReady(
                @NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            // Here pageRatio is the view's width-to-height ratio and ratio is the bitmap-to-page
            // scale, the reverse of the names in the layout listener. When neither the view nor
            // the cache has a size, this draws with a ratio of 1 and the listener registered by
            // computeAspectRatio redraws later.
            float pageRatio = computeAspectRatio(resource);
            PageAttr pageAttr = PageAttr.obtain(
                    page.getPageOrientation(), page.getPageRatio());
            float ratio = (float) resource.getWidth() / pageAttr.getWidth();
            // Each scaleBoundingBox call builds its own rectangle, so marking and cropping get
            // separate copies of the same scaled box.
            Bitmap markdValue = ImageProcessor.markBitmap(resource,
                    scaleBoundingBox(
                            item.getBounds(), ratio));
            Bitmap bitmap = ImageProcessor.cropBitmap(markdValue, scaleBoundingBox(item.getBounds(), ratio),
                    pageRatio);
            holder.pageThumb.setImageBitmap(bitmap);
        }
    }

    /**
     * 页面条目点击回调接口
     */
    public interface OnPageItemClickListener {

        /**
         * 页面条目的点击事件
         *
         * @param position 页面位置
         * @param page 页面对象
         * @param note 便签对象
         */
        default void onPageItemClicked(final int position
            , final NotePageEntity page, final NoteMainEntity note) {
            // The default only logs, so an implementation that does not override it reacts to no
            // click.
            Logger.debug(TAG, "onPageItemClicked");
        }
    }
}
