/*
 * Hosts the shading tabs and keeps one current shading, made of shadingId with paper index and
 * style, in step across all pages. setShadingParams resolves that id to a tab and a position and
 * sends it to every page. The first loadData selects the tab and sends it too. A choice reported
 * through onPageTransferData is rebroadcast to all pages and passed to the outer listener. The
 * downloaded tab exists only where the resource center is supported, and its delete callback feeds
 * onDataSelected.
 */
package com.huawei.hinote.noteshelf.fragment;

import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.viewmodel.BaseViewModel;
import com.huawei.hinote.cover.data.TabData;
import com.huawei.hinote.data.entity.ShadingInfo;
import com.huawei.hinote.data.sp.note.NewNoteSp;
import com.huawei.hinote.login.RegionManager;
import com.huawei.hinote.noteshelf.entity.ShadingPageData;
import com.huawei.hinote.noteshelf.viewmodel.impl.ShadingViewModel;
import com.huawei.hinote.shading.NoteShadingManager;
import com.huawei.hinote.shading.ShadingEnum;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

public class ShadingFragment extends TabFragment {
    /**
     * Current shading state; these defaults apply until setShadingParams or a page transfer
     * replaces them.
     */
    private String shadingId = "base1";
    private int paperIndex = 1;
    private int paperStyle;
    /**
     * Set by the first loadData so the initial tab selection and dispatch run only once.
     */
    private boolean dataLoaded = false;

    /**
     * refreshShading
     */
    private void refreshShading() {
        // Shows the tab at currentIndex and sends the current shading to every page, with
        // selectedPosition as the entry type.
        selectPage(currentIndex, true);
        dispatchData(selectedPosition, null);
    }

    /**
     * Derives the tab index and the position in that tab's list from shadingId. With no stored
     * info the position is 0. When loadShadings returns null, the saved "background_position"
     * value is used. An id absent from its list gives -1.
     */
    private void updateShadingInfo() {
        currentIndex = ShadingEnum.indexOf(shadingId);
        final ShadingInfo info = NoteShadingManager.getInstance().queryInfo(shadingId);
        final String pdf = info != null ? info.getPdf() : null;
        selectedPosition = info == null ? 0 : Optional.ofNullable(NoteShadingManager.getInstance()
                .loadShadings(ShadingEnum.typeOf(shadingId))).map(list -> findPosition(info, list))
                .orElse(NewNoteSp.newNoteQuery().getIntOrDefault("background_position", 0));
        // A pdf shading that is not in its list and whose file no longer exists falls back to tab
        // 1, position 0.
        if (pdf != null && selectedPosition == -1) {
            if (!FileUtils.isFileExists(pdf)) {
                currentIndex = 1;
                selectedPosition = 0;
            }
        }
    }

    /**
     * Null and non-ShadingInfo data are ignored; a ShadingInfo becomes the current shading and its
     * tab is shown.
     */
    private void onDataSelected(Object data) {
        if (data == null) {
            return;
        }
        if (data instanceof ShadingInfo) {
            selectShading((ShadingInfo) data);
        }
    }

    private static Integer findPosition(ShadingInfo info, List list) {
        return list.indexOf(info);
    }

    private static void notifyPageListener(int currentItem, ShadingPageData pageData,
        OnPageChangeListener listener) {
        listener.onPageTransferData(currentItem, pageData);
    }

    /**
     * Switches to the tab whose title equals the shading's type. With several matches the last one
     * wins, and with none tab 0 is used. No data is dispatched here.
     */
    private void selectShading(ShadingInfo data) {
        shadingId = data.getId();
        String[] tabTitles = getTabTitles();
        AtomicInteger tabIndex = new AtomicInteger(0);
        for (int index = 0; index < getTabTitles().length; index++) {
            if (StringUtils.isEqual(tabTitles[index],
                ShadingEnum.typeOf(data.getId()))) {
                tabIndex.set(index);
            }
        }
        currentIndex = tabIndex.get();
        selectPage(currentIndex, true);
    }

    /**
     * With no data it builds one from the current shadingId, paperStyle and paperIndex, so every
     * page always receives a ShadingPageData.
     */
    private void dispatchData(int entryType, ShadingPageData data) {
        ShadingPageData pageData = data;
        if (pageData == null) {
            ShadingInfo info = new ShadingInfo();
            info.setId(shadingId);
            pageData = new ShadingPageData(info, paperStyle, paperIndex);
        }
        for (final Object fragment : pageFragments) {
            if (!(fragment instanceof PageItemFragment)) {
                continue;
            }
            ((PageItemFragment) fragment).onPageTransferData(entryType, pageData);
        }
    }

    /**
     * The downloaded tab gets the template info and the delete callback; every other type becomes
     * a shading page that only knows its collection name.
     */
    @Override
    PageItemFragment createPageFragment(TabData data) {
        final String type = data.getValue();
        if (type.equals(ShadingEnum.DOWNLOADED.getType())) {
            DownloadedPaperItemFragment fragment = new DownloadedPaperItemFragment();
            fragment.setCollectionName(type);
            fragment.setTemplateInfo(templateInfo);
            fragment.setDeleteCallback(this::onDataSelected);
            return fragment;
        }
        final PageItemFragment<ShadingViewModel> fragment = new ShadingItemFragment();
        fragment.setCollectionName(type);
        return fragment;
    }

    /**
     * Titles and resource ids are parallel arrays in the same order, with the downloaded tab first
     * only when the resource center is supported, so a tab index means the same in both.
     */
    @Override
    String[] getTabTitles() {
        if (RegionManager.getInstance().isResourceCenterSupported()) {
            return new String[] {ShadingEnum.DOWNLOADED.getType(), ShadingEnum.BASE.getType(),
                ShadingEnum.HANDWRITE.getType(), ShadingEnum.PLAN.getType(),
                ShadingEnum.LEARNING.getType()};
        }
        return new String[] {ShadingEnum.BASE.getType(), ShadingEnum.HANDWRITE.getType(),
            ShadingEnum.PLAN.getType(), ShadingEnum.LEARNING.getType()};
    }

    @Override
    int[] getTabResIds() {
        if (RegionManager.getInstance().isResourceCenterSupported()) {
            return new int[] {R.string.hinote_downloaded_cover, R.string.hinote_base,
                R.string.hinote_handwrite, R.string.hinote_plan, R.string.hinote_learning};
        }
        return new int[] {R.string.hinote_base, R.string.hinote_handwrite, R.string.hinote_plan,
            R.string.hinote_learning};
    }

    @Override
    protected Class<ShadingViewModel> bindViewModel() {
        return ShadingViewModel.class;
    }

    @Override
    protected void observeLiveData(@NonNull BaseViewModel viewModel) {
    }

    /**
     * onPaperTypeChanged
     */
    public void refreshDownloaded() {
        // Only the first downloaded page is notified.
        for (Object fragment : pageFragments) {
            if (fragment instanceof DownloadedPaperItemFragment) {
                ((DownloadedPaperItemFragment) fragment).onPaperTypeChanged();
                break;
            }
        }
    }

    /**
     * setShadingParams
     *
     * @param shadingId shadingId
     * @param paperIndex paperIndex
     * @param paperStyle paperStyle
     */
    public void setShadingParams(String shadingId, int paperIndex, int paperStyle) {
        // Recomputes tab and position and pushes the shading to all pages, but does not switch the
        // visible tab.
        this.shadingId = shadingId;
        this.paperIndex = paperIndex;
        this.paperStyle = paperStyle;
        updateShadingInfo();
        dispatchData(selectedPosition, null);
    }

    /**
     * The entry type is stored as the selected position even for other data. ShadingPageData also
     * becomes the current id and is sent to every page, including the sender, then to the outer
     * listener if one is set.
     */
    @Override
    public <T> void onPageTransferData(int entryType, T data) {
        selectedPosition = entryType;
        if (data instanceof ShadingPageData) {
            final ShadingPageData pageData = (ShadingPageData) data;
            shadingId = pageData.getId();
            dispatchData(entryType, pageData);
            Optional.ofNullable(outerPageListener)
                .ifPresent(listener -> notifyPageListener(entryType, pageData, listener));
        }
    }

    @Override
    protected void initView(@NonNull View fragmentView) {
        super.initView(fragmentView);
    }

    @Override
    public void loadData() {
        super.loadData();
        if (!dataLoaded) {
            refreshShading();
            dataLoaded = true;
        }
    }

    /**
     * This listener, not pageChangeListener, is the one onPageTransferData forwards to.
     */
    @Override
    public void setPageChangeListener(OnPageChangeListener listener) {
        outerPageListener = listener;
    }
}
