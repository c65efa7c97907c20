/*
 * Abstract binding for the web-view activity layout. It exposes the root LinearLayout, a
 * ProgressBar and a SafeWebView that a concrete subclass passes in.
 */
package com.huawei.hinote.rescenter.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.huawei.secure.android.common.webview.SafeWebView;

public abstract class RcActivityWebViewBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final SafeWebView webView;

    /**
     * The parameters arrive as progress bar, root, then web view, and each is stored in its own
     * final field.
     */
    protected RcActivityWebViewBinding(Object obj, View view, int i, ProgressBar progressBar, LinearLayout linearLayout, SafeWebView safeWebView) {
        super(obj, view, i);
        this.progressBar = progressBar;
        this.rootLayout = linearLayout;
        this.webView = safeWebView;
    }
}
