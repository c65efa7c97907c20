/*
 * Draws a built-in page background template as a layer. onLoad looks up the template for the given
 * parameters and caches its thumbnail; after that draw paints the thumbnail and drawScaled renders
 * the visible rect at the given scale. Before onLoad, or when no template matches, both draw
 * methods only log a warning.
 */
package com.huawei.hinote.edit.note.composite.layers;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.draw.layer.DrawLayerBase;
import com.huawei.hinote.edit.draw.layer.LayerType;
import com.huawei.hinote.edit.template.BkgTemplate;
import com.huawei.hinote.edit.template.BkgTemplateManagerImpl;
import com.huawei.hinote.edit.template.TemplateParam;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 系统模板
 */
public class BkgSysTemplateLayer extends DrawLayerBase {
    private static final AtomicInteger instanceCounter = new AtomicInteger(0);
    /**
     * Static, so the counter is incremented once when the class is initialized and every instance
     * shares the same tag.
     */
    private static final String logTag = "BkgSysTemplateLayer_" + instanceCounter.incrementAndGet();
    private final TemplateParam templateParam;
    private BkgTemplate template;

    /**
     * constructor
     *
     * @param templateParam param
     */
    public BkgSysTemplateLayer(TemplateParam templateParam) {
        this.templateParam = templateParam;
    }

    @Override
    public boolean hitTest(int screenX, int screenY) {
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (template == null) {
            Logger.logWarnWithTag(logTag, "template is null");
            return;
        }
        long startMs = System.currentTimeMillis();
        // Both draw paths log their duration in milliseconds.
        template.drawThumbnail(canvas);
        Logger.logDebugFormatted(logTag, "drawThumbnail consume={0}ms", System.currentTimeMillis() - startMs);
    }

    @Override
    public String getTag() {
        return logTag;
    }

    @Override
    public LayerType getType() {
        return LayerType.BKG_SYSTEM_TEMPLATE;
    }

    @Override
    public void drawScaled(float realScale, Rect wholeRect, Rect visibleRect, Canvas canvas) {
        if (template == null) {
            Logger.logWarnWithTag(logTag, "template is null");
            return;
        }
        long startMs = System.currentTimeMillis();
        template.drawRect(realScale, wholeRect, visibleRect, canvas);
        Logger.logDebugFormatted(logTag, "drawVisibleRect consume={0}ms", System.currentTimeMillis() - startMs);
    }

    @Override
    public void onLoad() {
        Logger.logDebugFormatted(logTag, "load");
        // A null result leaves template null, so both draw methods keep returning early.
        template = BkgTemplateManagerImpl.getInstance().getTemplate(templateParam);
        if (template == null) {
            Logger.logWarnWithTag(logTag, "mBkgTemplate null");
            return;
        }
        // The thumbnail is cached during load, before draw needs it.
        template.cacheThumbnail();
        Logger.logDebugFormatted(logTag, "load thumbnail cached");
    }

    @Override
    public void setEditBoundsView(View editBoundsView) {

    }

    @Override
    protected void onRecycle() {
        // do nothing
    }
}
