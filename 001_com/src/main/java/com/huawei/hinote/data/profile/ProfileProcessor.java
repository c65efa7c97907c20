/*
 * Decides whether a note's stored data version and its features can be handled by the running app.
 * It matches the note's extend-fields version string against data profile definitions kept as JSON
 * in the user config table, then hands the match to VersionChecker or FeatureChecker. The app
 * profile is read once from the bundled asset and kept in mAppProfile. Per-note results are cached
 * by note id in mVersionResultMap, which feature checks, getCachedResult and needVersionUpdate
 * read back. scheduleDataVersionUpdate copies the bundled data profile into user config, and
 * lookups find no definition until it has been written at least once. startPerformanceMode
 * snapshots that stored profile so that PERFORMANCE checks skip repeated database reads.
 */
package com.huawei.hinote.data.profile;

import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.NumberUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.userconfig.UserConfigDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.UserConfigEntity;
import com.huawei.hinote.data.enums.ConfigTypeEnum;
import com.huawei.hinote.data.model.UserConfigItem;
import com.huawei.hinote.data.noteversion.NoteVersionManagerImpl;
import com.huawei.hinote.data.profile.def.AppProfileDef;
import com.huawei.hinote.data.profile.def.DataProfileCollectionDef;
import com.huawei.hinote.data.profile.def.DataProfileDef;
import com.huawei.hinote.data.profile.def.FeatureDef;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 数据版本和注册特性的处理类
 */
public class ProfileProcessor {
    /**
     * Guards only the creation of the singleton in getInstance; no other member synchronizes on
     * it.
     */
    private static final Object LOCK = new Object();

    private static volatile ProfileProcessor sProfileProcessor = null;

    /**
     * Version check results keyed by note id. cacheResult and checkFeature fill it and
     * getCachedResult reads it. refreshCache swaps in an empty map rather than clearing the old
     * one.
     */
    private volatile Map<String, ProfileResult> mVersionResultMap = new HashMap<>();

    /**
     * App profile read lazily from the bundled asset by getAppProfile. It stays null if that read
     * fails, so the next call tries the asset again.
     */
    private volatile AppProfileDef mAppProfile;

    /**
     * Snapshot of the user config profile set by startPerformanceMode. While it is null,
     * PERFORMANCE checks fall back to a fresh read exactly as COMMON does.
     */
    private volatile DataProfileCollectionDef mPerformanceProfileDef;

    private ProfileProcessor() {
    }

    /**
     * Adjusts a result only for notes flagged by isNotPrePoseCompatibility. A
     * TIPS_LOCAL_NOTE_UPGRADE policy becomes INCOMPATIBLE with TIPS_LOCAL_CLOUD_SYNC. A null
     * policy, WARN_LOCAL_APP_UPGRADE and any other policy pass through unchanged.
     */
    private ProfileResult processPrePoseResult(ProfileResult res) {
        Logger.debug("ProfileProcessor", "processPrePoseRes -> start");
        ProcessPolicy policy = res.getPolicy();
        if (policy == null) {
            Logger.info("ProfileProcessor", "processPrePoseRes -> processPolicy null");
            return res;
        }
        if (policy == ProcessPolicy.WARN_LOCAL_APP_UPGRADE) {
            Logger.info("ProfileProcessor", "processPrePoseRes -> WARN_LOCAL_APP_UPGRADE");
            return res;
        }
        if (policy == ProcessPolicy.TIPS_LOCAL_NOTE_UPGRADE) {
            Logger.info("ProfileProcessor", "processPrePoseRes -> TIPS_LOCAL_NOTE_UPGRADE");
            // A new object is returned, so the entry cached earlier by checkCommonVersion or
            // checkVersionByVersionCode still holds the unconverted result unless a caller caches
            // this one afterwards.
            return new ProfileResult(Compatibility.INCOMPATIBLE, ProcessPolicy.TIPS_LOCAL_CLOUD_SYNC);
        }
        return res;
    }

    /**
     * A null result stays null here; isJustReadOpenModeResult later treats a null result as
     * read-only.
     */
    private ProfileResult processResult(ProfileResult profileResult, boolean isPrePoseRes) {
        if (profileResult == null) {
            Logger.warn("ProfileProcessor", "processRes -> profileResult null");
            return null;
        }
        Logger.debug("ProfileProcessor", "processRes -> isPrePose {0}", isPrePoseRes);
        if (isPrePoseRes) {
            return processPrePoseResult(profileResult);
        }
        return profileResult;
    }

    /**
     * 将数据版本配置写入到userConfig表中的“config_info”字段
     * 1.userConfig中没有记录时，写入
     * 2.当前app的“DataVersion”值较低时，不写入
     * 3.当前app的“DataVersion”值大于等于userConfig中的“dataVersion”时，写入
     */
    private void updateDataVersionInUserConfig() {
        // The bundled data profile is read before the check below, so the asset is parsed even
        // when nothing gets written.
        ProfileReader profileReader = new ProfileReader();
        DataProfileCollectionDef dataProfileCollectionDef = profileReader.readDataProfile();
        if (isNeedUpdateUserConfig()) {
            Logger.info("ProfileProcessor", "updateDataVerInUserConfig");
            UserConfigItem userConfigItem = new UserConfigItem();
            // This is the same key that getUserConfigProfile reads back, which is how the bundled
            // definitions reach every later version and feature lookup.
            userConfigItem.setConfigKey("profile_config");
            userConfigItem.setConfigInfo(ProfileUtils.toJsonString(dataProfileCollectionDef));
            UserConfigDaoImpl.getInstance().updateUserConfig(ConfigTypeEnum.CONFIG_TYPE_VERSION, userConfigItem);
        }
    }

    /**
     * Overwrites any earlier result for the same note id, and recreates the map if it was ever
     * null.
     */
    private void cacheResult(String uuid, ProfileResult result) {
        if (mVersionResultMap == null) {
            Logger.warn("ProfileProcessor", "cacheResult -> mVersionResMap is null");
            mVersionResultMap = new HashMap<>();
        }
        mVersionResultMap.put(uuid, result);
    }

    /**
     * Resolves the note's definition from the chosen profile source. If none matches, it falls
     * back to the version-code comparison, which caches its own result.
     */
    private ProfileResult checkCommonVersion(NoteMainEntity noteMainEntity, Patterns patterns) {
        Logger.debug("ProfileProcessor", "checkCommonVer -> not EarlierIrregularityVersion");
        if (patterns == Patterns.PERFORMANCE && mPerformanceProfileDef == null) {
            Logger.debug("ProfileProcessor", "checkCommonVersion -> change Patterns");
            patterns = Patterns.COMMON;
        }
        // COMMON queries the user config table and parses the JSON on every call, which is the
        // cost the PERFORMANCE snapshot avoids.
        DataProfileCollectionDef dataProfileCollectionDef = patterns == Patterns.PERFORMANCE
                ? mPerformanceProfileDef : getUserConfigProfile();
        Optional<DataProfileDef> dataProfileDefOptional = getNoteDataProfileDef(noteMainEntity.getExtendFields(),
                dataProfileCollectionDef);
        if (dataProfileDefOptional.isPresent()) {
            DataProfileDef dataProfileDef = dataProfileDefOptional.get();
            ProfileResult result = checkVersion(dataProfileDef);
            cacheResult(noteMainEntity.getId(), result);
            return result;
        } else {
            Logger.warn("ProfileProcessor", "isJustReadOpenModeCommonVer -> dataProfileDefOptional not Present");
            return checkVersionByVersionCode(noteMainEntity);
        }
    }

    /**
     * Feature check that lets a cached COMPATIBLE or INCOMPATIBLE version result decide without
     * consulting the feature list.
     */
    private ProfileResult checkFeatureWithCache(NoteMainEntity noteMainEntity, String featureKey) {
        return checkFeature(noteMainEntity, featureKey, true);
    }

    /**
     * 特性检测，检测顺序：
     * 1.根据笔记版本从userConfig中查找对应的数据配置，找不到时返回无效
     * 2.没有缓存的版本检测结果时，检测版本并缓存
     * 3.使用缓存时，版本兼容或不兼容直接返回
     * 4.最终根据特性列表检测特性
     */
    private ProfileResult checkFeature(NoteMainEntity noteMainEntity, String featureKey, boolean useCache) {
        // Note ids are the cache keys below, so a version check done here is reused by later
        // feature and read-only checks of the same note.
        if (noteMainEntity == null || StringUtils.isEmpty(featureKey)) {
            Logger.error("ProfileProcessor", "checkFeature -> input error");
            return new ProfileResult(Compatibility.INVALID);
        }
        String noteVersion = noteMainEntity.getExtendFields();
        Logger.info("ProfileProcessor", "checkFeature -> noteVersion {0}, featureKey {1}", noteVersion, featureKey);
        DataProfileCollectionDef dataProfileCollectionDef = getUserConfigProfile();
        Optional<DataProfileDef> dataProfileDefOptional = getNoteDataProfileDef(noteVersion, dataProfileCollectionDef);
        if (!dataProfileDefOptional.isPresent()) {
            Logger.warn("ProfileProcessor", "checkFeature -> dataProfileDefOptional not isPresent");
            return new ProfileResult(Compatibility.INVALID);
        }
        DataProfileDef dataProfileDef = dataProfileDefOptional.get();
        // The version result is computed and cached even when useCache is false, so both public
        // feature entry points leave an entry for getCachedResult.
        if (mVersionResultMap.get(noteMainEntity.getId()) == null) {
            ProfileResult result = checkVersion(dataProfileDef);
            mVersionResultMap.put(noteMainEntity.getId(), result);
        }
        // Only a cached COMPATIBLE or INCOMPATIBLE short-circuits. An INVALID or any other cached
        // value falls through to the feature list.
        if (useCache) {
            ProfileResult versionRes = mVersionResultMap.get(noteMainEntity.getId());
            if (versionRes == null) {
                Logger.warn("ProfileProcessor", "checkFeature -> versionRes null");
                return new ProfileResult(Compatibility.INVALID);
            }
            if (versionRes.getCompatibility() == Compatibility.COMPATIBLE) {
                Logger.info("ProfileProcessor", "checkFeature -> mVersionResult COMPATIBLE");
                return new ProfileResult(Compatibility.COMPATIBLE);
            }
            if (versionRes.getCompatibility() == Compatibility.INCOMPATIBLE) {
                Logger.info("ProfileProcessor", "checkFeature -> mVersionResult INCOMPATIBLE");
                return new ProfileResult(Compatibility.INCOMPATIBLE);
            }
        }
        List<FeatureDef> featureDefs = getFeatureDefs(dataProfileCollectionDef);
        if (featureDefs == null) {
            return new ProfileResult(Compatibility.INVALID);
        }
        Optional<FeatureDef> featureDefOptional = featureDefs.stream()
                .filter(featureDef -> isFeatureKeyMatch(featureKey, featureDef))
                .findFirst();
        // When no feature definition has the key, null is passed on and FeatureChecker decides the
        // outcome for the unknown feature.
        FeatureDef featureDef = featureDefOptional.orElse(null);
        FeatureChecker featureChecker = new FeatureChecker();
        return featureChecker.checkCompatibility(dataProfileDef, featureDef);
    }

    /**
     * Compares the app profile against one data profile definition; the app profile may be loaded
     * from the asset here for the first time.
     */
    private ProfileResult checkVersion(DataProfileDef dataProfileDef) {
        if (dataProfileDef == null) {
            Logger.warn("ProfileProcessor", "checkVersion -> error input");
            return new ProfileResult(Compatibility.INVALID);
        }
        Logger.debug("ProfileProcessor", "checkVersion -> dataProfile{0}", dataProfileDef.toString());
        VersionChecker versionChecker = new VersionChecker();
        ProfileResult result = versionChecker.checkCompatibility(getAppProfile(), dataProfileDef);
        Logger.debug("ProfileProcessor", "checkVersion -> result{0}", result);
        return result;
    }

    /**
     * Used for early irregular versions and for version strings with no matching definition. It
     * compares the raw version code against the app profile and caches the outcome under the note
     * id.
     */
    private ProfileResult checkVersionByVersionCode(NoteMainEntity noteMainEntity) {
        Logger.info("ProfileProcessor", "checkVersionJustByVersion -> versionCode{0}",
                noteMainEntity.getExtendFields());
        VersionChecker versionChecker = new VersionChecker();
        String versionCode = noteMainEntity.getExtendFields();
        ProfileResult result = versionChecker.checkEarlierCompatibility(getAppProfile(), versionCode);
        Logger.debug("ProfileProcessor", "checkVersionJustByVersion -> result{0}", result);
        cacheResult(noteMainEntity.getId(), result);
        return result;
    }

    /**
     * 获取特性列表：
     * 1.优先使用已加载的应用配置中的特性列表
     * 2.未加载时，根据当前应用版本从数据配置集合中获取
     * 3.都获取不到时返回空列表
     *
     * @param dataProfileCollectionDef dataProfileCollectionDef
     * @return List<FeatureDef>
     */
    private List<FeatureDef> getFeatureDefs(DataProfileCollectionDef dataProfileCollectionDef) {
        List<FeatureDef> featureDefs;
        // A loaded app profile whose feature list is null yields null, which checkFeature turns
        // into INVALID.
        if (mAppProfile != null) {
            featureDefs = mAppProfile.getFeatures();
        } else {
            // getCurrentAppVersion loads mAppProfile as a side effect, so the next call takes the
            // first branch. If loading fails, it returns an empty version, the lookup finds
            // nothing and an empty list comes back.
            String versionInUserConfig = getCurrentAppVersion();
            Optional<DataProfileDef> dataProfileDefOptional = getNoteDataProfileDef(versionInUserConfig,
                    dataProfileCollectionDef);
            if (dataProfileDefOptional.isPresent()) {
                DataProfileDef dataProfileDef = dataProfileDefOptional.get();
                featureDefs = dataProfileDef.getFeatures();
            } else {
                return CollectionUtils.newEmptyArrayList();
            }
        }
        return featureDefs;
    }

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to threads
     * that skip the synchronized block.
     */
    public static ProfileProcessor getInstance() {
        if (sProfileProcessor == null) {
            synchronized (LOCK) {
                if (sProfileProcessor == null) {
                    sProfileProcessor = new ProfileProcessor();
                }
            }
        }
        return sProfileProcessor;
    }

    /**
     * 根据noteVersion从数据配置集合中找到对应版本的配置，找不到时返回空
     */
    private Optional<DataProfileDef> getNoteDataProfileDef(String noteVersion,
            DataProfileCollectionDef dataProfileCollectionDef) {
        Logger.debug("ProfileProcessor", "getNoteDataProfileDef -> noteVersion {0}", noteVersion);
        if (StringUtils.isEmpty(noteVersion) || dataProfileCollectionDef == null) {
            Logger.warn("ProfileProcessor", "getNoteDataProfileDef -> input empty");
            return Optional.empty();
        }
        List<DataProfileDef> collection = dataProfileCollectionDef.getDataProfileDefList();
        if (CollectionUtils.isEmpty(collection)) {
            Logger.debug("ProfileProcessor", "getNoteDataProfileDef -> parseArray empty");
            return Optional.empty();
        }
        // Returns the first definition whose versionCode equals the note version exactly; later
        // entries with the same code are never reached.
        for (DataProfileDef dataProfileDef : collection) {
            if (StringUtils.isEqual(dataProfileDef.getVersionCode(), noteVersion)) {
                Logger.debug("ProfileProcessor", "getNoteDataProfileDef -> is found");
                return Optional.of(dataProfileDef);
            }
        }
        Logger.debug("ProfileProcessor", "getNoteDataProfileDef -> not found userconfig.");
        return Optional.empty();
    }

    /**
     * Null or empty version strings (through isEarlierHmwVersion) and the exact strings hinote and
     * hinote_1.0.0 count as early irregular versions. These skip the definition lookup and use the
     * version-code comparison instead.
     */
    private boolean isEarlierIrregularityVersion(NoteMainEntity noteMainEntity) {
        if (noteMainEntity == null) {
            Logger.debug("ProfileProcessor", "isEarlierIrregularityVersion -> noteMainEntity null");
            return false;
        }
        String extendFieldStr = noteMainEntity.getExtendFields();
        Logger.debug("ProfileProcessor", "isEarlierIrregularityVersion -> extendFieldStr {0}", extendFieldStr);
        if (isEarlierHmwVersion(extendFieldStr)) {
            return true;
        }
        if ("hinote".equals(extendFieldStr)) {
            Logger.debug("ProfileProcessor", "isEarlierIrregularityVersion -> isEarlier hinote");
            return true;
        }
        if ("hinote_1.0.0".equals(extendFieldStr)) {
            Logger.debug("ProfileProcessor", "isEarlierIrregularityVersion -> isEarlier hinote_1.0.0");
            return true;
        }
        return false;
    }

    /**
     * A null result is treated as read-only, as are INCOMPATIBLE and INVALID; only other
     * compatibility values allow normal opening.
     */
    private boolean isJustReadOpenModeResult(ProfileResult res) {
        if (res == null) {
            Logger.warn("ProfileProcessor", "isJustReadOpenMode -> isEarlierIrregularityVersion res null");
            return true;
        }
        return res.getCompatibility() == Compatibility.INCOMPATIBLE || res.getCompatibility() == Compatibility.INVALID;
    }

    /**
     * 判断是否需要更新userConfig中的dataVersion
     * 当userConfig中没有记录，或当前应用配置中的版本不低于原数据库中的版本时，需要更新
     *
     * @return boolean
     */
    private boolean isNeedUpdateUserConfig() {
        UserConfigDaoImpl userConfigDao = UserConfigDaoImpl.getInstance();
        UserConfigEntity userConfigEntity = userConfigDao.getUserConfig(ConfigTypeEnum.CONFIG_TYPE_VERSION);
        if (userConfigEntity == null) {
            return true;
        }
        String useConfigVersion = getDataVersionInUseConfig();
        Logger.verbose("ProfileProcessor",
                "isNeedUpdateUseConfig userConfigEntity.getDataVersion()：{0} useConfigVersion： {1}",
                userConfigEntity.getDataVersion(), useConfigVersion);
        // Example: stored dataVersion 3 against app useConfigVersion 5 gives 3 <= 5, so the
        // profile is rewritten; equal values also rewrite. Stored 5 against app 3 keeps the stored
        // profile.
        return NumberUtils.parseIntOrZero(userConfigEntity.getDataVersion()) <= NumberUtils.parseIntOrZero(useConfigVersion);
    }

    /**
     * True only when NoteVersionManagerImpl reports error state 1 for the note; any other state
     * leaves results unadjusted.
     */
    private boolean isNotPrePoseCompatibility(NoteMainEntity noteMainEntity) {
        if (noteMainEntity == null) {
            Logger.warn("ProfileProcessor", "isNotPrePoseCompatibility");
            return false;
        }
        NoteVersionManagerImpl noteVersionManager = new NoteVersionManagerImpl();
        int versionCheckResult = noteVersionManager.getNoteErrorState(noteMainEntity);
        Logger.debug("ProfileProcessor", "isNotPrePoseCompatibility res {0}", versionCheckResult);
        return versionCheckResult == 1;
    }

    private static boolean isFeatureKeyMatch(String featureKey, FeatureDef featureDef) {
        return StringUtils.isEqual(featureDef.getFeatureKey(), featureKey);
    }

    /**
     * 读取应用配置信息，只在未加载时从内置配置文件中读取
     *
     * @return AppProfileDef
     */
    public synchronized AppProfileDef getAppProfile() {
        Logger.debug("ProfileProcessor", "loadAppProfile ->start");
        // The method is synchronized, so concurrent first calls read the asset only once.
        if (mAppProfile == null) {
            ProfileReader profileReader = new ProfileReader();
            mAppProfile = profileReader.readAppProfile();
        }
        Logger.debug("ProfileProcessor", "loadAppProfile: mAppProfile={0}", mAppProfile);
        return mAppProfile;
    }

    /**
     * 在线程池中更新userConfig中的数据版本配置
     */
    public void scheduleDataVersionUpdate() {
        // Runs on the shared thread pool. The caller returns before the user config is written, so
        // checks made meanwhile still see the previously stored profile.
        CommonThreadPoolManager.THREAD_POOL
                .execute(this::updateDataVersionInUserConfig);
    }

    public void startPerformanceMode() {
        Logger.info("ProfileProcessor", "startPerformanceMode");
        // Takes a fresh copy on each call. Later user config changes are not seen by PERFORMANCE
        // checks until this runs again, and a null read leaves PERFORMANCE falling back to COMMON.
        mPerformanceProfileDef = getUserConfigProfile();
    }

    public String getCurrentAppVersion() {
        // Returns an empty string when the app profile cannot be read.
        // getVersionCompatibilityCheckResult compares this value with the note's version string.
        AppProfileDef appProfileDef = getAppProfile();
        if (appProfileDef != null) {
            return appProfileDef.getCurrentVersion();
        }
        return StringUtils.emptyString();
    }

    public DataProfileCollectionDef getUserConfigProfile() {
        // Returns null when no profile_config item exists or its JSON is empty or fails to parse;
        // every definition lookup then finds nothing.
        UserConfigDaoImpl userConfigDao = UserConfigDaoImpl.getInstance();
        Optional<UserConfigItem> userConfigItem = userConfigDao.getUserConfig(ConfigTypeEnum.CONFIG_TYPE_VERSION,
                "profile_config");
        if (userConfigItem.isPresent()) {
            return ProfileUtils.parseObjectFromString(userConfigItem.get().getConfigInfo(),
                    DataProfileCollectionDef.class);
        }
        return null;
    }

    public String getDataVersionInUseConfig() {
        // useConfigVersion is the number isNeedUpdateUserConfig compares with the stored
        // dataVersion. It is empty when the app profile cannot be read.
        AppProfileDef appProfileDef = getAppProfile();
        if (appProfileDef == null) {
            Logger.warn("ProfileProcessor", "getDataVersionInUseConfigProfile -> appProfileDef null");
            return "";
        }
        return appProfileDef.getUseConfigVersion();
    }

    /**
     * Drops the cached version results, so that the next checks read the notes' current data.
     */
    public void refreshCache() {
        // A caller still holding the old map keeps its entries; results computed afterwards go
        // into the new map.
        mVersionResultMap = new HashMap<>();
    }

    public ProfileResult getCachedResult(String uuid) {
        // Returns null for a note that has not been checked since the last refreshCache.
        if (mVersionResultMap != null) {
            return mVersionResultMap.get(uuid);
        }
        return null;
    }

    /**
     * 对外提供的仅仅是版本相关的兼容性判断
     *
     * @param noteMainEntity note
     * @param patterns       Patterns
     * @return ProfileResult
     */
    public ProfileResult getVersionCompatibilityCheckResult(NoteMainEntity noteMainEntity, Patterns patterns) {
        // A null note gives INVALID without touching the cache.
        if (noteMainEntity == null) {
            Logger.warn("ProfileProcessor", "getVersionCompatibilityCheckResult -> noteMainEntity null");
            return new ProfileResult(Compatibility.INVALID);
        }
        /*
         * 是否在预提示场景下，在预提示场景下，部分结果需要修改
         */
        boolean isPrePoseRes = false;
        /*
         * 1.检测笔记是否处于非预置兼容状态
         */
        if (isNotPrePoseCompatibility(noteMainEntity)) {
            Logger.debug("ProfileProcessor", "getVersionCompatibilityCheckResult -> isNotPrePoseCompatibility");
            // 笔记版本与当前应用版本相同时，直接返回不兼容并提示云同步
            isPrePoseRes = true;
            // The result is cached before returning, so needVersionUpdate reports such a note as
            // incompatible even though no profile lookup took place.
            if (StringUtils.isEqual(noteMainEntity.getExtendFields(), getCurrentAppVersion())) {
                ProfileResult result = new ProfileResult(Compatibility.INCOMPATIBLE,
                        ProcessPolicy.TIPS_LOCAL_CLOUD_SYNC);
                cacheResult(noteMainEntity.getId(), result);
                return result;
            }
        }
        /*
         * 2.是否早期不规范版本
         */
        if (isEarlierIrregularityVersion(noteMainEntity)) {
            Logger.info("ProfileProcessor", "getVersionCompatibilityCheckResult -> EarlierIrregularityVersion");
            // The pre-pose conversion is applied after this call has cached its result, so the
            // cache keeps the unconverted value.
            ProfileResult result = checkVersionByVersionCode(noteMainEntity);
            return processResult(result, isPrePoseRes);
        } else {
            /*
             * 3.走正常版本检测流程
             */
            ProfileResult profileResult = checkCommonVersion(noteMainEntity, patterns);
            // With PERFORMANCE requested and no snapshot taken, this behaves exactly as COMMON.
            return processResult(profileResult, isPrePoseRes);
        }
    }

    /**
     * 是否仅校验特性支持性
     *
     * @param noteMainEntity note
     * @param featureKey     featureKey
     * @return boolean
     */
    public boolean isFeatureSupportedWithoutVersionCheck(NoteMainEntity noteMainEntity, String featureKey) {
        // With useCache false, a cached version verdict cannot decide; once a definition is found,
        // the answer always comes from the feature list and FeatureChecker.
        ProfileResult featureCheckResult = checkFeature(noteMainEntity, featureKey, false);
        if (featureCheckResult == null) {
            Logger.warn("ProfileProcessor", "isSupportFeature-> featureCheckResult null");
            return false;
        }
        if (featureCheckResult.getCompatibility() == Compatibility.INCOMPATIBLE
                || featureCheckResult.getCompatibility() == Compatibility.INVALID) {
            Logger.info("ProfileProcessor", "isSupportFeature -> false");
            return false;
        }
        Logger.info("ProfileProcessor", "isSupportFeature -> true");
        return true;
    }

    public boolean isEarlierHmwVersion(String extendfield) {
        // Returns true for null or empty strings and false for any other value.
        if (extendfield != null && !"".equals(extendfield)) {
            return false;
        }
        Logger.info("ProfileProcessor", "isEarlierIrregularityVersion -> isEarlier HMW");
        return true;
    }

    public boolean isJustReadOpenModeByUuid(String noteId) {
        // An empty id or a note missing from the database gives false, so such a note opens
        // normally.
        if (StringUtils.isEmpty(noteId)) {
            Logger.warn("ProfileProcessor", "isJustReadOpenMode -> uuid is empty");
            return false;
        }
        Logger.debug("ProfileProcessor", "isJustReadOpenMode ->: {0}", noteId);
        NoteMainEntity noteMainEntity = NotesMainDaoImpl.getInstance().getNote(noteId);
        if (noteMainEntity == null) {
            Logger.error("ProfileProcessor", "isJustReadOpenMode -> noteMainEntity null.");
            return false;
        }
        ProfileResult result = getVersionCompatibilityCheckResult(noteMainEntity, Patterns.COMMON);
        // Caches the final, possibly converted result over the entry written during the check, so
        // getCachedResult and needVersionUpdate see the value that decided the open mode.
        cacheResult(noteMainEntity.getId(), result);
        return isJustReadOpenModeResult(result);
    }

    public boolean isSupportFeature(NoteMainEntity noteMainEntity, String featureKey) {
        // A null note or an empty key gives INVALID from checkFeature, which makes this false.
        ProfileResult featureCheckResult = checkFeatureWithCache(noteMainEntity, featureKey);
        if (featureCheckResult == null) {
            Logger.warn("ProfileProcessor", "isSupportFeature-> featureCheckResult null");
            return false;
        }
        if (featureCheckResult.getCompatibility() == Compatibility.INCOMPATIBLE
                || featureCheckResult.getCompatibility() == Compatibility.INVALID) {
            Logger.info("ProfileProcessor", "isSupportFeature -> false");
            return false;
        }
        Logger.info("ProfileProcessor", "isSupportFeature -> true");
        return true;
    }

    public boolean isSupportFeatureByUuid(String noteId, String featureKey) {
        NoteMainEntity noteMainEntity = NotesMainDaoImpl.getInstance().getNote(noteId);
        if (noteMainEntity == null) {
            // A note missing from the database counts as supporting any feature.
            return true;
        }
        return isSupportFeature(noteMainEntity, featureKey);
    }

    /**
     * Selects where checkCommonVersion takes definitions from. PERFORMANCE uses the
     * startPerformanceMode snapshot; COMMON reads user config on each call.
     */
    public enum Patterns {
        PERFORMANCE, COMMON
    }

    // The shelf takes a fresh snapshot under this name before it checks several notes.
    public void refreshProfile() {
        // Same effect as startPerformanceMode; the cached results in mVersionResultMap are left as
        // they are.
        startPerformanceMode();
    }

    /**
     * A note whose cached profile result is incompatible needs the app to be updated to open it.
     */
    public boolean needVersionUpdate(String uuid) {
        // Depends on an earlier check having cached a result, so an unchecked note, or one not
        // checked since refreshCache, returns false. INCOMPATIBLE here includes results carrying
        // TIPS_LOCAL_CLOUD_SYNC.
        ProfileResult result = getCachedResult(uuid);
        return result != null && result.getCompatibility() == Compatibility.INCOMPATIBLE;
    }
}
