/*
 * Holds the home page's selected category and sort type. The category is persisted to
 * HomePageStateSp, and the sort type to the app user-config table. The constructor loads the sort
 * type synchronously from UserConfigDaoImpl.
 */
package com.huawei.hinote.noteshelf.manager;

import com.huawei.hinote.common.utils.data.NumberUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.dao.userconfig.UserConfigDaoImpl;
import com.huawei.hinote.data.enums.ConfigTypeEnum;
import com.huawei.hinote.data.model.UserConfigItem;
import com.huawei.hinote.data.sp.note.HomePageStateSp;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 类 功能： 主页状态管理器
 *
 */
public class HomePageStateManager {
    /**
     * Empty means nothing was chosen in this instance, so getCurrentCategory reads the persisted
     * value.
     */
    private String currentCategoryUuid = "";
    /**
     * Holds -1 only until the constructor's load replaces it.
     */
    private final AtomicInteger currentSortType = new AtomicInteger(-1);

    public HomePageStateManager() {
        loadSortType();
    }

    private void loadSortType() {
        // A missing config entry gives 0, and an unparseable one also gives 0 through
        // parseIntOrZero.
        currentSortType.set(UserConfigDaoImpl.getInstance()
            .getUserConfig(ConfigTypeEnum.CONFIG_TYPE_APP, "note_current_sort_type")
            .map(HomePageStateManager::parseSortType).orElse(0));
    }

    private static Integer parseSortType(UserConfigItem item) {
        return NumberUtils.parseIntOrZero(item.getConfigInfo());
    }

    /**
     * 获取当前选中的分类Uuid
     *
     * @return 当前选中分类Uuid
     */
    public String getCurrentCategory() {
        // Falls back to the cached preference; when that is absent too, "allNoteCategoryUuid" is
        // returned.
        if (StringUtils.isEmpty(currentCategoryUuid)) {
            return HomePageStateSp.getCachedQuery().getStringOrDefault("NOTE_CURRENT_CATEGORY", "allNoteCategoryUuid");
        }
        return currentCategoryUuid;
    }

    /**
     * 获取排序规则
     *
     * @return 当前的排序规则
     */
    public int getSortType() {
        return currentSortType.get();
    }

    /**
     * 设置当前分类
     *
     * @param uuid 分类Uuid
     */
    public void setCurrentCategory(String uuid) {
        // Writes the preference only when the value changes; setting the same UUID again does
        // nothing.
        if (!StringUtils.isEqual(currentCategoryUuid, uuid)) {
            currentCategoryUuid = uuid;
            HomePageStateSp.getCachedEditor().putString("NOTE_CURRENT_CATEGORY", currentCategoryUuid);
        }
    }

    /**
     * 设置排序规则
     *
     * @param sortType 分类排序方式
     */
    public void setSortType(int sortType) {
        // The in-memory value is updated first, so getSortType reflects it even before the
        // database write below.
        currentSortType.getAndSet(sortType);
        UserConfigItem item = new UserConfigItem();
        item.setConfigKey("note_current_sort_type");
        item.setConfigInfo(String.valueOf(sortType));
        // Persists under the same key that loadSortType reads.
        UserConfigDaoImpl.getInstance().updateUserConfig(ConfigTypeEnum.CONFIG_TYPE_APP, item);
    }
}
