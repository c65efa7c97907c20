/*
 * Wraps the Room user_config DAO in a single shared instance that adds null and empty-input
 * guards, a per-type entity cache and detail-map handling. Single-entity reads go through the
 * getUserConfig overloads, which return UserConfigEntity.EMPTY instead of null when no row is
 * found or a SQLException is caught. Only the ConfigTypeEnum overload consults CACHE, and no read
 * fills it. The two updateUserConfig methods write the row and then put the entity in CACHE. The
 * two delete methods remove the row and then the cache entry. Loaded entities get
 * initConfigDetailMap before they are returned, and updates serialize the detail map back to JSON
 * before saving.
 */
package com.huawei.hinote.data.dao.userconfig;

import android.database.SQLException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.GsonUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.entity.UserConfigEntity;
import com.huawei.hinote.data.enums.ConfigTypeEnum;
import com.huawei.hinote.data.model.UserConfigItem;
import com.huawei.hinote.data.profile.ProfileProcessor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 存储用户可配置的信息，通过本dao接口进行交互
 */
public class UserConfigDaoImpl {

    /**
     * The constructor is private, so getInstance is the only way to reach this object.
     */
    private static final UserConfigDaoImpl INSTANCE = new UserConfigDaoImpl();

    /**
     * Holds at most one entity per config type, filled only by the update methods. A cache hit
     * returns the same object each time, so a caller that mutates it changes what later lookups of
     * that type see. The 2 is only the initial capacity.
     */
    private static final ConcurrentHashMap<ConfigTypeEnum, UserConfigEntity> CACHE = new ConcurrentHashMap<>(2);

    private UserConfigDaoImpl() {

    }

    /**
     * 将封面配置的entity id修正为使用配置类型作为id
     *
     * @param entity 指定entity
     */
    private void correctCoverConfig(UserConfigEntity entity) {
        // Entities of other config types are left exactly as loaded.
        if (entity.getConfigType() != ConfigTypeEnum.CONFIG_TYPE_COVER_USER.getValue()) {
            return;
        }
        String id = String.valueOf(entity.getConfigType());
        if (StringUtils.isEqual(entity.getId(), id)) {
            return;
        }
        // The entity is changed in place, so the caller sees the new id. The REPLACE insert writes
        // a row under the type-value id but does not delete the row stored under the earlier id.
        // For example, if the cover type value were 7 and the id were "abc", the entity becomes id
        // "7".
        entity.setId(id);
        AppDatabase.getInstance().getUserConfigDao().insertOrReplace(entity);
    }

    /**
     * 功能描述: 获取userconfig dao实例
     *
     * @return UserConfigDaoImpl
     */
    public static UserConfigDaoImpl getInstance() {
        return INSTANCE;
    }


    /**
     * 对数据库的错误提供通用的日志记录
     */
    private void logDbError() {
        Logger.logError("UserConfigDaoImpl", "load db error");
    }

    @NonNull
    private UserConfigEntity newUserConfigEntity() {
        // Modified time starts equal to create time, and sync state 1 matches what
        // updateUserConfig sets after every change.
        UserConfigEntity newEntity = new UserConfigEntity();
        newEntity.setCreateTime(System.currentTimeMillis());
        newEntity.setModifiedTime(newEntity.getCreateTime());
        newEntity.setCloudSyncState(1);
        newEntity.setDataVersion("1");
        return newEntity;
    }

    private void setDataVersion(ConfigTypeEnum configTypeEnum, UserConfigEntity userConfigEntity) {
        // Only the version config gets the profile's data version. It replaces the default "1"
        // only when the profile value is non-empty.
        if (configTypeEnum != ConfigTypeEnum.CONFIG_TYPE_VERSION) {
            return;
        }
        String dataVersion = ProfileProcessor.getInstance().getDataVersionInUseConfig();
        if (StringUtils.isEmpty(dataVersion)) {
            return;
        }
        userConfigEntity.setDataVersion(dataVersion);
    }

    /**
     * 主要对应用户删除配置场景，将配置及其配置关联的资源一并删除
     *
     * @param id 配置id，可能是uuid也可能是类型
     */
    public void deletedUserConfigAndRelation(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }

        // The lookup uses the id column, and the result is EMPTY rather than null when nothing
        // matches.
        UserConfigEntity entity = getUserConfig(id);
        if (entity == null) {
            // cannot happen
            return;
        }

        // 删除数据库数据
        AppDatabase.getInstance().getUserConfigDao().deletedEntityById(id);
        // The cache key comes from the stored type because the id passed in may be a uuid rather
        // than the type value.
        ConfigTypeEnum typeEnum = ConfigTypeEnum.fromValue(entity.getConfigType());
        CACHE.remove(typeEnum);

        // 删除相应配置的资源文件
        Map<String, UserConfigItem> configMap = entity.getConfigDetailMap();
        if (CollectionUtils.isMapEmpty(configMap)) {
            return;
        }
        // Files are deleted only after the row and cache entry are gone. Null items and empty path
        // lists are skipped.
        for (Map.Entry<String, UserConfigItem> item : configMap.entrySet()) {
            UserConfigItem configItem = item.getValue();
            if (configItem == null) {
                continue;
            }
            List<String> filePaths = configItem.getAttachmentFilePathList();
            if (CollectionUtils.isEmpty(filePaths)) {
                continue;
            }
            for (String file : filePaths) {
                FileUtils.deleteFile(file);
            }
        }
    }

    /**
     * 主要对应用户删除配置场景，仅将配置中结构信息删除
     *
     * @param id 配置id，可能是uuid也可能是类型
     */
    public void deletedUserConfigOnlyStructData(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }

        UserConfigEntity entity = getUserConfig(id);
        // Unlike deletedUserConfigAndRelation, this leaves every attachment file on disk.
        if (entity != null) {
            // 删除数据库数据
            AppDatabase.getInstance().getUserConfigDao().deletedEntityById(id);
            ConfigTypeEnum typeEnum = ConfigTypeEnum.fromValue(entity.getConfigType());
            CACHE.remove(typeEnum);
        }
    }

    /**
     * 获取所有用户配置
     *
     * @return 用户配置集合
     */
    public List<UserConfigEntity> getAllUserConfigs() {
        List<UserConfigEntity> result = AppDatabase.getInstance().getUserConfigDao().getAllUserConfigs();
        // This read can write to the database, because cover entities with a non-type id are
        // rewritten. CACHE is neither read nor updated here.
        for (UserConfigEntity entity : result) {
            entity.initConfigDetailMap();
            correctCoverConfig(entity);
        }
        return result;
    }

    /**
     * 获取指定配置
     *
     * @param configTypeEnum 配置类型
     * @param configDetailKey 配置详细信息键值
     * @return 指定配置（单个配置，如XX主题详细信息）
     */
    public Optional<UserConfigItem> getUserConfig(ConfigTypeEnum configTypeEnum, String configDetailKey) {
        // Returns an empty Optional for a null type, an empty key, a missing detail map or an
        // absent key.
        if (configTypeEnum == null || StringUtils.isEmpty(configDetailKey)) {
            return Optional.empty();
        }

        UserConfigEntity entity = getUserConfig(configTypeEnum);
        if (entity == null || entity.getConfigDetailMap() == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(entity.getConfigDetailMap().get(configDetailKey));
    }

    /**
     * 基于指定type和存储databean更新userconfig
     *
     * @param configTypeEnum 指定用户配置类型
     * @param obj 规定存储内容
     * @return 0标识更新失败，非0更新成功
     */
    public long updateUserConfig(ConfigTypeEnum configTypeEnum, UserConfigItem obj) {
        if (configTypeEnum == null || obj == null) {
            return 0;
        }
        UserConfigEntity entity = getUserConfig(configTypeEnum);
        if (entity == null) {
            // The id is set to the type value as a string, so getUserConfig(String) with that
            // string finds the same row, which is the same convention correctCoverConfig enforces.
            // The map is serialized and then re-initialized so the in-memory map matches the
            // stored text.
            entity = newUserConfigEntity();
            entity.setId(String.valueOf(configTypeEnum.getValue()));
            entity.setConfigType(configTypeEnum.getValue());
            setDataVersion(configTypeEnum, entity);
            Map<String, UserConfigItem> map = new HashMap<>();
            map.put(obj.getConfigKey(), obj);
            entity.setConfigDetailInfo(GsonUtils.toJson(map));
            entity.initConfigDetailMap();
            long result = AppDatabase.getInstance().getUserConfigDao().insertOrReplace(entity);
            CACHE.put(configTypeEnum, entity);
            return result;
        }
        Map<String, UserConfigItem> map = entity.getConfigDetailMap();
        // Putting an item with an existing config key replaces that item, and items under other
        // keys are kept.
        map.put(obj.getConfigKey(), obj);

        entity.setModifiedTime(System.currentTimeMillis());
        entity.setCloudSyncState(1);
        setDataVersion(configTypeEnum, entity);

        // The edited map must be serialized before the insert, otherwise the stored detail info
        // would keep the old JSON.
        entity.setConfigDetailInfo(GsonUtils.toJson(map));
        long result = AppDatabase.getInstance().getUserConfigDao().insertOrReplace(entity);
        // The cache is updated whatever row id the insert returned.
        CACHE.put(configTypeEnum, entity);
        return result;
    }

    /**
     * 获取指定类型的配置，仅支持指定type，多配置场景勿使用
     *
     * @param configTypeEnum 配置类型
     * @return 配置信息，查询不到或出错时返回EMPTY
     */
    public UserConfigEntity getUserConfig(ConfigTypeEnum configTypeEnum) {
        if (configTypeEnum == null) {
            return UserConfigEntity.EMPTY;
        }
        // A cache hit skips the database. A database result is returned without being cached.
        UserConfigEntity cache = CACHE.get(configTypeEnum);
        if (cache != null) {
            return cache;
        }
        try {
            UserConfigEntity entity = AppDatabase.getInstance()
                    .getUserConfigDao().getEntityByConfigType(configTypeEnum.getValue());
            if (entity == null) {
                return UserConfigEntity.EMPTY;
            }
            entity.initConfigDetailMap();
            return entity;
        } catch (SQLException e) {
            logDbError();
        }
        return UserConfigEntity.EMPTY;
    }

    /**
     * 获取指定type的用户配置
     *
     * @param configType 配置类型值
     * @return 用户配置信息
     */
    public UserConfigEntity getUserConfig(int configType) {
        // Reads the database directly, so an entity held in CACHE for this type is not consulted.
        try {
            UserConfigEntity entity =
                    AppDatabase.getInstance().getUserConfigDao().getEntityByConfigType(configType);
            if (entity == null) {
                return UserConfigEntity.EMPTY;
            }
            entity.initConfigDetailMap();
            return entity;
        } catch (SQLException e) {
            logDbError();
        }
        return UserConfigEntity.EMPTY;
    }

    /**
     * 获取用户配置
     *
     * @param configId 用户配置id
     * @return 用户配置信息
     */
    public UserConfigEntity getUserConfig(String configId) {
        if (TextUtils.isEmpty(configId)) {
            return UserConfigEntity.EMPTY;
        }
        try {
            UserConfigEntity entity =
                    AppDatabase.getInstance().getUserConfigDao().getEntityById(configId);
            if (entity == null) {
                return UserConfigEntity.EMPTY;
            }
            entity.initConfigDetailMap();
            return entity;
        } catch (SQLException e) {
            logDbError();
        }
        return UserConfigEntity.EMPTY;
    }

    /**
     * 更新数据配置
     *
     * @param entity 被更新的配置
     * @return 更新结果
     */
    public long updateUserConfig(UserConfigEntity entity) {
        if (entity == null) {
            return 0;
        }
        // The entity is stored as given, with no change to its timestamps, sync state or detail
        // info, so callers must serialize detail-map edits themselves. The result is Room's row
        // id, or 0 for null input.
        long result = AppDatabase.getInstance().getUserConfigDao().insertOrReplace(entity);
        ConfigTypeEnum configTypeEnum = ConfigTypeEnum.fromValue(entity.getConfigType());
        CACHE.put(configTypeEnum, entity);
        return result;
    }

}
