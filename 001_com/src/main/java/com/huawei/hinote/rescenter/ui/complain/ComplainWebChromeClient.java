/*
 * Forwards the WebView's file-chooser requests to an OnFileChooseListener. Returning true tells
 * the WebView that the request was taken and that its callback will be answered later.
 */
package com.huawei.hinote.rescenter.ui.complain;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.huawei.hinote.rescenter.utils.Logger;

/**
 * 投诉相关WebChromeClient
 */
public class ComplainWebChromeClient extends WebChromeClient {
    private final OnFileChooseListener mOnFileChooseListener;

    public ComplainWebChromeClient(OnFileChooseListener listener) {
        this.mOnFileChooseListener = listener;
    }

    @Override
    public boolean onShowFileChooser(
            WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Returning false without a listener leaves the chooser unhandled, so the WebView itself
        // ends the request instead of waiting on the callback.
        if (mOnFileChooseListener == null) {
            Logger.warn("ComplainWebChromeClient", "mOnFileChooseListener is null");
            return false;
        }
        mOnFileChooseListener.onFileChoose(filePathCallback, fileChooserParams);
        return true;
    }
}
