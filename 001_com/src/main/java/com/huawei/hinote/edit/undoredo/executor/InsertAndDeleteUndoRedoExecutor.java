/*
 * Records one element insertion or deletion and replays it. Before the edit, takeStartSnapShot
 * fixes the index, which is the end of the list for inserts, and for deletes it keeps the element
 * at that index as the undo element. After the edit, takeEndSnapShot keeps the element at the
 * index as the redo element for inserts. Undo and redo pass the stored element to applyElement: a
 * null element removes whatever sits at the index, and a non-null one is added back. Each change
 * sets the element's deleted flag, saves it, updates the display, adjusts record tags and, in text
 * or picture mode, changes the current element.
 */
package com.huawei.hinote.edit.undoredo.executor;

import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.constants.NoteEditMode;
import com.huawei.hinote.common.operationlog.enums.UpdateNoteType;
import com.huawei.hinote.common.operationlog.helper.LogCollectHelper;
import com.huawei.hinote.common.operationlog.utils.OperaLogUtil;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.display.DisplayPolicy;
import com.huawei.hinote.edit.manager.NoteManager;
import com.huawei.hinote.edit.note.DragTextNote;
import com.huawei.hinote.edit.note.NoteElement;
import com.huawei.hinote.edit.record.RecordTagManager;
import com.huawei.hinote.edit.undoredo.UndoRedoTask;
import com.huawei.hinote.edit.undoredo.processor.ElementPosProcessor;
import com.huawei.hinote.edit.undoredo.snapshot.BaseSnapShot;
import com.huawei.hinote.edit.undoredo.status.UndoRedoStatus;
import com.huawei.hinote.edit.undoredo.type.UndoRedoOperateType;
import com.huawei.hinote.edit.utils.NoteElementDBUtils;
import com.huawei.hinote.edit.view.DragTextView;
import com.huawei.hinote.edit.view.NoteAttachmentView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 插入和删除的执行器<br>
 *
 */
public class InsertAndDeleteUndoRedoExecutor implements UndoRedoTask {
    private static final String TAG = "InsertAndDeleteUndoRedoExecutor";

    private final DisplayPolicy displayPolicy;

    private final NoteManager noteManager;

    /**
     * Turns an index into the element at that position; used by both snapshot steps and by
     * isTextInsertExecutor.
     */
    private final ElementPosProcessor<NoteManager> posProcessor;

    /**
     * Fixed at construction; decides which of the two snapshot steps captures an element.
     */
    private final UndoRedoOperateType operateType;

    /**
     * Element to add back on redo; null means redo deletes the element at undoRedoIndex.
     */
    private NoteElement redoElement;

    /**
     * Element to add back on undo; null means undo deletes the element at undoRedoIndex.
     */
    private NoteElement undoElement;

    /**
     * Position of the target element; -1 makes canUndo and canRedo report false.
     */
    private int undoRedoIndex;

    /**
     * 插入和删除的构造器
     *
     * @param noteManager  NoteManager
     * @param index        index
     * @param displayPolicy DisplayPolicy
     * @param operateType  UndoRedoOperateType
     */
    public InsertAndDeleteUndoRedoExecutor(@NonNull NoteManager noteManager, int index,
            @NonNull DisplayPolicy displayPolicy, @NonNull UndoRedoOperateType operateType) {
        this.noteManager = noteManager;
        this.undoRedoIndex = index;
        this.displayPolicy = displayPolicy;
        this.operateType = operateType;
        this.posProcessor = new ElementPosProcessor<>(noteManager);
    }

    private void addDefaultSupport(List<NoteElement> elementList) {
        // Only text and picture modes re-run initElement on each active element after a change.
        if (isInTextOrPictureMode()) {
            Logger.info(TAG, "addDefaultSupport isInTextOrPictureMode");
            for (NoteElement currentElement : elementList) {
                noteManager.initElement(currentElement);
            }
        }
    }

    private void decreasePicCounter(NoteElement currentElement) {
        if (noteManager == null) {
            Logger.warn(TAG, "decrePicCounter - > mNoteManager is null");
            return;
        }
        noteManager.minusPictureCount(currentElement);
    }

    private void deleteElement(List<NoteElement> currentElements,
            List<NoteElement> activatedElements) {
        Logger.info(TAG, "deleteElement");
        // The index is checked against the replica list, not the active list it is removed from.
        if (!AppCommonUtils.isValidIndex(currentElements, undoRedoIndex)) {
            Logger.warn(TAG, "elements or mUndoRedoIndex is error");
        } else {
            NoteElement currentElement = currentElements.get(undoRedoIndex);
            if (currentElement == null) {
                Logger.error(TAG, "currentElement is null.");
                return;
            }
            // With a redo element already held, the removed element replaces it; otherwise it is
            // stored as the undo element, so a later insert can add this same object back.
            if (redoElement != null) {
                this.redoElement = currentElement;
            } else {
                this.undoElement = currentElement;
            }
            // Logs the count as it will be after removal, e.g. 5 active elements logs 4.
            recordOperaLog(CollectionUtils.safeSize(activatedElements) - 1, true);
            activatedElements.remove(currentElement);
            currentElement.setDeleted(true);
            NoteElementDBUtils.updatePageElementDeletedStatus(currentElement);
            displayPolicy.placeDeletedElement(currentElement);
            addRecordTag(currentElement);
            decreasePicCounter(currentElement);
            if (isInTextOrPictureMode()) {
                Logger.info(TAG, "deleteElement isInTextOrPictureMode");
                // After removal the last remaining active element becomes current, or none if the
                // list is now empty.
                if (activatedElements.size() <= 0) {
                    noteManager.setCurrentElement(null);
                } else {
                    noteManager
                            .setCurrentElement(activatedElements.get(activatedElements.size() - 1));
                }
            }
        }
    }

    private boolean applyElement(NoteElement currentElement) {
        // Deletion reads from the replica list, while adding and removing act on the live list; if
        // the replica list is empty or the live list is null, nothing changes and false is
        // returned.
        List<NoteElement> currentElements = noteManager.getReplicaElements();
        CopyOnWriteArrayList<NoteElement> activatedElements = noteManager.getElements();
        if (CollectionUtils.isEmpty(currentElements) || activatedElements == null) {
            Logger.error(TAG, "elements or elementList is unavailable.");
            return false;
        }

        if (currentElement == null) {
            deleteElement(currentElements, activatedElements);
        } else {
            insertElement(currentElement, activatedElements);
        }

        addDefaultSupport(activatedElements);
        return true;
    }

    private void addRecordTag(NoteElement noteElement) {
        // Only elements with type value 4 take part in record tag handling.
        if (noteElement == null || noteElement.getTypeValue() != 4) {
            return;
        }

        // 录音tag已存在时不再添加
        if (RecordTagManager.getInstance().hasTag(noteElement.getId())) {
            return;
        }

        RecordTagManager.BriefRecordTagInfo briefRecordTagInfo = new RecordTagManager.BriefRecordTagInfo(
                noteElement.getId(), noteElement.getNotePageId(), noteElement.getPlaybackProgress());
        List<RecordTagManager.BriefRecordTagInfo> tagInfoList = new ArrayList<>(1);
        tagInfoList.add(briefRecordTagInfo);
        // Takes this element's tag off its page; called when the element is deleted.
        RecordTagManager.getInstance().removeTagsFromPage(tagInfoList, noteElement.getNotePageId());
    }

    private void removeRecordTag(NoteElement noteElement) {
        if (noteElement == null || noteElement.getTypeValue() != 4) {
            return;
        }

        RecordTagManager.BriefRecordTagInfo briefRecordTagInfo = new RecordTagManager.BriefRecordTagInfo(
                noteElement.getId(), noteElement.getNotePageId(), noteElement.getPlaybackProgress());
        List<RecordTagManager.BriefRecordTagInfo> tagInfoList = new ArrayList<>(1);
        tagInfoList.add(briefRecordTagInfo);
        // Puts the element's tag back on its page; called when the element is inserted again.
        RecordTagManager.getInstance().addTagsToPage(tagInfoList, noteElement.getNotePageId(), true);
    }

    private void insertElement(NoteElement currentElement, List<NoteElement> activatedElements) {
        Logger.info(TAG, "insertElement");
        // Type-4 elements whose tag is not hidden are skipped, leaving the lists, database and
        // display untouched.
        if (isInvalidRecordElement(currentElement)) {
            Logger.info(TAG, "insertElement invalid");
            return;
        }

        // Logs the count after adding, e.g. 3 active elements logs 4.
        recordOperaLog(CollectionUtils.safeSize(activatedElements) + 1, false);

        noteManager.updateImageNotes(false);
        noteManager.clearSelection();
        currentElement.setDeleted(false);
        // Always appended to the end of the active list, whatever undoRedoIndex holds.
        activatedElements.add(currentElement);
        NoteElementDBUtils.updatePageElementDeletedStatus(currentElement);
        NoteElementDBUtils.addNoteElement(currentElement,
                noteManager.getNotePage() == null ? "" : noteManager.getNotePage().getNotesId(),
                noteManager.getPageContext());
        displayPolicy.placeNoteElements(Collections.singletonList(currentElement), false);
        removeRecordTag(currentElement);
        // In attachment mode an attachment view is made editable, and the text or picture focus
        // handling below is skipped.
        if (EditContext.getInstance(noteManager.getContext()).getEditMode() == NoteEditMode.ATTACHMENT) {
            View attachedView = currentElement.getView();
            if (attachedView instanceof NoteAttachmentView) {
                ((NoteAttachmentView) attachedView).enableEditing();
                return;
            }
        }
        if (isInTextOrPictureMode()) {
            Logger.info(TAG, "insertElement isInTextOrPictureMode");
            noteManager.setCurrentElement(currentElement);
            View attachedView = currentElement.getView();
            // In text mode a text view starts editing at its origin; any other attached view just
            // takes focus.
            if (EditContext.getInstance(noteManager.getContext()).getEditMode() == NoteEditMode.TEXT
                    && attachedView instanceof DragTextView) {
                ((DragTextView) attachedView).enterEditModeAtOrigin();
            } else if (attachedView != null) {
                attachedView.requestFocus();
            }
        }
    }

    private boolean isInTextOrPictureMode() {
        NoteEditMode editMode = EditContext.getInstance(noteManager.getContext()).getEditMode();
        return editMode == NoteEditMode.PICTURE || editMode == NoteEditMode.TEXT;
    }

    private boolean isInvalidRecordElement(NoteElement currentElement) {
        return currentElement.getTypeValue() == 4
                && !RecordTagManager.getInstance().isTagHidden(currentElement.getId());
    }

    private void setRedoElement(NoteElement redoElement) {
        this.redoElement = redoElement;
    }

    private void setUndoElement(NoteElement undoElement) {
        this.undoElement = undoElement;
    }

    private void recordOperaLog(int elementCount, boolean delete) {
        LogCollectHelper.getInstance().logUpdate(UpdateNoteType.UNDO_REDO_ELEMENT, OperaLogUtil
                .getLogMsg("isDelete:%s, elementC:%d", delete, elementCount));
    }

    /**
     * 新增元素时，执行更新到list最后的操作
     *
     */
    private void updateUndoRedoIndex() {
        // Only inserts move the index, to where the new element will land: 3 elements gives index
        // 3, and an empty list gives 0.
        if (operateType == UndoRedoOperateType.INSERT) {
            List<NoteElement> noteElements = noteManager.getElements();
            if (CollectionUtils.isEmpty(noteElements)) {
                Logger.info(TAG, "add the 1st element");
                this.undoRedoIndex = 0;
            } else {
                this.undoRedoIndex = noteManager.getElements().size();
            }
        }
    }

    @Override
    public boolean canUndo() {
        // Only checks that an index has been set, not that it is still in range.
        return noteManager != null && undoRedoIndex != -1 && displayPolicy != null;
    }

    @Override
    public void setStatus(UndoRedoStatus status) {
        if (noteManager == null) {
            Logger.error(TAG, "setUndoRedoStatus mNoteManager is null");
            return;
        }
        // An index outside the element list is ignored and no status is set.
        if (CollectionUtils.isValidIndex(noteManager.getElements(), undoRedoIndex)) {
            noteManager.getElements().get(undoRedoIndex).setUndoRedoStatus(status);
        }
    }

    @Override
    public boolean canRedo() {
        return noteManager != null && undoRedoIndex != -1 && displayPolicy != null;
    }

    /**
     * 是否是删除操作
     *
     * @return boolean
     */
    public boolean isDeleteOperate() {
        return operateType == UndoRedoOperateType.DELETE;
    }

    /**
     * 是否是创建文本元素的恢复操作
     *
     * @return boolean
     */
    public boolean isTextInsertExecutor() {
        Logger.info(TAG, "isTextInsertExecutor");
        // True only when the element at the index is a text note with empty content and either no
        // undo element is held or the undo element has the same id.
        Optional<NoteElement> intervalElementOpt = posProcessor.getTargetElement(this.undoRedoIndex);
        NoteElement intervalElement = intervalElementOpt.isPresent() ? intervalElementOpt.get() : null;
        if (intervalElement == null) {
            Logger.debug(TAG, " isTextInsertExecutor -> element is null");
            return false;
        }
        if (intervalElement instanceof DragTextNote && (undoElement == null
                || intervalElement.getId().equals(undoElement.getId()))) {
            Logger.debug(TAG, "isTextInsertExecutor -> true");
            return StringUtils.isEmpty(intervalElement.getContent());
        }
        Logger.debug(TAG, "isTextInsertExecutor -> false");
        return false;
    }

    /**
     * 是否是插入元素操作
     *
     * @return boolean
     */
    public boolean isInsertOperate() {
        return operateType == UndoRedoOperateType.INSERT;
    }

    @Override
    public boolean redo() {
        if (displayPolicy == null || noteManager == null) {
            return false;
        }
        Logger.info(TAG, "redo start");
        // A null redo element turns this into a deletion at the stored index.
        return applyElement(this.redoElement);
    }

    @Override
    public boolean undo() {
        if (displayPolicy == null || noteManager == null) {
            return false;
        }
        Logger.info(TAG, "undo start");
        // For an insert the undo element is null, so undo removes the inserted element.
        return applyElement(this.undoElement);
    }

    public <T extends BaseSnapShot> void takeEndSnapShot(T endSnapShot) {
        Logger.info(TAG, "takeEndSnapShot start");
        if (noteManager == null) {
            return;
        }
        if (operateType == UndoRedoOperateType.INSERT) {
            // Must run after the edit, when the new element sits at the index fixed by
            // takeStartSnapShot.
            posProcessor.getTargetElement(undoRedoIndex)
                    .ifPresent(this::setRedoElement);
        } else {
            // Redoing a delete removes the element again, so no element is kept.
            this.redoElement = null;
        }
        Logger.debug(TAG, "takeEndSnapShot end");
    }

    public <T extends BaseSnapShot> void takeStartSnapShot(T startSnapShot) {
        Logger.info(TAG, "takeStartSnapShot start");
        if (noteManager == null) {
            return;
        }
        // Must run before the edit, so for inserts the index points at the end of the list as it
        // was before the change.
        updateUndoRedoIndex();
        Logger.debug(TAG, "startSaveSnapshot mUndoRedoIndex is {0}", this.undoRedoIndex);
        if (operateType == UndoRedoOperateType.INSERT) {
            this.undoElement = null;
        } else {
            // Keeps the element about to be deleted so undo can add it back.
            posProcessor.getTargetElement(undoRedoIndex)
                    .ifPresent(this::setUndoElement);
        }
        Logger.debug(TAG, "takeStartSnapShot end");
    }
}
