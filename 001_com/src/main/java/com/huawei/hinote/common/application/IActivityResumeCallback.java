package com.huawei.hinote.common.application;

import android.app.Activity;

/**
 * Activity的onResume生命周期回调类
 */
public interface IActivityResumeCallback {
    /**
     * Activity生命周期的onResume方法回调
     *
     * @param resumeActivity 对应的Activity
     */
    void onResume(Activity resumeActivity);
}
