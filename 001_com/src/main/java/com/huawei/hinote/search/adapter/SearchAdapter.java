/*
 * Feeds a mixed search result list. Each AbstractSearchItem's result type becomes its RecyclerView
 * view type, and onCreateViewHolder maps that type to one of five holder classes with its own
 * layout. onBindViewHolder passes every row to two binders, each of which tests the holder class
 * with instanceof and then checks that the item class matches. The listeners and selectedPosition
 * live on the adapter and are pushed into holders only during a bind. A value set after rows are
 * bound therefore reaches them only when they are rebound. gridMode and the last-row flag are
 * passed to every bindData call.
 */
package com.huawei.hinote.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.search.adapter.viewholder.HmwSearchCategoryViewHolder;
import com.huawei.hinote.search.adapter.viewholder.HmwSearchNotePageViewHolder;
import com.huawei.hinote.search.adapter.viewholder.HmwSearchNoteViewHolder;
import com.huawei.hinote.search.adapter.viewholder.SearchCategoryViewHolder;
import com.huawei.hinote.search.adapter.viewholder.SearchNoteViewHolder;
import com.huawei.hinote.search.constant.SearchResultType;
import com.huawei.hinote.search.model.AbstractSearchItem;
import com.huawei.hinote.search.model.CategorySearchItem;
import com.huawei.hinote.search.model.HmwNotePageSearchItem;
import com.huawei.hinote.search.model.NoteSearchItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 描述：搜索结果列表的数据适配器
 *
 */
public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "SearchAdapter";
    /**
     * Not null after setItems, but it may be the immutable Collections.emptyList.
     */
    private List<AbstractSearchItem> items = new ArrayList<>();
    private final Context context;
    /**
     * Assigned only in the constructor, and passed unchanged into every holder's bindData.
     */
    private boolean gridMode;
    private SearchCategoryViewHolder.OnCategoryClickListener categoryClickListener;
    private SearchNoteViewHolder.OnItemClickListener itemClickListener;
    private HmwSearchNotePageViewHolder.HmwSearchNotePageItemClick pageItemClickListener;
    /**
     * A value of -1 means unset. Any other value is passed to setItemWidth on note holders,
     * category holders and the second category holder class before their data is bound.
     */
    private int selectedPosition = -1;

    public SearchAdapter(@NonNull Context context, boolean gridMode) {
        this.context = context;
        this.gridMode = gridMode;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An out-of-range position reports the NOTE type, which onCreateViewHolder turns into a
        // SearchNoteViewHolder.
        if (!CollectionUtils.isValidIndex(items, position)) {
            return SearchResultType.NOTE.getSearchResultType();
        }
        // The enum's int code is used as the view type; onCreateViewHolder compares against the
        // same codes to pick a holder.
        return items.get(position).getResultType().getSearchResultType();
    }

    /**
     * 描述：获取数据源
     *
     * @return 返回数据
     */
    public List<AbstractSearchItem> getItems() {
        // An empty list gets a fresh immutable empty list. Otherwise the live list is returned, so
        // a caller's changes alter the adapter's data.
        if (CollectionUtils.isEmpty(items)) {
            return Collections.emptyList();
        }
        return items;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!CollectionUtils.isValidIndex(items, position)) {
            Logger.logWarnWithTag(TAG, "onBindViewHolder -> invalid mData position");
            return;
        }
        // Both binders run for every position. Each acts only on the holder classes it tests, so
        // together they cover all five holder types.
        bindNoteOrCategory(holder, position);
        bindHmwItem(holder, position);
    }

    private void bindNoteOrCategory(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SearchNoteViewHolder) {
            SearchNoteViewHolder noteViewHolder = (SearchNoteViewHolder) holder;
            // The width is applied before bindData, so the layout change is in place when the
            // content is set.
            if (selectedPosition != -1) {
                noteViewHolder.setItemWidth(selectedPosition);
            }
            AbstractSearchItem item = items.get(position);
            // If the holder and item classes do not match, nothing is bound and the holder keeps
            // its earlier content.
            if (item instanceof NoteSearchItem) {
                noteViewHolder.setOnItemClickListener(itemClickListener);
                // The final argument is true only for the row at size - 1.
                noteViewHolder.bindData((NoteSearchItem) item, position, gridMode, position == items.size() - 1);
            }
        }
        if (holder instanceof SearchCategoryViewHolder) {
            SearchCategoryViewHolder categoryViewHolder = (SearchCategoryViewHolder) holder;
            if (selectedPosition != -1) {
                categoryViewHolder.setItemWidth(selectedPosition);
            }
            // 文件夹被点击监听
            categoryViewHolder.setOnItemClickListener(categoryClickListener);
            AbstractSearchItem item = items.get(position);
            if (item instanceof CategorySearchItem) {
                categoryViewHolder.bindData((CategorySearchItem) item, position, gridMode, position == items.size() - 1,
                        context);
            }
        }
    }

    private void bindHmwItem(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HmwSearchNoteViewHolder) {
            HmwSearchNoteViewHolder hmwNoteViewHolder = (HmwSearchNoteViewHolder) holder;
            AbstractSearchItem item = items.get(position);
            if (item instanceof NoteSearchItem) {
                hmwNoteViewHolder.setOnItemClickListener(itemClickListener);
                hmwNoteViewHolder.bindData((NoteSearchItem) item, position, gridMode, position == items.size() - 1);
            }
        }

        if (holder instanceof HmwSearchCategoryViewHolder) {
            HmwSearchCategoryViewHolder hmwSearchCategoryViewHolder = (HmwSearchCategoryViewHolder) holder;
            if (selectedPosition != -1) {
                hmwSearchCategoryViewHolder.setItemWidth(selectedPosition);
            }
            AbstractSearchItem item = items.get(position);
            if (item instanceof CategorySearchItem) {
                hmwSearchCategoryViewHolder.setOnItemClickListener(categoryClickListener);
                hmwSearchCategoryViewHolder.bindData((CategorySearchItem) item, position, gridMode,
                        position == items.size() - 1);
            }
        }

        // Page holders receive both the page tap callback and the general item tap callback.
        if (holder instanceof HmwSearchNotePageViewHolder) {
            HmwSearchNotePageViewHolder hmwPageViewHolder = (HmwSearchNotePageViewHolder) holder;
            AbstractSearchItem item = items.get(position);
            if (item instanceof HmwNotePageSearchItem) {
                hmwPageViewHolder.setItemClick(pageItemClickListener);
                hmwPageViewHolder.setOnItemClickListener(itemClickListener);
                hmwPageViewHolder.bindData((HmwNotePageSearchItem) item, position, gridMode, position == items.size() - 1);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // NOTE and NOTE_AND_PAGE items share the same note holder and layout.
        if (viewType == SearchResultType.NOTE.getSearchResultType()
                || viewType == SearchResultType.NOTE_AND_PAGE.getSearchResultType())  {
            return new SearchNoteViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.hinote_note_search_item_note, parent, false), context);
        } else if (viewType == SearchResultType.CATEGORY.getSearchResultType()) {
            return new SearchCategoryViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.hinote_note_search_item_folder, parent, false), context);
        } else if (viewType == SearchResultType.HMW_NOTE.getSearchResultType()) {
            return new HmwSearchNoteViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.hinote_note_hmw_search_item_note, parent, false), context);
        } else if (viewType == SearchResultType.HMW_CATEGORY.getSearchResultType()) {
            return new HmwSearchCategoryViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.hinote_note_hmw_search_item_folder, parent, false), context);
        } else if (viewType == SearchResultType.HMW_NOTE_AND_PAGE.getSearchResultType()) {
            return new HmwSearchNotePageViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.hinote_note_hmw_search_nota_page, parent, false), context);
        } else {
            // An unknown type falls back to the plain note holder, which matches the fallback in
            // getItemViewType.
            return new SearchNoteViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.hinote_note_search_item_note, parent, false), context);
        }
    }

    /**
     * 描述：文件夹点击事件监听
     *
     * @param listener 文件夹点击事件监听回调
     */
    public void setOnCategoryItemClickListener(@NonNull SearchCategoryViewHolder.OnCategoryClickListener listener) {
        categoryClickListener = listener;
    }

    /**
     * 描述：笔记点击事件监听
     *
     * @param listener 笔记点击事件监听回调
     */
    public void setOnItemClickListener(@NonNull SearchNoteViewHolder.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * 描述：设置数据
     *
     * @param items 要设置的数据
     */
    public void setItems(List<AbstractSearchItem> items) {
        // An argument that CollectionUtils reports as empty is stored as Collections.emptyList,
        // which cannot be modified.
        if (CollectionUtils.isEmpty(items)) {
            this.items = Collections.emptyList();
        } else {
            this.items = items;
        }
        notifyDataSetChanged();
    }

    /**
     * Does not notify, so only rows bound after this call pick up the new width value.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
