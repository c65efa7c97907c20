/*
 * Footer item layout whose position shifts can be switched off.
 */
package com.huawei.hinote.edit.editor.pad.recycler.item;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 页末尾视图的ViewGroup
 *
 */
public class FooterItemLayout extends ItemLayout {
    /**
     * While true, both offset overrides return early. RecyclerView moves children with these calls
     * when it scrolls them, so the footer keeps its laid-out position until the flag is cleared.
     * The flag starts false.
     */
    private boolean ignoreOffsetRequest;

    public FooterItemLayout(@NonNull Context context) {
        super(context);
    }

    @Override
    protected String getLogTag() {
        return "FooterItemLayout";
    }

    @Override
    public void offsetLeftAndRight(int offset) {
        // 忽略左右偏移
        if (ignoreOffsetRequest) {
            return;
        }
        super.offsetLeftAndRight(offset);
    }

    @Override
    public void offsetTopAndBottom(int offset) {
        // 忽略上下偏移
        if (ignoreOffsetRequest) {
            return;
        }
        super.offsetTopAndBottom(offset);
    }

    public void setIgnoreOffsetRequest(boolean ignoreOffsetRequest) {
        this.ignoreOffsetRequest = ignoreOffsetRequest;
    }

    public FooterItemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FooterItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
