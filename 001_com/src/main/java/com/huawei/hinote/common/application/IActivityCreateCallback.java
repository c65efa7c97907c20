package com.huawei.hinote.common.application;

import android.app.Activity;

/**
 * Activity的onCreate生命周期回调类
 */
public interface IActivityCreateCallback {
    /**
     * Activity生命周期的onCreate方法回调
     *
     * @param createActivity 对应的Activity
     */
    void onCreate(Activity createActivity);
}
