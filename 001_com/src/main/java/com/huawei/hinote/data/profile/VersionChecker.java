/*
 * Decides whether note data written under one version can be used by the running app, returning a
 * ProfileResult that pairs a Compatibility level with an optional ProcessPolicy.
 * checkCompatibility and checkEarlierCompatibility both run the same chain. First,
 * isBelowMinVersion applies a minimum-supported-version gate. Then ProfileVerComparisonTool does a
 * three-part version comparison, and resultFromCompare turns the sign of that comparison into a
 * result. checkCompatibility also returns COMPATIBLE at once when the two version strings are
 * identical, before any parsing. The class holds no state, so one instance can serve any number of
 * checks.
 */
package com.huawei.hinote.data.profile;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.profile.def.AppProfileDef;
import com.huawei.hinote.data.profile.def.DataProfileDef;
import com.huawei.hinote.data.profile.tool.ProfileVerComparisonTool;

import java.security.InvalidParameterException;

/**
 * 版本的兼容性以及处理策略
 */

public class VersionChecker {
    private static final String LOG_TAG = "VersionChecker";

    /**
     * 处理版本差异结果
     *
     * @param verCompareRes 版本比较结果
     * @return 版本兼容状态和处理建议
     */
    @NonNull
    private ProfileResult resultFromCompare(int verCompareRes) {
        Logger.logInfoFormatted(LOG_TAG, "getResByCompare -> verCompareRes {0}", verCompareRes);
        if (verCompareRes == 0) {
            Logger.logInfoFormatted(LOG_TAG, "equals");
            return new ProfileResult(Compatibility.COMPATIBLE);
        } else if (verCompareRes > 0) {
            Logger.logInfoFormatted(LOG_TAG, "app version more");
            return new ProfileResult(Compatibility.PARTIALLY, ProcessPolicy.TIPS_LOCAL_NOTE_UPGRADE);
        } else {
            Logger.logInfoFormatted(LOG_TAG, "app version less");
            return new ProfileResult(Compatibility.INCOMPATIBLE, ProcessPolicy.WARN_LOCAL_APP_UPGRADE);
        }
    }

    /**
     * Returns true only when the app declares a minimum supported version and that version is
     * strictly greater than the data version, for example minimum 1.5.0 against data 1.2.0. An
     * empty minimum, or an InvalidParameterException from the comparison, counts as not below.
     */
    private boolean isBelowMinVersion(@NonNull AppProfileDef appProfile, String dataVersionCode) {
        if (StringUtils.isEmpty(appProfile.getMinSupportVersion())) {
            Logger.logInfoFormatted(LOG_TAG, "isBelowMiniVersion -> app mini version empty");
            return false;
        }
        int compareRes;
        try {
            compareRes = new ProfileVerComparisonTool()
                    .compareNoteVersion(appProfile.getMinSupportVersion(), dataVersionCode);
        } catch (InvalidParameterException error) {
            return false;
        }
        Logger.logInfoFormatted(LOG_TAG, "isBelowMiniVersion -> compareRes {0}", compareRes);
        if (compareRes > 0) {
            Logger.logDebugFormatted(LOG_TAG, "isBelowMiniVersion -> true");
            return true;
        } else {
            Logger.logDebugFormatted(LOG_TAG, "isBelowMiniVersion -> false");
            return false;
        }
    }

    /**
     * 检查版本兼容性
     *
     * @param appProfile  应用版本定义
     * @param dataProfile 数据版本定义
     * @return 版本兼容状态和处理建议
     */
    public ProfileResult checkCompatibility(AppProfileDef appProfile, DataProfileDef dataProfile) {
        if (appProfile == null || dataProfile == null) {
            Logger.logError(LOG_TAG, "checkCompatibility -> fatal error params null");
            return new ProfileResult(Compatibility.INVALID);
        }
        Logger.logDebugFormatted(LOG_TAG, "checkCompatibility -> appProfile {0}, dataProfile{1}",
                appProfile.toString(), dataProfile.toString());
        // Plain string equality short-circuits here, so identical codes are compatible even if
        // they would not parse as a version.
        if (StringUtils.isEqual(appProfile.getCurrentVersion(), dataProfile.getVersionCode())) {
            Logger.logDebugFormatted(LOG_TAG, "checkCompatibility -> equal code.");
            return new ProfileResult(Compatibility.COMPATIBLE);
        }
        // The minimum check runs before the ordinary comparison, so data older than the supported
        // floor is rejected instead of being reported as merely PARTIALLY compatible.
        if (isBelowMinVersion(appProfile, dataProfile.getVersionCode())) {
            Logger.logDebugFormatted(LOG_TAG, "checkCompatibility -> below app miniVersion.");
            return new ProfileResult(Compatibility.INCOMPATIBLE, ProcessPolicy.TIPS_LOCAL_NOTE_UPGRADE);
        }
        int compareRes;
        try {
            compareRes = new ProfileVerComparisonTool()
                    .compareNoteVersion(appProfile.getCurrentVersion(), dataProfile.getVersionCode());
        } catch (InvalidParameterException error) {
            return new ProfileResult(Compatibility.INCOMPATIBLE);
        }
        return resultFromCompare(compareRes);
    }

    /**
     * Follows the same chain as checkCompatibility but takes a raw data version code. It skips the
     * string-equality shortcut and reports a comparison exception as INVALID rather than
     * INCOMPATIBLE.
     */
    public ProfileResult checkEarlierCompatibility(AppProfileDef appProfile, String dataVersionCode) {
        if (appProfile == null) {
            Logger.logError(LOG_TAG, "checkEarlierIrregularityCompatibility -> fatal error params null");
            return new ProfileResult(Compatibility.INVALID);
        }
        if (isBelowMinVersion(appProfile, dataVersionCode)) {
            Logger.logInfoFormatted(LOG_TAG, "checkCompatibility -> below app miniVersion.");
            return new ProfileResult(Compatibility.INCOMPATIBLE, ProcessPolicy.TIPS_LOCAL_NOTE_UPGRADE);
        }
        int compareRes;
        try {
            compareRes = new ProfileVerComparisonTool()
                    .compareNoteVersion(appProfile.getCurrentVersion(), dataVersionCode);
        } catch (InvalidParameterException error) {
            return new ProfileResult(Compatibility.INVALID);
        }
        return resultFromCompare(compareRes);
    }


}
