package com.huawei.hinote.rescenter.config.interfaces;

import com.huawei.hinote.rescenter.config.OperationConfigImp;
import com.huawei.hinote.rescenter.config.bean.UnifyConfigs;
import com.huawei.hinote.rescenter.utils.collection.Filter;
import com.huawei.hinote.rescenter.utils.collection.ListUtil;

import java.util.List;

/**
 * time comparator
 */
public interface ConfigTimeComparator {
    /**
     * Checks whether any value of a config item matches the filter
     *
     * @param configId config item id
     * @param filter filter for config comparing
     * @return true if the config item exists and one of its values matches the filter
     */
    default boolean matchesConfigValues(String configId, Filter<UnifyConfigs.ConfigItemValuesBean> filter) {
        // A missing item and an item with no value list both give false, so callers cannot tell
        // them apart.
        UnifyConfigs.ConfigItemsBean config = OperationConfigImp.getInstance().getConfigItem(configId);
        if (config == null) {
            return false;
        }
        List<UnifyConfigs.ConfigItemValuesBean> configValues = config.getConfigItemValues();
        // An empty but non-null list reaches anyMatch, which finds no match and so also yields
        // false.
        if (configValues == null) {
            return false;
        }

        // The filter decides what counts as a match, for example whether the current time lies
        // between effectiveTime and expireTime.
        return ListUtil.anyMatch(configValues, filter);
    }
}
