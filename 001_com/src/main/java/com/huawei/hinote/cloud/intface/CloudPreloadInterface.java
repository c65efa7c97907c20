package com.huawei.hinote.cloud.intface;

import android.app.Activity;

/**
 * 云空间预加载接口定义
 *
 */
public interface CloudPreloadInterface {
    /**
     * 检查云空间版本是否满足要求
     *
     * @param activity 应用界面上下文
     */
    void checkCloudSpaceVersion(Activity activity);

    /**
     * 检查是否有云空间容量
     *
     * @param activity 当前Activity
     * @param showGuide 是否展示引导弹框
     * @return true：可以使用 false：不可以使用
     */
    boolean checkCloudSpaceStorage(Activity activity, boolean showGuide);
}
