/*
 * Handles user configurations of the two cover types. Every public check first asks a matching
 * strategy whether the entity is a cover config, then runs a merge or upload strategy. Each
 * strategy is made once per strategy type by strategyGenerator and kept in a concurrent cache, so
 * all callers share the same instances. Cover file names and paths come from the cover directory,
 * the config type and a fixed suffix. filterCoverConfigFile deletes local cover files that the
 * stored cover config list no longer references.
 */
package com.huawei.hinote.cloud.manager;

import com.huawei.hinote.cloud.data.CoverConfig;
import com.huawei.hinote.cloud.intface.ConfigFileVisitor;
import com.huawei.hinote.cloud.strategy.CoverStrategyGenerator;
import com.huawei.hinote.cloud.strategy.CoverStrategyMatching;
import com.huawei.hinote.cloud.strategy.CoverStrategyMerge;
import com.huawei.hinote.cloud.strategy.CoverStrategyUpload;
import com.huawei.hinote.cloud.strategy.UserConfigStrategy;
import com.huawei.hinote.cloud.utils.CloudFileUtils;
import com.huawei.hinote.cloud.utils.CoverUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.data.entity.CoverInfo;
import com.huawei.hinote.data.entity.UserConfigEntity;
import com.huawei.hinote.data.enums.ConfigTypeEnum;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * 封面用户配置访问者实现类
 * <p>
 * 本类实现 ConfigFileVisitor 接口，封装封面用户配置相关的处理逻辑， 包括：
 * <ul>
 * <li>封面文件过滤（只保留当前配置引用的封面文件）</li>
 * <li>工具方法：获取封面配置文件名和路径、判断是否为封面文件和配置</li>
 * </ul>
 */
public class CoverConfigVisitor implements ConfigFileVisitor {

    /** 标签 */
    private static final String TAG = "CoverConfigManager";

    /** 封面配置文件名后缀 */
    private static final String CLOUD_COVER_FILE_TYPE = "_coverConfig.json";

    /** 策略类型：合并 */
    private static final int COVER_STRATEGY_MERGE = 1;

    /** 策略类型：匹配 */
    private static final int COVER_STRATEGY_MATCHING = 2;

    /** 策略类型：上传 */
    private static final int COVER_STRATEGY_UPLOAD = 3;

    /** 封面策略生成器 */
    private CoverStrategyGenerator strategyGenerator;

    /**
     * Keyed only by the strategy type constant (1 merge, 2 matching, 3 upload), not by config
     * type, so both cover config types share one instance of each strategy for the life of this
     * visitor.
     */
    private Map<Integer, UserConfigStrategy> strategyCache;

    /**
     * 构造器
     */
    public CoverConfigVisitor() {
        strategyGenerator = new CoverStrategyGenerator();
        strategyCache = new ConcurrentHashMap<>();
    }

    /**
     * Returns EMPTY for a null entity or a non-cover type. EMPTY then fails every isInstance
     * filter below, so the public callers fall back to false.
     */
    private UserConfigStrategy createStrategy(UserConfigEntity entity, int strategyType) {
        if (entity == null) {
            Logger.logWarnWithTag(TAG, "createStrategy entity is empty");
            return UserConfigStrategy.EMPTY;
        }

        if (!isCoverType(entity)) {
            Logger.logWarnWithTag(TAG, "createStrategy entity is not cover");
            return UserConfigStrategy.EMPTY;
        }

        Logger.logDebugFormatted(TAG, "createStrategy entity:{0}", entity.getConfigType());
        // computeIfAbsent on the ConcurrentHashMap runs the generator once per strategy type.
        // Because a null from the generator is replaced by EMPTY, EMPTY is cached too and the
        // generator is not asked again for that type.
        return strategyCache.computeIfAbsent(strategyType,
                key -> createStrategyForType(strategyType, key));
    }

    /**
     * Only CONFIG_TYPE_COVER_USER and CONFIG_TYPE_COVER_RECENTLY_USED pass, so the matching
     * strategy is only ever consulted for these two types.
     */
    private boolean isCoverType(UserConfigEntity entity) {
        ConfigTypeEnum currentType = ConfigTypeEnum.fromValue(entity.getConfigType());
        return currentType == ConfigTypeEnum.CONFIG_TYPE_COVER_USER
                || currentType == ConfigTypeEnum.CONFIG_TYPE_COVER_RECENTLY_USED;
    }

    /**
     * Duplicate paths collapse into one entry. The result is compared against save-path-normalised
     * keys in filterCoverConfigFile, so the listed paths must use the same form to be kept.
     */
    private static Set<String> collectCoverPaths(List<CoverInfo> list) {
        return list.stream().map(CoverInfo::getPath)
                .collect(Collectors.toSet());
    }

    /**
     * A null from the generator becomes EMPTY, because ConcurrentHashMap cannot store null and
     * computeIfAbsent would otherwise cache nothing.
     */
    private UserConfigStrategy createStrategyForType(int strategyType, Integer key) {
        return Optional.ofNullable(
                strategyGenerator.createStrategy(strategyType))
                .orElse(UserConfigStrategy.EMPTY);
    }

    private static Boolean uploadCoverConfig(UserConfigEntity entity, CoverStrategyUpload upload) {
        return upload.upload(entity);
    }

    private static Boolean matchCoverConfig(UserConfigEntity entity, CoverStrategyMatching matching) {
        return matching.hasCoverConfig(entity);
    }

    private static Boolean mergeCoverConfigWith(String local, UserConfigEntity entity,
            CoverStrategyMerge merge) {
        // The merge strategy is one shared cached instance. Locking on it keeps setCloudPath and
        // execute paired, so another thread cannot replace the cloud path between the two calls.
        synchronized (merge) {
            merge.setCloudPath(local);
            return merge.execute(entity);
        }
    }

    /**
     * 过滤封面文件
     *
     * <p>不是封面配置或文件映射为空时直接返回；否则删除本地封面配置未引用且存在的文件
     *
     * @param userConfig 用户配置
     * @param fileMap 封面文件映射（key: 文件名, value: File对象）
     */
    public void filterCoverConfigFile(UserConfigEntity userConfig,
            Map<String, File> fileMap) {
        Logger.logDebugFormatted(TAG, "fitterCoverConfigJsonFile");

        // 只处理封面用户配置，其他类型直接返回
        if (!isCoverConfig(userConfig)
                || CollectionUtils.isMapEmpty(fileMap)) {
            Logger.logWarnWithTag(TAG, "fitterCoverConfigJsonFile not cover config");
            return;
        }

        // 获取本地封面配置，获取封面文件路径
        Set<String> keepKeys = Optional.ofNullable(
                        CoverUtils.loadCoverConfig(getCoverConfigPath(userConfig)))
                .map(CoverConfig::getCoverList)
                .map(CoverConfigVisitor::collectCoverPaths)
                .orElse(CollectionUtils.newHashSet());

        // 遍历文件映射，删除配置未引用的封面文件
        for (String key : fileMap.keySet()) {
            // 获取用户配置中的封面文件路径
            String keyPath = FileUtils.getSavePath(
                    CloudFileUtils.getCoverFileDirPath() + File.separator + key);
            // keepKeys is empty when the config file fails to load or has no cover list. In that
            // case every existing file in the map is deleted. Example: key "a.png" is kept only if
            // getSavePath(coverDir + "/a.png") appears in the cover list.
            if (keepKeys.contains(keyPath)) {
                continue;
            }
            // The existence check and the delete use the mapped File's own path, not keyPath built
            // from the key.
            File file = fileMap.get(key);
            String path = FileUtils.getSavePath(file.getPath());
            // A map entry whose file is already gone is skipped with a warning instead of being
            // passed to the delete call.
            if (!FileUtils.isFileExists(path)) {
                Logger.logWarnWithTag(TAG, "fitterCoverConfigJsonFile file is not exist");
                continue;
            }
            FileUtils.deleteFileWithRetry(file);
            Logger.logWarnWithTag(TAG, "fitterCoverConfigJsonFile file is del");
        }
    }

    /**
     * 获取封面配置文件名
     *
     * @param user 用户配置实体
     * @return 封面配置文件名
     */
    public String getCoverConfigFileName(UserConfigEntity user) {
        // The name is the config type followed by the suffix; a config type of 7 gives
        // "7_coverConfig.json". The entity must be non-null, and its type is not checked here.
        return user.getConfigType() + CLOUD_COVER_FILE_TYPE;
    }

    /**
     * 获取封面配置文件路径
     *
     * @param user 用户配置实体
     * @return 封面配置文件路径
     */
    public String getCoverConfigPath(UserConfigEntity user) {
        // Always lives directly in the cover file directory, so getParent of this path is that
        // directory.
        return CloudFileUtils.getCoverFileDirPath() + File.separator + getCoverConfigFileName(user);
    }

    @Override
    public void handleUploadConfig(UserConfigEntity userConfig) {
        // Null or non-cover entities return before any strategy is created.
        if (userConfig == null || !isCoverConfig(userConfig)) {
            return;
        }
        // The boolean from the upload strategy only ends the Optional chain; nothing is returned
        // to the caller.
        Optional.ofNullable(createStrategy(userConfig, COVER_STRATEGY_UPLOAD))
                .filter(CoverStrategyUpload.class::isInstance)
                .map(CoverStrategyUpload.class::cast)
                .map(strategy -> uploadCoverConfig(userConfig, strategy))
                .orElse(Boolean.FALSE);
    }

    /**
     * 判定是否为封面上传配置文件用户配置
     *
     * @param entity 用户配置实体
     * @param localPath String
     * @return true or false
     */
    public boolean isCoverFile(UserConfigEntity entity, String localPath) {
        // A null entity or an empty path is rejected before the strategy-based cover check and the
        // path pattern check in CoverUtils.
        if (entity == null || StringUtils.isEmpty(localPath)) {
            return false;
        }
        if (!isCoverConfig(entity)) {
            return false;
        }
        return CoverUtils.isCoverConfigPath(localPath);
    }

    /**
     * 配置文件是否为封面配置文件
     *
     * @param config 封面配置
     * @return true false
     */
    public boolean isCoverConfig(UserConfigEntity config) {
        if (config == null) {
            return false;
        }
        // For a non-cover type createStrategy gives EMPTY, which is not a CoverStrategyMatching,
        // so the chain yields false without calling any strategy.
        return Optional.ofNullable(createStrategy(config, COVER_STRATEGY_MATCHING))
                .filter(CoverStrategyMatching.class::isInstance)
                .map(CoverStrategyMatching.class::cast)
                .map(m -> matchCoverConfig(config, m)).orElse(Boolean.FALSE);
    }

    /**
     * 合并封面配置
     *
     * @param user 封面配置
     * @param local 本地配置
     * @return true false
     */
    public boolean mergeCoverConfig(UserConfigEntity user, String local) {
        if (user == null) {
            return false;
        }
        // 不属于封面配置，不合并
        if (!isCoverConfig(user)) {
            return false;
        }
        // local is handed to the shared merge strategy as its cloud path under that strategy's
        // lock; a non-merge or EMPTY strategy yields false.
        return Optional.ofNullable(createStrategy(user, COVER_STRATEGY_MERGE))
                .filter(CoverStrategyMerge.class::isInstance)
                .map(CoverStrategyMerge.class::cast)
                .map(m -> mergeCoverConfigWith(local, user, m)).orElse(Boolean.FALSE);
    }
}
