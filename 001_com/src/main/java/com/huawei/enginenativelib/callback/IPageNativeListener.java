package com.huawei.enginenativelib.callback;

import com.huawei.enginenativelib.model.Tile;

/**
 * PageListener：页面监听接口。
 */
public interface IPageNativeListener extends IPageListener {
    /**
     * 获取当前显示区域的图块。
     */
    Tile[][] getTile();
    /**
     * 获取当前显示区域的底图。
     */
    Tile[][] getBottomTile();

    /**
     * 回收Java资源。
     */
    void onRecycleJavaRes();
}
