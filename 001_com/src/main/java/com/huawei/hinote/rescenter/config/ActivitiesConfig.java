/*
 * Decides whether an activity red dot should show by combining a time window from the unified
 * config with a per-item flag saved in shared preferences. The single instance records the item
 * value id of the config entry it last checked. shouldShowRedDot reads that id right after the
 * check to build the preference key, so the check must run first.
 */
package com.huawei.hinote.rescenter.config;

import android.content.Context;

import com.huawei.hinote.rescenter.RcAppManager;
import com.huawei.hinote.rescenter.config.bean.UnifyConfigs;
import com.huawei.hinote.rescenter.config.interfaces.ConfigTimeComparator;
import com.huawei.hinote.rescenter.storage.SharedPreferencesUtil;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.ObjectUtils;
import com.huawei.hinote.rescenter.utils.TimeUtil;

/**
 * 统一配置-活动配置项
 *
 */
public class ActivitiesConfig implements ConfigTimeComparator {
    private static final ActivitiesConfig instance = new ActivitiesConfig();
    private String itemValueId;

    private ActivitiesConfig() {
    }

    private boolean isInEffectiveTime(String now, UnifyConfigs.ConfigItemValuesBean itemValuesBean) {
        // Recording the id is a side effect of the time check; shouldShowRedDot reads it right
        // after matchesConfigValues returns.
        itemValueId = itemValuesBean.getItemValueId();
        String startTime = itemValuesBean.getEffectiveTime();
        String endTime = itemValuesBean.getExpireTime();
        // Compares the stored times as strings against now, which is formatted yyyyMMddHHmmss;
        // both ends are inclusive, and a missing end means the entry is not in effect.
        return startTime != null
                && endTime != null
                && startTime.compareTo(now) <= 0
                && endTime.compareTo(now) >= 0;
    }

    public static ActivitiesConfig getInstance() {
        return instance;
    }

    /**
     * 是否显示活动红点
     *
     * @return true 显示
     */
    public boolean shouldShowRedDot() {
        String now = TimeUtil.formatTime("yyyyMMddHHmmss");
        boolean isInEffectiveTime = matchesConfigValues(
            "entranceRedDot", itemValuesBean -> isInEffectiveTime(now,
                itemValuesBean));
        Context context = RcAppManager.getContext();
        // The dot shows only while the stored flag for this id is still "0", which is also the
        // default when nothing is stored; if no entry was checked, the id is null and the key ends
        // in "null".
        boolean redDotFlag = ObjectUtils.isEquals("0",
            SharedPreferencesUtil.getStringOrDefault(context,
                "entranceRedShowFlag" + itemValueId, "0"));
        Logger.info("ActivitiesConfig", "is show red dot:{0},{1}", isInEffectiveTime,
            redDotFlag);
        return isInEffectiveTime && redDotFlag;
    }

    public String getItemValueId() {
        return itemValueId;
    }
}
