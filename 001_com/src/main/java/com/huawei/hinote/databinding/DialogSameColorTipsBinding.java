/*
 * Abstract binding for the same-color tips dialog layout, exposing its noTips check box and
 * textContent view as final fields set once in the constructor. The one-argument inflate supplies
 * the default binding component and delegates to the deprecated overload, which calls
 * inflateInternal.
 */
package com.huawei.hinote.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.R;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public abstract class DialogSameColorTipsBinding extends ViewDataBinding {
    @NonNull
    public final HwCheckBox noTips;

    @NonNull
    public final HwTextView textContent;

    protected DialogSameColorTipsBinding(Object _bindingComponent, View _root,
        int _localFieldCount, HwCheckBox noTips, HwTextView textContent) {
        super(_bindingComponent, _root, _localFieldCount);
        this.noTips = noTips;
        this.textContent = textContent;
    }
    @NonNull
    public static DialogSameColorTipsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static DialogSameColorTipsBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // A null parent with attach set to false returns the inflated view detached from any
        // hierarchy.
        return ViewDataBinding.<DialogSameColorTipsBinding>inflateInternal(inflater, R.layout.dialog_same_color_tips, null, false, component);
    }
}
