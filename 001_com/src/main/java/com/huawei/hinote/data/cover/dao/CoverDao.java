/*
 * Room data access for the cover table: inserts replace any row that clashes on a key, and removal
 * is either a hard delete (by id, by collection, or of every row) or a soft delete that flags rows
 * and queues them for cloud sync. Reads select by collection, orientation, id or at random. The
 * default methods at the end only forward to the annotated queries, so all behaviour sits in the
 * SQL strings. A cloud_sync_state of '1' is what soft delete writes and what countUnsynced counts,
 * so a soft-deleted cover stays counted until its state is updated.
 */
package com.huawei.hinote.data.cover.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.huawei.hinote.data.cover.entity.CoverEntity;

import java.util.List;

/**
 * 封面数据库层 对应数据库中的cover表
 *
 */
@Dao
public interface CoverDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CoverEntity cover);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<CoverEntity> covers);

    @Query("delete from cover where collection_id = :collectionId")
    int deleteByCollectionId(String collectionId);

    /**
     * Deletion time and modified time get the same value; returns the number of rows changed,
     * which is 0 when the collection has no covers.
     */
    @Query("update cover set is_deleted = '1', delete_time = :deleteTime, modified_time = :deleteTime, "
            + "cloud_sync_state = '1' where collection_id = :collectionId")
    int softDeleteByCollectionId(String collectionId, long deleteTime);

    @Query("delete from cover where id = :id")
    void deleteById(String id);

    @Query("update cover set cloud_sync_state = :state where id = :coverId")
    void updateCloudSyncState(String coverId, int state);

    @Query("update cover set cloud_sync_state = :state where id in (:coverIds)")
    void updateCloudSyncStateByIds(List<String> coverIds, int state);

    @Query("delete from cover")
    void deleteAll();

    @Query("select count(*) from cover where cloud_sync_state = '1'")
    int countUnsynced();

    @Query("select * from cover where collection_id = :collectionId")
    List<CoverEntity> findByCollectionId(String collectionId);

    /**
     * Leaves out soft-deleted rows, unlike findByCollectionId, which returns them too.
     */
    @Query("select * from cover where collection_id = :collectionId and orientation = :orientation "
            + "and is_deleted = '0'")
    List<CoverEntity> findByCollectionAndOrientation(String collectionId, int orientation);

    @Query("select file_path from cover")
    List<String> findAllFilePaths();

    @Query("select count(*) from cover where file_path like :pattern")
    int countByFilePathLike(String pattern);

    @Query("select * from cover where id = :id")
    CoverEntity findById(String id);

    @Query("select id from cover where is_deleted = '0' order by RANDOM() limit 1")
    String getRandomId();

    // The callers name several of the queries above differently; these forward to them.

    default void insertOrReplace(CoverEntity cover) {
        insert(cover);
    }

    /**
     * This overload soft-deletes, while the one-argument deleteByCollectionId removes the rows
     * outright.
     */
    default int deleteByCollectionId(String collectionId, long deleteTime) {
        return softDeleteByCollectionId(collectionId, deleteTime);
    }

    default void updateSyncStateBatch(List<String> coverIds, int state) {
        updateCloudSyncStateByIds(coverIds, state);
    }

    /**
     * Counts only unsynced covers, not every row.
     */
    default int count() {
        return countUnsynced();
    }

    /**
     * The leading % matches any path ending in fileName, so "a.png" matches "/c/a.png" and also
     * "/c/ba.png"; a % or _ inside fileName also acts as a wildcard.
     */
    default int countByFileName(String fileName) {
        return countByFilePathLike("%" + fileName);
    }

    default List<CoverEntity> getCoversByCollectionId(String collectionId) {
        return findByCollectionId(collectionId);
    }

    default List<CoverEntity> queryCovers(String collectionId, int orientation) {
        return findByCollectionAndOrientation(collectionId, orientation);
    }

    default CoverEntity getCoverById(String id) {
        return findById(id);
    }

    default String getRandomCoverId() {
        return getRandomId();
    }
}
