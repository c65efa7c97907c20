/*
 * Room data-access interface for the recording_record table, whose rows belong to a note through
 * note_id; Room generates the implementation that runs these queries.
 */
package com.huawei.hinote.data.dao.recordingtag;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.huawei.hinote.data.entity.RecordItemEntity;

import java.util.List;

@Dao
public interface RecordItemDao {
    /**
     * A row that clashes on a key with an existing one replaces it rather than failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrReplace(RecordItemEntity recordItemEntity);

    @Query("select * from recording_record where note_id = :noteId")
    List<RecordItemEntity> getEntityByNoteId(String noteId);

    /**
     * Yields null when no row has this ID.
     */
    @Query("select * from recording_record where ID = :id limit 1")
    RecordItemEntity getEntityById(String id);

    /**
     * attachment_ids must equal the given string exactly; null if none match.
     */
    @Query("select * from recording_record where note_id = :noteId and attachment_ids = :attachmentId limit 1")
    RecordItemEntity getEntityByAttachmentId(String noteId, String attachmentId);

    @Query("delete from recording_record where ID = :id")
    void deleteById(String id);

    @Query("delete from recording_record where note_id = :noteId")
    void deleteByNoteId(String noteId);
}
