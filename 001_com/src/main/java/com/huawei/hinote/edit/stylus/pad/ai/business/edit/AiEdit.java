/*
 * Drives lasso selection of handwritten strokes through a three-state machine (IDLE, SELECTING,
 * SELECTED), and also enters and exits typesetting, selects all strokes and runs an animated
 * intelligent delete. handleTouchEvent hands each event to the current State, which asks the tool
 * box's edit manager for strokes at the touch point; the edit manager also fills selectedAreas
 * with areas of eight floats in stroke coordinates. Those areas feed selectPath, used for hit
 * tests and drawing, and the two drag handles at the first and last area. The State constants
 * share the outer fields through static helpers.
 */
package com.huawei.hinote.edit.stylus.pad.ai.business.edit;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.ai_editor.EditManager;
import com.huawei.ai_editor.IEditManager;
import com.huawei.ai_editor.StrokeOptionBean;
import com.huawei.enginenativelib.engine.IPage;
import com.huawei.enginenativelib.model.Point;
import com.huawei.enginenativelib.model.Stroke;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.edit.stylus.pad.PadStylusView;
import com.huawei.hinote.edit.stylus.pad.ai.business.AiBusinessAssistant;
import com.huawei.hinote.edit.stylus.pad.ai.fwk.toolbox.IAiToolBox;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

/**
 * 1.套索选中
 * 2.手动调整选框大小
 * 3.调用移笔重排业务
 * 4.智能擦除
 *
 */
public class AiEdit {
    private static final String TAG = "AI_STY_AiEdit";

    private final AiBusinessAssistant assistant;

    /**
     * Each entry holds four corners as x,y pairs at indices 0-1, 2-3, 4-5 and 6-7, in stroke
     * coordinates (touch position divided by the stroke scale). The readers below skip or reject
     * entries with fewer than 8 values.
     */
    private final List<List<Float>> selectedAreas = new CopyOnWriteArrayList<>();

    private final AiEditDrawHelper drawHelper;

    /**
     * Set only on ACTION_DOWN in SELECTED. SELECTING passes true to findStrokeIds when this is
     * LEFT_HANDLE and false for RIGHT_HANDLE or null.
     */
    private TouchedHandle touchedHandle;

    /**
     * Closed outline of selectedAreas in view coordinates (already multiplied by the stroke
     * scale). It is replaced by rebuildSelectPath and emptied on exit or deselection.
     */
    private Path selectPath = new Path();

    private State state = State.IDLE;

    private final AtomicBoolean typesetting = new AtomicBoolean(false); // 是否进入移笔重排模式

    /**
     * Only read and written through isBusy and setBusy; nothing in this class consults it.
     */
    private AtomicBoolean busy = new AtomicBoolean(false);

    public AiEdit(@NonNull AiBusinessAssistant assistant) {
        this.assistant = assistant;
        this.drawHelper = new AiEditDrawHelper();
    }

    /**
     * Clears the selection data and the edit manager but leaves state and touchedHandle as they
     * are; exitEditMode is what resets those.
     */
    public void reset() {
        selectedAreas.clear();
        selectPath.reset();
        assistant.getToolBox().ifPresent(aiToolBox -> clearEditManager(aiToolBox));
    }

    /**
     * UUIDs are collected before deleteHighlightStrokes runs, so the caller still learns which
     * strokes were removed. With no page or a null highlight list, the result is an empty list.
     */
    public List<UUID> removeHighlightStrokes() {
        List<UUID> uuids = assistant.getDrawPage().map(IPage::getHighlightStrokes)
                .filter(Objects::nonNull)
                .map(strokes-> getStrokeUuids(strokes))
                .orElse(new ArrayList<UUID>());
        assistant.getDrawPage().ifPresent(IPage::deleteHighlightStrokes);
        assistant.getToolBox().map(IAiToolBox::getEditManager).ifPresent(IEditManager::release);
        return uuids;
    }

    public void beginTypesetting() {
        // Unlike endTypesetting, this does not check the flag first, so a second call asks the
        // page to enter typesetting again.
        assistant.getDrawPage().ifPresent(page -> enterTypesetting(page));
    }

    public void endTypesetting() {
        // Skips the page call when typesetting was never entered or was already exited.
        if (!typesetting.get()) {
            return;
        }
        assistant.getDrawPage().ifPresent(page -> exitTypesetting(page));
    }

    public boolean isBusy() {
        return busy.get();
    }

    /**
     * 统一处理套索框逻辑的入口
     *
     * @param event MotionEvent
     * @return true事件被消费
     */
    public boolean handleTouchEvent(MotionEvent event) {
        if (event == null) {
            Logger.info(TAG, "handleEditEvent event null");
            return false;
        }

        // Kept only to log a state transition.
        State lastState = state;
        // With no tool box, the event is ignored and the state stays unchanged.
        assistant.getToolBox().ifPresent(aiToolBox -> dispatchTouch(event, aiToolBox));
        if (lastState != state) {
            Logger.debug(TAG, "handleTouchEvent eventType:{0},state: {1}->{2}",
                    MotionEvent.actionToString(event.getActionMasked()), lastState, state);
        }
        // True whenever the machine ends in IDLE, for example after an up that found no strokes or
        // a down outside the selection. It is false while a selection is being made or held.
        return state == State.IDLE;
    }

    public boolean hasSelection() {
        State lastState = state;
        return lastState == State.SELECTED || lastState == State.SELECTING;
    }

    /**
     * 判断点是否在套索框path选中区域内部
     *
     * @param x x
     * @param y y
     * @return true在内部
     */
    public boolean isPointInSelectPath(float x, float y) {
        Path path = new Path(selectPath);
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        Region region = new Region();
        // Region.setPath needs a clip region, so the path's own bounds, truncated to int, are used
        // to keep the whole outline. An empty selectPath gives empty bounds, so every point tests
        // false.
        region.setPath(path, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        // x and y are view coordinates because selectPath is already scaled; they are truncated to
        // int before the test.
        return region.contains((int) x, (int) y);
    }

    public boolean isTouchedOnStroke(MotionEvent event) {
        if (event == null) {
            Logger.warn(TAG, "isTouchedOnStroke event null");
            return false;
        }
        // The touch is divided by this scale so the edit manager is queried in stroke coordinates.
        // The result is false when there is no tool box.
        float scale = assistant.getStrokeScale();
        return assistant.getToolBox().map(IAiToolBox::getEditManager).map(editManager ->
                isStrokeTouched(event, scale, editManager)).orElse(Boolean.FALSE);
    }

    public void drawSelection(Canvas canvas) {
        drawHelper.drawSelection(canvas, selectedAreas, assistant.getStrokeScale(), selectPath);
    }

    /**
     * Resets only the local selection; unlike the deselect path in SELECTED, it does not call
     * assistant.exitEditMode.
     */
    public void exitEditMode() {
        Logger.info(TAG, "onExitEditMode");
        touchedHandle = null;
        selectPath.reset();
        selectedAreas.clear();

        state = State.IDLE;
    }

    // 全选
    public void selectAll() {
        // Cleared first so the areas filled in by findStrokeIds describe only this selection. The
        // state machine's state is not changed by selecting all.
        selectedAreas.clear();
        assistant.getToolBox().ifPresent(aiToolBox -> selectAllStrokes(aiToolBox));
    }

    public void setBusy(boolean isBusy) {
        busy.set(isBusy);
    }

    public void setScale(float newScale) {
        drawHelper.setScale(newScale);
    }

    public void intelligentDeleteSelectedStrokes(IntelligentAnimation.AnimationListener animationListener) {
        HiNoteReportManager.getInstance().reportEvent(383);
        // The delete animation is started on the page first, and the tool box's edit manager is
        // released afterwards.
        assistant.getDrawPage().ifPresent(page -> startDeleteAnimation(animationListener, page));
        assistant.getToolBox().map(IAiToolBox::getEditManager).ifPresent(IEditManager::release);
    }

    /**
     * 判断触摸位置显示为左/右手柄，或者不在任何手柄上
     *
     * @param event motionEvent
     * @return 左手柄、右手柄/null
     */
    @Nullable
    private TouchedHandle findTouchedHandle(@NonNull MotionEvent event) {
        List<List<Float>> selectedAreas = this.selectedAreas;
        if (selectedAreas.isEmpty()) {
            return null;
        }

        List<Float> firstArea = selectedAreas.get(0);
        List<Float> lastArea = selectedAreas.get(selectedAreas.size() - 1);
        if (firstArea.size() < 8 || lastArea.size() < 8) {
            Logger.debug(TAG, "getTouchedPosition first select");
            return null;
        }

        // The left handle is corner 0-1 of the first area and the right handle is corner 4-5 of
        // the last area, matching where AiEditDrawHelper draws them.
        float strokeScale = assistant.getStrokeScale();
        Float firstX = firstArea.get(0);
        Float firstY = firstArea.get(1);
        Float lastX = lastArea.get(4);
        Float lastY = lastArea.get(5);
        // Converts the touch to stroke coordinates so it can be compared with the area corners.
        Point pointer = new Point(event.getX() / strokeScale, event.getY() / strokeScale);
        double firstDis = AiEditUtil.distance(new Point(firstX, firstY), pointer);
        double lastDis = AiEditUtil.distance(new Point(lastX, lastY), pointer);
        // Example: at draw scale 2 the slop is 25. A touch 30 from the left handle and 40 from the
        // right returns null; at 10 and 40 it returns LEFT_HANDLE.
        if (Math.min(firstDis, lastDis) > getTouchSlop()) {
            return null;
        }
        // Equal distances pick RIGHT_HANDLE.
        return firstDis < lastDis ? TouchedHandle.LEFT_HANDLE : TouchedHandle.RIGHT_HANDLE;
    }

    private static void clearEditManager(IAiToolBox aiToolBox) {
        aiToolBox.getEditManager().clear();
    }

    private static List getStrokeUuids(List<Stroke> strokes) {
        return strokes.stream().map(Stroke::getUuid).collect(Collectors.toList());
    }

    private void enterTypesetting(IPage drawPage) {
        drawPage.entryTypesetting();
        typesetting.set(true);
    }

    private void exitTypesetting(IPage drawPage) {
        drawPage.exitTypesetting();
        typesetting.set(false);
    }

    /**
     * Builds a log string of all areas with each value truncated to int; for example, one area
     * [1.7, 2.2] gives "[1,2]". Empty lists and null values become empty strings.
     */
    private static String formatSelectedAreas(List<List<Float>> selectedAreas) {
        if (CollectionUtils.isEmpty(selectedAreas)) {
            return "";
        }
        return selectedAreas.stream().map(AiEdit::formatPoint).collect(Collectors.joining(","));
    }

    private static String formatPoint(List<Float> point) {
        if (CollectionUtils.isEmpty(point)) {
            return "";
        }
        String string = point.stream().map(AiEdit::formatFloat).collect(Collectors.joining(","));
        return "[" + string + "]";
    }

    private static String formatFloat(Float f) {
        if (f == null) {
            return "";
        }
        return String.valueOf(f.intValue());
    }

    private void dispatchTouch(MotionEvent event, IAiToolBox aiToolBox) {
        // The constant may reassign state through setState while handling the event.
        state.handleTouch(event, this, aiToolBox);
    }

    private static void refreshView(PadStylusView padStylusView) {
        padStylusView.invalidate();
    }

    private void startDeleteAnimation(IntelligentAnimation.AnimationListener animationListener, IPage page) {
        // Uses the EditManager singleton rather than the tool box. The stroke options are fetched
        // first, then the manager is cleared and a redraw requested before the animation starts.
        List<StrokeOptionBean> strokeOptionBeanList = EditManager.getInstance().intelligentDelete(1);
        EditManager.getInstance().clear();
        // 请求重绘
        Optional.ofNullable(assistant.getStylusView()).ifPresent(AiEdit::refreshView);
        IntelligentAnimation intelligentAnimation = new IntelligentAnimation(page, strokeOptionBeanList,
                assistant.getStrokeScale());
        intelligentAnimation.setAnimationListener(animationListener);
        intelligentAnimation.intelligentDelete();
    }

    private static Boolean isStrokeTouched(MotionEvent event, float strokeScale, IEditManager editManager) {
        return editManager.hasStrokeAt(event.getX() / strokeScale, event.getY() / strokeScale);
    }

    /**
     * Points are scaled from stroke to view coordinates and the last point closes the path; an
     * empty or null list gives an empty path.
     */
    private static Path buildPath(List<Point> mPathPoint, float scale) {
        // 将智能选中范围封装为path
        Path path = new Path();
        if (!CollectionUtils.isEmpty(mPathPoint)) {
            for (int i = 0; i < mPathPoint.size(); i++) {
                Point point = mPathPoint.get(i);
                if (i == 0) {
                    path.moveTo(point.getX() * scale, point.getY() * scale);
                } else {
                    path.lineTo(point.getX() * scale, point.getY() * scale);
                }
                if (i == mPathPoint.size() - 1) {
                    path.close();
                }
            }
        }
        return path;
    }

    /**
     * Highlights the strokes, then mirrors the page's highlight rectangle into the stylus view as
     * a mock selection.
     */
    private void showHighlight(List selectedStrokes, IPage page) {
        page.modifyHighlight(selectedStrokes);
        showSelectRect(page, assistant.getStylusView());
    }

    private void selectAllStrokes(IAiToolBox aiToolBox) {
        // findStrokeIds fills selectedAreas, which is why the path is rebuilt only after this
        // call.
        List strokes = aiToolBox.getEditManager().findStrokeIds(1.0f, 1.0f, 1, true, true, selectedAreas);
        Logger.info(TAG, "selectAll selectedAreas:{0}", formatSelectedAreas(selectedAreas));
        assistant.getDrawPage().ifPresent(page -> showHighlight(strokes, page));
        rebuildSelectPath();
        assistant.enterEditMode();
    }

    private void showSelectRect(IPage drawPage, PadStylusView view) {
        RectF selectRect = drawPage.getHighlightRectF();
        Logger.debug(TAG, "mockSelected selectRect:{0}", selectRect);
        // A missing view skips the mock selection, but the page highlight stays.
        if (view != null) {
            view.mockSelect(selectRect, selectRect);
        }
    }

    private void notifyAssistantClear() {
        assistant.exitEditMode();
    }

    private void resetAssistant() {
        assistant.refreshStylusView();
    }

    private void rebuildSelectPath() {
        // Must run after selectedAreas is refreshed; it replaces the Path object instead of
        // resetting the old one.
        selectPath = buildPath(toPoints(selectedAreas), assistant.getStrokeScale());
    }

    private static List<Point> toPoints(List<List<Float>> selectedAreas) {
        List<Point> pointList = new ArrayList<>();
        if (CollectionUtils.isEmpty(selectedAreas)) {
            return pointList;
        }
        for (List<Float> selectedArea : selectedAreas) {
            // Areas with fewer than eight values contribute no points.
            if (CollectionUtils.isEmpty(selectedArea) || selectedArea.size() < 8) {
                continue;
            }
            Float x1 = selectedArea.get(0);
            Float y1 = selectedArea.get(1);
            Float x2 = selectedArea.get(6);
            Float y2 = selectedArea.get(7);
            Float x3 = selectedArea.get(2);
            Float y3 = selectedArea.get(3);
            Float x4 = selectedArea.get(4);
            Float y4 = selectedArea.get(5);
            pointList.add(new Point(x1, y1));
            pointList.add(new Point(x2, y2));
            pointList.add(new Point(x3, y3));
            pointList.add(new Point(x4, y4));
        }
        // All corners of all areas go through AiEditUtil.convexHull, and buildPath then connects
        // the returned points in their order.
        return AiEditUtil.convexHull(pointList);
    }

    private double getTouchSlop() {
        // Slop is measured in stroke coordinates and shrinks as the draw scale grows: 50 at scale
        // 1 and 25 at scale 2.
        return 50.0f / drawHelper.getScale();
    }

    /**
     * 手柄
     */
    private enum TouchedHandle {
        LEFT_HANDLE, RIGHT_HANDLE
    }

    /**
     * Transitions: IDLE goes to SELECTING when strokes are found. SELECTING goes to SELECTED or
     * IDLE on up or cancel. SELECTED goes to SELECTING when a down hits a handle, and to IDLE when
     * a down misses both handles and the path.
     */
    private enum State {
        /**
         * 初始态
         */
        IDLE {
            @Override
            void handleTouch(@NonNull MotionEvent event, @NonNull AiEdit aiEdit, IAiToolBox aiToolBox) {
                // 重置，走一遍套索流程
                resetEditing(aiEdit);
                // Every event in IDLE restarts the lasso, whatever its action.
                aiEdit.selectedAreas.clear();

                // 计算落点选中的笔迹并刷新高亮，同时刷新selectedAreas
                float strokeScale = aiEdit.assistant.getStrokeScale();
                // The left-handle flag is false because no handle exists yet; the raw action is
                // passed on unchanged.
                List strokes = aiToolBox.getEditManager().findStrokeIds(event.getX() / strokeScale,
                        event.getY() / strokeScale, event.getAction(), false, false, getSelectedAreas(aiEdit));
                aiEdit.assistant.getDrawPage().ifPresent(drawPage -> showHighlight(strokes, drawPage));
                // Any event that finds strokes moves to SELECTING, so the next event is handled
                // there.
                if (!CollectionUtils.isEmpty(strokes)) {
                    Logger.info(TAG, "state IDLE -> SELECTING");
                    setState(aiEdit, SELECTING);
                }
            }

            private void showHighlight(List selectStrokes, IPage drawPage) {
                drawPage.modifyHighlight(selectStrokes);
            }
        },

        /**
         * 框选中
         */
        SELECTING {
            @Override
            void handleTouch(@NonNull MotionEvent event, @NonNull AiEdit aiEdit, IAiToolBox aiToolBox) {
                // 重置，走一遍套索流程
                resetEditing(aiEdit);
                aiEdit.selectedAreas.clear();

                float strokeScale = aiEdit.assistant.getStrokeScale();
                // The handle flag comes from the down handled in SELECTED; it is null, and so
                // false, when selecting began in IDLE.
                List strokes = aiToolBox.getEditManager().findStrokeIds(event.getX() / strokeScale,
                        event.getY() / strokeScale, event.getAction(),
                        getHandle(aiEdit) == TouchedHandle.LEFT_HANDLE, false, getSelectedAreas(aiEdit));
                // 刷新高亮并同步更新选区path
                aiEdit.assistant.getDrawPage().ifPresent(drawPage -> showHighlight(strokes, drawPage));
                // Rebuilt on every event so hit tests and drawing follow the latest areas.
                rebuildPath(aiEdit);
                boolean hasStroke = !CollectionUtils.isEmpty(strokes);
                boolean isEndAction = isEndAction(event);
                // Only up or cancel ends selecting; moves stay here even when they find no
                // strokes.
                if (hasStroke && isEndAction) {
                    setState(aiEdit, SELECTED);
                    Logger.info(TAG, "state SELECTING -> SELECTED, selectedAreas:{0}",
                            formatSelectedAreas(getSelectedAreas(aiEdit)));
                    aiEdit.assistant.getDrawPage().map(IPage::getHighlightRectF)
                            .ifPresent(selectRect -> updateSelectRect(aiEdit, selectRect));
                } else if (isEndAction) {
                    setState(aiEdit, IDLE);
                    Logger.info(TAG, "state SELECTING -> IDLE");
                    clearAssistantSelection(aiEdit);
                }
            }

            private void showHighlight(List selectStrokes, IPage drawPage) {
                drawPage.modifyHighlight(selectStrokes);
            }

            private void updateSelectRect(AiEdit aiEdit, RectF selectRect) {
                aiEdit.assistant.getStylusView().mockSelect(selectRect, selectRect);
            }
        },

        /**
         * 已选中
         */
        SELECTED {
            @Override
            void handleTouch(@NonNull MotionEvent event, @NonNull AiEdit aiEdit, IAiToolBox aiToolBox) {
                // 如果手指落点在某个手柄上，或滑动点在选区内部，忽略，往后面走
                // 否则重置，回到IDLE
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    setHandle(aiEdit, findHandle(aiEdit, event));
                    // A down inside the path but off the handles stays SELECTED with a null
                    // handle, so handleTouchEvent returns false.
                    if (getHandle(aiEdit) == null && !aiEdit.isPointInSelectPath(event.getX(), event.getY())) {
                        setState(aiEdit, IDLE);
                        Logger.info(TAG, "state SELECTED -> IDLE");
                        getSelectPath(aiEdit).reset();
                        aiEdit.selectedAreas.clear();
                        clearAssistantSelection(aiEdit);
                        return;
                    }
                }

                // 如果点在某个手柄上，后续处理事件进入SELECTING
                boolean isEndAction = isEndAction(event);
                // The switch already happens on the down, so the following moves are handled by
                // SELECTING with this handle; an up keeps SELECTED.
                if (getHandle(aiEdit) != null && !isEndAction) {
                    setState(aiEdit, SELECTING);
                    Logger.info(TAG, "state SELECTED -> SELECTING");
                }
            }
        };

        /**
         * 处理touch事件
         *
         * @param event   touch事件
         * @param aiEdit  parent
         * @param toolBox toolBox
         */
        abstract void handleTouch(@NonNull final MotionEvent event, @NonNull final AiEdit aiEdit,
                                  final IAiToolBox toolBox);

        private static boolean isEndAction(MotionEvent event) {
            return isUpOrCancel(event);
        }

        private static boolean isUpOrCancel(@NonNull MotionEvent event) {
            return event.getActionMasked() == MotionEvent.ACTION_UP
                    || event.getActionMasked() == MotionEvent.ACTION_CANCEL;
        }

        /**
         * These static accessors let the constant bodies reach the outer instance's private fields
         * and methods.
         */
        private static List<List<Float>> getSelectedAreas(AiEdit aiEdit) {
            return aiEdit.selectedAreas;
        }

        private static Path getSelectPath(AiEdit aiEdit) {
            return aiEdit.selectPath;
        }

        private static TouchedHandle getHandle(AiEdit aiEdit) {
            return aiEdit.touchedHandle;
        }

        private static void rebuildPath(AiEdit aiEdit) {
            aiEdit.rebuildSelectPath();
        }

        private static void clearAssistantSelection(AiEdit aiEdit) {
            aiEdit.notifyAssistantClear();
        }

        private static void resetEditing(AiEdit aiEdit) {
            aiEdit.resetAssistant();
        }

        private static void setState(AiEdit aiEdit, State targetState) {
            aiEdit.state = targetState;
        }

        private static TouchedHandle findHandle(AiEdit aiEdit, MotionEvent event) {
            return aiEdit.findTouchedHandle(event);
        }

        private static void setHandle(AiEdit aiEdit, TouchedHandle visible) {
            aiEdit.touchedHandle = visible;
        }
    }
}
