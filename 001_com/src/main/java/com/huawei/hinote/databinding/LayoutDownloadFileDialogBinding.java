/*
 * Declares the views of the download file dialog layout as final public fields, which subclasses
 * fill through the constructor, and inflates that layout. The one-argument inflate supplies the
 * default binding component and delegates to the deprecated two-argument form. That form inflates
 * the layout with no parent and without attaching it.
 */
package com.huawei.hinote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.R;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public abstract class LayoutDownloadFileDialogBinding extends ViewDataBinding {

    @NonNull
    public final HwTextView downloadTips;
    @NonNull
    public final HwTextView progressPercent;
    @NonNull
    public final HwProgressBar progressbarNetRefresh;
    @NonNull
    public final LinearLayout rootLayout;

    /**
     * Subclasses must pass the views in this parameter order. downloadTips and progressPercent
     * share a type, so swapping them still compiles but binds each field to the other's view.
     */
    protected LayoutDownloadFileDialogBinding(final Object bindingComponent, final View root, final int localFieldCount
            , final LinearLayout rootLayout, final HwTextView downloadTips, final HwTextView progressPercent
            , final HwProgressBar progressbarNetRefresh
    ) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.downloadTips = downloadTips;
        this.progressPercent = progressPercent;
        this.progressbarNetRefresh = progressbarNetRefresh;
    }

    /**
     * inflate
     *
     * @param inflater 加载器
     * @see {@link #inflate(LayoutInflater, Object)}
     * @return LayoutDownloadFileDialogBinding
     */
    @NonNull
    public static LayoutDownloadFileDialogBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * inflate
     *
     * @param inflater 加载器
     * @param component 实例
     * @see {@link #inflate(LayoutInflater)}
     * @return LayoutDownloadFileDialogBinding
     */
    @NonNull
    @Deprecated
    public static LayoutDownloadFileDialogBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final Object component) {
        // The cast assumes that the binding built for layout_download_file_dialog is of this type.
        return (LayoutDownloadFileDialogBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_download_file_dialog, null, false, component);
    }
}
