/*
 * Bundles the clip data, shadow builder, local state and flags that View.startDragAndDrop takes,
 * so one value carries a whole drag.
 */
package com.huawei.hinote.drag;

import android.content.ClipData;
import android.view.View;

/**
 * The four things View.startDragAndDrop takes, made ready by DragService.
 */
public class CirculationEntity {
    private final ClipData clipData;
    private final View.DragShadowBuilder shadowBuilder;
    private final Object localState;
    /**
     * Bit flags as passed to startDragAndDrop, such as the View.DRAG_FLAG values.
     */
    private final int flags;

    public CirculationEntity(ClipData clipData, View.DragShadowBuilder shadowBuilder, Object localState, int flags) {
        this.clipData = clipData;
        this.shadowBuilder = shadowBuilder;
        this.localState = localState;
        this.flags = flags;
    }

    public ClipData getClipData() {
        return clipData;
    }

    public View.DragShadowBuilder getShadowBuilder() {
        return shadowBuilder;
    }

    public Object getLocalState() {
        return localState;
    }

    public int getFlags() {
        return flags;
    }
}
