package com.huawei.hinote.data.sticker.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.huawei.hinote.data.sticker.entity.StickerEntity;

import java.util.List;

/**
 * Data access object of Sticker
 *
 */
@Dao
public interface StickerDao {
    /**
     * Insert sticker.
     * @param stickerEntity     sticker to be inserted.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSticker(StickerEntity stickerEntity);

    /**
     * Insert all sticker in list.
     * @param stickerList       stickers to be inserted.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<StickerEntity> stickerList);

    /**
     * Query StickerEntity from data by stickerId
     * @param id     id of sticker to be queried.
     * @return       StickerEntity if found, otherwise null.
     */
    @Query("select * from sticker where id = :id")
    StickerEntity getById(String id);

    /**
     * Query stickers which have same name.
     * @param name   name to be queried.
     * @return       number of queried names.
     */
    @Query("select count(*) from sticker where name = :name")
    int countByName(String name);

    /**
     * Query StickerEntity from data by collectionId
     * @param collectionId     id of collection want to find stickers in.
     * @return                 List of StickerEntity in the collection
     */
    @Query("select * from sticker where category_id = :collectionId order by `order` asc")
    List<StickerEntity> getByCategory(String collectionId);

    /**
     * Query StickerEntity from data by categoryID
     * @param collectionId     id of collection want to find active stickers in.
     * @return                 First sticker in category.
     */
    @Query("select * from sticker where category_id = :collectionId and is_deleted = '0'"
            + " order by `order` asc limit 1")
    StickerEntity getFirstByCategory(String collectionId);

    /**
     * Query activity StickerEntity from data by categoryID
     * @param collectionId     id of collection want to find active stickers in
     * @return                 List of activity StickerEntity
     */
    @Query("select * from sticker where category_id = :collectionId and is_deleted = '0'"
            + " order by `order` asc")
    List<StickerEntity> getActiveByCategory(String collectionId);

    /**
     * Query activity sticker number.
     * @param id     id to be queried.
     * @return       Number of stickers.
     */
    @Query("select count(*) from sticker where category_id = :id and is_deleted = '0'")
    int countActiveByCategory(String id);

    /**
     * Query all resource path.
     * @return       List of string.
     */
    @Query("select resource_path from sticker")
    List<String> getAllResourcePaths();

    /**
     * Query ids of not deleted stickers among idList
     * @param idList     ids to be queried.
     * @return           List of ids in idList whose sticker is not deleted.
     */
    @Query("select id from sticker where id in (:idList) and is_deleted = '0'")
    List<String> getActiveIds(List<String> idList);

    /**
     * Query StickerEntity from data by ids and isDeleted state
     *
     * @param deleteState  delete state to be queried.
     * @param ids          ids to be queried.
     * @return             List of StickerEntity which id is in ids.
     */
    @Query("select * from sticker where is_deleted = :deleteState and id in (:ids)")
    List<StickerEntity> getByIdsAndDeleteState(List<String> ids, int deleteState);

    /**
     * Update cloud sync state of sticker by id
     * @param id            id of sticker to be updated
     * @param syncState     state to be updated to.
     */
    @Query("update sticker set cloud_sync_state = :syncState where id = :id")
    void updateSyncState(String id, int syncState);

    /**
     * Mark all stickers to specific state by collection.
     * @param collectionId    id of collection to be updated
     * @param modifiedTime    modified time to be updated.
     */
    @Query("update sticker set is_deleted = '1', delete_time = :modifiedTime,"
            + " modified_time = :modifiedTime, cloud_sync_state = '1' "
            + "where category_id = :collectionId")
    void markCategoryDeleted(String collectionId, long modifiedTime);

    /**
     * Update cloud sync state of stickers by ids
     * @param stickerIds     ids of sticker to be updated
     * @param syncState      state to be updated to.
     */
    @Query("update sticker set cloud_sync_state = :syncState where id in (:stickerIds)")
    void updateSyncStateByIds(List<String> stickerIds, int syncState);

    /**
     * Query number of favorites.
     * @return  number of sticker with favorite flag true.
     */
    @Query("select count(*) from sticker where favorite_flag = '1' and is_deleted = '0'")
    int countFavorites();

    /**
     * Query StickerEntity which are favorites.
     * @return  List of sticker with favorite flag true.
     */
    @Query("select * from sticker where favorite_flag = 1 and is_deleted = '0' order by modified_time desc")
    List<StickerEntity> getFavoritesOrdered();

    /**
     * Delete StickerEntity by id
     * @param id     id of sticker to be deleted
     */
    @Query("delete from sticker where id = :id")
    void deleteById(String id);

    /**
     * Delete StickerEntity which in collection
     * @param collectionId     id of collection whose stickers are deleted
     */
    @Query("delete from sticker where category_id = :collectionId")
    void deleteByCategory(String collectionId);

    /**
     * Delete all data.
     */
    @Query("delete from sticker")
    void deleteAll();

    /**
     * count unsynced stickers.
     */
    @Query("select count(*) from sticker where cloud_sync_state = '1'")
    int countCloudUnsynced();
}
