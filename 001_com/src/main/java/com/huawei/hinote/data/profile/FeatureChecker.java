/*
 * Decides whether a feature is compatible with a data profile, taking the device region into
 * account. checkCompatibility first rejects null input and then an empty profile feature list. A
 * feature that does not apply in the current region counts as compatible; otherwise the profile is
 * searched for the same feature key. The class keeps no state between calls.
 */
package com.huawei.hinote.data.profile;

import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.profile.def.DataProfileDef;
import com.huawei.hinote.data.profile.def.FeatureDef;

import java.util.List;
import java.util.Set;

/**
 * Checks features of a data profile against the local environment.<br>
 *
 */
public class FeatureChecker {
    private static final String TAG = "FeatureChecker";

    /**
     * An empty country set means the feature applies everywhere. Otherwise a device in the Chinese
     * region needs "China" in the set, and any other device needs "Overseas".
     */
    private boolean isMatchLocalCountry(FeatureDef featureDef) {
        Set<String> countrySet = featureDef.getSupportCountrySet();
        if (CollectionUtils.isEmpty(countrySet)) {
            Logger.info(TAG, "isMatchLocalCountry -> key {0}, countrySet is empty", featureDef.getFeatureKey());
            return true;
        }

        boolean isInChina = AppCommonUtils.isChineseRegion();
        Logger.info(TAG, "isMatchLocalCountry -> isInChina {0}", isInChina);

        if (isInChina && countrySet.contains(ProfileConstants.SupportCountry.CHINA)) {
            return true;
        }
        return !isInChina && countrySet.contains(ProfileConstants.SupportCountry.OVERSEAS);
    }

    /**
     * checkCompatibility.<br>
     *
     * @param profileDef profileDef
     * @param featureDef featureDef
     * @return ProfileResult
     */
    public ProfileResult checkCompatibility(DataProfileDef profileDef, FeatureDef featureDef) {
        if (profileDef == null || featureDef == null) {
            Logger.warn(TAG, "checkCompatibility -> input null");
            return new ProfileResult(Compatibility.INVALID);
        }
        List<FeatureDef> featureDefList = profileDef.getFeatures();
        // This check runs before the region test, so a profile without features gives INCOMPATIBLE
        // even for a feature that does not apply locally.
        if (CollectionUtils.isEmpty(featureDefList)) {
            Logger.warn(TAG, "checkFeature -> featureDefList empty");
            return new ProfileResult(Compatibility.INCOMPATIBLE);
        }
        // Example: a feature limited to {"Overseas"} on a Chinese-region device does not take
        // effect, so the result is COMPATIBLE without the profile's keys being examined.
        if (!isFeatureTakeEffect(featureDef)) {
            Logger.info(TAG, "checkCompatibility -> notFeatureTake {0}", featureDef.getFeatureKey());
            return new ProfileResult(Compatibility.COMPATIBLE);
        }
        // Keys are compared by value and the first match returns, so duplicate keys in the list
        // make no difference.
        for (FeatureDef feat : featureDefList) {
            if (StringUtils.isEqual(feat.getFeatureKey(), featureDef.getFeatureKey())) {
                return new ProfileResult(Compatibility.COMPATIBLE);
            }
        }
        return new ProfileResult(Compatibility.INCOMPATIBLE);
    }

    /**
     * isFeatureTakeEffect.<br>
     *
     * @param featureDef featureDef
     * @return boolean
     */
    public boolean isFeatureTakeEffect(FeatureDef featureDef) {
        if (featureDef == null) {
            Logger.warn(TAG, "isFeatureTakeEffect -> featureDef null.");
            return false;
        }
        return isMatchLocalCountry(featureDef);
    }
}
