/*
 * Abstract binding for the button tip layout that exposes its menu container and tip text as final
 * fields set once by the constructor. Both inflate overloads end at inflateInternal, and the
 * one-argument form supplies the default binding component.
 */
package com.huawei.hinote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.R;

public abstract class ButtonTipLayoutBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout imageOperateMenuLayout;

    @NonNull
    public final TextView tip;

    protected ButtonTipLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
        LinearLayout imageOperateMenuLayout, TextView tip) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageOperateMenuLayout = imageOperateMenuLayout;
        this.tip = tip;
    }
    @NonNull
    public static ButtonTipLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ButtonTipLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Inflates with a null parent and attach set to false, so the returned binding's root is
        // detached and the caller must add it to a view hierarchy.
        return ViewDataBinding.<ButtonTipLayoutBinding>inflateInternal(inflater, R.layout.button_tip_layout, null, false, component);
    }
}
