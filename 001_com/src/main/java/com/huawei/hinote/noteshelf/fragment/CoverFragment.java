/*
 * Hosts the cover picker tabs and keeps the selected cover in sync across their pages.
 * getTabTitles and getTabResIds build parallel arrays whose content depends on whether recently
 * used covers exist and whether the resource center is supported, and createPageFragment picks a
 * page kind for each title. On the first loadData, restoreSelectedCover maps currentCoverId to a
 * tab and pushes the selection to every page; deletions from the downloaded page go through
 * applyCoverInfo instead. Activity results are forwarded to each page and, through CustomProcessor
 * and AddModeProcess, turned into a custom cover whose id becomes currentCoverId.
 */
package com.huawei.hinote.noteshelf.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.viewmodel.BaseViewModel;
import com.huawei.hinote.cover.CoverEnum;
import com.huawei.hinote.cover.NoteCoverManager;
import com.huawei.hinote.cover.data.TabData;
import com.huawei.hinote.data.entity.CoverInfo;
import com.huawei.hinote.login.RegionManager;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/**
 * 封面弹框
 */
public class CoverFragment extends TabFragment {
    private static final String TAG = "CoverFragment";

    //加载完成标识，只初始化一次
    private boolean dataLoaded = false;

    /**
     * Looked up in NoteCoverManager by restoreSelectedCover; when the id is unknown there, the
     * lookup is retried with StringUtils.emptyString().
     */
    private String currentCoverId = "fresh_1";

    /**
     * Item position sent to pages with the cover; set only through setCoverSelection.
     */
    private int selectedCoverPosition;

    private CustomProcessor customProcessor;


    public CoverFragment() {
        // -1 means no tab was requested from outside, so restoreSelectedCover uses the tab of the
        // current cover.
        currentIndex = -1;
    }

    private void restoreSelectedCover() {
        // 设置用户选择过的封面为默认选中封面
        CoverInfo coverInfo = NoteCoverManager.getInstance().getCoverInfo(currentCoverId);
        if (coverInfo == null) {
            coverInfo = NoteCoverManager.getInstance().getCoverInfo(StringUtils.emptyString());
        }
        String[] titles = getTabTitles();

        AtomicInteger defaultPage = new AtomicInteger(0);

        // The last matching index wins: a direct title match and a grouped-cover match both write
        // defaultPage, so a cover whose type equals title 3 and also falls in a group titled at 5
        // selects tab 5.
        for (int i = 0; i < getTabTitles().length; i++) {
            if (StringUtils.isEqual(titles[i], coverInfo.getCoverType())) {
                defaultPage.set(i);
            }
            CoverInfo finalCoverInfo = coverInfo;
            int finalI = i;
            Optional.ofNullable(CoverEnum.groupedCovers.get(titles[i]))
                .ifPresent(list -> markTabIfMatches(finalCoverInfo, defaultPage, finalI, list));
        }
        // 判断是否有外面传入的默认参数
        this.currentIndex = currentIndex == -1 ? defaultPage.get() : currentIndex;
        // 如果是已下载资源，但路径不存在，默认选中第三个页签
        if (CoverEnum.DOWNLOADED.getType().equals(coverInfo.getCoverType())
            && !FileUtils.isFileExists(coverInfo.getPath())) {
            // Overrides both an outer index and the matched tab whenever the downloaded cover's
            // file is missing.
            this.currentIndex = 2;
        }

        // 加载完成后设置当前位置并刷新View
        selectPage(currentIndex, true);
        // Every page of the three known kinds receives the restored cover together with
        // selectedCoverPosition.
        notifyCoverItems(selectedCoverPosition, coverInfo);
    }

    /**
     * Called by downloaded-cover pages after a delete; anything that is not a CoverInfo is only
     * logged.
     */
    private void onCoverDeleted(Object newCover) {
        if (newCover == null || !(newCover instanceof CoverInfo)) {
            Logger.logWarnWithTag(TAG, "setDeleteCoverCallback->coverInfo is null");
        } else {
            applyCoverInfo((CoverInfo) newCover);
        }
    }

    /**
     * Collects the types of the covers grouped under one tab and marks that tab when the cover's
     * type is among them.
     */
    private static void markTabIfMatches(CoverInfo coverInfo, AtomicInteger defaultPage, int finalI, List<CoverEnum> covers) {
        Set<String> types = covers.stream()
            .map(CoverEnum::getType)
            .collect(Collectors.toSet());
        if (types.contains(coverInfo.getCoverType())) {
            defaultPage.set(finalI);
        }
    }

    private static void notifyPageChanged(int position, CoverInfo coverInfo, OnPageChangeListener listener) {
        listener.onPageTransferData(position, coverInfo);
    }

    private void setCurrentCoverId(CoverInfo info) {
        currentCoverId = info.getId();
    }

    private void handleCoverActivityResult(Activity activity, int requestCode, int resultCode, Intent data,
        AddModeProcess process) {
        // The process sees the result first, so codes 0, 1 and 2 open the custom cover page; only
        // a successful result for 48 with data then builds the cover.
        process.setTemplateInfo(templateInfo);
        process.handleActivityResult(activity, requestCode, resultCode, data);
        // 图片选择结果回调
        if (null == activity || requestCode != 48 || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // 生成用户自定义封面内容
        customProcessor.createCoverFromIntent(data).ifPresent(this::setCurrentCoverId);
    }

    /**
     * Same test as markTabIfMatches, applied to the cover reported after a deletion.
     */
    private static void markMergeTabIfMatches(CoverInfo coverInfo, AtomicInteger defaultPage, int finalI,
        List<CoverEnum> covers) {
        Set<String> covertTypes = covers.stream()
            .map(CoverEnum::getType)
            .collect(Collectors.toSet());
        if (covertTypes.contains(coverInfo.getCoverType())) {
            defaultPage.set(finalI);
        }
    }

    private void notifyMergeItems(int selectedPosition, CoverInfo coverInfo) {
        // Only merged pages are refreshed here, whereas notifyCoverItems reaches all three page
        // kinds.
        for (final Object fragment : pageFragments) {
            if (fragment instanceof MergeCoverItemFragment) {
                ((MergeCoverItemFragment) fragment).refreshCover(selectedPosition, coverInfo);
            }
        }
    }

    /**
     * Unlike restoreSelectedCover, any outer currentIndex is discarded and the tab comes only from
     * the new cover's type, with no downloaded-file check.
     */
    private void applyCoverInfo(CoverInfo newCover) {
        currentCoverId = newCover.getId();

        String[] titles = getTabTitles();

        AtomicInteger defaultPage = new AtomicInteger(0);

        // Same last-match-wins rule as in restoreSelectedCover.
        for (int i = 0; i < getTabTitles().length; i++) {
            if (StringUtils.isEqual(titles[i], newCover.getCoverType())) {
                defaultPage.set(i);
            }
            int finalI = i;
            Optional.ofNullable(CoverEnum.groupedCovers.get(titles[i]))
                .ifPresent(covers -> markMergeTabIfMatches(newCover, defaultPage, finalI, covers));
        }
        currentIndex = defaultPage.get();

        // 加载完成后设置当前位置并刷新View
        boolean smoothScroll = true;
        selectPage(currentIndex, smoothScroll);
        notifyMergeItems(selectedCoverPosition, newCover);
    }

    private void notifyCoverItems(int selectedPosition, CoverInfo coverInfo) {
        // Sends the same position and cover to each page of the three known kinds; other page
        // objects are skipped.
        for (final Object fragment : pageFragments) {
            if (fragment instanceof CoverItemFragment) {
                ((CoverItemFragment) fragment).onPageTransferData(selectedPosition, coverInfo);
            }
            if (fragment instanceof DownloadedCoverItemFragment) {
                ((DownloadedCoverItemFragment) fragment).onPageTransferData(selectedPosition, coverInfo);
            }
            if (fragment instanceof MergeCoverItemFragment) {
                ((MergeCoverItemFragment) fragment).onPageTransferData(selectedPosition, coverInfo);
            }
        }
    }

    /**
     * 初始化viewpager的pageFragment
     */
    @Override
    PageItemFragment createPageFragment(TabData tabData) {
        // Grouped titles get a merged page; otherwise a title containing the downloaded type gets
        // a downloaded page, and every other title a plain cover page.
        String type = tabData.getValue();
        PageItemFragment pageItemFragment;
        if (CoverEnum.groupedCovers.containsKey(type)) {
            pageItemFragment = new MergeCoverItemFragment();
        } else if (type.contains(CoverEnum.DOWNLOADED.getType())) {
            pageItemFragment = new DownloadedCoverItemFragment();
        } else {
            pageItemFragment = new CoverItemFragment();
        }
        // 这里放个回调给封面删除用的
        if (pageItemFragment instanceof DownloadedCoverItemFragment) {
            ((DownloadedCoverItemFragment) pageItemFragment).setDeleteItemCallback((newCover) -> onCoverDeleted(newCover));
        }
        pageItemFragment.setCollectionName(type);
        // Each page shares this fragment's templateInfo, the same object passed to AddModeProcess
        // on activity results.
        pageItemFragment.setTemplateInfo(templateInfo);
        return pageItemFragment;
    }

    @Override
    String[] getTabTitles() {
        // Must stay aligned index for index with getTabResIds, which tests the same two
        // conditions; with recents and resource center there are 8 tabs with DOWNLOADED at 2, with
        // neither there are 6.
        if (CollectionUtils.isEmpty(
            NoteCoverManager.getInstance().getCoverList(CoverEnum.RECENTLY_USED.getType()))) {
            return RegionManager.getInstance().isResourceCenterSupported() ? new String[]{
                CoverEnum.USER.getType(),
                CoverEnum.DOWNLOADED.getType(),
                CoverEnum.SIMPLE.getType(),
                CoverEnum.GEOMETRY.getType(),
                CoverEnum.CLASSICS.getType(),
                CoverEnum.ILLUSTRATIONS.getType(),
                CoverEnum.LANDSCAPES.getType(),

            } : new String[]{
                CoverEnum.USER.getType(),
                CoverEnum.SIMPLE.getType(),
                CoverEnum.GEOMETRY.getType(),
                CoverEnum.CLASSICS.getType(),
                CoverEnum.ILLUSTRATIONS.getType(),
                CoverEnum.LANDSCAPES.getType(),
            };
        }
        return RegionManager.getInstance().isResourceCenterSupported() ? new String[]{
            CoverEnum.RECENTLY_USED.getType(),
            CoverEnum.USER.getType(),
            CoverEnum.DOWNLOADED.getType(),
            CoverEnum.SIMPLE.getType(),
            CoverEnum.GEOMETRY.getType(),
            CoverEnum.CLASSICS.getType(),
            CoverEnum.ILLUSTRATIONS.getType(),
            CoverEnum.LANDSCAPES.getType(),

        } : new String[]{
            CoverEnum.RECENTLY_USED.getType(),
            CoverEnum.USER.getType(),
            CoverEnum.SIMPLE.getType(),
            CoverEnum.GEOMETRY.getType(),
            CoverEnum.CLASSICS.getType(),
            CoverEnum.ILLUSTRATIONS.getType(),
            CoverEnum.LANDSCAPES.getType(),
        };
    }

    @Override
    int[] getTabResIds() {
        // Same order as getTabTitles: hinote_custom pairs with USER and hinote_downloaded_cover
        // with DOWNLOADED.
        if (CollectionUtils.isEmpty(
            NoteCoverManager.getInstance().getCoverList(CoverEnum.RECENTLY_USED.getType()))) {
            return RegionManager.getInstance().isResourceCenterSupported() ? new int[]{
                R.string.hinote_custom, R.string.hinote_downloaded_cover, R.string.hinote_simple,
                R.string.hinote_geometry, R.string.hinote_classics, R.string.hinote_illustrations,
                R.string.hinote_landscapes,} : new int[]{
                R.string.hinote_custom, R.string.hinote_simple, R.string.hinote_geometry,
                R.string.hinote_classics, R.string.hinote_illustrations, R.string.hinote_landscapes,};
        }
        return RegionManager.getInstance().isResourceCenterSupported() ? new int[]{
            R.string.hinote_recently_used, R.string.hinote_custom, R.string.hinote_downloaded_cover,
            R.string.hinote_simple, R.string.hinote_geometry, R.string.hinote_classics,
            R.string.hinote_illustrations, R.string.hinote_landscapes,} : new int[]{
            R.string.hinote_recently_used, R.string.hinote_custom, R.string.hinote_simple,
            R.string.hinote_geometry, R.string.hinote_classics, R.string.hinote_illustrations,
            R.string.hinote_landscapes,};
    }

    @Override
    protected Class<BaseViewModel> bindViewModel() {
        return BaseViewModel.class;
    }

    @Override
    protected void observeLiveData(@NonNull BaseViewModel model) {

    }

    @Override
    public void onPageTransferData(int position, Object data) {
        // Other data types are ignored; a cover goes to all pages first and then to the outer
        // listener if one is set.
        if (data instanceof CoverInfo) {
            CoverInfo coverInfo = (CoverInfo) data;
            notifyCoverItems(position, coverInfo);

            Optional.ofNullable(outerPageListener)
                .ifPresent(listener -> notifyPageChanged(position,
                    coverInfo, listener));
        }
    }

    @Override
    protected void initView(@NonNull View rootView) {
        super.initView(rootView);
    }

    public void onCoverActivityResult(final Activity activity, final int requestCode, final int resultCode,
        @Nullable final Intent data) {
        if (activity == null) {
            return;
        }
        // A fresh CustomProcessor per result; handleCoverActivityResult later builds the cover
        // with this same instance.
        customProcessor = new CustomProcessor();
        String[] titles = getTabTitles();
        // A successful result with no tab recorded falls back to tab 0, whose title then decides
        // which AddModeProcess handles it.
        if (currentIndex == -1 && requestCode >= 0 && resultCode == Activity.RESULT_OK) {
            currentIndex = 0;
        }
        // An out-of-range index drops the result instead of failing on the titles lookup.
        if (currentIndex >= titles.length || currentIndex < 0) {
            return;
        }
        String currentTitle = titles[currentIndex];
        // Titles without an AddModeProcess leave the result unhandled.
        customProcessor.getAddModeProcess(currentTitle)
            .ifPresent(process -> handleCoverActivityResult(activity, requestCode, resultCode, data, process));
    }

    @Override
    public void loadData() {
        super.loadData();
        // onLoadComplete and the restore run once per fragment instance, after super.loadData on
        // the first call.
        if (!dataLoaded) {
            NoteCoverManager.getInstance().onLoadComplete();
            restoreSelectedCover();
            dataLoaded = true;
        }
    }

    public void setCoverSelection(String coverId, int position) {
        // Must be called before the first loadData for the restore to use this cover;
        // selectedCoverPosition is also reused by later merged-page refreshes.
        currentCoverId = coverId;
        selectedCoverPosition = position;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each page fragment also receives the result, after the base class has handled it.
        for (final Object fragment : pageFragments) {
            if (fragment instanceof Fragment) {
                ((Fragment) fragment).onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
