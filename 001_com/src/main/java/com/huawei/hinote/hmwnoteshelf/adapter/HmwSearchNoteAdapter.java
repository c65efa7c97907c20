/*
 * Binds a list of search-result notes into RecyclerView rows, each with a title, a date line, lock
 * and pinned icons and a divider. onCreateViewHolder inflates one row layout and wraps it in
 * SearchListViewHolder, whose static getters hand its child views to onBindViewHolder. Binding is
 * split between bindTitle, which may highlight the title, and bindDate, which shows either a time
 * or the days left before deletion. A tap on a row's top layout goes to the NoteItemClickCallback
 * along with the category id read at bind time. The keyword is set once in the constructor and
 * never changes.
 */
package com.huawei.hinote.hmwnoteshelf.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.NotePadDateUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.widget.SearchResultWidget;
import com.huawei.hinote.common.widget.textview.CachePool;
import com.huawei.hinote.common.widget.textview.Generator;
import com.huawei.hinote.common.widget.textview.NoteListTextView;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.sp.note.SystemCategorySp;
import com.huawei.hinote.data.utils.NoteDbUtils;
import com.huawei.hinote.noteshelf.callback.NoteItemClickCallback;
import com.huawei.hinote.noteshelf.common.DeleteUtil;
import com.huawei.hinote.noteshelf.manager.NotebookContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 搜索结果适配器
 *
 */
public class HmwSearchNoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list, kept as it was passed in; a null list yields zero rows.
     */
    private List<NoteItem> mData;
    private Context mContext;

    private NoteItemClickCallback callback;

    /**
     * When empty, titles are shown as plain text; otherwise the title view gets it as a regex and
     * the title goes through spanCache.
     */
    private String keyword;

    /**
     * Span cache looked up with three keys (max width, title, keyword); its generator,
     * EmptySpanGenerator, builds no span of its own.
     */
    private CachePool<SpannableString> spanCache;

    public HmwSearchNoteAdapter(Context context, List<NoteItem> data, NoteItemClickCallback callback,
                                String keyword) {
        this.mContext = context;
        this.mData = data;
        this.callback = callback;
        this.keyword = keyword;
        this.spanCache = new CachePool<>(new EmptySpanGenerator(), 3);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Holders not created by onCreateViewHolder are left untouched, and so are positions
        // outside mData, which isValidIndex filters next.
        if (!(viewHolder instanceof SearchListViewHolder)) {
            return;
        }

        SearchListViewHolder holder = (SearchListViewHolder) viewHolder;
        if (!CollectionUtils.isValidIndex(mData, i)) {
            return;
        }

        NoteItem item = mData.get(i);
        // 文件名
        String fileName = TextUtils.isEmpty(item.getNoteTitle()) ? "" : item.getNoteTitle();
        bindTitle(holder, fileName);

        // 文件更新时间
        bindDate(holder, item);

        // 列表分隔线，最后一项不显示
        SearchListViewHolder.getDivider(holder).setVisibility(holder.getLayoutPosition() == mData.size() - 1 ? View.GONE : View.VISIBLE);

        // 笔记的锁图标
        ImageView lockIcon = SearchListViewHolder.getLockIcon(holder);
        // Lock state is looked up by id; an unlocked note gets the unlocked image but is also
        // hidden, so only locked notes show an icon.
        lockIcon.setImageResource(NoteDbUtils.isNoteLockedById(item.getId()) ? R.drawable.ic_lock : R.drawable.ic_tag_unlock);
        lockIcon.setVisibility(NoteDbUtils.isNoteLockedById(item.getId()) ? View.VISIBLE : View.GONE);

        //置顶图标
        SearchListViewHolder.getPushTopIcon(holder).setVisibility(item.getIsTop() == 1 ? View.VISIBLE : View.GONE);

        SearchListViewHolder.getSearchResultWidget(holder);

        // 点击事件
        View topLayout = SearchListViewHolder.getTopLayout(holder);
        // The category id is captured here, so a later click reports the category that was current
        // at bind time, not at click time.
        String parentId = NotebookContainer.getInstance().getCurrentCategoryId();
        topLayout.setOnClickListener(v -> onContentClick(viewHolder, item, parentId, v));

        // 设置第一条的上边距
        if (viewHolder.getLayoutPosition() == 0) {
            setTopMargin(topLayout, R.dimen.layout_default_margin_top);
        } else {
            setTopMargin(topLayout, R.dimen.search_item_margin_top);
        }
    }

    /**
     * With a keyword, the title view gets both the regex and the raw text, then spanCache is asked
     * for a span keyed by max width, title builder and keyword, in that order. If the fetch yields
     * nothing, an empty SpannableString is set.
     */
    private void bindTitle(SearchListViewHolder holder, String fileName) {
        NoteListTextView titleView = SearchListViewHolder.getTitleView(holder);
        if (TextUtils.isEmpty(keyword)) {
            titleView.setCustomTextNoGenerate(null);
            titleView.setText(fileName);
        } else {

            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(fileName);
            titleView.setRegex(keyword);
            titleView.setCustomTextNoGenerate(stringBuilder.toString());
            List<Object> key = new ArrayList<>();
            key.add(titleView.getMaxWidth());
            key.add(stringBuilder);
            key.add(keyword);
            Optional<SpannableString> span = spanCache.fetch(titleView, 3, key);
            titleView.setText(span.orElse(new SpannableString("")));
        }
    }

    /**
     * Shows the creation time when the stored orderRule is 1 and the modified time for any other
     * value (default 0). For a note whose delete tag is 1 and whose delete time is non-null, the
     * remaining-days text then overwrites the date, so this order must stay.
     */
    private void bindDate(SearchListViewHolder holder, NoteItem item) {
        // 文件更新时间
        long orderTime;
        int sortType = SystemCategorySp.systemCategoryQuery().getIntOrDefault("orderRule", 0);
        if (sortType == 1) {
            orderTime = item.getCreateTime();
        } else {
            orderTime = item.getModifiedTime();
        }
        String time = NotePadDateUtils.formatDate(AppGlobalContext.getApplication(), orderTime);
        SearchListViewHolder.getDateView(holder).setText(time);

        if (item.getDeleteTag() == 1) {
            Optional.ofNullable(item.getDeleteTime()).ifPresent(deleteTime -> setDeleteRemainingText(holder, deleteTime));
        }
    }

    /**
     *  设置距离删除的剩余天数
     * @param holder 视图的holder
     * @param deleteTime 删除时间
     */
    private void setDeleteRemainingText(SearchListViewHolder holder, Long deleteTime) {
        // The day count picks the plural form and also fills its placeholder; for example, 1
        // selects the quantity-one form and shows 1.
        int remainingDays = DeleteUtil.getRemainDays(deleteTime);
        Resources res = mContext.getResources();
        String textRemaining = res.getQuantityString(
                R.plurals.hinote_deleted_remaining_time, remainingDays, remainingDays);
        SearchListViewHolder.getDateView(holder).setText(textRemaining);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = inflater.inflate(R.layout.rc_item_search_list_view, viewGroup, false);
        return new SearchListViewHolder(view);
    }

    /**
     * RecyclerView子视图ViewHolder
     *
     */
    private static class SearchListViewHolder extends RecyclerView.ViewHolder {
        private NoteListTextView mTitleView;
        private TextView mDateView;
        private View mDivider;
        private ImageView mLockIcon;
        private ImageView mPushTopIcon;
        private SearchResultWidget searchResultWidget;
        private View mTopLayout;

        SearchListViewHolder(@NonNull View itemView) {
            super(itemView);
            mTitleView = itemView.findViewById(R.id.list_search_item_title);
            mDateView = itemView.findViewById(R.id.list_search_item_date);
            mDivider = itemView.findViewById(R.id.list_search_divider);
            mLockIcon = itemView.findViewById(R.id.iv_lock);
            mPushTopIcon = itemView.findViewById(R.id.iv_push_top);
            searchResultWidget = itemView.findViewById(R.id.search_result_widget);
            mTopLayout = itemView.findViewById(R.id.top_linearlayout);
        }

        static TextView getDateView(SearchListViewHolder searchListViewHolder) {
            return searchListViewHolder.mDateView;
        }

        static View getDivider(SearchListViewHolder searchListViewHolder) {
            return searchListViewHolder.mDivider;
        }

        static ImageView getLockIcon(SearchListViewHolder searchListViewHolder) {
            return searchListViewHolder.mLockIcon;
        }

        static NoteListTextView getTitleView(SearchListViewHolder searchListViewHolder) {
            return searchListViewHolder.mTitleView;
        }

        static ImageView getPushTopIcon(SearchListViewHolder searchListViewHolder) {
            return searchListViewHolder.mPushTopIcon;
        }

        static SearchResultWidget getSearchResultWidget(SearchListViewHolder searchListViewHolder) {
            return searchListViewHolder.searchResultWidget;
        }

        static View getTopLayout(SearchListViewHolder searchListViewHolder) {
            return searchListViewHolder.mTopLayout;
        }
    }

    /**
     * 点击事件
     */
    private void onContentClick(RecyclerView.ViewHolder holder, NoteItem item, String parentId, View v) {
        callback.onItemContentClick(holder.itemView, item, false, parentId);
    }

    /**
     * Only LinearLayout parameters are changed; with any other parent type the margin stays as it
     * was. Setting the params again requests a new layout pass.
     */
    private void setTopMargin(View view, int id) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).topMargin = DimenUtils.getDimen(mContext, id);
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Cache generator that never builds a span: generate returns an empty Optional for any key
     * list, and its key length of 3 matches the keys bindTitle supplies.
     */
    static class EmptySpanGenerator implements Generator<SpannableString> {
        @Override
        public Optional<SpannableString> generate(List<Object> list) {
            return Optional.empty();
        }

        @Override
        public int getKeysLength() {
            return 3;
        }
    }
}
