/*
 * A thumbnail fragment that shows only pages carrying bookmarks. After the base class creates the
 * view, it switches the view to bookmark mode with item touch and editing off and sets an
 * empty-state image and text. loadData stores the full page list and shows the bookmark-filtered
 * subset; during an in-note search the list is stored but not shown. loadSearchData shows its
 * results unfiltered. setInNoteSearch toggles between an empty list when entering a search and the
 * filtered stored pages when leaving it.
 */
package com.huawei.hinote.thumbnail.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.common.utils.Utils;
import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.thumbnail.protal.ThumbnailPortal;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 标签预览界面
 */
public class BookMarksPreviewFragment extends BaseThumbnailFragment {
    private static final String TAG = "BookMarksPreviewFragment";

    /**
     * True only when the parent is a ThumbnailPortal reporting read-only. It turns on batch mode
     * and stops a search from enabling edit.
     */
    private boolean fromPortal;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // super runs first so the base data load and listener wiring finish before the bookmark
        // settings are applied.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initThumbnailView();
        return view;
    }

    private void initThumbnailView() {
        Logger.info(TAG, "BookMarksPreviewFragment -> init");
        if (thumbnailView == null) {
            return;
        }
        // Reset on each view creation, so a different parent re-evaluates it.
        fromPortal = false;
        if (getParentFragment() instanceof ThumbnailPortal) {
            fromPortal = ((ThumbnailPortal) getParentFragment()).isReadOnly();
        }
        thumbnailView.setBatchMode(fromPortal);
        thumbnailView.setItemTouchEnabled(false);
        thumbnailView.setEditEnabled(false);
        thumbnailView.setBookmarkMode(true);
        thumbnailView.setNoRecordImage(R.drawable.ic_no_record);
        thumbnailView.setNoRecordText(R.string.hinote_thumbnail_no_book_marks);
        // A landscape phone outside multi-window gets 2 columns; tablets and multi-window keep the
        // base span count.
        if (ScreenUtils.isLandscape(getActivity())) {
            if (!Utils.isTablet() && !ScreenUtils.isInMultiWindow()) {
                int mode = 2;
                thumbnailView.setSpanCount(mode);
            }
        }
    }

    /**
     * 根据缩略图设置数据列表
     *
     * @param pages 缩略图列表
     */
    public void loadData(List<NotePageEntity> pages) {
        if (thumbnailView == null) {
            Logger.warn(TAG, "loadData -> mThumbnailView is null");
            return;
        }
        // Stored even while searching, so leaving the search shows the latest pages.
        this.pageEntities = pages;
        if (inNoteSearch) {
            Logger.debug(TAG, "note is searching, not load");
            return;
        }
        thumbnailView.loadData(filterBookmarks(pages));
    }

    /**
     * 加载搜索结果
     *
     * @param searchItems    搜索项
     * @param isFilterSearch 是否开启过滤器
     */
    public void loadSearchData(List<NotePageEntity> searchItems, boolean isFilterSearch) {
        if (thumbnailView == null) {
            Logger.warn(TAG, "loadSearchData -> mThumbnailView is null");
            return;
        }
        // A null or empty result shows the no-search view, and a non-empty one hides it; the list
        // is loaded as given, without bookmark filtering.
        if (CollectionUtils.isEmpty(searchItems)) {
            thumbnailView.updateNoSearchView(true, isFilterSearch);
        } else {
            thumbnailView.hideNoSearchView();
        }
        thumbnailView.loadData(searchItems);
    }

    /**
     * 过滤掉无标签的缩略图
     *
     * @param rawPages source
     * @return result
     */
    private List<NotePageEntity> filterBookmarks(List<NotePageEntity> rawPages) {
        // Returns a new list, empty for null or empty input, keeping only pages whose hasBookmark
        // is true, in their original order.
        List<NotePageEntity> filteredPages = CollectionUtils.newArrayList();
        if (CollectionUtils.isEmpty(rawPages)) {
            return filteredPages;
        }
        filteredPages
            .addAll(rawPages.stream().filter(NotePageEntity::hasBookmark)
                .collect(Collectors.toList()));
        return filteredPages;
    }

    /**
     * 笔记内搜索状态切换监听
     *
     * @param toggled 是否点击搜索
     */
    public void onSearchToggled(boolean toggled) {
        if (!toggled && thumbnailView != null) {
            thumbnailView.setEditMode(false);
        }
    }

    /**
     * 笔记内搜索状态切换
     *
     * @param toggled 搜索状态
     */
    public void setInNoteSearch(boolean toggled) {
        // A repeated call with the same state does nothing, so the data is not reloaded twice.
        if (inNoteSearch == toggled) {
            return;
        }
        // toggled为true代表进入搜索状态
        inNoteSearch = toggled;
        if (thumbnailView == null) {
            Logger.warn(TAG, "setIsInNoteSearch -> mThumbnailView null");
            return;
        }
        // On phones outside a read-only portal, editing is enabled only while searching.
        if (!Utils.isTablet() && !fromPortal) {
            thumbnailView.setEditEnabled(toggled);
        }
        thumbnailView.setEditMode(toggled);
        thumbnailView.loadData(toggled ? new ArrayList<>() : filterBookmarks(pageEntities));
        // When leaving a search, edit mode is cleared again after the filtered pages are reloaded.
        if (!toggled) {
            thumbnailView.setEditMode(false);
        }
    }
}
