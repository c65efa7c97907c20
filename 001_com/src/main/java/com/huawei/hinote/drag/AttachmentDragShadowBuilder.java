/*
 * Builds an attachment's drag shadow at a fixed size, with the touch point at its centre, by
 * drawing the dragged view.
 */
package com.huawei.hinote.drag;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

/**
 * 笔记中附件拖动阴影的构造: the shadow is the dragged view itself, at the given size, held at its
 * centre.
 */
public class AttachmentDragShadowBuilder extends View.DragShadowBuilder {
    private final int width;

    private final int height;

    public AttachmentDragShadowBuilder(View view, int width, int height) {
        super(view);
        this.width = width;
        this.height = height;
    }

    @Override
    public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        outShadowSize.set(width, height);
        // Integer halves: a 101 by 60 shadow is held at (50, 30).
        outShadowTouchPoint.set(width / 2, height / 2);
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        // getView can return null once the view is gone; then nothing is drawn. The view draws at
        // its own size, with no scaling here.
        View view = getView();
        if (view != null) {
            view.draw(canvas);
        }
    }
}
