/*
 * Runs the note search screen: a search box, plus recent keywords and recently opened notes while
 * the query is empty, and a tabbed pager of result fragments once a query is submitted. Every
 * query goes through search(), which switches between those two views, records the keyword and
 * asks SearchViewModel to search for the SearchType of the selected tab. Results come back through
 * LiveData to onNoteListChanged or onPageInfoChanged, picked once by useHmwLayout, and are pushed
 * into the current tab's fragment. Four parallel lists indexed by tab position hold the fragments,
 * titles, types and tags, and currentTabIndex selects among them. Layout widths, grid spans and
 * tab margins are recomputed on creation and on every configuration change.
 */
package com.huawei.hinote.search;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.DeviceUtil;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.ui.CommonBaseActivity;
import com.huawei.hinote.common.utils.CommonUtils;
import com.huawei.hinote.common.utils.HiNoteUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.Utils;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.resource.NavigationBarUtils;
import com.huawei.hinote.common.utils.resource.ThemeUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.DisplayUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.SoftInputUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.common.utils.ui.recycler.HiNoteGridLayoutManager;
import com.huawei.hinote.data.cache.ApplicationStates;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.sp.SpUtils;
import com.huawei.hinote.data.sp.note.PresetNoteEditSp;
import com.huawei.hinote.databinding.ActivitySearchBinding;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.utils.InfiniteNoteUtil;
import com.huawei.hinote.edit.utils.NoteUtils;
import com.huawei.hinote.noteshelf.animate.book.transitionanimation.BookAnimationManager;
import com.huawei.hinote.noteshelf.animate.book.transitionanimation.BookAnimationParams;
import com.huawei.hinote.noteshelf.common.NoteBookUtil;
import com.huawei.hinote.noteshelf.decoration.NoteGridItemDecoration;
import com.huawei.hinote.noteshelf.viewholder.NoteViewHolder;
import com.huawei.hinote.padpresetnote.PadPresetNoteHelper;
import com.huawei.hinote.search.adapter.HmwSearchGridItemDecoration;
import com.huawei.hinote.search.adapter.SearchAdapter;
import com.huawei.hinote.search.adapter.SearchKeyWordAdapter;
import com.huawei.hinote.search.constant.SearchType;
import com.huawei.hinote.search.fragment.BaseSearchFragment;
import com.huawei.hinote.search.fragment.HmwSearchCommonFragment;
import com.huawei.hinote.search.fragment.HmwSearchTitleFragment;
import com.huawei.hinote.search.fragment.SearchCommonFragment;
import com.huawei.hinote.search.fragment.SearchTitleFragment;
import com.huawei.hinote.search.fwk.IndexesWorkManager;
import com.huawei.hinote.search.fwk.SearchAbilities;
import com.huawei.hinote.search.model.AbstractSearchItem;
import com.huawei.hinote.search.model.AbstractSearchResult;
import com.huawei.hinote.search.model.JobFinishedMessage;
import com.huawei.hinote.search.model.NoteSearchItem;
import com.huawei.hinote.search.model.PageInfo;
import com.huawei.hinote.search.viewmodel.SearchViewModel;
import com.huawei.hinote.thumbnail.message.NotePageChangeMsg;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwsubtab.widget.HwSubTabFragmentPagerAdapter;
import com.huawei.uikit.hwsubtab.widget.HwSubTabWidget;
import com.huawei.uikit.phone.hwsearchview.widget.HwSearchView;

import huawei.android.widget.columnsystem.HwColumnSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchActivity extends CommonBaseActivity {

    /**
     * Prefix of the tags built by makeFragmentTag; restoreFragments matches recreated fragments
     * against tags built with it.
     */
    private static final String FRAGMENT_TAG = "android:switcher:";

    /**
     * Used only as the keyword list's item view cache size, so that many keyword chips can be
     * rebound without being recreated.
     */
    private static final int MAX_KEY_WORD_COUNT = 15;

    private static final String TAG = "SearchActivity";

    /**
     * Fixed when the activity is created from ScreenUtils.isEInkMode(); it picks the fragment
     * classes, which LiveData is observed, the fixed grid span counts and the width arithmetic in
     * updateViewWidth and getContentWidth.
     */
    private final boolean useHmwLayout = ScreenUtils.isEInkMode();

    /**
     * Set by initStatusBarPadding and reused by updateNavigationBarPadding as the toolbar's top
     * padding, so it must be filled in first; it stays 0 when the status bar is hidden.
     */
    private int statusBarHeight = 0;

    private SearchViewModel viewModel;

    private ActivitySearchBinding binding;

    private HwSearchView searchView;

    private GridLayoutManager gridLayoutManager;

    private SearchKeyWordAdapter keyWordAdapter;

    private SearchAdapter searchAdapter;

    private String searchTitle;

    private String fromType;

    /**
     * Width of the result area in dp, computed by updateViewWidth; it stays 0 until then, which
     * makes updateTabWidths return early.
     */
    private int recyclerViewWidthDp;

    /**
     * Horizontal margin in dp around the search bar and lists; onCreate lowers it to 20 for
     * useHmwLayout on small screens before any width is computed.
     */
    private int marginDp = 24;

    /**
     * fragments, fragmentTags, tabTitles and searchTypes are filled together by addFragment, so
     * one index names the same tab in all four lists.
     */
    private List<BaseSearchFragment> fragments = new ArrayList<>();

    private List<String> fragmentTags = new ArrayList<>();

    private List<String> tabTitles = new ArrayList<>();

    private List<SearchType> searchTypes = new ArrayList<>();

    /**
     * Position of the selected tab, updated by the pager listener; every fragment or type lookup
     * checks it with CollectionUtils.isValidIndex first.
     */
    private int currentTabIndex = 0;

    public String getFromType() {
        return fromType;
    }

    public int getCurrentTabIndex() {
        return currentTabIndex;
    }

    /**
     * Wraps the search view in an Optional because it stays null until initView runs.
     */
    public Optional<HwSearchView> getSearchView() {
        if (searchView == null) {
            return Optional.empty();
        }
        return Optional.of(searchView);
    }

    /**
     * Rebuilds the tab lists in a fixed order: ALL, TITLE, SKETCH only when
     * SearchAbilities.isRecognitionReady() is true, then TEXT, giving three or four tabs.
     * restoreFragments runs last because it needs the tags just built to swap in fragments the
     * FragmentManager recreated.
     */
    public void resetFragments() {
        fragments.clear();
        tabTitles.clear();
        searchTypes.clear();
        fragmentTags.clear();
        addFragment(SearchType.ALL);
        addFragment(SearchType.TITLE);
        if (SearchAbilities.isRecognitionReady()) {
            addFragment(SearchType.SKETCH);
        }
        addFragment(SearchType.TEXT);
        restoreFragments();
    }

    /**
     * Back goes through the same path as the toolbar back view: the first press clears a non-empty
     * query and only a press with an empty query finishes the activity.
     */
    @Override
    public void onBackPressed() {
        clearQueryOrExit();
    }

    /**
     * Each step re-reads the new screen state: the back-view margin, system bar style and
     * fullscreen flag, the empty-state bias, then the widths. updateViewWidth must run before
     * updateGridSpan and updateTabWidths, which read recyclerViewWidthDp or the content width.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        Logger.logInfoFormatted(TAG, "onConfigurationChanged start");
        super.onConfigurationChanged(configuration);
        updateSearchViewMargin();
        ThemeUtils.applySystemBarStyle(this);
        setFullScreenIfNeeded();
        updateNoNotesBias();
        updateViewWidth();
        updateGridSpan();
        updateTabWidths();
        Logger.logInfoFormatted(TAG, "onConfigurationChanged end");
    }

    /**
     * The order matters: restoreState fills searchTitle before initView, which resubmits it as the
     * query; marginDp is adjusted before initView computes widths; the binding is inflated and set
     * as content before any method that reads it; and initStatusBarPadding sets statusBarHeight
     * before updateNavigationBarPadding reuses it.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        ScreenUtils.setOrientationIfNeeded(this);
        super.onCreate(bundle);
        restoreState(bundle);
        EventBus.getDefault().register(this);

        ScreenUtils.updateWindowModeFlags(this);
        if (useHmwLayout && HiNoteUtils.isSmallScreen(this)) {
            marginDp = 20;
        }
        // Launchers pass FROM_TYPE through getStartIntent; it is forwarded with every search
        // request to the view model.
        SafeIntent safeIntent = new SafeIntent(getIntent());
        fromType = safeIntent.getStringExtra("FROM_TYPE");
        Logger.logInfoFormatted(TAG, "mFromType:{0}", fromType);

        viewModel = new ViewModelProvider(this).get(SearchViewModel.class);
        binding = ActivitySearchBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        updateNoNotesBias();
        initStatusBarPadding();
        updateNavigationBarPadding();
        DisplayUtils.setDisplayCutoutMode(getWindow(), this);
        setImmersive();
        setFullScreenIfNeeded();

        initView();

        // Only one of the two LiveData streams is observed, matching the search call made in
        // search(): resumeSearch feeds page info, search feeds the plain result list.
        if (useHmwLayout) {
            observePageInfo();
        } else {
            observeNoteList();
        }
        updateSearchViewMargin();

        // 删除search_note_sp文件
        SpUtils.deleteSpFile(this, "search_note_sp");
    }

    /**
     * Tears down in reverse of onCreate: unregisters from EventBus so no message arrives after
     * destruction, removes the added tab fragments, drops the LiveData observer and clears the
     * ViewModelStore.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (binding != null) {
            binding.unbind();
        }
        EventBus.getDefault().unregister(this);
        removeFragments();
        unobserveAndClear();
    }

    /**
     * Fired on the main thread when an indexing job ends; the running search is cancelled and the
     * current query rerun so the results include what was just indexed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedIndexingFinishedMsg(JobFinishedMessage msg) {
        if (msg == null) {
            return;
        }
        Logger.logInfoFormatted(TAG, "receive indexing job finished message.");
        viewModel.cancelSearch();
        if (searchView != null) {
            search(searchView.getQuery().toString());
        }
    }

    /**
     * A note page change makes existing results stale, so the current query, possibly empty, is
     * run again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiverNotePageChangeMsg(NotePageChangeMsg msg) {
        if (msg == null) {
            Logger.logWarnWithTag(TAG, "onReceiverNotePageChangeMsg:msg is null");
            return;
        }

        if (searchView != null) {
            search(searchView.getQuery().toString());
        }
    }

    /**
     * Restarts the indexing tasks each time the screen is shown and reloads recently opened notes,
     * which may have changed while another screen was in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        IndexesWorkManager.getInstance().startIndexTasks();
        if (searchAdapter != null && viewModel != null) {
            searchAdapter.setItems(viewModel.getRecentOpenedNotes());
        }
    }

    /**
     * Only the query text is saved; restoreState reads it back under the same key and initView
     * resubmits it.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        if (outState != null) {
            outState.putString("save_search_title", searchTitle);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Stops any running search when the screen is no longer visible; returning does not rerun it
     * on its own.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Logger.logInfoFormatted(TAG, "onStop");
        viewModel.cancelSearch();
    }

    /**
     * Both orientations lay content out behind the status bar; portrait also lays it out behind
     * the navigation bar, which is why updateNavigationBarPadding adds that bar's height to the
     * toolbar's bottom padding.
     */
    @Override
    protected void setImmersive() {
        if (!ScreenUtils.isLandscape(this)) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Returns the available width in px. With useHmwLayout it is the initial display side length
     * from CommonUtils, halved on a landscape tablet; otherwise it is the activity width in dp
     * converted to px.
     */
    private int getContentWidth() {
        if (useHmwLayout) {
            if ((Utils.isTablet() && ScreenUtils.isLandscape(this))) {
                return CommonUtils.getInitialDisplaySideLength(true) / 2;
            } else {
                return CommonUtils.getInitialDisplaySideLength(false);
            }
        }
        return DimenUtils.dipToPx(this, ScreenUtils.getActivityWidthDp(this));
    }

    /**
     * Called after new results are handed to the current tab's fragment; it calls hideContent on
     * that fragment.
     */
    private void refreshCurrentFragment() {
        if (CollectionUtils.isValidIndex(fragments, currentTabIndex)) {
            fragments.get(currentTabIndex).hideContent();
        }
    }

    /**
     * Removes from the list the note whose id equals PresetNoteEditSp.getPresetCopiedId(). The
     * list is changed in place and the loop stops after the first match, so at most one item goes;
     * items that are not NoteSearchItem or have no id are kept.
     */
    private void filterPresetCopyNote(List<AbstractSearchItem> notes) {
        // 将预置笔记copy的副本过滤掉
        Iterator<AbstractSearchItem> iterator = notes.iterator();
        while (iterator.hasNext()) {
            AbstractSearchItem item = iterator.next();
            if (!(item instanceof NoteSearchItem)) {
                continue;
            }
            NoteSearchItem noteSearchItem = (NoteSearchItem) item;
            NoteMainEntity note = noteSearchItem.getNote();
            if (note == null || StringUtils.isEmpty(note.getId())) {
                continue;
            }
            if (note.getId().equals(PresetNoteEditSp.getPresetCopiedId())) {
                Logger.logInfoFormatted(TAG, "filterPresetCopyNote->true");
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Target width for each sub tab. Half the result width is the budget: if the tab strip is
     * narrower than that, the budget less 24 between each pair of tabs is shared evenly, e.g. a
     * budget of 600px and 4 tabs gives (600 - 24 * 3) / 4 = 132; otherwise the tab view's own
     * width is used.
     */
    private int calcSubTabWidth(int tabCount, int tabCategoryWidth, HwSubTabWidget.SubTabView tabView) {
        int oneMarinTabWidth = DimenUtils.dipToPx(this, recyclerViewWidthDp) / 2;

        if (tabCategoryWidth < oneMarinTabWidth) {
            // 为细分类均分之后的宽度
            return (oneMarinTabWidth - (24 * (tabCount - 1))) / tabCount;
        } else {
            // 使用文本字长
            tabView.measure(0, 0);
            return tabView.getWidth();
        }
    }

    /**
     * Returns an empty Optional for a null context instead of throwing; FROM_TYPE carries the
     * caller's origin into fromType.
     */
    public static Optional<Intent> getStartIntent(Context context, String fromType) {
        if (context == null) {
            Logger.logWarnWithTag(TAG, "getStartIntent : context is null");
            return Optional.empty();
        }
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("FROM_TYPE", fromType);
        return Optional.of(intent);
    }

    /**
     * Focus is cleared first so the keyboard does not stay up. Setting an empty query leads
     * onQueryTextChange to run search with an empty string, which brings back the keyword and
     * recent-note lists.
     */
    private void clearQueryOrExit() {
        searchView.clearFocus();
        if (!TextUtils.isEmpty(searchView.getQuery().toString())) {
            searchView.setQuery(StringUtils.emptyString(), true);
        } else {
            finish();
        }
    }

    /**
     * Only devices for which DeviceUtil.isInModelGroupXy() is true change the back view's start
     * margin: 20dp in the primary split at rotation 0, otherwise 0, which resets any margin set by
     * an earlier configuration.
     */
    private void updateSearchViewMargin() {
        if (DeviceUtil.isInModelGroupXy()) {
            int rotation = ScreenUtils.getDisplayRotation(this);
            // The margin is applied only when the layout params really are MarginLayoutParams;
            // otherwise nothing changes.
            Optional<ViewGroup.MarginLayoutParams> mlp =
                    Optional.ofNullable(binding.searchToolbar.backView.getLayoutParams())
                            .filter(ViewGroup.MarginLayoutParams.class::isInstance)
                            .map(ViewGroup.MarginLayoutParams.class::cast);
            int newMargin = 0;
            if (ScreenUtils.isInPrimarySplit(this)) {
                if (rotation == Surface.ROTATION_0) {
                    newMargin = DimenUtils.dipToPx(this, 20.0f);
                }
            }
            // Copied into an effectively final local so the lambda below can capture it.
            int finalNewMargin = newMargin;
            mlp.ifPresent((p) -> applyMargin(finalNewMargin, p));
        }
    }

    /**
     * Moves the no-results text vertically: centred (0.5) in landscape and a bit higher (0.4)
     * otherwise. The constraints are cloned from the current layout so other constraints are kept.
     */
    private void updateNoNotesBias() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(binding.contentLayout);
        constraintSet.setVerticalBias(R.id.no_notes_textview,
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 0.5f : 0.4f);
        constraintSet.applyTo(binding.contentLayout);
    }

    /**
     * Keyword chips wrap onto new lines with vertical scrolling turned off, so the list grows to
     * show every chip rather than scrolling. Stable ids are set before the adapter is attached,
     * and the clear button wipes the stored keywords.
     */
    private void initKeyWordRecycler() {
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        binding.recyclerSearchKeyword.setVerticalScrollBarEnabled(false);
        binding.recyclerSearchKeyword.setLayoutManager(flexboxLayoutManager);
        binding.recyclerSearchKeyword.setItemViewCacheSize(MAX_KEY_WORD_COUNT);
        keyWordAdapter = new SearchKeyWordAdapter(this, viewModel.getRecentSearches());
        keyWordAdapter.setHasStableIds(true);
        updateKeyWordClearVisibility();
        keyWordAdapter.setOnItemClickListener(this::onKeyWordClick);
        binding.recyclerSearchKeyword.setAdapter(keyWordAdapter);
        binding.tvClear.setOnClickListener(this::onKeyWordClearClick);
    }

    /**
     * Recent notes use a grid whose span count is set twice: first from
     * NoteBookUtil.getMainSpanCount, then by updateGridSpan, which may override it and also
     * installs the item spacing.
     */
    private void initNoteList() {
        gridLayoutManager = new HiNoteGridLayoutManager(this, NoteBookUtil.getMainSpanCount(this));
        binding.recyclerRecentNotes.setLayoutManager(gridLayoutManager);
        searchAdapter = new SearchAdapter(this, false);
        searchAdapter.setOnItemClickListener(this::onNoteItemClick);
        binding.recyclerRecentNotes.setAdapter(searchAdapter);
        updateNoteList(viewModel.getRecentOpenedNotes());
        updateGridSpan();
        binding.tvClearRecentNotes.setOnClickListener(this::onNoteClearClick);
    }

    /**
     * A null bundle means a fresh start, so searchTitle stays null and no query is resubmitted.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            searchTitle = savedInstanceState.getString("save_search_title", "");
        }
    }

    /**
     * Builds the pager from the tab lists; the first tab is added as selected, matching
     * currentTabIndex starting at 0. Tab widths are set right after, once the widget holds every
     * tab.
     */
    private void initTabs() {
        resetFragments();
        HwSubTabFragmentPagerAdapter pagerAdapter =
                new HwSubTabFragmentPagerAdapter(this, binding.viewPager, binding.subTabWidget);
        // tabTitles and fragments share indexes because addFragment fills them together; the title
        // doubles as the sub tab's tag.
        for (int i = 0; i < tabTitles.size(); i++) {
            pagerAdapter.addSubTab(
                    binding.subTabWidget.newSubTab(tabTitles.get(i), null, tabTitles.get(i)), fragments.get(i), null,
                    i == 0);
        }

        if (useHmwLayout) {
            int tabCount = binding.subTabWidget.getSubTabCount();
            for (int i = 0; i < tabCount; i++) {
                binding.subTabWidget.getSubTabViewAt(i)
                        .setSubTabColor(ColorStateList.valueOf(getResources().getColor(R.color.emui_color_secondary)));
                binding.subTabWidget.getSubTabViewAt(i)
                        .setBackgroundColor(getResources().getColor(R.color.hinote_fragment_bg_color));
            }
        }

        // 设置子分类宽度
        updateTabWidths();
        // On a tab change the index is stored before search runs, so the new tab's SearchType is
        // used for the repeated query.
        binding.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                binding.subTabWidget.setSubTabScrollingOffsets(position, 0.0f);
                currentTabIndex = position;
                binding.viewPager.setCurrentItem(currentTabIndex, false);
                // 切换子分类后按当前输入重新查询
                if (searchView != null) {
                    SearchActivity.this.search(searchView.getQuery().toString());
                    searchView.clearFocus();
                }
            }
        });

        // The pager does not save or restore its own state, so a recreated screen starts again at
        // the first tab, in line with currentTabIndex being reset.
        binding.viewPager.setSaveEnabled(false);
    }

    private void applyMargin(int margin, ViewGroup.MarginLayoutParams p) {
        p.setMarginStart(margin);
        binding.searchToolbar.backView.setLayoutParams(p);
    }

    /**
     * Submitting the keyword as the query runs onQueryTextSubmit, so a click on a chip searches
     * exactly as typing and submitting would.
     */
    private void onKeyWordClick(String keyWord) {
        searchView.setQuery(keyWord, true);
        HiNoteReportManager.getInstance().reportEvent(145);
    }

    /**
     * Clears the stored keywords and the list, then resets the list's height to WRAP_CONTENT so it
     * shrinks now that no chips remain.
     */
    private void onKeyWordClearClick(View view) {
        Logger.logDebugFormatted(TAG, "initKeyWord -> mViewBinding.tvClear is click");
        viewModel.clearRecentSearches();
        keyWordAdapter.setKeywords(Collections.emptyList());
        Logger.logDebugFormatted(TAG, "initKeyWord -> mViewBinding.recyclerSearchKeyword.height :{0}",
                binding.recyclerSearchKeyword.getLayoutParams().height);
        binding.recyclerSearchKeyword.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        updateKeyWordClearVisibility();
        HiNoteReportManager.getInstance().reportEvent(142);
    }

    /**
     * Opening a note is refused, in order, for a null note, an infinite note, a note still blocked
     * by a download, a note already open for editing (shown with a toast) and a preset note copy.
     * Otherwise EditActivity starts, with the book opening animation when the clicked view holder
     * and item are known, and the keyboard is hidden.
     */
    private void onNoteItemClick(NoteMainEntity note, NoteViewHolder noteViewHolder, NoteItem noteItem) {
        if (note == null) {
            Logger.logDebugFormatted(TAG, "initRecentOpenNote -> note is null");
            return;
        }
        if (InfiniteNoteUtil.isInfiniteNote(this, note)) {
            return;
        }
        if (NoteBookUtil.isOpenBlockedByDownload(note)) {
            return;
        }
        if (ApplicationStates.getInstance().getEditingNoteIds().contains(note.getId())) {
            Logger.logInfoFormatted(TAG, "current not is editing");
            ToastUtils.showShortToastRes(this, R.string.hinote_double_note_has_open);
            return;
        }
        if (PadPresetNoteHelper.isPresetNoteCopy(note)) {
            return;
        }
        // The value of NoteUtils.isNoteUnavailable is what the rest of this method passes on as
        // the writable flag, to the preset note helper, EditActivity and the animation.
        boolean isWritable = NoteUtils.isNoteUnavailable(note);
        boolean isPadePresetNote = PadPresetNoteHelper.clickPadPresetNote(isWritable, note);
        Intent startIntent = EditActivity.getStartIntent(this, note.getId(), isWritable);
        startIntent.putExtra("padPresetNoteType", isPadePresetNote);
        if (noteViewHolder == null || noteItem == null) {
            ActivityUtils.startActivitySafely(this, startIntent);
        } else {
            Optional<BookAnimationParams> bookAnimationParams = BookAnimationManager.getInstance()
                    .createAnimationParams(this, noteViewHolder.itemView, null, noteItem, isWritable);
            BookAnimationManager.getInstance().handleStartBookAnimation(bookAnimationParams, this, startIntent);
        }
        SoftInputUtils.hideSoftInput(searchView);
        searchView.clearFocus();
    }

    /**
     * Clears recently opened notes in the view model and the adapter together so both stay in
     * step, then hides the recent-notes title.
     */
    private void onNoteClearClick(View view) {
        viewModel.clearRecentNotes();
        searchAdapter.setItems(Collections.emptyList());
        updateNoteEmptyVisibility();
    }

    /**
     * Appends one tab to all four parallel lists. TITLE gets a title-specific fragment; ALL,
     * SKETCH and TEXT share the common fragment class and differ only by the SearchType stored
     * beside it. The tag uses the list size before adding, which is the new tab's position.
     */
    private void addFragment(SearchType type) {
        BaseSearchFragment fragment;
        int titleId;
        switch (type) {
            case TITLE:
                fragment = (useHmwLayout) ? new HmwSearchTitleFragment() : new SearchTitleFragment();
                titleId = R.string.hinote_search_title;
                break;
            case SKETCH:
                fragment = (useHmwLayout) ? new HmwSearchCommonFragment() : new SearchCommonFragment();
                titleId = R.string.hinote_search_handwrite;
                break;
            case TEXT:
                fragment = (useHmwLayout) ? new HmwSearchCommonFragment() : new SearchCommonFragment();
                titleId = R.string.hinote_search_text;
                break;
            case ALL:
            default:
                fragment = (useHmwLayout) ? new HmwSearchCommonFragment() : new SearchCommonFragment();
                titleId = R.string.hinote_search_all;
        }
        fragments.add(fragment);
        tabTitles.add(getString(titleId));
        searchTypes.add(type);
        fragmentTags.add(makeFragmentTag(binding.viewPager.getId(), fragmentTags.size()));
    }

    private void onSearchPlateClick(View v) {
        clearQueryOrExit();
    }

    /**
     * Plain search results for the current tab. The preset copy is filtered out before the empty
     * check, so a list holding only that copy shows as empty. The fragment receives the width and
     * query text before the items.
     */
    private void onNoteListChanged(List<AbstractSearchItem> notes) {
        Logger.logDebugFormatted(TAG, "note size : {0}", notes.size());
        filterPresetCopyNote(notes);
        updateEmptyViewVisibility(notes.size() == 0);
        if (CollectionUtils.isValidIndex(fragments, currentTabIndex)) {
            fragments.get(currentTabIndex).setContainerWidth(recyclerViewWidthDp);
            fragments.get(currentTabIndex).setSearchText(searchTitle);
            fragments.get(currentTabIndex).updateResults(notes);
        }
        refreshCurrentFragment();
    }

    /**
     * Page results for the useHmwLayout path: each result's item is extracted, passed through
     * SearchUtils.prepareSearchResults and convertToHmwItems, and handed to the current fragment.
     * The empty check uses the raw result count.
     */
    private void onPageInfoChanged(PageInfo pageInfo) {
        List<AbstractSearchResult> results = pageInfo.getResults();
        Logger.logDebugFormatted(TAG, "note size : {0}", pageInfo.getResults().size());
        updateEmptyViewVisibility(results.size() == 0);
        if (CollectionUtils.isValidIndex(fragments, currentTabIndex)) {
            fragments.get(currentTabIndex).setContainerWidth(recyclerViewWidthDp);
            List allSearchItems = results.stream()
                    .map(AbstractSearchResult::getItem)
                    .collect(Collectors.toList());
            List<AbstractSearchItem> notes = SearchUtils.convertToHmwItems(SearchUtils.prepareSearchResults(allSearchItems));
            fragments.get(currentTabIndex).setSearchText(searchTitle);
            fragments.get(currentTabIndex).updateResults(notes);
        }
        refreshCurrentFragment();
    }

    /**
     * Builds "android:switcher:" + view id + ":" + position, e.g. view id 100 and position 2 give
     * "android:switcher:100:2".
     */
    private static String makeFragmentTag(int viewId, long id) {
        return FRAGMENT_TAG + viewId + ":" + id;
    }

    private void observeNoteList() {
        viewModel.getSearchResultsLiveData().observe(this, this::onNoteListChanged);
    }

    private void observePageInfo() {
        viewModel.getPageInfoLiveData().observe(this, this::onPageInfoChanged);
    }

    /**
     * Only fragments currently added to the FragmentManager are removed; the list is cleared
     * afterwards in any case.
     */
    private void removeFragments() {
        if (!CollectionUtils.isEmpty(fragments)) {
            for (BaseSearchFragment fragment : fragments) {
                if (fragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                }
            }
            fragments.clear();
        }
    }

    /**
     * Removes the observer matching the stream that onCreate chose by useHmwLayout, then clears
     * the ViewModelStore so the view models are cleared too.
     */
    private void unobserveAndClear() {
        if (useHmwLayout) {
            viewModel.getPageInfoLiveData().removeObservers(this);
        } else {
            viewModel.getSearchResultsLiveData().removeObservers(this);
        }
        getViewModelStore().clear();
    }

    /**
     * The query listener is attached before any query is set, so a restored searchTitle submitted
     * at the end of this method goes through search. The keyword and note lists must exist first,
     * since search uses both adapters.
     */
    private void initView() {
        binding.searchToolbar.backView.setOnClickListener(this::onSearchPlateClick);
        searchView = binding.searchToolbar.searchView;

        searchView.setOnQueryTextListener(queryTextListener);

        if (useHmwLayout) {
            searchView.findViewById(R.id.search_plate)
                    .setBackground(ContextCompat.getDrawable(this, R.drawable.toolbar_search_view_border));
        }

        searchView.setFocusable(true);
        searchView.setFocusableInTouchMode(true);
        searchView.requestFocus();
        initKeyWordRecycler();
        initNoteList();
        updateViewWidth();
        initTabs();
        if (!StringUtils.isEmpty(searchTitle)) {
            searchView.setQuery(searchTitle, true);
        }
    }

    /**
     * Fragments the FragmentManager recreated after a restart replace the fresh ones at the same
     * position, found by matching their tag in fragmentTags; those with an unknown tag or an
     * out-of-range position are skipped.
     */
    private void restoreFragments() {
        List<Fragment> recoverFragments = getSupportFragmentManager().getFragments();
        if (recoverFragments == null) {
            Logger.logDebugFormatted(TAG, "init not need reset save fragment");
            return;
        }
        for (Fragment fragment : recoverFragments) {
            if (!(fragment instanceof BaseSearchFragment)) {
                continue;
            }
            String tag = fragment.getTag();
            int position = fragmentTags.indexOf(tag);
            if (position < 0 || position >= fragments.size()) {
                continue;
            }
            // 替换Fragment为持久化恢复的Fragment
            fragments.remove(position);
            fragments.add(position, (BaseSearchFragment)fragment);
        }
    }

    /**
     * Central query path. An empty query shows the recent keywords and notes and hides the pager
     * and the no-results view; a non-empty one does the reverse and records the keyword. In both
     * cases the selected tab's SearchType is then searched through resumeSearch with a per-type
     * result cap for useHmwLayout, or plain search otherwise.
     */
    private void search(String searchText) {
        stopCurrentFragment();
        searchTitle = searchText;
        if (TextUtils.isEmpty(searchText)) {
            keyWordAdapter.setKeywords(viewModel.getRecentSearches());
            searchAdapter.setItems(viewModel.getRecentOpenedNotes());
            binding.recyclerSearchKeyword.setVisibility(View.VISIBLE);
            binding.recyclerRecentNotes.setVisibility(View.VISIBLE);
            binding.viewPager.setVisibility(View.INVISIBLE);
            binding.noNotesLayout.setVisibility(View.INVISIBLE);
        } else {
            binding.recyclerSearchKeyword.setVisibility(View.GONE);
            binding.recyclerRecentNotes.setVisibility(View.GONE);
            binding.viewPager.setVisibility(View.VISIBLE);
            viewModel.addRecentSearch(searchText);
        }
        updateKeyWordClearVisibility();
        updateNoteEmptyVisibility();
        if (CollectionUtils.isValidIndex(searchTypes, currentTabIndex)) {
            SearchType type = searchTypes.get(currentTabIndex);
            if (useHmwLayout) {
                int maxCount = SearchUtils.getMaxResultCount(type, this);
                viewModel.resumeSearch(searchTitle, fromType, type, maxCount);
            } else {
                viewModel.search(searchTitle, fromType, type);
            }
        }
    }

    /**
     * A null or empty list becomes an empty list. The span lookup captures this exact list, so
     * SearchUtils.getItemSpanCount decides each position's width from the same items the adapter
     * shows.
     */
    private void updateNoteList(@NonNull List<AbstractSearchItem> items) {
        if (searchAdapter == null) {
            return;
        }
        List<AbstractSearchItem> updatedItems = items;
        if (CollectionUtils.isEmpty(updatedItems)) {
            updatedItems = Collections.emptyList();
        }
        List<AbstractSearchItem> finalItems = updatedItems;
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return SearchUtils.getItemSpanCount(finalItems, position);
            }
        });
        searchAdapter.setItems(updatedItems);
        updateNoteEmptyVisibility();
    }

    /**
     * Called before each new query; it calls showContent on the current tab's fragment.
     */
    private void stopCurrentFragment() {
        if (CollectionUtils.isValidIndex(fragments, currentTabIndex)) {
            fragments.get(currentTabIndex).showContent();
        }
    }

    /**
     * useHmwLayout fixes the span count at 3 on a landscape tablet and 4 otherwise. A count of 0
     * leaves the grid unchanged. Old decorations are removed in reverse order so the indexes stay
     * valid while removing and spacing is never added twice.
     */
    private void updateGridSpan() {
        int mainSpanCount = NoteBookUtil.getMainSpanCount(this);
        if (useHmwLayout) {
            mainSpanCount = (Utils.isTablet() && ScreenUtils.isLandscape(this)) ? 3 : 4;
        }
        if (mainSpanCount == 0) {
            Logger.logDebugFormatted(TAG, "updateItemWidth ->  mainSpanCount equals 0");
            return;
        }
        gridLayoutManager.setSpanCount(mainSpanCount);
        for (int i = binding.recyclerRecentNotes.getItemDecorationCount() - 1; i >= 0; i--) {
            binding.recyclerRecentNotes.removeItemDecorationAt(i);
        }
        int spaceDp;
        if (!useHmwLayout) {
            NoteGridItemDecoration divider = new NoteGridItemDecoration(0);
            binding.recyclerRecentNotes.addItemDecoration(divider);
        } else {
            // Spacing in dp is the width left after both margins and 120dp per card, shared by the
            // spans, e.g. 800dp width, 24dp margin and 4 spans give (800 - 48 - 480) / 4 = 68dp.
            spaceDp = (DimenUtils.pxToDip(this, getContentWidth()) - marginDp * 2 - mainSpanCount * 120) / mainSpanCount;
            HmwSearchGridItemDecoration divider =
                    new HmwSearchGridItemDecoration(DimenUtils.dipToPx(this, spaceDp));
            binding.recyclerRecentNotes.addItemDecoration(divider);
        }
    }

    /**
     * The toolbar gets top padding equal to the status bar height only when that bar is visible
     * and either PC mode is on or HiNoteUtils.isAllFeatureInPc is false; otherwise statusBarHeight
     * stays 0.
     */
    private void initStatusBarPadding() {
        View toolbar = binding.toolbarContainer;
        if (HiNoteUtils.isPcMode || !HiNoteUtils.isAllFeatureInPc(this)) {
            if (!HiNoteUtils.isStatusBarHidden(this)) {
                statusBarHeight = HiNoteUtils.getStatusBarHeight(this);
                toolbar.setPadding(toolbar.getPaddingLeft(), statusBarHeight, toolbar.getPaddingRight(),
                        toolbar.getPaddingBottom());
            }
        }
    }

    /**
     * The keyword header shows only when the query is empty and there are recent searches to list.
     */
    private void updateKeyWordClearVisibility() {
        if (binding != null) {
            boolean isKeyWordEmpty = CollectionUtils.isEmpty(viewModel.getRecentSearches());
            boolean isSearchEmpty = TextUtils.isEmpty(searchView.getQuery().toString());
            Logger.logDebugFormatted(TAG, "updateKeyWoldClearVisibility -> isKeyWordEmpty:{0},isSearchEmpty:{1}",
                    isKeyWordEmpty, isSearchEmpty);
            binding.keywordTitle.setVisibility((isSearchEmpty && !isKeyWordEmpty) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Keeps statusBarHeight as the top padding and adds the navigation bar height to the bottom
     * one, so content is not drawn under that bar.
     */
    private void updateNavigationBarPadding() {
        boolean isNavigationBarShowing = NavigationBarUtils.isNavigationBarShowing(this);
        Logger.logDebugFormatted(TAG, "isNavigationBarShowing {0}", isNavigationBarShowing);
        if (isNavigationBarShowing) {
            View toolbar = binding.toolbarContainer;
            toolbar.setPadding(toolbar.getPaddingLeft(), statusBarHeight, toolbar.getPaddingRight(),
                    toolbar.getPaddingBottom() + NavigationBarUtils.getNavigationBarHeight(this));
        }
    }

    /**
     * Despite its name, isNotEmpty is true when there are no recent notes; the recent-notes title
     * shows only for an empty query with at least one recent note.
     */
    private void updateNoteEmptyVisibility() {
        if (binding != null) {
            boolean isNotEmpty = CollectionUtils.isEmpty(viewModel.getRecentOpenedNotes());
            boolean isSearchEmpty = TextUtils.isEmpty(searchView.getQuery().toString());
            binding.recentNotesTitle.setVisibility((isSearchEmpty && !isNotEmpty) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The argument is true when the result list is empty. Empty results with a query show the
     * no-results view and the tabs; empty results without a query hide both; results with a query
     * hide the no-results view and keep the tabs; results without a query change nothing.
     */
    private void updateEmptyViewVisibility(boolean isNotEmpty) {
        boolean isSearchEmpty = TextUtils.isEmpty(searchView.getQuery().toString());
        if (isNotEmpty) {
            if (isSearchEmpty) {
                binding.noNotesLayout.setVisibility(View.INVISIBLE);
                binding.subTabWidget.setVisibility(View.INVISIBLE);
            } else {
                binding.noNotesLayout.setVisibility(View.VISIBLE);
                binding.subTabWidget.setVisibility(View.VISIBLE);
            }
        } else if (!isSearchEmpty) {
            binding.noNotesLayout.setVisibility(View.INVISIBLE);
            binding.subTabWidget.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fullscreen is set only when ScreenUtils.isNeedFullScreen is true and isAllFeatureInPc is
     * false, and even then it is cleared again on a landscape fold.
     */
    private void setFullScreenIfNeeded() {
        boolean isNeedFullScreen = ScreenUtils.isNeedFullScreen(this);
        boolean isLandscapeFold = ScreenUtils.isLandscapeFold();
        if (!isNeedFullScreen || HiNoteUtils.isAllFeatureInPc(this)) {
            // 非受控横持平板和allFeatureInPc需要退出全屏显示
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // 受控平板横持 and 非allFeatureInPc需要全屏显示
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // 横持折叠屏需要退出全屏
            if (isLandscapeFold) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * Needs the tabs and recyclerViewWidthDp, so it does nothing before updateViewWidth has run.
     * Each tab's side margins centre its text within the shared tab width, with a 12dp floor, e.g.
     * a width of 132 and text of 60 give 36, while text of 120 would give 6 and so uses 12dp.
     */
    private void updateTabWidths() {
        if (binding == null || binding.subTabWidget == null || recyclerViewWidthDp == 0) {
            return;
        }
        int tabCount = binding.subTabWidget.getSubTabCount();
        if (tabCount < 1) {
            Logger.logDebugFormatted(TAG, "initTabAndViewPager -> tabCount lt 1");
            return;
        }
        int tabCategoryWidth = binding.subTabWidget.getWidth();
        Logger.logDebugFormatted(TAG, "initTabAndViewPager -> tabCategoryWidth {0}", tabCategoryWidth);
        int subTabWidth = 0;
        for (int i = 0; i < tabCount; i++) {
            HwSubTabWidget.SubTabView tabView = binding.subTabWidget.getSubTabViewAt(i);
            tabView.setGravity(Gravity.CENTER_HORIZONTAL);
            if (subTabWidth == 0) {
                // 同一级分类下切换时子分类长度一致，计算一次即可
                subTabWidth = calcSubTabWidth(tabCount, tabCategoryWidth, tabView);
            }
            String tabName = tabView.getText().toString();
            if (StringUtils.isEmpty(tabName)) {
                continue;
            }
            int fontWidth = ViewUtils.measureTextWidth(this, tabName, tabView.getTextSize());
            ViewGroup.LayoutParams layoutParams = tabView.getLayoutParams();
            if (!(layoutParams instanceof LinearLayout.LayoutParams)) {
                continue;
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)layoutParams;
            int margin = Math.max((subTabWidth - fontWidth) / 2, DimenUtils.getDimen(this, R.dimen.dimen_12dp));
            params.setMarginStart(margin);
            params.setMarginEnd(margin);
            params.topMargin = DimenUtils.getDimen(this, R.dimen.dimen_12dp);
            tabView.setLayoutParams(params);
        }
    }

    /**
     * Width of the result area: the screen width, or the content width for useHmwLayout, and on a
     * landscape tablet the note grid width instead; useHmwLayout also subtracts the margin on both
     * sides, widened by one column on landscape tablets. The search bar and tab strip are that
     * width less two margins, while the recent-notes grid and result container use the full width.
     */
    private void updateViewWidth() {
        int marginSpace = DimenUtils.dipToPx(this, marginDp);
        boolean isLandScape = ScreenUtils.isLandscape(this);
        Logger.logInfoFormatted(TAG, "updateViewWidth-> isLandScape:{0}", isLandScape);
        if (Utils.isTablet() && isLandScape) {
            HwColumnSystem columnSystem = new HwColumnSystem(this);
            int columnWidth = (int)columnSystem.getColumnWidth(1);
            Logger.logDebugFormatted(TAG,
                    "updateSearchResultWidth -> columnSystem totalColumnCount:{0},columnWidth:{1}",
                    columnSystem.getTotalColumnCount(), columnWidth);
            marginSpace += columnWidth;
        }
        Logger.logDebugFormatted(TAG, "updateSearchResultWidth -> marginSpace {0}", marginSpace);
        recyclerViewWidthDp = DimenUtils.pxToDip(this,
                useHmwLayout ? getContentWidth() : ScreenUtils.getScreenWidth(this));
        if (Utils.isTablet() && ScreenUtils.isLandscape(this)) {
            recyclerViewWidthDp = DimenUtils.pxToDip(this, NoteBookUtil.getNoteGridViewWidth(this));
        }
        if (useHmwLayout) {
            recyclerViewWidthDp -= DimenUtils.pxToDip(this, marginSpace * 2);
        }
        // Without useHmwLayout the margin subtracted is marginDp as it stands, e.g. 1080px and
        // margin 24 give 1080 - 48 = 1032 for the search bar and tabs.
        int recyclerViewWidthPx = DimenUtils.dipToPx(this, recyclerViewWidthDp);
        int rvMargin = (!useHmwLayout) ? marginDp : marginSpace;
        int itemViewPx = recyclerViewWidthPx - rvMargin * 2;
        ViewGroup.LayoutParams keywordsParams = binding.searchToolbar.searchLayout.getLayoutParams();
        keywordsParams.width = itemViewPx;
        binding.searchToolbar.searchLayout.setLayoutParams(keywordsParams);
        ViewGroup.LayoutParams tabParams = binding.tabContainer.getLayoutParams();
        tabParams.width = itemViewPx;
        binding.tabContainer.setLayoutParams(tabParams);
        ViewGroup.LayoutParams recyclerViewParams = binding.recyclerRecentNotes.getLayoutParams();
        recyclerViewParams.width = recyclerViewWidthPx;
        binding.recyclerRecentNotes.setLayoutParams(recyclerViewParams);
        ViewGroup.LayoutParams frameParams = binding.resultContainer.getLayoutParams();
        frameParams.width = recyclerViewWidthPx;
        binding.resultContainer.setLayoutParams(frameParams);
        Logger.logDebugFormatted(TAG, "updateSearchResultWidth : mRecyclerViewWidthDp {0}", recyclerViewWidthDp);
        // The current fragment gets the new width right away so its layout follows rotations
        // without waiting for the next result.
        if (CollectionUtils.isValidIndex(fragments, currentTabIndex)) {
            fragments.get(currentTabIndex).setContainerWidth(recyclerViewWidthDp);
        }
    }

    /**
     * Typed text searches only on submit. onQueryTextChange searches only when text goes from a
     * non-empty query to empty, which restores the recent lists. Both handlers return false so the
     * search view's own default handling still runs.
     */
    private final SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        // Last query seen by this listener; it is set on submit and when the text is cleared, so
        // it decides whether a clear should trigger a search.
        private String lastQuery;
        @Override
        public boolean onQueryTextChange(String newText) {
            Logger.logDebugFormatted(TAG, "onQueryTextChange");
            if (!TextUtils.isEmpty(lastQuery) && TextUtils.isEmpty(newText)) {
                search(newText);
                lastQuery = newText;
            }
            return false;
        }

        // Hides the keyboard after submitting so the results are not covered; the same path runs
        // for keyword clicks and a restored query, since both call setQuery with submit set.
        @Override
        public boolean onQueryTextSubmit(String query) {
            Logger.logDebugFormatted(TAG, "onQueryTextSubmit");
            search(query);
            lastQuery = query;
            SoftInputUtils.hideSoftInput(searchView);
            return false;
        }
    };
}
