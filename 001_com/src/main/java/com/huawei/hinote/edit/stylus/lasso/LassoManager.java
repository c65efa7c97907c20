/*
 * Coordinates lasso selection on a note page: it turns touch input into selection, move, rotate
 * and scale operations on the strokes of the bound IPage, draws the dashed lasso or its adjust
 * handles, and runs the actions of the lasso pop-up menu. Touch events pass through
 * onLassoTouchEvent into LassoStateMachine.handleTouch together with the handlers from
 * InputHandlerFactory, and those handlers call back the onTouch* methods, which move the strokes
 * on the page and keep lassoPath, selectedRect, selectionRect, beautifyRect and excludeRect in
 * step. The pad toolbar id picks between two modes: the normal lasso tool works on
 * page.getSelectedStrokes, while special toolbar ids work on page.getHighlightStrokes through
 * IAiAssistant. Copy and cut save the selection into SelectedStrokesInfoCache and
 * ClipBoardManager, and paste reads that cache back at the last touch-down point. Most operations
 * need bindPage first and otherwise log and return early.
 */
package com.huawei.hinote.edit.stylus.lasso;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Property;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.huawei.enginenativelib.engine.IPage;
import com.huawei.enginenativelib.model.Stroke;
import com.huawei.enginenativelib.model.StrokesInfo;
import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.SystemMouseUtils;
import com.huawei.hinote.common.PerformanceStrategy;
import com.huawei.hinote.common.constants.NoteEditMode;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.data.sp.toolbar.WordThinkSp;
import com.huawei.hinote.drag.CirculationEntity;
import com.huawei.hinote.drag.DragLabelUtil;
import com.huawei.hinote.drag.DragService;
import com.huawei.hinote.drag.DragServiceImp;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.PageContext;
import com.huawei.hinote.edit.clipboard.ClipBoardManager;
import com.huawei.hinote.edit.clipboard.data.EleClipItem;
import com.huawei.hinote.edit.clipboard.data.PadLassoClipItem;
import com.huawei.hinote.edit.clipboard.data.StylusArrangementItem;
import com.huawei.hinote.edit.recognize.WritingToTextDialog;
import com.huawei.hinote.edit.recognize.WritingToTextHelper;
import com.huawei.hinote.edit.recognize.pad.PadHandwritingInfo;
import com.huawei.hinote.edit.stylus.lasso.cache.SelectedStrokesInfoCache;
import com.huawei.hinote.edit.stylus.lasso.lassoinput.AbsInputHandler;
import com.huawei.hinote.edit.stylus.lasso.lassoinput.InputHandlerFactory;
import com.huawei.hinote.edit.stylus.lasso.listener.LassoManagerListener;
import com.huawei.hinote.edit.stylus.lasso.listener.OnLassoChangeListener;
import com.huawei.hinote.edit.stylus.lasso.statemachine.Lasso;
import com.huawei.hinote.edit.stylus.lasso.statemachine.LassoStateMachine;
import com.huawei.hinote.edit.stylus.lasso.utils.LassoManagerUtils;
import com.huawei.hinote.edit.stylus.pad.ai.business.IAiAssistant;
import com.huawei.hinote.edit.toolbar.PadToolBarAdapter;
import com.huawei.hinote.edit.utils.DialogUtils;
import com.huawei.hinote.edit.utils.KeyGuardUtils;
import com.huawei.hinote.edit.utils.NoteUtils;
import com.huawei.hinote.edit.utils.WordThinkUtils;
import com.huawei.hinote.thumbnail.outline.OutlineOperateUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * Implements LassoManagerListener so the input handlers built by the factory can report touch
 * deltas and the paste point back here, and can read the lasso path and this manager.
 */
public class LassoManager implements LassoManagerListener {
    /**
     * Dash lengths and stroke width are divided by paintScale in getDashPaint, so their on-screen
     * size stays the same when the page is zoomed.
     */
    private static final float DASH_ON = 24.0F;
    private static final float DASH_OFF = 24.0F;
    private static final float STROKE_WIDTH = 4.0F;
    private static final String TAG = "LassoManager";
    /**
     * Length in milliseconds of one full phase cycle of phaseAnimator, from 0 to one dash period.
     */
    private static final float DASH_ANIM_DURATION = 500.0F;
    private static final int DASH_ALPHA = 204;
    private final Context context;
    private final View view;
    private final LassoStateMachine stateMachine;
    private final InputHandlerFactory inputHandlerFactory;
    private final LassoPopWindow popWindow;
    /**
     * Handles the pop-up menu actions. Each action applies its matching Lasso.Event to the state
     * machine, and most of them branch on the pad toolbar id to choose between normal and AI
     * strokes.
     */
    private final LassoPopWindow.LassoPopWindowListener popWindowListener = new LassoPopWindow.LassoPopWindowListener() {
        // Given to KeyGuardUtils.dismissKeyguard as its callback, so the outline is added only
        // after the keyguard has been dismissed.
        private void onKeyGuardPassed() {
            addOutline();
        }

        @Override
        public void onCopy() {
            if (page == null) {
                Logger.logWarnWithTag(LassoManager.TAG, "engine is null");
                return;
            }
            // The current pad toolbar id decides whether the copy covers lasso-selected strokes or
            // the AI-highlighted strokes.
            int selectedPosition =
                WordThinkUtils.getPadToolBarStatus(context);
            boolean isLasso = selectedPosition == PadToolBarAdapter.getLassoId();
            // Tells the listener the lasso ended and whether it holds handwriting before the
            // clipboard snapshot is taken.
            notifySelectionChanged();
            // COPY leaves the strokes on the page and only fills SelectedStrokesInfoCache and the
            // clipboard.
            prepareClipboardTask(ClipBoardManager.TaskMode.COPY, isLasso, selectedPosition);
            stateMachine.applyEvent(Lasso.Event.COPY, getLassoManager());
        }

        @Override
        public void onShare() {
            stateMachine.applyEvent(Lasso.Event.SHARE, getLassoManager());
            if (aiAssistant != null) {
                aiAssistant.exitEditMode();
            }
            if (changeListener != null) {
                changeListener.onLassoShare();
            }
        }

        @Override
        public void onCut() {
            if (page == null) {
                Logger.logWarnWithTag(LassoManager.TAG, "engine is null");
                return;
            }
            int selectedPosition =
                WordThinkUtils.getPadToolBarStatus(context);
            boolean isLasso = selectedPosition == PadToolBarAdapter.getLassoId();
            notifySelectionChanged();
            prepareClipboardTask(ClipBoardManager.TaskMode.CUT, isLasso, selectedPosition);
            // With the normal lasso, the assistant gets the selected ids before
            // deleteSelectedStrokes, because getSelectedUuids reads them from the page's current
            // selection.
            if (isLasso) {
                if (aiAssistant != null) {
                    aiAssistant.onStrokeIdsUpdated(getSelectedUuids());
                }
                page.deleteSelectedStrokes();
            } else if (aiAssistant != null) {
                aiAssistant.deleteSelectedStrokes();
            }
            stateMachine.applyEvent(Lasso.Event.CUT, getLassoManager());
        }

        @Override
        public void onEditAll() {
            if (aiAssistant != null) {
                aiAssistant.commitEdit();
            }
        }

        @Override
        public void onColor(View colorView, int[] toolbarPosition) {
            stateMachine.applyEvent(Lasso.Event.COLOR, getLassoManager());
            if (changeListener != null) {
                changeListener.onShowColorToolBar(colorView, toolbarPosition);
            }
        }

        @Override
        public void onAddOutline() {
            // Keyguard dismissal needs an Activity; with any other context the outline is added at
            // once.
            if (context instanceof Activity) {
                KeyGuardUtils.dismissKeyguard((Activity) context,
                        this::onKeyGuardPassed);
            } else {
                addOutline();
            }
        }

        @Override
        public void onDeleteComplement() {
            if (page == null) {
                Logger.logWarnWithTag(LassoManager.TAG, "engine is null");
                return;
            }
            notifySelectionChanged();
            if (aiAssistant != null) {
                aiAssistant.intelligentDeleteSelected();
            }
            stateMachine.applyEvent(Lasso.Event.DELETE, getLassoManager());
        }

        @Override
        public void onBeautify(View view, int[] toolbarPosition) {
            stateMachine.applyEvent(Lasso.Event.BEAUTIFY, getLassoManager());
            if (changeListener != null) {
                changeListener.onShowSubToolBar(view, toolbarPosition);
            }
        }

        @Override
        public void onOcr() {
            if (page == null) {
                Logger.logWarnWithTag(LassoManager.TAG, "engine is null");
                return;
            }
            stateMachine.applyEvent(Lasso.Event.ORC, getLassoManager());
            // For an unknown toolbar id this StrokesInfo stays empty, and showWritingToTextDialog
            // then returns without opening a dialog.
            StrokesInfo strokesInfo = new StrokesInfo();
            int selectedPosition =
                WordThinkUtils.getPadToolBarStatus(context);
            if (selectedPosition == PadToolBarAdapter.getLassoId()) {
                Logger.logInfoFormatted(LassoManager.TAG, "onOcr normal lasso");
                strokesInfo = page.getSelectedStrokes();
            } else if (WordThinkUtils.isSpecialToolBarId(selectedPosition)) {
                strokesInfo.setStrokes(page.getHighlightStrokes());
                Logger.logInfoFormatted(LassoManager.TAG, "onOcr AI lasso");
            } else {
                Logger.logInfoFormatted(LassoManager.TAG, "onOcr unKnow selectedPosition");
            }
            showWritingToTextDialog(strokesInfo);
        }

        @Override
        public void onResize() {
            stateMachine.applyEvent(Lasso.Event.ADJUST, getLassoManager());
            // After the ADJUST event, devices that are not high-performance also send the reset
            // notification to the LassoListener.
            if (!PerformanceStrategy.isHighPerformanceDevice()) {
                notifyLassoReset();
            }
        }

        @Override
        public void onDelete() {
            if (page == null) {
                Logger.logWarnWithTag(LassoManager.TAG, "engine is null");
                return;
            }
            notifySelectionChanged();
            int selectedPosition =
                WordThinkUtils.getPadToolBarStatus(context);
            // A normal lasso delete also clears the assistant's state and tells the change
            // listener about the deletion.
            if (selectedPosition == PadToolBarAdapter.getLassoId()) {
                Logger.logInfoFormatted(LassoManager.TAG, "delete normal lasso");
                page.deleteSelectedStrokes();
                resetAiAssistant();
                changeListener.onLassoDelete();
            } else if (WordThinkUtils.isSpecialToolBarId(selectedPosition)) {
                if (aiAssistant != null) {
                    aiAssistant.deleteSelectedStrokes();
                }
                Logger.logInfoFormatted(LassoManager.TAG, "delete AI lasso");
            } else {
                Logger.logInfoFormatted(LassoManager.TAG, "delete unKnow selectedPosition");
            }
            stateMachine.applyEvent(Lasso.Event.DELETE, getLassoManager());
        }
    };
    /**
     * Null until bindPage; every method that touches strokes checks this first.
     */
    private IPage page = null;
    /**
     * Lasso outline in page coordinates. It is reset on clear, rebuilt as a rectangle for AI
     * highlights, replaced by the cached path on paste, and offset in onTouchEnd.
     */
    private Path lassoPath = new Path();
    // 画布绘制增强
    private final PaintFlagsDrawFilter drawFilter =
        new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * AI高亮笔画的区域
     */
    private volatile RectF beautifyRect;
    /**
     * 正常套索选择笔画的区域
     */
    private RectF selectedRect = new RectF();
    /**
     * Angle and scale from the latest rotate and scale callbacks; drawLassoHandles and the hit
     * tests use them, and resetTransform puts them back to 0 and 1.
     */
    private float rotation = 0;
    private float scale = 1.0f;
    private LassoListener lassoListener;
    private OnLassoChangeListener changeListener;
    private ObjectAnimator phaseAnimator;
    /**
     * Offset into the dash pattern, written by phaseAnimator and read by getDashPaint on each
     * draw.
     */
    private float dashPhase;
    /**
     * Recomputed from the tool type on every onLassoTouchEvent; setSelected and
     * checkStrokeSelectStatus use it to skip non-lasso input.
     */
    private boolean needToDrawLasso;
    private WritingToTextDialog writingDialog;
    private final RectF initialRect = new RectF();
    private float baseScale = 1.0f;
    /**
     * Set by onTouchDown; paste uses it as the target centre for the pasted selection.
     */
    private float pasteX;
    private float pasteY;
    private IAiAssistant aiAssistant;
    /**
     * True when the selection holds strokes; stroke rotate, move and scale on the page happen only
     * while it is true.
     */
    private boolean includeHandwriting = false;
    private boolean lassoActive = false;
    private Bitmap rotateIcon;
    private Bitmap moveIcon;
    private Paint dashPaint;
    private Paint strokePaint;
    /**
     * Copy of the highlight rect or of the cached lasso rect; while it is non-null, setSelected
     * returns without doing anything.
     */
    private RectF selectionRect;
    /**
     * Divisor for dash sizes and the animator range, so setPaintScale keeps it above zero.
     */
    private float paintScale = 1.0f;
    private float anchorX;
    private float anchorY;
    private boolean selectionLocked = false;
    /**
     * Multipliers that turn normalized element positions into page coordinates until setPageSize
     * runs; a positionX of 0.5 becomes 1250 with the default width.
     */
    private int pageWidth = 2500;
    private int pageHeight = 1600;
    private RectF excludeRect;
    private PageContext pageContext;

    /**
     * The state machine is created before the factory because the factory takes it;
     * popWindowListener is a field initializer, so it already exists when popWindow is built.
     */
    public LassoManager(@NonNull Context context, @NonNull View view) {
        this.context = context;
        this.view = view;
        stateMachine = new LassoStateMachine();
        inputHandlerFactory = new InputHandlerFactory(context, this, view, stateMachine);
        popWindow = new LassoPopWindow(context, popWindowListener);
    }

    private void resetAiAssistant() {
        if (aiAssistant != null) {
            aiAssistant.clear();
        }
    }

    public void notifyLassoReset() {
        if (lassoListener != null) {
            lassoListener.onLassoReset();
        }
    }

    /**
     * Converts each entity into an EleClipItem placed relative to the lasso centre;
     * addElementToClip drops entities whose page cannot be found.
     */
    private void fillClipItem(List<PageElementEntity> entities, PadLassoClipItem item) {
        List items = new ArrayList<>();
        entities.forEach(elementEntity -> addElementToClip(items, elementEntity));
        item.setElements(items);
    }

    /**
     * Example: pageWidth 2500 and positionX 0.4 give 1000, or 1500 after the RTL mirror; with a
     * lasso centre x of 1200, deltaX is -200 or 300. pageHeight 1600 and positionY 0.25 give 400,
     * and a centre y of 500 gives deltaY -100.
     */
    private void addElementToClip(List<EleClipItem> items, PageElementEntity elementEntity) {
        PointF point = getLassoCenter();
        Logger.logDebugFormatted(TAG, " copy center point is {0},{1}", point.x, point.y);
        // Elements whose note page is not found in NotePageDaoImpl are not added to the clipboard.
        if (NotePageDaoImpl.getInstance().getPageInfo(elementEntity.getNotePageId()) != null) {
            float positionX = pageWidth * elementEntity.getPositionX();
            // 从右到左布局时，非类型1的元素横坐标需要镜像
            if (NoteUtils.isRtlLayout() && elementEntity.getElementType() != 1) {
                positionX = pageWidth - positionX;
            }
            float deltaX = positionX - point.x;
            float deltaY = pageHeight * elementEntity.getPositionY() - point.y;
            Logger.logDebugFormatted(TAG, "deltaX is {0}, deltaY is {1}", deltaX, deltaY);
            EleClipItem eleClipItem = new EleClipItem(elementEntity, new PointF(deltaX, deltaY), pageWidth, pageHeight);
            items.add(eleClipItem);
        }
    }

    /**
     * Returns the centre of the lasso path bounds, or of the path copied to the clipboard when
     * lassoPath is null; when neither has bounds, the centre is (0, 0).
     */
    private PointF getLassoCenter() {
        RectF rectF = new RectF();
        if (lassoPath != null) {
            lassoPath.computeBounds(rectF, false);
        } else {
            Path path = ClipBoardManager.getInstance().getCopyLassoPath().orElse(null);
            if (path != null) {
                path.computeBounds(rectF, false);
            }
        }
        return new PointF(rectF.centerX(), rectF.centerY());
    }

    /**
     * Rebuilds the AI selection from the page's highlight rect: beautifyRect and excludeRect each
     * get their own copy, and lassoPath becomes that rectangle. A null highlight rect leaves
     * everything unchanged.
     */
    private void updateAiPathRect() {
        if (page == null) {
            return;
        }
        RectF highlightRectF = page.getHighlightRectF();
        Logger.logInfoFormatted(TAG, "updateAiPathRect highlightRectF:{0}", highlightRectF);
        if (highlightRectF != null) {
            beautifyRect = new RectF(highlightRectF);
            excludeRect = new RectF(highlightRectF);
            lassoPath.reset();
            lassoPath.addRect(highlightRectF, Path.Direction.CW);
        }
    }

    /**
     * Draws the given rect into the path first; updateAiPathRect then replaces it whenever the
     * page reports a highlight rect, and the state machine is reset afterwards.
     */
    private void updateAiSelection(RectF rect) {
        Logger.logInfoFormatted(TAG, "checkStrokeSelectStatus AI lasso");
        if (rect != null) {
            Logger.logInfoFormatted(TAG, "checkStrokeSelectStatus AI lasso:{0}", beautifyRect);
            lassoPath.reset();
            lassoPath.addRect(rect, Path.Direction.CW);
        }
        updateAiPathRect();
        stateMachine.reset();
    }

    /**
     * Stops the dash animation and clears the lasso-active flag both here and in EditContext.
     */
    private void resetEditState() {
        cancelAnimatorOnUi();
        lassoActive = false;
        EditContext.getInstance(context).setLassoActive(lassoActive);
    }

    /**
     * Example: a cached selection rect centred at (500, 400) and a lasso rect centred at (520,
     * 380) give deta (-20, 20). Pasting at (1000, 800) then translates the strokes by (1020, 780).
     */
    private void pasteStrokes() {
        if (page == null) {
            return;
        }
        StrokesInfo strokesInfo = SelectedStrokesInfoCache.getStrokesInfo();
        // True only when the cache holds at least one stroke.
        includeHandwriting = strokesInfo != null && strokesInfo.getStrokes() != null && !strokesInfo.getStrokes().isEmpty();
        notifySelectionChanged();
        RectF pageRectF = SelectedStrokesInfoCache.getSelectionRect();
        RectF selectedRectF = SelectedStrokesInfoCache.getLassoRect();
        if (pageRectF != null && selectedRectF != null && strokesInfo != null) {
            float detaX = pageRectF.centerX() - selectedRectF.centerX();
            float detaY = pageRectF.centerY() - selectedRectF.centerY();
            float translateX = pasteX - detaX;
            float translateY = pasteY - detaY;
            // Clears the uuids so the pasted copies do not carry the identifiers of the strokes
            // they came from.
            for (Stroke stroke : strokesInfo.getStrokes()) {
                stroke.setUuid(null);
            }
            // Drops the earlier AI highlight rect so later moves do not offset it along with the
            // pasted selection.
            beautifyRect = null;
            page.syncPasteStrokesByGivenStrokes(strokesInfo, translateX, translateY);
            resetAiAssistant();
        }
        // The cached rects and path are copied so that transformSelection changes only this
        // manager's state and not the cache; this runs even when no strokes were pasted.
        selectedRect = new RectF(SelectedStrokesInfoCache.getSelectionRect());
        selectionRect = new RectF(SelectedStrokesInfoCache.getLassoRect());
        lassoPath = new Path(SelectedStrokesInfoCache.getPath());
        transformSelection();
        PointF point = getLassoCenter();
        changeListener.onLassoPaste(point);
        if (changeListener != null) {
            changeListener.updateLassoPath(lassoPath);
        }
    }

    /**
     * A null or empty entity list still puts an empty PadLassoClipItem on the clipboard, so the
     * cached strokes can still be pasted.
     */
    private void addToClipboard(List<PageElementEntity> entities, ClipBoardManager.TaskMode taskMode) {
        PadLassoClipItem padLassoClipItem = new PadLassoClipItem();
        if (!CollectionUtils.isEmpty(entities)) {
            fillClipItem(new ArrayList<>(entities), padLassoClipItem);
        }
        ClipBoardManager.getInstance().copy(padLassoClipItem, taskMode);
    }

    /**
     * Calls reset on every handler the factory holds, whatever state it is registered under.
     */
    private void resetInputHandlers() {
        inputHandlerFactory.getHandlers().forEach(LassoManager::resetHandler);
    }

    private static void resetHandler(Lasso.State state, AbsInputHandler handler) {
        handler.reset();
    }

    /**
     * Callers check page first. Saves the page context, selected strokes, and copies of the path
     * and rects into SelectedStrokesInfoCache. Under an AI toolbar the strokes become the
     * highlighted ones, no page elements are collected, and the clipboard only records the toolbar
     * id.
     */
    private void prepareClipboardTask(ClipBoardManager.TaskMode taskMode, boolean toolLasso, int toolBarId) {
        SelectedStrokesInfoCache.setPageContext(pageContext);
        StrokesInfo strokesInfo = page.getSelectedStrokes();
        if (!toolLasso) {
            strokesInfo.setStrokes(page.getHighlightStrokes());
        }
        SelectedStrokesInfoCache.setStrokesInfo(strokesInfo);
        SelectedStrokesInfoCache.setPath(new Path(lassoPath));
        SelectedStrokesInfoCache.setSelectionRect(new RectF(selectedRect));
        // When selectionRect is null, the lasso rect from an earlier snapshot stays in the cache.
        if (selectionRect != null) {
            SelectedStrokesInfoCache.setLassoRect(new RectF(selectionRect));
        }
        // Page elements are asked for only in lasso mode: CUT uses onLassoCut and COPY uses
        // onLassoCopy.
        List<PageElementEntity> entities =
            toolLasso ? taskMode == ClipBoardManager.TaskMode.CUT ? changeListener.onLassoCut() : changeListener.onLassoCopy() : null;
        if (toolLasso) {
            SelectedStrokesInfoCache.setPageElements(entities);
        }
        if (toolLasso) {
            addToClipboard(entities, taskMode);
        } else {
            addArrangementToClipboard(toolBarId, taskMode);
        }
    }

    /**
     * Puts a StylusArrangementItem carrying only the toolbar id on the clipboard.
     */
    private void addArrangementToClipboard(int toolBarId, ClipBoardManager.TaskMode taskMode) {
        StylusArrangementItem stylusArrangementItem = new StylusArrangementItem();
        stylusArrangementItem.setArrangement(toolBarId);
        ClipBoardManager.getInstance().copy(stylusArrangementItem, taskMode);
    }

    /**
     * When the page count differs from the cached one, the selection is scaled by their ratio
     * around its centre: a cached count of 2 and a current count of 4 give scale 2 with the centre
     * moved to the paste point. Otherwise it is only offset: a centre at (300, 200) pasted at
     * (800, 500) moves by (500, 300). A cached count of 0 takes the offset path, so the ratio is
     * never divided by zero.
     */
    private void transformSelection() {
        PageContext cachePageContext = SelectedStrokesInfoCache.getPageContext();
        if (pageContext != null && cachePageContext != null && pageContext.getPageCount() != cachePageContext.getPageCount()
            && cachePageContext.getPageCount() != 0) {
            float scale = (float) pageContext.getPageCount() / (float) cachePageContext.getPageCount();
            Matrix matrix = new Matrix();
            matrix.postTranslate(-selectedRect.centerX(), -selectedRect.centerY());
            matrix.postScale(scale, scale);
            matrix.postTranslate(pasteX, pasteY);
            lassoPath.transform(matrix);
            matrix.mapRect(selectedRect);
            matrix.mapRect(selectionRect);
        } else {
            float deltaX = pasteX - selectedRect.centerX();
            float deltaY = pasteY - selectedRect.centerY();
            lassoPath.offset(deltaX, deltaY);
            selectedRect.offset(deltaX, deltaY);
            selectionRect.offset(deltaX, deltaY);
        }
    }

    /**
     * Selecting closes the path, applies SELECTED and sets selectedRect to the path bounds.
     * Deselecting empties the path and applies UNSELECTED.
     */
    public void setSelected(boolean selected) {
        if (selectionRect != null) {
            return;
        }
        if (!needToDrawLasso) {
            return;
        }
        if (!selected) {
            lassoPath.reset();
            stateMachine.applyEvent(Lasso.Event.UNSELECTED, this);
        } else {
            lassoPath.close();
            stateMachine.applyEvent(Lasso.Event.SELECTED, this);
            selectedRect = new RectF();
            lassoPath.computeBounds(selectedRect, false);
        }
    }

    public void setAiAssistant(IAiAssistant assistant) {
        aiAssistant = assistant;
    }

    /**
     * strokePaint is rebuilt on each frame so the current phase, paint scale and dark mode apply.
     * ADJUST_RECT_SHOWING draws the handles, SELECT_WAITING and SELECTING draw the path or the AI
     * overlay, and any other state draws nothing.
     */
    public void onDraw(Canvas canvas) {
        if (canvas == null) {
            Logger.logWarnWithTag(TAG, "canvas is null");
            return;
        }
        strokePaint = getDashPaint(context);
        Lasso.State state = stateMachine.getState();
        if (state == Lasso.State.ADJUST_RECT_SHOWING) {
            drawAdjustRect(canvas);
        } else if (state == Lasso.State.SELECT_WAITING || state == Lasso.State.SELECTING) {
            canvas.save();
            int selectedPosition =
                WordThinkUtils.getPadToolBarStatus(context);
            if (selectedPosition == PadToolBarAdapter.getLassoId()) {
                canvas.drawPath(lassoPath, strokePaint);
            } else if (WordThinkUtils.isSpecialToolBarId(selectedPosition) && (EditContext.getInstance(context).getEditMode()
                == NoteEditMode.LASSO)) {
                if (aiAssistant != null) {
                    aiAssistant.drawAiOverlay(canvas);
                }
            } else {
                Logger.logDebugFormatted(TAG, "onDraw unKnow selectedPosition");
            }
            canvas.restore();
        }
    }

    /**
     * Reuses one Paint but sets a new DashPathEffect on each call. With paintScale 2 this gives a
     * width of 2 and dashes of 12 on and 12 off.
     */
    private Paint getDashPaint(Context context) {
        if (dashPaint == null) {
            dashPaint = new Paint();
        }
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setAntiAlias(true);
        dashPaint.setDither(true);
        dashPaint.setAlpha(DASH_ALPHA);
        if (context != null) {
            dashPaint.setColor(context.getResources().getColor(
                EditContext.getInstance(this.context).isDarkMode()
                    ? R.color.dashline_darkback_color : R.color.dashline_color));
        }
        dashPaint.setStrokeWidth(STROKE_WIDTH / paintScale);
        DashPathEffect effect =
            new DashPathEffect(new float[] { DASH_ON / paintScale, DASH_OFF / paintScale }, dashPhase);
        dashPaint.setPathEffect(effect);
        return dashPaint;
    }

    /**
     * A null event is reported as handled. Non-lasso input cancels the lasso and returns false
     * unless a gesture is in progress in SELECTING, MOVING or ADJUST_RECT_SHOWING.
     */
    public boolean onLassoTouchEvent(MotionEvent event) {
        if (event == null) {
            Logger.logWarnWithTag(TAG, "event is null");
            return true;
        }
        needToDrawLasso = isLassoTouchEvent(event);
        Logger.logDebugFormatted(TAG, "mIsNeedToDrawLasso={0},currentState()={1}", needToDrawLasso, getState());
        if (!needToDrawLasso && getState() != Lasso.State.SELECTING
            && getState() != Lasso.State.MOVING
            && getState() != Lasso.State.ADJUST_RECT_SHOWING) {
            cancelLasso();
            return false;
        }
        Lasso.State currentState = stateMachine.getState();
        Logger.logDebugFormatted(TAG, "isNeedToDrawLasso:" + needToDrawLasso + " currentState:" + currentState);
        if (!needToDrawLasso && currentState == Lasso.State.SELECT_WAITING) {
            return false;
        }
        boolean handle = stateMachine.handleTouch(inputHandlerFactory, event, this.page,
            EditContext.getInstance(context).getRenderContext());
        // An event the state machine handled marks the edit surface as preempted in EditContext.
        if (handle) {
            EditContext.getInstance(context).setPreempting(true, false);
        }
        return handle;
    }

    /**
     * Only the first pointer's tool type is checked. A stylus always counts; a single finger or a
     * touch-pad button counts only when finger lasso is enabled.
     */
    private boolean isLassoTouchEvent(MotionEvent event) {
        boolean fingerLassoEnabled = EditContext.getInstance(context).isFingerLassoEnabled();
        boolean isStylus = event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS;
        boolean isFinger = event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER && event.getPointerCount() == 1;
        return isStylus || (fingerLassoEnabled && (isFinger || SystemMouseUtils.isTouchPadButton(event, context)));
    }

    public void resetLasso() {
        cancelAnimatorOnUi();
        resetTransform();
    }

    /**
     * Order matters: the paste point must be recorded before pasteStrokes reads pasteX and pasteY.
     */
    public void paste(float x, float y) {
        onTouchDown(x, y);
        stateMachine.applyEvent(Lasso.Event.PASTE, this);
        pasteStrokes();
    }

    /**
     * Outside AI edit mode this only proceeds in SELECT_WAITING. A selection narrower or shorter
     * than 0.3 is discarded with the normal lasso tool but still selected under other toolbars; a
     * 0.2-wide lasso, for example, is dropped only for the normal tool.
     */
    public void checkStrokeSelectStatus(final RectF highlightRect, RectF highlightButEraseRext) {
        if (page == null) {
            return;
        }
        Logger.logDebugFormatted(TAG, "checkStrokeSelectStatus rect={0},excludeRect={1}", highlightRect,
            highlightButEraseRext);
        int selectedTool = WordThinkUtils.getPadToolBarStatus(context);
        beautifyRect = new RectF(highlightRect);
        excludeRect = new RectF(highlightButEraseRext);
        boolean isAi = isAiLassoActive();
        if (isAi) {
            updateAiSelection(highlightRect);
        } else if (stateMachine.getState() != Lasso.State.SELECT_WAITING) {
            Logger.logWarnWithTag(TAG, "isSelectedStroke currentState is illegal.");
            return;
        }
        // With the normal lasso tool and non-lasso input, the highlight rects are kept but no
        // selection is made.
        if (selectedTool == PadToolBarAdapter.getLassoId() && !needToDrawLasso) {
            Logger.logInfoFormatted(TAG, "checkStrokeSelectStatus normal lasso");
            return;
        }
        // A null highlight clears selectionRect and marks the selection as holding no handwriting.
        selectionRect = highlightRect == null ? null : new RectF(highlightRect);
        includeHandwriting = highlightRect != null;
        notifySelectionChanged();
        EditContext.getInstance(context).setStrokesSelected(includeHandwriting);
        if (includeHandwriting) {
            lassoPath.close();
            lassoPath.computeBounds(selectedRect, false);
            if (selectedRect.right - selectedRect.left < 0.3f
                || selectedRect.bottom - selectedRect.top < 0.3f) {
                if (WordThinkUtils.getPadToolBarStatus(context) == PadToolBarAdapter.getLassoId()) {
                    includeHandwriting = false;
                    EditContext.getInstance(context).setStrokesSelected(false);
                    lassoPath.reset();
                } else {
                    stateMachine.applyEvent(Lasso.Event.SELECTED, this);
                }
            } else {
                stateMachine.applyEvent(Lasso.Event.SELECTED, this);
            }
        }
        // Recomputed even when nothing was selected, so selectedRect matches the path, which is
        // empty after a reset.
        lassoPath.computeBounds(selectedRect, false);
        if (changeListener != null) {
            // In AI mode the listener gets the highlight rect; otherwise it gets the lasso path.
            if (isAi) {
                changeListener.setLassoRect(highlightRect);
            } else {
                changeListener.onLassoRectChange(1, lassoPath);
            }
        }
    }

    public void onSelectionDismissed() {
        hidePopWindow();
        if (changeListener != null) {
            changeListener.onCancelPaste();
        }
    }

    public void setLassoListener(LassoListener lassoListener) {
        this.lassoListener = lassoListener;
    }

    /**
     * Assigns a new RectF instead of emptying the old one, so a rect taken earlier from
     * getSelectedRect keeps its old bounds.
     */
    public void clearSelectedRect() {
        lassoPath.reset();
        beautifyRect = null;
        this.selectedRect = new RectF();
    }

    /**
     * Clears the same state as finishLasso but does not notify the LassoListener or the change
     * listener.
     */
    public void clearAll() {
        resetStateMachine();
        resetEditState();
        clearSelectedRect();
        hidePopWindow();
        resetTransform();
    }

    public void hidePopWindow() {
        if (popWindow != null) {
            popWindow.dismissPopWindows();
        }
    }

    public IAiAssistant getAiAssistant() {
        return aiAssistant;
    }

    public void bindPage(IPage page) {
        this.page = page;
    }

    public void drawAdjustRect(Canvas canvas) {
        drawLassoHandles(canvas, strokePaint);
    }

    public void setSelectionLocked(boolean isLock) {
        this.selectionLocked = isLock;
    }

    public void setAnchorPoint(float mAnchorX, float mAnchorY) {
        this.anchorX = mAnchorX;
        this.anchorY = mAnchorY;
    }

    /**
     * Leaves AI edit mode, resets the state machine and all selection state, then tells the change
     * listener the paste was cancelled.
     */
    public void cancelLasso() {
        if (aiAssistant != null) {
            aiAssistant.exitEditModeByLasso();
        }
        resetStateMachine();
        finishLasso();
        if (changeListener != null) {
            changeListener.onCancelPaste();
        }
        lassoActive = false;
        EditContext.getInstance(context).setLassoActive(lassoActive);
    }

    /**
     * Values of zero or below are ignored because paintScale is used as a divisor.
     */
    public void setPaintScale(float scale) {
        if (scale <= 0) {
            Logger.logWarnWithTag(TAG, "paintScale invalid");
            return;
        }
        this.paintScale = scale;
    }

    public void setPageSize(int width, int height) {
        this.pageWidth = width;
        this.pageHeight = height;
    }

    /**
     * In AI mode the path is first rebuilt from the page's highlight rect so the pop-up is placed
     * on it; any open pop-up is dismissed before the new one is shown.
     */
    public void showPopWindow(View anchorView) {
        int selectedPosition =
            WordThinkUtils.getPadToolBarStatus(context);
        if (WordThinkUtils.isSpecialToolBarId(selectedPosition)) {
            updateAiPathRect();
        }
        if (popWindow != null) {
            popWindow.dismissPopWindows();
            popWindow.showPopWindow(anchorView, lassoPath, paintScale, includeHandwriting, this.page);
            popWindow.calculateBeautifyLocation(anchorView, excludeRect, beautifyRect, paintScale);
        }
    }

    private void startDragFile(File file) {
        startFileDrag(file);
    }

    /**
     * Returns when the file is missing or its canonical path cannot be read. Otherwise it starts a
     * drag on the view when a drag entity can be built, and then cancels the lasso on the main
     * thread whether or not the drag succeeded.
     */
    private void startFileDrag(File file) {
        if (file == null || !file.exists()) {
            return;
        }

        DragService dragService =
            new DragServiceImp(DragLabelUtil.getDragLabel(view),null);
        CirculationEntity circulationEntity;
        String fileName;
        try {
            fileName = file.getCanonicalPath();
        } catch (IOException e) {
            Logger.logWarnWithTag(TAG, "onLongPress fail to get file path");
            return;
        }
        circulationEntity = dragService.createHiNoteDragEntity(fileName);
        boolean isSuccess = false;
        if (circulationEntity != null) {
            // The result stays false when no drag entity was created.
            isSuccess = Optional.of(view)
                    .map(v -> startDragAndDrop(circulationEntity, v))
                    .orElse(false);
        }
        Logger.logInfoFormatted(TAG, "onLongPress: is drag success:{0}", isSuccess);

        ThreadUtils.runOnMainThread(this::cancelLasso);
        HiNoteReportManager.getInstance().report(258, "{\"rtype\":%d}", 3);
    }

    private static Boolean startDragAndDrop(CirculationEntity circulationEntity, View v) {
        return v.startDragAndDrop(circulationEntity.getClipData(), circulationEntity.getShadowBuilder(),
                circulationEntity.getLocalState(), circulationEntity.getFlags());
    }

    /**
     * Runs on the pool thread started by recognizeStrokes; the recognized text is passed to the
     * consumer on the main thread.
     */
    private static void recognizeHandwriting(List<Stroke> strokes, Consumer<String> consumer) {
        Logger.logDebugFormatted(TAG, "recognize start");
        long startTime = System.currentTimeMillis();
        final String content = WritingToTextHelper.getRecognizeResult(new PadHandwritingInfo(strokes));
        Logger.logDebugFormatted(TAG, "recognize consume {0}", System.currentTimeMillis() - startTime);

        ThreadUtils.runOnMainThread(() -> acceptString(consumer, content));
    }

    private static void acceptString(Consumer<String> consumer, String content) {
        consumer.accept(content);
    }

    /**
     * selectedRect scaled by the latest scale factor; it is used to draw the handles and to
     * hit-test them.
     */
    public RectF getScaledRect() {
        return LassoManagerUtils.scaleRect(selectedRect, scale);
    }

    private void insertOutline(String content) {
        OutlineOperateUtils.startAddOutline(content, context);
    }

    /**
     * Applies ADD_OUTLINE, picks the selected or highlighted strokes according to the toolbar id,
     * and starts recognition in the background, which inserts the outline when it finishes. Under
     * an AI toolbar it leaves edit mode right away, without waiting for recognition.
     */
    private void addOutline() {
        stateMachine.applyEvent(Lasso.Event.ADD_OUTLINE, getLassoManager());
        if (page != null) {
            int floatingType = 0;
            StrokesInfo strokesInfo = new StrokesInfo();
            int selectedPosition =
                WordThinkUtils.getPadToolBarStatus(context);
            if (selectedPosition == PadToolBarAdapter.getLassoId()) {
                Logger.logInfoFormatted(TAG, "addOutline normal lasso");
                strokesInfo = page.getSelectedStrokes();
            } else if (WordThinkUtils.isSpecialToolBarId(selectedPosition)) {
                strokesInfo.setStrokes(page.getHighlightStrokes());
                Logger.logInfoFormatted(TAG, "addOutline AI lasso");
                floatingType = 1;
            } else {
                Logger.logInfoFormatted(TAG, "addOutline unKnow selectedPosition");
            }
            recognizeStrokes(strokesInfo, this::insertOutline);
            if (floatingType == 1) {
                if (aiAssistant != null) {
                    aiAssistant.exitEditMode();
                }
            }
        }
    }

    public float getBaseScale() {
        return baseScale;
    }

    /**
     * Falls back to SELECT_WAITING when there is no state machine.
     */
    public Lasso.State getState() {
        if (this.stateMachine == null) {
            return Lasso.State.SELECT_WAITING;
        } else {
            return stateMachine.getState();
        }
    }

    public OnLassoChangeListener getChangeListener() {
        return changeListener;
    }

    public LassoListener getLassoListener() {
        return lassoListener;
    }

    public RectF getSelectedRect() {
        return selectedRect;
    }

    public RectF getBeautifyRect() {
        return beautifyRect;
    }

    public PointF getAnchorPoint() {
        return new PointF(anchorX, anchorY);
    }

    /**
     * Returns 1 when no page context is bound.
     */
    public float getPageScale() {
        return pageContext != null ? pageContext.getPageScale() : 1;
    }

    @Override
    public void onTouchDown(float x, float y) {
        Logger.logDebugFormatted(TAG, "set paste point, x = " + x + ", y = " + y);
        this.pasteX = x;
        this.pasteY = y;
    }

    @Override
    public void onTouchStart(float mRotation, float rotateAngle, int moveType) {
        Logger.logDebugFormatted(TAG, "manager received : rotate angle = " + rotateAngle);
        if (page == null) {
            return;
        }
        this.rotation = mRotation;
        if (includeHandwriting && selectedRect != null) {
            Logger.logErrorFormatted(TAG, "mSelectedRect:{0}", selectedRect);
            page.rotateSelectedStrokesByGivenCenter(selectedRect.centerX() - initialRect.left,
                selectedRect.centerY() - initialRect.top, rotateAngle, moveType);
        } else {
            Logger.logErrorFormatted(TAG, "mIsIncludeHandwriting:{0} ,mSelectedRect:{1}",
                includeHandwriting, selectedRect);
        }
    }

    @Override
    public void onTouchMove(float distanceX, float distanceY, int moveType) {
        Logger.logDebugFormatted(TAG, "manager received : distanceX = " + distanceX
            + " , distanceY = " + distanceY);
        if (page == null) {
            return;
        }
        if (selectedRect != null) {
            selectedRect.offset(distanceX, distanceY);
        }
        if (includeHandwriting) {
            page.translateSelectedStrokes(distanceX, distanceY, moveType);
            if (moveType == 1 && aiAssistant != null) {
                aiAssistant.onStrokeIdsChanged(getSelectedUuids());
            }
        }
    }

    /**
     * Returns a new empty set when WordThink is available, when no page is bound, or when the page
     * reports no strokes; otherwise it returns the uuids of the currently selected strokes.
     */
    public Set<UUID> getSelectedUuids() {
        if (WordThinkSp.getInstance().isWordThinkAvailable()) {
            return new HashSet<>();
        }
        Optional<List<Stroke>> strokes = Optional.ofNullable(page)
            .map(IPage::getSelectedStrokes)
            .map(StrokesInfo::getStrokes);
        if (strokes.isPresent()) {
            return strokes.get().stream().map(Stroke::getUuid).collect(Collectors.toSet());
        }
        return new HashSet<>();
    }

    @Override
    public LassoManager getLassoManager() {
        return this;
    }

    /**
     * The thumbnail file may be null; startFileDrag then returns without dragging.
     */
    public void handleLongPress() {
        if (changeListener != null) {
            Logger.logInfoFormatted(TAG, "handLongPressEvent start");
            final File file = Optional.of(changeListener)
                    .map(OnLassoChangeListener::getThumbnailFile).orElse(null);
            ThreadUtils.runOnMainThread(() -> startDragFile(file));
        }
    }

    @Override
    public void onTouchEnd(float distanceX, float distanceY, int moveType) {
        if (page == null) {
            return;
        }
        if (selectedRect != null) {
            selectedRect.offset(distanceX, distanceY);
        }
        if (selectionRect != null) {
            selectionRect.offset(distanceX, distanceY);
        }
        if (beautifyRect != null) {
            beautifyRect.offset(distanceX, distanceY);
            excludeRect.offset(distanceX, distanceY);
        } else {
            Logger.logWarnWithTag(TAG, "lassoPathMoveTo mBeautifyRect is null");
        }
        if (lassoPath != null) {
            lassoPath.offset(distanceX, distanceY);
        }
        if (includeHandwriting) {
            page.translateSelectedStrokes(distanceX, distanceY, moveType);
            if (moveType == 1 && aiAssistant != null) {
                aiAssistant.onStrokeIdsChanged(getSelectedUuids());
            }
        }
    }

    @Override
    public void onTouchCancel(float scaleRatio, float scaleAngle, int scaleType) {
        Logger.logDebugFormatted(TAG, "manager received : scaleRatio = " + scaleRatio);
        if (page == null) {
            return;
        }
        this.scale = scaleRatio;
        if (includeHandwriting && selectedRect != null) {
            Logger.logErrorFormatted(TAG, "mSelectedRect:{0}", selectedRect);
            page.scaleSelectedStrokesByGivenCenter(selectedRect.centerX() - initialRect.left,
                selectedRect.centerY() - initialRect.top, scaleAngle, scaleType);
        } else {
            Logger.logErrorFormatted(TAG, "mIsIncludeHandwriting:{0} ,mSelectedRect:{1}",
                includeHandwriting, selectedRect);
        }
    }

    @Override
    public Path getLassoPath() {
        return lassoPath;
    }

    /**
     * Stops the animation, clears the path and rects, hides the pop-up, resets the handlers, and
     * notifies both listeners.
     */
    public void finishLasso() {
        resetEditState();
        clearSelectedRect();
        hidePopWindow();
        resetTransform();
        notifyLassoReset();
        if (changeListener != null) {
            changeListener.onStylusChanged(false);
        }
    }

    /**
     * Both calls pass through the same null check, so neither runs until a change listener is set.
     */
    private void notifySelectionChanged() {
        if (changeListener != null) {
            changeListener.onLassoEnd();
        }
        if (changeListener != null) {
            changeListener.setStylusIncluded(includeHandwriting);
        }
    }

    private void resetStateMachine() {
        if (stateMachine != null) {
            stateMachine.reset();
        }
    }

    /**
     * Resets every input handler and returns rotation and scale to identity.
     */
    private void resetTransform() {
        resetInputHandlers();
        rotation = 0;
        scale = 1.0f;
    }

    /**
     * The end value is computed once from the current paintScale: with a paintScale of 1 the phase
     * runs 0 to 48 in 500 ms and restarts, so the dashes move steadily. A later setPaintScale does
     * not change this range.
     */
    public void initAnimator() {
        // ObjectAnimator drives the "phase" property through a Property that calls getPhase and
        // setPhase.
        phaseAnimator =
            ObjectAnimator.ofFloat(this, new Property<LassoManager, Float>(Float.class, "phase") {
                @Override
                public Float get(LassoManager manager) {
                    return manager.getPhase();
                }

                @Override
                public void set(LassoManager manager, Float value) {
                    manager.setPhase(value);
                }
            }, 0.0F, (DASH_OFF + DASH_ON) / paintScale);
        phaseAnimator.setDuration((long) DASH_ANIM_DURATION);
        phaseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        phaseAnimator.setRepeatMode(ValueAnimator.RESTART);
        phaseAnimator.setInterpolator(new LinearInterpolator());
    }

    /**
     * Does nothing without a listener. Each call adds one more update listener, and the caller's
     * listener is expected to redraw so the new phase shows.
     */
    public void startAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        if (phaseAnimator != null && listener != null) {
            phaseAnimator.addUpdateListener(listener);
            phaseAnimator.start();
        }
    }

    /**
     * Read by the "phase" property of phaseAnimator.
     */
    @Keep
    private float getPhase() {
        return dashPhase;
    }

    /**
     * Written by the "phase" property of phaseAnimator. The new value only reaches the screen on
     * the next onDraw, because getDashPaint builds a fresh DashPathEffect from dashPhase each
     * time.
     */
    @Keep
    private void setPhase(float v) {
        this.dashPhase = v;
    }

    private void cancelPhaseAnimator() {
        if (phaseAnimator != null) {
            phaseAnimator.cancel();
        }
    }

    /**
     * Animators are bound to the Looper thread, so the cancel runs immediately on the main thread
     * and is posted there from any other thread.
     */
    private void cancelAnimatorOnUi() {
        Runnable runnable = () -> cancelPhaseAnimator();
        if (ThreadUtils.isMainThread()) {
            runnable.run();
        } else {
            ThreadUtils.runOnMainThread(runnable);
        }
    }

    public boolean hasCachedStrokes() {
        return SelectedStrokesInfoCache.hasSelection();
    }

    /**
     * Returns false in read mode when editing is disabled. Whenever the rotate icon and rect
     * exist, it marks the lasso active before testing the hit.
     */
    public boolean isRotateHandleHit(float x, float y) {
        if (EditContext.getInstance(context).isReadMode()
            && !EditContext.getInstance(context).isEnabled()) {
            return false;
        }
        if (rotateIcon != null && selectedRect != null) {
            RectF rect = getScaledRect();
            PointF point = new PointF(x, y);
            lassoActive = true;
            EditContext.getInstance(context).setLassoActive(lassoActive);
            return LassoManagerUtils.isTouchOnRotateIcon(point, rect, rotateIcon, rotation,
                getPageScale());
        }
        return false;
    }

    /**
     * The corner hit radius is twice the icon width divided by the page scale; a 40-pixel icon at
     * page scale 2 gives 40.
     */
    public boolean isMoveHandleHit(float x, float y) {
        if (moveIcon != null && selectedRect != null) {
            float radius = 2 * moveIcon.getWidth() / getPageScale();
            RectF rectF = getScaledRect();
            return LassoManagerUtils.isTouchOnCorner(x, y, rectF, radius, rotation);
        }
        return false;
    }

    /**
     * Loads both icons on each draw and stops if either is missing. It rotates the canvas around
     * the selection centre, draws the scaled rect, and enables bitmap filtering only while the
     * icons are drawn; save and restore undo the rotation.
     */
    private void drawLassoHandles(Canvas canvas, Paint paint) {
        if (selectedRect == null) {
            Logger.logError(TAG, "lasso rect is null, cannot draw");
            return;
        }
        moveIcon =
            LassoManagerUtils.loadBitmap(context, R.drawable.ic_stretch_move_point).get();
        rotateIcon =
            LassoManagerUtils.loadBitmap(context, R.drawable.ic_rotate).get();
        if (moveIcon == null || rotateIcon == null) {
            return;
        }
        canvas.save();
        canvas.rotate(rotation, selectedRect.centerX(), selectedRect.centerY());
        RectF rect = LassoManagerUtils.scaleRect(selectedRect, scale);
        LassoManagerUtils.drawSelectRect(canvas, rect, paint);
        canvas.setDrawFilter(drawFilter);
        // Sets the static scale in LassoManagerUtils before the icons are drawn.
        LassoManagerUtils.setScale(getPageScale());
        LassoManagerUtils.drawScaleAndRotateIcons(canvas, moveIcon, rotateIcon, rect, context);
        canvas.setDrawFilter(null);
        canvas.restore();
    }

    /**
     * Null or empty stroke lists are logged and skipped; otherwise recognition runs on the shared
     * executor.
     */
    private void recognizeStrokes(StrokesInfo strokesInfo, Consumer<String> consumer) {
        if (strokesInfo == null) {
            Logger.logWarnWithTag(TAG, "strokesInfo is null");
            return;
        }
        List<Stroke> handwritingList = strokesInfo.getStrokes();
        if (handwritingList == null || handwritingList.isEmpty()) {
            Logger.logWarnWithTag(TAG, "handwritingList is null or empty");
            return;
        }
        CommonThreadPoolManager.EXECUTOR.execute(() -> recognizeHandwriting(handwritingList, consumer));
    }

    /**
     * Supplies the page scale and the page count that paste compares against the cached one.
     */
    public void bindPageContext(PageContext pageContext) {
        this.pageContext = pageContext;
    }

    /**
     * Returns without a dialog when there are no strokes. Any earlier dialog is dismissed before
     * the new one is built, and cancelLasso is passed as the insert listener's callback.
     */
    private void showWritingToTextDialog(StrokesInfo strokesInfo) {
        if (context == null) {
            return;
        }
        List<Stroke> strokes = strokesInfo.getStrokes();
        if (strokes == null || strokes.isEmpty()) {
            return;
        }
        WritingToTextDialog.InsertNotesListener listener =
            WritingToTextHelper.createDefaultInsertNotesListener(context, this::cancelLasso);
        DialogUtils.dismissSafely(writingDialog);
        writingDialog = new WritingToTextDialog.Builder(context)
            .setInsertNotesListener(listener)
            .build();
        WritingToTextHelper.getInstance()
            .showWritingToTextDialog(writingDialog, new PadHandwritingInfo(strokes));
    }

    /**
     * The configuration change is forwarded only while the dialog is showing.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (writingDialog != null && writingDialog.isShowing()) {
            writingDialog.onConfigurationChanged(newConfig);
        }
    }

    private boolean isAiLassoActive() {
        return aiAssistant != null && aiAssistant.isInEditMode();
    }

    public boolean isIncludeHandwriting() {
        return includeHandwriting;
    }

    /**
     * Sends a copy of the event, made with MotionEvent.obtain and set to the same coordinates,
     * through the normal lasso touch path.
     */
    @Override
    public void reOnTouchEvent(MotionEvent motionEvent) {
        if (motionEvent == null) {
            return;
        }
        MotionEvent copy2 = MotionEvent.obtain(motionEvent);
        copy2.setLocation(motionEvent.getX(), motionEvent.getY());
        onLassoTouchEvent(copy2);
    }

    /**
     * A null listener is ignored, so an existing listener cannot be cleared through this method.
     */
    public void setOnLassoChangeListener(OnLassoChangeListener listener) {
        if (listener == null) {
            Logger.logWarnWithTag(TAG, "setOnLassoChangeListener param is null");
            return;
        }
        changeListener = listener;
    }

    /**
     * Callback for the lasso lifecycle; of its methods, only onLassoReset is invoked here, through
     * notifyLassoReset.
     */
    public interface LassoListener {
        void onLassoReset();

        void onSelectionToggled(boolean selected);

        void onLassoStart();

        void onLassoEnd();

        void onLassoCancel();

        void onLassoDismiss();
    }
}
