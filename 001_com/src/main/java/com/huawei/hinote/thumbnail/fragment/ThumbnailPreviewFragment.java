/*
 * Configures the shared thumbnail grid for page previews and switches it between the note's pages
 * and in-note search results. The last page list it was given is kept so that leaving search can
 * restore it. The grid's edit mode is kept equal to the search flag. Read-only mode comes from a
 * ThumbnailPortal parent, and setup runs right after the base class builds the view.
 */
package com.huawei.hinote.thumbnail.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.thumbnail.protal.ThumbnailPortal;
import com.huawei.hinote.thumbnail.view.ThumbnailView;

import java.util.ArrayList;
import java.util.List;

public class ThumbnailPreviewFragment extends BaseThumbnailFragment {
    private static final String TAG = "ThumbnailPreviewFragment";

    /**
     * Read-only turns batch mode on and item touch off, and editing needs the fragment to be
     * neither read-only nor searching. Two columns are used only in split-screen or free-form
     * windows that are not in e-ink mode and not a phone screen in portrait.
     */
    private void initThumbnailView() {
        Logger.logDebugFormatted(TAG, "ThumbnailPreviewFragment -> init");
        boolean readOnly = false;
        if (getParentFragment() instanceof ThumbnailPortal) {
            readOnly = ((ThumbnailPortal) getParentFragment()).isReadOnly();
        }
        if (thumbnailView == null) {
            Logger.logWarnWithTag(TAG, "init -> mThumbnailView null");
            return;
        }
        thumbnailView.setBatchMode(readOnly);
        thumbnailView.setEditEnabled(!inNoteSearch && !readOnly);
        thumbnailView.setItemTouchEnabled(!readOnly);
        thumbnailView.setCheckAllEnabled(false);
        if (ScreenUtils.isInSplitOrFreeForm(getActivity())
                && !ScreenUtils.isEInkMode() && !ScreenUtils.isPhoneScreenPortrait(getActivity())) {
            thumbnailView.setSpanCount(2);
        }
    }

    /**
     * The list is stored even while searching so that leaving search can show it. During search
     * only the edit mode is brought back in line, and nothing is loaded.
     */
    public void showPages(List<NotePageEntity> list) {
        if (thumbnailView == null) {
            Logger.logWarnWithTag(TAG, "loadData -> mThumbnailView is null");
            return;
        }
        this.pageEntities = list;
        if (inNoteSearch) {
            Logger.logInfoFormatted(TAG, "note is searching, not load");
            if (thumbnailView.isEditMode() != inNoteSearch) {
                thumbnailView.setEditMode(inNoteSearch);
                return;
            }
            return;
        }
        thumbnailView.loadData(list);
    }

    public void showSearchPages(List<NotePageEntity> pageList, boolean isKeywordSearch) {
        if (thumbnailView == null) {
            Logger.logWarnWithTag(TAG, "loadSearchData -> mThumbnailView is null");
            return;
        }
        // An empty result shows the no-result view, passing isKeywordSearch on, and the given list
        // is still loaded into the grid.
        if (CollectionUtils.isEmpty(pageList)) {
            thumbnailView.updateNoSearchView(false, isKeywordSearch);
        } else {
            thumbnailView.hideNoSearchView();
        }
        thumbnailView.loadData(pageList);
    }

    /**
     * When the state is unchanged, this only resyncs edit mode. On a change, the flag is stored
     * even without a view. Entering search disables editing and loads an empty list; leaving
     * search reloads the stored pages and scrolls to the current page.
     */
    public void setInNoteSearch(boolean isSearch) {
        if (inNoteSearch == isSearch) {
            if (thumbnailView != null && thumbnailView.isEditMode() != isSearch) {
                thumbnailView.setEditMode(isSearch);
            }
            return;
        }
        inNoteSearch = isSearch;
        if (thumbnailView == null) {
            Logger.logWarnWithTag(TAG, "setIsInNoteSearch -> mThumbnailView null");
            return;
        }
        thumbnailView.setEditEnabled(!isSearch);
        thumbnailView.setEditMode(isSearch);
        thumbnailView.loadData(isSearch ? new ArrayList<>() : pageEntities);
        if (!isSearch) {
            thumbnailView.scrollToCurrentPage();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Runs after super.onCreateView, which must have set thumbnailView for any of this setup
        // to apply.
        initThumbnailView();
        return view;
    }
}
