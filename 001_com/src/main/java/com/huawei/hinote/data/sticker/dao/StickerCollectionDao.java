package com.huawei.hinote.data.sticker.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.huawei.hinote.data.sticker.entity.StickerCollectionEntity;

import java.util.Collection;
import java.util.List;

/**
 * Data access object of StickerCollection
 *
 */
@Dao
public interface StickerCollectionDao {
    /**
     * Get all StickerCollections
     *
     * @param origin            Integer-type origin to filter
     * @param deleteState       Integer-type delete state to filter
     * @return                  List of StickerCollectionEntity stored in collection
     */
    @Query("select * from sticker_collection where origin = :origin and" +
            " is_deleted = :deleteState order by `order` asc")
    List<StickerCollectionEntity> getByOriginAndDeleteState(int origin, int deleteState);

    /**
     * Query StickerCollectionEntity by deleteState.
     * @param deleteState   Integer-type delete state to filter
     * @return              List of StickerCollectionEntity stored in collection
     */
    @Query("select * from sticker_collection where is_deleted = :deleteState order by `order`, `modified_time` asc")
    List<StickerCollectionEntity> getByDeleteState(int deleteState);

    /**
     * Get all StickerCollections
     * @return                  List of all StickerCollectionEntity stored in collection
     */
    @Query("select * from sticker_collection order by `order` asc")
    List<StickerCollectionEntity> getAllOrdered();

    /**
     * Insert StickerCollection into data
     *
     * @param stickerCollectionEntity   StickerCollectionEntity goes to be inserted
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(StickerCollectionEntity stickerCollectionEntity);

    /**
     * Get sticker collections by origin.
     *      Note: This function get all data of a collection regardless of isDeleted state.
     *          Otherwise, query should only be performed by using getByOriginAndDeleteState
     * @param origin     Integer-type origin of the target collections
     * @return           List of collection entities with this origin
     */
    @Query("select * from sticker_collection where origin = :origin")
    List<StickerCollectionEntity> getByOrigin(int origin);

    /**
     * Get collection by collectionId
     *
     * @param id  Character string of the id of the sticker collection entity goes to be queried
     * @return    Target sticker collection if any, otherwise null
     */
    @Query("select * from sticker_collection where id = :id")
    StickerCollectionEntity getById(String id);

    /**
     * Update cloud sync state of collections by ids
     * @param collectionIds  ids of collections to be updated
     * @param cloudSyncState state to be updated to.
     */
    @Query("update sticker_collection set cloud_sync_state = :cloudSyncState where id in (:collectionIds)")
    void updateSyncStateByIds(List<String> collectionIds, int cloudSyncState);

    /**
     * Update cloud sync state of collection
     * @param collectionId      to specify which collection to be updated
     * @param cloudSyncState    Indicates if data was already synchronized to cloud
     */
    @Query("update sticker_collection set cloud_sync_state = :cloudSyncState where id = :collectionId")
    void updateSyncState(String collectionId, int cloudSyncState);

    /**
     * Update cloud sync state and modified time of a collection.
     * @param collectionId id of collection to be updated.
     * @param cloudSyncState the state to be updated to.
     * @param modifiedTime modified time.
     */
    @Query("update sticker_collection set cloud_sync_state = :cloudSyncState, "
            + "modified_time = :modifiedTime where id = :collectionId")
    void updateSyncStateAndTime(String collectionId, int cloudSyncState, long modifiedTime);

    /**
     * Query a list of collections which have cloudSyncState as cloudSyncState.
     * @param cloudSyncState Integer-type cloudSyncState to filter
     * @return List of StickerCollectionEntity
     */
    @Query("select * from sticker_collection where cloud_sync_state = :cloudSyncState")
    List<StickerCollectionEntity> getByCloudSyncState(int cloudSyncState);

    /**
     * Increment order of collections excepts collectionId.
     * @param collectionId    Id of collection to be excepted.
     */
    @Query("update sticker_collection set `order` = `order` + 1, cloud_sync_state = '1'"
            + ", modified_time = :modifiedTime where id is not :collectionId"
            + " and is_deleted = '0'")
    void incrementOrderExcept(String collectionId, long modifiedTime);

    /**
     * Sets an explicit order and marks the row as changed for sync, with cloud_sync_state set to
     * '1', and stamps the modified time.
     */
    @Query("update sticker_collection set `order` = :newOrder, modified_time = :modifiedTime, cloud_sync_state = '1'"
            + " where id = :collectionId")
    void updateOrder(String collectionId, int newOrder, long modifiedTime);

    /**
     * Mark a collection to be deleted.
     *
     * @param collectionId        Id of collection to be deleted
     * @param currentTimeMills    Current time in Millis
     */
    @Query("update sticker_collection set is_deleted = '1', "
            + "delete_time = :currentTimeMills, modified_time = :currentTimeMills, "
            + "cloud_sync_state = '1' where id = :collectionId")
    void markDeleted(String collectionId, long currentTimeMills);

    /**
     * Delete collection by id.
     */
    @Query("delete from sticker_collection where id = :id")
    void deleteById(String id);

    /**
     * update cloudSyncState.
     *
     * @param cloudSyncState the state to be updated to.
     * @param currentTimeMills collection modified time.
     */
    @Query("update sticker_collection set cloud_sync_state = :cloudSyncState, "
            + "modified_time = :currentTimeMills where id in (:collectionIds)")
    void updateSyncStateByIdsWithTime(Collection<String> collectionIds, int cloudSyncState, long currentTimeMills);

    /**
     * Delete all data.
     */
    @Query("delete from sticker_collection")
    void deleteAll();

    /**
     * Count collections not sync.
     */
    @Query("select count(*) from sticker_collection where cloud_sync_state = '1'")
    int countCloudUnsynced();
}
