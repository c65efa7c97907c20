package com.huawei.hinote.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the safety tip layout. The FrameLayout root is exposed as tipLayout.
 */
public abstract class LayoutQuickNoteSafetyTipBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout tipLayout;
    @NonNull
    public final TextView noMoreRemindButton;
    @NonNull
    public final TextView closeButton;
    @NonNull
    public final TextView updateHintsText;

    /**
     * The parameter order is tipLayout, noMoreRemindButton, closeButton, then updateHintsText.
     * Subclasses must follow it.
     */
    protected LayoutQuickNoteSafetyTipBinding(final Object bindingComponent, final View root, final int localFieldCount
            , final FrameLayout tipLayout, final TextView noMoreRemindButton, final TextView closeButton
            , final TextView updateHintsText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.tipLayout = tipLayout;
        this.noMoreRemindButton = noMoreRemindButton;
        this.closeButton = closeButton;
        this.updateHintsText = updateHintsText;
    }
}
