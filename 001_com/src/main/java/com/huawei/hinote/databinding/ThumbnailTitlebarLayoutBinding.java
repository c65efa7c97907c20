/*
 * Holds the typed views of the thumbnail title bar: the root RelativeLayout, the cancel and
 * select-all ImageViews, each with its own RelativeLayout container, and the title TextView. All
 * six are final and set only in the constructor, so callers read them directly once the
 * implementation has mapped the layout.
 */
package com.huawei.hinote.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ThumbnailTitlebarLayoutBinding extends ViewDataBinding {

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final ImageView cancelButton;

    @NonNull
    public final RelativeLayout cancelRoot;

    @NonNull
    public final ImageView selectAllButton;

    @NonNull
    public final RelativeLayout selectAllRoot;

    @NonNull
    public final TextView titleText;
    /**
     * The implementation's super call relies on this parameter order, so reordering means changing
     * both places.
     */
    protected ThumbnailTitlebarLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RelativeLayout rootLayout
        , ImageView cancelButton
        , RelativeLayout cancelRoot
        , ImageView selectAllButton
        , RelativeLayout selectAllRoot
        , TextView titleText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.cancelButton = cancelButton;
        this.cancelRoot = cancelRoot;
        this.selectAllButton = selectAllButton;
        this.selectAllRoot = selectAllRoot;
        this.titleText = titleText;
    }

}
