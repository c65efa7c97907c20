/*
 * Contract for per-config-type sync handlers that UserConfigExtendDataSyncManager keys by
 * getConfigType and calls during cloud sync: mergeStructData for incoming structured data,
 * dataQueryById for local updates, deleteData, checkConfigChanges across all configs, and
 * onUnStructDataDownloadEnd after downloaded attachments are copied into place. Default methods
 * give implementors shared tools for building a fresh entity, deleting one file and zipping files.
 */
package com.huawei.hinote.cloud.extend;

import com.huawei.android.hicloud.sync.bean.UpdateResult;
import com.huawei.android.hicloud.sync.exception.SyncAplicationException;
import com.huawei.hinote.cloud.data.userconfig.UserConfigs;
import com.huawei.hinote.cloud.utils.ZipUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.file.DataSafeUtils;
import com.huawei.hinote.data.entity.UserConfigEntity;
import com.huawei.hinote.data.model.UserConfigItem;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 用户配置扩展数据同步接口
 */
public interface UserConfigExtendDataSyncHelper {
    /**
     * 新建一个 配置类型的配置实体。
     *
     * @param configType2 配置类型
     * @return entity
     */
    default UserConfigEntity createUserConfigEntity(int configType2) {
        UserConfigEntity userConfig = new UserConfigEntity();
        // The id is the config type in decimal, e.g. type 3 gives id "3", so every entity built
        // for the same type shares one id.
        userConfig.setId(String.valueOf(configType2));
        userConfig.setConfigType(configType2);

        // 放入一个占位配置项
        Map<String, UserConfigItem> map = userConfig.getConfigDetailMap();
        UserConfigItem item = new UserConfigItem();
        // One attachment path keyed "placeholder" keeps the detail map non-empty; both collections
        // are used without null checks, so getConfigDetailMap and getAttachmentFilePathList must
        // return mutable, non-null collections.
        item.getAttachmentFilePathList().add("placeholder");
        map.put("placeholder", item);

        // Creation and modification times share one millisecond timestamp.
        long now = System.currentTimeMillis();
        userConfig.setCreateTime(now);
        userConfig.setModifiedTime(now);
        userConfig.setCloudSyncState(1);
        return userConfig;
    }

    /**
     * 获取配置类型。
     *
     * @return 配置类型。
     */
    int getConfigType();

    /**
     * 合并数据。
     *
     * @param existData      本地已有的UserConfig
     * @param needUpdateData 需要更新的配置
     * @param result         更新结果
     * @return 更新结果
     */
    UpdateResult mergeStructData(UserConfigEntity existData, UserConfigs needUpdateData, UpdateResult result);

    /**
     * 查询数据。
     *
     * @param userConfig 数据。
     * @throws SyncAplicationException 异常。
     */
    void dataQueryById(UserConfigEntity userConfig) throws SyncAplicationException;

    /**
     * 删除数据。
     *
     * @param userConfig 数据。
     */
    void deleteData(UserConfigEntity userConfig);

    /**
     * 检查配置类型内容变化。
     *
     * @param allUserConfigs 所有用户配置
     */
    void checkConfigChanges(List<UserConfigEntity> allUserConfigs);

    /**
     * 删除文件。
     *
     * @param path 文件路径。
     */
    default void deleteFile(String path) {
        // Each early exit logs a warning and returns; no exception reaches the caller.
        if (path == null) {
            Logger.warn("UserConfigExtendDataSyncHelper", "deleteFile: path is null, return");
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            Logger.warn("UserConfigExtendDataSyncHelper", "deleteFile: file not exists, return.");
            return;
        }
        // Directories are refused rather than deleted, since File.delete would only ever remove an
        // empty one.
        if (file.isDirectory()) {
            Logger.warn("UserConfigExtendDataSyncHelper", "deleteFile: target file is directory, return.");
            return;
        }
        boolean delete = file.delete();
        // A failed delete is only logged, so callers cannot tell from this method whether the file
        // is gone.
        if (!delete) {
            Logger.warn("UserConfigExtendDataSyncHelper", "deleteFile: delete failed.");
        }
    }

    /**
     * 压缩文件到指定路径。
     *
     * @param srcPaths 源文件路径列表
     * @param dstPath  目标路径
     * @throws SyncAplicationException 压缩过程异常
     */
    default void zipFiles(List<String> srcPaths, String dstPath) throws SyncAplicationException {
        // A null or empty source list, or a null destination, returns after a warning and leaves
        // no archive at dstPath.
        if (CollectionUtils.isEmpty(srcPaths)) {
            Logger.warn("UserConfigExtendDataSyncHelper", "zipFiles: empty");
            return;
        }
        if (dstPath == null) {
            Logger.warn("UserConfigExtendDataSyncHelper", "invalid path");
            return;
        }
        File dst = new File(dstPath);
        try {
            // Paths become File objects without existence checks; an IOException anywhere in this
            // block is rethrown as SyncAplicationException with code 8000.
            List<File> srcFiles = srcPaths.stream().map(File::new).collect(Collectors.toList());
            ZipUtils.zipFiles(srcFiles, dst);
            // The security level is set only after zipping succeeds.
            DataSafeUtils.setSecurityLevelS3(dstPath);
        } catch (IOException e) {
            Logger.error("UserConfigExtendDataSyncHelper", "zip files failed due to ioe.");
            // The caught IOException is not attached as a cause; only the message and code reach
            // the caller.
            throw new SyncAplicationException(8000, "zip files failed due to ioe.");
        }
    }

    /**
     * 下载结束通知每个配置。
     *
     * @param existEntity 本地已有的配置信息
     */
    void onUnStructDataDownloadEnd(UserConfigEntity existEntity);
}
