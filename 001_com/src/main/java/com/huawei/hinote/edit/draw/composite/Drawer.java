/*
 * Paints one page from two pre-rendered bitmaps: a visible bitmap of the on-screen region, stored
 * at scale, and a whole bitmap of the full area, stored at wholeScale. draw fills the background
 * and paints the whole bitmap when the visible one can't be used or doesn't span the canvas. It
 * then paints the visible bitmap over it, and a fallback layer only when neither bitmap was
 * painted. Layers can also be rendered into either bitmap. Each bitmap and its geometry sit behind
 * their own lock, and where both are held visibleLock is taken before wholeLock.
 */
package com.huawei.hinote.edit.draw.composite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;

import com.huawei.hinote.common.utils.HiNoteUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.draw.canvas.ThumbnailCanvas;
import com.huawei.hinote.edit.draw.layer.DrawLayer;

class Drawer {
    /**
     * Clears no flags and sets anti-aliasing and bitmap filtering on canvases that render layers
     * into either bitmap.
     */
    private final PaintFlagsDrawFilter drawFilter;
    /**
     * Defaults to 0, Color.TRANSPARENT, which draw replaces with white.
     */
    private int backgroundColor;
    private Bitmap visibleBitmap;
    private DrawLayer fallbackLayer;

    /**
     * Position of the visible bitmap in scaled coordinates; dividing by scale gives target-canvas
     * coordinates.
     */
    private final Rect visibleRect;

    /**
     * Not used for drawing here; only passed on to layers rendering into the visible bitmap.
     */
    private final Rect sourceRect;
    /**
     * Pixels left out on each side, trimmed from both the visible bitmap and its destination.
     */
    private final Rect bitmapInset;
    private final Rect drawSrcRect;
    private final Rect drawDstRect;

    /**
     * Visible region mapped to canvas coordinates and shrunk inward; clipped out when painting the
     * whole bitmap.
     */
    private final RectF wholeClipRect;
    private final Object wholeLock;
    private final Object visibleLock;
    private final Paint paint;
    private Bitmap wholeBitmap;
    private final String prefix;
    private float scale;
    /**
     * Whole-bitmap pixels per canvas unit; 0.5 means the bitmap is drawn at twice its size.
     */
    private float wholeScale;
    /**
     * Created only when composite debugging is on; every use checks for null and outlines the
     * drawn rectangles.
     */
    private Paint strokePaint;
    private int index;
    private String tag;

    Drawer(String prefix) {
        this.index = 0;
        this.visibleRect = new Rect();
        this.sourceRect = new Rect();
        this.bitmapInset = new Rect();
        this.drawSrcRect = new Rect();
        this.drawDstRect = new Rect();
        this.wholeClipRect = new RectF();
        this.wholeLock = new Object();
        this.visibleLock = new Object();
        this.wholeScale = 0.5F;
        this.drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        this.prefix = prefix + "drawer_";
        // Log tag; e.g., prefix "a" gives "adrawer_0", and setIndex only changes the trailing
        // number.
        this.tag = this.prefix + index;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (HiNoteUtils.isCompositeDebugEnabled()) {
            this.strokePaint = new Paint();
            this.strokePaint.setColor(Color.RED);
            this.strokePaint.setStrokeWidth(10);
            this.strokePaint.setStyle(Paint.Style.STROKE);
        }
    }

    /**
     * Shrinks an axis by 1 on each side only while it is longer than 2, so the rectangle never
     * inverts; e.g., a width of 2.5 becomes 0.5 and then stays.
     */
    private void insetRect() {
        if (this.wholeClipRect.width() > 2) {
            this.wholeClipRect.left += 1.0F;
            this.wholeClipRect.right -= 1.0F;
        }
        if (this.wholeClipRect.height() > 2) {
            this.wholeClipRect.top += 1.0F;
            this.wholeClipRect.bottom -= 1.0F;
        }
    }

    /**
     * Returns whether anything was painted: true after drawing the visible bitmap, otherwise what
     * drawWholeBitmap returned, or false if it wasn't called. visibleLock is held while
     * drawWholeBitmap takes wholeLock.
     */
    private boolean drawVisibleBitmap(Canvas canvas) {
        synchronized (this.visibleLock) {
            boolean rectBitmapValid = this.visibleBitmap != null && !this.visibleBitmap.isRecycled();
            // The visible bitmap spans the canvas only if visibleRect matches canvas size times
            // scale within 1 pixel; e.g., a 1000-wide canvas at 0.5 expects 500, so a 480-wide
            // rect brings in the whole bitmap.
            boolean isDrawBackgroundX = Math.abs(visibleRect.width() - canvas.getWidth() * scale) > 1
                    || Math.abs(visibleRect.height() - canvas.getHeight() * scale) > 1;
            Logger.logDebugFormatted(tag, "drawCompositeBitmap rectBitmapValid={0},isDrawBackgroundX={1},mVisibleRect={2}",
                    rectBitmapValid, isDrawBackgroundX, visibleRect);
            boolean wholeDrawn = false;
            // The whole bitmap goes first so the visible bitmap paints over it.
            if (!rectBitmapValid || isDrawBackgroundX) {
                wholeDrawn = drawWholeBitmap(canvas, rectBitmapValid);
            }
            if (isBitmapUnusable(this.visibleBitmap)) {
                return wholeDrawn;
            } else {
                this.drawSrcRect.set(this.bitmapInset.left, this.bitmapInset.top, this.visibleBitmap.getWidth() - this.bitmapInset.right, this.visibleBitmap.getHeight() - this.bitmapInset.bottom);
                this.drawDstRect.set(this.visibleRect.left + this.bitmapInset.left, this.visibleRect.top + this.bitmapInset.top, this.visibleRect.right - this.bitmapInset.right, this.visibleRect.bottom - this.bitmapInset.bottom);
                int saveId = canvas.save();
                // visibleRect is in scaled units; scaling the canvas by 1/scale maps it to canvas
                // units, e.g. left 100 at scale 0.5 lands at 200.
                canvas.scale(1.0F / this.scale, 1.0F / this.scale);
                canvas.drawBitmap(this.visibleBitmap, this.drawSrcRect, this.drawDstRect, this.paint);
                if (this.strokePaint != null) {
                    this.strokePaint.setColor(Color.BLACK);
                    canvas.drawRect(this.visibleRect, this.strokePaint);
                }

                canvas.restoreToCount(saveId);
                Logger.logDebugFormatted(this.tag, "drawVisibleBitmap={0}x{1}", this.visibleBitmap.getWidth(), this.visibleBitmap.getHeight());
                return true;
            }
        }
    }

    private boolean drawWholeBitmap(Canvas canvas, boolean isVisibleValid) {
        synchronized (this.wholeLock) {
            if (isBitmapUnusable(this.wholeBitmap)) {
                Logger.logWarnWithTag(this.tag, "drawWholeBitmap bitmap invalid");
                return false;
            } else {
                int saveId = canvas.save();
                Logger.logDebugFormatted(this.tag, "save count {0}", saveId);
                computeWholeClip();
                // The visible region is cut out only when the visible bitmap will be drawn over
                // it; otherwise the whole bitmap covers everything.
                if (isVisibleValid && !this.wholeClipRect.isEmpty()) {
                    canvas.clipOutRect(this.wholeClipRect);
                }

                // Stretched by 1/wholeScale from the origin; at 0.5, bitmap pixel (10,20) lands at
                // (20,40).
                canvas.scale(1.0F / this.wholeScale, 1.0F / this.wholeScale);
                canvas.drawBitmap(this.wholeBitmap, 0, 0, this.paint);
                Logger.logDebugFormatted(this.tag, "drawWholeBitmap {0}x{1}", this.wholeBitmap.getWidth(), this.wholeBitmap.getHeight());
                if (this.strokePaint != null && !this.wholeClipRect.isEmpty()) {
                    this.strokePaint.setColor(Color.BLUE);
                    canvas.drawRect(this.wholeClipRect, this.strokePaint);
                }

                canvas.restoreToCount(saveId);
                return true;
            }
        }
    }

    private boolean isBitmapUnusable(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return true;
        } else if (bitmap.isPremultiplied() || bitmap.getConfig() != Bitmap.Config.ARGB_8888 || !bitmap.hasAlpha()) {
            return false;
        }
        return true;
    }

    private void computeWholeClip() {
        // Divides visibleRect by scale to get canvas coordinates, adds the insets and rounds
        // inward with ceil and floor; e.g., scale 0.5, rect (100,50,600,450) and zero inset give
        // (200,100,1200,900).
        this.wholeClipRect.set((float)Math.ceil((double) ((float) this.visibleRect.left / this.scale + (float)this.bitmapInset.left)), (float)Math.ceil((double) ((float) this.visibleRect.top / this.scale + (float)this.bitmapInset.top)), (float)Math.floor((double) ((float) this.visibleRect.right / this.scale - (float)this.bitmapInset.right)), (float)Math.floor((double) ((float) this.visibleRect.bottom / this.scale - (float)this.bitmapInset.bottom)));

        // Five passes shrink each long side by 5, giving (205,105,1195,895) for the example above,
        // so the whole bitmap overlaps the visible bitmap's border by a few pixels.
        for (int i = 0; i < 5; ++i) {
            this.insetRect();
        }

    }

    /**
     * Only clears the field under its lock; Bitmap.recycle is not called here.
     */
    void recycleVisibleBitmap() {
        synchronized (this.visibleLock) {
            if (this.visibleBitmap != null && !this.visibleBitmap.isRecycled()) {
                this.visibleBitmap = null;
            }
        }
    }

    void recycleWholeBitmap() {
        synchronized (this.wholeLock) {
            if (this.wholeBitmap != null && !this.wholeBitmap.isRecycled()) {
                this.wholeBitmap = null;
            }
        }
    }

    void draw(Canvas canvas) {
        if (canvas == null) {
            Logger.logWarnWithTag(tag, "draw param invalid");
        } else {
            if (backgroundColor == Color.TRANSPARENT) {
                canvas.drawColor(Color.WHITE);
            } else {
                canvas.drawColor(backgroundColor);
            }
            // The fallback layer draws straight onto the canvas only when neither bitmap was
            // painted.
            if (!drawVisibleBitmap(canvas) && fallbackLayer != null) {
                fallbackLayer.draw(canvas);
            }
        }
    }

    public void drawLayerToVisibleBitmap(DrawLayer drawLayer) {
        // Runs under visibleLock, so setVisibleRectBitmap can't swap the bitmap or its rectangles
        // mid-render; the canvas keeps ThumbnailCanvas's default scale of 0.5.
        synchronized(visibleLock) {
            if (visibleBitmap == null || visibleBitmap.isRecycled()) {
                Logger.logWarnWithTag(tag, "drawLayerToVisibleBitmap bitmap error");
                return;
            }
            Canvas canvas = new ThumbnailCanvas(visibleBitmap);
            canvas.setDrawFilter(drawFilter);
            drawLayer.drawScaled(scale, sourceRect, visibleRect, canvas);
        }
    }

    public void drawLayerToWholeBitmap(DrawLayer drawLayer) {
        if (drawLayer == null) {
            Logger.logError("drawer", "drawLayerToWholeBitmap drawLayer is null");
            return;
        }
        synchronized(wholeLock) {
            if (hasWholeBitmap()) {
                ThumbnailCanvas canvas = new ThumbnailCanvas(wholeBitmap);
                // Only this path sets the canvas scale; the visible path passes scale to
                // drawScaled instead.
                canvas.setScale(wholeScale);
                canvas.setDrawFilter(drawFilter);
                drawLayer.draw(canvas);
            }
        }
    }

    public boolean hasVisibleBitmap() {
        return visibleBitmap != null && !visibleBitmap.isRecycled();
    }

    public boolean hasWholeBitmap() {
        return wholeBitmap != null && !wholeBitmap.isRecycled();
    }

    void release() {
        recycleVisibleBitmap();
        recycleWholeBitmap();
        fallbackLayer = null;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setFallbackLayer(DrawLayer fallbackLayer) {
        this.fallbackLayer = fallbackLayer;
    }

    void setIndex(int index) {
        this.index = index;
        this.tag = prefix + index;
    }

    void setVisibleRectBitmap(float scale, Rect src, Rect dst, Rect inset, Bitmap bitmap) {
        // scale must be positive and src, dst and bitmap non-null; inset is not checked and must
        // be non-null.
        if (Float.compare(scale, 0.0F) > 0 && src != null && dst != null && bitmap != null) {
            Logger.logDebugFormatted(this.tag, "setVisibleRectBitmap size={0}x{1}", bitmap.getWidth(), bitmap.getHeight());
            synchronized (this.visibleLock) {
                // A different existing bitmap is dropped first, so an already recycled replacement
                // leaves no usable visible bitmap.
                if (bitmap != this.visibleBitmap && this.visibleBitmap != null) {
                    this.recycleVisibleBitmap();
                }

                if (!bitmap.isRecycled()) {
                    this.visibleBitmap = bitmap;
                    this.visibleBitmap.prepareToDraw();
                    // Scale and rectangles change with the bitmap under the same lock, so a draw
                    // never pairs a new bitmap with old geometry.
                    this.scale = scale;
                    this.sourceRect.set(src);
                    this.visibleRect.set(dst);
                    this.bitmapInset.set(inset);
                }
            }
        } else {
            Logger.logWarnWithTag(this.tag, "setVisibleRectBitmap param invalid");
        }

    }

    void setWholeBitmap(float scale, Bitmap wholeBitmap) {
        // A null bitmap or non-positive scale only logs a warning; otherwise the same
        // replace-then-store steps as setVisibleRectBitmap apply.
        if (wholeBitmap != null && !(scale <= 0.0F)) {
            Logger.logDebugFormatted(this.tag, "setWholeBitmap size={0}x{1}", wholeBitmap.getWidth(), wholeBitmap.getHeight());
            synchronized (this.wholeLock) {
                if (wholeBitmap != this.wholeBitmap && this.wholeBitmap != null) {
                    this.recycleWholeBitmap();
                }

                if (!wholeBitmap.isRecycled()) {
                    this.wholeBitmap = wholeBitmap;
                    this.wholeBitmap.prepareToDraw();
                    this.wholeScale = scale;
                }
            }
        } else {
            Logger.logWarnWithTag(this.tag, "setWholeBitmap param invalid");
        }

    }
}
