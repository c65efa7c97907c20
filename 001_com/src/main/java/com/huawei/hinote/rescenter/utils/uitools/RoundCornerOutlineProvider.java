/*
 * Outline provider that gives a view a rounded rectangle covering its full current size, with one
 * fixed corner radius. The size is read again each time the outline is requested.
 */
package com.huawei.hinote.rescenter.utils.uitools;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public class RoundCornerOutlineProvider extends ViewOutlineProvider {
    private final float radius;

    public RoundCornerOutlineProvider(float radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
