/*
 * Keeps a note's relation data (relationTags, relationPages and other extend fields) in a JSON
 * file that is tied to the note through an attachment record of type 8, and reads that data back.
 * saveRelationString and updateRelationInfo write the note's data1 into the file, create or
 * refresh the attachment row, and then reset data1 to an empty tag list and one default page
 * entry. updateRelationInfo also copies the file into the upload directory and lists it as
 * unstructured data. getRelationData reads the file when it exists and otherwise falls back to
 * data1; getRelationPages and getRelationTags each take one key from that text.
 * saveRelationString, updateRelationInfo and addRelationAttachment check the RelationAttachment
 * profile feature first.
 */
package com.huawei.hinote.cloud.helper;

import androidx.annotation.NonNull;

import com.huawei.android.hicloud.sync.service.aidl.UnstructData;
import com.huawei.hinote.cloud.data.Attachment;
import com.huawei.hinote.cloud.data.ModifiedTimeInfo;
import com.huawei.hinote.cloud.data.NoteContent;
import com.huawei.hinote.cloud.data.PageDefaultRelationInfo;
import com.huawei.hinote.cloud.data.Unstruct;
import com.huawei.hinote.cloud.intface.RelationInterface;
import com.huawei.hinote.cloud.mapper.AttachmentMapper;
import com.huawei.hinote.cloud.mapper.NoteMapper;
import com.huawei.hinote.cloud.utils.CloudFileUtils;
import com.huawei.hinote.cloud.utils.CloudNotesUtils;
import com.huawei.hinote.cloud.utils.CloudSyncUtils;
import com.huawei.hinote.common.operationlog.utils.OperaLogUtil;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.ExtendDataProcessUtils;
import com.huawei.hinote.common.utils.data.GsonUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.profile.ProfileProcessor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Relation note helper
 */
public class NoteRelationHelper implements RelationInterface {
    private static final String TAG = "NoteRelationHelper";

    // save relation data to a file and register it as an unstructured attachment
    private void saveRelationWithUnstruct(NoteMainEntity entity, List<UnstructData> unstructFileList,
        Map<String, Set<Unstruct>> detailFileMap) {
        // Without the RelationAttachment feature, the entity's data1 and the attachment table are
        // left untouched.
        if (!ProfileProcessor.getInstance().isFeatureSupportedWithoutVersionCheck(entity, "RelationAttachment")) {
            Logger.logInfoFormatted(TAG, "not support relation");
            return;
        }
        // The name carries the modified time, so each modification gives a new file: id n1
        // modified at 1000 becomes n1_1000_relation.json. The previous file is later deleted as
        // stale.
        String fileName = entity.getId() + "_" + entity.getModifiedTime() + "_relation.json";
        int maxRetryNumber = 3;
        String lastFilePath;
        // Up to three attempts to resolve the path: the counter goes 2, 1, 0, and the loop stops
        // at 0 or at the first non-empty path, so lastFilePath may still be empty afterwards.
        do {
            maxRetryNumber--;
            lastFilePath = FileUtils.getJsonFilePath("relation", fileName);
        } while (maxRetryNumber > 0 && StringUtils.isEmpty(lastFilePath));
        // The default page entry added by initRelationData is removed before data1 is written, so
        // that entry is not saved into the file.
        removeRelationPage(entity);
        FileUtils.saveJsonFile(entity.getData1(), "relation", fileName);
        AttachmentEntity attachment = getOrCreateRelationAttachment(entity, lastFilePath);
        // The attachment row is written before syncRelationFile runs, so that method's type-8
        // lookup finds this row with the new path and deletes no file.
        AppDatabase.getInstance().getAttachmentDao().insertOrReplace(attachment);
        syncRelationFile(entity, unstructFileList, detailFileMap, lastFilePath);
        // detailFileMap, which holds the relation file's entry when the copy succeeded, is stored
        // into data1. initRelationData then resets the tags and pages keys on the in-memory
        // entity.
        entity.setData1(ExtendDataProcessUtils.updateExtendData(entity.getData1(), "detailFileMap",
            GsonUtils.toJson(detailFileMap)));
        initRelationData(entity);
    }

    private void syncRelationFile(NoteMainEntity entity, List<UnstructData> unstructFileList,
        Map<String, Set<Unstruct>> detailFileMap, String relationFilePath) {
        AttachmentEntity oldAttachment = AppDatabase.getInstance().getAttachmentDao()
            .getAttachmentByNoteIdAndType(entity.getId(), 8);
        // check file diff
        deleteStaleAttachmentFile(relationFilePath, oldAttachment);
        // saveRelationFile passes null for both collections, so for that caller this method only
        // removes a stale file.
        if (unstructFileList == null || detailFileMap == null) {
            return;
        }
        UnstructData relationAttachment = new UnstructData();
        File file = new File(relationFilePath);
        relationAttachment.setId(entity.getId());
        relationAttachment.setName(file.getName());
        relationAttachment.setUnstruct_uuid(entity.getUnStructUuid());
        // A missing source file leaves the hash unset, but the copy below is still attempted.
        if (file.exists()) {
            relationAttachment.setHash(CloudFileUtils.getFileHash(file));
        }
        File destFile = new File(CloudFileUtils.getSyncUploadDir(), file.getName());
        int retryCount = 0;
        boolean isSuccess = false;
        // Up to four copy attempts: retryCount reaches 4 before the <= 3 check fails.
        do {
            retryCount++;
            isSuccess = CloudSyncUtils.copyUnstructFile(file, destFile);
        } while (!isSuccess && retryCount <= 3);
        // Only a successful copy is registered in the upload list and in detailFileMap.
        if (isSuccess) {
            putUnstructData(unstructFileList, detailFileMap, relationAttachment);
        }
        if (!file.exists()) {
            Logger.logErrorFormattedAndCollect(TAG, "source data is lost {0}", OperaLogUtil.getMaskName(file.getName()));
        }
    }

    /**
     * Replaces any list entry that has the same file name, so repeated saves do not list the file
     * twice. It then sets the map entry for that name to a one-element set of its hash and name; a
     * null list or a null map is skipped on its own.
     */
    private static void putUnstructData(List<UnstructData> unstructFileList,
        Map<String, Set<Unstruct>> detailFileMap, UnstructData unstructData) {
        if (unstructData == null) {
            return;
        }
        if (unstructFileList != null) {
            UnstructData oldUnstructData = null;
            for (UnstructData unstructDataItem : unstructFileList) {
                if (unstructDataItem != null && StringUtils.isEqual(unstructDataItem.getName(), unstructData.getName())) {
                    oldUnstructData = unstructDataItem;
                    break;
                }
            }
            if (oldUnstructData != null) {
                unstructFileList.remove(oldUnstructData);
            }
            unstructFileList.add(unstructData);
        }
        Set<Unstruct> unstructSet = new HashSet<>();
        unstructSet.add(new Unstruct(unstructData.getHash(), unstructData.getName()));
        if (detailFileMap != null) {
            detailFileMap.put(unstructData.getName(), unstructSet);
        }
    }

    /**
     * Deletes the file that an existing attachment points to when that path differs from the new
     * relation path; a null attachment or an empty new path deletes nothing.
     */
    private void deleteStaleAttachmentFile(String relationFilePath, AttachmentEntity attachmentEntity) {
        if (attachmentEntity == null || StringUtils.isEmpty(relationFilePath)) {
            return;
        }
        if (!StringUtils.isEqual(attachmentEntity.getFilePath(), relationFilePath)) {
            FileUtils.deleteFileWithRetry(new File(attachmentEntity.getFilePath()));
        }
    }

    /**
     * Parses relationPages from data1 and removes the entry whose id and modified time equal those
     * of a fresh PageDefaultRelationInfo. When several entries match, the last one is removed. An
     * empty key or an empty list leaves data1 unchanged.
     */
    private void removeRelationPage(NoteMainEntity entity) {
        String data1 = entity.getData1();
        String relationPages = ExtendDataProcessUtils.getExtendValue(data1, "relationPages");
        if (StringUtils.isEmpty(relationPages)) {
            return;
        }
        List<ModifiedTimeInfo> timeInfos = GsonUtils.fromJsonType(relationPages,
            NoteMapper.modifiedTimeListType);
        if (CollectionUtils.isEmpty(timeInfos)) {
            return;
        }
        PageDefaultRelationInfo defaultInfo = new PageDefaultRelationInfo();
        ModifiedTimeInfo removeItem = null;
        for (ModifiedTimeInfo timeItem : timeInfos) {
            if (StringUtils.isEqual(timeItem.getId(), defaultInfo.getId())
                && Objects.equals(timeItem.getModifiedTime(), defaultInfo.getModifiedTime())) {
                removeItem = timeItem;
            }
        }
        timeInfos.remove(removeItem);
        entity.setData1(ExtendDataProcessUtils.updateExtendData(data1, "relationPages", GsonUtils.toJson(timeInfos)));
    }

    /**
     * Reuses the note's type-8 attachment when there is one: it deletes the old file if the path
     * changed and sets cloud sync state 1. Otherwise it builds a new row with a fresh UUID, the
     * note's ids, and a data1 whose synDataTpye key is memonote.
     */
    @NonNull
    private AttachmentEntity getOrCreateRelationAttachment(NoteMainEntity entity, String relationFilePath) {
        AttachmentEntity attachment = AppDatabase.getInstance().getAttachmentDao()
            .getAttachmentByNoteIdAndType(entity.getId(), 8);
        if (attachment == null) {
            attachment = new AttachmentEntity();
            attachment.setAttachType(8);
            attachment.setCreateTime(System.currentTimeMillis());
            attachment.setModifiedTime(attachment.getCreateTime());
            attachment.setCloudSyncState(1);
            attachment.setIsDelete(0);
            attachment.setFilePath(relationFilePath);
            attachment.setNotesId(entity.getId());
            attachment.setId(StringUtils.generateUuid());
            attachment.setUnStructUuid(entity.getUnStructUuid());
            String updateExtendData = "memonote";
            attachment.setData1(ExtendDataProcessUtils.updateExtendData("", "synDataTpye", updateExtendData));
        } else {
            deleteStaleAttachmentFile(relationFilePath, attachment);
            attachment.setFilePath(relationFilePath);
            attachment.setModifiedTime(System.currentTimeMillis());
            attachment.setCloudSyncState(1);
        }
        return attachment;
    }

    @Override
    public void addRelationAttachment(NoteContent noteContent, NoteItem item) {
        // Nothing is added for a null item, an unsupported feature, a missing attachment row or a
        // file that no longer exists. Otherwise the mapped attachment is appended directly to
        // noteContent's own list.
        if (item == null) {
            return;
        }
        boolean isSupport = ProfileProcessor.getInstance().isFeatureSupportedWithoutVersionCheck(item.getNoteEntity(),
            "RelationAttachment");
        if (!isSupport) {
            return;
        }
        List<Attachment> attachmentList = noteContent.getAttachment();
        AttachmentEntity attachmentEntity = AppDatabase.getInstance().getAttachmentDao()
            .getAttachmentByNoteIdAndType(item.getId(), 8);
        if (attachmentEntity == null || !FileUtils.isFileExists(attachmentEntity.getFilePath())) {
            return;
        }
        attachmentList.add(AttachmentMapper.INSTANCE.toAttachment(attachmentEntity));
    }

    @Override
    public void initRelationData(NoteItem noteItem) {
        // Sets relationTags to an empty JSON array and relationPages to a one-element list holding
        // PageDefaultRelationInfo; both updates go through updateExtendData on the current data1.
        String data1 = noteItem.getData1();
        String tags = ExtendDataProcessUtils.updateExtendData(data1, "relationTags", GsonUtils.toJson(new ArrayList<>()));
        List<ModifiedTimeInfo> relationInfos = CollectionUtils.newArrayList();
        relationInfos.add(new PageDefaultRelationInfo());
        noteItem.setData1(ExtendDataProcessUtils.updateExtendData(tags, "relationPages", GsonUtils.toJson(relationInfos)));
    }

    @Override
    public String getRelationPages(NoteItem noteItem) {
        return getNoteDataField(noteItem, "relationPages");
    }

    private String getNoteDataField(NoteItem noteItem, String relationPagesKey) {
        return ExtendDataProcessUtils.getExtendValue(getRelationData(noteItem), relationPagesKey);
    }

    @Override
    public String getRelationData(NoteItem noteItem) {
        if (noteItem == null) {
            return "";
        }
        // The file is read when the feature is supported or the note is infinite, and only if the
        // type-8 file exists. Every other case returns data1 itself, so getRelationPages and
        // getRelationTags read the same keys from either source.
        if (ProfileProcessor.getInstance().isFeatureSupportedWithoutVersionCheck(noteItem.getNoteEntity(), "RelationAttachment")
            || CloudNotesUtils.isInfiniteNote(noteItem)) {
            AttachmentEntity attachmentEntity = AppDatabase.getInstance().getAttachmentDao()
                .getAttachmentByNoteIdAndType(noteItem.getId(), 8);
            if (attachmentEntity != null && FileUtils.isFileExists(attachmentEntity.getFilePath())) {
                return FileUtils.readFileContent(attachmentEntity.getFilePath());
            }
        }
        return noteItem.getData1();
    }

    @Override
    public String getRelationTags(NoteItem noteItem) {
        return getNoteDataField(noteItem, "relationTags");
    }

    @Override
    public void saveRelationFile(NoteMainEntity entity) {
        if (entity == null) {
            Logger.logWarnWithTag(TAG, "saveRelationFile param is empty");
            return;
        }
        AttachmentEntity attachmentEntity = AppDatabase.getInstance().getAttachmentDao()
            .getAttachmentByNoteIdAndType(entity.getId(), 8);
        // An existing attachment keeps its file name, so this path overwrites the same file
        // instead of creating a new file for each modified time.
        String fileName = attachmentEntity == null
            ? entity.getId() + "_" + entity.getModifiedTime() + "_relation.json"
            : FileUtils.getFileName(attachmentEntity.getFilePath());
        int retryCount = 3;
        String filePath = null;
        do {
            retryCount--;
            filePath = FileUtils.getJsonFilePath("relation", fileName);
        } while (retryCount > 0 && StringUtils.isEmpty(filePath));
        removeRelationPage(entity);
        FileUtils.saveJsonFile(entity.getData1(), "relation", fileName);
        // Runs with null collections only to delete a stale file; after that, the attachment row
        // is created or refreshed with filePath.
        syncRelationFile(entity, null, null, filePath);
        AttachmentEntity attachment = getOrCreateRelationAttachment(entity, filePath);
        AppDatabase.getInstance().getAttachmentDao().insertOrReplace(attachment);
    }

    @Override
    public void saveRelationString(NoteMainEntity entity) {
        if (entity == null) {
            Logger.logWarnWithTag(TAG, "saveRelationString param is empty");
            return;
        }
        if (ProfileProcessor.getInstance().isFeatureSupportedWithoutVersionCheck(entity, "RelationAttachment")) {
            saveRelationFile(entity);
            // Unlike updateRelationInfo, this method resets data1 only when the feature is
            // supported; otherwise nothing is written.
            initRelationData(entity);
        }
    }

    @Override
    public void updateRelationInfo(NoteMainEntity entity, List<UnstructData> unstructFileList,
        Map<String, Set<Unstruct>> detailFileMap) {
        if (entity == null) {
            Logger.logWarnWithTag(TAG, "updateRelationInfo param is empty");
            return;
        }
        saveRelationWithUnstruct(entity, unstructFileList, detailFileMap);
    }

    private NoteRelationHelper() {
    }

    /**
     * Singleton instance
     */
    public static final NoteRelationHelper instance = new NoteRelationHelper();
}
