/*
 * Undoes and redoes a plain text edit by replaying it on the EditText of one drag text note,
 * without rebuilding the element. The caller sets the element index with setElementIndex, supplies
 * a NoteManager through initProcessor, and passes two TextContentSnapShot objects that describe
 * the range and content before and after the edit. Undo deletes the end snapshot's range and
 * inserts the start snapshot's content; redo does the reverse. The target element is looked up
 * again by index through ElementPosProcessor on every call, so each call works on whatever element
 * is currently at that index.
 */
package com.huawei.hinote.edit.undoredo.executor;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.huawei.hinote.common.operationlog.enums.UpdateNoteType;
import com.huawei.hinote.common.operationlog.helper.LogCollectHelper;
import com.huawei.hinote.common.operationlog.utils.OperaLogUtil;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.manager.NoteManager;
import com.huawei.hinote.edit.note.DragTextNote;
import com.huawei.hinote.edit.note.NoteElement;
import com.huawei.hinote.edit.richedit.TextStyleManager;
import com.huawei.hinote.edit.undoredo.UndoRedoTask;
import com.huawei.hinote.edit.undoredo.processor.ElementPosProcessor;
import com.huawei.hinote.edit.undoredo.snapshot.BaseSnapShot;
import com.huawei.hinote.edit.undoredo.snapshot.TextContentSnapShot;
import com.huawei.hinote.edit.undoredo.status.UndoRedoStatus;

/**
 * 文本内容撤销重做事件执行器
 *
 */
public class TextContentUndoRedoExecutor implements UndoRedoTask {
    private static final String TAG = "TextContentUndoRedoExecutor";

    /**
     * Null until initProcessor runs. While it is null, canUndo and canRedo are false and no target
     * can be found.
     */
    private ElementPosProcessor<NoteManager> positionProcessor;

    /**
     * Last element found by findTargetNote. It keeps its earlier value when a lookup finds
     * nothing.
     */
    private NoteElement currentElement;

    private final Context context;

    /**
     * Defaults to 0 when never set; canUndo and canRedo reject only the value -1.
     */
    private int elementIndex;

    private TextContentSnapShot startSnapShot;

    private TextContentSnapShot endSnapShot;

    /**
     * 构造参数初始化
     *
     * @param context Context
     */
    public TextContentUndoRedoExecutor(Context context) {
        this.context = context;
    }

    /**
     * 是否具备撤销条件
     *
     * @return 是否满足撤销条件
     */
    @Override
    public boolean canUndo() {
        // Snapshots are not checked: a missing snapshot only means that nothing is deleted or
        // nothing is inserted.
        return elementIndex != -1 && positionProcessor != null;
    }

    /**
     * 撤销或重做之后，执行对应的动作
     *
     * @param status 撤销或重做枚举类型
     */
    @Override
    public void setStatus(UndoRedoStatus status) {
        // Refreshes the target by index before passing the status on, so the status reaches the
        // element currently at that index.
        findTargetNote();
        if (currentElement != null) {
            currentElement.setUndoRedoStatus(status);
        }
    }

    /**
     * 是否具备重做条件
     *
     * @return 是否满足重做条件
     */
    @Override
    public boolean canRedo() {
        return elementIndex != -1 && positionProcessor != null;
    }

    /**
     * 设置index
     *
     * @param index element index
     */
    public void setElementIndex(int index) {
        this.elementIndex = index;
    }

    /**
     * 初始化Processor
     *
     * @param noteManager NoteManager
     */
    public void initProcessor(NoteManager noteManager) {
        positionProcessor = new ElementPosProcessor<>(noteManager);
    }

    /**
     * 静态化TextContentSnapShot
     *
     * @param startSnapShot TextContentSnapShot
     * @param <T>           对象
     */
    public <T extends BaseSnapShot> void takeStartSnapShot(T startSnapShot) {
        // A snapshot of any other type is ignored and leaves the stored start snapshot unchanged.
        if (startSnapShot instanceof TextContentSnapShot) {
            this.startSnapShot = (TextContentSnapShot) startSnapShot;
        }
    }

    /**
     * 静态化TextContentSnapShot
     *
     * @param endSnapShot TextContentSnapShot
     * @param <T>         对象
     */
    public <T extends BaseSnapShot> void takeEndSnapShot(T endSnapShot) {
        if (endSnapShot instanceof TextContentSnapShot) {
            this.endSnapShot = (TextContentSnapShot) endSnapShot;
        }
    }

    /**
     * 执行重做操作
     *
     * @return 重做结果
     */
    @Override
    public boolean redo() {
        Logger.logDebugFormatted(TAG, "redo run");
        // Redo treats the start snapshot as the text to remove and the end snapshot as the text to
        // put back.
        return applySnapshot(startSnapShot, endSnapShot);
    }

    /**
     * 执行撤销操作
     *
     * @return 执行结果
     */
    @Override
    public boolean undo() {
        Logger.logDebugFormatted(TAG, "undo run");
        return applySnapshot(endSnapShot, startSnapShot);
    }

    /**
     * Returns false when no element is found or the element has no display view. Otherwise it
     * returns the result of applyToEditText.
     */
    private boolean applySnapshot(TextContentSnapShot fromSnapshot, TextContentSnapShot toSnapshot) {
        findTargetNote();
        if (currentElement == null) {
            return false;
        }
        View displayView = currentElement.getDisplayView();
        if (displayView == null) {
            return false;
        }
        boolean isSuccess = applyToEditText(fromSnapshot, toSnapshot);
        Logger.logDebugFormatted(TAG, "execute end isSuccess = {0}", isSuccess);
        return isSuccess;
    }

    private void findTargetNote() {
        if (positionProcessor == null) {
            Logger.logError(TAG, "findTargetNote fail, mProcessor is null");
            return;
        }
        // When the processor finds nothing, currentElement keeps the element from an earlier call.
        positionProcessor.getTargetElement(elementIndex).ifPresent(this::setTargetElement);
    }

    private void setTargetElement(NoteElement noteElement) {
        currentElement = noteElement;
    }

    /**
     * Records the inserted range as an undo/redo text update in the operation log.
     */
    private void logSelectionRange(int start, int end) {
        String logMsg = OperaLogUtil.getLogMsg("startI:%d endI:%d", start, end);
        LogCollectHelper.getInstance().logUpdate(UpdateNoteType.UNDO_REDO_TEXT, logMsg);
    }

    /**
     * Only a DragTextNote whose content view is an EditText is edited. True means the edit was
     * attempted, even if applyTextChange caught an index error.
     */
    private boolean applyToEditText(TextContentSnapShot fromSnapshot, TextContentSnapShot toSnapshot) {
        if (!(currentElement instanceof DragTextNote)) {
            Logger.logWarnWithTag(TAG, "Unintended type");
            return false;
        }
        View contentView = currentElement.getContentView();
        if (!(contentView instanceof EditText)) {
            return false;
        }
        EditText editText = (EditText) contentView;
        applyTextChange(editText.getText(), fromSnapshot, toSnapshot, editText);
        return true;
    }

    /**
     * Deletes the old range, inserts the new content at its start index, restyles and recolors the
     * inserted span, then puts the cursor at its end. Example: with text "hello world", a
     * from-snapshot with start 6 and end 11, and a target with start 6 and content "there", the
     * delete leaves "hello ". The insert then gives "hello there", and selectedEnd = 6 + 5 = 11.
     */
    private void applyTextChange(
        Editable editable, TextContentSnapShot fromSnapshot, TextContentSnapShot snapShot, EditText editText) {
        int selectedEnd = -1;
        try {
            // Deletion needs an end index above 0 and no smaller than the start. A from-snapshot
            // with end 0 therefore deletes nothing.
            if (fromSnapshot != null && fromSnapshot.getEndIndex() > 0 && editable != null && fromSnapshot.getEndIndex()
                >= fromSnapshot.getStartIndex()) {
                editable.delete(fromSnapshot.getStartIndex(), fromSnapshot.getEndIndex());
                // If there is nothing to insert, the cursor goes to the start of the deleted
                // range. A null target snapshot also counts as nothing to insert.
                if (snapShot == null || snapShot.getContent() == null) {
                    selectedEnd = fromSnapshot.getStartIndex();
                }
            }
            if (snapShot != null && snapShot.getContent() != null && editable != null) {
                editable.insert(snapShot.getStartIndex(), snapShot.getContent());
                selectedEnd = snapShot.getStartIndex() + snapShot.getContent().length();
                logSelectionRange(snapShot.getStartIndex(), selectedEnd);
                Logger.logDebugFormatted(TAG, " text is {0}, StartIndex is {1}, EndIndex is {2}, content is {3}",
                    editable, snapShot.getStartIndex(), selectedEnd, snapShot.getContent().length());
                // Style and color are applied only to the inserted span, from its start index up
                // to selectedEnd.
                TextStyleManager.updateTextStyle(context, editable, snapShot.getStartIndex(), selectedEnd,
                    snapShot.getContent().length());
                int colorValue = snapShot.getStyle();
                Logger.logDebugFormatted(TAG, "now color is {0}", colorValue);
                TextStyleManager.applyForegroundColor(colorValue, editable,
                    snapShot.getStartIndex(), selectedEnd);
            }
            // selectedEnd stays -1 when neither the delete nor the insert set it, which leaves the
            // cursor where it was.
            if (selectedEnd >= 0) {
                editText.setSelection(selectedEnd);
            }
            if (currentElement != null) {
                View displayView = currentElement.getDisplayView();
                if (displayView != null) {
                    displayView.requestFocus();
                }
            }
        } catch (IndexOutOfBoundsException exception) {
            Logger.logError(TAG, "process -> error");
        }
    }
}
