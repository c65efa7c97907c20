/*
 * Hosts the thumbnail side panel as a fragment: it inflates the layout, wires the pager tabs and
 * the search pad, and lets a drag on the search bar resize the panel. While the drag is under way,
 * touches go to a gesture detector. On release, settleThumbnailWidth moves the panel to the
 * default, half or max width, either at once, through an animation, or through the left-bar drag
 * callback. The search pad opens at creation when a keyword is passed in or the edit context has a
 * pending search. Between onCreateView and onDestroyView the portal is an EventBus subscriber, and
 * it also receives the outline message it posts for the editor's current page.
 */
package com.huawei.hinote.thumbnail.protal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.huawei.hinote.R;
import com.huawei.hinote.common.DeviceUtil;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.resource.StatusBarUtil;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.editor.Editor;
import com.huawei.hinote.edit.recognize.RecognizeEngineManager;
import com.huawei.hinote.search.adapter.SearchKeyWordAdapter;
import com.huawei.hinote.search.constant.SearchType;
import com.huawei.hinote.search.viewmodel.SearchViewModel;
import com.huawei.hinote.thumbnail.callback.TurnOffThumbnailCallback;
import com.huawei.hinote.thumbnail.outline.ManageOutlineMessage;
import com.huawei.hinote.thumbnail.utils.ThumbnailUtils;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThumbnailFragmentPortal extends ThumbnailPortal {
    private static final String TAG = "ThumbnailFragmentPortal";

    /**
     * Keyword given at construction, empty for the no-arg constructor. When it is non-empty,
     * onCreateView opens the search pad and initSearchPadViews leaves the search layout as
     * inflated.
     */
    private final String searchKeyword;

    private LinearLayout searchBackLayout;

    private ImageView clearSearchKeywordView;

    public ThumbnailFragmentPortal() {
        super();
        this.searchKeyword = "";
    }

    public ThumbnailFragmentPortal(@NonNull String searchKeyword) {
        super();
        this.searchKeyword = searchKeyword;
    }


    /**
     * Tapping the text tab while it is already selected only logs; otherwise the tab buttons are
     * updated and a text search is started.
     */
    private void onSearchTextTabClick(View v) {
        if (textTypeButton.isSelected()) {
            Logger.logDebugFormatted(TAG, "mSearchTabText->isSelected");
            return;
        }
        searchTabChangeByType(SearchType.TEXT);
    }

    private void scrollToOutline(ManageOutlineMessage message) {
        outlineFragment.jumpToPage(message.getPage());
    }

    /**
     * Static so it can serve as the Optional consumer in sendManageOutlineMsg; because this portal
     * is registered by then, it receives the message itself in onManageOutline.
     */
    private static void postManageOutline(NotePageEntity entity) {
        EventBus.getDefault().post(new ManageOutlineMessage(entity));
    }

    /**
     * Picks the target width from midpoints between neighbouring sizes: above (max+half)/2 it goes
     * to max, above (default+half)/2 it goes to half, otherwise back to default. For example, with
     * default 300, half 600 and max 900, a width of 800 (> 750) goes to max, 500 (> 450) goes to
     * half and 400 goes to default. The end listener then applies the matching final state.
     */
    private void animateThumbnailWidth() {
        final int maxWidth = ThumbnailUtils.getMaxThumbnailWidth(getActivity());
        final int halfWidth = ThumbnailUtils.getHalfExpandWidthByColumnSystem(getActivity());
        final int currentWidth = mThumbnailWidth;
        // The flags are set before the animation runs, so they describe the target width rather
        // than the width currently on screen.
        mIsMaxExpanded = (currentWidth > (maxWidth + halfWidth) / 2);
        mIsMidExpanded = !mIsMaxExpanded && (currentWidth > (defaultThumbnailWidth + halfWidth) / 2);
        ValueAnimator animation;
        if (mIsMaxExpanded) {
            animation = ValueAnimator.ofInt(currentWidth, maxWidth);
            animation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    expandAfterAnimation(ThumbnailFragmentPortal.this);
                }
            });
        } else if (mIsMidExpanded) {
            animation = ValueAnimator.ofInt(currentWidth, halfWidth);
            animation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    halfExpandAfterAnimation(ThumbnailFragmentPortal.this);
                }
            });
        } else {
            animation = ValueAnimator.ofInt(currentWidth, defaultThumbnailWidth);
            animation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    resetBatchState();
                }
            });
        }
        animation.setDuration(200);
        // Each frame writes the animated value straight into the root view's layout params and
        // requests layout; values that are not Integer are skipped.
        animation.addUpdateListener(valueAnimator -> {
            if (valueAnimator.getAnimatedValue() instanceof Integer) {
                Logger.logDebugFormatted(TAG,
                        "animation.getAnimatedValue:{0}", valueAnimator.getAnimatedValue());
                thumbRootView.getLayoutParams().width = (Integer) valueAnimator.getAnimatedValue();
                thumbRootView.requestLayout();
                mAreaShadowLayout.setShadowEnabled(true);
            }
        });
        animation.start();
    }

    /**
     * Runs when a drag on the search bar is released or cancelled. Widths exactly equal to
     * default, half or max are applied at once with no animation. A zero max width stops here
     * after a warning. Without a drag callback, the width always animates to the nearest of the
     * three sizes.
     */
    private void settleThumbnailWidth() {
        int maxWidth    = ThumbnailUtils.getMaxThumbnailWidth(getActivity());
        int halfWidth   = ThumbnailUtils.getHalfExpandWidthByColumnSystem(getActivity());
        int currentWidth = mThumbnailWidth;
        if (currentWidth == defaultThumbnailWidth) {
            resetBatchState();
            return;
        }
        if (currentWidth == halfWidth) {
            halfExpand();
            return;
        }
        if (currentWidth == maxWidth) {
            expand();
            return;
        }
        if (maxWidth == 0) {
            Logger.logWarnWithTag(TAG, "maxWidth is zero error");
            return;
        }
        Logger.logDebugFormatted(TAG, "mThumbnailWidth is {0}", currentWidth);
        if (leftBarDragCallback == null) {
            animateThumbnailWidth();
            return;
        }
        // Narrower than the default width: let the drag callback decide between reopening and closing
        if (currentWidth < defaultThumbnailWidth) {
            // Above half of the default width the panel reopens at the default width; otherwise it
            // finishes closing and both expansion flags are cleared. With default 300, a width of
            // 200 restores and 100 closes.
            if (currentWidth > defaultThumbnailWidth / 2) {
                Logger.logDebugFormatted(TAG, "startExpandOrCollapseAnim->onDragged");
                leftBarDragCallback.restoreDrag(defaultThumbnailWidth);
            } else {
                Logger.logDebugFormatted(TAG,
                        "startExpandOrCollapseAnim->onEnd,isThumbnailExpand is {0},isThumbnailHalfExpand is {1}",
                        mIsMaxExpanded, mIsMidExpanded);
                leftBarDragCallback.finishDrag(defaultThumbnailWidth);
                mIsMaxExpanded = false;
                mIsMidExpanded = false;
            }
        } else {
            // Wider than the default: snap between default, half and max through the animation.
            animateThumbnailWidth();
        }

    }

    @Override
    void onPagesChanged() {
        // Any change to the pages reloads the whole note through the view model.
        thumbnailViewModel.loadNote(noteUuid);
    }

    /**
     * Static bridges that the animator end listeners use to reach the private expand and
     * halfExpand methods.
     */
    static void expandAfterAnimation(ThumbnailFragmentPortal portal) {
        portal.expand();
    }

    /**
     * The order of steps matters. The pager fragments must exist before their initData and
     * configure calls. defaultThumbnailWidth must be set before updateLayoutWidth reads it.
     * initSearchPadViews relies on mSummaryLayout, mPageSummaryView and subTabWidget having been
     * found earlier in this method.
     */
    private void initView(View view) {
        Logger.logDebugFormatted(TAG, "initView");
        mAreaShadowLayout = view.findViewById(R.id.shadowLayout);
        thumbRootView = view.findViewById(R.id.page_summary_root);
        thumbRootView.setFocusable(false);
        thumbRootView.setDefaultFocusHighlightEnabled(false);
        subTabWidget = view.findViewById(R.id.page_subtab);
        viewPager = view.findViewById(R.id.page_summary_viewpager);
        mTabTitle = view.findViewById(R.id.tab_title);
        mIndicatorIcon = view.findViewById(R.id.thumbnail_indicator);
        searchBarLayout = view.findViewById(R.id.expand_layout);
        extraWidth = AppCommonUtils.getDimenPixelOffset(R.dimen.dimen_48dp);
        mSummaryLayout = view.findViewById(R.id.tab_layout);
        mPageSummaryView = view.findViewById(R.id.driver_view);
        initToolbarViews(view);
        initPagerFragments();
        initSearchViews(view);
        thumbnailFragment.initData(noteUuid, currentPage, pageOrientation, thumbnailViewModel);
        bookmarkFragment.initData(noteUuid, currentPage, pageOrientation, thumbnailViewModel);
        outlineFragment.configure(noteUuid, readOnly);
        defaultThumbnailWidth = ThumbnailUtils.getDefaultWidthByColumnSystem(getActivity());
        updateBlankArea(view);
        initSearchPadViews(view);
        initJumpPageView();
        updateLayoutWidth();
        initTitleBarViews(view);
        initBottomToolBar(view);
        updateIndicatorIcon();
    }

    static void halfExpandAfterAnimation(ThumbnailFragmentPortal portal) {
        portal.halfExpand();
    }

    /**
     * The blank area is shown only for a read-only note that has at least one attachment passing
     * isSketchAttachment; in every other case it is GONE.
     */
    private void updateBlankArea(View view) {
        List<AttachmentEntity> attachmentList = NotesMainDaoImpl.getInstance()
                .getNoteAttachmentListExcludeOther(noteUuid, "memotag");
        boolean hasSketch = attachmentList.stream().anyMatch(ThumbnailFragmentPortal::isSketchAttachment);
        view.findViewById(R.id.blank_area).setVisibility(readOnly && hasSketch ? View.VISIBLE : View.GONE);
    }

    /**
     * Never narrower than the default width. Both grids get a column count computed from the final
     * width, the bottom toolbar is hidden and batch state is entered; the max and mid flags are
     * kept mutually exclusive.
     */
    private void expand() {
        Logger.logDebugFormatted(TAG, "expand");
        ViewGroup.LayoutParams lp = thumbRootView.getLayoutParams();
        lp.width = Math.max(ThumbnailUtils.getMaxThumbnailWidth(getActivity()), defaultThumbnailWidth);
        thumbRootView.requestLayout();
        mAreaShadowLayout.setShadowEnabled(true);
        mIsMidExpanded = false;
        mIsMaxExpanded = true;
        // 单侧扩展满屏时栏数需要计算
        thumbnailFragment.setColumnCount(ThumbnailUtils.getSpanCountFromWidth(getActivity(), lp.width));
        bookmarkFragment.setColumnCount(ThumbnailUtils.getSpanCountFromWidth(getActivity(), lp.width));
        setBottomToolbarVisible(false);
        enterBatchState();
    }

    /**
     * Back works in two steps. If a query is present, it is cleared by submitting an empty query
     * and the pad stays open. Only with an empty query is the turn-off callback called, the search
     * layout hidden and the summary views, where present, shown again.
     */
    private void onSearchBack() {
        searchView.clearFocus();
        if (!TextUtils.isEmpty(searchView.getQuery().toString())) {
            searchView.setQuery(StringUtils.emptyString(), true);
            return;
        }
        TurnOffThumbnailCallback callback = getTurnOffCallback();
        if (callback != null) {
            callback.onTurnOff();
        }
        bottomLayout.setVisibility(View.GONE);
        if (mSummaryLayout != null) {
            mSummaryLayout.setVisibility(View.VISIBLE);
        }
        if (mPageSummaryView != null) {
            mPageSummaryView.setVisibility(View.VISIBLE);
        }
        if (subTabWidget != null) {
            subTabWidget.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same as expand but at the half width, at least the default width, and without entering batch
     * state; it sets the mid flag and clears the max flag.
     */
    private void halfExpand() {
        Logger.logDebugFormatted(TAG, "halfExpand");
        ViewGroup.LayoutParams lp = thumbRootView.getLayoutParams();
        lp.width = Math.max(ThumbnailUtils.getHalfExpandWidthByColumnSystem(getActivity()),
            defaultThumbnailWidth);
        thumbRootView.requestLayout();
        mAreaShadowLayout.setShadowEnabled(true);
        mIsMidExpanded = true;
        mIsMaxExpanded = false;
        thumbnailFragment.setColumnCount(ThumbnailUtils.getSpanCountFromWidth(getActivity(), lp.width));
        bookmarkFragment.setColumnCount(ThumbnailUtils.getSpanCountFromWidth(getActivity(), lp.width));
        setBottomToolbarVisible(false);
    }

    private void initSearchKeywordList() {
        // Keyword chips wrap across rows in a Flexbox layout whose vertical scrolling is turned
        // off. This needs bottomLayout, keywordRecyclerView, clearSearchKeywordView and
        // searchViewModel, all assigned earlier in initSearchPadViews.
        FlexboxLayoutManager keywordFlexLayoutManager = new FlexboxLayoutManager(bottomLayout.getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        keywordFlexLayoutManager.setFlexWrap(FlexWrap.WRAP);
        keywordRecyclerView.setVerticalScrollBarEnabled(false);
        keywordRecyclerView.setLayoutManager(keywordFlexLayoutManager);
        keywordRecyclerView.setItemViewCacheSize(15);
        // init adapter
        keywordAdapter = new SearchKeyWordAdapter(bottomLayout.getContext(), searchViewModel.getRecentSearches());
        // Stable IDs are enabled before the adapter is attached. Tapping a chip puts it into the
        // search view and submits it.
        keywordAdapter.setHasStableIds(true);
        updateKeywordClearVisibility();
        keywordAdapter.setOnItemClickListener(this::searchKeyword);
        keywordRecyclerView.setAdapter(keywordAdapter);
        clearSearchKeywordView.setOnClickListener(this::onClearKeyword);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initExpandGesture() {
        // In E-Ink mode neither the detector nor the touch listener is set up, so onThumbnailTouch
        // only ever runs when mGestureDetector exists.
        if (ScreenUtils.isEInkMode()) {
            return;
        }
        mGestureDetector = new GestureDetector(getActivity(), new ExpandGestureImpl());
        mGestureDetector.setIsLongpressEnabled(false);
        searchBarLayout.setOnTouchListener(this::onThumbnailTouch);
    }

    private void initSearchPadViews(View view) {
        // The view model is scoped to this fragment. The handwriting tab appears only when the
        // recognition engine is ready.
        searchViewModel = new ViewModelProvider(this).get(SearchViewModel.class);
        bottomLayout = view.findViewById(R.id.search_layout);
        searchBackLayout = view.findViewById(R.id.search_back_layout);
        searchClearLayout = view.findViewById(R.id.search_key_word_layout);
        keywordRecyclerView = view.findViewById(R.id.recycler_search_keyword);
        clearSearchKeywordView = view.findViewById(R.id.clear_search_keyword);
        searchTabCategory = view.findViewById(R.id.search_tab_categorize);
        noteTypeButton = view.findViewById(R.id.search_tab_all);
        sketchTypeButton = view.findViewById(R.id.search_tab_handwriting);
        sketchTypeButton.setVisibility(
                RecognizeEngineManager.getInstance().isEngineReady() ? View.VISIBLE : View.GONE);
        textTypeButton = view.findViewById(R.id.search_tab_text);
        initSearchTabListeners();
        searchBackLayout.setOnClickListener(this::onSearchBackClick);
        initSearchKeywordList();
        // With no initial keyword, the search layout is hidden and the summary views are shown;
        // with a keyword, visibility is left as inflated.
        if (StringUtils.isEmpty(searchKeyword)) {
            bottomLayout.setVisibility(View.GONE);
            mSummaryLayout.setVisibility(View.VISIBLE);
            mPageSummaryView.setVisibility(View.VISIBLE);
            subTabWidget.setVisibility(View.VISIBLE);
        }
    }

    private void initSearchTabListeners() {
        noteTypeButton.setOnClickListener(this::onSearchAllClick);
        sketchTypeButton.setOnClickListener(this::onSearchHandwritingClick);
        textTypeButton.setOnClickListener(this::onSearchTextTabClick);
    }

    private void updateLayoutWidth() {
        ViewGroup.LayoutParams lp = thumbRootView.getLayoutParams();
        // Large screens start with the half expanded width
        if (ScreenUtils.isLargeScreenDevice() && !ScreenUtils.isPhoneScreenPortrait(getActivity())) {
            lp.width = ThumbnailUtils.getHalfExpandWidthByColumnSystem(getContext());
            setMidExpanded();
            initPadSplitSpanCount();
        } else {
            lp.width = defaultThumbnailWidth;
        }
        thumbRootView.requestLayout();
        mAreaShadowLayout.setShadowEnabled(true);
        // Only on a phone in portrait that is neither split nor floating: the status bar height
        // becomes the top margin unless DeviceUtil.isInModelGroupHgs() is true, then the shadow
        // margins are adapted.
        if (ScreenUtils.isPhonePortrait(mAreaShadowLayout.getContext()) && ScreenUtils.isNotSplitOrFloating(getActivity())) {
            if (!DeviceUtil.isInModelGroupHgs()) {
                setStatusBarTopMargin(StatusBarUtil.getStatusBarHeight(mAreaShadowLayout.getContext()));
            }
            adaptShadowTopMargin();
            adaptShadowTopMarginFoldScreen();
        }
    }

    /**
     * Exactly one of the three type buttons ends up selected, the one matching searchType, before
     * the base class runs the search change.
     */
    private void searchTabChangeByType(SearchType searchType) {
        noteTypeButton.setSelected(searchType == SearchType.NOTE);
        sketchTypeButton.setSelected(searchType == SearchType.SKETCH);
        textTypeButton.setSelected(searchType == SearchType.TEXT);
        searchTabChange(searchType);
    }

    /**
     * Posts the editor's current page, when both an editor and a page exist, as a
     * ManageOutlineMessage. It must run after EventBus registration, or this portal would not
     * receive the message.
     */
    private void sendManageOutlineMsg(Context context) {
        if (EditContext.getByContext(context).getEditor().isPresent()) {
            Optional<Editor> editor = EditContext.getByContext(context).getEditor();
            if (!editor.isPresent()) {
                Logger.logWarnWithTag(TAG, "sendManageOutlineMsg->editView is null");
                return;
            }
            editor.get().getCurrentPage().ifPresent(ThumbnailFragmentPortal::postManageOutline);
        }
    }

    private static boolean isSketchAttachment(AttachmentEntity entity) {
        // Only attachments whose type equals 2 match.
        return entity.getAttachType() == 2;
    }

    private void searchKeyword(String keywords) {
        // Submits the chosen keyword as the query and reports event 145.
        searchView.setQuery(keywords, true);
        HiNoteReportManager.getInstance().reportEvent(145);
    }

    private void onClearKeyword(View v) {
        Logger.logDebugFormatted(TAG, "initKeyWord -> mViewBinding.tvClear is click");

        // Clears the stored recent searches and the adapter, resets the list height to the 64dp
        // dimension and then updates the clear button's visibility.
        searchViewModel.clearRecentSearches();
        keywordAdapter.setKeywords(Collections.emptyList());
        Logger.logDebugFormatted(TAG, "initKeyWord -> mViewBinding.recyclerSearchKeyword"
            + ".height :{0}", keywordRecyclerView.getLayoutParams().height);
        keywordRecyclerView.getLayoutParams().height = DimenUtils.getDimen(getContext(), R.dimen.dimen_64dp);
        updateKeywordClearVisibility();
        HiNoteReportManager.getInstance().reportEvent(142);
    }

    private boolean onThumbnailTouch(View view, MotionEvent event) {
        final int action = event.getAction();
        // Release or cancel ends the drag: the width is settled and the event consumed. Every
        // other event goes to the gesture detector, whose return value decides whether the event
        // is consumed.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            settleThumbnailWidth();
            return true;
        }
        return mGestureDetector.onTouchEvent(event);
    }

    private void onSearchBackClick(View v) {
        onSearchBack();
    }

    private void onSearchAllClick(View v) {
        // As with the text tab, tapping the tab that is already selected only logs.
        if (noteTypeButton.isSelected()) {
            Logger.logDebugFormatted(TAG, "mSearchTabAll->isSelected");
        } else {
            searchTabChangeByType(SearchType.NOTE);
        }
    }

    private void onSearchHandwritingClick(View v) {
        if (sketchTypeButton.isSelected()) {
            Logger.logDebugFormatted(TAG, "mSearchTabHandwriting->isSelected");
        } else {
            searchTabChangeByType(SearchType.SKETCH);
        }
    }

    @Override
    public @Nullable
    View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        Logger.logDebugFormatted(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_thumbnail, container, false);
        // initData is called before initView, which reads noteUuid, currentPage, pageOrientation
        // and readOnly.
        super.initData();
        initView(view);
        initExpandGesture();
        // Must come before sendManageOutlineMsg below, so the portal receives its own message.
        EventBus.getDefault().register(this);
        // The pending flag is cleared right after opening, so a pending search opens the pad only
        // once.
        if (!StringUtils.isEmpty(searchKeyword) || EditContext.getByView(view).isSearchPending()) {
            enterSearchPad();
            EditContext.getByView(view).setSearchPending(false);
        }
        sendManageOutlineMsg(view.getContext());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in onCreateView, so messages stop reaching a destroyed
        // view.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread. It ignores messages without a page, calls made before the
     * pager exists and pages from other notes. The pager switches to index 2 first, and the
     * outline jump is posted so it runs after that.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onManageOutline(ManageOutlineMessage message) {
        Logger.logInfoFormatted(TAG, "onManageOutline");
        if (message == null || message.getPage() == null) {
            return;
        }
        if (viewPager == null || noteUuid == null) {
            return;
        }
        if (!noteUuid.equals(message.getPage().getNotesId())) {
            return;
        }
        viewPager.setCurrentItem(2, shouldSmoothScroll());
        viewPager.post(() -> scrollToOutline(message));
    }

    @Override
    boolean shouldSmoothScroll() {
        // This portal always scrolls smoothly; onManageOutline uses this when switching the pager.
        return true;
    }
}
