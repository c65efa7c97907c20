/*
 * Exposes the top popup's container LinearLayout and its title and message TextViews, each
 * assigned once in the constructor.
 */
package com.huawei.hinote.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class TopPopupLayoutBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout popupLayout;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final TextView titleText;
    /**
     * Parameter order is container, message, then title, matching the implementation's super call.
     */
    protected TopPopupLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout popupLayout
        , TextView messageText
        , TextView titleText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.popupLayout = popupLayout;
        this.messageText = messageText;
        this.titleText = titleText;
    }

}
