package com.huawei.hinote.data.dao.userconfig;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.huawei.hinote.data.entity.UserConfigEntity;

import java.util.List;

/**
 * 用来存储用户配置信息的接口
 */
@Dao
public interface UserConfigDao {

    /**
     * 插入或更新用户配置信息
     *
     * @param entity 用户配置信息
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertOrReplace(UserConfigEntity entity);

    /**
     * 获取所有用户配置信息
     */
    @Query("select * from user_config")
    List<UserConfigEntity> getAllUserConfigs();

    /**
     * 根据id删除用户配置信息
     *
     * @param uuid 实体id
     */
    @Query("delete from user_config where id = :uuid")
    void deletedEntityById(String uuid);

    /**
     * 根据配置类型获取配置信息记录，保证单一
     *
     * @param configType 配置类型
     */
    @Query("select * from user_config where config_type = :configType limit 1")
    UserConfigEntity getEntityByConfigType(int configType);

    /**
     * 根据id获取单条配置信息
     */
    @Query("select * from user_config where id = :uuid limit 1")
    UserConfigEntity getEntityById(String uuid);

}
