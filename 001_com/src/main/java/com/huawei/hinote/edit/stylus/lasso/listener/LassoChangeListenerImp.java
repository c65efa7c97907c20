/*
 * Turns lasso callbacks into NoteManager work (paste, delete, cut, copy, move, transform), opens
 * and closes undo batches, and opens the beautify and color popups through the
 * SubToolBarPresenter. It also keeps lassoRect, the bounds of the current selection: it is set
 * from path bounds on a rect change, on updateLassoPath or on setLassoRect, shifted by each drag,
 * and cleared when the lasso path becomes null. Sharing uses that rectangle: the keyguard is
 * dismissed first when the context is an Activity, then the canvas view is drawn into a bitmap,
 * cropped to lassoRect clamped to the canvas, written as a PNG in the cache directory and shared
 * through a FileProvider uri.
 */
package com.huawei.hinote.edit.stylus.lasso.listener;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.file.DataSafeUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.convert.util.HwShareUtil;
import com.huawei.hinote.edit.draw.canvas.ThumbnailCanvas;
import com.huawei.hinote.edit.manager.NoteManager;
import com.huawei.hinote.edit.stylus.IStylusView;
import com.huawei.hinote.edit.stylus.lasso.TransformInfo;
import com.huawei.hinote.edit.stylus.lasso.statemachine.Lasso;
import com.huawei.hinote.edit.toolbar.SubToolBarPresenter;
import com.huawei.hinote.edit.utils.KeyGuardUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 描 述：套索状态监听类
 */
public class LassoChangeListenerImp implements OnLassoChangeListener {
    private static final String TAG = "LassoChangeListenerImp-";

    private final NoteManager noteManager;
    private final Context context;
    private final IStylusView stylusView;
    /**
     * Null means no selection; thumbnails then get a zero-size clip and are not cropped.
     */
    private RectF lassoRect;
    private final ViewGroup canvasView;

    /**
     * While true, the next drag event that is not position-only is rewritten to ACTION_DOWN; UP or
     * CANCEL sets it back to true.
     */
    private boolean mPendingChangeTouchActionToDown = true;

    /**
     * 构造函数
     *
     * @param context       上下文
     * @param noteManager   noteManager
     * @param stylusView    StylusView
     * @param ptView        canvasView
     */
    public LassoChangeListenerImp(@NonNull Context context, @NonNull FrameLayout ptView,
            @NonNull NoteManager noteManager, @NonNull IStylusView stylusView) {
        this.canvasView = ptView;
        this.noteManager = noteManager;
        this.context = context;
        this.stylusView = stylusView;
    }

    @Override
    public void setStylusIncluded(boolean included) {
        Logger.logInfoFormatted(TAG, "setStylusIncluded {0}", included);
        // A stylus included in the selection is passed on to the undo manager as a batch-mode
        // requirement.
        noteManager.getUndoRedoManager().setStylusMustInBatchMode(included);
    }

    @Override
    public void onLassoRectChange(int lassoState, Path path) {
        handleOnLassoRectChange(lassoState, path);
    }

    @Override
    public void updateLassoPath(Path path) {
        updateLassoRect(path);
    }

    @Override
    public void onLassoPaste(PointF createPoint) {
        if (noteManager == null) {
            Logger.logError(TAG, "onLassoPaste mNoteManager is null.");
            return;
        }
        noteManager.pasteSelectedElementTo(createPoint);
    }

    @Override
    public void onLassoDelete() {
        if (noteManager == null) {
            Logger.logError(TAG, "onLassoDelete mNoteManager is null.");
            return;
        }
        noteManager.clearSelection();
    }

    @Override
    public void onLassoMove(MotionEvent event, float x, float y, boolean isReCallDown) {
        onLassoDrag(event, x, y, isReCallDown);
    }

    @Override
    public void onLassoBegin() {
        startBatchUndo();
    }

    @Override
    public void onLassoEnd() {
        endBatchUndo();
    }

    @Override
    public void onLassoTransform(TransformInfo transformInfo) {
        if (noteManager == null) {
            Logger.logError(TAG, "onLassoTransform mNoteManager is null.");
            return;
        }
        noteManager.transformSelectedElements(transformInfo);
    }

    @Override
    public void onLassoTransformFinished() {
        handleTransformFinished();
    }

    @Override
    public void onCancelPaste() {
        if (noteManager == null) {
            Logger.logError(TAG, "onCancelPaste mNoteManager is null.");
            return;
        }
        noteManager.cancelPaste();
    }

    @Override
    public List<PageElementEntity> onLassoCut() {
        return cutElements();
    }

    @Override
    public List<PageElementEntity> onLassoCopy() {
        List<PageElementEntity> copiedEntities = new ArrayList<>();
        if (null != noteManager) {
            copiedEntities = noteManager.getCopiedEntities();
        } else {
            Logger.logWarnWithTag(TAG, "onLassoCopy,mNoteManager is null.");
        }
        return copiedEntities;
    }

    @Override
    public void onStylusChanged(boolean isActionMove) {
        if (stylusView != null) {
            stylusView.setEraserMode(isActionMove);
        }
    }

    @Override
    public void onLassoShare() {
        requestShare();
    }

    @Override
    public void setLassoRect(RectF rect) {
        // Copied so that later drag offsets never change the caller's rectangle.
        this.lassoRect = new RectF(rect);
    }

    @Override
    public File getThumbnailFile() {
        return createThumbnailFile();
    }

    @Override
    public void onShowSubToolBar(View anchorView, int[] location) {
        showSubToolBar(anchorView, location);
    }

    @Override
    public void onShowColorToolBar(View anchorView, int[] location) {
        EditContext.getInstance(context)
                .getSubToolBarPresenter()
                .ifPresent(subToolBarPresenter -> showColorToolBar(anchorView, location, subToolBarPresenter));
    }

    private static void showColorToolBar(View anchorView, int[] location, SubToolBarPresenter subToolBarPresenter) {
        subToolBarPresenter.setLassoEvent(Lasso.Event.COLOR);
        subToolBarPresenter.onColorBackSelected(anchorView, location);
    }

    private static void showSubToolBarWith(View anchorView, int[] location, SubToolBarPresenter subToolBarPresenter) {
        subToolBarPresenter.showBeautifyPopup(anchorView, location);
    }

    private void showSubToolBar(View anchorView, int[] location) {
        EditContext.getInstance(context)
                .getSubToolBarPresenter()
                .ifPresent(subToolBarPresenter -> showSubToolBarWith(anchorView, location, subToolBarPresenter));
    }

    /**
     * The rectangle moves by x and y, the drag offsets. When the last flag is false, the first
     * event of each gesture is turned into a down, so MOVE, MOVE, UP, MOVE reach the note manager
     * as DOWN, MOVE, UP, DOWN; when it is true the action is left as it is.
     */
    private void onLassoDrag(MotionEvent event, float x, float y, boolean onlyUpdatePositionAndRotation) {
        if (lassoRect != null) {
            lassoRect.offset(x, y);
        }
        if (!onlyUpdatePositionAndRotation) {
            if (mPendingChangeTouchActionToDown) {
                event.setAction(MotionEvent.ACTION_DOWN);
                mPendingChangeTouchActionToDown = false;
            }
            if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                mPendingChangeTouchActionToDown = true;
            }
        }

        if (noteManager != null && event != null) {
            noteManager.moveSelectedNoteElement(event);
        }
    }

    /**
     * 响应套索路径改变事件
     *
     * @param lassoState 套索状态
     * @param path 路径
     */
    private void handleOnLassoRectChange(int lassoState, Path path) {
        if (noteManager == null || context == null || stylusView == null) {
            Logger.logError(TAG, "handleOnLassoRectChange parameter is null. ");
            return;
        }
        // A non-null path disables editing and prepares the elements inside it, and handwriting
        // stays enabled only when the returned element count is non-zero.
        if (path != null) {
            lassoRect = new RectF();
            path.computeBounds(lassoRect, false);
            EditContext.getInstance(context).setEditable(false);
            int number = noteManager.prepareForLasso(path, EditContext.getInstance(context).getLassoAttrMap());
            stylusView.setHandwritingEnabled(number != 0);
        } else {
            // A null path opens a new undo batch, forgets the rectangle and prepares the lasso
            // with no path.
            startBatchUndo();
            Logger.logDebugFormatted(TAG, "onLassoRectChange: lassoState {0}", lassoState);
            lassoRect = null;
            noteManager.prepareForLasso(null, EditContext.getInstance(context).getLassoAttrMap());
        }
    }

    private void updateLassoRect(Path path) {
        if (path != null) {
            lassoRect = new RectF();
            path.computeBounds(lassoRect, false);
        }
    }

    private void shareAfterKeyguard() {
        Logger.logDebugFormatted(TAG, "handleOnLassoShare->dismissKeyguardSuccess");
        shareLassoImage();
    }

    private void requestShare() {
        if (context instanceof Activity) {
            // With an Activity, sharing waits for the keyguard dismissal callback; other contexts
            // share at once.
            KeyGuardUtils.dismissKeyguard((Activity) context, this::shareAfterKeyguard);
        } else {
            shareLassoImage();
        }
    }

    /**
     * 变换完成处理
     */
    private void handleTransformFinished() {
        Logger.logInfoFormatted(TAG, "onLassoTransformFinished");
        if (noteManager == null) {
            Logger.logError(TAG, "handleOnLassoTransformFinished mNoteManager is null.");
            return;
        }
        // A new undo batch is opened before the transform is finished, then pending stylus drawing
        // is flushed.
        startBatchUndo();
        noteManager.finishLassoTransform();
        if (stylusView != null) {
            stylusView.flushPending();
        }
    }

    private List<PageElementEntity> cutElements() {
        Logger.logDebugFormatted(TAG, "onLassoCut");
        List<PageElementEntity> cutEntities = new ArrayList<>();
        if (noteManager != null) {
            cutEntities = noteManager.cutSelectedEntities();
        }
        return cutEntities;
    }

    private void shareLassoImage() {
        File file = createThumbnailFile();
        // getUriForFile needs a FileProvider declared under this fixed authority that covers the
        // cache directory.
        Uri uri = FileProvider.getUriForFile(context, "com.huawei.hinote", file);
        HwShareUtil.shareUri(context, uri, "image/*");
    }

    /*
     * 结束撤销批任务栈
     */
    private void endBatchUndo() {
        if (noteManager == null) {
            Logger.logError(TAG, "startBatchUndoTask,mNoteManager is null.");
            return;
        }
        noteManager.getUndoRedoManager().finishBatchMode();
    }

    /*
     * 开始新的撤销批任务栈
     */
    private void startBatchUndo() {
        if (noteManager == null) {
            Logger.logError(TAG, "startBatchUndoTask,mNoteManager is null.");
            return;
        }
        noteManager.getUndoRedoManager().startBatchMode();
    }

    @NonNull
    private int[] computeClipRect(int canvasWidth, int canvasHeight) {
        int cropLeft = 0;
        int cropTop = 0;
        int cropWidth = 0;
        int cropHeight = 0;
        if (lassoRect != null) {
            cropLeft = (int) lassoRect.left;
            cropTop = (int) lassoRect.top;
            cropWidth = (int) (lassoRect.right - lassoRect.left);
            cropHeight = (int) (lassoRect.bottom - lassoRect.top);
        }
        if (cropLeft < 0) {
            cropLeft = 0;
        }
        if (cropLeft + cropWidth > canvasWidth) {
            cropWidth = canvasWidth - cropLeft;
        }
        if (cropTop < 0) {
            cropTop = 0;
        }
        if (cropTop + cropHeight > canvasHeight) {
            cropHeight = canvasHeight - cropTop;
        }
        return new int[] {cropLeft, cropTop, cropWidth, cropHeight};
    }

    @Nullable
    private Bitmap cropBitmap(Bitmap bitmap, int[] clip) {
        Bitmap croppedBitmap = null;
        int cropLeft = clip[0];
        int cropTop = clip[1];
        int cropWidth = clip[2];
        int cropHeight = clip[3];
        // A zero or negative width or height gives null instead of a bitmap.
        if (cropWidth > 0 && cropHeight > 0) {
            croppedBitmap = Bitmap.createBitmap(bitmap, cropLeft, cropTop, cropWidth, cropHeight);
        }

        return croppedBitmap;
    }

    private File createThumbnailFile() {
        ViewGroup canvasView = this.canvasView;
        int canvasWidth = canvasView.getWidth();
        int canvasHeight = canvasView.getHeight();
        int[] clip = computeClipRect(canvasWidth, canvasHeight);
        // In e-ink mode stylus drawing is resumed before the view is rendered.
        if (ScreenUtils.isEInkMode()) {
            stylusView.resumeDrawing();
        }
        // The whole canvas view is drawn at full size, and only afterwards cropped to the clip.
        Bitmap thumbnail = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        Canvas thumbnailCanvas = new ThumbnailCanvas(thumbnail);
        canvasView.draw(thumbnailCanvas);
        Bitmap croppedBitmap = cropBitmap(thumbnail, clip);
        // The file name is fixed, so each thumbnail overwrites the previous one in the cache
        // directory.
        File tempFile = new File(context.getCacheDir(), "DADKKWPOGJKA.png");
        try {
            String filePath = tempFile.getCanonicalPath();
            FileUtils.compressBitmapToFile(croppedBitmap, filePath);
            DataSafeUtils.setSecurityLevelS3(filePath);
        } catch (IOException e) {
            // On an IOException the file is still returned, though it may not hold the new image.
            Logger.logErrorAndCollect(TAG, "getThumbnailFile fail to get file path");
        }

        return tempFile;
    }
}
