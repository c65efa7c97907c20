package com.huawei.hinote.data.dao.folder;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.huawei.hinote.data.entity.FoldersEntity;

@Dao
public interface FoldersDao {
    /**
     * Get folder by folder id
     *
     * @param uuid folder id
     * @return the folder, or null if none matches
     */
    @Query("select * from folders where ID = :uuid")
    FoldersEntity getFolder(String uuid);

    /**
     * A row whose key collides with an existing one replaces it; returns the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertOrReplace(FoldersEntity entity);
}
