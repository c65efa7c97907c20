/*
 * Pages search-result thumbnails four at a time in a horizontal RecyclerView that the user cannot
 * scroll, with two arrow images that step between pages. setAdapter must come before
 * setThumbnailTypeAndRefreshData. That method takes the adapter's selected count as the total,
 * clamps the 1-based currentPage and passes on the thumbnail type. It then asks the adapter
 * through moveItem to show the page's index range and updates the arrows. Each arrow click changes
 * currentPage and repeats the arrow update and the moveItem call.
 */
package com.huawei.hinote.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.constants.SearchThumbnailItemType;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.widget.adapter.SearchResultWidgetAdapter;

/**
 * 全文搜索 小图模式控件
 *
 */
public class SearchResultWidget extends FrameLayout
{
    private RecyclerView thumbnailRecycler;

    private ImageView lastThumbnailImage;

    private ImageView nextThumbnailImage;

    private SearchResultWidgetAdapter adapter;

    /**
     * 1-based page index; getShowPageInterval derives the item range from it.
     */
    private int currentPage = 1;

    public SearchResultWidget(@NonNull Context context)
    {
        super(context);
        initView();
    }

    public SearchResultWidget(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public SearchResultWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public SearchResultWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
            int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView()
    {
        LayoutInflater.from(getContext())
                .inflate(R.layout.search_result_widget, this);

        thumbnailRecycler = findViewById(R.id.search_thumbnail_rcy);
        lastThumbnailImage = findViewById(R.id.last_thumbnail_image);
        nextThumbnailImage = findViewById(R.id.next_thumbnail_image);

        lastThumbnailImage.setOnClickListener(this::onLastClick);
        nextThumbnailImage.setOnClickListener(this::onNextClick);
    }

    private void onLastClick(View view)
    {
        // The lower bound is kept only by updatePageState disabling this arrow on page 1.
        this.currentPage--;
        updatePageState(getSearchTotalPage(), currentPage);

        int[] inter = getShowPageInterval();

        if(this.adapter != null)
        {
            this.adapter.moveItem(inter[0], inter[1]);
        }
    }

    private void onNextClick(View view)
    {
        // The upper bound is likewise kept only by the next arrow being disabled on the last page.
        this.currentPage++;
        updatePageState(getSearchTotalPage(), currentPage);

        int[] inter = getShowPageInterval();

        if(this.adapter != null)
        {
            this.adapter.moveItem(inter[0], inter[1]);
        }
    }

    private void updateArrows(boolean isLastEnable, boolean isNextEnable)
    {
        // A greyed drawable plus a disabled, non-clickable state marks an arrow that cannot be
        // used.
        this.lastThumbnailImage.setImageResource(isLastEnable ? R.drawable.ic_public_arrow_left : R.drawable.ic_public_arrow_left_no_click);
        this.nextThumbnailImage.setImageResource(isNextEnable ? R.drawable.hinote_ic_public_arrow_right : R.drawable.ic_public_arrow_right_no_click);

        this.lastThumbnailImage.setClickable(isLastEnable);
        this.lastThumbnailImage.setEnabled(isLastEnable);
        this.nextThumbnailImage.setClickable(isNextEnable);
        this.nextThumbnailImage.setEnabled(isNextEnable);
    }

    /**
     * Result count taken from the adapter's selected count; 0 is treated as one page.
     */
    private int totalCount = 0;

    private void setAllCount(int totalCount)
    {
        this.totalCount = totalCount;

        // INVISIBLE keeps the arrows' layout space. setThumbnailTypeAndRefreshData sets the final
        // visibility right after this call.
        if(totalCount < 4)
        {
            this.lastThumbnailImage.setVisibility(INVISIBLE);
            this.nextThumbnailImage.setVisibility(INVISIBLE);
        }
    }

    public void updatePageState(int total, int current)
    {
        Logger.logWarnFormatted("SearchResultWidget", "totalPage:{0}, curPage:{1}", total, current);

        // A page past the total leaves the arrows unchanged.
        if(total < current)
        {
            return;
        }

        // Example: total 3 and current 1 disable previous and enable next; total 3 and current 3
        // enable previous and disable next; total 1 disables both.
        if(total == current)
        {
            updateArrows(total != 1, false);
        }

        if(total > current)
        {
            updateArrows(current == 1 ? false : true, true);
        }
    }

    public int getSearchTotalPage()
    {
        if(totalCount == 0)
        {
            return 1;
        }

        // Ceiling division by the page size of 4: 9 results give page 2, and 9 > 8 makes it 3; 8
        // results give exactly 2.
        int page = totalCount / 4;

        return totalCount > page * 4 ? page + 1 : page;
    }

    public int[] getShowPageInterval()
    {
        // Example: 10 results on page 3 give [8, 10]; page 1 gives [0, 4].
        int[] showInterval = new int[2];

        showInterval[0] = (currentPage - 1) * 4; // 每页从第0条对应第一页开始，第(current-1)*4条开始展示
        showInterval[1] = Math.min(totalCount, currentPage * 4); // 默认每页展示4条， 最后一页可以不足4条

        return showInterval;
    }

    public void setAdapter(SearchResultWidgetAdapter adapter)
    {
        this.adapter = adapter;
        this.thumbnailRecycler.setVisibility(VISIBLE);
        // Both scroll directions are disabled, so the shown items change through moveItem rather
        // than through user scrolling.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.thumbnailRecycler.getContext())
        {
            @Override
            public boolean canScrollHorizontally()
            {
                return false;
            }

            @Override
            public boolean canScrollVertically()
            {
                return false;
            }
        };
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        this.thumbnailRecycler.setLayoutManager(layoutManager);
        this.thumbnailRecycler.setAdapter(adapter);

        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), RecyclerView.HORIZONTAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.search_result_divider));
        this.thumbnailRecycler.addItemDecoration(decoration);
    }

    public void setThumbnailTypeAndRefreshData(SearchThumbnailItemType thumbnailType)
    {
        if(this.adapter == null)
        {
            // Calling this before setAdapter throws.
            throw new NullPointerException("Adapter can not be null");
        }

        setAllCount(adapter.getSelectedCount());

        // Clamps after the count shrinks, e.g. page 3 with 5 results becomes page 2.
        if(currentPage > getSearchTotalPage())
        {
            currentPage = getSearchTotalPage();
        }

        // 先更新原有数据，再进行判断刷新
        this.adapter.setThumbnailType(thumbnailType);

        int[] inter = getShowPageInterval();

        this.adapter.moveItem(inter[0], inter[1]);

        updatePageState(getSearchTotalPage(), currentPage);

        // The arrows show only in NORMAL mode with more than 4 results, that is, more than one
        // page; this overrides what setAllCount set.
        if(thumbnailType == SearchThumbnailItemType.NORMAL && totalCount > 4)
        {
            this.lastThumbnailImage.setVisibility(VISIBLE);
            this.nextThumbnailImage.setVisibility(VISIBLE);
        }
        else
        {
            this.lastThumbnailImage.setVisibility(INVISIBLE);
            this.nextThumbnailImage.setVisibility(INVISIBLE);
        }
    }
}
