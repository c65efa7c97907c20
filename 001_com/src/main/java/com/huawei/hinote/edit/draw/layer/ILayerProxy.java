package com.huawei.hinote.edit.draw.layer;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * 图层代理接口
 */
public interface ILayerProxy {
    /**
     * 绘制当前图层
     *
     * @param canvas 画布
     */
    void drawThumbnail(Canvas canvas);

    /**
     * 缩放绘制
     *
     * @param canvas      画布
     * @param scale       缩放比
     * @param clipContent 裁剪区域
     */
    void drawScaled(Canvas canvas, float scale, Rect clipContent);

    /**
     * Passes the edit bounds view on to the layer.
     */
    void setEditBoundsView(View editBoundsView);

    /**
     * Starts loading the layer's resources.
     */
    void load();

    /**
     * 点击响应的区域
     *
     * @param x x
     * @param y y
     * @return 是否点中
     */
    boolean hitTest(int x, int y);

    /**
     * Forwards a touch event with the view that received it.
     */
    void onTouch(MotionEvent event, View parentView);

    /**
     * 资源回收
     */
    void recycle();

    /**
     * Called when the proxy is detached from its view.
     */
    void onDetach();
}
