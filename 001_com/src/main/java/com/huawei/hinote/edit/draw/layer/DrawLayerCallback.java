package com.huawei.hinote.edit.draw.layer;

/**
 * 图层回调接口
 */
public interface DrawLayerCallback {
    /**
     * 图层加载完成后回调方法
     *
     * @param layer 图层
     */
    void onLayerLoaded(DrawLayer layer);

    /**
     * 图层重绘使当前视图失效
     *
     * @param layer 图层
     */
    void onLayerInvalidated(DrawLayer layer);
}
