package com.huawei.hinote.data.dao.clouddatarelation;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.huawei.hinote.data.entity.CloudItemRelationEntity;

import java.util.List;

/**
 * the dao to operate the cloud data relation
 */
@Dao
public interface CloudItemRelationDao {
    /**
     * get all the data relation entity info.<br>
     * note: please use {@link CloudItemRelationDaoImpl} in case that init relation map fail!
     *
     * @return list of {@link CloudItemRelationEntity}
     */
    @Query("select * from cloud_item_relation")
    List<CloudItemRelationEntity> getAllEntity();

    /**
     * get the data relation entity info by id.<br>
     * note: please use {@link CloudItemRelationDaoImpl} in case that init relation map fail!
     *
     * @param id relation id
     * @return data relation entity
     */
    @Query("select * from cloud_item_relation where ID = :id limit 1")
    CloudItemRelationEntity getEntityById(String id);

    /**
     * get the data relation entity info by data id and type.<br>
     * note: please use {@link CloudItemRelationDaoImpl} in case that init relation map fail!
     *
     * @param relationDataId   the data id, generally be note id
     * @param relationDataType the relation data type, generally
     *                         be CloudItemRelationDaoImpl.DATA_TYPE_NOTE
     * @return {@link CloudItemRelationEntity} List
     */
    @Query("select * from cloud_item_relation where relation_data_id = :relationDataId " +
            "and relation_data_type = :relationDataType")
    List<CloudItemRelationEntity> getEntityByDataTypeAndDataId(String relationDataId, String relationDataType);

    /**
     * add or update cloud data relation
     *
     * @param cloudItemRelationEntity the cloud data relation
     * @return the new row id
     */
    @Insert(onConflict = 1)
    long insertOrReplace(CloudItemRelationEntity cloudItemRelationEntity);

    /**
     * delete the relation by id
     *
     * @param uuid relation uuid
     */
    @Query("delete from cloud_item_relation where ID = :uuid")
    void deletedEntityById(String uuid);

    /**
     * delete the relation by data id and type
     *
     * @param relationDataId   the data id, generally be note id
     * @param relationDataType the relation data type, generally
     *                         be CloudItemRelationDaoImpl.DATA_TYPE_NOTE
     */
    @Query("delete from cloud_item_relation where relation_data_id = :relationDataId " +
            "and relation_data_type = :relationDataType")
    void deletedEntityByDataTypeAndDataId(String relationDataId, String relationDataType);

    /**
     * select relation id who's note not exists
     *
     * @return relation id
     */
    @Query("select ID from cloud_item_relation where relation_data_id not in (select NOTES.ID from NOTES)")
    List<String> selectRelationIdsWhoseNoteNotExists();

    /**
     * query cloud item relation entities by ids
     *
     * @param relationIds cloud item relation ids
     * @return the cloudItemRelationEntities
     */
    @Query("select * from cloud_item_relation where ID in (:relationIds)")
    List<CloudItemRelationEntity> findByIds(List<String> relationIds);

    /**
     * cloud_sync = 1 marks relation rows changed locally and not yet synced.
     */
    @Query("select count(*) from cloud_item_relation where cloud_sync = 1")
    long countDirtyItems();
}
