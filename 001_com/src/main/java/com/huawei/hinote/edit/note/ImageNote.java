/*
 * Wraps a picture or sticker page element in a draggable image view and keeps the element's stored
 * position, size, angle and scale in step with what the user does on it. createDisplayView, or
 * createLayer which calls it, must run first: it builds the DragImageView, loads the picture,
 * wraps it in an ImageLayer and registers the inner ImageOperateRunnable as the view's callback
 * listener. That listener turns view events (focus, stretch, crop, delete, copy, cut, color
 * change, add to sticker) into element notifications, undo tasks and clipboard entries. A
 * MoveSnapShot taken when loading finishes, and again after each undo restore, is the baseline
 * that saveIfImageChanged compares against before pushing an undo task.
 */
package com.huawei.hinote.edit.note;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.PageContext;
import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.clipboard.ClipBoardManager;
import com.huawei.hinote.edit.clipboard.data.EleClipItem;
import com.huawei.hinote.edit.draw.composite.Composable;
import com.huawei.hinote.edit.draw.layer.DrawLayer;
import com.huawei.hinote.edit.editor.base.NoteElementUtil;
import com.huawei.hinote.edit.message.ImageCroppedMsg;
import com.huawei.hinote.edit.note.composite.layers.ImageLayer;
import com.huawei.hinote.edit.resource.view.StickerCollectionActivity;
import com.huawei.hinote.edit.stylus.lasso.TransformInfo;
import com.huawei.hinote.edit.toolbar.SubToolBarPresenter;
import com.huawei.hinote.edit.undoredo.UndoRedoTaskManager;
import com.huawei.hinote.edit.undoredo.snapshot.MoveSnapShot;
import com.huawei.hinote.edit.view.DragImageView;
import com.huawei.hinote.edit.view.imageview.CommonEffectImageView;

import java.io.File;
import java.util.Optional;

/**
 * manage picture&sticker
 */
public class ImageNote extends NoteElement implements Composable {
    private static final String TAG = "ImageNote";

    /**
     * One listener instance serves both the view's own callbacks and onImageCut, so a cut started
     * from outside runs the same path as one from the view.
     */
    private final ImageOperateRunnable operateRunnable = new ImageOperateRunnable();

    /**
     * Guards creation of imageView and imageLayer so at most one of each is built; the lock is
     * reentrant, so createLayer can call createDisplayView while holding it.
     */
    private final Object layerLock = new Object();

    /**
     * Draw layer wrapping imageView; onEditableChanged turns its compositing off while the image
     * is being edited and back on afterwards.
     */
    private ImageLayer imageLayer;

    private DragImageView imageView;

    /**
     * Called by notifyLoadFinished after the picture has loaded and the baseline snapshot has been
     * taken.
     */
    private PictureLoadFinishCallback pictureLoadFinishCallback;

    public ImageNote(PageContext pageContext, PageElementEntity pageElementEntity, UndoRedoTaskManager undoRedoTaskManager) {
        super(pageContext, pageElementEntity, undoRedoTaskManager);
    }

    public void setPictureLoadFinishCallback(PictureLoadFinishCallback callback) {
        this.pictureLoadFinishCallback = callback;
    }

    @Override
    public void onActivated() {
    }

    @Override
    public void onDeactivated() {
    }

    /**
     * Flushes the view's final rotation, position and size into the element before it goes away.
     */
    @Override
    public void onRemoved() {
        saveDragView();
    }

    /**
     * Copies the view's rotation into the element and sends a click notification, then
     * updateParams copies the bounds; does nothing while the view or its inner image is missing.
     */
    @Override
    public void saveDragView() {
        if (isViewNotReady()) {
            return;
        }
        Logger.logDebugFormatted(TAG, "save");
        final CommonEffectImageView effectImageView = imageView.getImage();
        setAngle(effectImageView.getRotateDeg());
        notifyElementClicked();
        updateParams();
    }

    /**
     * Pushes this element as an undo task only when a baseline snapshot exists and the view
     * differs from it; before the first snapshot nothing is recorded.
     */
    private void saveIfImageChanged() {
        if (isViewNotReady()) {
            return;
        }
        final CommonEffectImageView effectImageView = imageView.getImage();
        final RectF rect = effectImageView.getViewBounds();
        if (snapShot == null) {
            return;
        }
        if (isImageUnchanged(rect, effectImageView)) {
            Logger.logDebugFormatted(TAG, "image info not change, do nothing");
            return;
        }
        pushTask(this);
    }

    /**
     * Records the bounds origin, rotation and scales, plus the crop bitmap and view rect for
     * stretchable images or the color for SVGs; this is the baseline isImageUnchanged compares to.
     * Coordinates are truncated, so a left edge of 10.7 is stored as 10.
     */
    @Override
    public void saveSnapShot() {
        // Unlike saveDragView(), this does not check imageView for null, so it must only be called after
        // createDisplayView has set the view.
        final CommonEffectImageView imageEffectView = imageView.getImage();
        if (imageEffectView == null) {
            return;
        }
        Logger.logDebugFormatted(TAG, "setElementInfo4UndoRedo");
        snapShot = new MoveSnapShot();
        final RectF rect = imageEffectView.getViewBounds();
        snapShot.setPosX((int) rect.left);
        snapShot.setPosY((int) rect.top);
        snapShot.setAngle(imageEffectView.getRotateDeg());
        snapShot.setScale(imageEffectView.getRealScaleValue());
        snapShot.setScaleX(imageEffectView.getRealScaleX());
        snapShot.setScaleY(imageEffectView.getRealScaleY());
        if (imageEffectView.isStretchableElement()) {
            snapShot.setBitmap(imageEffectView.getCropSrcBitmap());
            snapShot.setRect(new RectF(imageEffectView.getViewRect()));
        }
        if (imageEffectView.isSvg()) {
            snapShot.setColor(imageEffectView.getSvgColor());
        }
    }

    // Syncs position, size and snapshot scale from the image view bounds
    private void updateParams() {
        final CommonEffectImageView effectImageView = imageView.getImage();
        final RectF rect = effectImageView.getViewBounds();
        // A null or zero-size rect would give the element an empty size, so the update is skipped
        // and the previous values are kept.
        if (rect == null || rect.width() == 0 || rect.height() == 0) {
            Logger.logWarnWithTag(TAG, "updateParam updateParam invalid");
            return;
        }
        setPositionX((int) rect.left);
        setPositionY((int) rect.top);
        notifyElementLongPressed();
        setPixelWidth((int) rect.width());
        setPixelHeight((int) rect.height());
        notifyElementReleased();
        // Only the scales and color are refreshed here; the snapshot's position and angle are left
        // as they were.
        if (snapShot != null) {
            snapShot.setScale(imageView.getImage().getRealScaleValue());
            snapShot.setScaleX(imageView.getImage().getRealScaleX());
            snapShot.setScaleY(imageView.getImage().getRealScaleY());
            snapShot.setColor(imageView.getImage().getSvgColor());
        }
        // Arguments are positional, so the element is {4}, the angle {5} and the scale {6}.
        Logger.logDebugFormatted(TAG, "updateParam:{0}/{1}/{2}/{3}/{5}/{6},this:{4}", getPositionX(), getPositionY(),
            getPixelWidth(),
            getPixelHeight(), this, getAngle(), getScale());
    }

    /**
     * Returns empty for a null context; otherwise builds the view on the first call and returns
     * the same instance on every later one.
     */
    @Override
    protected Optional<View> createDisplayView(Context context) {
        if (context == null) {
            return Optional.empty();
        }
        synchronized (layerLock) {
            if (imageView == null) {
                Logger.logDebugFormatted(TAG, "createDisplayView");
                imageView = new DragImageView(context);
                final int x = this.getPositionX();
                final int y = this.getPositionY();
                final int width = this.getPixelWidth();
                final int height = this.getPixelHeight();
                // Bounds come from the stored position and pixel size, e.g. x=100, y=50, width
                // 200, height 80 give Rect(100, 50, 300, 130).
                Rect rect = new Rect(x, y, x + width, y + height);
                // When loading completes, notifyLoadFinished takes the baseline snapshot and
                // informs the outside callback.
                imageView.setPictureLoadFinishCallback(() -> notifyLoadFinished());
                final String filePath = this.getFilePath();
                // A fresh entity carrying only the id, subtype and stretch splits is what the view
                // receives for loading.
                PageElementEntity entity = new PageElementEntity();
                entity.setId(elementId);
                entity.setType(getSubType());
                entity.setStretchSplits(getStretchSplits());
                imageView.loadPicture(filePath, rect, getAngle(), getPageContext(), entity);
                imageLayer = new ImageLayer(imageView);
                // Registration needs imageView and its inner image to exist, which is why it comes
                // after loadPicture.
                registerImageListener();
                setDisplayView(imageView);
                return Optional.of(imageView);
            } else {
                Logger.logWarnWithTag(TAG, "createDisplayView view is not null");
                return Optional.of(imageView);
            }
        }
    }

    /**
     * Copies the element to the clipboard in CUT mode and then removes it, exactly as a cut from
     * the view's menu does.
     */
    public void onImageCut() {
        Logger.logInfoFormatted(TAG, "onImageCut");
        operateRunnable.onCut();
    }

    /**
     * Restores the element fields and the view from an undo or redo snapshot, then retakes the
     * baseline so the next comparison starts from the restored state; ignored before the view
     * exists.
     */
    @Override
    public void applyMoveSnapShot(MoveSnapShot snapShot) {
        if (snapShot == null) {
            return;
        }
        if (imageView == null) {
            return;
        }
        setAngle(snapShot.getAngle());
        setPositionX(snapShot.getPosX());
        setPositionY(snapShot.getPosY());
        setScale(snapShot.getScale());
        final CommonEffectImageView imageEffectView = imageView.getImage();
        imageEffectView.restoreSnapShot(snapShot, snapShot.getAngle());
        // Compositing is on only while the image is not being edited, and only then is the layer
        // redrawn here.
        if (imageLayer != null && imageLayer.isCompositeEnabled()) {
            imageLayer.invalidate();
        }
        saveSnapShot();
    }

    /**
     * Has no effect until createDisplayView has built the view.
     */
    public void setEditable(boolean editable) {
        if (imageView != null && imageView.getImage() != null) {
            imageView.getImage().setEditable(editable);
        }
    }

    /**
     * Returns null for a null context; otherwise creates the display view on demand and returns
     * the single shared layer.
     */
    @Override
    public DrawLayer createLayer(Context context) {
        if (context == null) {
            return null;
        }
        synchronized (layerLock) {
            if (imageView == null) {
                createDisplayView(context);
            }
            // Fallback for a view that exists without a layer; normally createDisplayView has
            // already made it.
            if (imageLayer == null) {
                imageLayer = new ImageLayer(imageView);
            }
            return imageLayer;
        }
    }

    /**
     * Forwards the lasso touch to the inner image for its transform hit check; the returned result
     * is not used here.
     */
    @Override
    public void onLassoMove(@NonNull MotionEvent event) {
        Log.d(TAG, "image note on lasso move, event: " + event);
        if (imageView == null) {
            return;
        }
        if (imageView.getImage() != null) {
            imageView.getImage().isTouchInTransform(event);
        }
    }

    /**
     * Offsets the lasso position by half the stored pixel size times info.getHeight() and passes
     * type, point, width and scale to the image. E.g. position (400, 300), size 200x100 and height
     * factor 1 give (300, 250).
     */
    @Override
    public void applyLassoTransform(@NonNull TransformInfo info) {
        PointF newPosF = new PointF();
        newPosF.set(info.getPosition().x, info.getPosition().y);
        final float middleHeight = info.getHeight();
        final float middleWidth = info.getWidth();
        final float middleScale = info.getScale();
        if (imageView != null && imageView.getImage() != null) {
            newPosF.x -= getPixelWidth() * middleHeight / 2.0f;
            newPosF.y -= getPixelHeight() * middleHeight / 2.0f;
            imageView.getImage().adjustByVariation(info.getType(),
                new Point((int) newPosF.x, (int) newPosF.y), middleWidth, middleScale);
        }
    }

    private void registerImageListener() {
        setImageCallbackListener();
    }

    /**
     * Quietly returns if the inner image is missing, leaving the view without a callback listener.
     */
    private void setImageCallbackListener() {
        if (imageView == null) {
            Logger.logWarnWithTag(TAG, "setImageOnStatusCallBackListener - > mDragImageView null");
            return;
        }
        final CommonEffectImageView effectImageView = imageView.getImage();
        if (effectImageView == null) {
            return;
        }
        effectImageView.setOnCallBackListener(operateRunnable);
    }

    /**
     * Converts each edge through the NoteElementUtil ratio helpers, width conversion for left and
     * right and height conversion for top and bottom; a null rect is returned as null and
     * orientation is only logged.
     */
    private RectF convertCropRect(RectF rectF, int orientation) {
        if (rectF != null) {
            Logger.logDebugFormatted(TAG, "replaceCroppedImage: mCurrentRectF:{0}/{1}/{2}/{3}, getRotateDeg():{4}",
                rectF.left, rectF.top, rectF.width(), rectF.height(), orientation);
            rectF = new RectF(NoteElementUtil.convertToRatioWidth(rectF.left, getPageContext()),
                NoteElementUtil.convertToRatioHeight(rectF.top, getPageContext()),
                NoteElementUtil.convertToRatioWidth(rectF.right, getPageContext()),
                NoteElementUtil.convertToRatioHeight(rectF.bottom, getPageContext()));

            Logger.logDebugFormatted(TAG,
                "replaceCroppedImage converted: viewBound:{0}/{1}/{2}/{3}, getRotateDeg():{4}", rectF.left, rectF.top,
                rectF.width(), rectF.height(), orientation);
        }
        return rectF;
    }

    /**
     * A null bitmap means there is no crop result: the image is only redrawn and the element stays
     * as it is. Otherwise the rect is converted and the element is replaced.
     */
    private void cropImage(Bitmap bitmap, RectF rectF, int orientation) {
        Logger.logDebugFormatted(TAG, "start cropImage");
        if (bitmap == null) {
            Logger.logWarnWithTag(TAG, "croppedImage is null");
            if (imageView == null) {
                Logger.logWarnWithTag(TAG, "mDragImageView is null");
                return;
            }
            final View view = imageView.getImage();
            if (view != null) {
                view.invalidate();
            }
            return;
        }
        rectF = convertCropRect(rectF, orientation);
        replaceCroppedImage(bitmap, rectF, orientation);
    }

    /**
     * True when either the drag view or its inner image is absent; callers return early in that
     * case.
     */
    private boolean isViewNotReady() {
        if (imageView == null) {
            Logger.logDebugFormatted(TAG, "mDragImageView is null");
            return true;
        }
        if (imageView.getImage() == null) {
            Logger.logDebugFormatted(TAG, "effectImageView is null");
            return true;
        }
        return false;
    }

    /**
     * For stretchable images a crop bitmap of a different size counts as a change at once.
     * Otherwise the result is true only when truncated left and top, rotation, overall scale and
     * SVG color all match; scaleX and scaleY are not compared. Needs a non-null snapShot, which
     * saveIfImageChanged ensures.
     */
    private boolean isImageUnchanged(RectF rect, CommonEffectImageView effectImageView) {
        final Bitmap snapshotBitmap = snapShot.getBitmap();
        final Bitmap imageBitmap = effectImageView.getCropSrcBitmap();
        boolean isElementInfoChanged = false;
        if (effectImageView.isStretchableElement() && snapshotBitmap != null && imageBitmap != null &&
            (snapshotBitmap.getWidth() != imageBitmap.getWidth() || snapshotBitmap.getHeight() != imageBitmap.getHeight())) {
            return false;
        }
        isElementInfoChanged = (int) rect.left == snapShot.getPosX() && (int) rect.top == snapShot.getPosY()
            && Float.compare(snapShot.getAngle(), effectImageView.getRotateDeg()) == 0
            && Float.compare(snapShot.getScale(), effectImageView.getRealScaleValue()) == 0
            && snapShot.getColor() == effectImageView.getSvgColor();
        return isElementInfoChanged;
    }

    /**
     * The baseline is saved before the outside callback runs, so code reacting to the load already
     * has a snapshot to compare against.
     */
    private void notifyLoadFinished() {
        saveSnapShot();
        if (pictureLoadFinishCallback != null) {
            pictureLoadFinishCallback.onLoadFinished();
        }
    }

    /**
     * Removing this element and posting the cropped bitmap happen between startBatchMode and
     * finishBatchMode; without a manager both still happen, just outside a batch.
     */
    private void replaceCroppedImage(Bitmap bitmap, RectF rectF, int orientation) {
        final UndoRedoTaskManager manager = getUndoRedoManager();
        if (manager != null) {
            manager.startBatchMode();
        }

        // remove old image
        setReadOnly(true);
        notifyElementRemoved();

        // add new clipped image
        ImageCroppedMsg.obtain(bitmap, rectF, orientation).sendInActivity(imageView.getContext());

        if (manager != null) {
            manager.finishBatchMode();
        }
    }

    /**
     * Callback target of the inner image view; each event is mapped onto this element's
     * notifications, undo tasks or clipboard.
     */
    class ImageOperateRunnable implements CommonEffectImageView.OnCallBackListener {
        @Override
        public void onEditableChanged(boolean editable) {
            Logger.logDebugFormatted(TAG, "onFocusChangeListener isFocus:{0}", editable);
            if (imageLayer != null) {
                imageLayer.setCompositeEnabled(!editable);
            } else {
                Logger.logWarnWithTag(TAG, "onFocusChangeListener mImageLayer is null");
            }
            if (editable) {
                setPositionZ((int) System.currentTimeMillis());
            }
            notifyFocusChanged(editable);
        }

        @Override
        public void onStretch(int mode) {
            Logger.logDebugFormatted(TAG, "onSaveCallBackListener:{0}", mode);
            // The undo task is pushed first, comparing against the old snapshot, before saveDragView()
            // updates the position, size and snapshot scale.
            saveIfImageChanged();
            saveDragView();
        }

        @Override
        public void refreshContentView(Bitmap bitmap, RectF rectF, int orientation) {
            cropImage(bitmap, rectF, orientation);
        }

        @Override
        public void onDelete() {
            setReadOnly(true);
            notifyElementRemoved();
        }

        @Override
        public void onCopy() {
            NoteElementUtil.toPageElementEntity(ImageNote.this, getPageContext()).ifPresent(this::copyToClipboard);
        }

        @Override
        public void onCut() {
            NoteElementUtil.toPageElementEntity(ImageNote.this, getPageContext()).ifPresent(this::cutToClipboard);
        }

        @Override
        public void interceptEvent() {
            setReadOnly(true);
            notifyElementRemoved();
        }

        @Override
        public void changeSvgColor(int defaultSvgColor, int drawColorAlpha) {
            Logger.logDebugFormatted(TAG, "onChangeColor");
            EditContext.getEditContext(imageView)
                .getSubToolBarPresenter()
                .ifPresent(subToolBarPresenter -> showColorPicker(defaultSvgColor, drawColorAlpha, subToolBarPresenter));
        }

        @Override
        public void onAddToSticker() {
            Logger.logDebugFormatted(TAG, "onAddToSticker");
            final String filePath = getFilePath();
            final Context context = imageView.getContext();
            if (filePath != null && new File(filePath).exists()) {
                ActivityUtils.startActivitySafely(context,
                    StickerCollectionActivity.getAddPictureToStickerIntent(context, filePath));
            } else {
                Logger.logError(TAG, "onAddToSticker: file not exists.");
                ToastUtils.showToastReplacingPrevious(context, context.getString(R.string.hinote_dlg_import_failed_title));
            }
        }

        /**
         * Every pick recolors the image; only when isDrawing is true is an undo task pushed, since
         * the color now differs from the snapshot, and then the snapshot takes the new color so
         * the next change compares against it.
         */
        private void onColorChange(int defaultSvgColor, boolean isDrawing) {
            Logger.logDebugFormatted(TAG, "onColorChange: {0}, obj {1}", defaultSvgColor, ImageNote.this);
            imageView.getImage().changeSvgColor(defaultSvgColor);
            if (!isDrawing) {
                return;
            }
            saveIfImageChanged();
            if (snapShot != null) {
                snapShot.setColor(defaultSvgColor);
            }
        }

        /**
         * The display range is left, top, right, bottom from the stored geometry, e.g. position
         * (100, 50) with size 200x80 gives {100, 50, 300, 130}.
         */
        private void showColorPicker(int defaultSvgColor, int drawColorAlpha, SubToolBarPresenter subToolBarPresenter) {
            int[] viewDisplayRange = new int[]{getPositionX(), getPositionY(), getPositionX() + getPixelWidth(), getPositionY() + getPixelHeight()};
            subToolBarPresenter.showSvgColorPopup(imageView,
                viewDisplayRange,
                (defaultSvgWord, isDrawing) -> onColorChange(defaultSvgWord, isDrawing),
                defaultSvgColor,
                drawColorAlpha);
        }

        private void copyToClipboard(PageElementEntity entity) {
            // 添加到剪切板
            final EleClipItem item = new EleClipItem(entity, getPageContext().getPageCount(), getPageContext().getPageType());
            ClipBoardManager.getInstance().copy(item, ClipBoardManager.TaskMode.COPY);
        }

        /**
         * Unlike copyToClipboard, the element is also marked read-only and removed after the
         * clipboard entry is made.
         */
        private void cutToClipboard(PageElementEntity entity) {
            // 添加到剪切板
            final EleClipItem item = new EleClipItem(entity, getPageContext().getPageCount(), getPageContext().getPageType());
            ClipBoardManager.getInstance().copy(item, ClipBoardManager.TaskMode.CUT);

            setReadOnly(true);
            notifyElementRemoved();
        }
    }

}
