package com.huawei.hinote.data.paper.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.huawei.hinote.data.paper.entity.PaperCollectionEntity;

import java.util.List;

/**
 * 笔记本分组数据库操作
 *
 */
@Dao
public interface PaperCollectionDao {

    /**
     * 逻辑删除指定分组
     *
     * @param collectionId 分组id
     * @param currentTime 当前时间戳
     * @return 受影响的行数
     */
    @Query("update paper_collection"
            + " set is_deleted = '1', delete_time = :currentTime, modified_time = :currentTime, "
            + "cloud_sync_state = '1' where id = :collectionId")
    int markDeletedById(String collectionId, long currentTime);

    /**
     * 按来源和删除状态查询分组
     *
     * @param origin 来源
     * @param deleteState 删除状态
     * @return 分组列表
     */
    @Query("select * from paper_collection"
            + " where origin = :origin and is_deleted = :deleteState order by modified_time desc")
    List<PaperCollectionEntity> findByOriginAndDeleteState(int origin, int deleteState);

    /**
     * 新增分组
     *
     * @param record 分组实体
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(PaperCollectionEntity record);
}
