/*
 * Layer for an inserted image that forwards hit tests, touches, drawing, loading, the edit-bounds
 * view and recycling to an ILayerProxy and keeps no drawing state of its own. Each forward except
 * setEditBoundsView first checks for a null proxy and in that case only logs a warning.
 */
package com.huawei.hinote.edit.note.composite.layers;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.draw.layer.DrawLayerBase;
import com.huawei.hinote.edit.draw.layer.ILayerProxy;
import com.huawei.hinote.edit.draw.layer.LayerType;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 添加的图片元素
 */
public class ImageLayer extends DrawLayerBase {
    /**
     * Supplies a unique suffix for each instance's log tag.
     */
    private static final AtomicInteger instanceCounter = new AtomicInteger(0);
    private final ILayerProxy layerProxy;
    private final String logTag = "ImageLayer_" + instanceCounter.incrementAndGet();

    /**
     * constructor
     *
     * @param layerProxy proxy
     */
    public ImageLayer(ILayerProxy layerProxy) {
        this.layerProxy = layerProxy;
    }

    @Override
    public boolean hitTest(int screenX, int screenY) {
        // Without a proxy the layer reports no hit.
        if (layerProxy == null) {
            Logger.logWarnWithTag(logTag, "isTouchedInLayer proxy is null");
            return false;
        }
        return layerProxy.hitTest(screenX, screenY);
    }

    @Override
    public void onDetach() {
        if (layerProxy == null) {
            Logger.logWarnWithTag(logTag, "onLongPress proxy is null");
            return;
        }
        // Compositing is switched off for this layer before the proxy is told to detach.
        setCompositeEnabled(false);
        Logger.logDebugFormatted(logTag, "onRequestFocus");
        layerProxy.onDetach();
    }

    @Override
    public void onTouch(MotionEvent motionEvent, View view) {
        if (layerProxy == null) {
            Logger.logWarnWithTag(logTag, "onLongPress proxy is null");
            return;
        }
        layerProxy.onTouch(motionEvent, view);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (layerProxy == null) {
            Logger.logWarnWithTag(logTag, "draw proxy is null");
            return;
        }
        Logger.logDebugFormatted(logTag, "draw by proxy");
        // The thumbnail path; drawScaled below uses the scaled path instead.
        layerProxy.drawThumbnail(canvas);
    }

    @Override
    public String getTag() {
        return logTag;
    }

    @Override
    public LayerType getType() {
        return LayerType.ELEMENT_IMAGE;
    }

    @Override
    public void drawScaled(float realScale,  Rect wholeRect, Rect visibleRect, Canvas canvas) {
        if (layerProxy == null) {
            Logger.logWarnWithTag(logTag, "drawVisibleRect proxy is null");
            return;
        }
        // Only scale and the visible rect are passed on; wholeRect is not forwarded.
        layerProxy.drawScaled(canvas, realScale, visibleRect);
    }

    @Override
    public void onLoad() {
        if (layerProxy == null) {
            Logger.logWarnWithTag(logTag, "load proxy is null");
            return;
        }
        // Loading is delegated entirely to the proxy.
        layerProxy.load();
    }

    @Override
    public void setEditBoundsView(View editBoundsView) {
        layerProxy.setEditBoundsView(editBoundsView);
    }

    @Override
    public void onRecycle() {
        if (layerProxy == null) {
            Logger.logWarnWithTag(logTag, "recycle proxy is null");
            return;
        }
        Logger.logDebugFormatted(logTag, "recycle");
        // Recycling happens in the proxy; this layer holds nothing else to release.
        layerProxy.recycle();
    }
}
