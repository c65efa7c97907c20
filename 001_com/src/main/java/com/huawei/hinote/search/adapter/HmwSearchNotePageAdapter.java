/*
 * Shows search results in a list where each HmwTextSearchItem is drawn either as a whole note or
 * as a single page, chosen by its isSelected flag. setItems swaps the list and redraws.
 * onBindViewHolder sends each row to bindNoteItem or bindPageItem and wires the row tap to
 * handleItemClick, which forwards the same note-or-page choice to both optional listeners. A page
 * row that carries bounds is cropped from the page thumbnail file: createThumbnail scales the
 * bounds from page units to bitmap pixels with scaleRect, then ImageProcessor crops and scales the
 * result.
 */
package com.huawei.hinote.search.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.NotePadDateUtils;
import com.huawei.hinote.common.enums.PageAttr;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.sp.note.SystemCategorySp;
import com.huawei.hinote.noteshelf.common.DeleteUtil;
import com.huawei.hinote.noteshelf.common.NoteBookUtil;
import com.huawei.hinote.noteshelf.view.NoteTitleTextView;
import com.huawei.hinote.search.adapter.viewholder.SearchNoteViewHolder;
import com.huawei.hinote.search.fwk.processor.ImageProcessor;
import com.huawei.hinote.search.model.HmwTextSearchItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 搜索页面Adapter
 *
 */
public class HmwSearchNotePageAdapter
        extends RecyclerView.Adapter<HmwSearchNotePageAdapter.HmwSearchNotePageViewHolder> {
    private static final String TAG = "HmwSearchNotePageAdapter";
    private Context context;
    /**
     * Starts as an empty list, so getItemCount returns 0 before any data arrives.
     */
    private List<HmwTextSearchItem> items = new ArrayList<>();
    /**
     * Two independent tap callbacks: handleItemClick calls every one that is set, so one tap can
     * reach both.
     */
    private SearchNoteViewHolder.OnItemClickListener clickListener;
    private com.huawei.hinote.search.adapter.viewholder.HmwSearchNotePageViewHolder.HmwSearchNotePageItemClick itemClick;

    public HmwSearchNotePageAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置数据
     * @param items 要设置的数据
     */
    public void setItems(List<HmwTextSearchItem> items) {
        // An argument that CollectionUtils reports as empty is swapped for a new list, so a null
        // argument is not stored.
        if (CollectionUtils.isEmpty(items)) {
            this.items = CollectionUtils.newEmptyArrayList();
        } else {
            // The caller's list is kept by reference, so later outside changes to it reach this
            // adapter without any notify call.
            this.items = items;
        }
        // No diff is computed, so every visible row is rebound.
        notifyDataSetChanged();
    }

    public void setItemClick(
            com.huawei.hinote.search.adapter.viewholder.HmwSearchNotePageViewHolder.HmwSearchNotePageItemClick itemClick) {
        this.itemClick = itemClick;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setOnItemClickListener(@NonNull SearchNoteViewHolder.OnItemClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull HmwSearchNotePageViewHolder holder, int position) {
        // Stops on a position outside the current list, for example a bind requested just after
        // setItems shrank the data.
        if (!CollectionUtils.isValidIndex(items, position) || holder == null) {
            Logger.logWarnWithTag(TAG, "onBindViewHolder -> data list or index is error");
            return;
        }
        HmwTextSearchItem data = items.get(position);
        // The same isSelected flag is tested again in handleItemClick, so a row's layout and its
        // tap behaviour always agree.
        if (data.isSelected()) {
            bindNoteItem(holder, data);
        } else {
            bindPageItem(holder, data);
        }
        // The lambda captures this item and this position; a later rebind replaces it with a new
        // listener.
        holder.itemView.setOnClickListener(view -> handleItemClick(data, position, view));
    }

    @NonNull
    @Override
    public HmwSearchNotePageViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
            int viewType) {
        // Every row uses one layout, whatever the viewType.
        return new HmwSearchNotePageViewHolder(LayoutInflater.from(context).inflate(
                R.layout.hinote_note_hmw_search_nota_page_item, parent, false));
    }

    /**
     * A note row reports the note with two null arguments. A page row reports its adapter
     * position, the page and the note that owns it.
     */
    private void handleItemClick(HmwTextSearchItem data, int position, View view) {
        if (data.isSelected()) {
            if (clickListener != null) {
                clickListener.onNoteClick(data.getNote(), null, null);
            }
            if (itemClick != null) {
                itemClick.onNoteClick(data.getNote(), null, null);
            }
        } else {
            if (clickListener != null) {
                clickListener.onPageItemClicked(position, data.getPage(), data.getNote());
            }
            if (itemClick != null) {
                itemClick.onPageItemClicked(position, data.getPage(), data.getNote());
            }
        }
    }

    /**
     * The thumbnail is requested with an 8f corner value. The title and date are filled by
     * bindNoteEntity only when the note is non-null.
     */
    private void bindNoteItem(@NonNull HmwSearchNotePageViewHolder holder,
            HmwTextSearchItem data) {
        NoteMainEntity note = data.getNote();
        // 加载笔记缩略图
        NoteBookUtil.loadThumbnail(holder.photo, note, 8f, true);
        Optional.ofNullable(note).ifPresent(noteMain -> {
            // 绑定数据，刷新布局
            bindNoteEntity(holder, noteMain);
        });
    }

    private void bindPageItem(@NonNull HmwSearchNotePageViewHolder holder,
            HmwTextSearchItem data) {
        NotePageEntity page = data.getPage();
        // Returns before touching any view, so a recycled holder keeps whatever an earlier binding
        // left in it.
        if (page == null) {
            Logger.logDebugFormatted(TAG, "onBindViewHolder -> page is null");
            return;
        }

        // With no bounds, the whole thumbnail file is loaded with 8dp rounded corners. With
        // bounds, a 120x144dp crop is built first and shown with 9dp corners. Both paths skip
        // Glide's memory and disk caches, so every bind reloads the image.
        if (data.getBounds() == null) {
            Glide.with(context).load(page.getThumbnail())
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(DimenUtils.dipToPx(context, 8f))))
                    .into(holder.photo);
        } else {
            // createThumbnail decodes and crops synchronously inside this bind call, before Glide
            // receives anything. If decoding fails, Glide is handed null.
            Glide.with(context).load(createThumbnail(page,
                    page.getThumbnail(), DimenUtils.dipToPx(AppGlobalContext.getApplication(), 120f),
                            DimenUtils.dipToPx(AppGlobalContext.getApplication(), 144f), data.getBounds()))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(DimenUtils.dipToPx(context, 9f))))
                    .into(holder.photo);
        }

        // 显示第几页
        holder.title.setText(AppGlobalContext.getApplication().getResources()
                .getString(R.string.hinote_search_page_num, page.getPageNumber()));

        // 隐藏时间信息
        holder.date.setVisibility(View.INVISIBLE);

        // 获取页面的书签信息
        page.setPageBookMarks(AppDatabase.getInstance().getBookMarkDao()
                .getEntitiesByPageId(page.getId()));

        // 刷新书签角标
        holder.bookmarkIcon.setVisibility(page.hasBookmark() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Returns a scaled copy with all four edges multiplied by ratio and leaves source unchanged.
     * For example, (100, 200, 300, 400) with ratio 0.5 gives (50, 100, 150, 200). A null source
     * comes back as null.
     */
    private RectF scaleRect(RectF source, float ratio) {
        if (source == null) {
            Logger.logWarnWithTag(TAG, "setRatioToBoundingBox: source is null");
            return source;
        }
        RectF r = new RectF(source);
        r.left *= ratio;
        r.top *= ratio;
        r.right *= ratio;
        r.bottom *= ratio;
        return r;
    }

    /**
     * Decodes the whole thumbnail file at its full size, then maps bounds from page units into
     * that bitmap's pixels before cropping to width by height.
     */
    private Bitmap createThumbnail(NotePageEntity notePage, String sourcePath, int width, int height, RectF bounds) {
        PageAttr pageAttr = PageAttr.obtain(notePage.getPageOrientation(), notePage.getPageRatio());
        // decodeFile returns null when the file cannot be decoded, and null is then returned.
        Bitmap sourceBmp = BitmapFactory.decodeFile(sourcePath);
        if (sourceBmp == null) {
            Logger.logWarnWithTag(TAG, "createThumbnail: source bitmap is null");
            return null;
        }
        // Pixels per page unit, taken from widths only and applied to the vertical edges as well.
        // For example, a 600 px bitmap of a page 1200 units wide gives a ratio of 0.5.
        float ratio = (float) sourceBmp.getWidth() / pageAttr.getWidth();
        RectF r = scaleRect(bounds, ratio);

        return ImageProcessor.cropAndScale(sourceBmp, r, width, height);
    }

    private void bindNoteEntity(@NonNull HmwSearchNotePageViewHolder holder,
            NoteMainEntity note) {
        holder.title.setText(note.getNoteTitle());
        long showTime = note.getModifiedTime();
        // A stored orderRule of 1 shows the creation time. Any other value, including the default
        // 0, keeps the modification time.
        if (SystemCategorySp.systemCategoryQuery().getIntOrDefault("orderRule", 0) == 1) {
            showTime = note.getCreateTime();
        }
        String relativeTime = NotePadDateUtils.getRelativeTime(
                AppGlobalContext.getApplication(), showTime);
        holder.date.setText(relativeTime);
        // Needed because page rows set date to INVISIBLE, and holders are reused between page rows
        // and note rows.
        holder.date.setVisibility(View.VISIBLE);
        // A deleteTag of 1 replaces the relative time with a remaining-days plural, using the day
        // count both to pick the plural form and as its format argument. A null deleteTime leaves
        // the relative time in place.
        if (note.getDeleteTag() == 1) {
            Optional.ofNullable(note.getDeleteTime()).ifPresent(deleteTime -> {
                holder.date.setText(context.getResources()
                        .getQuantityString(R.plurals.hinote_deleted_remaining_time,
                                DeleteUtil.getRemainDays(deleteTime), DeleteUtil.getRemainDays(
                                        deleteTime)));
            });
        }
    }

    /**
     * 搜索页面ViewHolder
     *
     */
    public static class HmwSearchNotePageViewHolder extends RecyclerView.ViewHolder {
        private final ImageView photo;
        private final NoteTitleTextView title;
        private final TextView date;
        private final ImageView bookmarkIcon;

        /**
         * Each view is looked up once per holder; bindNoteItem and bindPageItem then reuse these
         * fields on every bind.
         */
        public HmwSearchNotePageViewHolder(@NonNull View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.grid_item_photo);
            title = itemView.findViewById(R.id.grid_item_title);
            date = itemView.findViewById(R.id.grid_item_date);
            bookmarkIcon = itemView.findViewById(R.id.iv_book_mark);
        }
    }
}
