/*
 * Callbacks from the lasso to its host. They report path and rectangle changes, paste, delete,
 * cut, copy, move, transform, share and toolbar requests, and bracket a lasso session with begin
 * and end calls that the implementation shown turns into undo batches. Cut and copy return the
 * affected elements, and getThumbnailFile returns an image of the selection.
 */
package com.huawei.hinote.edit.stylus.lasso.listener;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.edit.stylus.lasso.TransformInfo;

import java.io.File;
import java.util.List;

/**
 * 套索路径改变事件监听器接口
 */
public interface OnLassoChangeListener {
    /** 当套索路径改变时回调该方法 **/
    void onLassoRectChange(int lassoState, Path path);

    void updateLassoPath(Path path);

    void onLassoPaste(PointF createPoint);

    void onLassoDelete();

    void onLassoMove(MotionEvent event, float x, float y, boolean isReCallDown);

    void onLassoBegin();

    void onLassoEnd();

    void onLassoTransform(TransformInfo transformInfo);

    void onLassoTransformFinished();

    void onCancelPaste();

    List<PageElementEntity> onLassoCut();

    List<PageElementEntity> onLassoCopy();

    void onStylusChanged(boolean isActionMove);

    void onLassoShare();

    void onShowSubToolBar(View anchorView, int[] location);

    void onShowColorToolBar(View anchorView, int[] location);

    /**
     * Replaces the stored selection bounds used to crop the thumbnail.
     */
    void setLassoRect(RectF rect);

    void setStylusIncluded(boolean included);

    File getThumbnailFile();
}
