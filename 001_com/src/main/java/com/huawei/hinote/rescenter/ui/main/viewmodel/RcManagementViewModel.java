/*
 * Holds the state of a screen managing downloaded resources, split into three pages keyed "9",
 * "10" and "11". Per key it keeps the entity list read from the database, a selected count and an
 * edit-mode flag. The per-page methods use the key of the current pageIndex, so setPageIndex must
 * track the visible page. Fragment redraws go through the FragmentManager given to
 * setFragmentManager and are skipped without it. Deleting runs on a thread pool and re-queries the
 * database. It then replaces the list on the UI thread, leaves edit mode, refreshes the fragment
 * and separately notifies the feature bridge.
 */
package com.huawei.hinote.rescenter.ui.main.viewmodel;

import android.app.Application;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.RcAppManager;
import com.huawei.hinote.rescenter.download.engine.DownloadManager;
import com.huawei.hinote.rescenter.storage.RcDataBase;
import com.huawei.hinote.rescenter.storage.entity.DownloadSimpleEntity;
import com.huawei.hinote.rescenter.ui.base.viewmodel.AbsBaseAndroidViewModel;
import com.huawei.hinote.rescenter.ui.common.interfaces.ICallback;
import com.huawei.hinote.rescenter.ui.main.fragment.RcManagementFragment;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.thread.ThreadPoolUtils;
import com.huawei.hinote.rescenter.utils.thread.UiHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资源管理页面view model
 *
 */
public class RcManagementViewModel extends AbsBaseAndroidViewModel {
    private static final String TAG = "RcManagementViewModel";

    /**
     * Starts as the plain manager title; updateTitle switches it to a count-based title while
     * editing.
     */
    private final MutableLiveData<String> title = new MutableLiveData<>();

    /**
     * 每个pager页对应的选中数量的映射
     */
    private final Map<String, Integer> selectCountMap = new HashMap<>(3);

    /**
     * Edit-mode flag per page key; a missing entry counts as not editing.
     */
    private final Map<String, Boolean> editStateMap = new HashMap<>(3);

    /**
     * Entity list per page key. Filled from the database in the constructor and replaced for the
     * current page after each delete.
     */
    private final Map<String, List<DownloadSimpleEntity>> downloadEntityList = new HashMap<>(3);
    private final Application application;
    /**
     * One fragment per key, in the same order getPageKey maps indexes 0, 1, 2. getCurrentFragment
     * does not use this list; it looks fragments up through the FragmentManager.
     */
    private final List<Fragment> fragmentList = new ArrayList<>(3);
    /**
     * Defaults to 0, which getPageKey maps to "9".
     */
    private int pageIndex;
    private FragmentManager fragmentManager;

    public RcManagementViewModel(Application application) {
        super(application);
        this.application = application;
        title.setValue(application.getString(R.string.rc_resource_manager));
        // 数据库获取数据
        downloadEntityList.put("9", RcDataBase.getInstance().downloadTaskDao()
            .queryByUserAndType(RcAppManager.getUserIdSha256(), "9"));
        downloadEntityList.put("10", RcDataBase.getInstance().downloadTaskDao()
            .queryByUserAndType(RcAppManager.getUserIdSha256(), "10"));
        downloadEntityList.put("11", RcDataBase.getInstance().downloadTaskDao()
            .queryByUserAndType(RcAppManager.getUserIdSha256(), "11"));
        // Order must match getPageKey: position 0 is "9", 1 is "10", 2 is "11".
        fragmentList.add(RcManagementFragment.newInstance("9"));
        fragmentList.add(RcManagementFragment.newInstance("10"));
        fragmentList.add(RcManagementFragment.newInstance("11"));
    }

    /**
     * Makes every non-null item on the current page show its checkbox and sets its selection. The
     * stored count becomes the full list size when selecting, or 0 when clearing.
     */
    private void setCurrentPageSelectAll(boolean isSelect) {
        List<DownloadSimpleEntity> entityList = downloadEntityList.get(getPageKey(pageIndex));
        if (entityList == null) {
            Logger.warn(TAG, "list is null");
            return;
        }
        for (DownloadSimpleEntity item : entityList) {
            if (item == null) {
                continue;
            }
            item.setShowSelect(true);
            item.setSelect(isSelect);
        }
        setCurrentPageSelectCount(isSelect ? entityList.size() : 0);
    }

    /**
     * Shows or hides checkboxes on the current page. Hiding also clears each item's selection and
     * resets the count to 0, while showing keeps existing selections.
     */
    private void setCurrentPageShowSelect(boolean isShowSelect) {
        List<DownloadSimpleEntity> entityList = downloadEntityList.get(getPageKey(pageIndex));
        if (entityList == null) {
            Logger.warn(TAG, "list is null");
            return;
        }
        for (DownloadSimpleEntity item : entityList) {
            if (item == null) {
                continue;
            }
            item.setShowSelect(isShowSelect);
            if (!isShowSelect) {
                item.setSelect(false);
            }
        }
        if (!isShowSelect) {
            // 只有在退出编辑的时候，重置选择数量和选中状态
            setCurrentPageSelectCount(0);
        }
    }

    /**
     * The result depends on the order of the FragmentManager's own fragment list, indexed by
     * pageIndex. Returns null when there is no manager, when pageIndex is past that list's end, or
     * when the fragment found is of another type.
     */
    private RcManagementFragment getCurrentFragment() {
        if (fragmentManager == null) {
            Logger.warn(TAG, "mFragmentManager is null");
            return null;
        }
        List<Fragment> fragmentList = fragmentManager.getFragments();
        if (fragmentList.size() <= pageIndex) {
            Logger.warn(TAG, "fragmentList is error");
            return null;
        }
        Fragment fragment = fragmentList.get(pageIndex);
        if (fragment instanceof RcManagementFragment) {
            return (RcManagementFragment) fragment;
        }
        return null;
    }

    /**
     * 获取Map对应的key
     */
    private String getPageKey(int pageIndex) {
        if (pageIndex == 1) {
            return "10";
        } else if (pageIndex == 2) {
            return "11";
        } else {
            return "9";
        }
    }

    private static void notifyFeatureBridge(List<DownloadSimpleEntity> downloadSimpleEntityList) {
        RcAppManager.getFeatureBridge().onResourcesDeleted(downloadSimpleEntityList);
    }

    /**
     * 删除选中资源
     *
     * @param callback 回调
     */
    private void deleteEntities(List<DownloadSimpleEntity> entityList, ICallback<Boolean> callback) {
        // Runs on a pool thread. It asks DownloadManager to delete each selected non-null item and
        // collects those items, then reloads the page through updateData. The collected items are
        // handed to the feature bridge in a separate UI-thread post.
        List<DownloadSimpleEntity> deleteEntities = new ArrayList<>();
        for (DownloadSimpleEntity downloadSimple : entityList) {
            if (downloadSimple == null) {
                Logger.warn(TAG, "downloadSimple data is null");
                continue;
            }
            if (downloadSimple.isSelect()) {
                DownloadManager.getInstance().deleteDownloadResource(downloadSimple);
                deleteEntities.add(downloadSimple);
            }
        }
        // updateData reads pageIndex again, so the page reloaded is the one current at this
        // moment, not necessarily the one whose list was passed in.
        updateData(callback);
        Logger.info(TAG, "delete data end,{0}", entityList.size());
        UiHandler.post(() -> notifyFeatureBridge(deleteEntities));
    }

    /**
     * Posted to the UI thread by updateData. It stores the fresh list under the current key, then
     * leaves edit mode, which clears checkboxes and sets the count to 0. It then pushes the list
     * to the fragment and reports true to the callback if one was given.
     */
    private void onDataUpdated(List<DownloadSimpleEntity> entityList, ICallback<Boolean> callback) {
        downloadEntityList.put(getPageKey(pageIndex), entityList);
        setEditPage(false);
        notifyFragmentData();
        if (callback != null) {
            callback.onResult(true);
        }
    }

    /**
     * 更新数据
     *
     * @param callback 回调
     */
    private void updateData(ICallback<Boolean> callback) {
        // The database query runs on the calling pool thread; only applying the result is posted
        // to the UI thread.
        List<DownloadSimpleEntity> entityList = RcDataBase.getInstance().downloadTaskDao()
            .queryByUserAndType(RcAppManager.getUserIdSha256(), getPageKey(pageIndex));
        UiHandler.post(() -> onDataUpdated(entityList, callback));
    }

    private void refreshFragment() {
        RcManagementFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.refreshItems();
        }
    }

    /**
     * 仅仅在数据更新后通知fragment的使用
     */
    private void notifyFragmentData() {
        RcManagementFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.showEntities(downloadEntityList.get(getPageKey(pageIndex)));
        }
    }

    /**
     * 删除对应的选中的项
     *
     * @param callback 回调
     */
    public void deleteCurrentPageSelect(ICallback<Boolean> callback) {
        List<DownloadSimpleEntity> entityList = downloadEntityList.get(getPageKey(pageIndex));
        // With a missing or empty page it returns without calling the callback, so callers get no
        // result in that case.
        if (entityList == null || entityList.isEmpty()) {
            Logger.warn(TAG, "deleteCurrentPageSelect data is null");
            return;
        }
        ThreadPoolUtils.execute(() -> deleteEntities(entityList, callback));
    }

    public Map<String, List<DownloadSimpleEntity>> getDownloadEntityList() {
        return downloadEntityList;
    }

    public List<Fragment> getFragmentList() {
        return fragmentList;
    }

    public Map<String, Integer> getSelectCountMap() {
        return selectCountMap;
    }

    public MutableLiveData<String> getTitle() {
        return title;
    }

    /**
     * Deselects all items on the current page while keeping checkboxes visible and edit mode on,
     * then redraws the fragment.
     */
    public void clearSelection() {
        // 不需要更新是否进入编辑状态,只需将当前状态的数据更新为0
        setCurrentPageSelectAll(false);
        refreshFragment();
    }

    public int getCurrentPageSelectCount() {
        // A page never touched has no entry and counts as 0.
        Integer selectCount = selectCountMap.get(getPageKey(pageIndex));
        return selectCount == null ? 0 : selectCount;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public boolean hasSelectedItems() {
        // The count only matters while the current page is in edit mode.
        return isEditPage() && getCurrentPageSelectCount() > 0;
    }

    public boolean hasDownloadEntities() {
        List<DownloadSimpleEntity> downloadEntities = downloadEntityList.get(getPageKey(pageIndex));
        return downloadEntities != null && !downloadEntities.isEmpty();
    }

    public boolean isEditPage() {
        // A missing or null entry counts as false; null can be stored because setEditPage takes a
        // boxed Boolean.
        return Boolean.TRUE.equals(editStateMap.get(getPageKey(pageIndex)));
    }

    public boolean isAllSelected() {
        List<DownloadSimpleEntity> downloadEntities = downloadEntityList.get(getPageKey(pageIndex));
        // True once the page has entities and the count has reached their number, for example 4
        // entities with a count of 4 or more. An empty page is never all selected.
        return downloadEntities != null && !downloadEntities.isEmpty() && downloadEntities.size() <= getCurrentPageSelectCount();
    }

    public void setCurrentPageSelectCount(int selectCount) {
        selectCountMap.put(getPageKey(pageIndex), selectCount);
    }

    /**
     * The flag is stored first, then checkboxes are shown or cleared (null counts as false), and
     * finally the fragment redraws with the new state.
     */
    public void setEditPage(Boolean bool) {
        editStateMap.put(getPageKey(pageIndex), bool);
        setCurrentPageShowSelect(Boolean.TRUE.equals(bool));
        refreshFragment();
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setItemSelectChange(int num) {
        // Applies a signed change to the current page's count, starting from 0 on an untouched
        // page: a count of 2 with +1 gives 3, and with -1 gives 1.
        selectCountMap.put(getPageKey(pageIndex), getCurrentPageSelectCount() + num);
    }

    public void setPageIndex(int pageIndex) {
        // Only stores the index; the fragment and title are not refreshed here.
        this.pageIndex = pageIndex;
    }

    public void selectAllCurrentPage() {
        // 全选当前页
        setCurrentPageSelectAll(true);
        refreshFragment();// 更新选择状态
    }

    public void updateTitle() {
        // In edit mode the plural resource is picked and filled with the current count, so 1 and 3
        // can use different plural forms. Outside edit mode the plain title is used. Count and
        // edit changes do not call this themselves.
        title.setValue(isEditPage()
            ? application.getResources().getQuantityString(R.plurals.rc_resource_manager_select,
            getCurrentPageSelectCount(), getCurrentPageSelectCount())
            : application.getString(R.string.rc_resource_manager));
    }
}
