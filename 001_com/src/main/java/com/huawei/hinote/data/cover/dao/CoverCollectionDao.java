package com.huawei.hinote.data.cover.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.huawei.hinote.data.cover.entity.CoverCollectionEntity;

import java.util.List;

/**
 * 封面合集数据库层 对应数据库中的cover_collection表
 *
 */
@Dao
public interface CoverCollectionDao {
    /**
     * 查询所有合集
     *
     * @return 所有合集集合
     */
    @Query("select * from cover_collection")
    List<CoverCollectionEntity> getAll();

    /**
     * 根据来源查询合集
     *
     * @param origin 来源
     * @return 合集集合
     */
    @Query("select * from cover_collection where origin = :origin")
    List<CoverCollectionEntity> getByOrigin(int origin);

    /**
     * 根据id查询合集
     *
     * @param id id
     * @return 合集
     */
    @Query("select * from cover_collection where id = :id")
    CoverCollectionEntity getById(String id);

    /**
     * 根据传入的[collection]插入或更新一个CoverCollection
     *
     * @param coverCollection 对应cover_collection表的一行
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CoverCollectionEntity coverCollection);

    /**
     * 删除全部合集
     */
    @Query("delete from cover_collection")
    void deleteAll();

    /**
     * 根据来源和删除状态查询合集
     *
     * @param origin 来源
     * @param deleteState 删除状态
     * @return 合集集合
     */
    @Query("select * from cover_collection where origin = :origin and is_deleted = :deleteState order by " +
            "modified_time desc")
    List<CoverCollectionEntity> getByOriginAndDeleteState(int origin, int deleteState);

    /**
     * 根据云同步状态查询合集
     *
     * @return 合集集合
     */
    @Query("select * from cover_collection where cloud_sync_state = :cloudSyncState")
    List<CoverCollectionEntity> getByCloudSyncState(int cloudSyncState);

    /**
     * 标记删除合集
     *
     * @param collectionId 合集ID
     * @param currentTimeMills 操作时间
     * @return 影响行数
     */
    @Query("update cover_collection set is_deleted = '1', "
            + "delete_time = :currentTimeMills, modified_time = :currentTimeMills, cloud_sync_state = '1' "
            + "where id = :collectionId")
    int markDeleted(String collectionId, long currentTimeMills);

    /**
     * 根据合集ID删除合集
     *
     * @param coverCollectionId 合集ID
     * @return 影响行数
     */
    @Query("delete from cover_collection where id = :coverCollectionId")
    int deleteById(String coverCollectionId);

    /**
     * 根据合集ID更新合集的云状态信息
     *
     * @param collectionId 合集id
     * @param cloudSyncState 云同步状态
     */
    @Query("update cover_collection set cloud_sync_state = :cloudSyncState where id = :collectionId")
    void updateCloudSyncStateById(String collectionId, int cloudSyncState);

    /**
     * 根据合集ID集合更新合集的云状态信息
     *
     * @param collectionIds 合集ID集合
     * @param cloudSyncState 云同步状态
     */
    @Query("update cover_collection set cloud_sync_state = :cloudSyncState where id in (:collectionIds)")
    void updateCloudSyncStateByIds(List<String> collectionIds, int cloudSyncState);

    /**
     * 查询待上云的封面合集的数量
     *
     * @return 待上云封面合集的数量
     */
    @Query("select count(*) from cover_collection where cloud_sync_state = '1'")
    int countCloudSyncPending();

    // The callers name several of the queries above differently; these forward to them.

    default int count() {
        return countCloudSyncPending();
    }
}
