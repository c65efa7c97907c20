/*
 * Holds the settings the speech-recognition utilities read: an int mode and sixteen strings such
 * as base URLs, client credentials, keys, language, region, user id, token and session key. A
 * caller fills a mutable Builder, and build() copies all seventeen values into a new AsrConfig in
 * one step. After that, AsrConfig exposes only getters, so an instance is never changed through
 * its own API. Every string setter on the Builder first runs checkValue, which only logs a null or
 * empty value and still stores it. EncryptCode and GrsUtils in this package read these values
 * through AsrAppUtils.getConfig().
 */
package com.huawei.hinote.asr.utils;

import android.text.TextUtils;

import com.huawei.hinote.common.utils.Logger;

/**
 * config
 *
 */
public final class AsrConfig {
    /**
     * Starts at 0 here and on the Builder, and is the only setting that setMode stores without
     * checkValue.
     */
    private int mode;

    /**
     * The empty-string defaults on these fields are always overwritten by build(), so they never
     * reach a built instance; an unset Builder value arrives as null instead. GrsUtils.getGrsUrl
     * checks this productId first as a URL prefix and maps it to the GRS key "ROOT".
     */
    private String productId = "";

    /**
     * GrsUtils.getGrsUrl treats this as the second URL prefix to check and swaps it for the
     * address found under the GRS key "BaseCloudUrl".
     */
    private String cloudUrl = "";

    private String clientId = "";

    private String clientSecret = "";

    private String accessKey = "";

    private String language = "";

    private String region = "";

    private String userId = "";

    private String token = "";

    private String sessionKey = "";

    /**
     * GrsUtils.getGrsUrl checks this prefix last and swaps it for the address found under the GRS
     * key "BaseHmsOrderUrl".
     */
    private String hmsOrderUrl = "";

    /**
     * EncryptCode.getAbc passes serviceUrl, rootUrl and iv, in that order, to AesGcm.encrypt to
     * build the secret it later decrypts with.
     */
    private String rootUrl = "";

    private String serviceUrl = "";

    /**
     * EncryptCode.getKey decrypts this value with AesCbc under the getAbc secret and caches the
     * result as its key.
     */
    private String cipherKey = "";

    /**
     * EncryptCode.getIv decrypts this value, not the iv field below, to produce the iv it returns.
     */
    private String appKey = "";

    /**
     * Used only as the third AesGcm input in EncryptCode.getAbc; it is not what EncryptCode.getIv
     * returns.
     */
    private String iv = "";

    /**
     * get mode
     *
     * @return int
     */
    public int getMode() {
        return mode;
    }

    /**
     * get productId
     *
     * @return productId
     */
    public String getProductId() {
        return productId;
    }

    /**
     * get accessKey
     *
     * @return accessKey
     */
    public String getAccessKey() {
        return accessKey;
    }

    /**
     * get sessionKey
     *
     * @return sessionKey
     */
    public String getSessionKey() {
        return sessionKey;
    }

    /**
     * get token
     *
     * @return token
     */
    public String getToken() {
        return token;
    }

    /**
     * get clientSecret
     *
     * @return clientSecret
     */
    public String getClientSecret() {
        return clientSecret;
    }

    /**
     * get clientId
     *
     * @return clientId
     */
    public String getClientId() {
        return clientId;
    }

    /**
     * get region
     *
     * @return Region
     */
    public String getRegion() {
        return region;
    }

    /**
     * get rootUrl
     *
     * @return rootUrl
     */
    public String getRootUrl() {
        return rootUrl;
    }

    /**
     * get getCipherKey
     *
     * @return cipherKey
     */
    public String getCipherKey() {
        return cipherKey;
    }

    /**
     * get serviceUrl
     *
     * @return serviceUrl
     */
    public String getServiceUrl() {
        return serviceUrl;
    }

    /**
     * get appKey
     *
     * @return appKey
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * getIv
     *
     * @return iv
     */
    public String getIv() {
        return iv;
    }

    /**
     * getCloudUrl
     *
     * @return CloudUrl
     */
    public String getCloudUrl() {
        return cloudUrl;
    }

    /**
     * getHmsOrderUrl
     *
     * @return HmsOrderUrl
     */
    public String getHmsOrderUrl() {
        return hmsOrderUrl;
    }

    /**
     * getLanguage
     *
     * @return language
     */
    public String getLanguage() {
        return language;
    }

    /**
     * getUserId
     *
     * @return userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     * build
     *
     */
    public static final class Builder {
        private int mode = 0;

        /**
         * The Builder's string fields start as null, unlike the "" on AsrConfig. build() copies
         * them as they are, so any setter left uncalled yields a null getter result.
         */
        private String productId;

        private String cloudUrl;

        private String clientId;

        private String clientSecret;

        private String accessKey;

        private String language;

        private String region;

        private String userId;

        private String token;

        private String sessionKey;

        private String hmsOrderUrl;

        private String rootUrl;

        private String serviceUrl;

        private String cipherKey;

        private String appKey;

        private String iv;

        /**
         * setRootUrl
         *
         * @param rootUrl rootUrl
         * @return Builder
         */
        public Builder setRootUrl(String rootUrl) {
            // This pattern is shared by every string setter: checkValue only logs, so a null or ""
            // value is still stored and the chained call goes on.
            checkValue(rootUrl);
            this.rootUrl = rootUrl;
            return this;
        }

        /**
         * setCipherKey
         *
         * @param cipherKey cipherKey
         * @return Builder
         */
        public Builder setCipherKey(String cipherKey) {
            checkValue(cipherKey);
            this.cipherKey = cipherKey;
            return this;
        }

        /**
         * setServiceUrl
         *
         * @param serviceUrl serviceUrl
         * @return Builder
         */
        public Builder setServiceUrl(String serviceUrl) {
            checkValue(serviceUrl);
            this.serviceUrl = serviceUrl;
            return this;
        }

        /**
         * setAppKey
         *
         * @param appKey appKey
         * @return Builder
         */
        public Builder setAppKey(String appKey) {
            checkValue(appKey);
            this.appKey = appKey;
            return this;
        }

        /**
         * setIv
         *
         * @param iv iv
         * @return Builder
         */
        public Builder setIv(String iv) {
            checkValue(iv);
            this.iv = iv;
            return this;
        }

        /**
         * setCloudUrl
         *
         * @param cloudUrl cloudUrl
         * @return Builder
         */
        public Builder setCloudUrl(String cloudUrl) {
            checkValue(cloudUrl);
            this.cloudUrl = cloudUrl;
            return this;
        }

        /**
         * setHmsOrderUrl
         *
         * @param hmsOrderUrl hmsOrderUrl
         * @return Builder
         */
        public Builder setHmsOrderUrl(String hmsOrderUrl) {
            checkValue(hmsOrderUrl);
            this.hmsOrderUrl = hmsOrderUrl;
            return this;
        }

        /**
         * setLanguage
         *
         * @param language language
         * @return Builder
         */
        public Builder setLanguage(String language) {
            checkValue(language);
            this.language = language;
            return this;
        }

        /**
         * setUserId
         *
         * @param userId userId
         * @return Builder
         */
        public Builder setUserId(String userId) {
            checkValue(userId);
            this.userId = userId;
            return this;
        }

        /**
         * setMode
         *
         * @param mode mode
         * @return Builder
         */
        public Builder setMode(int mode) {
            // Any int is accepted, negatives included, since no check runs for mode.
            this.mode = mode;
            return this;
        }

        /**
         * setProductId
         *
         * @param productId productId
         * @return Builder
         */
        public Builder setProductId(String productId) {
            checkValue(productId);
            this.productId = productId;
            return this;
        }

        /**
         * setAccessKey
         *
         * @param accessKey accessKey
         * @return Builder
         */
        public Builder setAccessKey(String accessKey) {
            checkValue(accessKey);
            this.accessKey = accessKey;
            return this;
        }

        /**
         * setSessionKey
         *
         * @param sessionKey sessionKey
         * @return Builder
         */
        public Builder setSessionKey(String sessionKey) {
            checkValue(sessionKey);
            this.sessionKey = sessionKey;
            return this;
        }

        /**
         * setToken
         *
         * @param token token
         * @return Builder
         */
        public Builder setToken(String token) {
            checkValue(token);
            this.token = token;
            return this;
        }

        /**
         * setClientSecret
         *
         * @param clientSecret clientSecret
         * @return Builder
         */
        public Builder setClientSecret(String clientSecret) {
            checkValue(clientSecret);
            this.clientSecret = clientSecret;
            return this;
        }

        /**
         * setClientId
         *
         * @param clientId clientId
         * @return Builder
         */
        public Builder setClientId(String clientId) {
            checkValue(clientId);
            this.clientId = clientId;
            return this;
        }

        /**
         * setRegion
         *
         * @param region region
         * @return Builder
         */
        public Builder setRegion(String region) {
            checkValue(region);
            this.region = region;
            return this;
        }

        /**
         * TextUtils.isEmpty is true for both null and "", and the method never throws. The log
         * line does not say which setter received the empty value.
         */
        private void checkValue(String value) {
            if (TextUtils.isEmpty(value)) {
                Logger.logErrorFormatted("AsrConfig", "checkConfig -> ", "value is empty");
            }
        }

        /**
         * build
         *
         * @return AsrConfig
         */
        public AsrConfig build() {
            // Each call returns a new AsrConfig, so one Builder can make several configs. Later
            // setter calls do not affect configs already built, because the copied Strings are
            // immutable.
            AsrConfig asrConfig = new AsrConfig();
            asrConfig.appKey = this.appKey;
            asrConfig.token = this.token;
            asrConfig.clientSecret = this.clientSecret;
            asrConfig.clientId = this.clientId;
            asrConfig.accessKey = this.accessKey;
            asrConfig.serviceUrl = this.serviceUrl;
            asrConfig.cipherKey = this.cipherKey;
            asrConfig.language = this.language;
            asrConfig.rootUrl = this.rootUrl;
            asrConfig.productId = this.productId;
            asrConfig.mode = this.mode;
            asrConfig.cloudUrl = this.cloudUrl;
            asrConfig.userId = this.userId;
            asrConfig.region = this.region;
            asrConfig.sessionKey = this.sessionKey;
            asrConfig.hmsOrderUrl = this.hmsOrderUrl;
            asrConfig.iv = this.iv;
            return asrConfig;
        }
    }
}
