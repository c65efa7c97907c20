package com.huawei.hinote.edit.editor.pad.scale;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.math.MathUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.recycler.NotePageLayoutManager;
import com.huawei.hinote.edit.editor.pad.displaystatus.DisplayStatus;
import com.huawei.hinote.edit.editor.pad.measure.PageMeasureHelper;
import com.huawei.hinote.edit.editor.pad.measure.PageMeasureResult;
import com.huawei.hinote.edit.editor.pad.recycler.EditorRecyclerView;
import com.huawei.hinote.edit.editor.pad.recycler.NoteContentViewHolder;
import com.huawei.hinote.edit.editor.pad.recycler.decoration.FreeMoveDecoration;
import com.huawei.hinote.edit.editor.pad.recycler.decoration.ScaleTranslationDecoration;
import com.huawei.hinote.edit.editor.pad.recycler.decoration.SoftInputTranslationDecoration;
import com.huawei.hinote.edit.editor.pad.recycler.decoration.ThumbnailTranslationDecoration;
import com.huawei.hinote.edit.editor.pad.recycler.item.PageItemLayout;

import java.util.Collection;
import java.util.Comparator;
import java.util.Optional;

/**
 * Drives page zoom and pan in the editor's RecyclerView. A gesture first transforms the whole view
 * as a temporary preview, then is committed to the items: the measure helper gets a new scale, the
 * view scrolls back to the saved page, and the result is kept as decoration translations.
 */
public class ScaleExecutor {

    private static final String TAG = "ScaleExecutor";

    private static final long SCALE_ANIMATOR_DURATION_MS = 300;

    private static final int ABS_INT = 300;

    private static final int DIV = 2;

    private static final float DIV_FLOAT = 2.0f;

    private static final int DEFAULT_TRANSLATE_X = 0;

    private static final int DEFAULT_TRANSLATE_Y = 0;

    private static final int DEFAULT_TRANSLATE_MIN_MAX = 0;

    private static final float DEFAULT_MATRIX_POST_TRANSLATE = 0.0f;

    private static final float RIGHT_INIT_SCALE = 1.0f;

    private static final float OLD_SCALE = 1.0f;

    private static final float DEFAULT_TRANSLATION_XY = 0.0f;

    private static final float DEFAULT_SCALE_XY = 1.0f;

    private static final float SCALE_EXE = 1.0f;

    private static final int INIT_SOFT_INPUT = 0;

    private static final int INIT_TRANS_OFFSET_X = 0;

    private static final int INIT_TRANS_OFFSET_Y = 0;

    private final float initialScale;

    private float minScale;

    private float maxScale;

    /**
     * Absolute scale of the pages. Matrices and increments passed in are relative to this value,
     * and every commit multiplies it rather than replacing it.
     */
    private float scale = 1.0f;
    private int softInputOffset = INIT_SOFT_INPUT;
    /**
     * Sum of the children shifts made by the normal translate paths, so that one immediate call
     * can undo them all at once.
     */
    private int accumulatedTransX = INIT_TRANS_OFFSET_X;
    private int accumulatedTransY = INIT_TRANS_OFFSET_Y;

    private final EditorRecyclerView recyclerView;

    /**
     * Reused buffer for Matrix.getValues. It is shared state, so the class expects to be used from
     * one thread only.
     */
    private final float[] matrixValues = new float[9];
    private int containerWidth;
    private int containerHeight;
    private PageMeasureHelper measureHelper;

    /**
     * Saved page snapshot used to restore position after a container change. It stays null until
     * saved or assured, and it is cleared after each restore or reset that consumes it.
     */
    private ItemVisibleInfo visibleInfo;
    /**
     * Set only while the preview animation runs. Increment requests that arrive in that time are
     * dropped, not queued.
     */
    private boolean animating;

    private ScaleApplyListener scaleApplyListener;

    public ScaleExecutor(@NonNull EditorRecyclerView recyclerView, float minScale, float maxScale, float initialScale) {
        this.recyclerView = recyclerView;
        this.minScale = minScale;
        this.maxScale = maxScale;
        this.initialScale = initialScale;
    }

    /**
     * notify the listener that a scale value was applied
     *
     * @param scaleValue the scale value being applied
     * @param originValue true if applied to the items, false if only a temporary view transform
     */
    private void notifyScaleChanged(float scaleValue, boolean originValue) {
        if (scaleApplyListener != null) {
            scaleApplyListener.onScaleApplied(scaleValue, originValue);
        }
    }

    public float getScale() {
        return scale;
    }

    @NonNull
    public DisplayStatus createDisplayStatus() {
        // The page-spacing field carries the layout orientation and the full-screen field carries
        // the continuous flag. isStatusInvalid compares exactly these two pairs, so both sides
        // must keep the same mapping.
        final DisplayStatus status = new DisplayStatus();

        status.setWidth(recyclerView.getMeasuredWidth());
        status.setHeight(recyclerView.getMeasuredHeight());
        status.setScale(scale);
        status.setPageSpacing(measureHelper.getLayoutOrientation());
        status.setFullScreen(measureHelper.isContinuous());

        // Without a current holder the status has no page, offsets or rects. A status like that
        // later fails isStatusInvalid and cannot be restored.
        recyclerView.getCurrentHolder().ifPresent(vh -> fillDisplayStatus(status, vh));

        return status;
    }

    private static void fillDisplayStatus(DisplayStatus status, NoteContentViewHolder vh) {
        status.setCurrentPage(vh.getLayoutPosition());
        // The offset fields hold the item's measured width and height. Later restores use them as
        // the page's previous size.
        status.setOffsetX(vh.itemView.getMeasuredWidth());
        status.setOffsetY(vh.itemView.getMeasuredHeight());
        status.setPageParam(vh.getItemLayout().getPageMeasureParam());

        final Rect pageLocalVisibleRect = new Rect();
        // The decoration rect is set only when part of the item is visible. When it stays null,
        // fillCurrentItemInfo rejects the status.
        if (vh.itemView.getLocalVisibleRect(pageLocalVisibleRect)) {
            status.setDecorationRect(pageLocalVisibleRect);
        } else {
            Logger.warn(TAG, "getDisplayStatus getLocalVisibleRect false");
        }
        final Rect globalVisibleRect = new Rect();
        if (vh.itemView.getGlobalVisibleRect(globalVisibleRect)) {
            status.setContentRect(globalVisibleRect);
        }
    }

    public int getSoftInputOffset() {
        return softInputOffset;
    }

    /**
     * set the current page scale value and clear the decoration translations
     *
     * @param sc the scale value to set
     */
    public void setScale(float sc) {
        // Only the value is stored; the measure helper is not updated here. Both decorations are
        // cleared so that no offset computed at the old scale survives.
        this.scale = sc;
        resetTranslationDecoration();
        resetFreeMoveDecoration();
        invalidateDecorationsSafely();
    }

    /**
     * Uses the first visible page. It returns false when no page is visible.
     */
    public boolean isContentLargerThanView() {
        final ItemVisibleInfo info = new ItemVisibleInfo();
        if (!fillFirstVisibleItemInfo(info)) {
            return false;
        }
        final float availableWidth = getAvailableWidth();
        return info.width > availableWidth || info.height > getContainerHeight();
    }

    /**
     * clear data from FreeMoveDecoration
     */
    public void resetFreeMoveDecoration() {
        final FreeMoveDecoration decoration = findItemDecoration(FreeMoveDecoration.class);
        if (decoration != null) {
            decoration.reset();
        }
    }

    /**
     * reset page scale to the initial scale, clear translation value,
     * and scroll to the page saved in {@code visibleInfo} if there is one
     *
     * @see ScaleTranslationDecoration
     */
    public void resetScale() {
        // Without a measure helper nothing is changed, not even the view transform.
        if (measureHelper == null) {
            Logger.warn(TAG, "resetScale measureHelper is null");
            return;
        }
        Logger.info(TAG, "resetScale");
        // Undoes any temporary view transform left by a preview or an animation before the scale
        // is reset.
        recyclerView.setScaleX(DEFAULT_SCALE_XY);
        recyclerView.setScaleY(DEFAULT_SCALE_XY);
        recyclerView.setTranslationX(DEFAULT_TRANSLATION_XY);
        recyclerView.setTranslationY(DEFAULT_TRANSLATION_XY);

        scale = initialScale;
        measureHelper.setScale(scale);
        resetTranslationDecoration();
        invalidateDecorationsSafely();

        // The saved snapshot is used once and then dropped. Without it, the view aligns to the
        // last page instead.
        if (visibleInfo != null) {
            Logger.info(TAG, "resetScale scrollTo={0}", visibleInfo.itemIndex);
            recyclerView.scrollToPageChecked(visibleInfo.itemIndex, true);
            // Moves focus to the restored page, as the other scroll-to-item paths also do.
            visibleInfo.layout.requestFocus();
            visibleInfo = null;
        } else {
            recyclerView.postAlignToLastPage();
        }

        notifyScaleChanged(scale, true);
    }

    /**
     * Set current minimum and maximum zoom limits
     *
     * @param min minimum
     * @param max maximum
     */
    public void setScaleLimit(float min, float max) {
        Logger.info(TAG, "setScaleLimit min={0},max={1}", min, max);
        minScale = min;
        maxScale = max;
    }

    /**
     * use to restore {@link DisplayStatus} for page display
     *
     * @param status the {@link DisplayStatus} to be restored
     */
    public void restoreDisplayStatus(DisplayStatus status) {
        if (measureHelper == null) {
            Logger.warn(TAG, "restoreDisplayStatus pageMeasureHelper null");
            return;
        }
        // 判断状态是否非法
        if (isStatusInvalid(status)) {
            Logger.warn(TAG, "restoreDisplayStatus invalid status or container changed");
            return;
        }
        Logger.debug(TAG, "restoreDisplayStatus begin");

        // The scale is set on both the executor and the helper before measuring, so the measure
        // result reflects the restored scale.
        scale = status.getScale();
        measureHelper.setScale(status.getScale());

        final PageMeasureResult measureResult = measureHelper.measure(status.getPageParam(), status.getCurrentPage());
        // The scroll runs before the translation, because the translation is clamped against the
        // freshly measured decoration rect.
        scrollToStatusPosition(status);
        restoreTranslationFromStatus(status, measureResult);
        Logger.debug(TAG, "restoreDisplayStatus end");
        notifyScaleChanged(scale, true);
    }

    private boolean isStatusInvalid(DisplayStatus status) {
        // 状态为null
        if (status == null) {
            return true;
        }
        if (status.getContentRect() == null) {
            return true;
        }
        // 状态的宽、高为0
        if (status.getHeight() <= 0 || status.getWidth() <= 0) {
            return true;
        }
        // 容器大小已经发生改变
        if (Math.abs(status.getWidth() - recyclerView.getMeasuredWidth()) > ABS_INT
                || Math.abs(status.getHeight() - recyclerView.getMeasuredHeight()) > ABS_INT) {
            return true;
        }
        if (status.getCurrentPage() == -1) {
            return true;
        }
        if (status.getPageParam() == null) {
            return true;
        }
        // Zero offsets would later serve as divisors and sizes in the restore math.
        if (status.getOffsetX() <= 0 || status.getOffsetY() <= 0) {
            return true;
        }
        // 排版方式不一致时也不能恢复
        if (measureHelper.getLayoutOrientation() != status.getPageSpacing()) {
            return true;
        }
        // if the full screen status not match then can not restore
        return measureHelper.isContinuous() != status.isFullScreen();
    }

    /**
     * add {@param yPixel} to the soft input offset, as a decoration translation on horizontal
     * layout orientation or as a scroll otherwise
     *
     * @param yPixel y coordinates to be offset
     */
    public void applyIncreaseTranslationY(int yPixel) {
        Logger.info(TAG, "applyIncreaseTranslationY y={0}", yPixel);
        // A value equal to the current offset is treated as a repeat and ignored. Other values are
        // added to the offset, not assigned.
        if (yPixel == softInputOffset) {
            Logger.info(TAG, "applyIncreaseTranslationY ignore this call");
            return;
        }

        final SoftInputTranslationDecoration decoration = findItemDecoration(SoftInputTranslationDecoration.class);
        if (decoration == null) {
            Logger.warn(TAG, "applyIncreaseTranslationY decoration got error");
            return;
        }
        // In horizontal layout the pages cannot scroll vertically, so the shift is drawn by the
        // decoration. It is skipped entirely, offset included, while a layout pass runs.
        if (recyclerView.getLayoutOrientation() == RecyclerView.HORIZONTAL) {
            if (!recyclerView.isInLayout()) {
                decoration.setTranslationY(softInputOffset += yPixel);
                invalidateDecorationsSafely();
            }
        } else {
            softInputOffset += yPixel;
            // In vertical layout the shift becomes a scroll in the opposite direction. Example:
            // yPixel 200 scrolls by -200.
            recyclerView.forceScrollBy(-yPixel);
        }
    }

    /**
     * apply {@param matrix} to {@link RecyclerView} or child {@link View}
     *
     * @param matrix the matrix to be apply
     * @param toItems true if apply descendants of {@link RecyclerView}, false otherwise
     * @return the fitted matrix, maybe same as {@param matrix} but could be another object
     */
    public Matrix applyMatrix(Matrix matrix, boolean toItems) {
        // A null matrix yields an identity matrix and applies nothing.
        if (matrix == null) {
            Logger.warn(TAG, "applyMatrix param invalid");
            return new Matrix();
        }
        // The matrix is copied, so the caller's matrix is never modified by the bounds fitting.
        final Matrix fittedMatrix = new Matrix(matrix);
        // The fitted matrix keeps the first visible page inside the view, both for the preview and
        // for the commit.
        fitBoundsToVisibleItem(fittedMatrix);

        if (!toItems) {
            applyMatrixToTemporaryView(fittedMatrix);
        } else {
            applyMatrixToItems(fittedMatrix);
        }
        return fittedMatrix;
    }

    /**
     * applies an incremental scale around the focus point, optionally animating the whole
     * recyclerview before the scale is applied to the items
     *
     * @param scale the incremental scale to be applied
     * @param doAnimation do animation if true, apply immediately otherwise
     * @param scaleFocusX scale x-axis
     * @param scaleFocusY scale y-axis
     */
    public void applyIncrementScale(float scale, boolean doAnimation, int scaleFocusX, int scaleFocusY) {
        if (animating) {
            Logger.warn(TAG, "applyIncrementScale scale animation is running");
            return;
        }
        Logger.info(TAG, "applyIncrementScale incrementScale={0},animator={1},px={2},py={3}",
                scale, doAnimation, scaleFocusX, scaleFocusY);
        final Matrix matrix = new Matrix();
        // Uses the same factor on both axes. applyMatrixToItems later reads only the x scale.
        matrix.postScale(scale, scale, scaleFocusX, scaleFocusY);

        if (doAnimation) {
            // The animated view is scaled about its centre. The translation therefore stands in
            // for the focus point; see calcIncrementTranslation.
            final float[] translation = calcIncrementTranslation(scale, scaleFocusX, scaleFocusY);
            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(SCALE_ANIMATOR_DURATION_MS);
            animatorSet.play(ObjectAnimator.ofFloat(recyclerView, "scaleX", DEFAULT_SCALE_XY, scale))
                    .with(ObjectAnimator.ofFloat(recyclerView, "scaleY", DEFAULT_SCALE_XY, scale))
                    .with(ObjectAnimator.ofFloat(recyclerView, "translationX", DEFAULT_TRANSLATION_XY, translation[0]))
                    .with(ObjectAnimator.ofFloat(recyclerView, "translationY", DEFAULT_TRANSLATION_XY, translation[1]));
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // When the animation ends, the scale is committed to the items.
                    // applyScaleToItems then resets the view's own scale and translation to
                    // identity.
                    applyMatrix(matrix, true);
                    animating = false;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    // The flag is raised on start, not at the call, so requests made before the
                    // animator starts are not blocked.
                    animating = true;
                }
            });
            animatorSet.start();
        } else {
            applyMatrix(matrix, true);
        }
    }

    /**
     * restore page item's scroll position and scale value from the saved visible state.
     */
    public void restoreVisibleState() {
        if (visibleInfo == null) {
            Logger.warn(TAG, "restoreVisibleState itemVisibleInfo is null");
            return;
        }
        if (measureHelper == null) {
            Logger.warn(TAG, "restoreVisibleState helper is null");
            return;
        }
        if (visibleInfo.displayStatus == null) {
            Logger.warn(TAG, "restoreVisibleState displayStatus null");
            return;
        }
        final DisplayStatus displayStatus = visibleInfo.displayStatus;
        // 用于判断是否可以使用DisplayStatus恢复
        final RestoreStrategy restoreStrategy = chooseRestoreStrategy(displayStatus);
        Logger.info(TAG, "restoreVisibleState strategy={0}", restoreStrategy);

        switch (restoreStrategy) {
            case KEEP_STROKE_ABS_WIDTH:
                restoreVisibleStateKeepStrokeWidth();
                break;
            case KEEP_USER_SCALE_VALUE:
                restoreVisibleStateKeepUserScale();
                break;
            case RESET:
                resetScale();
                break;
            default:
                break;
        }
    }

    /**
     * rescale so that the saved page keeps its previous width, then restore scroll position and translation;
     * if the new scale exceeds the limits, apply the clamped scale instead.
     */
    private void restoreVisibleStateKeepStrokeWidth() {
        Logger.info(TAG, "restoreVisibleStateByKeepStrokeWidth ivi={0}", visibleInfo);

        final PageMeasureResult preMeasurePage = measureHelper.measure(
                visibleInfo.layout.getPageMeasureParam(), visibleInfo.itemIndex);
        if (preMeasurePage == null) {
            Logger.warn(TAG, "restoreVisibleStateByKeepStrokeWidth measureResult null");
            return;
        }

        final int sourcePageWidth = visibleInfo.width;
        final int correspondingTargetPageWidth = preMeasurePage.getWidth();
        // Zero widths would make the ratio below divide by zero or produce zero.
        if (sourcePageWidth == 0 || correspondingTargetPageWidth == 0) {
            Logger.warn(TAG, "restoreVisibleStateByKeepStrokeWidth width error");
            return;
        }
        // Ratio of the old page width to the width at the current scale. Example: saved 800 px,
        // now 1000 px gives 0.8, so the scale is multiplied by 0.8 to keep the old width.
        final float incrementScale = sourcePageWidth / (float) correspondingTargetPageWidth;
        // 对scale进行更正
        scale *= incrementScale;
        measureHelper.setScale(scale);
        // 对页面尺寸重新进行排版
        final PageMeasureResult measureResult = measureHelper.measure(visibleInfo.layout.getPageMeasureParam(), visibleInfo.itemIndex);
        if (measureResult == null) {
            Logger.warn(TAG, "restoreVisibleStateByKeepStrokeWidth measureResult null");
            return;
        }
        // The corrected scale has already been sent to the helper. If it is out of limits, the
        // clamped ratio is applied on top of it around the centre of the view.
        if (Float.compare(scale, minScale) < 0 || Float.compare(scale, maxScale) > 0) {
            Logger.info(TAG, "restoreVisibleStateByKeepStrokeWidth exceed limit, applied={0},min={1},max={2}",
                    scale, minScale, maxScale);
            // Example: scale 4 and max 3 give an increment of 0.75, which brings the scale to 3.
            applyIncrementScale(MathUtils.clamp(scale, minScale, maxScale) / scale, false,
                    (int) (getAvailableWidth() / DIV_FLOAT), (int) (getContainerHeight() / DIV_FLOAT));
        } else {
            scrollToItemWithOffset(visibleInfo, incrementScale);
            restoreTranslationFromInfo(visibleInfo, measureResult);
        }
        visibleInfo = null;
        notifyScaleChanged(scale, true);
    }

    /**
     * keep the user's scale value and restore scroll position and visible area from the saved display status.
     */
    private void restoreVisibleStateKeepUserScale() {
        final PageMeasureResult measureResult = measureHelper.measure(
                visibleInfo.layout.getPageMeasureParam(), visibleInfo.itemIndex);
        if (measureResult == null) {
            Logger.warn(TAG, "restoreVisibleStateByKeepUserScale measureResult null");
            return;
        }
        // Only logged. The page is still restored at the user's scale.
        if (measureResult.getWidth() < recyclerView.getWidth()) {
            Logger.info(TAG, "restoreVisibleStateByKeepUserScale reserve scale and width fit");
        }
        if (visibleInfo.displayStatus != null) {
            // 恢复滚动位置
            scrollKeepCanvasArea(visibleInfo.displayStatus, measureResult);
            // 恢复偏移量( 保证画布不会滑出显示区域)
            restoreVisibleAreaKeepUserScale(measureResult);
        } else {
            Logger.warn(TAG, "restoreVisibleStateByKeepUserScale displayStatus null");
        }
        visibleInfo = null;
        notifyScaleChanged(scale, true);
    }

    /**
     * translate by {@param xPixel} on X axis on vertical layout orientation
     *
     * @param xPixel x coordinates to be offset
     * @param immediately true to undo the accumulated children shift
     * @param decoration {@link ScaleTranslationDecoration} responsible for drawing
     * @param decRect rect of page to be drawn
     * @return true if succeed to translation, false otherwise
     */
    private boolean translateHorizontally(int xPixel, boolean immediately, ScaleTranslationDecoration decoration, Rect decRect) {
        final FreeMoveDecoration freeMoveDecoration = findItemDecoration(FreeMoveDecoration.class);
        if (freeMoveDecoration != null && freeMoveDecoration.isEnabled()) {
            return translateHorizontallyFreeMode(xPixel, decoration, decRect, freeMoveDecoration);
        } else {
            return translateHorizontallyNormal(xPixel, immediately, decoration, decRect);
        }
    }

    /*
     * changes the decoration translation and shifts the children accordingly
     */
    private boolean translateHorizontallyNormal(int xPixel, boolean immediately, ScaleTranslationDecoration decoration, Rect decRect) {
        int transX = 0;
        if (decRect.left < 0) {
            // A page narrower than the view (left >= 0) always ends with a translation of 0. A
            // wider page is limited to the symmetric range [left, -left]. Example: left -200
            // allows -200..200.
            transX = MathUtils.clamp(decoration.getTranslationX() + xPixel, decRect.left, -decRect.left);
        }
        boolean hasTranX = false;
        if (transX != decoration.getTranslationX()) {
            final int deltaX = transX - decoration.getTranslationX();
            decoration.setTranslationX(transX);
            // The children are shifted by the same delta so they stay aligned with the decoration
            // translation.
            recyclerView.shiftChildrenHorizontal(deltaX);
            accumulatedTransX += deltaX;
            hasTranX = true;
        }

        // When immediate, all children shifts made so far are reverted and only the decoration
        // translation remains.
        if (immediately && accumulatedTransX != 0) {
            recyclerView.shiftChildrenHorizontal(-accumulatedTransX);
            accumulatedTransX = 0;
            invalidateDecorationsSafely();
        }
        return hasTranX;
    }

    /*
     * changes the decoration translation and puts the remainder into the free move offset
     */
    private boolean translateHorizontallyFreeMode(int xPixel, ScaleTranslationDecoration decoration, Rect decRect, FreeMoveDecoration freeMoveDecoration) {
        boolean drawNextPage = false;

        int transX = 0;
        if (decRect.left < 0) {
            // Same clamp as the normal path. Free mode never shifts the children.
            transX = MathUtils.clamp(decoration.getTranslationX() + xPixel, decRect.left, -decRect.left);
        }
        final int transDeltaX = transX - decoration.getTranslationX();
        if (transDeltaX != 0) {
            decoration.setTranslationX(transX);
        }

        // the pixel that translationX can not apply.
        final int remainX = xPixel - transDeltaX;
        final int toOffsetX = freeMoveDecoration.getOffsetX() + remainX;
        // The limit is half the view width, reduced by the side margin when the page is narrower.
        // Example: width 1000 and left 100 give ±400; when left < 0 the limit is ±500.
        final int availableOffsetX = recyclerView.getWidth() / DIV - Math.max(0, decRect.left);
        // keep the free move offset within half of the recyclerView`s width
        final int transOffsetX = MathUtils.clamp(toOffsetX, -availableOffsetX, availableOffsetX);
        final int deltaOffsetX = transOffsetX - freeMoveDecoration.getOffsetX();
        if (deltaOffsetX != 0) {
            freeMoveDecoration.setOffsetX(transOffsetX);
        }

        // A redraw happens only when either of the two offsets actually changed.
        if (transDeltaX + deltaOffsetX != 0) {
            invalidateDecorationsSafely();
            drawNextPage = true;
        }
        return drawNextPage;
    }

    /**
     * translate by {@param yPixel} on Y axis on horizontal layout orientation
     *
     * @param yPixel y coordinates to be offset
     * @param immediately true to undo the accumulated children shift
     * @param decoration {@link ScaleTranslationDecoration} responsible for drawing
     * @param decRect rect of page to be drawn
     * @return true if succeed to translation, false otherwise
     */
    private boolean translateVertically(int yPixel, boolean immediately, ScaleTranslationDecoration decoration, Rect decRect) {
        final FreeMoveDecoration freeMoveDecoration = findItemDecoration(FreeMoveDecoration.class);
        if (freeMoveDecoration != null && freeMoveDecoration.isEnabled()) {
            return translateVerticallyFreeMode(yPixel, decoration, decRect, freeMoveDecoration);
        } else {
            return translateVerticallyNormal(yPixel, immediately, decoration, decRect);
        }
    }

    /*
     * changes the decoration translation and shifts the children accordingly
     */
    private boolean translateVerticallyNormal(int yPixel, boolean immediately, ScaleTranslationDecoration decoration, Rect decRect) {
        int transY = 0;
        if (decRect.top < 0) {
            // Vertical counterpart of the horizontal clamp: [top, -top] only when the page is
            // taller than the view.
            transY = MathUtils.clamp(decoration.getTranslationY() + yPixel, decRect.top, -decRect.top);
        }
        boolean hasTranY = false;
        if (transY != decoration.getTranslationY()) {
            final int deltaY = transY - decoration.getTranslationY();
            decoration.setTranslationY(transY);
            recyclerView.shiftChildrenVertical(deltaY);
            accumulatedTransY += deltaY;
            hasTranY = true;
        }
        if (immediately && accumulatedTransY != 0) {
            recyclerView.shiftChildrenVertical(-accumulatedTransY);
            accumulatedTransY = 0;
            invalidateDecorationsSafely();
        }
        return hasTranY;
    }

    /*
     * changes the decoration translation and puts the remainder into the free move offset
     */
    private boolean translateVerticallyFreeMode(int yPixel, ScaleTranslationDecoration decoration, Rect decRect, FreeMoveDecoration freeMoveDecoration) {
        boolean drawNextPage = false;

        int transY = 0;
        if (decRect.top < 0) {
            transY = MathUtils.clamp(decoration.getTranslationY() + yPixel, decRect.top, -decRect.top);
        }
        final int transDeltaY = transY - decoration.getTranslationY();
        if (transDeltaY != 0) {
            decoration.setTranslationY(transY);
        }

        // the pixel that translationY can not apply.
        final int remainY = yPixel - transDeltaY;
        final int toOffsetY = freeMoveDecoration.getOffsetY() + remainY;
        // Example: height 1200 and top 0 give a free-move limit of ±600.
        final int availableOffsetY = recyclerView.getHeight() / DIV - Math.max(0, decRect.top);
        // keep the free move offset within half of the recyclerView`s height
        final int transOffsetY = MathUtils.clamp(toOffsetY, -availableOffsetY, availableOffsetY);
        final int deltaOffsetY = transOffsetY - freeMoveDecoration.getOffsetY();
        if (deltaOffsetY != 0) {
            freeMoveDecoration.setOffsetY(transOffsetY);
        }

        if (transDeltaY + deltaOffsetY != 0) {
            invalidateDecorationsSafely();
            drawNextPage = true;
        }
        return drawNextPage;
    }

    private String floatsToString(float[] floats) {
        if (floats == null) {
            return null;
        }
        final StringBuilder builder = new StringBuilder();
        for (float f : floats) {
            // Values are truncated to integers; the output is for logs only.
            builder.append((int) f);
            builder.append(",");
        }
        String str = builder.toString();
        if (str.endsWith(",")) {
            str = str.substring(0, str.length() - 1);
        }
        return "[" + str + "]";
    }

    /**
     * restore the non-scroll orientation translation from a saved item visible info
     *
     * @param pi the saved visible info of the page
     * @param scoredBy page scaled measure result
     */
    private void restoreTranslationFromInfo(ItemVisibleInfo pi, PageMeasureResult scoredBy) {
        restoreTranslationOnNonScroll(scoredBy.getDecorationRect(), pi.localVisibleRect, pi.width, pi.height);
    }

    /**
     * restore the non-scroll orientation translation from a display status
     *
     * @param ds the display status to restore from
     * @param measureResult page scaled measure result
     */
    private void restoreTranslationFromStatus(DisplayStatus ds, PageMeasureResult measureResult) {
        restoreTranslationOnNonScroll(measureResult.getDecorationRect(), ds.getDecorationRect(), ds.getOffsetX(), ds.getOffsetY());
    }

    /**
     * set the translation decoration so that the center of {@param s} is kept on the non-scroll orientation,
     * clamped by the decoration rect {@param r}
     *
     * @param r decoration rect of the measured page
     * @param s previously visible rect of the page
     * @param x the previous width of the page
     * @param y the previous height of the page
     */
    private void restoreTranslationOnNonScroll(Rect r, Rect s, int x, int y) {
        final ScaleTranslationDecoration decoration = findItemDecoration(ScaleTranslationDecoration.class);
        if (decoration == null) {
            Logger.warn(TAG, "restoreTranslationOnNonScrollOrientation decoration null");
            return;
        }
        if (recyclerView.getLayoutOrientation() == RecyclerView.HORIZONTAL) {
            int translationY = DEFAULT_TRANSLATE_X;
            if (r.top < DEFAULT_TRANSLATE_Y) {
                // Moves the page so that the centre of the old visible rect is centred again.
                // Example: old height 1000 and visible centreY 700 give 500-700 = -200, which is
                // then clamped to [top, -top].
                translationY = MathUtils.clamp(y / DIV - s.centerY(), r.top, -r.top);
            }
            // Only the non-scroll axis is restored. The other axis is set to 0, because scrolling
            // positions it.
            decoration.setTranslationX(DEFAULT_TRANSLATE_MIN_MAX);
            decoration.setTranslationY(translationY);
        } else {
            int translationX = DEFAULT_TRANSLATE_X;
            if (r.left < DEFAULT_TRANSLATE_Y) {
                translationX = MathUtils.clamp(x / DIV - s.centerX(), r.left, -r.left);
            }
            decoration.setTranslationX(translationX);
            decoration.setTranslationY(DEFAULT_TRANSLATE_MIN_MAX);
        }
        invalidateDecorationsSafely();
    }

    private void applyScaleToItems(ItemVisibleInfo pi, float scaleRatio) {
        final ScaleTranslationDecoration decoration = findItemDecoration(ScaleTranslationDecoration.class);
        if (decoration == null) {
            Logger.warn(TAG, "decoration is null");
            return;
        }
        if (measureHelper == null) {
            Logger.warn(TAG, "applyMatrixToRecyclerViewItems measureHelper is null");
            return;
        }
        Logger.info(TAG, "applyMatrixToRecyclerViewItems as={0},is={1}", this.scale, scaleRatio);
        // The temporary view transform is undone before the scale is committed. Otherwise the
        // preview and the remeasured items would compound.
        recyclerView.setScaleX(DEFAULT_SCALE_XY);
        recyclerView.setScaleY(DEFAULT_SCALE_XY);
        recyclerView.setTranslationX(DEFAULT_TRANSLATE_X);
        recyclerView.setTranslationY(DEFAULT_TRANSLATE_Y);

        // Example: scale 1.5 with a ratio of 2 becomes 3.
        this.scale *= scaleRatio;
        measureHelper.setScale(this.scale);

        final PageMeasureResult measureResult = measureHelper.measure(pi.layout.getPageMeasureParam(), pi.itemIndex);
        // When the measure fails, the scale has already changed but no scroll, translation or
        // notification follows.
        if (measureResult == null) {
            Logger.warn(TAG, "applyMatrixToRecyclerViewItems measureResult null");
            return;
        }

        scrollToItemWithOffset(pi, scaleRatio);
        applyTranslationForItems(pi, scaleRatio, decoration, measureResult);
        notifyScaleChanged(this.scale, true);
    }

    /**
     * scroll to the page of {@param pi} with an offset that keeps its visible area after scaling
     *
     * @param pi the page layout info to be translate
     * @param scaleRatio the scale value of this scroll
     */
    private void scrollToItemWithOffset(ItemVisibleInfo pi, float scaleRatio) {
        // Relies on page-offset scrolling, so other layout managers are skipped.
        if (!(recyclerView.getLayoutManager() instanceof NotePageLayoutManager)) {
            Logger.warn(TAG, "layoutManager type error");
            return;
        }
        final Rect globalRect = new Rect();
        recyclerView.getGlobalVisibleRect(globalRect);
        int offset = DEFAULT_TRANSLATE_Y;
        if (recyclerView.getLayoutOrientation() == RecyclerView.VERTICAL) {
            // If the scaled page fits the view and paging is not continuous, the page starts at
            // offset 0.
            if (pi.height * scaleRatio <= globalRect.height() && !recyclerView.isPageTurningContinues()) {
                offset = DEFAULT_TRANSLATE_Y;
            } else if (Float.compare(scaleRatio, SCALE_EXE) <= DEFAULT_TRANSLATE_Y) {
                offset = pi.localVisibleRect.top - (pi.globalVisibleRect.top - globalRect.top);
            } else {
                // Zoom in: the same hidden part is kept. A fully visible top instead uses the
                // page's distance from the top of the view, as a negative value.
                offset = pi.localVisibleRect.top;
                if (offset <= 0) {
                    offset = DEFAULT_TRANSLATE_Y - (pi.globalVisibleRect.top - globalRect.top);
                }
            }
        } else {
            if (pi.width * scaleRatio <= globalRect.width() && !recyclerView.isPageTurningContinues()) {
                offset = DEFAULT_TRANSLATE_X;
            } else if (Float.compare(scaleRatio, SCALE_EXE) <= DEFAULT_TRANSLATE_Y) {
                offset = pi.localVisibleRect.left - (pi.globalVisibleRect.left - globalRect.left);
            } else {
                offset = pi.localVisibleRect.left;
                if (offset <= 0) {
                    offset = DEFAULT_TRANSLATE_X - (pi.globalVisibleRect.left - globalRect.left);
                }
            }
        }
        Logger.info(TAG, "scrollToPositionWithOffset {0},{1}", pi.itemIndex, -offset);
        // Positive offsets mean content scrolled past the start, so the value is negated for the
        // scroll.
        recyclerView.scrollToPositionWithOffset(pi.itemIndex, -offset);
        pi.layout.requestFocus();
    }

    /**
     * keep the translation on the non-layout orientation within the measured page,
     * used when restoring with the user's scale value
     *
     * @param measureResult the measure result of the page at the current scale
     */
    private void restoreVisibleAreaKeepUserScale(PageMeasureResult measureResult) {
        final Rect pageLocalVisibleRect = measureResult.getDecorationRect();
        final ScaleTranslationDecoration decoration = findItemDecoration(ScaleTranslationDecoration.class);
        if (decoration == null) {
            Logger.warn(TAG, "restoreVisibleAreaOnNonLayoutOrientationToKeepUserScale decoration null");
            return;
        }
        Logger.info(TAG, "restoreVisibleAreaOnNonLayoutOrientationToKeepUserScale decRect={0},transX={1},transY={2}",
                pageLocalVisibleRect, decoration.getTranslationX(), decoration.getTranslationY());

        if (recyclerView.getLayoutOrientation() == RecyclerView.VERTICAL) {
            // 文稿尺寸已经小于View的尺寸
            if (measureResult.getWidth() < recyclerView.getMeasuredWidth()) {
                decoration.setTranslationX(DEFAULT_TRANSLATE_X);
                invalidateDecorationsSafely();
            } else if (decoration.getTranslationX() > -pageLocalVisibleRect.left) {
                decoration.setTranslationX(-pageLocalVisibleRect.left);
                invalidateDecorationsSafely();
            } else if (decoration.getTranslationX() < pageLocalVisibleRect.left) {
                decoration.setTranslationX(pageLocalVisibleRect.left);
                invalidateDecorationsSafely();
            }
        } else {
            // 文稿尺寸已经小于View的尺寸
            if (measureResult.getHeight() < recyclerView.getMeasuredHeight()) {
                decoration.setTranslationY(DEFAULT_TRANSLATE_Y);
                invalidateDecorationsSafely();
            } else if (decoration.getTranslationY() > -pageLocalVisibleRect.top) {
                decoration.setTranslationY(-pageLocalVisibleRect.top);
                invalidateDecorationsSafely();
            } else if (decoration.getTranslationY() < pageLocalVisibleRect.top) {
                decoration.setTranslationY(pageLocalVisibleRect.top);
                invalidateDecorationsSafely();
            }
        }
    }

    /**
     * the API for factually drawing scaling value to page item and view.
     * only be supposed to call in {@link #applyMatrix(Matrix, boolean)}
     *
     * @param matrix the matrix to be apply
     */
    private void applyMatrixToItems(Matrix matrix) {
        final ItemVisibleInfo itemVisibleInfo = new ItemVisibleInfo();
        final boolean success = fillVisibleInfo(itemVisibleInfo);
        Logger.info(TAG, "applyMatrixToRecyclerViewItems vi={0}", itemVisibleInfo);
        if (success) {
            matrix.getValues(matrixValues);
            // Index 0 is the x scale. Scaling uses only this value, which the increment paths set
            // equal on both axes.
            applyScaleToItems(itemVisibleInfo, matrixValues[0]);
        } else {
            // With no visible page the committed scale stays unchanged, and any preview transform
            // stays on the view.
            Logger.warn(TAG, "applyMatrix got null item");
        }
    }

    /**
     * the API for translating and scaling the whole recyclerview as a temporary transform.
     * only be supposed to call in {@link #applyMatrix(Matrix, boolean)}
     *
     * @param matrix the matrix to be apply
     */
    private void applyMatrixToTemporaryView(Matrix matrix) {
        matrix.getValues(matrixValues);
        // Index 4 is the y scale, and 2 and 5 are the x and y translations.
        final float sx = matrixValues[0];
        final float sy = matrixValues[4];
        // 缩放后的平移量
        final float tx = matrixValues[2] + (sx - RIGHT_INIT_SCALE) * getAvailableWidth() / DIV_FLOAT;
        final float ty = matrixValues[5] + (sy - RIGHT_INIT_SCALE) * getContainerHeight() / DIV_FLOAT;
        Logger.info(TAG, "applyMatrixToTemporaryView sx={0},xy={1},tx={2},ty={3},matrix={4}", sx, sy, tx, ty, matrix);
        recyclerView.setScaleX(fallbackIfNaN(sx, OLD_SCALE));
        recyclerView.setScaleY(fallbackIfNaN(sy, OLD_SCALE));
        recyclerView.setTranslationX(fallbackIfNaN(tx, 0f));
        recyclerView.setTranslationY(fallbackIfNaN(ty, 0f));
        // sx is relative, so listeners receive it multiplied by the committed scale. NaN falls
        // back to 1.
        notifyScaleChanged(fallbackIfNaN(sx * scale, OLD_SCALE), false);
    }

    private float fallbackIfNaN(float num, float fallback) {
        return Float.isNaN(num) ? fallback : num;
    }

    /**
     * post-translate the matrix so that the first visible page, mapped by the matrix, stays within the visible bounds.
     *
     * @param matrix matrix to be fit from
     */
    private void fitBoundsToVisibleItem(Matrix matrix) {
        final ItemVisibleInfo info = new ItemVisibleInfo();
        if (!fillFirstVisibleItemInfo(info)) {
            return;
        }
        // The page's left, top, right and bottom are mapped through the matrix. The x values sit
        // at even indices and the y values at odd ones.
        final float[] src = new float[]{
                info.layout.getLeft(),
                info.layout.getTop(),
                info.layout.getRight(),
                info.layout.getBottom()
        };
        final float[] dst = new float[src.length];
        matrix.mapPoints(dst, src);

        final FreeMoveDecoration freeMoveDecoration = findItemDecoration(FreeMoveDecoration.class);
        if (freeMoveDecoration != null && freeMoveDecoration.isEnabled()) {
            fitBoundsFreeMode(matrix, src, dst, info.itemIndex);
        } else {
            fitBounds(matrix, src, dst, info.itemIndex);
        }
    }

    private void fitBoundsFreeMode(Matrix matrix, float[] src, float[] dst, int pi) {
        Logger.info(TAG, "fitBoundsInFreeMode src={0},dst={1}", floatsToString(src), floatsToString(dst));

        float tx = DEFAULT_MATRIX_POST_TRANSLATE;
        float ty = DEFAULT_MATRIX_POST_TRANSLATE;

        if (recyclerView.getLayoutOrientation() == RecyclerView.VERTICAL) {
            final float availableWidth = getAvailableWidth();
            final float availableHalfW = availableWidth / DIV_FLOAT;
            // In free mode each page edge may move up to the view's centre line, but not past it.
            // Example: width 1000, mapped left 700 gives tx 200, so the left edge lands at 500.
            if (dst[0] > availableHalfW) {
                // dst[0] --> dst[2]表示 平移后的页面的左侧坐标（向左移动），以可视区左右边为对称轴
                tx = dst[0] - availableHalfW;
            }
            if (dst[2] < availableWidth - availableHalfW) {
                tx = dst[2] - availableWidth + availableHalfW;
            }
            // On the first page of a multi-page document, a gap above the page is removed so it
            // stays at the top.
            if (pi == 0 && dst[1] > DEFAULT_MATRIX_POST_TRANSLATE) {
                if (hasMultiplePages()) {
                    ty = dst[1];
                }
            }
        } else {
            final float availableHeight = getContainerHeight();
            final float availableHalfH = availableHeight / DIV_FLOAT;
            if (dst[1] > availableHalfH) {
                ty = dst[1] - availableHalfH;
            }
            if (dst[3] < availableHeight - availableHalfH) {
                ty = dst[3] - availableHeight + availableHalfH;
            }
            if (pi == 0 && dst[0] > DEFAULT_MATRIX_POST_TRANSLATE) {
                if (hasMultiplePages()) {
                    tx = dst[0];
                }
            }
        }
        matrix.postTranslate(-tx, -ty);
    }

    private void fitBounds(Matrix matrix, float[] src, float[] dst, int pi) {
        Logger.info(TAG, "fitBounds src={0},dst={1}", floatsToString(src), floatsToString(dst));

        float tx = DEFAULT_MATRIX_POST_TRANSLATE;
        float ty = DEFAULT_MATRIX_POST_TRANSLATE;

        if (recyclerView.getLayoutOrientation() == RecyclerView.VERTICAL) {
            final float availableWidth = getAvailableWidth();
            // A page that fits is centred. Example: mapped 100..700 in a 1000 view gives tx -100,
            // so it becomes 200..800.
            if (dst[2] - dst[0] <= availableWidth) {
                // 页面宽度不超过可视区域，将整个页面挪到正中间
                tx = (dst[2] + dst[0] - availableWidth) / DIV_FLOAT;
            } else if (dst[2] < availableWidth) {
                tx = dst[2] - availableWidth;
            } else if (dst[0] > DEFAULT_MATRIX_POST_TRANSLATE) {
                tx = dst[0];
            }
            if (pi == 0 && dst[1] > DEFAULT_MATRIX_POST_TRANSLATE) {
                if (hasMultiplePages()) {
                    ty = dst[1];
                }
            }
        } else {
            final float availableHeight = getContainerHeight();
            if (dst[3] - dst[1] <= availableHeight) {
                ty = (dst[3] + dst[1] - availableHeight) / DIV_FLOAT;
            } else if (dst[3] < availableHeight) {
                ty = dst[3] - availableHeight;
            } else if (dst[1] > DEFAULT_MATRIX_POST_TRANSLATE) {
                ty = dst[1];
            }
            if (pi == 0 && dst[0] > DEFAULT_MATRIX_POST_TRANSLATE && hasMultiplePages()) {
                tx = dst[0];
            }
        }
        matrix.postTranslate(-tx, -ty);
    }

    private boolean hasMultiplePages() {
        return recyclerView.getPageItemCount() > 1;
    }

    private void invalidateDecorationsSafely() {
        // invalidateItemDecorations throws IllegalStateException during scroll or layout. In that
        // case the redraw is skipped and the new values show on the next draw.
        try {
            recyclerView.invalidateItemDecorations();
        } catch (IllegalStateException e) {
            Logger.warn(TAG, "invalidateItemDecorationsSafe: failed due to recycler is during scroll or layout.");
        }
    }

    /**
     * get the container width minus the right translation of the thumbnail decoration
     *
     * @return the available width
     */
    private float getAvailableWidth() {
        final ThumbnailTranslationDecoration decoration = findItemDecoration(ThumbnailTranslationDecoration.class);
        // The area reserved by the thumbnail decoration on the right is excluded. Without that
        // decoration, the full container width is used.
        final int rightWidth = decoration == null ? DEFAULT_TRANSLATE_X : decoration.getTranslationRight();
        return containerWidth - rightWidth;
    }

    private float getContainerHeight() {
        return containerHeight;
    }

    private int getWindowX() {
        // Window coordinates are used, so the offset of the view in the window enters the
        // translation math.
        final int[] location = {0, 0};
        recyclerView.getLocationInWindow(location);
        return location[0];
    }

    private int getWindowY() {
        final int[] location = {0, 0};
        recyclerView.getLocationInWindow(location);
        return location[1];
    }

    /**
     * fill the visible info from the current holder unless page turning is continuous,
     * falling back to the first visible holder
     *
     * @param itemVisibleInfo store current render page information
     * @return true if the page info was filled, false otherwise
     */
    private boolean fillVisibleInfo(ItemVisibleInfo itemVisibleInfo) {
        // In continuous paging the first visible page is preferred, because the current page may
        // not be the one on screen.
        if (!recyclerView.isPageTurningContinues() && fillCurrentItemInfo(itemVisibleInfo)) {
            return true;
        }
        return fillFirstVisibleItemInfo(itemVisibleInfo);
    }

    private boolean fillCurrentItemInfo(ItemVisibleInfo itemVisibleInfo) {
        final Optional<NoteContentViewHolder> vho = recyclerView.getCurrentHolder();
        if (!vho.isPresent()) {
            Logger.warn(TAG, "getCurrentItemInfo failed vh null");
            return false;
        }
        final PageItemLayout layout = vho.get().getItemLayout();
        layout.getLocalVisibleRect(itemVisibleInfo.localVisibleRect);
        // A page not visible on screen is rejected, since its rects would carry no position.
        if (itemVisibleInfo.localVisibleRect.isEmpty()) {
            Logger.warn(TAG, "getCurrentItemInfo failed item not visible");
            return false;
        }
        // Only the current-page path captures a display status. The first-visible path leaves it
        // null, so snapshots taken that way cannot be restored.
        final DisplayStatus displayStatus = createDisplayStatus();
        if (displayStatus.getDecorationRect() == null) {
            Logger.warn(TAG, "getCurrentItemInfo failed displayStatus pageLocalRect null");
            return false;
        }
        itemVisibleInfo.displayStatus = displayStatus;
        layout.getGlobalVisibleRect(itemVisibleInfo.globalVisibleRect, itemVisibleInfo.globalOffset);
        itemVisibleInfo.width = layout.getWidth();
        itemVisibleInfo.height = layout.getHeight();
        itemVisibleInfo.layout = layout;
        itemVisibleInfo.itemIndex = vho.get().getLayoutPosition();
        return true;
    }

    private boolean fillFirstVisibleItemInfo(ItemVisibleInfo itemVisibleInfo) {
        final NoteContentViewHolder vh = recyclerView.getFirstVisibleViewHolder();
        if (vh == null) {
            Logger.warn(TAG, "getFirstVisibleItemInfo failed vh null");
            return false;
        }
        final PageItemLayout layout = vh.getItemLayout();
        layout.getLocalVisibleRect(itemVisibleInfo.localVisibleRect);
        if (itemVisibleInfo.localVisibleRect.isEmpty()) {
            Logger.warn(TAG, "getFirstVisibleItemInfo failed item not visible");
            return false;
        }
        layout.getGlobalVisibleRect(itemVisibleInfo.globalVisibleRect, itemVisibleInfo.globalOffset);
        itemVisibleInfo.width = layout.getWidth();
        itemVisibleInfo.height = layout.getHeight();
        itemVisibleInfo.layout = layout;
        itemVisibleInfo.itemIndex = vh.getLayoutPosition();
        return true;
    }

    /**
     * 放大缩小时，重新计算View的平移量
     *
     * @param index visible info of the page
     * @param scaleRatio the scale value of this translation
     * @param decoration translate {@link RecyclerView} state on translation decoration
     * @param measureResult the measure result of this page at current scale
     */
    private void applyTranslationForItems(ItemVisibleInfo index, float scaleRatio, ScaleTranslationDecoration decoration, PageMeasureResult measureResult) {
        final FreeMoveDecoration freeMoveDecoration = findItemDecoration(FreeMoveDecoration.class);
        if (freeMoveDecoration != null && freeMoveDecoration.isEnabled()) {
            applyFreeModeTranslation(index, scaleRatio, decoration, measureResult, freeMoveDecoration);
        } else {
            applyNormalTranslation(index, scaleRatio, decoration, measureResult);
        }
    }

    /**
     * called by {@link #applyTranslationForItems(ItemVisibleInfo, float, ScaleTranslationDecoration, PageMeasureResult)}
     *
     * @param pi the page layout info to be translate
     * @param scaleRatio the scale value of this translation
     * @param decoration {@link ScaleTranslationDecoration} responsible for details of {@link #applyMatrix(Matrix, boolean)}
     * @param measureResult the measure result of this page at current scale
     */
    private void applyFreeModeTranslation(ItemVisibleInfo pi, float scaleRatio,
                                          ScaleTranslationDecoration decoration,
                                          PageMeasureResult measureResult,
                                          FreeMoveDecoration freeMoveDecoration) {
        final Rect pageLocalVisibleRect = measureResult.getDecorationRect();
        final int recyclerType = recyclerView.getLayoutOrientation();

        int transX = 0;
        int transY = 0;
        int freeOffsetX = 0;
        int freeOffsetY = 0;

        if (recyclerType == RecyclerView.VERTICAL) {
            final int availableWidth = (int) getAvailableWidth();
            final int newPageWidth = (int) (pi.width * scaleRatio);

            // 页面相对于recyclerview的中心需要偏移的偏移量
            final int offsetWidth = (pi.localVisibleRect.left - pi.globalVisibleRect.left
                    + (pi.localVisibleRect.right + availableWidth - pi.globalVisibleRect.right)) / DIV;
            final int currentWindowX = getWindowX();
            final int oriX = -(offsetWidth - newPageWidth / DIV + currentWindowX);

            // 页面尺寸小于显示区域尺寸，不需要平移
            if (newPageWidth >= availableWidth) {
                if (pageLocalVisibleRect.left < 0) {
                    transX = MathUtils.clamp(oriX, pageLocalVisibleRect.left, -pageLocalVisibleRect.left);
                }
            }
            // 调整FreeMove的位移值
            final int availableOffsetX = availableWidth / DIV - Math.max(0, pageLocalVisibleRect.left);
            // Whatever the translation cannot hold goes to the free-move offset, kept within half
            // the width.
            freeOffsetX = MathUtils.clamp(oriX - transX, -availableOffsetX, availableOffsetX);
        } else {
            final int availableHeight = (int) getContainerHeight();
            final int newPageHeight = (int) (pi.height * scaleRatio);
            // 页面相对于recyclerview的中心需要偏移的偏移量
            final int offsetHeight = (pi.localVisibleRect.top - pi.globalVisibleRect.top
                    + (pi.localVisibleRect.bottom + availableHeight - pi.globalVisibleRect.bottom)) / DIV;
            final int currentWindowY = getWindowY();
            final int oriY = -(offsetHeight - newPageHeight / DIV + currentWindowY);

            if (newPageHeight >= availableHeight) {
                if (pageLocalVisibleRect.top < 0) {
                    transY = MathUtils.clamp(oriY, pageLocalVisibleRect.top, -pageLocalVisibleRect.top);
                }
            }
            // 调整FreeMove的位移值
            final int availableOffsetY = availableHeight / DIV - Math.max(0, pageLocalVisibleRect.top);
            freeOffsetY = MathUtils.clamp(oriY - transY, -availableOffsetY, availableOffsetY);
        }
        decoration.setTranslationX(transX);
        decoration.setTranslationY(transY);
        freeMoveDecoration.setOffsetX(freeOffsetX);
        freeMoveDecoration.setOffsetY(freeOffsetY);
        invalidateDecorationsSafely();
    }

    /**
     * called by {@link #applyTranslationForItems(ItemVisibleInfo, float, ScaleTranslationDecoration, PageMeasureResult)}
     *
     * @param pi the page layout info to be translate
     * @param scaleRatio the scale value of this translation
     * @param decoration {@link ScaleTranslationDecoration} responsible for details of {@link #applyMatrix(Matrix, boolean)}
     * @param measureResult the measure result of this page at current scale
     */
    private void applyNormalTranslation(ItemVisibleInfo pi, float scaleRatio, ScaleTranslationDecoration decoration, PageMeasureResult measureResult) {
        final Rect pageLocalVisibleRect = measureResult.getDecorationRect();
        int transX = 0;
        int transY = 0;
        if (recyclerView.getLayoutOrientation() == RecyclerView.VERTICAL) {
            final int availableWidth = (int) getAvailableWidth();
            final int newPageWidth = (int) (pi.width * scaleRatio);
            // 重新排版后，画布的尺寸仍然小于可视区域时不平移
            if ((newPageWidth >= availableWidth && pageLocalVisibleRect.left < 0)) {
                final int offsetWidth = pi.localVisibleRect.left - pi.globalVisibleRect.left
                        + (pi.localVisibleRect.right + availableWidth - pi.globalVisibleRect.right);
                final int currentWindowX = getWindowX();
                // Unlike free mode, anything beyond the clamp is discarded here.
                transX = -(offsetWidth / DIV - newPageWidth / DIV + currentWindowX);
                transX = MathUtils.clamp(transX, pageLocalVisibleRect.left, -pageLocalVisibleRect.left);
            }
        } else {
            // 重新计算Y轴平移量
            final int newPageHeight = (int) (pi.height * scaleRatio);
            final int availableHeight = (int) getContainerHeight();
            if (newPageHeight >= availableHeight && pageLocalVisibleRect.top < 0) {
                final int offsetHeight = pi.localVisibleRect.top - pi.globalVisibleRect.top
                        + (pi.localVisibleRect.bottom + availableHeight - pi.globalVisibleRect.bottom);
                final int currentWindowY = getWindowY();
                transY = -(offsetHeight / DIV - newPageHeight / DIV + currentWindowY);
                transY = MathUtils.clamp(transY, pageLocalVisibleRect.top, -pageLocalVisibleRect.top);
            }
        }
        decoration.setTranslationX(transX);
        decoration.setTranslationY(transY);
        invalidateDecorationsSafely();
    }

    /**
     * calculate incremental scale translation value
     *
     * @param scale the value to be translate
     * @param scaleFocusX translate px
     * @param scaleFocusY translate py
     * @return the scaled translation value
     */
    private float[] calcIncrementTranslation(float scale, int scaleFocusX, int scaleFocusY) {
        final float[] values = new float[]{DEFAULT_TRANSLATION_XY, DEFAULT_TRANSLATION_XY};

        // Keeps the focus point fixed under centre-pivot scaling. Example: scale 2, height 1000,
        // focus y 200 gives 300; the point maps to 500+(200-500)*2+300 = 200.
        values[1] = (scale - DEFAULT_SCALE_XY) *
                (getContainerHeight() / DIV_FLOAT - scaleFocusY);
        values[0] = (scale - DEFAULT_SCALE_XY) *
                (getAvailableWidth() / DIV_FLOAT - scaleFocusX);

        final View itemView = recyclerView.getFirstVisibleItem();
        if (itemView == null) {
            Logger.warn(TAG, "getFirstVisibleItem is null");
            return values;
        }
        if (recyclerView.getLayoutOrientation() == RecyclerView.HORIZONTAL) {
            // If the scaled page still fits across the non-scroll axis, the drift on that axis is
            // dropped, so the page is not pushed off centre.
            if ((int) (itemView.getHeight() * scale) <= getContainerHeight()) {
                values[1] = DEFAULT_TRANSLATION_XY;
            }
        } else {
            if ((int) (itemView.getWidth() * scale) <= getAvailableWidth()) {
                values[0] = DEFAULT_TRANSLATION_XY;
            }
        }
        Logger.info(TAG, "calcTransOnIncrementScale tx={0},ty={1}", values[0], values[1]);
        return values;
    }

    /**
     * Returns the first ItemDecoration of {@link RecyclerView} whose class is exactly {@param itemDecClass},
     * or null if there is no such instance.
     *
     * @param itemDecClass ItemDecoration class to search for.
     * @param <T> type of ItemDecoration to search for
     * @return the found {@param itemDecClass} instance or null
     */
    private <T extends RecyclerView.ItemDecoration> T findItemDecoration(Class<T> itemDecClass) {
        for (int i = 0, size = recyclerView.getItemDecorationCount(); i < size; ++i) {
            final RecyclerView.ItemDecoration itemDecoration = recyclerView.getItemDecorationAt(i);
            try {
                // Only the exact class matches. Subclasses of the requested decoration are not
                // found.
                if (itemDecoration.getClass() == itemDecClass) {
                    return itemDecClass.cast(itemDecoration);
                }
            } catch (ClassCastException ignored) {
                Logger.info(TAG, "type incorrect");
            }
        }
        return null;
    }

    /**
     * reset the translation of the {@link ScaleTranslationDecoration} on X axis and Y axis to 0
     *
     * @see ScaleTranslationDecoration
     */
    private void resetTranslationDecoration() {
        final ScaleTranslationDecoration decoration = findItemDecoration(ScaleTranslationDecoration.class);
        if (decoration != null) {
            decoration.setTranslationX(0);
            decoration.setTranslationY(0);
        }
    }

    /**
     * choose how {@param ds} is to be restored for the current container size
     *
     * @param ds the displayStatus to be visited
     * @return one of {{@link RestoreStrategy#IGNORE},{@link RestoreStrategy#RESET},{@link RestoreStrategy#KEEP_USER_SCALE_VALUE}}
     * @see RestoreStrategy
     */
    @NonNull
    private RestoreStrategy chooseRestoreStrategy(DisplayStatus ds) {
        final int ow = ds.getWidth();
        final int nw = recyclerView.getMeasuredWidth();
        final int oh = ds.getHeight();
        final int nh = recyclerView.getMeasuredHeight();

        // 容器尺寸为0
        if (ow == 0 || nw == 0 || oh == 0 || nh == 0) {
            return RestoreStrategy.RESET;
        }
        // A dirty status or this window check always forces a reset.
        if (ds.isDirty() || isActivityFullScreen()) {
            return RestoreStrategy.RESET;
        }
        // 尺寸没有变化，无需恢复文稿
        if (ow == nw && oh == nh) {
            return RestoreStrategy.IGNORE;
        }
        // In split mode with the status selected, the choice depends on which dimension changed
        // and on the orientation. Equal widths mean only the height changed.
        if (ds.isSelected() && isActivityInSplitMode()) {
            final boolean isSmallScreen = ow == nw;
            if (recyclerView.getLayoutOrientation() == RecyclerView.VERTICAL) {
                return (isSmallScreen ? RestoreStrategy.IGNORE : RestoreStrategy.KEEP_USER_SCALE_VALUE);
            } else if (recyclerView.getLayoutOrientation() == RecyclerView.HORIZONTAL) {
                return (isSmallScreen ? RestoreStrategy.KEEP_USER_SCALE_VALUE : RestoreStrategy.IGNORE);
            }
        }

        return RestoreStrategy.KEEP_USER_SCALE_VALUE;
    }

    /**
     * Check whether current activity is full screen or not.
     *
     * @return true - current activity is full screen
     *         false - otherwise
     */
    private boolean isActivityFullScreen() {
        final Context context = recyclerView.getContext();
        return context instanceof Activity && ScreenUtils.isFloatingWindow((Activity) context);
    }

    private boolean isActivityInSplitMode() {
        final Context context = recyclerView.getContext();
        return context instanceof Activity && ScreenUtils.isInSplitOrFreeForm((Activity) context);
    }

    public void setContainerSize(int width, int height) {
        Logger.info(TAG, "setContainerSize {0}x{1}", width, height);
        this.containerWidth = width;
        this.containerHeight = height;
    }

    public void setMeasureHelper(PageMeasureHelper helper) {
        if (helper == null) {
            Logger.warn(TAG, "setMeasureHelper param null");
            return;
        }
        this.measureHelper = helper;
    }

    public void setScaleApplyListener(ScaleApplyListener listener) {
        this.scaleApplyListener = listener;
    }

    public void assureVisibleState() {
        if (visibleInfo == null) {
            final ItemVisibleInfo info = new ItemVisibleInfo();
            // A snapshot already present is kept. A failed fill leaves the field null.
            visibleInfo = fillCurrentItemInfo(info) ? info : null;
            Logger.info(TAG, "assureVisibleState {0}", visibleInfo);
        }
    }

    /**
     * save the current item's visible info to {visibleInfo}, keeping the previous one if it can not be filled
     *
     * @see #fillCurrentItemInfo(ItemVisibleInfo)
     */
    public void saveVisibleState() {
        final ItemVisibleInfo newInfo = new ItemVisibleInfo();
        // A failed capture keeps the previous snapshot instead of clearing it.
        final ItemVisibleInfo info = fillCurrentItemInfo(newInfo) ? newInfo : visibleInfo;
        visibleInfo = info;
        Logger.info(TAG, "saveVisibleState {0}", visibleInfo);
    }

    /**
     * apply the scale {@param targetScale} as an increment relative to the current scale
     *
     * @param targetScale the scale to reach
     * @param doAnimation do animation if true, apply immediately otherwise
     * @param scaleFocusX scale x-axis
     * @param scaleFocusY scale y-axis
     */
    public void applyScale(float targetScale, boolean doAnimation, int scaleFocusX, int scaleFocusY) {
        Logger.info(TAG, "applyScale targetScale={0},animator={1},px={2},py={3}",
                targetScale, doAnimation, scaleFocusX, scaleFocusY);
        // Converts the target into a ratio relative to the committed scale. Example: at 2, a
        // target of 3 gives 1.5.
        applyIncrementScale(targetScale / scale, doAnimation, scaleFocusX, scaleFocusY);
    }

    /**
     * translate on the orientation that is not scrolled:
     * on y-axis in horizontal layout and on x-axis in vertical layout
     *
     * @param xPixel offset on x-axis
     * @param yPixel offset on y-axis
     * @param immediately whether to undo the accumulated children shift
     */
    public void applyTranslationOnNonScrollOrientation(int xPixel, int yPixel, boolean immediately) {
        Logger.info(TAG, "applyTranslationOnNonScrollOrientation x={0},y={1}", xPixel, yPixel);
        final ScaleTranslationDecoration decoration = findItemDecoration(ScaleTranslationDecoration.class);
        if (decoration == null) {
            Logger.warn(TAG, "applyTranslationOnNonScrollOrientation translationDecoration is null");
            return;
        }
        final Collection<NoteContentViewHolder> holders = recyclerView.getAttachedViewHolder();
        if (CollectionUtils.isEmpty(holders)) {
            Logger.warn(TAG, "applyTranslationOnNonScrollOrientation attached holder empty");
            return;
        }

        // use rect as a safe area and draw page in this
        boolean updated;
        if (recyclerView.getLayoutOrientation() == RecyclerView.HORIZONTAL) {
            // The topmost decoration rect among the attached pages bounds the translation. With no
            // rect, an empty one forces translation 0.
            final Rect draftTopRect = holders.stream()
                    .map(ScaleExecutor::getHolderDecorationRectForTop)
                    .min(Comparator.comparingInt(ScaleExecutor::getRectTop))
                    .orElse(new Rect());
            updated = translateVertically(yPixel, immediately, decoration, draftTopRect);
        } else {
            final Rect draftLeftRect = holders.stream()
                    .map(ScaleExecutor::getHolderDecorationRectForLeft)
                    .min(Comparator.comparingInt(ScaleExecutor::getRectLeft))
                    .orElse(new Rect());
            updated = translateHorizontally(xPixel, immediately, decoration, draftLeftRect);
        }

        // Listeners are told only when a translation actually changed.
        if (updated && scaleApplyListener != null) {
            scaleApplyListener.onScaleReset();
        }
    }

    private static Rect getHolderDecorationRectForTop(NoteContentViewHolder holder) {
        return holder.getItemLayout().getDecorationRect();
    }

    private static int getRectTop(Rect rect) {
        return rect.top;
    }

    private static Rect getHolderDecorationRectForLeft(NoteContentViewHolder holder) {
        return holder.getItemLayout().getDecorationRect();
    }

    private static int getRectLeft(Rect rect) {
        return rect.left;
    }

    /**
     * Scrolls the {@link RecyclerView} to the specified status
     *
     * @param displayStatus the status used to scroll to
     */
    private void scrollToStatusPosition(DisplayStatus displayStatus) {
        final Rect globalVisibleRect = new Rect();
        recyclerView.getGlobalVisibleRect(globalVisibleRect);
        int toScroll = DEFAULT_TRANSLATE_X;
        if (recyclerView.getLayoutOrientation() == RecyclerView.VERTICAL) {
            // The saved hidden part becomes a negative scroll offset, so the page reappears where
            // it was.
            toScroll = displayStatus.getDecorationRect().top;
        } else {
            toScroll = displayStatus.getDecorationRect().left;
        }
        recyclerView.scrollToPositionWithOffset(displayStatus.getCurrentPage(), -toScroll);
    }

    /**
     * scroll on the layout orientation to the saved page, scaling the saved offset by the page's new size
     *
     * @param status the saved display status
     * @param result the measure result of the page at the current scale
     */
    private void scrollKeepCanvasArea(DisplayStatus status, PageMeasureResult result) {
        final Rect decRect = status.getDecorationRect();
        if (decRect == null) {
            Logger.info(TAG, "scrollOnLayoutOrientationToKeepCanvasArea pageLocalVisibleRect null, use scrollToPosition");
            recyclerView.scrollToPosition(status.getCurrentPage());
            return;
        }
        final int currentHeight = status.getOffsetY();
        final int newHeight = result.getHeight();
        if (currentHeight == 0 || newHeight == 0) {
            Logger.info(TAG, "scrollOnLayoutOrientationToKeepCanvasArea calc offset error, use scrollToPosition");
            recyclerView.scrollToPosition(status.getCurrentPage());
            return;
        }
        // The saved offset is scaled by the height ratio. Example: old 1000, new 1500, top -200
        // gives offset 300.
        final float scaledValue = newHeight / (float) currentHeight;

        int offset = DEFAULT_TRANSLATE_Y;
        if (recyclerView.getLayoutOrientation() == RecyclerView.VERTICAL) {
            offset = (int) (-decRect.top * scaledValue);
        } else {
            offset = (int) (-decRect.left * scaledValue);
        }
        Logger.info(TAG, "scrollOnLayoutOrientationToKeepCanvasArea pageLocalVisibleRect={0},scale={1},offset={2}",
                decRect, scaledValue, offset);
        recyclerView.scrollToPositionWithOffset(status.getCurrentPage(), offset);
    }

    /**
     * Snapshot of one page: its layout, its index, its on-screen rects and its size at capture
     * time. The display status is set only when the page was captured as the current page.
     */
    private static class ItemVisibleInfo {
        PageItemLayout layout;
        int itemIndex;

        Rect localVisibleRect = new Rect();
        Rect globalVisibleRect = new Rect();
        Point globalOffset = new Point();

        int width;

        int height;

        DisplayStatus displayStatus;

        @Override
        public String toString() {
            return "ItemVisibleInfo{" +
                    "itemIndex=" + itemIndex +
                    ", width=" + width +
                    ", height=" + height +
                    ", localVisible=" + localVisibleRect +
                    ", globalVisible=" + globalVisibleRect +
                    ", globalOffset=" + globalOffset +
                    '}';
        }
    }
}
