package com.huawei.hinote.rescenter.storage.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.huawei.hinote.rescenter.storage.entity.ApiConfigEntity;

import java.util.List;

/**
 * Load resource Api server information from the database.
 *
 */
@Dao
public interface ApiConfigDao {
    /**
     * Retrieve data from the table.
     *
     * @return Resource Api server data list
     */
    @Query("select * from api_config")
    List<ApiConfigEntity> getApiConfigList();

    /**
     * Write data to the table.
     *
     * @param dataList Resource Api server data list.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<ApiConfigEntity> dataList);

    /**
     * Delete Api server data by its index id.
     *
     * @param configEntity ApiConfigEntity to be delete.
     */
    @Delete
    void delete(ApiConfigEntity configEntity);
}
