/*
 * Wraps a draggable text box as a page element. createDisplayView builds a DragTextView from the
 * element's stored text, scale, rotation and layout mode. It then wires up the edit text, the
 * selection, the save/edit/delete/cut/copy callbacks and the batch-edit hooks, and posts a width
 * reset that also takes the first snapshot. The snapshot field holds the last saved margins,
 * rotation, scale, size and source DPI. A save from the view pushes an undo task only when the
 * current layout differs from that snapshot, and applyMoveSnapShot writes a snapshot back onto
 * both view and element. Lasso moves and transforms change the view's margins, rotation and scale
 * directly, and the width and height getters read the live view once it exists.
 */
package com.huawei.hinote.edit.note;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.common.constants.NoteEditMode;
import com.huawei.hinote.common.operationlog.enums.DeleteNoteType;
import com.huawei.hinote.common.operationlog.helper.LogCollectHelper;
import com.huawei.hinote.common.report.text.TextReportManager;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.PageContext;
import com.huawei.hinote.edit.clipboard.ClipBoardManager;
import com.huawei.hinote.edit.clipboard.data.EleClipItem;
import com.huawei.hinote.edit.editor.base.NoteElementUtil;
import com.huawei.hinote.edit.stylus.lasso.TransformInfo;
import com.huawei.hinote.edit.ui.NoteEditTextView;
import com.huawei.hinote.edit.undoredo.UndoRedoTaskManager;
import com.huawei.hinote.edit.undoredo.snapshot.MoveSnapShot;
import com.huawei.hinote.edit.utils.NoteUtils;
import com.huawei.hinote.edit.view.DragTextView;

import java.util.Optional;

public class DragTextNote extends NoteElement implements NoteEditTextView.OnBatchEditListener {
    private static final String TAG = "DragTextNote";
    /**
     * Null until createDisplayView runs. The undo, save, lasso-move and snapshot-apply paths check
     * it and return early, while saveSnapShot and onRemoved use it without a check.
     */
    private DragTextView dragTextView;
    /**
     * 正确的初始的输入区域宽度
     */
    private int initialWidth;
    /**
     * 判断是否需要初始化文字区域
     */
    private boolean isFirstCreate = false;

    /**
     * Cumulative text scale passed to dragTextView.setScale. initDragView seeds it from the
     * element scale, and each lasso transform multiplies it by its factor: starting at 1, factors
     * 1.5 and then 2 give 1.5 and then 3.0.
     */
    private float textScale = 1;

    public DragTextNote(PageContext pageContext, Type type,
                           CharSequence text, UndoRedoTaskManager undoRedoTaskManager) {
        super(pageContext, type, text, undoRedoTaskManager);
    }

    public DragTextNote(PageContext pageContext, PageElementEntity pageElementEntity,
                           UndoRedoTaskManager undoRedoTaskManager) {
        super(pageContext, pageElementEntity, undoRedoTaskManager);
    }

    /**
     * 对DragTextView外部类暴露回推undo/redo的能力
     *
     * @param dragTextNote dragTextNote对象
     */
    static void pushUndoRedoTask(DragTextNote dragTextNote) {
        dragTextNote.addUndoRedoTask();
    }

    /**
     * 对DragTextView外部类暴露从NoteView中移除的能力
     *
     * @param dragTextNote dragTextNote对象
     */
    static void removeElementFromNote(DragTextNote dragTextNote) {
        dragTextNote.removeAndRefresh();
    }

    /**
     * Returns the note's view, which is still null before createDisplayView has run; onEdit checks
     * for null before using it.
     */
    static DragTextView getDragTextViewOf(DragTextNote self) {
        return self.dragTextView;
    }

    /**
     * 将输入区域当前的位置、旋转、缩放和尺寸保存到新的快照
     */
    @Override
    public void saveSnapShot() {
        // A fresh object is assigned rather than the old one being updated, so a snapshot already
        // handed to the undo manager by pushTask keeps its earlier values. If the layout params
        // are not FrameLayout params, the new snapshot is left unfilled.
        snapShot = new MoveSnapShot();
        if (dragTextView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams nowLayout = (FrameLayout.LayoutParams) dragTextView.getLayoutParams();
            snapShot.setPosX(nowLayout.getMarginStart());
            snapShot.setPosY(nowLayout.topMargin);
            snapShot.setAngle(dragTextView.getRotation());
            // scaleX is stored both as the uniform scale, which hasTransformChanged compares, and
            // as scaleX. applyMoveSnapShot puts scaleX and scaleY back on the view and the uniform
            // scale on the element.
            snapShot.setScale(dragTextView.getScaleX());
            snapShot.setScaleX(dragTextView.getScaleX());
            snapShot.setScaleY(dragTextView.getScaleY());
            snapShot.setWidth(dragTextView.getWidth());
            snapShot.setHeight(dragTextView.getHeight());
            // The source DPI is kept in the index slot; applyMoveSnapShot restores it through
            // setLayoutMode, the same value initDragView passes to setSourceDpi.
            snapShot.setIndex(dragTextView.getSourceDpi());
            Logger.logDebugFormatted(TAG, "width is {0}", dragTextView.getWidth());
        }
    }

    /**
     * 保存输入区域
     */
    @Override
    public void saveDragView() {
        if (dragTextView == null) {
            Logger.logWarnWithTag(TAG, "save -> mDragTextView is null");
            return;
        }
        // Persists the view's layout, then resizes the view from the current snapshot. onSave
        // pushes the undo task before calling this, and removeAndRefresh calls it after marking
        // the element read-only.
        dragTextView.saveLayoutIfChanged();
        dragTextView.updateSizeFromSnapShot(snapShot);

    }

    /**
     * Pushes a move task only when the view exists and its layout differs from the last snapshot,
     * so a save with no movement adds no undo entry.
     */
    private void addUndoRedoTask() {
        if (isInvalid()) {
            Logger.logWarnWithTag(TAG, "addUndoRedoTask -> isInvalid");
            return;
        }
        if (!isChanged()) {
            Logger.logDebugFormatted(TAG, "addUndoRedoTask > not changed.");
            return;
        }
        pushTask(this);
    }

    private boolean isInvalid() {
        return dragTextView == null;
    }

    /**
     * Without a snapshot or FrameLayout params there is nothing to compare, so the layout is
     * reported as unchanged.
     */
    private boolean isChanged() {
        if (snapShot == null) {
            Logger.logWarnWithTag(TAG, "attribute is null?");
            return false;
        }

        if (!(dragTextView.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            Logger.logWarnWithTag(TAG, "attribute is null?");
            return false;
        }

        FrameLayout.LayoutParams nowLayout = (FrameLayout.LayoutParams) dragTextView.getLayoutParams();

        return hasPositionChanged(nowLayout) || hasTransformChanged(nowLayout);
    }

    private boolean hasPositionChanged(FrameLayout.LayoutParams nowLayout) {
        return nowLayout.getMarginStart() != snapShot.getPosX() || nowLayout.topMargin != snapShot.getPosY();
    }

    /**
     * Float.compare is exact, so any difference in rotation or scale, however small, counts as a
     * change. Only scaleX is compared with the stored scale, and height is not compared at all.
     */
    private boolean hasTransformChanged(FrameLayout.LayoutParams nowLayout) {
        return Float.compare(snapShot.getAngle(), dragTextView.getRotation()) != 0
                || Float.compare(snapShot.getScale(), dragTextView.getScaleX()) != 0
                || dragTextView.getWidth() != snapShot.getWidth();
    }

    /**
     * 将输入区域从Note中移除
     */
    private void removeAndRefresh() {
        // Marks the element read-only, saves the view's layout, then notifies removal; both delete
        // and cut arrive here.
        setReadOnly(true);
        saveDragView();
        notifyElementRemoved();
    }

    /**
     * Posted from createDisplayView, so it runs on a later pass of the view's message queue. The
     * width is reset before the snapshot is taken so that the first snapshot records the reset
     * width.
     */
    private void resetDragLayout() {
        resetDragTextViewWidth();
        saveSnapShot();
    }

    /**
     * 重置输入区域的宽度
     */
    private void resetDragTextViewWidth() {
        // Skipped when the last getContentText call found an empty text view, which leaves the
        // layout params as they are; the snapshot is still saved afterwards.
        if (isFirstCreate) {
            Logger.logDebugFormatted(TAG, "resetDragTextViewWidth is first create");
            return;
        }
        boolean isNewData = dragTextView.hasSourceDpi();
        float widthRatio = getWidth();
        int baseWidth = initialWidth;
        // The fixed width is the page count times 0.378, truncated. With getPageCount() at 1000
        // this gives 378, so an initialWidth of 378 counts as fixed.
        int result = (int) (getPageContext().getPageCount() * 0.378F);
        // The stored width ratio counts as the default when it lies within 0.002 of 0.378: 0.379
        // matches, 0.381 does not.
        boolean isDefaultWidth = Math.abs(widthRatio - 0.378F)
                <= 0.002F;
        boolean isFixedWidth = baseWidth == result;
        Logger.logDebugFormatted(TAG, "resetDragTextViewWidth isNewData,isDefaultWidth : {0} {1} {2} {3}",
                isNewData, isFixedWidth, isDefaultWidth, widthRatio);
        ViewGroup.LayoutParams viewLayoutParams = dragTextView.getLayoutParams();
        if (!(viewLayoutParams instanceof FrameLayout.LayoutParams)) {
            Logger.logDebugFormatted(TAG, "resetDragTextViewWidth viewLayoutParams is not FrameLayout.LayoutParams");
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewLayoutParams;
        // Data that has a source DPI, or a width that is neither fixed nor default, keeps the
        // explicit initialWidth. Otherwise the box wraps its content; for example, no DPI and a
        // ratio of 0.378 gives WRAP_CONTENT.
        if (isNewData || (!isFixedWidth && !isDefaultWidth)) {
            layoutParams.width = initialWidth;
        } else {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        dragTextView.setLayoutParams(layoutParams);
    }

    /**
     * 输入区域的恢复操作，输入区域自己的LayoutParams控制
     *
     * @param moveSnapShot 输入区域快照
     */
    @Override
    public void applyMoveSnapShot(MoveSnapShot moveSnapShot) {
        // A null snapshot or a missing view leaves everything unchanged.
        if (moveSnapShot == null) {
            return;
        }
        if (dragTextView == null) {
            return;
        }
        // The view is updated directly, and the same values are copied onto the element so that
        // the stored state matches what is shown.
        dragTextView.setRotation(moveSnapShot.getAngle());
        dragTextView.setScaleX(moveSnapShot.getScaleX());
        dragTextView.setScaleY(moveSnapShot.getScaleY());
        setAngle(moveSnapShot.getAngle());
        setPositionX(moveSnapShot.getPosX());
        setPositionY(moveSnapShot.getPosY());
        setScale(moveSnapShot.getScale());
        setLayoutMode(moveSnapShot.getIndex());
        // 重置拉伸参数
        setPixelWidth(moveSnapShot.getWidth());
        setPixelHeight(moveSnapShot.getHeight());

        ViewGroup.LayoutParams layoutParams = dragTextView.getLayoutParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) layoutParams;
            // The margin start and top margin from the snapshot move the box; this only happens
            // when the params are FrameLayout params.
            layoutParams1.setMarginStart(moveSnapShot.getPosX());
            layoutParams1.topMargin = moveSnapShot.getPosY();
            Logger.logDebugFormatted(TAG, "leftMargin is {0}, topMargin is {1}， width is {2}",
                    layoutParams1.leftMargin, layoutParams1.topMargin, layoutParams1.width);
            dragTextView.setLayoutParams(layoutParams1);
            dragTextView.markLayoutModified();
        }

        // 重新进入编辑模式
        if (EditContext.of(dragTextView).getEditMode() == NoteEditMode.TEXT) {
            dragTextView.requestFocus();
        }
        // Re-saving makes the applied state the new baseline, so the next pushTask compares
        // against it rather than against the state before the restore.
        saveSnapShot();
    }

    private void bindView(DragTextView textView) {
        setDisplayView(textView);
        textView.setNoteElement(this);
    }

    private void setOperateCallBack() {
        // Save pushes the undo task before persisting the layout, delete and cut remove the
        // element through removeAndRefresh, and delete, cut and copy each report a different event
        // code.
        dragTextView.setCallBack(new NoteOperateCallBack() {
            @Override
            public void onSave() {
                Logger.logDebugFormatted(TAG, "onSave");
                pushUndoRedoTask(DragTextNote.this);
                saveDragView();
            }

            @Override
            public void onEdit() {
                if (getDragTextViewOf(DragTextNote.this) != null) {
                    getDragTextViewOf(DragTextNote.this).enterEditModeAtOrigin();
                }
            }

            @Override
            public void onDelete() {
                Logger.logDebugFormatted(TAG, "onDelete");
                removeElementFromNote(DragTextNote.this);
                TextReportManager.getInstance().reportTextEvent(1);
                LogCollectHelper.getInstance().logDelete(DeleteNoteType.DELETE_TEXT, StringUtils.emptyString());
            }

            @Override
            public void onCut() {
                // Converts the element to a page entity; if the conversion yields nothing, the cut
                // does nothing.
                NoteElementUtil.toPageElementEntity(DragTextNote.this, getPageContext()).ifPresent(this::cutEntity);
            }

            @Override
            public void onCopy() {
                NoteElementUtil.toPageElementEntity(DragTextNote.this, getPageContext()).ifPresent(this::copyEntity);
            }

            // Puts the entity on the clipboard in CUT mode together with the page count and page
            // type, then removes the element from the page.
            private void cutEntity(PageElementEntity orgin) {
                EleClipItem eleClipItem = new EleClipItem(orgin, getPageContext().getPageCount(),
                        getPageContext().getPageType());
                ClipBoardManager.getInstance().copy(eleClipItem, ClipBoardManager.TaskMode.CUT);
                removeElementFromNote(DragTextNote.this);
                TextReportManager.getInstance().reportTextEvent(4);
            }

            private void copyEntity(PageElementEntity orgin) {
                EleClipItem eleClipItem = new EleClipItem(orgin, getPageContext().getPageCount(),
                        getPageContext().getPageType());
                ClipBoardManager.getInstance().copy(eleClipItem, ClipBoardManager.TaskMode.COPY);
                TextReportManager.getInstance().reportTextEvent(3);
                // After a copy the element stays on the page, and its view switches to disable
                // mode.
                getDragTextViewOf(DragTextNote.this).enterDisableMode();
            }

        });
    }

    /**
     * Places the caret at the larger of the two stored offsets, falling back to the end of the
     * text when the text is empty or the offset lies past it. For example, {2, 8} on a 5-character
     * text gives 5, and {6, 3} on a 10-character text gives 6. A position that is not a
     * two-element array is ignored.
     */
    private void restoreSelection(NoteEditTextView textView) {
        int[] position = getPosition();
        if (position != null && position.length == 2) {
            int startSelection = position[0];
            int endSelection = position[1];
            endSelection = Math.max(startSelection, endSelection);
            int textLength = 0;
            if (textView.getText() != null) {
                textLength = textView.getText().length();
            }
            Logger.logDebugFormatted(TAG, "textLength is {0},endSelection {1}", textLength, endSelection);
            if (textLength != 0 && endSelection <= textLength) {
                textView.setSelection(endSelection);
            } else {
                textView.setSelection(textLength);
            }
        }
    }

    /**
     * Stored width from the element, unlike getPixelWidth, which reads the live view once it
     * exists.
     */
    public int getBaseWidth() {
        return super.getPixelWidth();
    }

    /**
     * 由dragTextView控制，节点的长宽应该从控件获取
     *
     * @return 实际宽度
     */
    @Override
    public int getPixelWidth() {
        // Before the view exists, the stored size is returned; afterwards, the measured size,
        // which is 0 until layout.
        if (dragTextView == null) {
            return super.getPixelWidth();
        }
        return dragTextView.getWidth();
    }

    /**
     * 由dragTextView控制，节点的长宽应该从控件获取
     *
     * @return 实际高度
     */
    @Override
    public int getPixelHeight() {
        if (dragTextView == null) {
            return super.getPixelHeight();
        }
        return dragTextView.getHeight();
    }

    public DragTextView getDragTextView() {
        return dragTextView;
    }

    private void initDragView(Context context) {
        // Read before dragTextView is assigned, so on first creation getPixelWidth returns the
        // stored width rather than a view width.
        initialWidth = getPixelWidth();
        dragTextView = new DragTextView(context);
        dragTextView.setContent(getContentText());
        dragTextView.setSourceDpi(getLayoutMode());
        textScale = getScale();
        dragTextView.setScale(textScale);
        float rotation = getAngle();
        dragTextView.setRotation(rotation);
        // The element scale is applied both as the text scale and as the view's X and Y scale.
        dragTextView.setScaleX(getScale());
        dragTextView.setScaleY(getScale());
    }

    @Override
    protected Optional<View> createDisplayView(Context context) {
        Logger.logInfoFormatted(TAG, "createDisplayView start");
        // With no context, no view is built and the element gets no display view.
        if (context == null) {
            Logger.logErrorObject("context is null");
            return Optional.empty();
        }
        initDragView(context);
        Logger.logDebugFormatted(TAG, "getPosX/getPosY is {0}/{1}", getPositionX(), getPositionY());
        NoteEditTextView textView = dragTextView.findViewById(R.id.hinote_drag_edit_text);
        attachSelectionListener(textView);
        bindTextView(textView, dragTextView::adjustLocationOnTextChange);
        bindView(dragTextView);
        restoreSelection(textView);
        setContentView(textView);
        setOperateCallBack();
        textView.setOnBatchEditListener(this);
        // The width reset and first snapshot are deferred with post rather than run inline.
        dragTextView.post(this::resetDragLayout);
        TextReportManager.getInstance().reportAddText();
        return Optional.of(dragTextView);
    }


    @Override
    public void onDeactivated() {
    }

    @Override
    public void onActivated() {
    }

    @Override
    public void onRemoved() {
        // Copies the live margin start, top edge, scaleX and rotation back to the element before
        // notifying long-press and click. The Y position comes from getTop, not from the top
        // margin.
        if (dragTextView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            setPositionX(((FrameLayout.LayoutParams) dragTextView.getLayoutParams()).getMarginStart());
            setPositionY(dragTextView.getTop());
        } else {
            Logger.logWarnWithTag(TAG, "not FrameLayout.LayoutParams");
        }
        setScale(dragTextView.getScaleX());
        setAngle(dragTextView.getRotation());
        notifyElementLongPressed();
        notifyElementClicked();
    }

    @Override
    public void applyLassoTransform(@NonNull TransformInfo transformInfo) {
        // A null transform leaves the view unchanged.
        if (transformInfo == null) {
            Logger.logWarnWithTag(TAG, "transform->transformInfo is null");
            return;
        }
        // 平移参数
        PointF point = transformInfo.getPosition();
        // Here getScale supplies the rotation delta and getWidth the scale factor. textScale is
        // multiplied by the factor on every call, even when the type applies no view scaling.
        float rotate = transformInfo.getScale();
        float scaleFactorDiff = transformInfo.getWidth();
        textScale = textScale * scaleFactorDiff;
        dragTextView.setScale(textScale);
        if (dragTextView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dragTextView.getLayoutParams();
            // The position is treated as the box centre and shifted by half the pixel width and
            // height to its top-left corner, changing the returned PointF in place. With x at 300
            // and a width of 200, the left edge is 200; in RTL with getPageCount() at 1000, the
            // start margin becomes 1000 - 200 - 200 = 600.
            point.x = point.x - getPixelWidth() / 2.0f;
            point.y = point.y - getPixelHeight() / 2.0f;
            layoutParams.setMarginStart(NoteUtils.isRtlLayout() ?
                    getPageContext().getPageCount() - getPixelWidth() - (int) point.x : (int) point.x);
            layoutParams.topMargin = (int) point.y;
            dragTextView.setLayoutParams(layoutParams);
            // 应用旋转参数
            int index = transformInfo.getType();
            // The rotation is added only for type 7, and the view scale is multiplied only for
            // type 5; other types just move the box and update textScale.
            if (index == 7) {
                dragTextView.setRotation(dragTextView.getRotation() + rotate);
            }
            // 应用缩放参数
            if (index == 5) {
                dragTextView.setScaleX(dragTextView.getScaleX() * scaleFactorDiff);
                dragTextView.setScaleY(dragTextView.getScaleY() * scaleFactorDiff);
            }
        }
    }

    @Override
    public void onLassoMove(MotionEvent event) {
        // A missing view or event is ignored; otherwise the event goes straight to the view.
        if (dragTextView == null || event == null) {
            Logger.logWarnWithTag(TAG, "onLassoMove->param is error");
            return;
        }
        dragTextView.onLassoMove(event);
    }

    @Override
    public CharSequence getContentText() {
        // Reads the live text from a TextView content view and records in isFirstCreate whether it
        // is empty, which later makes resetDragTextViewWidth skip. With no such view, the cached
        // contentText is returned as it is.
        if (contentView != null && contentView instanceof TextView) {
            CharSequence value = ((TextView) contentView).getText();
            if (value == null || StringUtils.isEmpty(value)) {
                contentText = "";
                isFirstCreate = true;
            } else {
                contentText = value;
                isFirstCreate = false;
            }
        }
        return contentText;
    }

    @Override
    public void onBeginBatch() {
        Logger.logDebugFormatted(TAG, "onBeginBatchEdit");
        // Edits between onBeginBatch and onEndBatch are grouped by the undo manager's batch mode;
        // with no manager, nothing is grouped.
        UndoRedoTaskManager undoRedoTaskManager = getUndoRedoManager();
        if (undoRedoTaskManager == null) {
            Logger.logWarnWithTag(TAG, "undoRedoTaskManager is null");
            return;
        }
        undoRedoTaskManager.startBatchMode();
    }

    @Override
    public void onEndBatch() {
        Logger.logDebugFormatted(TAG, "onEndBatchEdit");
        // Closes the batch mode opened in onBeginBatch; the two calls are meant to come in pairs.
        UndoRedoTaskManager undoRedoTaskManager = getUndoRedoManager();
        if (undoRedoTaskManager == null) {
            Logger.logWarnWithTag(TAG, "undoRedoTaskManager is null");
            return;
        }
        undoRedoTaskManager.finishBatchMode();
    }
}
