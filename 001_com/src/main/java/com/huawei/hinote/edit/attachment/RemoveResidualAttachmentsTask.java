/*
 * Background task that passes a note id to the note DAO's attachment-file cleanup, together with a
 * map of attachment element ids to file paths taken from a pending cut on the clipboard. The map
 * is built inside run, so it reflects the clipboard state when the task executes, not when it was
 * created.
 */
package com.huawei.hinote.edit.attachment;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.edit.clipboard.ClipBoardManager;
import com.huawei.hinote.edit.clipboard.data.ClipItem;
import com.huawei.hinote.edit.clipboard.data.EleClipItem;
import com.huawei.hinote.edit.clipboard.data.LassoClipItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoveResidualAttachmentsTask implements Runnable {
    /**
     * A null id makes run return without doing anything.
     */
    private final String noteId;

    /**
     * @param noteId note id
     */
    public RemoveResidualAttachmentsTask(String noteId) {
        this.noteId = noteId;
    }

    /**
     * Returns an empty map unless the clipboard is in cut state. A single element item adds one
     * entry when its type is 6 and it has an entity. A lasso item adds every type-6 element that
     * has an entity. Any other item type yields an empty map.
     */
    private Map<String, String> getAttachmentFilePaths() {
        if (!ClipBoardManager.getInstance().isCut()) {
            return CollectionUtils.newHashMap();
        }

        ClipItem clipItem = ClipBoardManager.getInstance().getCurrentItem();
        if (clipItem == null) {
            Logger.logInfoFormatted("RemoveResidualAttachment", "getAttachmentFilePaths->clipItem is null");
            return CollectionUtils.newHashMap();
        }

        Map<String, String> map = new HashMap<>();

        // 剪切状态的目标元素纳入剪切板中，6 为附件元素类型
        if (clipItem instanceof EleClipItem) {
            EleClipItem eleClipItem = (EleClipItem) clipItem;
            if (eleClipItem.getElementType() == 6) {
                PageElementEntity entity = eleClipItem.getEntity();
                if (entity != null) {
                    map.put(entity.getId(), entity.getFilePath());
                    // A single attachment element returns right away with one entry. A
                    // non-attachment element, or one without an entity, falls through to the lasso
                    // check.
                    return map;
                }
            }
        }

        // 框选适配
        if (clipItem instanceof LassoClipItem) {
            LassoClipItem lassoClipItem = (LassoClipItem) clipItem;
            List<EleClipItem> elements = lassoClipItem.getElements();
            if (CollectionUtils.isEmpty(elements)) {
                return CollectionUtils.newHashMap();
            }

            for (EleClipItem eleClipItem : elements) {
                if (eleClipItem.getElementType() != 6) {
                    continue;
                }

                PageElementEntity entity = eleClipItem.getEntity();
                if (entity == null) {
                    continue;
                }
                // Entries are keyed by element id, so a repeated id keeps only the last path.
                map.put(entity.getId(), entity.getFilePath());

            }
        }

        return map;
    }

    @Override
    public void run() {
        if (noteId == null) {
            return;
        }
        Logger.logDebugFormatted("RemoveResidualAttachment", "remove residual attachments start.");

        // The map is computed here, at execution time, so a cut made after construction is still
        // taken into account.
        NotesMainDaoImpl.getInstance().deleteAttachmentFileByNote(noteId, getAttachmentFilePaths());
        Logger.logDebugFormatted("RemoveResidualAttachment", "remove residual attachments end.");
    }

}
