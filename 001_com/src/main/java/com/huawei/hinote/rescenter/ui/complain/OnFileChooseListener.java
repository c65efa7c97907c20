/*
 * A single-method callback through which the chrome client hands a chooser request and its result
 * callback onward.
 */
package com.huawei.hinote.rescenter.ui.complain;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * 文件选择回调
 */
public interface OnFileChooseListener {
    void onFileChoose(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams fileChooserParams);
}
