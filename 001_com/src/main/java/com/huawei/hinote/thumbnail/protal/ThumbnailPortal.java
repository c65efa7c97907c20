/*
 * Keeps a note's tabs, page counter, search pad and batch bars in step with one
 * BaseThumbnailViewModel. initData registers LiveData observers and then loads the note named in
 * the arguments. Each page list or search result fans out to the pages and bookmarks fragments.
 * initPagerFragments fixes the tab positions as 0 pages, 1 bookmarks and 2 outline, and search,
 * select-all and the bottom bar treat position 1 as the bookmarks list. The inSearch flag and
 * searchQuery are shared by the search field, tab changes and result handling. A drag gesture
 * resizes the panel through mThumbnailWidth.
 */
package com.huawei.hinote.thumbnail.protal;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.huawei.hinote.R;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.ui.ShadowLayout;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.SoftInputUtils;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.edit.view.EditorView;
import com.huawei.hinote.search.adapter.SearchKeyWordAdapter;
import com.huawei.hinote.search.constant.SearchType;
import com.huawei.hinote.search.model.AbstractSearchItem;
import com.huawei.hinote.search.model.NotePageSearchItem;
import com.huawei.hinote.search.model.TextSearchItem;
import com.huawei.hinote.search.viewmodel.SearchViewModel;
import com.huawei.hinote.thumbnail.NotePageThumbnailManager;
import com.huawei.hinote.thumbnail.callback.ThumbnailLeftBarDragCallback;
import com.huawei.hinote.thumbnail.callback.TurnOffThumbnailCallback;
import com.huawei.hinote.thumbnail.dialog.MoveOutDlg;
import com.huawei.hinote.thumbnail.fragment.BaseThumbnailFragment;
import com.huawei.hinote.thumbnail.fragment.BookMarksPreviewFragment;
import com.huawei.hinote.thumbnail.fragment.OutLineFragment;
import com.huawei.hinote.thumbnail.fragment.ThumbnailPreviewFragment;
import com.huawei.hinote.thumbnail.message.NotePageDeleteMsg;
import com.huawei.hinote.thumbnail.utils.ThumbnailUtils;
import com.huawei.hinote.thumbnail.view.BottomToolBarView;
import com.huawei.hinote.thumbnail.view.ThumbnailView;
import com.huawei.hinote.thumbnail.viewmodel.BaseThumbnailViewModel;
import com.huawei.uikit.hwsubtab.widget.HwSubTab;
import com.huawei.uikit.hwsubtab.widget.HwSubTabFragmentPagerAdapter;
import com.huawei.uikit.hwsubtab.widget.HwSubTabListener;
import com.huawei.uikit.hwsubtab.widget.HwSubTabWidget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The thumbnail side panel of a note: pages, bookmarks and outline tabs, a search inside the note
 * and a jump-to-page field. Subclasses host it as an embedded fragment or as a dialog and lay out
 * its views.
 */
public abstract class ThumbnailPortal extends DialogFragment implements HwSubTabListener {
    private static final String TAG = "ThumbnailPortal";

    /**
     * Id of the note shown. It is empty when the arguments carry none, and then nothing is loaded.
     */
    protected String noteUuid;

    /**
     * One-based page number shown in the counter. It defaults to 1 and is replaced by a jump or by
     * reloadData.
     */
    protected int currentPage = 1;

    protected int pageOrientation = 1;

    protected boolean readOnly;

    protected int noteCompatibleState;

    protected BaseThumbnailViewModel thumbnailViewModel;

    protected ThumbnailPreviewFragment thumbnailFragment;

    protected BookMarksPreviewFragment bookmarkFragment;

    protected OutLineFragment outlineFragment;

    protected View thumbRootView;

    protected HwSubTabWidget subTabWidget;

    protected ViewPager viewPager;

    protected View searchBarLayout;

    protected int extraWidth;

    protected ShadowLayout mAreaShadowLayout;

    protected TextView mTabTitle;

    protected ImageView mIndicatorIcon;

    protected View mSummaryLayout;

    protected View mPageSummaryView;

    /**
     * The panel width while it is dragged; the subclass settles it on release.
     */
    protected int mThumbnailWidth;

    /**
     * Expanded-width flags. setMidExpanded clears the max flag, and resetState clears both.
     */
    protected boolean mIsMaxExpanded;

    protected boolean mIsMidExpanded;

    /**
     * Drag threshold: a drag narrower than this is reported to leftBarDragCallback instead of
     * resizing the panel.
     */
    protected int defaultThumbnailWidth;

    protected GestureDetector mGestureDetector;

    protected ThumbnailLeftBarDragCallback leftBarDragCallback;

    protected SearchView searchView;

    protected View bottomLayout;

    protected View searchClearLayout;

    protected RecyclerView keywordRecyclerView;

    protected SearchKeyWordAdapter keywordAdapter;

    protected SearchViewModel searchViewModel;

    protected View searchTabCategory;

    protected View noteTypeButton;

    protected View sketchTypeButton;

    protected View textTypeButton;

    private TurnOffThumbnailCallback turnOffCallback;

    private EditorView editorView;

    private NotePageThumbnailManager thumbnailManager;

    private boolean outlineRestore;

    /**
     * True from enterSearchPad until exitSearch. While it is false, handleSearchResults ignores
     * results.
     */
    private boolean inSearch;

    /**
     * Kind of search the field runs. searchTabChange changes it and reruns the current query.
     */
    private SearchType searchType = SearchType.NOTE;

    /**
     * Last query, trimmed and never null. An empty value means no keyword.
     */
    private String searchQuery = "";

    private EditText jumpPageEdit;

    private TextView pageNumberText;

    private View loadingView;

    private View toolbarLayout;

    private BottomToolBarView bottomToolBar;

    /**
     * Stored by setStatusBarTopMargin and applied only when adaptShadowTopMargin runs.
     */
    private int statusBarTopMargin;

    /**
     * Reacts to a change of the note's pages (the fragment portal reloads them, the e-ink dialog
     * redraws its thumbnails); not called from the page load itself, which it would start again.
     */
    abstract void onPagesChanged();

    /**
     * Whether switching tabs animates the pager.
     */
    abstract boolean shouldSmoothScroll();

    /**
     * Reads the note from the arguments, loads its pages and registers for page changes of the
     * editor.
     */
    protected void initData() {
        thumbnailViewModel = new ViewModelProvider(this).get(BaseThumbnailViewModel.class);
        // The observers are registered before initBundleData starts the load, so the first page
        // list and the first search results reach onPagesLoaded and handleSearchResults.
        thumbnailViewModel.getPageEntities().observe(this, this::onPagesLoaded);
        thumbnailViewModel.getSearchResults().observe(this, this::handleSearchResults);
        // These calls must follow the creation of the view model, because both of them skip their
        // work while thumbnailViewModel is null.
        initBundleData();
        initContext();
    }

    /**
     * Reads the arguments the switch handed over (see ThumbnailSwitch.getAccessBundle) and loads
     * that note.
     */
    public void initBundleData() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            Logger.logWarnWithTag(TAG, "initBundleData -> no arguments");
            return;
        }
        // Missing keys fall back to an empty id, page 1, orientation 1, writable and compatible
        // state 0.
        noteUuid = bundle.getString("noteUuid", "");
        currentPage = bundle.getInt("currentPage", 1);
        pageOrientation = bundle.getInt("pageOrientation", 1);
        readOnly = bundle.getBoolean("readOnly", false);
        noteCompatibleState = bundle.getInt("noteCompatibleState", 0);
        // With no view model or no note id nothing is loaded, so a portal with empty arguments
        // stays empty.
        if (thumbnailViewModel != null && !TextUtils.isEmpty(noteUuid)) {
            thumbnailViewModel.loadNote(noteUuid);
        }
    }

    /**
     * Registers the page-change forwarding with the editor's edit context.
     */
    public void initContext() {
        // The editor's context is preferred, so an editor set before the fragment attaches still
        // supplies a context.
        Context context = editorView != null ? editorView.getContext() : getContext();
        if (context == null || thumbnailViewModel == null) {
            Logger.logWarnWithTag(TAG, "initContext -> not attached");
            return;
        }
        // The manager is created only once, but init runs on every call.
        if (thumbnailManager == null) {
            thumbnailManager = new NotePageThumbnailManager(thumbnailViewModel);
        }
        thumbnailManager.init(context);
    }

    /**
     * A portal opened again leaves the search it was closed in.
     */
    public void handleBackPress() {
        if (inSearch) {
            exitSearch();
        }
    }

    private void onPagesLoaded(List<NotePageEntity> pages) {
        // A null list counts as no pages, so the fragments get an empty list and the counter reads
        // currentPage/0.
        List<NotePageEntity> list = pages == null ? new ArrayList<>() : pages;
        if (thumbnailFragment != null) {
            thumbnailFragment.showPages(list);
        }
        if (bookmarkFragment != null) {
            bookmarkFragment.loadData(list);
        }
        updatePageNumber(currentPage, list.size());
        // The loading view hides once any page list arrives, an empty one included.
        hideLoading();
    }

    /**
     * Builds the pages, bookmarks and outline tabs on the pager; the portal follows tab clicks
     * itself so it can choose whether the pager animates.
     */
    protected void initPagerFragments() {
        thumbnailFragment = new ThumbnailPreviewFragment();
        bookmarkFragment = new BookMarksPreviewFragment();
        outlineFragment = new OutLineFragment();
        outlineFragment.configure(noteUuid, readOnly);
        // With no editor yet, setEditorView passes it to the fragments later. Either order ends
        // with both fragments holding the editor.
        if (editorView != null) {
            thumbnailFragment.setEditorView(editorView);
            bookmarkFragment.setEditorView(editorView);
        }
        // The three fragments still exist without a pager or tab widget, but no tabs are added.
        if (viewPager == null || subTabWidget == null) {
            Logger.logWarnWithTag(TAG, "initPagerFragments -> no pager");
            return;
        }
        HwSubTabFragmentPagerAdapter adapter =
            new HwSubTabFragmentPagerAdapter(getChildFragmentManager(), viewPager, subTabWidget);
        // The order of these calls fixes positions 0, 1 and 2 that the rest of the portal relies
        // on. Only the pages tab starts selected.
        addTab(adapter, R.string.hinote_notes_thumbnail_all, thumbnailFragment, true);
        addTab(adapter, R.string.hinote_notes_thumbnail_bookmarks, bookmarkFragment, false);
        addTab(adapter, R.string.hinote_notes_thumbnail_outline, outlineFragment, false);
        // Keeps the title in step with swipes as well as with tab clicks.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabTitle(position);
            }
        });
    }

    private void addTab(HwSubTabFragmentPagerAdapter adapter, int titleId, androidx.fragment.app.Fragment fragment,
        boolean selected) {
        // The portal is passed as the listener when the tab is created, and is set again after the
        // adapter takes the tab.
        HwSubTab subTab = subTabWidget.newSubTab(getString(titleId), this, null);
        adapter.addSubTab(subTab, fragment, null, selected);
        subTab.setSubTabListener(this);
    }

    private void updateTabTitle(int position) {
        // A missing widget or a position with no tab leaves the title unchanged.
        HwSubTab subTab = subTabWidget == null ? null : subTabWidget.getSubTabAt(position);
        if (mTabTitle != null && subTab != null) {
            mTabTitle.setText(subTab.getText());
        }
    }

    @Override
    public void onSubTabSelected(HwSubTab tab, FragmentTransaction ft) {
        // Skips when the pager already shows the tab, so a selection that follows a swipe does not
        // move the pager again. The subclass decides whether the move animates.
        if (viewPager != null && tab != null && viewPager.getCurrentItem() != tab.getPosition()) {
            viewPager.setCurrentItem(tab.getPosition(), shouldSmoothScroll());
        }
    }

    @Override
    public void onSubTabUnselected(HwSubTab tab, FragmentTransaction ft) {
    }

    @Override
    public void onSubTabReselected(HwSubTab tab, FragmentTransaction ft) {
    }

    /**
     * The batch-mode title bar: cancel leaves batch mode, select-all checks every page of the tab
     * in view.
     */
    protected void initToolbarViews(View view) {
        toolbarLayout = view.findViewById(R.id.thumbnail_toolbar);
        View cancel = view.findViewById(R.id.thumbnail_title_bar_cancel);
        if (cancel != null) {
            cancel.setOnClickListener(v -> resetBatchState());
        }
        View selectAll = view.findViewById(R.id.thumbnail_title_bar_select_all);
        if (selectAll != null) {
            selectAll.setOnClickListener(v -> selectAllPages());
        }
        // Hidden by hideLoading once pages arrive.
        loadingView = view.findViewById(R.id.thumbnail_loading);
    }

    private void selectAllPages() {
        ThumbnailView thumbnailView = getCurrentThumbnailView();
        if (thumbnailView != null) {
            thumbnailView.selectEntities(true);
        }
    }

    private ThumbnailView getCurrentThumbnailView() {
        // Position 1 is the bookmarks tab. Any other position, the outline tab included, resolves
        // to the pages list.
        BaseThumbnailFragment fragment = (viewPager != null && viewPager.getCurrentItem() == 1)
            ? bookmarkFragment : thumbnailFragment;
        // Null when the fragment or its thumbnail view is missing, and callers then do nothing.
        return fragment == null ? null : fragment.getThumbnailView();
    }

    protected void initTitleBarViews(View view) {
        updateTabTitle(viewPager == null ? 0 : viewPager.getCurrentItem());
    }

    protected void initBottomToolBar(View view) {
        bottomToolBar = view.findViewById(R.id.bottom_tool_bar);
        setBottomToolbarVisible(false);
        if (bottomToolBar != null) {
            bottomToolBar.setBottomToolbarListener(new BottomToolbarListenerImpl());
        }
    }

    /**
     * Batch mode: the pages' check boxes and the batch title bar; the bottom bar shows once a page
     * is checked.
     */
    protected void enterBatchState() {
        // Both lists get the check listener, so checking a page in either tab refreshes the bottom
        // bar for the tab in view.
        for (BaseThumbnailFragment fragment : new BaseThumbnailFragment[] {thumbnailFragment, bookmarkFragment}) {
            if (fragment != null && fragment.getThumbnailView() != null) {
                fragment.getThumbnailView().setCheckBoxClickListener((entity, checked) -> updateBottomToolBar());
                fragment.getThumbnailView().releaseBitmaps();
            }
        }
        if (toolbarLayout != null) {
            toolbarLayout.setVisibility(View.VISIBLE);
        }
    }

    private void updateBottomToolBar() {
        ThumbnailView thumbnailView = getCurrentThumbnailView();
        if (thumbnailView == null || bottomToolBar == null) {
            return;
        }
        // The bar shows only when at least one page is checked. For example, 3 checked pages in a
        // 12-page note show it with updateSelectionState(12, 3). The 12 counts every page of the
        // note, not only the pages in the tab.
        int selected = thumbnailView.getSelectedEntities().get().size();
        setBottomToolbarVisible(selected > 0);
        bottomToolBar.updateSelectionState(getTotalPageCount(), selected);
    }

    private class BottomToolbarListenerImpl implements BottomToolBarView.BottomToolbarListener {
        @Override
        public void onCopy() {
        }

        @Override
        public void onShare() {
        }

        @Override
        public void onExport() {
        }

        @Override
        public void onMoveOut() {
            ThumbnailView thumbnailView = getCurrentThumbnailView();
            if (thumbnailView != null && getActivity() != null) {
                // The selection is copied, and that copy goes to both the dialog and the remover,
                // so later checks in the list do not change what is moved or deleted.
                List<NotePageEntity> pages = new ArrayList<>(thumbnailView.getSelectedEntities().get());
                new MoveOutDlg(getActivity(), noteUuid, pages, new MovedPagesRemover(noteUuid, pages)).show();
            }
        }

        @Override
        public void onDelete() {
        }
    }

    /**
     * The moved pages leave the note, as the thumbnails' page delete removes a page: the last first,
     * so the numbers of the others stay.
     */
    private static class MovedPagesRemover implements MoveOutDlg.MoveOutListener {
        private final String noteId;
        private final List<Integer> pageNumbers = new ArrayList<>();

        MovedPagesRemover(String noteId, List<NotePageEntity> pages) {
            // Only the page numbers are kept, read from the pages when the remover is built.
            this.noteId = noteId;
            pages.forEach(page -> pageNumbers.add(page.getPageNumber()));
            // For example, pages 2, 5 and 3 become 5, 3, 2, so page 5 goes first and the numbers 3
            // and 2 are still valid when their turns come.
            pageNumbers.sort(Collections.reverseOrder());
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFinish() {
            // One NotePageDeleteMsg is sent for each moved page, in the descending order, and the
            // sends run on the main thread.
            ThreadUtils.runOnMainThread(
                () -> pageNumbers.forEach(number -> NotePageDeleteMsg.obtain(number).sendInNote(noteId)));
        }
    }

    protected void setBottomToolbarVisible(boolean visible) {
        if (bottomToolBar != null) {
            // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
            bottomToolBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The indicator shows whether the panel is wider than its default width.
     */
    protected void updateIndicatorIcon() {
        if (mIndicatorIcon != null) {
            // Selected whenever either expanded flag is set.
            mIndicatorIcon.setSelected(mIsMaxExpanded || mIsMidExpanded);
        }
    }

    /**
     * The jump field takes a page number; done jumps the editor to that page.
     */
    protected void initJumpPageView() {
        // Falls back to thumbRootView while the fragment has no view. With neither view, the jump
        // field stays unwired.
        View root = getView() != null ? getView() : thumbRootView;
        if (root == null) {
            return;
        }
        jumpPageEdit = root.findViewById(R.id.jump_page_edit);
        pageNumberText = root.findViewById(R.id.page_number_text);
        if (jumpPageEdit != null) {
            jumpPageEdit.setOnEditorActionListener(this::onJumpPageAction);
        }
    }

    private boolean onJumpPageAction(TextView view, int actionId, KeyEvent event) {
        // Other IME actions return false, so the field handles them as usual.
        if (actionId != EditorInfo.IME_ACTION_DONE && actionId != EditorInfo.IME_ACTION_GO) {
            return false;
        }
        int page;
        try {
            page = Integer.parseInt(view.getText().toString().trim());
        } catch (NumberFormatException e) {
            Logger.logWarnWithTag(TAG, "jump page is not a number");
            return true;
        }
        int total = getTotalPageCount();
        // Consumed without a jump while no pages are loaded. A positive total also means the page
        // list read below is not null.
        if (total <= 0) {
            return true;
        }
        // Clamped into 1..total: in a 12-page note, 40 becomes 12, and 0 or -3 becomes 1.
        page = Math.max(1, Math.min(page, total));
        List<NotePageEntity> pages = thumbnailViewModel.getPageEntities().getValue();
        // Selects the first entity with that page number. If none matches, nothing is selected,
        // but the field and the counter still show the clamped page.
        for (NotePageEntity entity : pages) {
            if (entity.getPageNumber() == page) {
                thumbnailViewModel.selectPage(entity);
                break;
            }
        }
        // Writes the clamped number back, so the field shows 12 after 40 was typed in a 12-page
        // note.
        setJumpPage(page);
        updatePageNumber(page, total);
        clearJumpFocus();
        return true;
    }

    protected int getTotalPageCount() {
        // Returns 0 until the first page list has been posted.
        if (thumbnailViewModel == null || thumbnailViewModel.getPageEntities().getValue() == null) {
            return 0;
        }
        return thumbnailViewModel.getPageEntities().getValue().size();
    }

    protected void setJumpPage(int page) {
        currentPage = page;
        if (jumpPageEdit != null) {
            jumpPageEdit.setText(String.valueOf(page));
        }
    }

    protected void updatePageNumber(int page, int total) {
        if (pageNumberText != null) {
            // Page 3 of 12 shows as 3/12.
            pageNumberText.setText(page + "/" + total);
        }
    }

    public void clearJumpFocus() {
        // Acts only when the field has focus, and then closes the keyboard as well.
        if (jumpPageEdit != null && jumpPageEdit.hasFocus()) {
            jumpPageEdit.clearFocus();
            SoftInputUtils.hideSoftInput(jumpPageEdit);
        }
    }

    /**
     * The search field searches the note as the text changes; an empty field shows the page list
     * again.
     */
    protected void initSearchViews(View view) {
        searchView = view.findViewById(R.id.thumbnail_search_view);
        if (searchView == null) {
            return;
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Only a submit with text is added to the recent searches. Typing alone searches
                // without recording anything.
                if (searchViewModel != null && !TextUtils.isEmpty(query)) {
                    searchViewModel.addRecentSearch(query);
                }
                search(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                search(newText);
                return true;
            }
        });
    }

    private void search(String keyword) {
        // Trimmed so that padded and unpadded text search alike. Null becomes an empty string.
        searchQuery = keyword == null ? "" : keyword.trim();
        if (thumbnailViewModel == null) {
            return;
        }
        // The pad opens on the first non-empty query only. Clearing the field afterwards keeps the
        // portal in search.
        if (!inSearch && !TextUtils.isEmpty(searchQuery)) {
            enterSearchPad();
        }
        // When the bookmarks tab is in view, the search is limited to bookmarked pages.
        boolean bookmarksOnly = viewPager != null && viewPager.getCurrentItem() == 1;
        // An empty query is still sent. If the pad never opened, handleSearchResults drops its
        // results.
        thumbnailViewModel.searchNotes(searchQuery, bookmarksOnly, searchType);
    }

    public void setSearchQuery(String query) {
        if (searchView != null) {
            // Submitting through the view goes down the listener's submit path, which also records
            // the query as a recent search. Without a view the query is searched directly and is
            // not recorded.
            searchView.setQuery(query, true);
        } else {
            search(query);
        }
    }

    protected void searchTabChange(SearchType type) {
        // Reruns the stored query, so switching the type with an empty query does not open the
        // pad.
        searchType = type;
        search(searchQuery);
    }

    /**
     * Shows the pages that hold a match; without a keyword the tabs are emptied until one is
     * typed.
     */
    protected void handleSearchResults(List<AbstractSearchItem> results) {
        // Results that arrive after exitSearch are dropped, so they cannot replace the normal page
        // lists.
        if (!inSearch) {
            return;
        }
        // Pages are keyed by id in first-seen order. A page with several hits, such as three
        // matches on page 4, appears once, at the place of its first hit.
        Map<String, NotePageEntity> pages = new LinkedHashMap<>();
        if (!CollectionUtils.isEmpty(results)) {
            for (AbstractSearchItem item : results) {
                // Only page search items carry pages, so other kinds of result are skipped.
                if (!(item instanceof NotePageSearchItem)) {
                    continue;
                }
                List<TextSearchItem> pageItems = ((NotePageSearchItem) item).getPageItems();
                if (pageItems == null) {
                    continue;
                }
                for (TextSearchItem pageItem : pageItems) {
                    NotePageEntity page = pageItem.getPage();
                    if (page != null) {
                        pages.putIfAbsent(page.getId(), page);
                    }
                }
            }
        }
        List<NotePageEntity> list = new ArrayList<>(pages.values());
        boolean hasKeyword = !TextUtils.isEmpty(searchQuery);
        if (thumbnailFragment != null) {
            thumbnailFragment.showSearchPages(list, hasKeyword);
        }
        if (bookmarkFragment != null) {
            bookmarkFragment.loadSearchData(list, hasKeyword);
        }
    }

    /**
     * Opens the search pad: the tabs give way to the search field and the page lists show matches
     * only.
     */
    public void enterSearchPad() {
        // Set first so that handleSearchResults accepts results from here on.
        inSearch = true;
        setSearchLayoutShown(true);
        if (thumbnailFragment != null) {
            thumbnailFragment.setInNoteSearch(true);
        }
        if (bookmarkFragment != null) {
            bookmarkFragment.setInNoteSearch(true);
        }
        if (searchView != null) {
            searchView.requestFocus();
        }
    }

    /**
     * Sends the portal into search.
     */
    public void enterSearch() {
        enterSearchPad();
    }

    protected void exitSearch() {
        inSearch = false;
        // The query is cleared, so a later searchTabChange starts with no keyword.
        searchQuery = "";
        if (thumbnailFragment != null) {
            thumbnailFragment.setInNoteSearch(false);
        }
        if (bookmarkFragment != null) {
            bookmarkFragment.setInNoteSearch(false);
        }
        if (thumbnailViewModel != null) {
            // Frees the view model's search helpers once search ends.
            thumbnailViewModel.releaseSearchHelpers();
        }
        showNormalView();
    }

    private void setSearchLayoutShown(boolean shown) {
        if (bottomLayout != null) {
            bottomLayout.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
        // The summary views and the tab strip are the inverse of the search bottom layout: one set
        // is visible while the other is gone.
        int tabs = shown ? View.GONE : View.VISIBLE;
        for (View view : new View[] {mSummaryLayout, mPageSummaryView, subTabWidget}) {
            if (view != null) {
                view.setVisibility(tabs);
            }
        }
    }

    /**
     * Shows the tabs and hides the search pad.
     */
    public void showNormalView() {
        setSearchLayoutShown(false);
    }

    protected void updateKeywordClearVisibility() {
        if (searchClearLayout != null && keywordAdapter != null) {
            // The clear control shows only while the keyword adapter has items.
            searchClearLayout.setVisibility(keywordAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Leaves batch mode: selections are cleared and the batch bars hidden.
     */
    protected void resetBatchState() {
        // Both lists are cleared, not only the tab in view, because enterBatchState set up both.
        for (BaseThumbnailFragment fragment : new BaseThumbnailFragment[] {thumbnailFragment, bookmarkFragment}) {
            if (fragment != null && fragment.getThumbnailView() != null) {
                fragment.getThumbnailView().resetSelection();
                fragment.getThumbnailView().clearThumbnailCache();
            }
        }
        resetToolbarState();
    }

    public void resetToolbarState() {
        if (toolbarLayout != null) {
            toolbarLayout.setVisibility(View.GONE);
        }
        setBottomToolbarVisible(false);
    }

    /**
     * Back to the plain page list: no batch selection, no search pad.
     */
    public void restoreNormalState() {
        // Batch mode is left first, and then the search, if one is open.
        resetBatchState();
        if (inSearch) {
            exitSearch();
        }
        showNormalView();
    }

    /**
     * The closed panel forgets its search and its expanded width.
     */
    public void resetState() {
        if (inSearch) {
            exitSearch();
        }
        // Both width flags are cleared, so the indicator shows the default width.
        mIsMaxExpanded = false;
        mIsMidExpanded = false;
        updateIndicatorIcon();
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void releaseResources() {
        // Each resource is released only if it was created.
        if (thumbnailManager != null) {
            thumbnailManager.release();
        }
        if (thumbnailViewModel != null) {
            thumbnailViewModel.releaseSearchHelpers();
        }
    }

    /**
     * Shows another note, or the same note at another page.
     */
    public void reloadData(NoteMainEntity note, int page) {
        // note must not be null. The counter keeps its old text until the new page list reaches
        // onPagesLoaded.
        noteUuid = note.getId();
        currentPage = page;
        if (outlineFragment != null) {
            // The outline is pointed at the new note before it refreshes, and keeps the current
            // read-only flag.
            outlineFragment.configure(noteUuid, readOnly);
            outlineFragment.refreshData();
        }
        if (thumbnailViewModel != null) {
            thumbnailViewModel.loadNote(noteUuid);
        }
    }

    public void setMidExpanded() {
        // Mid and max expansion are exclusive, so setting one clears the other.
        mIsMidExpanded = true;
        mIsMaxExpanded = false;
        updateIndicatorIcon();
    }

    public void initThumbnailRootWidth(int width) {
        // The width is stored even before the view exists, so initPadSplitSpanCount can use it.
        // Resizing needs thumbRootView to already have layout params.
        mThumbnailWidth = width;
        if (thumbRootView != null) {
            thumbRootView.getLayoutParams().width = width;
            thumbRootView.requestLayout();
        }
    }

    /**
     * In split screen the columns follow the half-expanded width.
     */
    public void initPadSplitSpanCount() {
        // A stored width of 0 or less falls back to the half-expanded width of the column system.
        int width = mThumbnailWidth > 0 ? mThumbnailWidth : ThumbnailUtils.getHalfExpandWidthByColumnSystem(getActivity());
        int spanCount = ThumbnailUtils.getSpanCountFromWidth(getActivity(), width);
        if (thumbnailFragment != null) {
            thumbnailFragment.setColumnCount(spanCount);
        }
        if (bookmarkFragment != null) {
            bookmarkFragment.setColumnCount(spanCount);
        }
    }

    protected void setStatusBarTopMargin(int margin) {
        statusBarTopMargin = margin;
    }

    protected void adaptShadowTopMargin() {
        // Applies the margin stored by setStatusBarTopMargin, which is 0 if that was never called.
        setShadowTopMargin(statusBarTopMargin);
    }

    /**
     * An unfolded foldable shows the panel from the top edge.
     */
    protected void adaptShadowTopMarginFoldScreen() {
        // On other screens the current margin is left as it is.
        if (ScreenUtils.isFoldScreenFullMode()) {
            setShadowTopMargin(0);
        }
    }

    private void setShadowTopMargin(int margin) {
        // Other kinds of layout params have no top margin and are left alone. setLayoutParams
        // reapplies the changed params so the view is laid out again.
        if (mAreaShadowLayout != null
            && mAreaShadowLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mAreaShadowLayout.getLayoutParams();
            params.topMargin = margin;
            mAreaShadowLayout.setLayoutParams(params);
        }
    }

    public void setEditorView(EditorView editorView) {
        this.editorView = editorView;
        // Fragments that already exist get the editor now. initPagerFragments passes it to
        // fragments created later.
        if (thumbnailFragment != null) {
            thumbnailFragment.setEditorView(editorView);
        }
        if (bookmarkFragment != null) {
            bookmarkFragment.setEditorView(editorView);
        }
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isOutlineRestore() {
        return outlineRestore;
    }

    public void setOutlineRestore(boolean outlineRestore) {
        this.outlineRestore = outlineRestore;
    }

    public TurnOffThumbnailCallback getTurnOffCallback() {
        return turnOffCallback;
    }

    public void setTurnOffCallback(TurnOffThumbnailCallback turnOffCallback) {
        this.turnOffCallback = turnOffCallback;
    }

    public void setLeftBarDragCallback(ThumbnailLeftBarDragCallback leftBarDragCallback) {
        this.leftBarDragCallback = leftBarDragCallback;
    }

    /**
     * Dragging the panel's edge resizes it; below the default width the drag callback moves the
     * editor instead. The subclass settles the width when the finger lifts.
     */
    protected class ExpandGestureImpl extends GestureDetector.SimpleOnGestureListener {
        private int startWidth;

        @Override
        public boolean onDown(MotionEvent e) {
            // The width at touch down is the base for every scroll step of this drag. A missing
            // root counts as width 0.
            startWidth = thumbRootView == null ? 0 : thumbRootView.getWidth();
            mThumbnailWidth = startWidth;
            if (leftBarDragCallback != null) {
                leftBarDragCallback.onStart();
            }
            // Returning true claims the gesture, so the following scroll events are delivered.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (e1 == null || e2 == null || thumbRootView == null) {
                return false;
            }
            boolean isRtl = ScreenUtils.isRtlLayout();
            // Uses the distance since the down event, not the incremental distanceX, so each step
            // sets an absolute width.
            int delta = (int) (e2.getRawX() - e1.getRawX());
            // The direction is mirrored for right-to-left layouts: from 300, a delta of -50 gives
            // 350 there and 250 left to right.
            int width = startWidth + (isRtl ? -delta : delta);
            int maxWidth = ThumbnailUtils.getMaxThumbnailWidth(getActivity());
            // A max width of 0 or less means there is no upper bound. The width never goes below
            // 0.
            width = Math.max(0, maxWidth > 0 ? Math.min(width, maxWidth) : width);
            mThumbnailWidth = width;
            // For example, a default of 320 and a width of 250 report a distance of 70 and leave
            // the panel's size unchanged. Without a callback the panel shrinks to 250 instead.
            if (width < defaultThumbnailWidth && leftBarDragCallback != null) {
                leftBarDragCallback.onDragDistance(defaultThumbnailWidth - width, isRtl);
                return true;
            }
            thumbRootView.getLayoutParams().width = width;
            thumbRootView.requestLayout();
            return true;
        }
    }
}
