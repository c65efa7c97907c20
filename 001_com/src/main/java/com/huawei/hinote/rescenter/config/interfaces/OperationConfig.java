package com.huawei.hinote.rescenter.config.interfaces;

import androidx.annotation.Nullable;

import com.huawei.hinote.rescenter.config.bean.UnifyConfigs;

/**
 * operation config
 */
public interface OperationConfig {

    /**
     * load config
     */
    void load();

    /**
     * get config item by the id
     *
     * @param configItemId config item id
     * @return config item
     */
    @Nullable
    UnifyConfigs.ConfigItemsBean getConfigItem(String configItemId);

    /**
     * May return null, so callers must handle the case where no configs are loaded.
     */
    @Nullable
    UnifyConfigs.UniConfigsBean getAllConfigs();
}
