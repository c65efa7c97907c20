/*
 * Shows the note's thumbnail panel as a dialog anchored to the bottom corner on the layout's start
 * side, with a pages tab and a bookmarks tab in a ViewPager, plus previous/next buttons that page
 * through the selected tab's thumbnail grid. setEditorView registers a page-focus callback on the
 * editor. Editor page changes, tab switches, idle scrolls, search changes and button presses all
 * lead to refreshUi, which recomputes the buttons' visibility and enabled state from the grid's
 * layout manager. On dismiss the shown flag in EditContext is cleared, the editor callback is
 * removed and resources are released.
 */
package com.huawei.hinote.thumbnail.protal;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.residualshadows.EinkResidualShadowsController;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.ColorUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.view.EditorView;
import com.huawei.hinote.search.model.AbstractSearchItem;
import com.huawei.hinote.thumbnail.callback.EditPageFocusChangeCallback;
import com.huawei.hinote.thumbnail.fragment.BaseThumbnailFragment;
import com.huawei.hinote.thumbnail.utils.ThumbnailUtils;
import com.huawei.hinote.thumbnail.view.ThumbnailView;
import com.huawei.uikit.hwsubtab.widget.HwSubTab;
import com.huawei.uikit.hwsubtab.widget.HwSubTabViewContainer;

import java.lang.ref.WeakReference;
import java.util.List;

public class InkThumbnailDialogPortal extends ThumbnailPortal implements View.OnClickListener {
    private static final String TAG = "InkThumbnailDialogPortal";
    /**
     * Held weakly so this dialog does not keep the context reachable; it is only read in
     * onDismiss, where both a missing reference and a cleared one are tolerated.
     */
    private WeakReference<Context> contextRef;
    /**
     * Own copy of the editor passed to setEditorView, used to unregister the focus callback, close
     * the editor's thumbnail icon and size the window on large screens.
     */
    private EditorView editorView2;
    /**
     * A single instance is kept so the object added in setEditorView is the same one passed for
     * removal in onDismiss.
     */
    private final EditPageFocusChangeCallback focusChangeCallback;
    private ImageView nextPageButton;
    private ImageView previousPageButton;
    private View dialogView;

    public InkThumbnailDialogPortal() {
        focusChangeCallback = index -> onFocusChanged(index);
    }

    /**
     * Refreshes the buttons only when scrolling settles to idle, not on each frame of a drag or
     * fling.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            Logger.debug(TAG, "onScrollStateChanged");
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                refreshUi();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it is in place when the dialog is built.
        this.setStyle(DialogFragment.STYLE_NORMAL, R.style.ThumbnailTheme);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only adjusts gravity; if the dialog or its window is absent it logs and leaves the
        // defaults.
        initWindowParam();
        this.dialogView = inflater.inflate(R.layout.dialog_thumbnail, container, false);
        // Base-class initData runs before initView, which passes the inherited noteUuid,
        // currentPage, pageOrientation and thumbnailViewModel to both fragments.
        super.initData();
        initView(dialogView);
        return dialogView;
    }

    @Override
    public void onDismiss(@NonNull final DialogInterface dialog) {
        Logger.info(TAG, "onDismiss");
        super.onDismiss(dialog);
        // contextRef is null until setContext is called, and its referent may already have been
        // collected.
        if (null != contextRef && null != contextRef.get()) {
            EditContext.getInstance(contextRef.get()).setThumbnailShown(false);
        }
        if (null != editorView2) {
            editorView2.removePageChangeCallbackFromThumbnail(focusChangeCallback);
            editorView2.closeThumbnailIcon();
        }
        releaseResources();
        if (null != editorView2) {
            // The residual-shadow controller is re-enabled or disabled from a comparison of the
            // editor's current page offset with an int read from a color resource.
            EinkResidualShadowsController.getInstance().setEnabled(editorView2.getCurrentPageOffset() < ColorUtils.getColor(getContext(), R.color.note_background_color_mi));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only large-screen devices get an explicit size: the default thumbnail width by the
        // editor's edit-area height. Other devices keep the size given by the theme.
        if (ScreenUtils.isLargeScreenDevice()) {
            Dialog thumbnailDialog = getDialog();
            if (thumbnailDialog == null) {
                Logger.error(TAG, "initWindowParam-> ThumbnailDialog null");
                return;
            }
            Window thumbnailWin = thumbnailDialog.getWindow();
            if (null == editorView2) {
                Logger.warn(TAG, "onStart fatal error");
                return;
            }
            thumbnailWin.setLayout(ThumbnailUtils.getDefaultThumbnailWidth(getContext()), editorView2.getEditAreaHeight());
        }
    }

    private void initWindowParam() {
        Dialog thumbnailDialog = getDialog();
        if (thumbnailDialog == null) {
            Logger.error(TAG, "initWindowParam-> ThumbnailDialog null");
            return;
        }
        Window thumbnailWin = thumbnailDialog.getWindow();
        if (thumbnailWin == null) {
            Logger.error(TAG, "initWindowParam-> thumbnailWin null");
            return;
        }
        final WindowManager.LayoutParams params = thumbnailWin.getAttributes();
        // Bottom-start in left-to-right layouts and bottom-end in right-to-left layouts, so the
        // panel sits in the bottom corner on the reading-start side either way.
        params.gravity = (!ViewUtils.isRtlLayout() ? Gravity.START : Gravity.END) | Gravity.BOTTOM;
        thumbnailWin.setAttributes(params);
    }

    private void initView(View decorView) {
        Logger.info(TAG, "initView");
        thumbRootView = decorView.findViewById(R.id.page_summary_root);
        //禁用根视图的焦点
        thumbRootView.setFocusable(false);
        //禁用控件的默认焦点高亮
        thumbRootView.setDefaultFocusHighlightEnabled(false);
        subTabWidget = decorView.findViewById(R.id.page_summary_subtab);

        extraWidth = AppCommonUtils.getDimenPixelOffset(R.dimen.dimen_24dp);
        initToolbarViews(decorView);
        initSearchViews(decorView);
        // Replaces the search plate's background with the toolbar search border drawable.
        searchView.findViewById(R.id.search_plate).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.toolbar_search_view_border));
        initJumpPageView();

        viewPager = decorView.findViewById(R.id.page_summary_viewpager);
        // Switching between the pages and bookmarks tabs triggers a button refresh for the newly
        // shown grid.
        viewPager.addOnPageChangeListener(new MyPageChangeListener());
        searchBarLayout = decorView.findViewById(R.id.expand_layout);
        initPagerFragments();
        thumbnailFragment.initData(noteUuid, currentPage, pageOrientation, thumbnailViewModel);
        bookmarkFragment.initData(noteUuid, currentPage, pageOrientation, thumbnailViewModel);
        defaultThumbnailWidth = ThumbnailUtils.getDefaultThumbnailWidth(getActivity());
        previousPageButton = decorView.findViewById(R.id.previous_page);
        nextPageButton = decorView.findViewById(R.id.next_page);
        previousPageButton.setOnClickListener(this);
        nextPageButton.setOnClickListener(this);
        // Each fragment reports when its thumbnail view is ready; only then can the jump callback
        // and scroll listener be attached to it.
        thumbnailFragment.setInitCallBack(this::onPagesTabReady);
        bookmarkFragment.setInitCallBack(this::onBookmarksTabReady);
        HwSubTabViewContainer.SlidingTabStrip slidingTabStrip = subTabWidget.getSubTabContentView();
        if (slidingTabStrip != null) {
            slidingTabStrip.setSelectedIndicatorColor(AppGlobalContext.getApplication().getColor(R.color.black));
        }
    }

    /**
     * A tapped thumbnail updates the page-number display against the total page count and records
     * the page to jump to.
     */
    private void onThumbnailSelected(int jumpToPageIndex) {
        updatePageNumber(jumpToPageIndex, getTotalPageCount());
        setJumpPage(jumpToPageIndex);
    }

    private void onPagesTabReady() {
        initListener(thumbnailFragment);
    }

    private void onBookmarksTabReady() {
        initListener(bookmarkFragment);
    }

    /**
     * The page index is ignored; the refresh is posted to the dialog view's queue. Focus changes
     * that arrive before onCreateView has set dialogView are dropped.
     */
    private void onFocusChanged(int pageIndex) {
        if (dialogView != null) {
            dialogView.post(this::refreshUi);
        }
    }

    /**
     * Wires the jump callback and the scroll listener into one fragment's grid. If the thumbnail
     * view or its RecyclerView is not available yet, nothing is attached.
     */
    private void initListener(BaseThumbnailFragment selectFragment) {
        ThumbnailView thumbnailView = selectFragment.getThumbnailView();
        if (thumbnailView == null) {
            Logger.warn(TAG, "initListener: thumbnailView is null");
            return;
        }
        thumbnailView.setJumpPageCallback(this::onThumbnailSelected);
        RecyclerView thumbnailRecyclerView = thumbnailView.getRecyclerView();
        if (null == thumbnailRecyclerView) {
            Logger.warn(TAG, "initListener: thumbnailRecyclerView is null");
            return;
        }
        // Removing first keeps scrollListener registered at most once, even if a fragment's ready
        // callback fires again for the same RecyclerView.
        thumbnailRecyclerView.removeOnScrollListener(scrollListener);
        thumbnailRecyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Returns the step for one button press. pageSize is the count of completely visible items,
     * compared here with the count of partly visible ones. Example: completely visible 8..15 gives
     * pageSize 8; if the partly visible range is also 8..15, 8 is returned. If it is 6..17, the
     * count is 12, which is not 8, so last minus first, 11, is returned.
     */
    private int getPageInterval(GridLayoutManager layoutManager, int pageSize) {
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        int pageInterval = lastVisibleItemPosition - firstVisibleItemPosition;
        int accuratePageSize = pageInterval + 1;
        if (accuratePageSize == pageSize) {
            return pageSize;
        }
        return pageInterval;
    }

    @Override
    void onPagesChanged() {
        // Posted rather than run inline, so the refresh follows the UI work already queued for the
        // page change.
        dialogView.post(this::refreshUi);
    }

    @Override
    protected void handleSearchResults(List<AbstractSearchItem> results) {
        super.handleSearchResults(results);
        // refreshUi itself defers the button update, so it is called directly here and after
        // exiting search or entering the search pad.
        refreshUi();
    }

    @Override
    protected void exitSearch() {
        super.exitSearch();
        refreshUi();
    }

    @Override
    public void enterSearchPad() {
        super.enterSearchPad();
        refreshUi();
    }

    @Override
    public void onSubTabSelected(HwSubTab tab, FragmentTransaction ft) {
        super.onSubTabSelected(tab, ft);
        dialogView.post(this::refreshUi);
    }

    public void setContext(Context context) {
        // Only a weak reference is stored; see contextRef.
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public void setEditorView(EditorView editorView) {
        super.setEditorView(editorView);
        this.editorView2 = editorView;
        // The callback is added only for a non-null editor; onDismiss removes it from the same
        // editorView2.
        if (null != editorView2) {
            editorView2.addPageChangeCallbackFromThumbnail(focusChangeCallback);
        }
    }

    @Override
    boolean shouldSmoothScroll() {
        return false;
    }

    /**
     * Called from refreshUi after its delay; it does nothing beyond updating the navigation
     * buttons.
     */
    private void notifyUiRefresh(GridLayoutManager layoutManager) {
        updateNavButtons(layoutManager);
    }

    /**
     * Both buttons are shown only when the completely visible range covers fewer positions than
     * the grid has. Example: 20 items and visible 0..7 give 7 < 19, so both buttons are shown;
     * previous is disabled (first is 0) and next is enabled (7 < 19). With no item completely
     * visible, both positions are -1, so previous is disabled; next is disabled too when the grid
     * is empty (total is -1).
     */
    private void updateNavButtons(GridLayoutManager layoutManager) {
        int firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
        int totalPosition = layoutManager.getItemCount() - 1;
        Logger.debug(TAG, "notifyUiRefresh: firstVisiblePosition:{0}, lastVisiblePosition:{1}, "
            + "totalPosition:{2}", firstVisiblePosition, lastVisiblePosition, totalPosition);
        boolean canScrollVertical = (lastVisiblePosition - firstVisiblePosition) < totalPosition;
        previousPageButton.setVisibility(canScrollVertical ? View.VISIBLE : View.GONE);
        nextPageButton.setVisibility(canScrollVertical ? View.VISIBLE : View.GONE);
        //已到第一页
        if (firstVisiblePosition <= 0) {
            Logger.error(TAG, "first page.");
            previousPageButton.setImageResource(R.drawable.ic_previous_page_empty);
            previousPageButton.setEnabled(false);
        } else {
            previousPageButton.setImageResource(R.drawable.ic_previous_page);
            previousPageButton.setEnabled(true);
        }
        //已到最后一页
        if (lastVisiblePosition >= totalPosition) {
            Logger.error(TAG, "last page.");
            nextPageButton.setImageResource(R.drawable.ic_next_page_empty);
            nextPageButton.setEnabled(false);
        } else {
            nextPageButton.setImageResource(R.drawable.ic_next_page);
            nextPageButton.setEnabled(true);
        }
    }

    /**
     * Chooses the bookmarks fragment only when the selected tab's text equals the bookmarks label.
     * Any other tab, or no selected tab, falls back to the pages fragment.
     */
    private BaseThumbnailFragment getSelectFragment() {
        HwSubTab selectSubTab = subTabWidget.getSelectedSubTab();
        if (null == selectSubTab) {
            Logger.warn(TAG, "getSelectFragment: selectSubTab is null");
            return thumbnailFragment;
        }
        Logger.debug(TAG, "getSelectFragment: select position:{0}", selectSubTab.getPosition());
        return TextUtils.equals(selectSubTab.getText(), AppGlobalContext.getApplication().getString(R.string.hinote_notes_thumbnail_bookmarks))
                ? bookmarkFragment : thumbnailFragment;
    }

    /**
     * The layout manager is captured now but read 150 ms later through ThreadUtils.runDelayed, so
     * the buttons reflect the grid's positions at that later moment. A missing fragment, view or
     * layout manager skips the refresh.
     */
    private void refreshUi() {
        Logger.info(TAG, "refreshUi");
        BaseThumbnailFragment selectFragment = getSelectFragment();
        if (selectFragment == null) {
            Logger.warn(TAG, "refreshUi -> selectFragment null");
            return;
        }
        ThumbnailView thumbnailView = selectFragment.getThumbnailView();
        if (thumbnailView == null) {
            Logger.warn(TAG, "refreshUi -> thumbnailView null");
            return;
        }
        GridLayoutManager layoutManager = thumbnailView.getLayoutManager();
        if (layoutManager == null) {
            Logger.warn(TAG, "refreshUi -> layoutManager null");
            return;
        }
        ThreadUtils.runDelayed(() -> notifyUiRefresh(layoutManager), 150L);
    }

    /**
     * Example: items 0..29 (total 29) with 8..15 completely visible and no partial rows give an
     * interval of 8. The target is min(15 + 8, 29) = 23, and scrollToPosition brings item 23 into
     * view. Near the end the target is clamped to the last item.
     */
    private void turnNextPage() {
        Logger.info(TAG, "turnNextPage");
        BaseThumbnailFragment selectFragment = getSelectFragment();
        if (selectFragment == null) {
            Logger.warn(TAG, "turnNextPage: selectFragment null");
            return;
        }
        ThumbnailView thumbnailView = selectFragment.getThumbnailView();
        if (thumbnailView == null) {
            Logger.warn(TAG, "turnNextPage -> thumbnailView null");
            return;
        }
        GridLayoutManager layoutManager = thumbnailView.getLayoutManager();
        if (layoutManager == null) {
            Logger.warn(TAG, "turnNextPage -> layoutManager null");
            return;
        }
        int firstIndex = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastIndex = layoutManager.findLastCompletelyVisibleItemPosition();
        int totalPosition = layoutManager.getItemCount() - 1;
        Logger.info(TAG, "turnNextPage -> firstIndex is {0}, lastIndex:{1}, totalPosition:{2}", firstIndex,
                lastIndex, totalPosition);
        int pageInterval = getPageInterval(layoutManager, lastIndex - firstIndex + 1);
        int targetPosition = Math.min(lastIndex + pageInterval, totalPosition);
        Logger.info(TAG, "turnNextPage -> pageInterval:{0}, targetPosition:{1}",
            pageInterval, targetPosition);
        layoutManager.scrollToPosition(targetPosition);
        // The refresh is posted so it runs after the scroll request has been queued on the view.
        dialogView.post(this::refreshUi);
    }

    private void turnPreviousPage() {
        Logger.info(TAG, "turnPreviousPage");
        BaseThumbnailFragment selectFragment = getSelectFragment();
        if (selectFragment == null) {
            Logger.warn(TAG, "turnPreviousPage: selectFragment null");
            return;
        }
        ThumbnailView thumbnailView = selectFragment.getThumbnailView();
        if (thumbnailView == null) {
            Logger.warn(TAG, "turnPreviousPage -> thumbnailView null");
            return;
        }
        GridLayoutManager layoutManager = thumbnailView.getLayoutManager();
        if (layoutManager == null) {
            Logger.warn(TAG, "turnPreviousPage -> layoutManager null");
            return;
        }
        int firstIndex = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastIndex = layoutManager.findLastCompletelyVisibleItemPosition();
        Logger.info(TAG, "turnPreviousPage -> firstIndex is {0}, lastIndex:{1}", firstIndex,
                lastIndex);
        int pageInterval = getPageInterval(layoutManager, lastIndex - firstIndex + 1);
        // Mirror of turnNextPage, stepping back from the first completely visible item. Example:
        // first 8 with an interval of 8 gives max(0, 0) = 0, and results below zero clamp to the
        // first item.
        int targetPosition = Math.max(firstIndex - pageInterval, 0);
        Logger.info(TAG, "turnPreviousPage -> pageInterval:{0}, targetPosition:{1}",
            pageInterval, targetPosition);
        layoutManager.scrollToPosition(targetPosition);
        dialogView.post(this::refreshUi);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id; clicks from any view other than the two navigation buttons are
        // ignored.
        if (view == null) {
            Logger.error(TAG, "view is null");
            return;
        }
        if (view.getId() == R.id.previous_page) {
            turnPreviousPage();
            return;
        }
        if (view.getId() == R.id.next_page) {
            turnNextPage();
        }
    }

    /**
     * Only page selection matters here; scroll progress and scroll-state callbacks are
     * intentionally empty.
     */
    class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (dialogView != null) {
                dialogView.post(InkThumbnailDialogPortal.this::refreshUi);
            }
        }
    }
}
