package com.huawei.hinote.data.paper.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.huawei.hinote.data.paper.entity.PaperEntity;

import java.util.List;

/**
 * 笔记本文件数据库操作
 *
 */
@Dao
public interface PaperDao {

    /**
     * 按id查询最新文件版本
     *
     * @param pagerInfoId 文件id
     * @return 最新文件实体
     */
    @Query("select * from paper"
            + " where id = :pagerInfoId order by modified_time desc limit 1")
    PaperEntity findLatestById(String pagerInfoId);

    /**
     * 按文件路径查询
     *
     * @param filePath 文件路径
     * @return 文件实体
     */
    @Query("select * from paper"
            + " where file_path = :filePath")
    PaperEntity findByFilePath(String filePath);

    /**
     * 按id及来源、删除状态统计数量
     *
     * @param paperId 文件id
     * @param origin 来源
     * @param deleteState 删除状态
     * @return 匹配数量
     */
    @Query("select count(*) from paper"
            + " where id=:paperId"
            + " and origin = :origin and is_deleted = :deleteState")
    int countByIdOriginState(String paperId, int origin, int deleteState);

    /**
     * 按id统计数量
     *
     * @param id 文件id
     * @return 匹配数量
     */
    @Query("select count(*) from paper" + " where id=:id")
    int countById(String id);

    /**
     * 按分组、方向、类型及删除状态查询
     *
     * @param collectionId 分组id
     * @param orientation 方向
     * @param paperType 类型
     * @param deleteState 删除状态
     * @return 文件列表
     */
    @Query("select * from paper"
            + " where collection_id = :collectionId and orientation = :orientation and type = :paperType"
            + " and is_deleted = :deleteState order by modified_time desc")
    List<PaperEntity> findByCollectionAndOrientation(String collectionId, int orientation, int paperType,
            int deleteState);

    /**
     * 按分组、名称、方向、类型查询未删除文件
     *
     * @param collectionId 分组id
     * @param name 文件名
     * @param orientation 方向
     * @param paperType 类型
     * @return 文件实体
     */
    @Query("select * from paper"
            + " where collection_id = :collectionId and name = :name and orientation = :orientation"
            + " and type = :paperType and is_deleted = '0'")
    PaperEntity findByCollectionNameOrientation(String collectionId, String name, int orientation, int paperType);

    /**
     * 批量新增文件
     *
     * @param records 文件列表
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<PaperEntity> records);

    /**
     * 逻辑删除分组下的文件
     *
     * @param collectionId 分组id
     * @param currentTime 当前时间戳
     * @return 受影响的行数
     */
    @Query("update paper"
            + " set is_deleted = '1', cloud_sync_state = '1', delete_time = :currentTime, modified_time = :currentTime"
            + " where collection_id = :collectionId")
    int markCollectionDeleted(String collectionId, long currentTime);
}
