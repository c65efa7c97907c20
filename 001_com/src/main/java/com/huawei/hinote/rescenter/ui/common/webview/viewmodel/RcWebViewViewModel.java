/*
 * ViewModel for the web view activity with no state or requests of its own; it only forwards the
 * Application to its base.
 */
package com.huawei.hinote.rescenter.ui.common.webview.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.huawei.hinote.rescenter.ui.base.viewmodel.AbsBaseAndroidViewModel;

/**
 * 目前为空，无数据请求
 */
public class RcWebViewViewModel extends AbsBaseAndroidViewModel {
    public RcWebViewViewModel(@NonNull Application application) {
        super(application);
    }
}
