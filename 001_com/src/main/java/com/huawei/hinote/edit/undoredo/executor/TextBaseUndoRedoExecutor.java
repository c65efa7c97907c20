/*
 * Restores one text element of a page to a saved state for undo and redo by rebuilding it from a
 * stored entity rather than editing text in place. takeStartSnapShot and takeEndSnapShot must run
 * first. Each records where the manager's current element sits in the replica list and serializes
 * that element into a PageElementEntity through the ContentHandler. undo and redo turn the
 * matching entity back into an element and swap it into both the element list and the replica list
 * at the recorded position. They then swap its view through the DisplayPolicy, write its text to
 * the database and make it the current element.
 */
package com.huawei.hinote.edit.undoredo.executor;

import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.constants.NoteEditMode;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.data.utils.NotePageDbUtils;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.display.DisplayPolicy;
import com.huawei.hinote.edit.handler.ContentHandler;
import com.huawei.hinote.edit.manager.NoteManager;
import com.huawei.hinote.edit.note.DragTextNote;
import com.huawei.hinote.edit.note.NoteElement;
import com.huawei.hinote.edit.ui.NoteEditTextView;
import com.huawei.hinote.edit.undoredo.UndoRedoTask;
import com.huawei.hinote.edit.undoredo.snapshot.BaseSnapShot;
import com.huawei.hinote.edit.undoredo.status.UndoRedoStatus;
import com.huawei.hinote.edit.utils.NoteElementDBUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 以 {@link com.huawei.hinote.edit.note.DragTextNote} 类型为处理对象的基类，只处理还原文本
 *
 */
public class TextBaseUndoRedoExecutor implements UndoRedoTask {
    private static final String TAG = "TextBaseUndoRedoExecutor";

    private final DisplayPolicy displayPolicy;

    protected NoteManager noteManager;

    private final ContentHandler contentHandler;

    /**
     * Serialized copy of the current element made by takeStartSnapShot; undo rebuilds the element
     * from it. It stays null until that method has run.
     */
    private PageElementEntity undoEntity;

    /**
     * Serialized copy of the current element made by takeEndSnapShot; redo rebuilds the element
     * from it.
     */
    private PageElementEntity redoEntity;

    /**
     * Replica-list position recorded with undoEntity. It is -1 before any snapshot and also when
     * the current element is not in the replica list.
     */
    private int undoIndex = -1;

    private int redoIndex = -1;

    /**
     * 持有对象
     *
     * @param manager       NoteManage类
     * @param contentHandler 内容处理类
     * @param displayPolicy  视图渲染策略类
     */
    public TextBaseUndoRedoExecutor(@NonNull NoteManager manager, @NonNull ContentHandler contentHandler,
                                    @NonNull DisplayPolicy displayPolicy) {
        this.noteManager = manager;
        this.contentHandler = contentHandler;
        this.displayPolicy = displayPolicy;
    }

    /**
     * 条件是否就绪
     *
     * @return 是否就绪
     */
    public boolean isReady() {
        // Both undo and redo are allowed whenever all three collaborators are present. Whether
        // snapshots have been taken is not checked here.
        return noteManager != null && contentHandler != null
                && displayPolicy != null;
    }

    /**
     * 是否具备撤销条件
     *
     * @return 是否满足撤销条件
     */
    @Override
    public boolean canUndo() {
        return isReady();
    }

    /**
     * 撤销或重做之后，执行对应的动作
     *
     * @param status 撤销或重做枚举类型
     */
    @Override
    public void setStatus(UndoRedoStatus status) {
    }

    /**
     * 是否具备重做条件
     *
     * @return 是否满足重做条件
     */
    @Override
    public boolean canRedo() {
        return isReady();
    }

    /**
     * 记录当前元素的起始快照
     *
     * @param startSnapShot 快照对象（此处未使用）
     * @param <T>           对象
     */
    public <T extends BaseSnapShot> void takeStartSnapShot(T startSnapShot) {
        // The snapshot argument is not read. The state is taken from the manager's current element
        // at the moment of the call.
        Logger.logDebugFormatted(TAG, "takeStartSnapShot start");
        if (noteManager == null || contentHandler == null) {
            return;
        }
        // Records where the current element sits in the replica list; undo will put the rebuilt
        // element back at exactly this position.
        undoIndex = findCurrentElementIndex();
        undoEntity = createSnapshotEntity();
    }

    /**
     * 记录当前元素的结束快照
     *
     * @param endSnapShot 快照对象（此处未使用）
     * @param <T>         对象
     */
    public <T extends BaseSnapShot> void takeEndSnapShot(T endSnapShot) {
        Logger.logDebugFormatted(TAG, "takeEndSnapShot start");
        if (noteManager == null || contentHandler == null) {
            return;
        }
        // Same as the start snapshot, but for the state that redo brings back.
        redoIndex = findCurrentElementIndex();
        redoEntity = createSnapshotEntity();
    }

    /**
     * 执行重做操作
     */
    @Override
    public boolean redo() {
        Logger.logDebugFormatted(TAG, "redo start");
        boolean redoResult = restoreElement(redoEntity, redoIndex);
        Logger.logDebugFormatted(TAG, "redo end");
        return redoResult;
    }

    /**
     * 执行撤销操作
     */
    @Override
    public boolean undo() {
        Logger.logDebugFormatted(TAG, "undo start");
        boolean undoResult = restoreElement(undoEntity, undoIndex);
        Logger.logDebugFormatted(TAG, "undo end");
        return undoResult;
    }

    /**
     * Copies page id, element id, pixel size, position, scale and left margin from the element
     * being replaced onto the rebuilt one, so the restored text keeps the old element's identity
     * and place on the page. The cursor range is carried over only when the old content view is a
     * NoteEditTextView. The text itself always comes from the snapshot entity, not from the old
     * element.
     */
    private void copyElementState(NoteElement target, NoteElement source) {
        target.setNotePageId(source.getNotePageId());
        target.setElementId(source.getElementId());
        target.setPixelWidth(source.getPixelWidth());
        target.setPixelHeight(source.getPixelHeight());
        target.setPositionX(source.getPositionX());
        target.setPositionY(source.getPositionY());
        target.setScale(source.getScale());
        target.setLeftMargin(source.getLeftMargin());
        View view = source.getContentView();
        if (view instanceof NoteEditTextView) {
            NoteEditTextView editTextView = (NoteEditTextView) view;
            int startSelection = editTextView.getSelectionStart();
            int endSelection = editTextView.getSelectionEnd();
            Logger.logDebugFormatted(TAG, "startSelection is {0},endSelection is {1}", startSelection, endSelection);
            target.setPosition(startSelection, endSelection);
        }
    }

    /**
     * Returns false and changes nothing when a collaborator is missing, when the handler produces
     * no elements, or when CollectionUtils rejects the index for the replica list. Otherwise it
     * swaps in the rebuilt element and returns true, whether or not the editor is in text mode.
     */
    private boolean restoreElement(PageElementEntity entity, int index) {
        if (displayPolicy == null || noteManager == null || contentHandler == null) {
            Logger.logError(TAG, "execute unavailable");
            return false;
        }

        // Only the first element produced from the entity is used below.
        List<NoteElement> newElementList = Arrays.asList(contentHandler.toElements(entity, noteManager.getPageContext()));

        if (CollectionUtils.isEmpty(newElementList)) {
            Logger.logWarnWithTag(TAG, "mContentHandler create element fail");
            return false;
        }
        if (!CollectionUtils.isValidIndex(noteManager.getReplicaElements(), index)) {
            Logger.logWarnWithTag(TAG, "ReplicaElements unavailable");
            return false;
        }
        List<NoteElement> elementList = noteManager.getElements();
        List<NoteElement> replicaElements = noteManager.getReplicaElements();
        NoteElement newTextElement = newElementList.get(0);

        replaceReplicaElement(elementList, replicaElements, newTextElement, index);
        // Every element in the list is re-initialized after the swap, not only the new one.
        for (NoteElement element : elementList) {
            noteManager.initElement(element);
        }
        // The database write and the current-element change happen before the edit-mode check. The
        // restored text is therefore saved and selected in every mode, and only focus handling
        // depends on text mode.
        NoteElementDBUtils.updateTextContent(newTextElement, noteManager.getPageContext());
        noteManager.setCurrentElement(newTextElement);
        noteManager.updateTextContent();
        if (EditContext.fromContext(noteManager.getContext()).getEditMode() != NoteEditMode.TEXT) {
            Logger.logInfoFormatted(TAG, "not in NoteEditMode.TEXT");
            return true;
        }
        // Focus goes only to drag text notes: first the outer display view requests it, then focus
        // is enabled on the inner NoteEditTextView.
        if (newTextElement instanceof DragTextNote) {
            View displayView = newTextElement.getDisplayView();
            if (displayView != null) {
                displayView.requestFocus();
            }
            View contentView = newTextElement.getContentView();
            if (contentView instanceof NoteEditTextView) {
                NoteEditTextView noteEditTextView = (NoteEditTextView) contentView;
                noteEditTextView.enableFocus();
            }
        }
        return true;
    }

    /**
     * Returns 0 when the manager, its replica list or the current element is null. Returns -1 from
     * indexOf when the current element is not in the list.
     */
    private int findCurrentElementIndex() {
        int index = 0;
        if (noteManager == null) {
            return index;
        }
        List<NoteElement> replicaElements = noteManager.getReplicaElements();
        NoteElement currentElement = noteManager.getCurrentElement();
        if (replicaElements != null && currentElement != null) {
            index = replicaElements.indexOf(currentElement);
        }
        return index;
    }

    /**
     * Creates a blank page element and fills it from the current element alone through the
     * ContentHandler. Without a handler, the blank entity is returned unfilled.
     */
    private PageElementEntity createSnapshotEntity() {
        PageElementEntity pageElementEntity = NotePageDbUtils.createPageElement();
        if (contentHandler == null) {
            return pageElementEntity;
        }
        List<NoteElement> elements = Collections.singletonList(noteManager.getCurrentElement());
        return contentHandler.toEntity(pageElementEntity, elements);
    }

    /**
     * elementList and replicaElementList are changed in place. The index is checked against the
     * manager's own replica list, which restoreElement also passes in as replicaElementList.
     */
    private void replaceReplicaElement(List<NoteElement> elementList, List<NoteElement> replicaElementList,
            NoteElement newTextElement, int index) {
        List<NoteElement> replicaElements = noteManager.getReplicaElements();
        if (!AppCommonUtils.isValidIndex(replicaElements, index)) {
            Logger.logWarnWithTag(TAG, "replicaElementList or index is error");
            return;
        }
        NoteElement oldTextNote = replicaElements.get(index);

        // Layout and selection are copied while the old element still holds its view; the old
        // element is then marked read-only.
        copyElementState(newTextElement, oldTextNote);
        oldTextNote.setReadOnly(true);

        // In the element list the new element is appended at the end. In the replica list it takes
        // the old element's exact index, so later index-based lookups reach it.
        elementList.remove(oldTextNote);
        elementList.add(newTextElement);

        replicaElementList.remove(oldTextNote);
        replicaElementList.add(index, newTextElement);

        // Swaps the old element's view on screen for the view of the single new element.
        displayPolicy.replaceView(oldTextNote, Collections.singletonList(newTextElement), false);
    }
}
