/*
 * Abstract binding for a banner item layout whose root is a BannerView. It carries one bindable
 * String, tagString, stored through the abstract setTagString.
 */
package com.huawei.hinote.rescenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.rescenter.ui.common.widget.banner.BannerView;

public abstract class RcLayoutStyleType7Binding extends ViewDataBinding {

    @NonNull
    public final BannerView bannerView;

    /**
     * Read back by getTagString. A subclass writes it through setTagString.
     */
    @Bindable
    protected String tagString;

    public abstract void setTagString(@Nullable String tagString);

    @Nullable
    public String getTagString() {
        return this.tagString;
    }

    protected RcLayoutStyleType7Binding(Object obj, View view, int i, BannerView bannerView) {
        super(obj, view, i);
        this.bannerView = bannerView;
    }
}
