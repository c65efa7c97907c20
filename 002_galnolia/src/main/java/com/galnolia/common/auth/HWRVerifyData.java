/*
 * Holds the inputs for a license check: app id, public key, save path, offline license content,
 * device-id kind and environment code, plus the last license flag. The fields are public and are
 * also wrapped by getters and setters. Defaults are ANDROID_ID and production.
 */
package com.galnolia.common.auth;

public class HWRVerifyData {
    public HWRDeviceIdType deviceIdType = HWRDeviceIdType.ANDROID_ID;

    /**
     * @see HWRURLType
     */
    public int urlType = HWRURLType.PROD.getValue();

    /**
     * 应用的id
     */
    public String appid;

    /**
     * 公钥
     */
    public String publicKey;
    /**
     * 保存路径
     */
    public String savePath;

    /**
     * 离线授权内容
     */
    public String offlineStr;

    /**
     * 最后的授权码
     */
    private String lastLicenseFlag;


    public String getAppid() {
        return appid;
    }

    public HWRDeviceIdType getDeviceIdType() {
        return deviceIdType;
    }

    public String getLastLicenseFlag() {
        return lastLicenseFlag;
    }

    public String getOfflineStr() {
        return offlineStr;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    /**
     * 设置deviceIdType，决定以哪种uniqueId的方式进行授权
     */
    public void setDeviceIdType(HWRDeviceIdType deviceIdType) {
        this.deviceIdType = deviceIdType;
    }


    public void setLastLicenseFlag(String lastLicenseFlag) {
        this.lastLicenseFlag = lastLicenseFlag;
    }

    public void setOfflineStr(String offlineStr) {
        this.offlineStr = offlineStr;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }


    public HWRVerifyData() {
    }

    /**
     * Leaves deviceIdType and urlType at their defaults.
     */
    public HWRVerifyData(String appid, String publicKey, String savePath, String offlineStr) {
        this.appid = appid;
        this.publicKey = publicKey;
        this.savePath = savePath;
        this.offlineStr = offlineStr;
    }


    public void setUrlType(HWRURLType urlType) {
        // Stores only the enum's int code; a null argument throws NullPointerException.
        this.urlType = urlType.getValue();
    }

    /**
     * Implemented in native code, so its library must be loaded before this is called.
     */
    public native static void init();


}
