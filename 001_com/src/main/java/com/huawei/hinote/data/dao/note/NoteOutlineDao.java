/*
 * Declares the Room queries over note_outline, whose rows form a tree for each note.
 * parent_outline_id links a child to its parent, and pre_outline_id and next_outline_id chain the
 * siblings together. A null pre marks the first sibling and a null next marks the last. Lookups by
 * note, page, parent and level let callers walk these chains or append to them, and deletes work
 * by ID, by note, by a list of pages or on the whole table.
 */
package com.huawei.hinote.data.dao.note;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.huawei.hinote.data.entity.NoteOutlineEntity;

import java.util.List;

/**
 * Dao of NoteOutline
 *
  */
@Dao
public interface NoteOutlineDao {
    /**
     * Replaces any row with a clashing key. No update query exists in this interface, so this is
     * how an existing outline gets rewritten.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrReplace(NoteOutlineEntity... entitys);

    @Query("Select * from note_outline where note_id = :noteId and level = 0")
    List<NoteOutlineEntity> getAllFirstLevelEntity(String noteId);

    @Query("Select * from note_outline where ID = :id and level = :level limit 1")
    NoteOutlineEntity getEntityByIdAndLevel(String id, int level);

    /**
     * Returns the tail of the note's level-0 chain, the root that has no next sibling, which is
     * where a new root would be appended. Returns null if the note has no such row.
     */
    @Query("Select * from note_outline where note_id = :noteId and level = 0 and next_outline_id is null limit 1")
    NoteOutlineEntity getLastRootEntity(String noteId);

    @Query("Select * from note_outline where note_id = :noteId")
    List<NoteOutlineEntity> getEntitiesByNoteId(String noteId);

    @Query("select ID from note_outline where parent_outline_id = :parentOutlineId")
    List<String> getOutlineIdByParentId(String parentOutlineId);

    @Query("select * from note_outline where parent_outline_id = :id")
    List<NoteOutlineEntity> getEntitiesByParentId(String id);

    @Query("select * from note_outline where note_page_id = :pageId")
    List<NoteOutlineEntity> getEntitiesByPageId(String pageId);

    @Query("select * from note_outline where parent_outline_id = :parentOutlineId and pre_outline_id is null limit 1")
    NoteOutlineEntity getFirstEntityByParentId(String parentOutlineId);

    /**
     * Finds the sibling that comes after the given outline, because that sibling stores the given
     * ID as its predecessor.
     */
    @Query("select * from note_outline where pre_outline_id = :preNoteOutlineId limit 1")
    NoteOutlineEntity getOutlineByPreOutlineId(String preNoteOutlineId);

    /**
     * Works like the root-tail lookup but is scoped to one page, and it requires a null parent
     * instead of level 0.
     */
    @Query("select * from note_outline where note_page_id = :pageId and next_outline_id is null "
            + "and parent_outline_id is null limit 1")
    NoteOutlineEntity getLastMainOutlineByPageId(String pageId);

    @Query("select * from note_outline where parent_outline_id = :parentId and next_outline_id is null limit 1")
    NoteOutlineEntity getLastChildOutlineByParentId(String parentId);

    @Query("Select * from note_outline where ID = :id limit 1")
    NoteOutlineEntity getEntityById(String id);

    @Query("Delete from note_outline where ID = :id")
    void deleteById(String id);

    @Query("Delete from note_outline where note_id = :noteId")
    void deleteByNoteId(String noteId);

    @Query("Select * from note_outline where note_page_id = :notePageId")
    List<NoteOutlineEntity> getNoteOutlinesByNotePageId(String notePageId);

    @Query("delete from note_outline where note_page_id in (:notePageIds)")
    void deleteOutlinesByNotePageIds(List<String> notePageIds);

    @Query("delete from note_outline where ID in (:ids)")
    void deleteEntitiesInIds(List<String> ids);

    @Query("select * from note_outline")
    List<NoteOutlineEntity> getAllNoteOutlines();

    @Query("delete from note_outline")
    void deleteAllNoteOutlines();
}
