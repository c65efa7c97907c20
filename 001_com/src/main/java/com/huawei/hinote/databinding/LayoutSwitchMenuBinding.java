/*
 * Declares the six views of the switch menu layout as public final fields and inflates
 * layout_switch_menu into an optional parent. A subclass passes the views through the constructor
 * in its own order. The three-argument inflate adds the default binding component before calling
 * the deprecated four-argument form.
 */
package com.huawei.hinote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.R;

public abstract class LayoutSwitchMenuBinding extends ViewDataBinding {

    /**
     * Typed as plain View, so a subclass may pass a view of any class here.
     */
    @NonNull
    public final View divider;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final TextView summaryText;
    @NonNull
    public final Switch toggleSwitch;
    @NonNull
    public final TextView titleText;

    /**
     * Subclasses must follow this order, which differs from the field order: rootLayout,
     * titleText, icon, toggleSwitch, summaryText, divider. titleText and summaryText are both
     * TextViews, so swapping them still compiles but binds each field to the other's view.
     */
    protected LayoutSwitchMenuBinding(final Object bindingComponent, final View root, final int localFieldCount
            , final LinearLayout rootLayout, final TextView titleText, final ImageView icon
            , final Switch toggleSwitch, final TextView summaryText, final View divider
    ) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.icon = icon;
        this.toggleSwitch = toggleSwitch;
        this.summaryText = summaryText;
        this.divider = divider;
    }

    /**
     * inflate
     *
     * @param inflater 加载器
     * @param root 父布局
     * @param attachToRoot 是否附加到父布局
     * @see {@link #inflate(LayoutInflater, ViewGroup, boolean, Object)}
     * @return LayoutSwitchMenuBinding
     */
    @NonNull
    public static LayoutSwitchMenuBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * inflate
     *
     * @param inflater 加载器
     * @param root 父布局
     * @param attachToRoot 是否附加到父布局
     * @param component 实例
     * @see {@link #inflate(LayoutInflater, ViewGroup, boolean)}
     * @return LayoutSwitchMenuBinding
     */
    @NonNull
    @Deprecated
    public static LayoutSwitchMenuBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot
            , @Nullable final Object component) {
        // When attachToRoot is true and root is non-null, the inflated view is added to root.
        // Otherwise root only supplies layout parameters, and a null root leaves the view
        // detached.
        return (LayoutSwitchMenuBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_switch_menu, root, attachToRoot, component);
    }
}
