/*
 * Hosts one CommonEffectImageView inflated from image_layout and exposes it to the layer system
 * through ILayerProxy. Hit testing, touches, focus, detaching, recycling and edit-bounds wiring
 * are forwarded to that image behind null checks. loadPicture hands over the file path, display
 * rect, scale and page data; load then loads the image and, on success, fires the optional
 * PictureLoadFinishCallback. Thumbnails are drawn scaled by the ThumbnailCanvas factor, and
 * drawScaled passes a scale and display rect on to the image.
 */
package com.huawei.hinote.edit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.edit.PageContext;
import com.huawei.hinote.edit.draw.canvas.ThumbnailCanvas;
import com.huawei.hinote.edit.draw.layer.ILayerProxy;
import com.huawei.hinote.edit.note.PictureLoadFinishCallback;
import com.huawei.hinote.edit.view.imageview.CommonEffectImageView;

/**
 * 支持拖动的图片子控件
 */
public class DragImageView extends FrameLayout implements ILayerProxy {

    /**
     * The only child that does any work; every layer call ends up here.
     */
    private final CommonEffectImageView image;

    /**
     * Optional, and only called after a successful load.
     */
    private PictureLoadFinishCallback loadFinishCallback;

    public DragImageView(Context context) {
        this(context, null);
    }

    public DragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.image_layout, this, true);
        image = findViewById(com.huawei.hinote.edit.R.id.image);
    }

    @Override
    public boolean hitTest(int x, int y) {
        if (image != null) {
            return image.isPointInBounds(x, y);
        }
        return false;
    }

    @Override
    public void onDetach() {
        if (image != null) {
            image.enterPictureMode();
        }
    }

    @Override
    public void onTouch(MotionEvent event, View parent) {
        if (image != null) {
            image.onLongPressAt(event, parent);
        }
    }

    @Override
    public void drawThumbnail(Canvas canvas) {
        if (image == null) {
            Logger.logWarnWithTag("DragImageView", "drawThumbnail image null");
            return;
        }
        if (!(canvas instanceof ThumbnailCanvas)) {
            Logger.logWarnWithTag("DragImageView", "drawThumbnail canvas not expected ");
            // 不进行缩放，绘制原图
            image.draw(canvas);
            return;
        }
        float bitmapScale = ((ThumbnailCanvas) canvas).getScale();
        // Written as "not greater than 0" so that NaN is rejected along with zero and negative
        // values.
        if (!(bitmapScale > 0)) {
            Logger.logWarnWithTag("DragImageView", "drawThumbnail bitmapScale error");
            image.draw(canvas);
            return;
        }
        // For example, a scale of 0.25 draws a 400 by 800 image as 100 by 200.
        int saveCount = canvas.save();
        canvas.scale(bitmapScale, bitmapScale);
        image.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void drawScaled(Canvas canvas, float scale, Rect displayRect) {
        if (image != null) {
            image.drawVisibleRect(canvas, scale, displayRect);
        }
    }

    /**
     * 初始化image
     *
     * @param filePath 图片文件路径
     * @param bitmapRect 图片显示区域
     * @param displayScale 显示比例
     * @param pageContext 页面信息
     * @param imageEntity 图片元素信息
     */
    public void loadPicture(String filePath, Rect bitmapRect, float displayScale,
        PageContext pageContext, PageElementEntity imageEntity) {
        image.initData(filePath, bitmapRect, displayScale, pageContext, imageEntity);
    }

    /**
     * 更新图片的可拽动状态
     *
     * @param draggable 图片是否可以拽动
     */
    public void setDraggable(boolean draggable) {
        if (image != null) {
            image.updateEditable(draggable);
        }
    }

    public CommonEffectImageView getImage() {
        return this.image;
    }

    @Override
    public void load() {
        if (image == null) {
            Logger.logWarnWithTag("DragImageView", "mImage is null, cannot load");
            return;
        }
        if (!image.loadImage()) {
            Logger.logWarnWithTag("DragImageView", "load failed");
            return;
        }
        if (loadFinishCallback != null) {
            loadFinishCallback.onLoadFinished();
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (image != null) {
            image.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public void recycle() {
        if (image != null) {
            image.recycleMainBitmap();
        }
    }

    @Override
    public void setEditBoundsView(View editBoundsView) {
        if (image != null) {
            image.setEditBoundsView(editBoundsView);
        }
    }

    /**
     * Passing null removes the callback.
     */
    public void setPictureLoadFinishCallback(PictureLoadFinishCallback callback) {
        this.loadFinishCallback = callback;
    }
}
