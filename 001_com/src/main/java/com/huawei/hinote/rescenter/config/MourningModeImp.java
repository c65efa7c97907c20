/*
 * A single shared object that checks whether a mourning-mode time window from the unified config
 * covers the current time. It also offers helpers that apply that mode to a view through UiUtils.
 */
package com.huawei.hinote.rescenter.config;

import android.view.View;

import com.huawei.hinote.rescenter.config.bean.UnifyConfigs;
import com.huawei.hinote.rescenter.config.interfaces.MourningMode;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.TimeUtil;
import com.huawei.hinote.rescenter.utils.uitools.UiUtils;

/**
 * 哀悼模式配置
 *
 */
public class MourningModeImp implements MourningMode {
    private static final MourningMode instance = new MourningModeImp();

    private MourningModeImp() {
    }

    /**
     * 是否当前时间段
     *
     * @param now         当前时间
     * @param itemValue   时间配置项
     * @return true 在时间范围内
     */
    private static boolean isInEffectiveTime(String now,
        UnifyConfigs.ConfigItemValuesBean itemValue) {
        String startTime = itemValue.getEffectiveTime();
        String endTime = itemValue.getExpireTime();
        // Compares the strings lexically against now; both ends are inclusive, and a missing end
        // makes the entry inactive.
        return startTime != null && endTime != null && startTime.compareTo(now) <= 0 && endTime.compareTo(now) >= 0;
    }

    public static MourningMode getInstance() {
        return instance;
    }

    @Override
    public void clearMourningMode(View view) {
        // Applies the mourning style to the view, and only while the time window is active.
        if(isMourningMode()){
            setMourningMode(view);
        }
    }

    public boolean isMourningMode() {
        // Checks the config item "ntResCtnMourningMode" against the current time and logs the
        // result on every call.
        String now = TimeUtil.formatTime("yyyyMMddHHmmss");
        boolean isMourning = matchesConfigValues(
            "ntResCtnMourningMode", itemValue -> isInEffectiveTime(now, itemValue));
        Logger.info("MourningModeImp", "is mourning mode: {0}", isMourning);
        return isMourning;
    }

    /**
     * 设置哀悼模式
     *
     * @param view 需要设置的视图
     */
    @Override
    public void setMourningMode(View view) {
        UiUtils.setViewMourningMode(view);
    }


}
