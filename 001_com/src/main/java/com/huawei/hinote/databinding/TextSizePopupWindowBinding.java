/*
 * Holds the typed views of the text size popup: the addButton and minusButton ImageViews, the
 * HwSeekBar and the text size TextView. Each is final and assigned once in the constructor from
 * the views the implementation maps out of the inflated layout.
 */
package com.huawei.hinote.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.huawei.uikit.hwseekbar.widget.HwSeekBar;

public abstract class TextSizePopupWindowBinding extends ViewDataBinding {

    @NonNull
    public final ImageView addButton;

    @NonNull
    public final HwSeekBar fontSizeSeekbar;

    @NonNull
    public final TextView textSizeView;

    @NonNull
    public final ImageView minusButton;
    /**
     * The implementation passes 0 for _localFieldCount and supplies the views in this parameter
     * order.
     */
    protected TextSizePopupWindowBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView addButton
        , HwSeekBar fontSizeSeekbar
        , TextView textSizeView
        , ImageView minusButton
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addButton = addButton;
        this.fontSizeSeekbar = fontSizeSeekbar;
        this.textSizeView = textSizeView;
        this.minusButton = minusButton;
    }

}
