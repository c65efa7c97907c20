package com.huawei.hinote.edit.template;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.Optional;

/**
 * 描述示意文件的数据绘制
 */
public interface BkgTemplate {
    /**
     * 绘制页面可见区域的背景
     *
     * @param zoom 缩放比例
     * @param pageArea 页面区域
     * @param visibleArea 可见区域
     * @param canvas 画布
     */
    void drawRect(float zoom, Rect pageArea, Rect visibleArea, Canvas canvas);

    /**
     * 获取示意文件的drawable图像
     *
     * @param pageWidth 目标宽度
     * @param pageHeight 目标高度
     * @return drawable图像
     */
    Optional<Drawable> getDrawable(int pageWidth, int pageHeight);


    /**
     * 在画布上绘制模板缩略图
     *
     * @param canvas 画布
     */
    void drawThumbnail(Canvas canvas);

    /**
     * 缓存模板缩略图
     */
    void cacheThumbnail();

    /**
     * Releases whatever the template holds open; the manager calls it on every cached template
     * before dropping the cache.
     */
    void destroy();
}
