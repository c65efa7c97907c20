/*
 * Abstract binding for an empty list-item layout with one bindable String, tagString, that
 * subclasses store through setTagString.
 */
package com.huawei.hinote.rescenter.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class RcItemEmptyLayoutBinding extends ViewDataBinding {
    /**
     * Stored by setTagString in the subclass and read back by getTagString.
     */
    @Bindable
    protected String tagString;

    public abstract void setTagString(@Nullable String tagString);

    @Nullable
    public String getTagString() {
        return this.tagString;
    }

    protected RcItemEmptyLayoutBinding(Object obj, View view, int i) {
        super(obj, view, i);
    }
}
