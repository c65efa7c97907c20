/*
 * Converts recording tags between database entities and backup RecordingTag objects. For export,
 * buildRecordingTag collects the tag's own file path and, for tags without a note page id, the
 * file of the attachment named by attachmentId. It groups these paths with the inherited
 * buildUnstructMap, maps the result into content through RecordingTagMapper, copies localData1
 * into data1 and attaches the flattened file list. For restore, updateBatchTags maps each tag's
 * content back to an entity and moves localData1 out of data1. saveTag then inserts the
 * attachments decoded from data1's "attachment" JSON and resolves the note id before replacing the
 * tag row. A single shared instance is created lazily behind instanceLock.
 */
package com.huawei.hinote.backup.helper;

import android.text.TextUtils;

import com.huawei.hinote.cloud.data.Unstruct;
import com.huawei.hinote.cloud.data.Attachment;
import com.huawei.hinote.cloud.data.RecordingTag;
import com.huawei.hinote.cloud.data.RecordingTagContent;
import com.huawei.hinote.cloud.mapper.AttachmentMapper;
import com.huawei.hinote.cloud.mapper.RecordingTagMapper;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.ExtendDataProcessUtils;
import com.huawei.hinote.common.utils.data.GsonUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.recordingtag.RecordingTagDaoImpl;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.RecordingTagEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Backup recording tag.
 */
public class RecordingTagBackupHelper extends AbstractBackupHelper {
    private static final String TAG = "HiNoteBackup::" + RecordingTagBackupHelper.class.getSimpleName();

    /**
     * Volatile lets getInstance's unsynchronized null check see a fully constructed helper.
     */
    private static volatile RecordingTagBackupHelper instance;

    private static final Object instanceLock = new Object();

    private RecordingTagBackupHelper() {
    }

    /**
     * 获取实例
     *
     * @return RecordingTagBackupHelper
     */
    public static RecordingTagBackupHelper getInstance() {
        // Double-checked locking: the lock is taken only while the instance is still null, and the
        // inner check stops a second construction.
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new RecordingTagBackupHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 批量更新标签结构数据
     *
     * @param recordingTagList 标签结构信息列表
     * @param noteEntity 笔记信息
     * @param isFromZip 是否是从zip中解析而来
     */
    public void updateBatchTags(NoteMainEntity noteEntity, List<RecordingTag> recordingTagList, boolean isFromZip) {
        // A null note or an empty list is only logged at info level before returning, and nothing
        // is written.
        if (noteEntity == null || CollectionUtils.isEmpty(recordingTagList)) {
            Logger.info(TAG, "updateBatchTagStructData -> param is null");
            return;
        }
        for (RecordingTag tag : recordingTagList) {
            // The mapper receives tag.getContent() directly. extractLocalData below checks the
            // content for null on its own.
            RecordingTagEntity entity = RecordingTagMapper.instance.toEntity(tag.getContent());
            entity.setLocalData1(extractLocalData(tag));
            entity.setData1(stripLocalData(entity.getData1()));
            // Tags parsed from a zip pass localData1 through the inherited getErrorState, after
            // data1 has been stripped with stripLocalData.
            if (isFromZip) {
                entity.setLocalData1(getErrorState(entity.getLocalData1()));
            }
            saveTag(entity);
        }
    }

    private static void addFilePath(List<String> filePaths, AttachmentEntity attachmentEntity) {
        if (!TextUtils.isEmpty(attachmentEntity.getFilePath())) {
            filePaths.add(attachmentEntity.getFilePath());
        }
    }

    private static void saveAttachment(AttachmentEntity entity) {
        AppDatabase.getInstance().getAttachmentDao().insertOrReplace(entity);
    }

    private void saveAttachments(RecordingTagEntity entity) {
        // Attachments travel as a JSON list under the "attachment" key of data1, parsed with
        // RecordingTagMapper.attachmentListType. A null parse result saves nothing, and null items
        // are filtered out before mapping.
        String json = ExtendDataProcessUtils.getExtendValue(entity.getData1(), "attachment");
        List<Attachment> attachmentList =
            GsonUtils.fromJsonType(
                json,
                RecordingTagMapper.attachmentListType);
        if (attachmentList != null) {
            List<AttachmentEntity> attachments =
                (attachmentList.stream()
                    .filter(Objects::nonNull)
                    .map(AttachmentMapper.INSTANCE::toAttachmentEntity)
                    .collect(Collectors.toList()));
            attachments.forEach(
                attachmentEntity -> saveAttachment(attachmentEntity));
        }
    }

    private void saveTag(RecordingTagEntity tagEntity) {
        // Attachments are stored before the tag. The tag's note id is then replaced by whatever
        // getNoteIdOrAutoUpdate returns for it before the insertOrReplace.
        saveAttachments(tagEntity);
        tagEntity.setNoteId(RecordingTagDaoImpl.getInstance().getNoteIdOrAutoUpdate(tagEntity));
        AppDatabase.getInstance().getRecordingTagDao().insertOrReplace(tagEntity);
    }

    /**
     * Returns the "localData1" extend value of the content's data1, or StringUtils.emptyString()
     * with a warning when the tag or its content is null.
     */
    private String extractLocalData(RecordingTag recordingTag) {
        if (recordingTag != null && recordingTag.getContent() != null) {
            return ExtendDataProcessUtils.getExtendValue(recordingTag.getContent().getData1(), "localData1");
        } else {
            Logger.warn(TAG, "getExtendDataByLocalData: param is null");
            return StringUtils.emptyString();
        }
    }

    /**
     * The tag's own file comes first, then each attachment path that is not empty. Unlike page
     * thumbnails, no file existence check is made.
     */
    private List<String> collectFilePaths(RecordingTagEntity entity, List<AttachmentEntity> attachmentEntities) {
        List<String> filePaths = new ArrayList<>();
        if (!TextUtils.isEmpty(entity.getFilePath())) {
            filePaths.add(entity.getFilePath());
        }

        // 添加附件文件
        attachmentEntities.forEach(attachment -> addFilePath(filePaths, attachment));
        return filePaths;
    }

    /**
     * 构建录音标签
     *
     * @param tagEntity 标签实体
     * @return RecordingTag
     */
    public RecordingTag buildRecordingTag(RecordingTagEntity tagEntity) {
        if (tagEntity == null) {
            return null;
        }
        List<AttachmentEntity> attachmentEntities = new ArrayList<>();
        // Only a tag with an empty note page id loads its attachment by attachmentId. A tag with a
        // page id sends an empty attachment list, and a missing attachment row is simply skipped.
        if (StringUtils.isEmpty(tagEntity.getNotePageId())) {
            AttachmentEntity attachmentEntity =
                AppDatabase.getInstance().getAttachmentDao().getEntityById(tagEntity.getAttachmentId());
            if (attachmentEntity != null) {
                attachmentEntities.add(attachmentEntity);
            }
        }
        List<String> filePaths = collectFilePaths(tagEntity, attachmentEntities);

        Map<String, Set<Unstruct>> zipFileMap = buildUnstructMap(filePaths);

        List<Unstruct> uploadPaths = new ArrayList<>();
        // Every Unstruct set from the map is flattened into the tag's file list.
        zipFileMap.values().forEach(uploadPaths::addAll);

        // 构建上传标签内容
        RecordingTagContent content =
            RecordingTagMapper.instance.toContent(tagEntity, attachmentEntities, zipFileMap);
        // Stores the entity's localData1 under "localData1" in data1, the key extractLocalData
        // reads on restore.
        content.setData1(
            ExtendDataProcessUtils.updateExtendData(
                content.getData1(), "localData1", tagEntity.getLocalData1()));
        RecordingTag recordingTag = new RecordingTag();
        recordingTag.setContent(content);
        recordingTag.setFileList(uploadPaths);
        return recordingTag;
    }
}
