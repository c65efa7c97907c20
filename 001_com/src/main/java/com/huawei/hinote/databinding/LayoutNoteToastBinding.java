/*
 * Holds the scale layout and toast text views of the note toast layout as public final fields. The
 * subclass constructor sets them once, in the order scaleLayout then toastContent; no field
 * exposes the root view.
 */
package com.huawei.hinote.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class LayoutNoteToastBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout scaleLayout;
    @NonNull
    public final TextView toastContent;

    protected LayoutNoteToastBinding(final Object bindingComponent, final View root, final int localFieldCount
            , final LinearLayout scaleLayout, final TextView toastContent
    ) {
        super(bindingComponent, root, localFieldCount);
        this.scaleLayout = scaleLayout;
        this.toastContent = toastContent;
    }
}
