/*
 * Reports whether a user config already holds a cover entry by scanning its detail map for any
 * non-null item whose config key is userConfigCover; the map keys themselves are ignored.
 */
package com.huawei.hinote.cloud.strategy;

import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.entity.UserConfigEntity;
import com.huawei.hinote.data.model.UserConfigItem;

import java.util.Map;

public class CoverStrategyMatching implements UserConfigStrategy<Boolean> {
    /**
     * A null entity or an empty detail map counts as having no cover config and returns false.
     */
    public Boolean hasCoverConfig(UserConfigEntity userConfig) {
        if (userConfig == null) {
            return false;
        }
        Map<String, UserConfigItem> userConfigItemMap = userConfig.getConfigDetailMap();
        if (CollectionUtils.isMapEmpty(userConfigItemMap)) {
            return false;
        }
        for (String key : userConfigItemMap.keySet()) {
            UserConfigItem item = userConfigItemMap.get(key);
            if (item == null) {
                continue;
            }
            if (StringUtils.isEqual(item.getConfigKey(), "userConfigCover")) {
                return true;
            }
        }
        return false;
    }
}
