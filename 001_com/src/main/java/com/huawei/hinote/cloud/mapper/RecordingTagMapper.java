/*
 * Maps recording tags between the stored entity and the cloud content, and parses tags from sync
 * payloads. Some values have no field of their own on the cloud side and ride in the data1
 * extension text. toContent writes the detailFileMap, noteId and attachment keys, and toEntity
 * reads noteId back. toContent writes these keys into the entity's own data1 before copying it, so
 * the caller's entity changes too. parseRecordingTag turns the JSON of a SyncData record into a
 * RecordingTag; it gives null when the record is null or its JSON is malformed.
 */
package com.huawei.hinote.cloud.mapper;

import androidx.annotation.NonNull;

import com.huawei.android.hicloud.sync.service.aidl.SyncData;
import com.huawei.gson.JsonSyntaxException;
import com.huawei.gson.reflect.TypeToken;
import com.huawei.hinote.cloud.data.Attachment;
import com.huawei.hinote.cloud.data.RecordingTag;
import com.huawei.hinote.cloud.data.RecordingTagContent;
import com.huawei.hinote.cloud.data.Unstruct;
import com.huawei.hinote.cloud.utils.CloudSyncUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.ExtendDataProcessUtils;
import com.huawei.hinote.common.utils.data.GsonUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.RecordingTagEntity;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * RecordingTagMapper
 *
 */
public class RecordingTagMapper {
    /**
     * Captures the generic type List<Attachment> through an anonymous TypeToken subclass. This
     * keeps the element type that erasure would otherwise drop, so a JSON parser can rebuild a
     * typed list.
     */
    public static final Type attachmentListType = new TypeToken<List<Attachment>>() {
    }.getType();

    /** instance */
    public static final RecordingTagMapper instance = new RecordingTagMapper();

    /**
     * Private, so callers use the static instance.
     */
    private RecordingTagMapper() {
    }

    /**
     * Converts each attachment entity with AttachmentMapper, serializes the list to JSON and
     * stores it under the attachment key of the entity's data1. A list that
     * CollectionUtils.isEmpty reports as empty stores an empty string instead, so the key is
     * written in either case.
     */
    private void saveAttachments(@NonNull RecordingTagEntity entity, List<AttachmentEntity> attachments) {
        String jsonAttachments;

        if (!CollectionUtils.isEmpty(attachments)) {
            jsonAttachments = GsonUtils.toJson(
                    attachments.stream().map(AttachmentMapper.INSTANCE::toAttachment).collect(Collectors.toList()));
        } else {
            jsonAttachments = StringUtils.emptyString();
        }

        // Starts from the entity's current data1, so keys written earlier, such as detailFileMap
        // and noteId from toContent, are kept.
        entity.setData1(
                ExtendDataProcessUtils.updateExtendData(entity.getData1(), "attachment",
                        jsonAttachments));
    }

    /**
     * content 转 entity
     *
     * @param params 参数
     * @return 结果
     */
    public RecordingTagEntity toEntity(RecordingTagContent params) {
        // A null content is logged and returns null.
        if (params == null) {
            Logger.logDebugFormatted("AcmeHiNoteCloud: RecordingTagMapper",
                    "recordingTagContentToRecordingTagEntity->params is null");
            return null;
        }

        RecordingTagEntity entity = new RecordingTagEntity();
        entity.setId(params.getId());
        entity.setAttachmentId(params.getAttachmentId());
        entity.setNotePageId(params.getNotePageId());
        // noteId has no field on the content, so it is taken from the noteId key that toContent
        // places in data1; the key name here must match the one written there.
        entity.setNoteId(ExtendDataProcessUtils.getExtendValue(params.getData1(), "noteId"));
        entity.setTagProgress(params.getTagProgress());
        entity.setPositionX(params.getPositionX());
        entity.setPositionY(params.getPositionY());
        entity.setPositionZ(params.getPositionZ());
        entity.setFilePath(params.getFilePath());
        entity.setIsDelete(params.getIsDelete());
        entity.setCloudSyncState(params.getCloudSyncState());
        entity.setCreateTime(params.getCreateTime());
        entity.setModifiedTime(params.getModifiedTime());
        entity.setGuid(params.getGuid());
        entity.setUnStructUuid(params.getUnStructUuid());
        entity.setTagNum(params.getTagNum());
        // data1 is copied whole, so the noteId, detailFileMap and attachment keys also remain
        // inside the entity's data1.
        entity.setData1(params.getData1());
        entity.setData2(params.getData2());
        entity.setData3(params.getData3());
        entity.setData4(params.getData4());
        entity.setData5(params.getData5());
        return entity;
    }

    /**
     * entity 转 content
     *
     * @param entity      实体
     * @param attachments 附件
     * @param unstructs   转存中保存的UnstructMap
     * @return RecordingTagContent
     */
    public RecordingTagContent toContent(@NonNull RecordingTagEntity entity, List<AttachmentEntity> attachments,
            Map<String, Set<Unstruct>> unstructs) {
        RecordingTagContent content = new RecordingTagContent();
        content.setId(entity.getId());
        content.setAttachmentId(entity.getAttachmentId());
        content.setNotePageId(entity.getNotePageId());
        content.setTagProgress(entity.getTagProgress());
        content.setPositionX(entity.getPositionX());
        content.setPositionY(entity.getPositionY());
        content.setPositionZ(entity.getPositionZ());
        content.setFilePath(entity.getFilePath());
        content.setIsDelete(entity.getIsDelete());
        content.setCloudSyncState(entity.getCloudSyncState());
        content.setCreateTime(entity.getCreateTime());
        content.setModifiedTime(entity.getModifiedTime());
        content.setGuid(entity.getGuid());
        content.setUnStructUuid(entity.getUnStructUuid());
        content.setTagNum(entity.getTagNum());
        // Starts from the entity's data1 and adds detailFileMap. Its value is the JSON of the
        // unstruct map, or an empty string when the map is null.
        String data1 = ExtendDataProcessUtils.updateExtendData(entity.getData1(), "detailFileMap",
                unstructs != null ? GsonUtils.toJson(unstructs) : StringUtils.emptyString());
        // The result goes back into the entity rather than staying in a local variable, because
        // saveAttachments below reads and rewrites the entity's data1; without this step,
        // detailFileMap and noteId would be lost. The note id comes from getNoteIdOrAutoUpdate.
        entity.setData1(
                ExtendDataProcessUtils.updateExtendData(data1, "noteId",
                        entity.getNoteIdOrAutoUpdate()));

        saveAttachments(entity, attachments);

        // Copied only after saveAttachments, so the content's data1 carries all three keys:
        // detailFileMap, noteId and attachment.
        content.setData1(entity.getData1());
        content.setData2(entity.getData2());
        content.setData3(entity.getData3());
        content.setData4(entity.getData4());
        content.setData5(entity.getData5());
        return content;
    }

    /**
     * syncData to RecordingTag
     *
     * @param syncData syncData
     * @return RecordingTag
     */
    public RecordingTag parseRecordingTag(SyncData syncData) {
        // A null record yields null without logging.
        if (syncData == null) {
            return null;
        }
        RecordingTag recordingTag;
        try {
            // Only JsonSyntaxException is caught and turned into null; any other exception from
            // fromJson reaches the caller.
            recordingTag = CloudSyncUtils.fromJson(syncData.getData(), RecordingTag.class);
        } catch (JsonSyntaxException e) {
            return null;
        }

        return recordingTag;
    }
}
