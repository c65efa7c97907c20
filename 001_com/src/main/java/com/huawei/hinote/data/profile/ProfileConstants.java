/*
 * Groups profile constants in nested interfaces; only SupportCountry defines values, which are the
 * strings FeatureChecker looks for in a feature's country set.
 */
package com.huawei.hinote.data.profile;

public interface ProfileConstants {
    interface FeatureKey {}

    interface SupportCountry {
        /**
         * 中国国内
         */
        String CHINA = "China";
        /**
         * 海外
         */
        String OVERSEAS = "Overseas";
    }

    interface AssertFile {}

    interface SupportDevice {}

    interface Common {}

    interface EarlierVersionCode {}
}
