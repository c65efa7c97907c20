/*
 * Converts notes between the cloud-sync form (NoteContent, wrapped in Note) and the local database
 * row NoteMainEntity, and restores record items from a note's data1 extension data into the
 * database. On the way out, toNoteContent loads the note lock and attachments, then
 * buildNoteContent copies the columns and packs page timestamps, record items, the detail file
 * map, the device type and the cover flag into data1 as keyed extension values. On the way in,
 * syncDataToNote parses the sync payload, noteToMainEntity builds the row and fills an empty
 * category, and restoreRecordItems reads the record items back out of data1. Several of these
 * steps query and write AppDatabase directly, and the outgoing path rewrites data1 on the entity
 * it is given.
 */
package com.huawei.hinote.cloud.mapper;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.android.hicloud.sync.service.aidl.SyncData;
import com.huawei.gson.Gson;
import com.huawei.gson.GsonBuilder;
import com.huawei.gson.JsonSyntaxException;
import com.huawei.gson.reflect.TypeToken;
import com.huawei.hinote.cloud.data.Attachment;
import com.huawei.hinote.cloud.data.ModifiedTimeInfo;
import com.huawei.hinote.cloud.data.Note;
import com.huawei.hinote.cloud.data.NoteContent;
import com.huawei.hinote.cloud.data.NoteLock;
import com.huawei.hinote.cloud.data.RecordItem;
import com.huawei.hinote.cloud.data.Unstruct;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.ExtendDataProcessUtils;
import com.huawei.hinote.common.utils.data.GsonUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.NoteLockEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.RecordItemEntity;
import com.huawei.hinote.data.entity.TransTextEntity;
import com.huawei.hinote.data.utils.CategoryDbUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * Note data object Mapper.
 */
public class NoteMapper {
    /**
     * 列表类型: modifiedTimeList Type
     */
    public static final Type modifiedTimeListType = new TypeToken<List<ModifiedTimeInfo>>() {
    }.getType();

    /**
     * 实例对象
     */
    public static final NoteMapper instance = new NoteMapper();

    /**
     * 默认构造函数
     */
    private NoteMapper() {
    }

    /**
     * 删除文件路径不在录音集合中的笔迹标签
     * 1.从数据库里删除该笔迹标签
     * 2.从传入的List中去除该笔迹标签
     *
     * @param recordItemList 笔记关联的笔迹标签列表
     * @param recordAudioSet 笔记的所有录音的文件路径set
     */
    private void deleteStaleRecordItems(List<RecordItemEntity> recordItemList, Set<String> recordAudioSet) {
        // Stale items are collected first and removed after the loop, because removing from
        // recordItemList while iterating it with for-each would fail.
        List<RecordItemEntity> tempList = CollectionUtils.newArrayList();
        for (RecordItemEntity recordItemEntity : recordItemList) { // 遍历笔迹标签
            // An item whose file path is not in the set is stale. For example, with paths {a, b},
            // an item pointing at c is deleted by id from the record item table and dropped from
            // the list.
            if (!recordAudioSet.contains(recordItemEntity.getFilePath())) { // 录音集合中没有该笔迹标签的文件路径
                tempList.add(recordItemEntity);
                AppDatabase.getInstance().getRecordItemDao().deleteById(recordItemEntity.getId());
            }
        }
        // The caller's list is changed in place, so the caller's reference reflects the deletions
        // without a new list being returned.
        if (!CollectionUtils.isEmpty(tempList)) {
            recordItemList.removeAll(tempList);
        }
    }

    /**
     * 获取笔记关联的附件List
     *
     * @param attachmentEntities 附件列表
     * @return 附件数据列表
     */
    @NotNull
    private List<Attachment> toAttachments(@NonNull List<AttachmentEntity> attachmentEntities) {
        // Each entity goes through toAttachment, which returns null for missing or type-8
        // attachments. Those nulls are filtered out, so the result can be shorter than the input
        // and is empty for an empty input.
        return attachmentEntities.stream().map(e -> toAttachment(e))
                .filter(Objects::nonNull).collect(Collectors.toList());
    }

    /**
     * 获取笔记封面
     * 1.扩展数据中 isContentCover 的值为1时返回1，否则返回0
     *
     * @param entity Note数据
     * @return 是否有封面
     */
    private int resolveContentCover(NoteContent entity) {
        // The extension value is compared as text. Only the exact string "1" yields 1; a missing
        // key, "0" or any other value yields 0.
        if (StringUtils.isEqual(ExtendDataProcessUtils.getExtendValue(entity.getData1(), "isContentCover"), String.valueOf(1))) { // 获取笔记的扩展字段中的某属性值，和1比较，相等就返回1
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * 获取笔记关联的设备信息
     * 1.没有关联且扩展字段为空时，默认是用墨水屏编辑的
     *
     * @param entity 笔记
     * @return 关联的设备信息
     */
    private String resolveDeviceType(NoteContent entity) {
        String returnValue;
        // An explicit originDeviceType in data1 takes priority. The fallback depends only on
        // extendFields: null or empty gives "eink", anything else gives "tablet".
        returnValue = ExtendDataProcessUtils.getExtendValue(entity.getData1(), "originDeviceType"); // 获取笔记的扩展字段中的某属性值
        if (TextUtils.isEmpty(returnValue)) {
            // 若为空,扩展字段为空时为墨水屏,否则为平板
            if (TextUtils.isEmpty(entity.getExtendFields())) {
                returnValue = "eink";
            } else {
                returnValue = "tablet";
            }
        }
        return returnValue;
    }

    /**
     * 将附件实体转换为Attachment
     * 1.类型为8的附件返回null
     * 2.添加附件转译文本信息
     *
     * @param entity 附件表
     * @return 附件数据
     */
    private static Attachment toAttachment(AttachmentEntity entity) {
        Attachment returnValue = null;
        // AttachmentMapper does the field mapping; this method only filters the result and adds
        // the trans text to it.
        returnValue = AttachmentMapper.INSTANCE.toAttachment(entity);
        // Null mappings and attachments with attach type 8 are dropped here, which is how
        // toAttachments excludes them.
        if (returnValue == null || returnValue.getAttachType() == 8) { // 附件不为空而且类型不是8时才添加转译文本
            return null;
        }
        // The trans text is looked up using the attachment's id as the record id. When none
        // exists, the attachment is returned without it.
        TransTextEntity transTextEntity = AppDatabase.getInstance().getTransTextDao().getEntityByRecordId(returnValue.getId());
        if (transTextEntity != null) {
            returnValue.setTransText(TransTextMapper.instance.toTranstext(transTextEntity));
        }
        return returnValue;
    }

    /**
     * 将云空笔记数据domain转换为对应的数据库对象
     *
     * @param params 云空笔记数据
     * @return 数据库对象
     */
    private NoteMainEntity buildMainEntity(NoteContent params) {
        // Returns null for a null note or an empty id, so callers never receive a row without a
        // primary key.
        if (params == null || StringUtils.isEmpty(params.getId())) { // 如果笔记为空 或者 笔记id为空 就返回null
            Logger.logWarnWithTag("HwHiNoteCloud: NoteMapper", "noteContentToNoteMainEntityDefault->params is null");
            return null;
        }
        NoteMainEntity instance = new NoteMainEntity();
        instance.setPageColor(params.getPageColor());
        instance.setId(params.getId());
        instance.setCategoryId(params.getCategoryId());
        instance.setNoteTitle(params.getNoteTitle());
        instance.setHasCover(params.getHasCover());
        instance.setPageRatio(params.getPageRatio());
        instance.setPageOrientation(params.getPageOrientation());
        instance.setCreateTime(params.getCreateTime());
        instance.setModifiedTime(params.getModifiedTime());
        instance.setUserId(params.getUserId());
        instance.setIsFavorite(params.getIsFavorite());
        instance.setIsTop(params.getIsTop());
        instance.setCloudSyncState(params.getCloudSyncState());
        instance.setDeleteTag(params.getDeleteTag());
        instance.setDeleteTime(params.getDeleteTime());
        instance.setBackground(params.getBackground());
        instance.setGuid(params.getGuid());
        instance.setUnStructUuid(params.getUnStructUuid());
        instance.setExtendFields(params.getExtendFields());
        instance.setBookIntroduction(params.getBookIntroduction());
        // The device type and the cover flag are derived from data1 extension values rather than
        // copied; see resolveDeviceType and resolveContentCover.
        instance.setOriginDeviceType(resolveDeviceType(params));
        instance.setIsContentCover(resolveContentCover(params));
        instance.setData1(params.getData1());
        instance.setData2(params.getData2());
        instance.setData3(params.getData3());
        instance.setData4(params.getData4());
        instance.setData5(params.getData5());
        instance.setNoteType(params.getNoteType());
        instance.setNoteTemplate(params.getNoteTemplate());
        instance.setNoteIcon(params.getNoteIcon());
        instance.setNoteType(params.getNoteType());
        return instance;
    }

    /**
     * 将数据库对象转换为对应的云空笔记数据domain
     *
     * @param notesEntity              笔记
     * @param detailFileAttachmentsMap 附件关联map
     * @param hasPageInfo              是否添加关联页信息
     * @return 云空笔记数据domain
     */
    private NoteContent buildNoteContent(NoteMainEntity notesEntity, @NonNull Map<String, Set<Unstruct>> detailFileAttachmentsMap, boolean hasPageInfo) {
        NoteContent returnValue;
        // A null entity yields null after logging. toNoteContent passes an entity it already
        // requires to be non-null.
        if (notesEntity == null) {
            Logger.logWarnWithTag("HwHiNoteCloud: NoteMapper", "noteEntityToNoteContentDefault->params is null");
            return null;
        } else {
            returnValue = new NoteContent();
            returnValue.setId(notesEntity.getId());
            returnValue.setGuid(notesEntity.getGuid());
            returnValue.setExtendFields(notesEntity.getExtendFields());
            returnValue.setBookIntroduction(notesEntity.getBookIntroduction());
            returnValue.setCategoryId(notesEntity.getCategoryId());
            returnValue.setNoteTitle(notesEntity.getNoteTitle());
            returnValue.setHasCover(notesEntity.getHasCover());
            returnValue.setPageRatio(notesEntity.getPageRatio());
            returnValue.setPageOrientation(notesEntity.getPageOrientation());
            returnValue.setCreateTime(notesEntity.getCreateTime());
            returnValue.setUserId(notesEntity.getUserId());
            returnValue.setIsFavorite(notesEntity.getIsFavorite());
            returnValue.setIsTop(notesEntity.getIsTop());
            returnValue.setCloudSyncState(notesEntity.getCloudSyncState());
            returnValue.setDeleteTag(notesEntity.getDeleteTag());
            // deleteTime is copied only when it is set; otherwise the NoteContent default is left
            // in place.
            if (notesEntity.getDeleteTime() != null) {
                returnValue.setDeleteTime(notesEntity.getDeleteTime());
            }
            returnValue.setBackground(notesEntity.getBackground());
            returnValue.setUnStructUuid(notesEntity.getUnStructUuid());

            returnValue.setModifiedTime(notesEntity.getModifiedTime());
            returnValue.setNoteType(notesEntity.getNoteType());
            returnValue.setNoteTemplate(notesEntity.getNoteTemplate());
            returnValue.setNoteIcon(notesEntity.getNoteIcon());
            returnValue.setPageColor(notesEntity.getPageColor());
            // When hasPageInfo is false, the relationPages key in data1 is left as it was, not
            // cleared.
            if (hasPageInfo) {
                attachRelationPages(notesEntity);
            }

            // attachRelationPages and attachRecordItems both write into notesEntity's data1. The
            // remaining keys are layered on top of that updated value below, so these calls must
            // run before data1 is read.
            attachRecordItems(notesEntity);
            // The detail file map is serialized to JSON and stored in data1 under the
            // detailFileMap key.
            String detailJsonString = GsonUtils.toJson(detailFileAttachmentsMap);
            String font = notesEntity.getData1();
            font = ExtendDataProcessUtils.updateExtendData(font, "detailFileMap", detailJsonString);
            font = ExtendDataProcessUtils.updateExtendData(font, "originDeviceType", notesEntity.getOriginDeviceType());
            // isContentCover is written back as a string such as "1" or "0", the same form
            // resolveContentCover reads on the way in, so the flag survives a round trip.
            font = ExtendDataProcessUtils.updateExtendData(font, "isContentCover", String.valueOf(notesEntity.getIsContentCover()));
            // The merged data1 is stored back on the entity, which changes the caller's entity,
            // and is then copied to the result.
            notesEntity.setData1(font);
            returnValue.setData1(notesEntity.getData1());
            returnValue.setData2(notesEntity.getData2());
            returnValue.setData3(notesEntity.getData3());
            returnValue.setData4(notesEntity.getData4());
            returnValue.setData5(notesEntity.getData5());
        }
        return returnValue;
    }

    /**
     * 将笔记关联的笔迹标签写入扩展数据，没有笔迹标签时写入空串
     *
     * @param notesEntity 笔记数据
     */
    private void attachRecordItems(NoteMainEntity notesEntity) {
        // This is the same key restoreRecordItems reads, so the writer and reader stay paired.
        String key = "record_item_mapper_key";
        List<RecordItemEntity> ris = AppDatabase.getInstance().getRecordItemDao().getEntityByNoteId(notesEntity.getId());
        // With no items, an empty string is written instead of removing the key;
        // restoreRecordItems treats that as nothing to restore.
        if (CollectionUtils.isEmpty(ris)) {
            notesEntity.setData1(ExtendDataProcessUtils.updateExtendData(notesEntity.getData1(), key, ""));
        } else {
            List<RecordItem> risContent = new ArrayList<>(ris.size());
            for (RecordItemEntity recordItemEntity : ris) {
                // Each row is mapped on its own by RecordItemMapper, and then the whole list is
                // serialized as one JSON array.
                risContent.add(RecordItemMapper.instance.toRecordItem(recordItemEntity));
            }
            String risJsonString = GsonUtils.toJson(risContent);
            notesEntity.setData1(ExtendDataProcessUtils.updateExtendData(notesEntity.getData1(), key, risJsonString));
        }
    }

    /**
     * 查询笔记关联的所有页的信息
     * 1.页ID
     * 2.页最后修改时间
     *
     * @param notesEntity 笔记数据
     */
    private void attachRelationPages(NoteMainEntity notesEntity) {
        // Each page contributes one (id, modifiedTime) pair. For example, a note with two pages
        // stores a two-element JSON list under relationPages in data1.
        List<ModifiedTimeInfo> notesPageModifiedTimeList = new ArrayList();
        // 查询该笔记下所有的页面，封装id和最后修改时间到notesPageModifiedTimeList列表里
        List<NotePageEntity> notePages = NotePageDaoImpl.getInstance().getNotePageList(notesEntity.getId());
        for (NotePageEntity notePageEntity : notePages) {
            notesPageModifiedTimeList.add(new ModifiedTimeInfo(notePageEntity.getId(), notePageEntity.getModifiedTime()));
        }
        String pagesJsonString = GsonUtils.toJson(notesPageModifiedTimeList);
        notesEntity.setData1(ExtendDataProcessUtils.updateExtendData(notesEntity.getData1(), "relationPages", pagesJsonString));
    }

    /**
     * 笔迹标签从云空到数据库表
     * 1.从扩展字段中获取笔迹标签
     * 2.将扩展字段中笔迹标签信息同步到数据库
     *
     * @param noteContent       笔记
     * @param isSyncFromCloud   是否先删除文件路径不在录音集合中的笔迹标签
     */
    public void restoreRecordItems(NoteContent noteContent, boolean isSyncFromCloud) {
        String key = "record_item_mapper_key";
        String recordItemsJson = "";
        // A null note or an empty id stops the method before any database access.
        if (noteContent == null || StringUtils.isEmpty(noteContent.getId())) {
            Logger.logWarnWithTag("HwHiNoteCloud: NoteMapper", "noteContentToNoteMainEntityDefault->params is null");
            return;
        } else {
            recordItemsJson = ExtendDataProcessUtils.getExtendValue(noteContent.getData1(), key);
        }

        // 根据笔记id查询关联的所有笔迹标签
        List<RecordItemEntity> ris = AppDatabase.getInstance().getRecordItemDao().getEntityByNoteId(noteContent.getId());
        // 根据笔记id查询关联的所有类型为2的附件的filePath的set
        Set<String> recordAudioSet = AppDatabase.getInstance().getAttachmentDao().getAttachmentsByNoteIdAndType(noteContent.getId(), 2).stream().map(e -> e.getFilePath()).collect(Collectors.toSet());

        // Only in cloud sync mode are existing items deleted when their file path no longer
        // matches a type-2 attachment. This cleanup happens even when data1 holds no record items.
        if (isSyncFromCloud) {
            deleteStaleRecordItems(ris, recordAudioSet);
        }


        // A missing or empty record item value ends the method here, after the optional cleanup,
        // so nothing is inserted.
        if (TextUtils.isEmpty(recordItemsJson)) {
            return;
        }

        Type type = new TypeToken<List<RecordItem>>() {
        }.getType();
        // The JSON is parsed as a list of RecordItem through the TypeToken's generic type.
        List<RecordItem> recordItems = (List) GsonUtils.fromJsonType(recordItemsJson, type);
        if (CollectionUtils.isEmpty(recordItems)) {
            return;
        }
        for (RecordItem recordItem : recordItems) {
            // Incoming items whose file path has no type-2 attachment are skipped. This is the
            // same rule deleteStaleRecordItems applies to stored rows.
            if (!recordAudioSet.contains(recordItem.getFilePath())) { // 过滤掉不在筛选后的音频中的笔迹标签
               continue;
            }
            RecordItemEntity entity = RecordItemMapper.instance.toEntity(recordItem);
            AppDatabase.getInstance().getRecordItemDao().insertOrReplace(entity);
        }

    }


    /**
     * 构造笔记数据的云空类Note
     *
     * @param noteContent    笔记内容
     * @param notePageFileList 附件信息
     * @return 云空Note
     */
    public Note buildNote(NoteContent noteContent, List<Unstruct> notePageFileList) {
        // Wraps the content and the file list without copying or checking either one.
        Note note = new Note();
        note.setContent(noteContent);
        note.setFileList(notePageFileList);
        return note;
    }

    /**
     * 笔记domain转化为数据库对象
     *
     * @param params 云空笔记数据
     * @return 数据库对象
     */
    public NoteMainEntity toMainEntity(NoteContent params) {
        // Repeats the null and empty-id check of buildMainEntity, but returns null here without
        // logging.
        if (params == null || StringUtils.isEmpty(params.getId())) {
            return null;
        } else {
            return this.buildMainEntity(params);
        }
    }

    /**
     * 将数据库对象转换为对应的云空笔记
     *
     * @param notesEntity              笔记
     * @param noteAttachmentList       附件List
     * @param detailFileAttachmentsMap 关联的附件List
     * @return 云空笔记对象
     */
    public NoteContent toNoteContent(@NonNull NoteMainEntity notesEntity, @NonNull List<AttachmentEntity> noteAttachmentList, @NonNull Map<String, Set<Unstruct>> detailFileAttachmentsMap, boolean hasPageInfo) {
        // The lock row is looked up by note id and passed to NoteLockMapper whether or not a lock
        // exists.
        NoteLockEntity noteLockEntity = AppDatabase.getInstance().getNoteLockDao().getEntityByNoteId(notesEntity.getId());
        NoteLock noteLock = NoteLockMapper.INSTANCE.toNoteLock(noteLockEntity);
        // Attachments are converted before buildNoteContent runs; type-8 and unmappable ones are
        // dropped.
        List<Attachment> attachments = this.toAttachments(noteAttachmentList);

        NoteContent content = buildNoteContent(notesEntity, detailFileAttachmentsMap, hasPageInfo);
        content.setExtendFields(notesEntity.getExtendFields());
        content.setNoteLock(noteLock);
        content.setAttachment(attachments);
        return content;
    }

    /**
     * 根据云空笔记返回数据库实体
     *
     * @param note 云空笔记
     * @return 数据库实体
     */
    public NoteMainEntity noteToMainEntity(Note note) {
        if (note == null) {
            return null;
        }
        // toMainEntity returns null for missing content or an empty id, and that null is passed on
        // to the caller.
        NoteMainEntity entity = this.toMainEntity(note.getContent());
        if (entity == null) {
            return null;
        }
        // 分类id为空时设置为未分类的分类id
        if (StringUtils.isEmpty(entity.getCategoryId())) {
            // An incoming note with an empty category gets the unclassified category's uuid, so
            // the row this method returns always has a category.
            entity.setCategoryId(CategoryDbUtils.getUnclassifiedCategoryUuid());
        }
        return entity;
    }

    /**
     * 从sdk的同步Data中解析出Note对象
     *
     * @param syncData 同步数据
     * @return 笔记对象
     */
    public Note syncDataToNote(SyncData syncData) {
        if (syncData == null) {
            return null;
        }
        String data = syncData.getData();
        // A new Gson instance is built on every call.
        Gson gson = new GsonBuilder().create();
        try {
            return gson.fromJson(data, Note.class);
        } catch (JsonSyntaxException jse) {
            Logger.logError("HwHiNoteCloud: NoteMapper", "syncDataToNote: parse note error due to json syntax exception.");
            return null;
        } catch (NumberFormatException e) {
            Logger.logError("HwHiNoteCloud: NoteMapper", "syncDataToNote: parse note error due to number format exception");
            return null;
        }
    }
}
