/*
 * Keeps two persisted first-launch flags, one for the app and one for the platform, as strings
 * under separate keys in one SharedPrefUtil file read and written through DefaultCrypto. A missing
 * key reads back as the default marker, so each check method returns true until the matching set
 * method stores the launched marker. The caller must call the set method after handling a first
 * launch, or every later launch will also look like the first.
 */
package com.huawei.agconnect.appmessaging;

import com.huawei.agconnect.datastore.annotation.DefaultCrypto;
import com.huawei.agconnect.datastore.core.SharedPrefUtil;

/**
 * 第一次启动的Help
 */
public class LauncherHelper {
    private static final LauncherHelper INSTANCE = new LauncherHelper();

    private static final String DEFAULT_VALUE = "default";

    private static final String LAUNCHED_VALUE = "yes";

    private static final String APP_FIRST_LAUNCH_KEY = "isAppLaunched";

    private static final String FIRST_LAUNCH_KEY = "isLaunched";

    private static final String FILE_NAME = "com.huawei.agconnect.appmessaging";


    public static LauncherHelper getInstance() {
        return INSTANCE;
    }

    private LauncherHelper() {
    }

    /**
     * 判断当前APP是否第一次启动
     *
     * @return true:是
     */
    public boolean isAppFirstLaunch() {
        // The fallback is DEFAULT_VALUE, so an absent key yields the default marker and the launch
        // counts as the first.
        String isAppLaunched = (String) SharedPrefUtil.getInstance().get(
                FILE_NAME, APP_FIRST_LAUNCH_KEY, String.class,
                DEFAULT_VALUE, DefaultCrypto.class);
        // Any stored value other than the default marker, not only "yes", counts as already
        // launched.
        return isAppLaunched.equals(DEFAULT_VALUE);
    }

    /**
     * 判断当前平台是否第一次启动
     *
     * @return true:是
     */
    public boolean isFirstLaunch() {
        String isAppLaunched = (String) SharedPrefUtil.getInstance().get(
                FILE_NAME, FIRST_LAUNCH_KEY, String.class,
                DEFAULT_VALUE, DefaultCrypto.class);
        return isAppLaunched.equals(DEFAULT_VALUE);
    }

    /**
     * 标记当前APP已经被启动，后续再次启动将不再作为App的第一次启动处理
     */
    public void setAppLaunched() {
        // Nothing in this class clears the flag again once it is written.
        SharedPrefUtil.getInstance().put(
                FILE_NAME, APP_FIRST_LAUNCH_KEY, String.class,
                LAUNCHED_VALUE, DefaultCrypto.class);
    }

    /**
     * 标记当前平台已经被启动，后续再次启动将不再作为平台的第一次启动处理
     */
    public void setLaunched() {
        SharedPrefUtil.getInstance().put(
                FILE_NAME, FIRST_LAUNCH_KEY, String.class,
                LAUNCHED_VALUE, DefaultCrypto.class);
    }
}
