package com.huawei.hinote.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the safety tip layout. The FrameLayout root is exposed as rootLayout.
 */
public abstract class LayoutQuickNoteSafetyTipBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout rootLayout;
    @NonNull
    public final TextView noMoreRemindText;
    @NonNull
    public final TextView okButton;
    @NonNull
    public final TextView updateHintsText;

    /**
     * The parameter order is rootLayout, noMoreRemindText, okButton, then updateHintsText.
     * Subclasses must follow it.
     */
    protected LayoutQuickNoteSafetyTipBinding(final Object bindingComponent, final View root, final int localFieldCount
            , final FrameLayout rootLayout, final TextView noMoreRemindText, final TextView okButton
            , final TextView updateHintsText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.noMoreRemindText = noMoreRemindText;
        this.okButton = okButton;
        this.updateHintsText = updateHintsText;
    }
}
