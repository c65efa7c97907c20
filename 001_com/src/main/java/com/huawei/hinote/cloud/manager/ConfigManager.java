package com.huawei.hinote.cloud.manager;

import com.huawei.hinote.cloud.intface.ConfigFileVisitor;
import com.huawei.hinote.cloud.utils.CloudFileUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.data.entity.UserConfigEntity;

import java.io.File;
import java.util.Map;

/**
 * Process-wide facade that forwards every cover-config call to a single CoverConfigVisitor, so all
 * callers share its strategy cache.
 */
public class ConfigManager implements ConfigFileVisitor {
    private static final Object LOCK = new Object();

    /**
     * Volatile is required for the double-checked locking below, so no thread sees a partly built
     * instance.
     */
    private static volatile ConfigManager instance;

    private CoverConfigVisitor coverVisitor;

    private ConfigManager() {
        coverVisitor = new CoverConfigVisitor();
    }

    /**
     * The second null check inside the lock stops two racing threads from each creating an
     * instance.
     */
    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    private boolean isCoverEntity(UserConfigEntity entity) {
        return coverVisitor.isCoverConfig(entity);
    }

    /**
     * 对封面用户配置的json文件做过滤处理
     *
     * @param entity entity
     * @param localCoverConfigs Map
     */
    public void filterCoverConfigFile(UserConfigEntity entity,
            Map<String, File> localCoverConfigs) {
        coverVisitor.filterCoverConfigFile(entity, localCoverConfigs);
    }

    /**
     * 获取配置封面名
     *
     * @param entity entity
     * @return String
     */
    public String getCoverConfigFileName(UserConfigEntity entity) {
        return coverVisitor.getCoverConfigFileName(entity);
    }

    /**
     * 封面备份配置路径
     *
     * @param entity entity
     * @return String
     */
    public String getCoverConfigPath(UserConfigEntity entity) {
        return coverVisitor.getCoverConfigPath(entity);
    }

    /**
     * 配置是否有本地配置文件：只有封面用户配置带配置文件
     *
     * @param entity entity
     * @return true false
     */
    public boolean hasConfigFile(UserConfigEntity entity) {
        return isCoverEntity(entity) && FileUtils.isFileExists(getCoverConfigPath(entity));
    }

    /**
     * 配置文件所在目录
     *
     * @param entity entity
     * @return String
     */
    public String getConfigDirPath(UserConfigEntity entity) {
        return new File(getCoverConfigPath(entity)).getParent();
    }

    /**
     * 本地配置目录下是否有同名文件
     *
     * @param entity entity
     * @param filePath 文件路径
     * @return true false
     */
    public boolean hasFile(UserConfigEntity entity, String filePath) {
        return isCoverEntity(entity) && !StringUtils.isEmpty(filePath)
            && FileUtils.isFileExists(getLocalFile(entity, filePath).getPath());
    }

    /**
     * 本地同名文件与给定文件内容是否相同
     *
     * @param entity entity
     * @param filePath 文件路径
     * @return true false
     */
    public boolean isSameFile(UserConfigEntity entity, String filePath) {
        if (!hasFile(entity, filePath)) {
            return false;
        }
        return StringUtils.isEqual(CloudFileUtils.getFileHash(getLocalFile(entity, filePath)),
            CloudFileUtils.getFileHash(new File(filePath)));
    }

    private File getLocalFile(UserConfigEntity entity, String filePath) {
        return new File(getConfigDirPath(entity), new File(filePath).getName());
    }

    /**
     * 判断是否为封面json文件
     *
     * @param entity entity
     * @param key key
     * @return true false
     */
    public boolean isCoverFile(UserConfigEntity entity, String key) {
        return coverVisitor.isCoverFile(entity, key);
    }

    /**
     * 判断是否为封面用户配置
     *
     * @param entity entity
     * @return true false
     */
    public boolean isCoverConfig(UserConfigEntity entity) {
        return isCoverEntity(entity);
    }

    /**
     * 合并封面信息
     *
     * @param entity UserConfigEntity
     * @param local String
     * @return true false
     */
    public boolean mergeCoverConfig(UserConfigEntity entity, String local) {
        return coverVisitor.mergeCoverConfig(entity, local);
    }

    /**
     * Upload handling returns no result; any upload outcome stays inside the visitor.
     */
    @Override
    public void handleUploadConfig(UserConfigEntity entity) {
        coverVisitor.handleUploadConfig(entity);
    }
}
