/*
 * Declares the Room queries over the attachment table. Rows are found by their own ID, by
 * notes_id, by note_page_id or by page_element_id, optionally narrowed by attach_type. Callers
 * insert with replace-on-conflict, look rows up by any of these keys, set cloud_sync for one row
 * or a whole page, and delete by the same keys. Two of the queries reach attachments through an
 * EXISTS test against note_page, matched on note_page_id, instead of reading the attachment's own
 * notes_id.
 */
package com.huawei.hinote.data.dao.note;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.huawei.hinote.data.entity.AttachmentEntity;

import java.util.List;

/**
 * Dao for AttachmentEntity
 *
 */
@Dao
public interface AttachmentDao {
    /**
     * A row that clashes with an existing primary or unique key is removed and replaced instead of
     * raising an error, so saving an attachment again overwrites it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrReplace(AttachmentEntity... attachments);

    @Query("delete from attachment where ID = :id")
    void deleteAttachmentById(String id);

    @Delete
    void deleteAttachment(AttachmentEntity attachment);

    @Query("select * from attachment where ID = :id")
    AttachmentEntity getEntityById(String id);

    @Query("select * from attachment where page_element_id = :pageElementId")
    AttachmentEntity getEntityByPageElementId(String pageElementId);

    @Query("select * from attachment where note_page_id = :pageId and attach_type = 0")
    List<AttachmentEntity> findSketchAttachmentByPageId(String pageId);

    @Query("update attachment set cloud_sync = :cloudSyncState where note_page_id =:pageId")
    void updateCloudSyncStatusByPageId(String pageId, int cloudSyncState);

    @Query("update attachment set cloud_sync = :cloudSyncState where ID =:id")
    void updateCloudSyncStatusById(String id, int cloudSyncState);

    @Query("delete from attachment where note_page_id = :pageId")
    void deleteAttachmentByPageId(String pageId);

    @Query("Select * from attachment where notes_id = :noteId")
    List<AttachmentEntity> getAttachmentsByNoteId(String noteId);

    @Query("delete from attachment where ID in (:ids)")
    void deleteAttachmentByIds(List<String> ids);

    /**
     * The LIKE pattern is '%' followed by fileName, so it matches paths that end in that name; for
     * example fileName "a.png" matches ".../dir/a.png". A '%' or '_' inside fileName also acts as
     * a wildcard.
     */
    @Query("select * from attachment where notes_id = :noteId and file_path like '%' || :fileName")
    List<AttachmentEntity> findEntitiesByNoteIdAndFileName(String noteId, String fileName);

    @Query("Delete from attachment where notes_id = :notesId")
    void deleteAttachmentByNoteId(String notesId);

    @Query("Delete from attachment where notes_id = :noteId and attach_type = :noteAttachmentType")
    void deleteAttachmentByNoteIdAndType(String noteId, int noteAttachmentType);

    @Query("Select * from attachment where notes_id = :noteId and attach_type = :noteAttachmentType")
    List<AttachmentEntity> getAttachmentsByNoteIdAndType(String noteId, int noteAttachmentType);

    /**
     * Returns the note's attachments whose note_page_id is null, meaning they sit on no page.
     */
    @Query("Select * from attachment where notes_id = :noteId and note_page_id is null")
    List<AttachmentEntity> getAttachmentsByNoteIdNotExist(String noteId);

    @Query("Delete from attachment where page_element_id = :pageElementId and attach_type = :noteAttachmentType")
    void deleteAttachmentByPgIdAndType(String pageElementId, int noteAttachmentType);

    @Query("Select * from attachment where note_page_id in (:pageIds)")
    List<AttachmentEntity> getEntitiesByInPageIds(List<String> pageIds);

    /**
     * The EXISTS subquery is correlated on attachment.note_page_id, so an attachment with a null
     * page never matches here; those rows are the ones getAttachmentsByNoteIdNotExist returns.
     */
    @Query("delete from attachment where exists (select ID from note_page where "
            + "note_page.ID = attachment.note_page_id and notes_id = :noteId)")
    void deleteAttachmentByNoteIdExist(String noteId);

    @Query("Select * from attachment where note_page_id = :pageId")
    List<AttachmentEntity> getAttachmentListByPageId(String pageId);

    @Query("select * from attachment where exists (select ID from note_page where "
            + "note_page.ID = attachment.note_page_id and notes_id = :noteId)")
    List<AttachmentEntity> getAttachmentByNoteIdExist(String noteId);

    @Query("select * from attachment where notes_id = :noteId and attach_type = :noteAttachmentType limit 1")
    AttachmentEntity getAttachmentByNoteIdAndType(String noteId, int noteAttachmentType);

    /**
     * Both patterns are used exactly as passed, so the caller must add any '%' wildcards. A page
     * ID appears once for each matching attachment, so the list can hold duplicates.
     */
    @Query("select note_page_id from attachment where attach_type = :attachType and " +
            "(content_text like :textLike1 or content_text like :textLike2)")
    List<String> getPageIdByAttachTypeAndContentText(int attachType, String textLike1, String textLike2);

    @Query("Select file_path from attachment where file_path is not null")
    List<String> selectAllFilePaths();
}
