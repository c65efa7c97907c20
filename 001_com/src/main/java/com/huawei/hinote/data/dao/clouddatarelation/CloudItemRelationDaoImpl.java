package com.huawei.hinote.data.dao.clouddatarelation;

import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.entity.CloudItemRelationEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * the dao to operate the cloud data relation
 */
public class CloudItemRelationDaoImpl {
    /**
     * Relation type stored in relation_data_type for note relations.
     */
    public static final String DATA_TYPE_NOTE = "memonote";

    private static final String TAG = "CloudItemRelationDaoImpl";


    /**
     * Eager singleton, built when the class loads.
     */
    private static final CloudItemRelationDaoImpl INSTANCE = new CloudItemRelationDaoImpl();

    private CloudItemRelationDaoImpl() {
    }

    /**
     * get the singleton instance
     *
     * @return {@code CloudItemRelationDaoImpl}
     */
    public static CloudItemRelationDaoImpl getInstance() {
        return INSTANCE;
    }

    /**
     * query cloud item relation entities by ids, in batches of 800
     *
     * @param ids cloud item relation ids
     * @return the CloudItemRelationEntities
     */
    public List<CloudItemRelationEntity> findByIds(List<String> ids) {
        // An empty or null list returns a new mutable empty list without touching the database.
        if (CollectionUtils.isEmpty(ids)) {
            return new ArrayList<>();
        }
        Iterable<List<String>> partitions = CollectionUtils.partition(new ArrayList<>(ids), 800);
        List<CloudItemRelationEntity> results = new ArrayList<>();
        partitions.forEach(partition -> results.addAll(
                AppDatabase.getInstance().getCloudItemRelationDao().findByIds(partition)));
        return results;
    }

    /**
     * get all the data relation entity info.<br>
     * note: please use this method to ensure init relation map!
     *
     * @return list of CloudItemRelationEntity
     */
    public List<CloudItemRelationEntity> getAllCloudDataRelationEntity() {
        // Entities read straight from Room lack their relation map; it is built here for every
        // non-null row.
        List<CloudItemRelationEntity> result = AppDatabase.getInstance().getCloudItemRelationDao().getAllEntity();
        for (CloudItemRelationEntity cloudItemRelationEntity : result) {
            if (cloudItemRelationEntity != null) {
                cloudItemRelationEntity.initRelationMap();
            }
        }
        return result;
    }

    /**
     * get the data relation entity info by id.<br>
     * note: please use this method to ensure init relation map!
     *
     * @param noteId relation id
     * @return data relation entity
     */
    public CloudItemRelationEntity getCloudDataRelationEntity(String noteId) {
        // An empty id returns the shared EMPTY entity, but an id with no row returns null, so
        // callers must handle both.
        if (StringUtils.isEmpty(noteId)) {
            return CloudItemRelationEntity.EMPTY;
        }
        CloudItemRelationEntity cloudItemRelationEntity =
                AppDatabase.getInstance().getCloudItemRelationDao().getEntityById(noteId);
        if (cloudItemRelationEntity != null) {
            cloudItemRelationEntity.initRelationMap();
        }
        return cloudItemRelationEntity;
    }

    /**
     * Does nothing.
     *
     * @param dataId data id, generally be note id
     */
    public void updateNoteItemRelationEntityFlag(String dataId) {
    }

    /**
     * get the data relation entity info by data id and type.<br>
     * note: please use this method to ensure init relation map!
     *
     * @param relationDataId   the data id, generally be note id
     * @param relationDataType the relation data type, generally be CloudItemRelationDaoImpl.DATA_TYPE_NOTE
     * @return {@link CloudItemRelationEntity} List
     */
    public List<CloudItemRelationEntity> getCloudDataRelationEntity(String relationDataId, String
            relationDataType) {
        // Either argument empty gives a new empty list. A non-empty result has each entity's
        // relation map initialised.
        if (StringUtils.isEmpty(relationDataType) || StringUtils.isEmpty(relationDataId)) {
            return CollectionUtils.newArrayList();
        }
        List<CloudItemRelationEntity> relationEntities = AppDatabase.getInstance().getCloudItemRelationDao()
                .getEntityByDataTypeAndDataId(relationDataId, relationDataType);
        if (CollectionUtils.isEmpty(relationEntities)) {
            return CollectionUtils.newArrayList();
        }
        for (CloudItemRelationEntity cloudItemRelationEntity : relationEntities) {
            if (cloudItemRelationEntity != null) {
                cloudItemRelationEntity.initRelationMap();
            }
        }
        return relationEntities;
    }
}
