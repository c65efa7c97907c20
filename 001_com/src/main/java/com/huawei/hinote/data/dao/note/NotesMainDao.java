/*
 * Declares Room access to the notes table. It covers inserts that refresh the title's pinyin
 * first, lookups by ID, category and title pattern, counts for the category views, and raw queries
 * whose SQL the caller builds. A row leaves the table only through deleteNoteById. Otherwise
 * delete_flag 1 marks rows that stay in the table and are listed in delete_time order. The
 * category counts and the full listing keep preset-category rows out with an explicit category_id
 * test.
 */
package com.huawei.hinote.data.dao.note;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.RawQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.entity.NoteMainEntity;

import java.util.List;

/**
 * the dao of notes
 *
  */
@Dao
public interface NotesMainDao {
    /**
     * Insert or Replace
     * @param entity entity
     *  @return long
     */
    default long insertOrReplace(NoteMainEntity entity) {
        // Pinyin is refreshed only for a non-null entity with a non-empty title; with an empty
        // title the entity keeps whatever pinyin it already carries. The entity is inserted in
        // either case, and the row id returned comes from insertOrReplaceNote.
        if (entity != null && !StringUtils.isEmpty(entity.getNoteTitle())) {
            // check and save pinyin when insert or replace
            entity.checkAndSavePinyin(entity.getNoteTitle(),true);
        }
        return insertOrReplaceNote(entity);
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertOrReplaceNote(NoteMainEntity noteMain);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrReplaceNotes(List<NoteMainEntity> notesList);

    @Query("delete from notes where ID = :id")
    void deleteNoteById(String id);

    @Query("select * from notes where ID = :id limit 1")
    NoteMainEntity getNoteById(String id);

    @Query("select * from notes where ID = :noteUuid limit 1")
    NoteMainEntity getNote(String noteUuid);

    @Query("select * from notes where ID in (:ids)")
    List<NoteMainEntity> getNotesInIdList(List<String> ids);

    @Query("select * from notes where category_id = :categoryId and note_title like :titleLike")
    List<NoteMainEntity> getNotesByCategoryAndTitle(String categoryId, String titleLike);

    @Query("select * from notes where category_id = :categoryId and "
            + "(note_title like :titleLike or note_title like :titleLikeNew)")
    List<NoteMainEntity> getNotesByCategoryAndTitleImage(String categoryId, String titleLike, String titleLikeNew);

    @Query("select * from notes where ID in (:noteIds)")
    List<NoteMainEntity> getNoteEntities(List<String> noteIds);

    @Query("select * from notes where note_title like :titleLike1 or note_title like :titleLike2")
    List<NoteMainEntity> getNotesByTitle(String titleLike1, String titleLike2);

    /**
     * Counts every row, whether or not it is flagged as deleted; countAllIncludeDeleted runs the
     * same query.
     */
    @Query("select count(*) from notes")
    long getNoteCount();

    @Query("select count(*) from notes")
    long countAllIncludeDeleted();

    @Query("select count(*) from notes where cloud_sync = 1")
    long countDirtyNotes();

    /**
     * Counts the rows with cloud_sync 1 except the listed IDs. With an empty list the NOT IN test
     * holds for every row, so the result equals countDirtyNotes.
     */
    @Query("select count(*) from notes where cloud_sync = 1 and ID not in (:editingId)")
    long countDirtyNotesNotEditing(List<String> editingId);

    @Query("select count(*) from notes where delete_flag = :delFlag and category_id = :categoryId")
    long getNoteCount(String categoryId, int delFlag);

    @Query("update notes set modified_time = :modifyTime, cloud_sync = :cloudSync where ID = :id")
    void updateModifyTime(long modifyTime, int cloudSync, String id);

    /**
     * This is a raw query: the caller supplies the full SQL, and its result columns must map onto
     * NoteMainEntity fields. The four raw methods differ only in name.
     */
    @RawQuery
    List<NoteMainEntity> getAllNoteOrderByTop(SupportSQLiteQuery query);

    @RawQuery
    List<NoteMainEntity> getFavoriteNotes(SupportSQLiteQuery query);

    @RawQuery
    List<NoteMainEntity> getUnclassifiedNotes(SupportSQLiteQuery query);

    @RawQuery
    List<NoteMainEntity> getNotesByCategoryId(SupportSQLiteQuery query);

    @Query("select * from notes where (category_id = :categoryId or category_id is null) "
            + "and (note_title like :titleLike or note_title like  :titleLikeNew)")
    List<NoteMainEntity> getNotesByCategoryOrNullAndTitle(String categoryId, String titleLike, String titleLikeNew);

    @RawQuery
    List<NoteMainEntity> getLockedNotes(SupportSQLiteQuery query);

    /**
     * The is-null test is needed because category_id <> 'system_category_preset_category_id' gives
     * NULL, not true, when category_id is NULL. Without it, notes with no category would drop out
     * of the count.
     */
    @Query("select count(*) from notes where delete_flag = 1 and (category_id is null or "
            + "category_id <> 'system_category_preset_category_id')")
    int countEntitiesByCategoryRecentDelete();

    @Query("select count(*) from notes where delete_flag = 0 and (category_id is null or "
            + "category_id <> 'system_category_preset_category_id')")
    int countEntitiesByCategoryAllNote();

    @Query("select count(*) from notes where delete_flag = 0 and (category_id <> "
            + "'system_category_preset_category_id' or category_id is null)"
            + " and is_favorite = 1")
    int countEntitiesByCategoryFavorite();

    /**
     * Only this count requires one exact category, so rows with a null category_id are not
     * counted.
     */
    @Query("select count(*) from notes where delete_flag = 0 and category_id = "
            + "'system_category_uuid_unclassified'")
    int countEntitiesByCategoryUnclassified();

    @Query("select * from notes where delete_flag = 0")
    List<NoteMainEntity> findAllNoteExcludeDel();

    @Query("select ID from notes where delete_flag = 0")
    List<String> getAllNoteIdExcludeDeleted();

    /**
     * Lists the most recent deletion first, ordered by delete_time.
     */
    @Query("select * from notes where delete_flag = 1 order by delete_time desc")
    List<NoteMainEntity> getRecentDelNotes();

    @Query("select * from notes where category_id <> 'system_category_preset_category_id' or category_id is null")
    List<NoteMainEntity> findAllNoteIncludeDel();

    /**
     * Lists the preset-category notes other than presetCopyId, so every copy except the kept one
     * can be found.
     */
    @Query("select * from notes where category_id = 'system_category_preset_category_id' and ID <> :presetCopyId")
    List<NoteMainEntity> getSuperfluousPresetCopy(String presetCopyId);

    @Query("select ID from notes where category_id = :presetNoteCategoryId limit 1")
    String getNoteIdByCategoryId(String presetNoteCategoryId);

    @Query("select count(*) from notes where category_id = 'system_category_preset_category_id'")
    int countPresetNotesCopy();
}
