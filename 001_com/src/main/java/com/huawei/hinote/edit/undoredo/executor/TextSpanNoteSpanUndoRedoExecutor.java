/*
 * Adds a restored selection range for a drag text note on top of the base class's entity-based
 * text restore. After the base class has rebuilt and swapped in the element, undo applies the
 * before-range and redo applies the after-range to the note found at elementIndex through
 * ElementPosProcessor. The caller sets the element index and both ranges before undo or redo runs.
 * Each range is an int array whose first two values are used as start and end.
 */
package com.huawei.hinote.edit.undoredo.executor;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.display.DisplayPolicy;
import com.huawei.hinote.edit.handler.ContentHandler;
import com.huawei.hinote.edit.manager.NoteManager;
import com.huawei.hinote.edit.note.DragTextNote;
import com.huawei.hinote.edit.note.NoteElement;
import com.huawei.hinote.edit.undoredo.processor.ElementPosProcessor;

import java.util.Optional;

/**
 * 处理TextSpanNote只针对文本选中范围的撤销重做事件执行器
 *
 */
public class TextSpanNoteSpanUndoRedoExecutor extends TextBaseUndoRedoExecutor {
    private static final String TAG = "TextSpanNoteSpanUndoRedoExecutor";

    private final ElementPosProcessor<NoteManager> positionProcessor;

    /**
     * Copied when set, so later changes to the caller's array do not affect it. It is null until
     * set, and in that case restoreSelection does nothing.
     */
    private int[] beforeSelection;

    private int[] afterSelection;

    private int elementIndex;

    private DragTextNote targetTextNote;

    /**
     * 持有对象
     *
     * @param manager        NoteManage类
     * @param contentHandler 内容处理类
     * @param displayPolicy  视图渲染策略类
     */
    public TextSpanNoteSpanUndoRedoExecutor(@NonNull NoteManager manager,
            @NonNull ContentHandler contentHandler, @NonNull DisplayPolicy displayPolicy) {
        super(manager, contentHandler, displayPolicy);
        positionProcessor = new ElementPosProcessor<>(manager);
    }

    /**
     * 执行重做操作
     */
    @Override
    public boolean redo() {
        // The base restore runs first, so the range is applied to the element that is now in the
        // list. The returned value reflects only the base restore, not the selection step.
        boolean redoDone = super.redo();
        restoreSelection(afterSelection);
        return redoDone;
    }

    /**
     * 执行撤销操作
     */
    @Override
    public boolean undo() {
        boolean undoDone = super.undo();
        restoreSelection(beforeSelection);
        return undoDone;
    }

    /**
     * A null range or one with fewer than two values is skipped. An IllegalArgumentException from
     * setPosition is logged and not rethrown.
     */
    private void restoreSelection(int[] index) {
        findTargetTextNote();
        if (!isValidSelection(index)) {
            Logger.logWarnWithTag(TAG, "error index");
            return;
        }
        try {
            // If the current lookup failed, targetTextNote may still hold the note from an earlier
            // lookup.
            if (targetTextNote != null) {
                targetTextNote.setPosition(index[0], index[1]);
            }
        } catch (IllegalArgumentException e) {
            Logger.logErrorAndCollect(TAG, "execute error");
        }
    }

    private void findTargetTextNote() {
        if (positionProcessor == null) {
            Logger.logError(TAG, "findTargetTextNote fail, mProcessor is null");
            return;
        }
        Optional<NoteElement> noteElementOpt = positionProcessor.getTargetElement(elementIndex);
        if (noteElementOpt.isPresent() && noteElementOpt.get() instanceof DragTextNote) {
            targetTextNote = (DragTextNote) noteElementOpt.get();
            targetTextNote.canMerge();
        } else {
            Logger.logError(TAG, "current element is not TextNote");
        }
    }

    private boolean isValidSelection(int[] index) {
        return index != null && index.length > 1;
    }

    /**
     * 设置AfterSelection
     *
     * @param index value
     */
    public void setAfterSelection(int[] index) {
        // A null array is logged and leaves any previously stored range in place.
        if (index == null) {
            Logger.logError(TAG, "setAfterSelection -> afterSelection null");
            return;
        }
        this.afterSelection = index.clone();
    }

    /**
     * 设置BeforeSelection
     *
     * @param index value
     */
    public void setBeforeSelection(int[] index) {
        if (index == null) {
            Logger.logError(TAG, "setBeforeSelection -> beforeSelection null");
            return;
        }
        this.beforeSelection = index.clone();
    }

    /**
     * 设置Index
     *
     * @param elementIndex value
     */
    public void setElementIndex(int elementIndex) {
        this.elementIndex = elementIndex;
    }
}
