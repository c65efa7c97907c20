/*
 * Runs the note search screen: an empty query shows stored search history as wrapping keyword
 * chips, while a submitted query is saved to history and passed, with the launch tag, to
 * SearchViewModel. Results come back through the view model's searchResults LiveData, which fills
 * the result list and refreshes the history chips. Both adapters, the search view listener and the
 * window padding are set up once in onCreate; configuration changes only recompute the empty-text
 * bias and column widths. Page-change events from EventBus rerun whatever text is in the search
 * box. Tapping a result opens the editor on that note or page and reports element counts for it.
 */
package com.huawei.hinote.search;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.huawei.hinote.R;
import com.huawei.hinote.data.sp.note.SearchNoteSp;
import com.huawei.hinote.search.adapter.SearchKeyWordAdapter;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.Utils;
import com.huawei.hinote.common.utils.ui.SoftInputUtils;
import com.huawei.hinote.common.utils.resource.ThemeUtils;
import com.huawei.hinote.common.utils.ui.DisplayUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.HiNoteUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.NavigationBarUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.ui.CommonBaseActivity;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.data.repository.NotePageRepository;
import com.huawei.hinote.databinding.ActivityEnhancedSearchBinding;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.noteshelf.adapter.SearchResultAdapter;
import com.huawei.hinote.noteshelf.layout.NoteShelfLayout;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.thumbnail.message.NotePageChangeMsg;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.uikit.phone.hwsearchview.widget.HwSearchView;

import huawei.android.widget.columnsystem.HwColumnSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EnhancedSearchActivity extends CommonBaseActivity {
    private static final String FROM_TYPE = "FROM_TYPE";
    private static final String TAG = "EnhancedSearchActivity";
    private SearchResultAdapter noteAdapter;
    private HwSearchView searchView;
    /**
     * Top padding applied by adjustStatusBarPadding. It stays 0 when the status bar is hidden or
     * that method returns early, and adjustNavigationBarPadding reuses it as the top padding.
     */
    private int statusBarHeight = 0;
    private SearchViewModel searchViewModel;
    private SearchKeyWordAdapter resultAdapter;
    private ActivityEnhancedSearchBinding binding;
    /**
     * Result list width in dp after both side margins are taken off; updateItemWidth divides it
     * among the shelf columns.
     */
    private int recyclerViewWidthDp;
    /**
     * Launch tag read from the intent in onCreate and forwarded with every query to the view
     * model; null if the caller passed none.
     */
    private String fromType;

    /**
     * 获取启动当前Activity的intent
     *
     * @param context  上下文对象
     * @param fromType 启动标签
     * @return 启动intent
     */
    public static Optional<Intent> getStartIntent(Context context, String fromType) {
        // Returns empty only for a null context; a null fromType is still stored as the extra.
        if (context == null) {
            Logger.error(TAG, "getStartIntent : context is null");
            return Optional.empty();
        }
        Intent intent = new Intent(context, EnhancedSearchActivity.class);
        intent.putExtra(FROM_TYPE, fromType);
        return Optional.of(intent);
    }

    /**
     * Switches between history mode and result mode. Empty or null text shows history and clears
     * old results. Otherwise the query is saved to history before the search starts, and the
     * no-notes text is left for onSearchResultsChanged to set once the view model answers.
     */
    private void applySearchQuery(String query) {
        if (TextUtils.isEmpty(query)) {
            binding.historyTitle.setVisibility(View.VISIBLE);
            binding.historyList.setVisibility(View.VISIBLE);
            binding.resultList.setVisibility(View.INVISIBLE);
            binding.noNotesTextview.setVisibility(View.INVISIBLE);
            noteAdapter.clear();
        } else {
            binding.historyTitle.setVisibility(View.GONE);
            binding.historyList.setVisibility(View.GONE);
            binding.resultList.setVisibility(View.VISIBLE);
            SearchNoteSp.addSearchNote(query);
            noteAdapter.setKeyword(query);
            searchViewModel.search(query, fromType);
        }
    }


    /**
     * Shows the clear-history button only while stored history is non-empty; INVISIBLE keeps its
     * layout space. The null checks let it run safely before the binding exists.
     */
    private void updateEmptyViewVisibility() {
        if (binding != null && binding.clearHistoryButton != null) {
            binding.clearHistoryButton.setVisibility(
                    CollectionUtils.isEmpty(SearchNoteSp.getSearchNotes()) ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private final SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            Logger.info(TAG, "onQueryTextSubmit");
            applySearchQuery(query);
            SoftInputUtils.hideSoftInput(searchView);
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            Logger.info(TAG, "onQueryTextChange");
            if (TextUtils.isEmpty(newText)) {
                applySearchQuery(newText);
            }
            return false;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus drops its reference to this
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 页面内容变化：更新数据
     *
     * @param msg msg
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiverNotePageChangeMsg(NotePageChangeMsg msg) {
        if (msg == null) {
            Logger.error(TAG, "onReceiverNotePageChangeMsg:msg is null");
            return;
        }

        // Skips events that arrive while the search view or result adapter is not yet set.
        if (searchView == null || noteAdapter == null) {
            return;
        }
        // Reruns the current text so an edited page shows up in the visible results; with an empty
        // box this just resets to history.
        applySearchQuery(searchView.getQuery().toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        fromType = new SafeIntent(getIntent()).getStringExtra(FROM_TYPE);
        searchViewModel = new ViewModelProvider(this).get(SearchViewModel.class);
        // Order matters: the binding must exist before the layout helpers read it,
        // adjustStatusBarPadding must run before adjustNavigationBarPadding because the latter
        // copies statusBarHeight into the top padding, and bindListeners must create both adapters
        // before the observer can call onSearchResultsChanged.
        binding = ActivityEnhancedSearchBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        updateConstraintBias();
        adaptPhoneLandscapeMargin();

        adjustStatusBarPadding();

        adjustNavigationBarPadding();
        DisplayUtils.setDisplayCutoutMode(getWindow(), this);

        applyWindowSettings();
        bindListeners();
        searchViewModel.searchResults.observe(this, this::onSearchResultsChanged);
    }

    private void onSearchResultsChanged(List<NoteMainEntity> notes) {
        Logger.info(TAG, "note size : {0}", notes.size());
        if (notes.size() == 0) {
            binding.noNotesTextview.setVisibility(View.VISIBLE);
        } else {
            binding.noNotesTextview.setVisibility(View.INVISIBLE);
        }
        noteAdapter.setNotes(notes);
        // History is reread here because applySearchQuery has just added the query, so the new
        // keyword appears once results arrive.
        resultAdapter.setKeywords(SearchNoteSp.getSearchNotes());
        updateEmptyViewVisibility();
    }

    private void adjustNavigationBarPadding() {
        Logger.info(TAG, "isNavigationBarShowing {0}", NavigationBarUtils.isNavigationBarShowing(this));
        // The bottom padding grows by the navigation bar height on top of its current value and
        // the top is replaced by statusBarHeight. It runs only from onCreate, so the growth is
        // applied once.
        if (NavigationBarUtils.isNavigationBarShowing(this)) {
            ConstraintLayout root = binding.rootLayout;
            root.setPadding(root.getPaddingLeft(), statusBarHeight, root.getPaddingRight(),
                    root.getPaddingBottom() + NavigationBarUtils.getNavigationBarHeight(this));
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Only bias and widths are recomputed; the padding and the landscape start margin set in
        // onCreate are not revisited.
        ThemeUtils.applySystemBarStyle(this);
        updateConstraintBias();
        updateSearchResultWidth();
        super.onConfigurationChanged(newConfig);
        Logger.errorFormat(TAG, "onConfigurationChanged");
    }

    private void updateSearchResultWidth() {
        // paddingDp is used as pixels: it is set as a margin directly and turned back to dp with
        // pxToDip. On tablets in landscape, one column width from the column system is added to
        // each side.
        int paddingDp = DimenUtils.dipToPx(this, 24.0f);
        if (Utils.isTablet() && ScreenUtils.isLandscape(this)) {
            paddingDp += (int) (new HwColumnSystem(this).getColumnWidth(1));
        }

        ViewGroup.LayoutParams params = binding.resultList.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
            marginLayoutParams.setMarginStart(paddingDp);
            marginLayoutParams.setMarginEnd(paddingDp);
        }
        binding.resultList.setLayoutParams(params);

        // Example: a 400 dp wide activity with 24 dp margins on each side gives 400 - 48 = 352 dp,
        // provided the two conversions round back to the same value.
        recyclerViewWidthDp = ScreenUtils.getActivityWidthDp(this) - DimenUtils.pxToDip(this, paddingDp * 2);
        Logger.info(TAG, "updateSearchResultWidth : mRecyclerViewWidthDp {0}", recyclerViewWidthDp);

        updateItemWidth();
    }

    private void updateItemWidth() {
        if (noteAdapter != null) {
            Logger.info(TAG, "updateItemWidth");
            int numColumns = NoteShelfLayout.getColumnCount(this);
            // Integer division drops the remainder: 352 dp over 3 columns gives 117 dp items,
            // leaving 1 dp unused. notifyDataSetChanged rebinds every item so the new width takes
            // effect.
            int itemWidthDp = recyclerViewWidthDp / numColumns;
            noteAdapter.setItemWidth(DimenUtils.dipToPx(this, (float) (itemWidthDp)));
            noteAdapter.notifyDataSetChanged();
        }
    }

    private void applyWindowSettings() {
        updateSystemUiVisibility();
        setWindowColors();
        ThemeUtils.applySystemBarStyle(this);
    }

    private void updateSystemUiVisibility() {
        // In portrait, content may also lay out under the navigation bar, and the bottom padding
        // from adjustNavigationBarPadding keeps it clear. Landscape only extends under the status
        // bar.
        if (!ScreenUtils.isLandscape(this)) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    private void setWindowColors() {
        // Translucent status must be cleared and system-bar backgrounds enabled, or the bar colors
        // set below are not drawn.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setNavigationBarColor(getColor(R.color.hinote_fragment_bg_color));
        getWindow().setStatusBarColor(getColor(R.color.hinote_fragment_bg_color));
    }

    private void updateConstraintBias() {
        ConstraintSet constraintSet = new ConstraintSet();
        ConstraintLayout constraintLayout = binding.contentLayout;
        // Cloning keeps every other constraint of the layout. Only the no-notes text's bias
        // changes: centered (0.5) in landscape and slightly above center (0.4) otherwise.
        constraintSet.clone(constraintLayout);
        int orientation = getResources().getConfiguration().orientation;
        constraintSet.setVerticalBias(R.id.no_notes_textview, orientation == Configuration.ORIENTATION_LANDSCAPE ? 0.5f : 0.4f);
        constraintSet.applyTo(constraintLayout);
    }

    private void adaptPhoneLandscapeMargin() {
        ConstraintLayout root = binding.rootLayout;
        int marginSize = ScreenUtils.getLandscapeMargin(this);
        Logger.info(TAG, "adaptPhoneLandscape : isPhoneLandscape {0}  isMultiWindowMode {1} LayoutParams {2}",
                ScreenUtils.isPhoneLandscape(this), DisplayUtils.isInMultiWindow(this),
                root.getLayoutParams() instanceof ViewGroup.MarginLayoutParams);
        // Only a phone in landscape outside multi-window gets the start margin, and only if the
        // root's params support margins; the end margin is left as is.
        if (ScreenUtils.isPhoneLandscape(this) && !DisplayUtils.isInMultiWindow(this)
                && root.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) root.getLayoutParams();
            layoutParams.setMarginStart(marginSize);
            root.setLayoutParams(layoutParams);
        }
    }

    private void adjustStatusBarPadding() {
        ConstraintLayout root = binding.rootLayout;
        // This branch returns before any padding is set, leaving statusBarHeight at 0, so the
        // later navigation-bar step also sets the top padding to 0.
        if (!HiNoteUtils.isPcMode && HiNoteUtils.isAllFeatureInPc(this)) {
            return;
        }

        if (!HiNoteUtils.isStatusBarHidden(this)) {
            statusBarHeight = ScreenUtils.getStatusBarHeight(this);
            root.setPadding(root.getPaddingLeft(), statusBarHeight, root.getPaddingRight(), root.getPaddingBottom());
        }
    }

    private void bindListeners() {
        binding.titleBar.backButton.setOnClickListener(this::onBackClicked);
        searchView = binding.titleBar.searchView;
        searchView.setOnQueryTextListener(queryTextListener);
        binding.clearHistoryButton.setOnClickListener(this::onClearHistoryClicked);
        setupPageList();
        setupNoteList();
    }

    private void onBackClicked(View v) {
        searchView.clearFocus();
        finish();
    }

    private void onClearHistoryClicked(View v) {
        // Persisted history and the shown chips are cleared separately. The clear button then
        // hides because the stored list is now empty.
        SearchNoteSp.saveSearchNotes(Collections.emptyList());
        resultAdapter.setKeywords(Collections.emptyList());
        updateEmptyViewVisibility();

        /**
         * 清除搜索历史
         */
        HiNoteReportManager.getInstance().reportEvent(142);
    }

    private void setupNoteList() {
        LinearLayoutManager lm = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        binding.resultList.setLayoutManager(lm);
        noteAdapter = new SearchResultAdapter(this);
        HwScrollbarHelper.bindRecyclerView(binding.resultList, binding.scrollbar, false);
        binding.resultList.setAdapter(noteAdapter);
        // noteAdapter is assigned first because updateItemWidth, reached from here, skips item
        // sizing while the adapter is null.
        updateSearchResultWidth();
        noteAdapter.setOnItemClickListener(new SearchResultAdapter.OnItemClickListener() {
            @Override
            public void onNoteClick(NoteMainEntity noteEntity) {
                // A delete tag of 1 becomes the boolean flag passed to the editor. The whole
                // entity also travels as a serializable extra under note_entity.
                Intent intent = EditActivity.getStartIntent(EnhancedSearchActivity.this, noteEntity.getId(),
                        noteEntity.getDeleteTag() == 1);
                Bundle bundle = new Bundle();
                bundle.putSerializable("note_entity", noteEntity);
                intent.putExtras(bundle);
                ActivityUtils.startActivitySafely(EnhancedSearchActivity.this, intent);
                SoftInputUtils.hideSoftInput(searchView);
                searchView.clearFocus();
                reportNoteClick(noteEntity);
            }

            @Override
            public void onPageClick(int position, NotePageEntity notePageEntity, NoteMainEntity noteEntity) {
                // Same steps as a note click, but the editor opens on the tapped page's note at
                // that page number.
                Intent intent = EditActivity.getStartIntent(
                        EnhancedSearchActivity.this, notePageEntity.getNotesId(), notePageEntity.getPageNumber(), noteEntity.getDeleteTag() == 1);
                Bundle bundle = new Bundle();
                bundle.putSerializable("note_entity", noteEntity);
                intent.putExtras(bundle);
                ActivityUtils.startActivitySafely(EnhancedSearchActivity.this, intent);
                SoftInputUtils.hideSoftInput(searchView);
                searchView.clearFocus();
                reportPageClick(notePageEntity, noteEntity);
            }
        });
    }

    /**
     * 上报页搜索点击事件
     *
     * @param pageEntity 搜索页信息
     * @param note       搜索页所在笔记信息
     */
    private void reportPageClick(NotePageEntity pageEntity, NoteMainEntity note) {
        // Both entities are needed: pcnt comes from the note, while the element counts come from
        // this page alone.
        if (pageEntity == null || note == null) {
            Logger.error(TAG, "reportPageClick : pageEntity or note is null");
            return;
        }
        List<PageElementEntity> elements = pageEntity.getPageElements(false);
        int pageCount = note.getNotePages(false).size();
        Map<Integer, List<PageElementEntity>> groupMap = elements.stream()
            .collect(Collectors.groupingBy(PageElementEntity::getElementType, Collectors.toList()));
        // groupingBy creates keys only for element types that are present, so a missing type reads
        // as null and counts as 0. Example: a page with three type-0 elements and one type-2
        // element in a 5-page note reports pcnt 5, tcnt 3, mcnt 0, rcnt 1.
        int textCount = groupMap.get(0) == null ? 0 : groupMap.get(0).size();
        int mediaCount = groupMap.get(1) == null ? 0 : groupMap.get(1).size();
        int recordCount = groupMap.get(2) == null ? 0 : groupMap.get(2).size();

        /**
         * 点击搜素结果项中的页面
         */
        HiNoteReportManager.getInstance().report(144,
            "{\"pcnt\":%d,\"pnum\":%d,\"tcnt\":%d,\"mcnt\":%d,\"rcnt\":%d}",
            pageCount, pageEntity.getPageNumber(), textCount, mediaCount, recordCount);
    }

    /**
     * 上报笔记搜索点击事件
     *
     * @param note 搜索项信息
     */
    private void reportNoteClick(NoteMainEntity note) {
        if (note == null) {
            Logger.error(TAG, "reportNoteClick : noteEntity is null");
            return;
        }
        List<NotePageEntity> pageEntities = note.getNotePages(false);
        List<PageElementEntity> elements = new ArrayList<>();
        // Unlike the page report, the element counts here span every page of the note, gathered
        // one page at a time by addPageElements.
        pageEntities.forEach(entity -> addPageElements(elements, entity));
        Map<Integer, List<PageElementEntity>> groupMap = elements.stream()
            .collect(Collectors.groupingBy(PageElementEntity::getElementType, Collectors.toList()));

        // 最后被访问的笔记页
        NotePageEntity lastVisitPageEntity = NotePageRepository.getLastVisitedPage(note.getId());
        // -1 marks a note with no recorded last visited page.
        int lastVisitPageNum = lastVisitPageEntity == null ? -1 : lastVisitPageEntity.getPageNumber();
        int textCount = groupMap.get(0) == null ? 0 : groupMap.get(0).size();
        int mediaCount = groupMap.get(1) == null ? 0 : groupMap.get(1).size();
        int recordCount = groupMap.get(2) == null ? 0 : groupMap.get(2).size();

        /**
         * 点击搜索结果项中的笔记
         */
        HiNoteReportManager.getInstance().report(143,
            "{\"pcnt\":%d,\"plast\":%d,\"tcnt\":%d,\"mcnt\":%d,\"rcnt\":%d}",
            pageEntities.size(), lastVisitPageNum, textCount, mediaCount, recordCount);
    }

    // 收集页面中的全部元素
    private static void addPageElements(List<PageElementEntity> pageElements, NotePageEntity page) {
        pageElements.addAll(page.getPageElements(false));
    }

    private void setupPageList() {
        FlexboxLayoutManager manager = new FlexboxLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // Wrapping lets the history chips flow onto new lines, and with vertical scrolling turned
        // off the history list never scrolls itself.
        manager.setFlexWrap(FlexWrap.WRAP);
        binding.historyList.setVerticalScrollBarEnabled(false);
        binding.historyList.setLayoutManager(manager);
        // Built from stored history; updateEmptyViewVisibility then sets the clear button to
        // match.
        resultAdapter = new SearchKeyWordAdapter(this, SearchNoteSp.getSearchNotes());
        updateEmptyViewVisibility();
        resultAdapter.setOnItemClickListener(this::setQueryAndSearch);
        binding.historyList.setAdapter(resultAdapter);
    }

    /**
     * 设置置查询条件
     *
     * @param query 查询条件
     */
    private void setQueryAndSearch(String query) {
        // Passing true submits the query, which fires onQueryTextSubmit, so a tapped chip runs
        // applySearchQuery and hides the keyboard just like a typed search.
        searchView.setQuery(query, true);

        /**
         * 点击搜索历史项进行搜索
         */
        HiNoteReportManager.getInstance().reportEvent(145);
    }
}
