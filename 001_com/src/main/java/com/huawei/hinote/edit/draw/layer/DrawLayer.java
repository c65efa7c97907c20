package com.huawei.hinote.edit.draw.layer;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * 绘制图层
 */
public interface DrawLayer {
    /**
     * 设置加载完成等后的回调监听类
     *
     * @param callback 回调监听类
     */
    void setCallback(DrawLayerCallback callback);

    /**
     * 加载耗时资源
     */
    void load();

    /**
     * 加载耗时资源
     */
    void loadInBatch();

    /**
     * Called when the layer is hidden; the base implementation does nothing.
     */
    void onHide();
    /**
     * Cancels a pending asynchronous recycle so resources already loaded are kept.
     */
    void cancelRecycle();

    /**
     * Identifies the layer kind, used by the load strategy to decide eager loading.
     */
    LayerType getType();

    /**
     * Cancels an unfinished asynchronous load; has no effect once loading completed.
     */
    void cancelLoad();

    /**
     * 绘制
     *
     * @param canvas 画布
     */
    void draw(Canvas canvas);

    /**
     * 缩放绘制
     *
     * @param canvas      画布
     * @param scale       缩放比例
     * @param contentRect 内容显示框
     * @param clipRect    裁剪显示框
     */
    void drawScaled(float scale, Rect contentRect, Rect clipRect, Canvas canvas);

    /**
     * Supplies the view that shows the edit bounds of this layer.
     */
    void setEditBoundsView(View editBoundsView);

    /**
     * 设置是否绘制背景
     *
     * @param enabled 是否使能
     */
    void setCompositeEnabled(boolean enabled);

    /**
     * 点击响应是否的区域
     *
     * @param x x
     * @param y y
     * @return 是否点中
     */
    boolean hitTest(int x, int y);

    /**
     * Forwards a touch event together with the view that received it.
     */
    void onTouch(MotionEvent event, View parentView);

    /**
     * 图层是否需要重绘
     *
     * @return 是否需要重绘
     */
    boolean isDirty();

    /**
     * 判断是否完成加载
     *
     * @return 是否完成加载
     */
    boolean isLoaded();

    /**
     * 判断是否绘制背景
     *
     * @return 是否绘制背景
     */
    boolean isCompositeEnabled();

    /**
     * 资源回收
     */
    void recycle();

    /**
     * Called when the layer leaves its container; the base implementation does nothing.
     */
    void onDetach();

    /**
     * Tag used for this layer's log lines.
     */
    String getTag();
}
