/*
 * Abstract binding for the navigation bar layout. It exposes a back button, a title TextView,
 * search, settings and complain icons, and the root LinearLayout, all as final fields filled by a
 * concrete subclass.
 */
package com.huawei.hinote.rescenter.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

public abstract class RcLayoutNavigationBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatImageView rcLayoutNavigationBack;

    @NonNull
    public final ImageView ivComplain;

    @NonNull
    public final ImageView ivMainSetting;

    @NonNull
    public final ImageView ivSearch;

    @NonNull
    public final TextView title;

    @NonNull
    public final LinearLayout rootLayout;

    /**
     * The parameters come in as complain, settings, search, back, title, root. This order must
     * match the casts in the subclass, which read slots 5, 4, 3, 1, 2 and 0.
     */
    protected RcLayoutNavigationBinding(Object obj, View view, int i, ImageView ivComplain, ImageView ivMainSetting, ImageView ivSearch, AppCompatImageView appCompatImageView, TextView textView, LinearLayout linearLayout) {
        super(obj, view, i);
        this.ivComplain = ivComplain;
        this.ivMainSetting = ivMainSetting;
        this.ivSearch = ivSearch;
        this.rcLayoutNavigationBack = appCompatImageView;
        this.title = textView;
        this.rootLayout = linearLayout;
    }
}
