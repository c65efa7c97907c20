package com.huawei.hinote.edit.draw.layer;

/**
 * 图层加载策略
 */
public class LayerLoadStrategy {
    /**
     * 当前图层类型是否需要提前加载
     *
     * @param layerType 图层类型
     * @return 是否需要加载
     */
    public static boolean shouldLoadEagerly(LayerType layerType) {
        // Only image elements load eagerly; background layers do not.
        return layerType == LayerType.ELEMENT_IMAGE;
    }
}
