package com.huawei.hinote.data.dao.recordingtag;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.huawei.hinote.data.entity.RecordingTagEntity;

import java.util.List;

/**
 * 笔记语音标签表访问对象
 */
@Dao
public interface RecordingTagDao {

    /**
     * 获取未同步的语音标签列表
     *
     * @return 语音标签实体列表
     */
    @Query("select * from recording_tag where cloud_sync = 1")
    List<RecordingTagEntity> getRecordingTagsCloudUnSync();

    /**
     * 获取未同步的语音标签总数
     *
     * @return 语音标签总数 long[0-N]
     */
    @Query("select count(*) from recording_tag where cloud_sync = 1")
    long getCountRecordingTagsCloudUnSync();

    /**
     * 新增或替换实体
     *
     * @param entities 录音标签实体，可多选
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrReplace(RecordingTagEntity... entities);

    /**
     * 获取引用到所有行语音标签
     *
     * @return 行语音标签实体
     */
    @Query("select * from recording_tag order by modified_time asc")
    List<RecordingTagEntity> getAllRecordingTags();

    /**
     * 获取所有行语音标签路径
     *
     * @return 获取所有行语音标签路径集合
     */
    @Query("select file_path from recording_tag where file_path is not null")
    List<String> selectAllRecordingTagFilePaths();

    /**
     * 获取语音标签信息
     *
     * @param pageUuid 页面uuid
     * @return 行语音标签实体
     */
    @Query("select * from recording_tag where note_page_id = :pageUuid and is_delete != 1 order by note_page_id asc")
    List<RecordingTagEntity> getRecordingTagListByPage(String pageUuid);

    /**
     * 获取语音标签信息 by 笔记ID
     *
     * @param noteUuid 笔记uuid
     * @return 行语音标签实体
     */
    @Query("select * from recording_tag where note_id = :noteUuid and is_delete != 1")
    List<RecordingTagEntity> getRecordingTagListByNoteId(String noteUuid);

    /**
     * 批量删除数据
     *
     * @param pageIds 页面id列表
     */
    @Query("delete from recording_tag where note_page_id in (:pageIds)")
    void deleteRecordingTags(List<String> pageIds);

    /**
     * 获取录音标签
     *
     * @param noteId 扩展数据的匹配模式
     * @return 录音标签
     */
    @Query("select * from recording_tag where DATA1 like :noteId and is_delete = 0")
    List<RecordingTagEntity> getAudioFileEntityByNoteId(String noteId);

    /**
     * 获取录音标签
     *
     * @param attachmentId 附件id
     * @return 录音标签
     */
    @Query("select * from recording_tag where attachment_id = :attachmentId and is_delete = 0")
    List<RecordingTagEntity> getAudioFileEntityByAttachmentId(String attachmentId);

    /**
     * 删除数据
     *
     * @param recordingTag 录音标签实体
     */
    @Delete
    void deleteRecordingTag(RecordingTagEntity recordingTag);

    /**
     * 删除数据
     *
     * @param attachmentId 附件id
     */
    @Query("delete from recording_tag where attachment_id = :attachmentId")
    void deleteRecordingTagByAttachmentId(String attachmentId);

    /**
     * 删除数据
     *
     * @param uuid uuid
     */
    @Query("delete from recording_tag where ID = :uuid")
    void deleteRecordingTagByUuid(String uuid);

    /**
     * 获取所有归属页id为非空的录音标签
     *
     * @param noteUuid 笔记id
     * @return 录音标签
     */
    @Query("select * from recording_tag where note_id = :noteUuid and is_delete != 1 and note_page_id != '' and note_page_id is not null")
    List<RecordingTagEntity> getAllPageRecordingTagByNoteId(String noteUuid);

    /**
     * 删除录音标签
     *
     * @param pageId 页面id
     */
    @Query("delete from recording_tag where note_page_id = :pageId")
    void deleteRecordingTagsByPageId(String pageId);

    /**
     * 删除录音标签
     *
     * @param noteId 笔记id
     */
    @Query("delete from recording_tag where note_id = :noteId")
    void deleteRecordingTagsByNoteId(String noteId);

    /**
     * 获取录音标签
     *
     * @param recordingTagIds 录音标签id列表
     * @return 录音标签列表
     */
    @Query("select * from recording_tag where ID in (:recordingTagIds)")
    List<RecordingTagEntity> findByIds(List<String> recordingTagIds);

    /**
     * 查看录音标签
     *
     * @param id 录音标签id
     * @return 录音标签实体
     */
    @Query("select * from recording_tag where ID = :id and is_delete != 1")
    RecordingTagEntity getRecordingTag(String id);

    /**
     * 查询不存在笔记的录音标签id
     *
     * @return id集合
     */
    @Query("select distinct ID from recording_tag where note_id not in (select notes.ID from notes)")
    List<String> getRecordingTagIdsWhoseNoteNotExists();

    /**
     * 查询不存在笔记id且不归属页面的录音标签
     *
     * @return 录音标签实体集合
     */
    @Query("select * from recording_tag where note_id is null and (note_page_id is null or note_page_id = '')")
    List<RecordingTagEntity> updateNoteIdsOfOutdatedRecordingFile();

    /**
     * 根据录音标签id查询笔记id
     *
     * @param tagId 录音标签id
     * @return 笔记id
     */
    @Query("select note_id from recording_tag where ID = :tagId")
    String findNoteIdById(String tagId);
}
