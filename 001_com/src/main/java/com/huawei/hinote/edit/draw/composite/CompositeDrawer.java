/*
 * Contract for a drawer that holds draw layers grouped by layer type and composites them onto a
 * canvas. It also manages size, scale, visible region, display mode, canvas color and background
 * visibility, and reports progress through a callback. Layers can be added, removed, brought to
 * front, replaced in bulk (with a flag for synchronous replacement) or refreshed by type; recycle
 * releases what the drawer holds.
 */
package com.huawei.hinote.edit.draw.composite;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.huawei.hinote.edit.draw.layer.DrawLayer;
import com.huawei.hinote.edit.draw.layer.LayerType;

import java.util.List;

public interface CompositeDrawer {
    void addLayer(DrawLayer drawLayer);

    void bringLayerToFront(DrawLayer drawLayer);

    boolean containsLayer(DrawLayer drawLayer);

    void draw(Canvas canvas);

    int getLayerCount(LayerType layerType);

    float getScale();

    DrawLayer getLayer(LayerType layerType, int index, int paddingTop);

    int indexOfLayer(DrawLayer drawLayer);

    boolean isReady();

    void recycle();

    void removeLayer(DrawLayer drawLayer);

    void requestRedraw();

    void setLayers(List<DrawLayer> list, boolean isSync);

    void setSize(int width, int height);

    void invalidate();

    void setWholeBitmapEnabled(boolean enabled);

    void setScale(float scale);

    void setCallback(CompositeCallback callback);

    void setDisplayMode(int displayMode);

    void updateVisibleRect(float scale, Rect rect);

    void refreshLayers(LayerType... layerTypes);

    void setCanvasColor(int color);

    void setBackgroundVisible(boolean visible);
}
