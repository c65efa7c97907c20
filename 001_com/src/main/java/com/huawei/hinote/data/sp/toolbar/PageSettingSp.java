package com.huawei.hinote.data.sp.toolbar;

import com.huawei.hinote.data.sp.SpEditor;
import com.huawei.hinote.data.sp.SpQuery;
import com.huawei.hinote.data.sp.SpUtils;

/**
 * Single case to store user preference setting.
 */
public class PageSettingSp {
    /**
     * Volatile so the double-checked lock in getInstance never hands out a half-built object.
     */
    private static volatile PageSettingSp instance;
    private static final SpUtils sp = SpUtils.newInstance();
    private static final Object lock = new Object();

    private PageSettingSp() {

    }

    private SpEditor editor() {
        return sp.openEditor("page_setting_sp");
    }

    /**
     * Single case.
     */
    public static PageSettingSp getInstance() {
        // First check skips the lock once the instance exists; the second check inside the lock
        // stops two threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new PageSettingSp();
                }
            }
        }
        return instance;
    }

    private SpQuery query() {
        return sp.openQuery("page_setting_sp");
    }

    /**
     * To determine whether bright hold is on.
     *
     * @return true|false.
     */
    public boolean isBrightHold() {
        // No field caches here: every getter reads storage, so a value set anywhere shows at once.
        return query().getBooleanOrDefault("bright_hold", false);
    }

    /**
     * To determine whether to double-click zoom.
     *
     * @return true|false.
     */
    public boolean isDoubleClickZoom() {
        return query().getBooleanOrDefault("double_click_zoom", true);
    }

    /**
     * Determine whether or not bright hold is used for the first time.
     *
     * @return true|false.
     */
    public boolean isFirstBrightHold() {
        // Defaults to true so a fresh install counts as first use until clearFirstBrightHold is
        // called.
        return query().getBooleanOrDefault("first_bright_hold", true);
    }

    /**
     * Determine if double-click Zoom is used for the first time.
     *
     * @return true|false.
     */
    public boolean isFirstDoubleClickZoom() {
        return query().getBooleanOrDefault("first_double_click_zoom", true);
    }

    public void setBrightHold(boolean enabled) {
        editor().putBoolean("bright_hold", enabled);
    }

    public void setDoubleClickZoom(boolean enabled) {
        editor().putBoolean("double_click_zoom", enabled);
    }

    /**
     * One-way flag: nothing in this class sets it back to true.
     */
    public void clearFirstBrightHold() {
        editor().putBoolean("first_bright_hold", false);
    }

    public void clearFirstDoubleClickZoom() {
        editor().putBoolean("first_double_click_zoom", false);
    }
}
