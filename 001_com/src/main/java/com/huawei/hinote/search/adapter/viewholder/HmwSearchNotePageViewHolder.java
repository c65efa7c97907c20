/*
 * Shows a note's page hits in a horizontal RecyclerView with left and right arrow buttons. Each
 * bindData builds a new layout manager and HmwSearchNotePageAdapter, hands it the two click
 * callbacks stored on the holder, and loads the item's text results. The arrows scroll by a fixed
 * dp step and report the move through HmwSearchNotePageItemClick. Their enabled state starts from
 * the result count, then follows whether the list can still scroll each way after each scroll
 * state change.
 */
package com.huawei.hinote.search.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.recycler.HiLinearLayoutManager;
import com.huawei.hinote.search.adapter.HmwSearchNotePageAdapter;
import com.huawei.hinote.search.model.HmwNotePageSearchItem;

public class HmwSearchNotePageViewHolder extends RecyclerView.ViewHolder {
    private final Context context;
    private final ImageView leftArrow;
    private final RecyclerView pagesRecycler;
    private final ImageView rightArrow;
    /**
     * Fixed at construction, so a later change of multi-window mode does not alter the step.
     */
    private final int pageStepWidth;
    private SearchNoteViewHolder.OnItemClickListener listener;
    private HmwSearchNotePageItemClick itemClick;

    /**
     * 构造方法
     *
     * @param itemView ViewHolder控件
     * @param context 上下文
     */
    public HmwSearchNotePageViewHolder(@NonNull View itemView, @NonNull Context context) {
        super(itemView);
        this.context = context;
        leftArrow = itemView.findViewById(R.id.iv_left);
        pagesRecycler = itemView.findViewById(R.id.recycler_note_pages);
        rightArrow = itemView.findViewById(R.id.iv_right);
        // 每次翻页滚动的宽度（dp）
        pageStepWidth = ScreenUtils.isInMultiWindow() ? 272 : 272 * 2;
    }

    /**
     * Scrolls back by one step, for example 544 dp becomes -544 dp before conversion to pixels,
     * then notifies itemClick if set.
     */
    private void scrollLeft(View view) {
        int sign = -1;
        pagesRecycler.smoothScrollBy(DimenUtils.dipToPx(context, sign * pageStepWidth), 0);
        if (itemClick != null) {
            itemClick.onLeftClick();
        }
    }

    /**
     * Same step forward; the callback fires right after the smooth scroll starts, not when it
     * ends.
     */
    private void scrollRight(View view) {
        int sign = 1;
        pagesRecycler.smoothScrollBy(DimenUtils.dipToPx(context, sign * pageStepWidth), 0);
        if (itemClick != null) {
            itemClick.onRightClick();
        }
    }

    /**
     * 绑定ViewHolder数据
     *
     * @param item 页面搜索条目
     * @param index 条目index
     * @param isSelected 是否被选中
     * @param isLastCategory 该条目是否为最后一个
     */
    public void bindData(HmwNotePageSearchItem item, int index, boolean isSelected, boolean isLastCategory) {
        if (item == null) {
            Logger.info("HmwSearchNotePageViewHolder", "bindData ->item == null");
            return;
        }

        // A fresh layout manager and adapter are made on every bind, so the callbacks must be set
        // on the holder before bindData to reach the new adapter.
        HiLinearLayoutManager linearLayoutManager = new HiLinearLayoutManager(context,
                RecyclerView.HORIZONTAL, false);
        pagesRecycler.setLayoutManager(linearLayoutManager);
        HmwSearchNotePageAdapter adapter = new HmwSearchNotePageAdapter(context);
        adapter.setItemClick(itemClick);
        adapter.setOnItemClickListener(listener);
        pagesRecycler.setAdapter(adapter);
        // The arrows follow the list edges: canScrollHorizontally(-1) is false at the start and
        // canScrollHorizontally(1) is false at the end.
        pagesRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                leftArrow.setEnabled(pagesRecycler.canScrollHorizontally(-1));
                rightArrow.setEnabled(pagesRecycler.canScrollHorizontally(1));
            }
        });
        adapter.setItems(item.getTextItems());
        // Initial state before any scroll: left is off, and right is on only with more than 4
        // results, or more than 2 in multi-window mode; for example 3 results enable it in
        // multi-window mode but not in full screen.
        leftArrow.setEnabled(false);
        int value = 4;
        rightArrow.setEnabled(
            item.getTextItems().size() > (ScreenUtils.isInMultiWindow() ? value / 2 : value));

        leftArrow.setOnClickListener(this::scrollLeft);
        rightArrow.setOnClickListener(this::scrollRight);
    }

    /**
     * 便签条目点击回调
     *
     * @param itemClick 回调
     */
    public void setItemClick(@NonNull HmwSearchNotePageItemClick itemClick) {
        // Stored for the next bindData, which hands it to the page adapter as well as the arrow
        // taps.
        this.itemClick = itemClick;
    }

    /**
     * 设置便签文件点击回调
     *
     * @param listener 点击回调接口
     */
    public void setOnItemClickListener(@NonNull SearchNoteViewHolder.OnItemClickListener listener) {
        // Stored for the next bindData, which hands it to the page adapter.
        this.listener = listener;
    }

    /**
     * 全部Tab页，控制点击事件接口
     */
    public interface HmwSearchNotePageItemClick extends SearchNoteViewHolder.OnItemClickListener {
        /**
         * 点击事件左移动一页
         */
        void onLeftClick();

        /**
         * 点击事件右移动一页
         */
        void onRightClick();
    }
}
