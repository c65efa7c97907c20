/*
 * Undoes and redoes a text style change by rebuilding the whole element from the entities the base
 * class stores, then putting the cursor back. Each snapshot method accepts only a
 * TextContentSnapShot. It lets the base class serialize the current element and also keeps the
 * snapshot itself, whose end index becomes the cursor position after undo or redo. The element
 * index is fixed at construction and is used to find the element's EditText in the replica list.
 */
package com.huawei.hinote.edit.undoredo.executor;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.constants.NoteEditMode;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.display.DisplayPolicy;
import com.huawei.hinote.edit.handler.ContentHandler;
import com.huawei.hinote.edit.manager.NoteManager;
import com.huawei.hinote.edit.note.NoteElement;
import com.huawei.hinote.edit.ui.NoteEditTextView;
import com.huawei.hinote.edit.undoredo.snapshot.BaseSnapShot;
import com.huawei.hinote.edit.undoredo.snapshot.TextContentSnapShot;
import com.huawei.hinote.edit.utils.NoteUtils;

import java.util.List;
import java.util.Optional;

/**
 * 文本样式撤消处理事件执行器
 *
 */
public class TextStyleUndoRedoExecutor extends TextBaseUndoRedoExecutor {
    private static final String TAG = "TextStyleUndoRedoExecutor";

    /**
     * Fixed at construction. It is used only to find the element for cursor placement, while the
     * base class uses its own recorded indexes.
     */
    private int elementIndex;

    private TextContentSnapShot startSnapShot;

    private TextContentSnapShot endSnapShot;

    /**
     * 初始化
     *
     * @param manager        NoteManage类
     * @param contentHandler 内容处理类
     * @param displayPolicy  视图渲染策略类
     * @param elementIndex   elementIndex
     */
    public TextStyleUndoRedoExecutor(@NonNull NoteManager manager, @NonNull ContentHandler contentHandler,
                                     @NonNull DisplayPolicy displayPolicy, int elementIndex) {
        super(manager, contentHandler, displayPolicy);
        this.elementIndex = elementIndex;
    }

    /**
     * 设置光标位置
     *
     * @param index selectionIndex
     */
    private boolean applySelection(int index) {
        if (noteManager == null || noteManager.getReplicaElements() == null) {
            Logger.logWarnWithTag(TAG, "get NoteElements fail");
            return false;
        }

        List<NoteElement> noteElements = noteManager.getReplicaElements();
        if (!CollectionUtils.isValidIndex(noteElements, elementIndex)) {
            Logger.logWarnWithTag(TAG, "index invalid");
            return false;
        }

        NoteElement noteElement = noteElements.get(elementIndex);
        Optional<EditText> editTextOptional = NoteUtils.findEditText(noteElement);
        if (!editTextOptional.isPresent()) {
            Logger.logWarnWithTag(TAG, "get edit text fail");
            return false;
        }

        EditText editText = editTextOptional.get();
        if (editText.getText() == null) {
            Logger.logWarnWithTag(TAG, "get text fail");
            return false;
        }

        if (EditContext.fromView(editText).getEditMode() != NoteEditMode.TEXT) {
            Logger.logInfoFormatted(TAG, "not in text mode");
            return true;
        }
        Logger.logDebugFormatted(TAG, "selectionIndex is {0} editText length is {1}", index, editText.getText().length());
        // Focus is enabled on the NoteEditTextView before the selection is set, and only when the
        // index passes the range check.
        if (index > 0 && index <= editText.getText().length()) {
            View contentView = noteElement.getContentView();
            if (contentView instanceof NoteEditTextView) {
                NoteEditTextView noteEditTextView = (NoteEditTextView) contentView;
                noteEditTextView.enableFocus();
            }
            editText.setSelection(index);
        }
        return true;

    }

    /**
     * 静态化TextContentSnapShot
     *
     * @param endSnapShot TextContentSnapShot
     * @param <T>         对象
     */
    @Override
    public <T extends BaseSnapShot> void takeEndSnapShot(T endSnapShot) {
        // A snapshot of another type is ignored entirely, so neither the base entity nor this
        // field is recorded.
        if (endSnapShot instanceof TextContentSnapShot) {
            super.takeEndSnapShot(endSnapShot);
            this.endSnapShot = (TextContentSnapShot) endSnapShot;
        }
    }

    /**
     * 静态化TextContentSnapShot
     *
     * @param startSnapShot TextContentSnapShot
     * @param <T>           对象
     */
    @Override
    public <T extends BaseSnapShot> void takeStartSnapShot(T startSnapShot) {
        // The base class's entity snapshot is taken together with storing this snapshot, so the
        // entity and the cursor index come from the same moment.
        if (startSnapShot instanceof TextContentSnapShot) {
            super.takeStartSnapShot(startSnapShot);
            this.startSnapShot = (TextContentSnapShot) startSnapShot;
        }
    }

    /**
     * 执行重做操作
     */
    @Override
    public boolean redo() {
        // Redo reports success only if both steps succeed. The cursor step runs even when the base
        // restore failed.
        boolean redoStatus = super.redo();
        boolean selectionStatus = applySelection(endSnapShot.getEndIndex());
        return redoStatus && selectionStatus;
    }

    /**
     * 执行撤销操作
     */
    @Override
    public boolean undo() {
        boolean undoStatus = super.undo();
        // Undo puts the cursor at the start snapshot's end index, the position it had before the
        // style change.
        boolean selectionStatus = applySelection(startSnapShot.getEndIndex());
        return undoStatus && selectionStatus;
    }
}
