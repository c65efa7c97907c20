package com.huawei.hinote.edit.view.hover;

import android.view.View;

/**
 * OnHoverChangedListener
 */
public interface OnHoverChangedListener {
    /**
     * The hover state changes
     */
    void onHoverChanged(View view, boolean onHover);
}
