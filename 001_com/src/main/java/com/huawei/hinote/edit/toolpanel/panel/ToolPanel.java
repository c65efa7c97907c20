/*
 * Contract for a tool panel: a root view to place in the slot, plus a hook for adjusting the
 * layout.
 */
package com.huawei.hinote.edit.toolpanel.panel;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class ToolPanel {
    @NonNull
    public abstract View getRootView();

    public abstract void adjustLayout();
}
