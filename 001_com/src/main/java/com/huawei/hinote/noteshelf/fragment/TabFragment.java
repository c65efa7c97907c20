/*
 * Hosts a horizontal tab strip over a swipeable pager that has one page fragment per tab, and
 * keeps the two in step. Subclasses supply the tab titles, tags and page fragments. loadData turns
 * them into TabData and pages, which must run after initView has found the views. A tab tap moves
 * the pager, and a pager swipe comes back through selectPage, so the highlighted tab, the scroll
 * position of the strip and currentIndex stay aligned. Page selections are forwarded to an
 * optional outer listener. Every page reports back to this fragment as its page listener.
 */
package com.huawei.hinote.noteshelf.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.huawei.hinote.R;
import com.huawei.hinote.common.application.ActivityStacker;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.ui.BaseFragment;
import com.huawei.hinote.common.utils.Utils;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.recycler.HiLinearLayoutManager;
import com.huawei.hinote.common.view.SafeViewPagerForScrollView;
import com.huawei.hinote.common.viewmodel.BaseViewModel;
import com.huawei.hinote.cover.data.TabData;
import com.huawei.hinote.edit.adapter.DataClickListener;
import com.huawei.hinote.noteshelf.adapter.FragmentPagerAdapter;
import com.huawei.hinote.noteshelf.adapter.TabAdapter;
import com.huawei.hinote.noteshelf.decoration.LinearItemDecoration;
import com.huawei.hinote.noteshelf.entity.NoteTemplateInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 带子列表的Tab嵌套Fragment
 *
 */
public abstract class TabFragment<VM extends BaseViewModel> extends BaseFragment<VM> implements OnPageChangeListener {
    /**
     * Built by loadTabs in the order of getTabResIds. Index i here matches page i in pageFragments
     * and in the pager.
     */
    protected List<TabData> tabs;
    protected List<Fragment> pageFragments = CollectionUtils.newArrayList();

    /**
     * Index last reported through onPageSelected, or set by setCurrentIndex.
     */
    protected int currentIndex = 0;
    protected int selectedPosition = 0;

    private TabData selectedTab;
    private TabAdapter tabAdapter;
    private FragmentPagerAdapter pagerAdapter;
    private RecyclerView tabRecyclerView;
    private SafeViewPagerForScrollView contentPager;
    protected NoteTemplateInfo templateInfo;
    private View curtainView;
    protected OnPageChangeListener outerPageListener;
    /**
     * Set after the first delayed scroll is queued and never cleared, so only one delayed scroll
     * is ever queued.
     */
    private boolean tabScrollPending;

    /**
     * Tab taps highlight the tab, animate the pager to the matching page, and report the index.
     * The pager's own listener then calls selectPage again for the same index.
     */
    private DataClickListener tabClickListener = new DataClickListener() {
        @Override
        public <T> void onClick(View view, int position, T data) {
            if (data instanceof TabData) {
                TabData tabData = (TabData) data;
                setSelectedTab(tabData);
                int index = tabs.indexOf(tabData);
                contentPager.setCurrentItem(index, true);
                onPageSelected(index);
            }
        }
    };

    abstract String[] getTabTitles();

    abstract int[] getTabResIds();

    abstract PageItemFragment createPageFragment(TabData tabData);

    /**
     * Unhighlights the previous tab before highlighting the new one, so only one tab shows as
     * selected. Both rows are refreshed.
     */
    private void setSelectedTab(TabData tab) {
        if (selectedTab != null) {
            selectedTab.setSelected(false);
            tabAdapter.notifyItemChanged(tabs.indexOf(selectedTab));
        }
        selectedTab = tab;
        selectedTab.setSelected(true);
        int index = tabs.indexOf(selectedTab);
        tabAdapter.notifyItemChanged(index);
        scrollToTab(index);
    }

    /**
     * Reuses the pageFragments list: it is cleared and refilled, so the pager adapter and this
     * field share one list. No tabs gives a fresh empty list.
     */
    private List<Fragment> createPageFragments() {
        if (CollectionUtils.isEmpty(tabs)) {
            return CollectionUtils.newEmptyArrayList();
        }
        pageFragments.clear();

        for (TabData tab : tabs) {
            PageItemFragment fragment = createPageFragment(tab);
            // Each page reports back to this fragment, which relays the report onward.
            fragment.setPageListener(this);
            pageFragments.add(fragment);
        }
        return pageFragments;
    }

    /**
     * Replaces tabs each call. The loop runs over getTabResIds, so getTabTitles must have at least
     * as many entries; each string there becomes the tag of the tab at the same index.
     */
    private List<TabData> loadTabs() {
        tabs = CollectionUtils.newArrayList();
        int[] titleResIds = getTabResIds();
        String[] tabTags = getTabTitles();
        for (int index = 0; index < titleResIds.length; index++) {
            tabs.add(new TabData(getTabTitle(titleResIds[index]), tabTags[index]));
        }
        return tabs;
    }

    private String getTabTitle(int resId) {
        // When the fragment has no context, the top activity from ActivityStacker is used to
        // resolve the string.
        Context context = Optional.ofNullable(getContext())
            .orElse(ActivityStacker.getInstance().getTopActivity());

        return Optional.ofNullable(context.getResources())
            .map(resources -> resources.getString(resId))
            .orElse(StringUtils.emptyString());
    }

    @Override
    protected int contentViewResId() {
        return R.layout.fragment_tab_layout;
    }

    @Override
    protected void initView(@NonNull View view) {
        tabRecyclerView = view.findViewById(R.id.rv_tab);
        contentPager = view.findViewById(R.id.page_content);
        updateSwipeDistance();
        curtainView = view.findViewById(R.id.random_cover_curtain);
        // The curtain is shown only for a CoverFragment whose template is in template mode and
        // uses a random or content cover. All other cases hide it.
        if (shouldShowCurtain() && this instanceof CoverFragment) {
            curtainView.setVisibility(View.VISIBLE);
        } else {
            curtainView.setVisibility(View.GONE);
        }
        LinearLayoutManager linearLayoutManager = new HiLinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        tabRecyclerView.setLayoutManager(linearLayoutManager);
        int default20 = DimenUtils.getDimen(getActivity(), R.dimen.dimen_8dp);
        int default24 = DimenUtils.getDimen(getActivity(), R.dimen.dimen_40dp);
        // Tab spacing uses the 40dp value first and the 8dp value second.
        tabRecyclerView.addItemDecoration(new LinearItemDecoration(default24, default20));
    }

    @Override
    public void onPageSelected(int index) {
        // Records the index and passes it to the outer listener if one is set.
        currentIndex = index;
        Optional.ofNullable(outerPageListener)
            .ifPresent(listener -> listener.onPageSelected(index));
    }

    @Override
    public void loadData() {
        // The tab strip is rebuilt on every call and gets a copy of the list. The pager adapter
        // and its pages are created only on the first call.
        tabs = this.loadTabs();
        tabAdapter = new TabAdapter(getContext(), new ArrayList<>(tabs));
        tabRecyclerView.setAdapter(tabAdapter);
        tabAdapter.setDataClickListener(tabClickListener);
        if (pagerAdapter == null) {
            pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager(), createPageFragments());
            contentPager.setAdapter(pagerAdapter);
            contentPager.addOnPageChangeListener(pagerPageListener);
            // Turns off the pager's own state saving, so it does not restore an old page position.
            contentPager.setSaveEnabled(false);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mIsOverLoad = false;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The swipe threshold depends on the screen layout, so it is recomputed on each
        // configuration change.
        updateSwipeDistance();
    }

    private void updateSwipeDistance() {
        ActivityUtils.findActivity(getContext())
            .ifPresent(this::updateMinSwipeDistance);
    }

    /**
     * Selects the tab at the given index. An invalid index keeps and re-highlights the previous
     * tab, but the row at that index is still notified. When hasAnim is false, the pager is left
     * where it is, as happens when the pager itself reported the change.
     */
    protected void selectPage(int index, boolean hasAnim) {
        if (selectedTab != null) {
            selectedTab.setSelected(false);
            tabAdapter.notifyItemChanged(tabs.indexOf(selectedTab));
        }
        if (CollectionUtils.isValidIndex(tabs, index)) {
            this.selectedTab = tabs.get(index);
        }
        if (selectedTab != null) {
            selectedTab.setSelected(true);
        }
        tabAdapter.notifyItemChanged(index);
        scrollToTab(index);
        if (hasAnim) {
            contentPager.setCurrentItem(index, true);
        }
    }

    private boolean shouldShowCurtain() {
        // True only when templateInfo is set, template mode is active, and the cover is either
        // random or content.
        return templateInfo != null && templateInfo.isTemplateModeActive() && (templateInfo.isRandomCover() || templateInfo.isContentCover());
    }

    private void updateMinSwipeDistance(Activity activity) {
        int dragDistance;
        if (Utils.isTablet()) {
            // Example: a tablet in half-screen layout gives 450 / 2 = 225 px, full screen gives
            // 450, and phones always get 330.
            int scale = ScreenUtils.isHalfScreenLayout(activity) ? 2 : 1;
            // 平板全屏450，分屏225
            dragDistance = 450 / scale;
        } else {
            // 手机330
            dragDistance = 330;
        }
        contentPager.setMinDistance(dragDistance);
    }

    private ViewPager.SimpleOnPageChangeListener pagerPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // A swipe has already moved the pager, so only the tab strip is updated, without
            // animation.
            selectPage(position, false);
        }
    };

    private void scrollTabsTo(int index) {
        tabRecyclerView.smoothScrollToPosition(index);
    }

    private void scrollToTab(int index) {
        // On the first call, an extra smooth scroll is also queued 50 ms later. Every call then
        // scrolls immediately through the layout manager, if the strip exists.
        if (!tabScrollPending) {
            ThreadUtils.runDelayed(() -> scrollTabsTo(index), 50L);
            tabScrollPending = true;
        }
        Optional.ofNullable(tabRecyclerView)
            .map(RecyclerView::getLayoutManager)
            .ifPresent(layoutManager -> smoothScrollTab(index, layoutManager));
    }

    private void smoothScrollTab(int index, RecyclerView.LayoutManager layoutManager) {
        // Passes a new empty RecyclerView.State, because this call has no layout state from a
        // layout pass.
        layoutManager.smoothScrollToPosition(tabRecyclerView,
            new RecyclerView.State(), index);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public void onDestroy() {
        // Drops the page references before the base class is destroyed.
        if (!CollectionUtils.isEmpty(pageFragments)) {
            pageFragments.clear();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void setPageChangeListener(OnPageChangeListener listener) {
        this.outerPageListener = listener;
    }

    public void setTemplateInfo(NoteTemplateInfo templateInfo) {
        this.templateInfo = templateInfo;
    }

    public void setCurrentIndex(int position) {
        currentIndex = position;
    }

    public void setCurtainVisibility(int visibility) {
        // Does nothing until initView has found the curtain view.
        Optional.ofNullable(curtainView)
            .ifPresent(view -> setViewVisibility(visibility, view));
    }

    private static void setViewVisibility(int visibility, View view) {
        view.setVisibility(visibility);
    }
}
