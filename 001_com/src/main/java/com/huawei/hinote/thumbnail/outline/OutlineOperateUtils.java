/*
 * Static helpers that create, link, delete and re-level outline entries stored through the app
 * database, then mirror the note's full outline set into a file attachment. Outlines form a
 * sibling chain linked by pre and next ids, plus a parent id and a level. createOutlineByType and
 * addOutlineFromPage build a new entity, splice it into that chain, and hand the result to
 * saveOutlinesAndNotify. That method writes the rows, schedules a background rewrite of the
 * outline file and note metadata, and posts an OutlineDataChangedMessage on the default EventBus.
 * startAddOutline instead opens the outline operation activity for the editor's current page.
 */
package com.huawei.hinote.thumbnail.outline;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hinote.R;
import com.huawei.hinote.cloud.utils.OutlineUtils;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.ExtendDataProcessUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NoteOutlineEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.constants.OutlineOperateType;
import com.huawei.hinote.edit.editor.Editor;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OutlineOperateUtils {
    private static final String TAG = "OutlineOperateUtils";

    /**
     * Resolved once, when the class loads, from the global application, so that application must
     * already exist before this class is first touched.
     */
    private static final String packageName = AppGlobalContext.getApplication().getPackageName();

    private OutlineOperateUtils() {
    }

    /**
     * Returns quietly when the title is empty, the context is null or the context has no editor;
     * the activity opens only if the editor also has a current page.
     */
    public static void startAddOutline(String title, Context context) {
        if (TextUtils.isEmpty(title) || context == null) {
            Logger.logError(TAG, "title or context is null");
            return;
        }
        EditContext.getEditContext(context).getOptionalEditor().ifPresent(editor -> {
            startAddOutlineFromEditor(title, context, editor);
        });
    }

    /**
     * Builds an entity relative to sourceEntity and splices it into the chain. Neighbour rows
     * other than the source are saved here; the source and the new entity are left for the caller
     * to save. For CHILD the entity is appended after the parent's last child, or gets no pre id
     * if there is none. For any other type it becomes the next sibling: for chain A<->C with
     * source A, the result is A<->N<->C, where C is saved here and A's next id changes only in
     * memory.
     */
    private static NoteOutlineEntity createOutlineEntity(NoteOutlineEntity sourceEntity, OutlineOperateType type) {
        NoteOutlineEntity newEntity = new NoteOutlineEntity();
        newEntity.setIndexId(null);
        newEntity.setId(StringUtils.generateUuid());
        newEntity.setNoteId(sourceEntity.getNoteId());

        int sourceLevel = sourceEntity.getLevel();
        if (type == OutlineOperateType.CHILD) {
            newEntity.setLevel(sourceLevel + 1);
            newEntity.setParentOutlineId(sourceEntity.getId());
            // Queried before the new entity is saved, so the result can only be an existing child.
            NoteOutlineEntity lastChild = AppDatabase.getInstance().getNoteOutlineDao().getLastChildOutlineByParentId(sourceEntity.getId());
            if (lastChild != null) {
                lastChild.setNextOutlineId(newEntity.getId());
                newEntity.setPreOutlineId(lastChild.getId());
                AppDatabase.getInstance().getNoteOutlineDao().insertOrReplace(lastChild);
            }
        } else {
            newEntity.setLevel(sourceLevel);
            newEntity.setParentOutlineId(sourceEntity.getParentOutlineId());
            newEntity.setPreOutlineId(sourceEntity.getId());
            // The old neighbour must be read before the source's next id is overwritten two lines
            // below, or the link to it would be lost.
            NoteOutlineEntity nextOutline = AppDatabase.getInstance().getNoteOutlineDao().getEntityById(sourceEntity.getNextOutlineId());
            newEntity.setNextOutlineId(sourceEntity.getNextOutlineId());
            sourceEntity.setNextOutlineId(newEntity.getId());
            if (nextOutline != null) {
                nextOutline.setPreOutlineId(newEntity.getId());
                AppDatabase.getInstance().getNoteOutlineDao().insertOrReplace(nextOutline);
            }
        }

        // The page is inherited from the source; createOutlineByType may replace it with an
        // associated page id.
        newEntity.setNotePageId(sourceEntity.getNotePageId());
        return newEntity;
    }

    /**
     * 递归收集指定父级大纲ID下的所有子级大纲
     *
     * @param parentId 父级大纲ID
     * @param outlines 存放子级大纲的列表
     */
    public static void collectChildOutlines(String parentId, List<NoteOutlineEntity> outlines) {
        if (TextUtils.isEmpty(parentId) || outlines == null) {
            Logger.logWarnWithTag(TAG, "parentId or list is null");
            return;
        }
        // Direct children are all added before any of them is descended into. For parent P with
        // children A and B, where A has A1, the list becomes A, B, A1.
        List<NoteOutlineEntity> childOutlines = AppDatabase.getInstance().getNoteOutlineDao().getEntitiesByParentId(parentId);
        if (null != childOutlines && childOutlines.size() > 0) {
            outlines.addAll(childOutlines);
            for (NoteOutlineEntity child : childOutlines) {
                collectChildOutlines(child.getId(), outlines);
            }
        }
    }

    /**
     * Returns the first outline whose bean lies on a later page than the given page, in the order
     * LoadOutlineData yields. For page 3 and beans on pages 1, 3 and 5, the page 5 entry is
     * returned. Null means no such outline exists, the load gave nothing, or the matching bean
     * carries no entity.
     */
    private static NoteOutlineEntity getCurrentPageNextOutline(NotePageEntity page) {
        List<NoteOutlineEntity> rootOutlines = AppDatabase.getInstance().getNoteOutlineDao().getAllFirstLevelEntity(page.getNotesId());
        int currentPageNumber = page.getPageNumber();
        HashMap<String, List<NoteOutlineEntity>> listHashMap = new HashMap<>();
        HashMap<String, NoteOutlineEntity> noteOutlineEntityHashMap = new HashMap<>();
        LinkedList<OutlineBean> noteOutlineBeans = new LinkedList<>();
        // The three collections passed in are filled by load as a side effect; only the returned
        // collection is read here.
        AbstractCollection<OutlineBean> outlineBeans = new LoadOutlineData().load(noteOutlineBeans, noteOutlineEntityHashMap, listHashMap, rootOutlines, true);
        if (CollectionUtils.isEmpty(outlineBeans)) {
            Logger.logWarnWithTag(TAG, "getCurrentPageNextOutline->outlineBeans is null");
            return null;
        }
        for (OutlineBean item : outlineBeans) {
            if (item.getPageNumber() > currentPageNumber) {
                NoteOutlineEntity entity = item.getOutline();
                if (entity == null) {
                    Logger.logWarnWithTag(TAG, "getCurrentPageNextOutline->entity is null");
                    return null;
                }
                return entity;
            }
        }
        return null;
    }

    /**
     * The page entity travels as an intent extra, so NotePageEntity has to be a type an Intent can
     * carry.
     */
    private static void startOutlineOperationActivity(String title, Context context, NotePageEntity page) {
        Intent intent = new Intent();
        intent.setClassName(packageName, "com.huawei.hinote.thumbnail.outline.OutlineOperationActivity");
        intent.setAction("add_outline");
        intent.putExtra("add_outline_type", OutlineOperateType.PAGE.getType());
        intent.putExtra("current_level", 0);
        intent.putExtra("page_entity", page);
        intent.putExtra("outline_title", title);
        ActivityUtils.startActivitySafely(context, intent);
    }

    private static void startAddOutlineFromEditor(String title, Context context, Editor editor) {
        editor.getCurrentPage().ifPresent(page -> {
            startOutlineOperationActivity(title, context, page);
        });
    }

    /**
     * Thin wrapper that is the task run by ThreadUtils in scheduleNoteDataUpdate.
     */
    private static void updateNoteDataTask(String noteId, NoteMainEntity noteMain) {
        updateNoteData(noteId, noteMain);
    }

    public static void showAttachmentAddFailedToast() {
        ToastUtils.showShortToastRes(AppGlobalContext.getApplication(), R.string.hinote_attachment_add_failed);
    }

    public static void showMoveLevelLimitToast() {
        // The 9 is passed twice: once to pick the plural form and once to fill the format
        // argument, so the message shows 9 as the level limit.
        ToastUtils.showShortText(AppGlobalContext.getApplication(), AppGlobalContext.getApplication().getResources().getQuantityString(R.plurals.hinote_outline_move_level_upper_limit, 9, 9));
    }

    /**
     * Returns the new outline's id, or "" when msg or its outline is null. The integer type is
     * reported as event 344 and then converted with fromType. A non-empty associated page id
     * overrides the page inherited from the source.
     */
    public static String createOutlineByType(CreateOutlineMessage msg, int type) {
        if (msg == null) {
            Logger.logError(TAG, "msg is null");
            return "";
        }
        NoteOutlineEntity sourceEntity = msg.getOutline();
        if (sourceEntity == null) {
            return "";
        }
        HiNoteReportManager.getInstance().report(344, "{\"outlineOperate\":%d}", type);
        OutlineOperateType newType = OutlineOperateType.fromType(type);
        NoteOutlineEntity newEntity = createOutlineEntity(sourceEntity, newType);
        String outlineId = newEntity.getId();
        newEntity.setTitle(msg.getTitle());
        String associatePageId = msg.getAssociatePageId();
        if (!StringUtils.isEmpty(associatePageId)) {
            newEntity.setNotePageId(associatePageId);
        }
        saveOutlinesAndNotify(sourceEntity, newEntity);
        return outlineId;
    }

    /**
     * Adds a level 0 outline for a page, placed before the first outline that appears on a later
     * page, or after the last root entity when none does. If the page is null the method returns
     * before anything is saved, even though the entity was already partly filled.
     */
    public static void addOutlineFromPage(CreateOutlineMessage msg) {
        if (msg == null) {
            Logger.logError(TAG, "msg is null");
            return;
        }
        String title = msg.getTitle();
        NoteOutlineEntity outlineEntity = new NoteOutlineEntity();
        outlineEntity.setIndexId(null);
        outlineEntity.setId(StringUtils.generateUuid());
        outlineEntity.setLevel(0);
        outlineEntity.setTitle(title);
        NotePageEntity page = msg.getPage();
        if (page == null) {
            Logger.logWarnWithTag(TAG, "processAddFromPage->page is null");
            return;
        }
        outlineEntity.setNoteId(page.getNotesId());
        String associatePageId = msg.getAssociatePageId();
        if (StringUtils.isEmpty(associatePageId)) {
            outlineEntity.setNotePageId(page.getId());
        } else {
            outlineEntity.setNotePageId(associatePageId);
        }
        // Example: R1 on page 1 and R2 on page 4, adding from page 2. R2 is next and R1 is its
        // pre, giving R1<->N<->R2. R1 is saved here and R2 is saved by saveOutlinesAndNotify. If
        // R2 has no stored pre, N becomes the head of the chain with no pre id.
        NoteOutlineEntity nextOutline = getCurrentPageNextOutline(page);
        if (nextOutline != null) {
            String preOutlineId = nextOutline.getPreOutlineId();
            NoteOutlineEntity preOutline = null;

            if (!TextUtils.isEmpty(preOutlineId)) {
                preOutline = AppDatabase.getInstance().getNoteOutlineDao().getEntityById(preOutlineId);
            }
            if (preOutline != null) {
                preOutline.setNextOutlineId(outlineEntity.getId());
                outlineEntity.setPreOutlineId(preOutlineId);
                AppDatabase.getInstance().getNoteOutlineDao().insertOrReplace(preOutline);
            }
            nextOutline.setPreOutlineId(outlineEntity.getId());
            outlineEntity.setNextOutlineId(nextOutline.getId());
        } else {
            NoteOutlineEntity lastNoteOutlineEntity = AppDatabase.getInstance().getNoteOutlineDao().getLastRootEntity(page.getNotesId());
            if (lastNoteOutlineEntity != null) {
                lastNoteOutlineEntity.setNextOutlineId(outlineEntity.getId());
                outlineEntity.setPreOutlineId(lastNoteOutlineEntity.getId());
                AppDatabase.getInstance().getNoteOutlineDao().insertOrReplace(lastNoteOutlineEntity);
            }
        }
        // nextOutline may be null on the append path; saveOutlineEntity skips null, so only the
        // new entity is written.
        saveOutlinesAndNotify(nextOutline, outlineEntity);
        HiNoteReportManager.getInstance().report(344, "{\"outlineOperate\":%d}", OutlineOperateType.PAGE.getType());
    }

    /**
     * Removes the outline and its whole subtree in one DAO call. Only rows are deleted here: this
     * method rewrites no neighbour ids and schedules no file update.
     */
    public static void deleteOutline(String nowOutlineId) {
        if (StringUtils.isEmpty(nowOutlineId)) {
            return;
        }
        List<String> outlineIdList = new ArrayList<>();
        outlineIdList.add(nowOutlineId);
        collectOutlineIds(outlineIdList, nowOutlineId);
        AppDatabase.getInstance().getNoteOutlineDao().deleteEntitiesInIds(outlineIdList);
    }

    /**
     * Each id is added before its own descendants. For P with children A and B, where A has A1,
     * the list becomes P, A, A1, B.
     */
    private static void collectOutlineIds(List<String> outlineIdList, String nowOutlineId) {
        List<String> childList = AppDatabase.getInstance().getNoteOutlineDao().getOutlineIdByParentId(nowOutlineId);
        if (!CollectionUtils.isEmpty(childList)) {
            for (String childOutlineId : childList) {
                outlineIdList.add(childOutlineId);
                collectOutlineIds(outlineIdList, childOutlineId);
            }
        }
    }

    /**
     * Attachment type 6 holds the note's outline file. When one or more exist, only the first is
     * updated, and its file path is left unchanged. Otherwise a new record is created with the
     * path, the current time and the extend data key as written.
     */
    private static void saveFilePathToAttachment(String filePath, String noteId) {
        List<AttachmentEntity> attachmentEntities = AppDatabase.getInstance().getAttachmentDao().getAttachmentsByNoteIdAndType(noteId, 6);
        if (!CollectionUtils.isEmpty(attachmentEntities)) {
            Logger.logInfoFormatted(TAG, "saveFilePathToAttachment->attachments is not null");
            AttachmentEntity attachmentEntity = attachmentEntities.get(0);
            // Advanced by exactly one, and the sync state is set to 1, so the row differs from its
            // stored copy even though its content fields stay the same.
            attachmentEntity.setModifiedTime(attachmentEntity.getModifiedTime() + 1L);
            attachmentEntity.setCloudSyncState(1);
            AppDatabase.getInstance().getAttachmentDao().insertOrReplace(attachmentEntity);
        } else {
            AttachmentEntity attachmentEntity = new AttachmentEntity();
            attachmentEntity.setId(StringUtils.generateUuid());
            attachmentEntity.setNotesId(noteId);
            attachmentEntity.setFilePath(filePath);
            attachmentEntity.setIsDelete(0);
            long now = System.currentTimeMillis();
            attachmentEntity.setCreateTime(now);
            attachmentEntity.setModifiedTime(now);
            attachmentEntity.setAttachType(6);
            attachmentEntity.setCloudSyncState(1);
            attachmentEntity.setData1(ExtendDataProcessUtils.updateExtendData("", "synDataTpye", "memonote"));
            AppDatabase.getInstance().getAttachmentDao().insertOrReplace(attachmentEntity);
        }
    }

    /**
     * Expands the bean and every ancestor, walking getParent until it is null, so a nested item
     * ends up inside expanded parents.
     */
    public static void markBeanAndAncestors(OutlineBean bean) {
        if (null == bean) {
            return;
        }

        bean.setExpanded(true);
        OutlineBean parent = bean.getParent();
        if (null != parent) {
            markBeanAndAncestors(parent);
        }
    }

    /**
     * 更新子大纲层级
     * @param entity 当前大纲实体
     */
    public static void updateChildLevels(NoteOutlineEntity entity) {
        if (entity == null) {
            Logger.logError(TAG, "NoteOutlineEntity is null");
            return;
        }
        // Each child is given its parent's level plus one and saved before recursing, so
        // grandchildren read the already updated level. An entity at level 2 yields children at 3
        // and grandchildren at 4.
        List<NoteOutlineEntity> childOutlines = AppDatabase.getInstance().getNoteOutlineDao().getEntitiesByParentId(entity.getId());
        if (childOutlines.size() > 0) {
            for (NoteOutlineEntity childOutline : childOutlines) {
                childOutline.setLevel(entity.getLevel() + 1);
                AppDatabase.getInstance().getNoteOutlineDao().insertOrReplace(childOutline);
                updateChildLevels(childOutline);
            }
        }
    }

    /**
     * The source is saved first and may be null when coming from addOutlineFromPage. The new
     * entity's note id drives both the file update and the event.
     */
    private static void saveOutlinesAndNotify(NoteOutlineEntity sourceEntity, NoteOutlineEntity newEntity) {
        saveOutlineEntity(sourceEntity);
        saveOutlineEntity(newEntity);
        scheduleNoteDataUpdate(newEntity.getNoteId());
        EventBus.getDefault().post(new OutlineDataChangedMessage(newEntity.getNoteId()));
    }

    /**
     * The note is read on the calling thread and that instance is captured for the background
     * task. The later update writes back this snapshot with its modified time increased by one.
     * Returns quietly on an empty id or a missing note.
     */
    public static void scheduleNoteDataUpdate(String noteId) {
        if (TextUtils.isEmpty(noteId)) {
            Logger.logError(TAG, "noteId is null");
            return;
        }

        NoteMainEntity noteMain = NotesMainDaoImpl.getInstance().getNote(noteId);
        if (noteMain == null) {
            Logger.logError(TAG, "note not exist");
            return;
        }
        ThreadUtils.execute(() -> updateNoteDataTask(noteId, noteMain));
    }

    /**
     * Runs off the calling thread. If saving the outlines yields an empty path, neither the
     * attachment nor the note is changed; otherwise the attachment is recorded before the note is
     * marked modified for sync.
     */
    private static void updateNoteData(String noteId, NoteMainEntity noteMain) {
        Logger.logDebugFormatted(TAG, "updateNoteData");
        String saveFilePath = OutlineUtils.saveOutlinesToFile(
            AppDatabase.getInstance().getNoteOutlineDao().getEntitiesByNoteId(noteId), noteId);
        if (TextUtils.isEmpty(saveFilePath)) {
            Logger.logError(TAG, "saveFilePath is null");
            return;
        }
        saveFilePathToAttachment(saveFilePath, noteId);
        noteMain.setModifiedTime(noteMain.getModifiedTime() + 1L);
        noteMain.setCloudSyncState(1);
        NotesMainDaoImpl.getInstance().updateNote(noteMain);
    }

    /**
     * Null is ignored; insertOrReplace lets the same call serve both new rows and updates to
     * existing ones.
     */
    public static void saveOutlineEntity(NoteOutlineEntity outlineEntity) {
        if (outlineEntity != null) {
            AppDatabase.getInstance().getNoteOutlineDao().insertOrReplace(outlineEntity);
        }
    }
}
