/*
 * Converts notes between local database entities and the cloud Note model used by backup and
 * restore. buildNote goes from local to cloud: it loads the note's attachments, collects their
 * file paths and rewrites the outline file if it is among them. It then builds an
 * unstructured-data map from those paths and passes content plus the collected Unstruct items to
 * NoteMapper. updateNoteStructData goes from cloud to local: it carries the localData1 extend
 * value into the entity, stores attachments, repairs a missing category, writes the note row and
 * then adds or removes its lock record. Further methods delete a note's attachment and outline
 * data, and one lazily created instance is shared.
 */
package com.huawei.hinote.backup.helper;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hinote.cloud.data.Attachment;
import com.huawei.hinote.cloud.data.Unstruct;
import com.huawei.hinote.cloud.data.Note;
import com.huawei.hinote.cloud.data.NoteContent;
import com.huawei.hinote.cloud.data.NoteLock;
import com.huawei.hinote.cloud.mapper.AttachmentMapper;
import com.huawei.hinote.cloud.mapper.NoteLockMapper;
import com.huawei.hinote.cloud.mapper.NoteMapper;
import com.huawei.hinote.cloud.mapper.TransTextMapper;
import com.huawei.hinote.cloud.utils.OutlineUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.ExtendDataProcessUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.DataSafeUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.NoteLockEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.TransTextEntity;
import com.huawei.hinote.data.utils.CategoryDbUtils;
import com.huawei.hinote.data.utils.DbCommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class NoteBackupHelper extends AbstractBackupHelper {
    private static final String TAG = "HiNoteBackup::NoteBackupHelper";

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the second check inside the lock stops two threads from both constructing it.
     */
    public static NoteBackupHelper getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new NoteBackupHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Volatile so a thread reading outside the lock sees a fully constructed helper.
     */
    private static volatile NoteBackupHelper instance;
    private static final Object LOCK = new Object();

    private NoteBackupHelper() {}

    /**
     * Reads the "localData1" key from the extend data kept in the content's data1, which buildNote
     * wrote there; yields an empty string when the note or its content is null.
     */
    private String getExtendDataByLocalData(Note note) {
        if (note == null || note.getContent() == null) {
            Logger.logWarnWithTag(TAG, "getExtendDataByLocalData: param is null");
            return StringUtils.emptyString();
        }
        return ExtendDataProcessUtils.getExtendValue(note.getContent().getData1(),
            "localData1");
    }

    /**
     * A null entity yields an empty Note rather than null, so callers always get an object to map.
     */
    public Note buildNote(NoteMainEntity note) {
        if (note == null) {
            Logger.logWarnWithTag(TAG, "noteMainEntity is null");
            return new Note();
        }
        List<AttachmentEntity> attachmentEntityList =
            NotesMainDaoImpl.getInstance().getNoteAttachmentListExcludeOther(note.getId(), "memonote");

        //非结构化文本路径集合
        List<String> filesList = collectFilePaths(attachmentEntityList);
        // Runs before buildUnstructMap so the outline file on disk holds the database's current
        // outline rows when the paths are turned into unstructured data.
        checkAndWriteOutlineData(note.getId(), filesList);

        //非结构化数据map
        Map<String, Set<Unstruct>> unStructDataMap = buildUnstructMap(filesList);

        {
            //生成Content
            NoteContent noteContent = NoteMapper.instance.toNoteContent(note, attachmentEntityList, unStructDataMap, false);
            // Stores the entity's localData1 under the "localData1" key of data1, so the cloud
            // copy carries it and getExtendDataByLocalData can restore it later.
            noteContent.setData1(ExtendDataProcessUtils.updateExtendData(noteContent.getData1(),
                "localData1", note.getLocalData1()));

            //收集非结构化数据中的所有附件
            List<Unstruct> attachmentList = new ArrayList<>();
            // Flattens every set in the map into one list; an item appearing in two sets is added
            // twice.
            unStructDataMap.values().forEach(attachmentList::addAll);
            return NoteMapper.instance.buildNote(noteContent, attachmentList);
        }
    }

    @NonNull
    private List<String> collectFilePaths(List<AttachmentEntity> attachmentEntityList) {
        // Attachments without a file path are skipped, so the list may be shorter than the
        // attachment list.
        List<String> filesList = new ArrayList<>();
        attachmentEntityList.forEach(item -> addFilePath(filesList, item));
        return filesList;
    }

    /**
     * 将云服务笔记数据写入本地笔记
     *
     * @param noteMainEntity 笔记实体
     * @param note 云服务笔记体
     * @param isError 是否异常
     * @return 笔记行ID
     */
    public long updateNoteStructData(NoteMainEntity noteMainEntity,
        Note note, boolean isError) {
        // Returns 0 as the row ID when either argument is null, and nothing is written.
        boolean paramCheckResult = (noteMainEntity == null || note == null);
        if (paramCheckResult) {
            Logger.logError(TAG, "updateNoteStructData -> param is null");
            return 0;
        }
        // Takes localData1 from the cloud content's extend data; when isError is set it is then
        // passed through getErrorState, so the error state is applied on top of the restored
        // value.
        noteMainEntity.setLocalData1(getExtendDataByLocalData(note));
        noteMainEntity.setData1(stripLocalData(noteMainEntity.getData1()));
        if (isError) {
            noteMainEntity.setLocalData1(getErrorState(noteMainEntity.getLocalData1()));
        }
        // Attachments and their transcribed text are stored before the note row, and the category
        // is checked before addNote so the stored row never points at a missing category.
        saveAttachments(note);
        fixCategoryId(noteMainEntity);
        DbCommonUtils.updateNoteTypeWithCloud(noteMainEntity);
        long rowId = NotesMainDaoImpl.getInstance().addNote(noteMainEntity);

        // Runs after addNote and keys the existing lock lookup by the entity's ID, so the lock
        // record follows the note just written.
        saveNoteLock(note, noteMainEntity);
        return rowId;
    }

    private static void addFilePath(List<String> filesList, AttachmentEntity attachment) {
        if (StringUtils.isEmpty(attachment.getFilePath())) {
            return;
        }
        filesList.add(attachment.getFilePath());
    }

    /**
     * 构造附件实体，存储本地
     *
     * @param attachment 云服务附件实体
     */
    private static void saveAttachment(Attachment attachment) {
        // Null attachments are skipped. Both the attachment and its optional transcribed text use
        // insertOrReplace, so restoring the same attachment again overwrites the earlier rows.
        if (attachment == null) {
            return;
        }
        AttachmentEntity entity = AttachmentMapper.INSTANCE.toAttachmentEntity(attachment);
        AppDatabase.getInstance().getAttachmentDao().insertOrReplace(entity);
        if (attachment.getTransText() != null) {
            TransTextEntity transTextEntity = TransTextMapper.instance.toEntity(attachment.getTransText());
            AppDatabase.getInstance().getTransTextDao().insertOrReplace(transTextEntity);
        }
    }

    private static void deleteAttachment(AttachmentEntity entity) {
        NotesMainDaoImpl.getInstance().deleteAttachmentByCloud(entity);
    }

    private void saveAttachments(@androidx.annotation.NonNull Note note) {
        // The note's content must be non-null here; an empty or null attachment list stores
        // nothing.
        List<Attachment> attachmentList = note.getContent().getAttachment();
        if (!CollectionUtils.isEmpty(attachmentList)) {
            attachmentList.forEach(attachment -> {
                saveAttachment(attachment);
            });
        }
    }

    /**
     * 本地获取分类数据，判断是否存在，不存在则将分类变为无分类
     *
     * @param noteMainEntity 笔记实体
     */
    private void fixCategoryId(NoteMainEntity noteMainEntity) {
        if (noteMainEntity == null) {
            return;
        }
        // If the category ID has no row in the local category table, the note is moved to the
        // unclassified category.
        if (AppDatabase.getInstance().getCategoryDao().getCategoryById(noteMainEntity.getCategoryId()) == null) {
            noteMainEntity.setCategoryId(CategoryDbUtils.getUnclassifiedCategoryUuid());
        }
    }

    private void saveNoteLock(@androidx.annotation.NonNull Note note, @androidx.annotation.NonNull NoteMainEntity noteMainEntity) {
        NoteLock noteLock = note.getContent().getNoteLock();
        // The local lock mirrors the cloud note. With no lock in the content, any existing local
        // lock for this note is deleted; otherwise the mapped lock is added.
        if (noteLock == null) {
            NoteLockEntity noteLockEntity = AppDatabase.getInstance()
                    .getNoteLockDao()
                    .getEntityByNoteId(noteMainEntity.getId());
            if (noteLockEntity != null) {
                NotesMainDaoImpl.getInstance().deleteLockedNote(noteLockEntity);
            }
        } else {
            NoteLockEntity noteLockEntity = NoteLockMapper.INSTANCE.toNoteLockEntity(noteLock);
            NotesMainDaoImpl.getInstance().addLockedNote(noteLockEntity);
        }
    }

    //根据笔记ID，判断是否需要更新Outline非结构化文本
    private void checkAndWriteOutlineData(String noteId, List<String> filePathList) {
        // Rewrites the outline file only when there are file paths, an outline path exists for the
        // note, and that path is among the attachment paths; each other case logs and returns
        // without writing.
        if (CollectionUtils.isEmpty(filePathList)) {
            Logger.logWarnWithTag(TAG, "checkAndWriteOutlineData->filePathList is null");
            return;
        }
        String outlineFilePath = OutlineUtils.getOutlineFilePath(noteId);
        if (StringUtils.isEmpty(outlineFilePath)) {
            Logger.logWarnWithTag(TAG, "checkAndWriteOutlineData->outlineFilePath is null");
            return;
        }
        if (!filePathList.contains(outlineFilePath)) {
            Logger.logInfoFormatted(TAG, "checkAndWriteOutlineData->filePathList is not contains outlineFilePath");
            return;
        }
        String saveFilePath = OutlineUtils.saveOutlinesToFile(
                AppDatabase.getInstance().getNoteOutlineDao().getEntitiesByNoteId(noteId), noteId);
        if (StringUtils.isEmpty(saveFilePath)) {
            Logger.logWarnWithTag(TAG, "outlineCloudSync->saveFilePath is null");
            return;
        }
        // The freshly written outline file is given security level S2.
        DataSafeUtils.setSecurityLevelS2(saveFilePath);
    }

    /**
     * 删除笔记下的附件结构化数据
     * @param noteId 笔记ID
     */
    public void deleteAttachmentStructDataWithNote(String noteId) {
        // Each non-null attachment of the note, as returned by the same DAO query buildNote uses,
        // is removed through deleteAttachmentByCloud; an empty ID does nothing.
        if (TextUtils.isEmpty(noteId)) {
            return;
        }
        List<AttachmentEntity> entityList = NotesMainDaoImpl.getInstance().getNoteAttachmentListExcludeOther(noteId,
            "memonote");
        Logger.logDebugFormatted(TAG, "deleteAttachmentStructDataWithNote size ={0}", entityList.size());
        entityList.stream().filter(Objects::nonNull)
                .forEach(NoteBackupHelper::deleteAttachment);
    }

    /**
     * 删除本地Outline非结构化数据
     * @param noteId 笔记ID
     */
    public void deleteLocalOutlineData(String noteId) {
        if (StringUtils.isEmpty(noteId)) {
            Logger.logWarnWithTag(TAG, "deleteLocalOutlineData->noteId is null");
            return;
        }
        // Database outline rows are removed before the file. A missing file counts as done, and a
        // failed delete or SecurityException is only logged, so the rows stay deleted either way.
        AppDatabase.getInstance().getNoteOutlineDao().deleteByNoteId(noteId);
        String outlineFilePath = OutlineUtils.getOutlineFilePath(noteId);
        if (StringUtils.isEmpty(outlineFilePath)) {
            Logger.logWarnWithTag(TAG, "deleteLocalOutlineData->outlineFilePath is null");
            return;
        }
        try {
            File file = new File(outlineFilePath);
            if (file.exists() && !file.delete()) {
                Logger.logErrorObject("deleteLocalOutlineData->delete file failed.");
            }
        } catch (SecurityException se) {
            Logger.logErrorAndCollect(TAG, "deleteLocalOutlineData->se exception");
        }
    }
}
