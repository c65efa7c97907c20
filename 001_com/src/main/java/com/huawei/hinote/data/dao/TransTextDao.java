package com.huawei.hinote.data.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.huawei.hinote.data.entity.TransTextEntity;

import java.util.List;

/**
 * 语音识别结果
 */
@Dao
public interface TransTextDao {

    /**
     * 根据笔记noteId获取所有音频文本
     * @param noteId 笔记id
     * @return 音频文本列表
     */
    @Query("select * from transtext where note_id = :noteId")
    List<TransTextEntity> getEntityByNoteId(String noteId);

    /**
     * 根据录音附件id获取音频文本
     * @param recordId 录音附件id
     * @return 音频文本
     */
    @Query("select * from transtext where record_id = :recordId limit 1")
    TransTextEntity getEntityByRecordId(String recordId);

    /**
     * 根据附件id获取音频文本
     * @param attachmentId 附件id
     * @return 音频文本
     */
    @Query("select * from transtext where note_attachment_id = :attachmentId limit 1")
    TransTextEntity getEntityByAttachmentId(String attachmentId);

    /**
     *  根据笔记合并图片的pageContentId获取音频文本
     * @param pageContentId 笔记合并图片id
     * @return 音频文本
     */
    @Query("select * from transtext where page_content_id = :pageContentId")
    TransTextEntity getEntityByPageContentId(String pageContentId);

    /**
     * 插入识别文本，如已存在则替换
     * @param entity 识别文本
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrReplace(TransTextEntity entity);

    /**
     * 删除该语音识别文本
     * @param entity 识别文本
     */
    @Delete
    void delete(TransTextEntity entity);

    /**
     * 根据笔记noteId删除所有语音识别文本
     * @param noteId 笔记id
     */
    @Query("delete from transtext where note_id = :noteId")
    void deleteEntityByNoteId(String noteId);

    /**
     * 根据笔记noteId删除其附件对应的所有语音识别文本
     * @param noteId 笔记id
     */
    @Query("delete from transtext where exists (select ID from attachment where attachment.id = transtext.note_attachment_id and notes_id = :noteId)")
    void deleteEntityByNoteIdExist(String noteId);

    /**
     * 根据pageId删除所有语音识别文本
     * @param pageId pageId
     */
    @Query("delete from transtext where exists (select ID from attachment where attachment.id = transtext.note_attachment_id and note_page_id = :pageId)")
    void deleteEntityByPageIdExist(String pageId);

    /**
     * 根据录音附件的id删除所有语音识别文本
     * @param recordId 录音附件id
     */
    @Query("delete from transtext where record_id = :recordId")
    void deleteEntityByRecordId(String recordId);

    /**
     * 根据笔记合并图片的pageContentId删除语音识别文本
     * @param pageContentId 笔记合并图片id
     */
    @Query("delete from transtext where page_content_id = :pageContentId")
    void deleteEntityByPageContentId(String pageContentId);
}
