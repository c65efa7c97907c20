/*
 * Declares the seven views of the resource-manager screen: back, edit and delete images, a title
 * text, an HwSubTabWidget, a ViewPager and the root LinearLayout. The implementation class fills
 * them once from the mapped view array; this class only stores them.
 */
package com.huawei.hinote.rescenter.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.huawei.uikit.hwsubtab.widget.HwSubTabWidget;

public abstract class RcActivityResoureManagerBinding extends ViewDataBinding {
    @NonNull
    public final ImageView deleteImage;
    @NonNull
    public final ImageView editImage;
    @NonNull
    public final HwSubTabWidget subTabWidget;
    @NonNull
    public final AppCompatImageView backImage;
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final ViewPager viewPager;

    /**
     * Parameter order is delete image, edit image, tab widget, root, back image, title, pager. The
     * two ImageView arguments share a type, so swapping them would compile but wire each field to
     * the other view.
     */
    protected RcActivityResoureManagerBinding(Object obj, View view, int i,
        ImageView imageView, ImageView imageView2,
        HwSubTabWidget hwSubTabWidget, LinearLayout linearLayout, AppCompatImageView appCompatImageView,
        TextView textView, ViewPager viewPager2) {
        super(obj, view, i);
        this.deleteImage = imageView;
        this.editImage = imageView2;
        this.subTabWidget = hwSubTabWidget;
        this.rootLayout = linearLayout;
        this.backImage = appCompatImageView;
        this.titleText = textView;
        this.viewPager = viewPager2;
    }
}
