package com.huawei.hinote.rescenter.storage.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.huawei.hinote.rescenter.storage.entity.ResourceSubListEntity;

import java.util.List;

/**
 * Resource data controller.
 *
 */
@Dao
public interface ResourceSubListDao {
    /**
     * Delete resource sub list by user id and content id.
     *
     * @param userIdSha256 user id
     * @param contentId content id
     */
    @Query("delete from resource_sub_list where user_Id == :userIdSha256 and content_id == :contentId")
    void deleteByUserAndContent(String userIdSha256, String contentId);

    /**
     * Write data to the table.
     *
     * @param dataList Resource list info to save.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<ResourceSubListEntity> dataList);
}
