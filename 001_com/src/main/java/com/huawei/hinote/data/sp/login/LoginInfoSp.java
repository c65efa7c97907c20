/*
 * Keeps login and consent values in two preference stores, both named "login_info_sp": a normal
 * one and one opened through SpUtils' device-protected methods. Each write goes to both stores.
 * Reads merge the two: ints take the larger value, booleans are true if either store says true,
 * and strings prefer the normal store unless it is empty. The singleton holds no state of its own.
 */
package com.huawei.hinote.data.sp.login;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.sp.SpEditor;
import com.huawei.hinote.data.sp.SpQuery;
import com.huawei.hinote.data.sp.SpUtils;

public class LoginInfoSp {
    private static final SpUtils spUtils = SpUtils.newInstance();

    private LoginInfoSp() {
    }

    public static LoginInfoSp getInstance() {
        // Holder idiom: INSTANCE is created when SingletonHolder is first used, and JVM class
        // initialization makes that happen only once.
        return SingletonHolder.getInstance();
    }

    private static class SingletonHolder {
        private static final LoginInfoSp INSTANCE = new LoginInfoSp();

        static LoginInfoSp getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 获取app已知的协议版本
     *
     * @return String
     */
    public String getProtocolVersion() {
        return getString("protocol_version");
    }

    /**
     * 设置app已知的协议版本
     *
     * @param protocolVersion String
     */
    public void setProtocolVersion(String protocolVersion) {
        putString("protocol_version", protocolVersion);
    }

    /**
     * 获取隐私版本
     *
     * @return String
     */
    public String getPrivacyVersion() {
        return getString("privacy_version");
    }

    /**
     * 设置隐私版本
     *
     * @param privacyVersion String
     */
    public void setPrivacyVersion(String privacyVersion) {
        putString("privacy_version", privacyVersion);
    }

    /**
     * 获取用户是否确认隐私
     *
     * @param defaultValue int
     * @return int
     */
    public int getIsReadPrivacy(int defaultValue) {
        // Each store falls back to defaultValue when the key is missing. With nothing stored, the
        // result is defaultValue; if the normal store holds 0 and the other holds 1, the result is
        // 1.
        int primaryValue = getPrimaryQuery().getIntOrDefault("is_read_privacy", defaultValue);
        int secondaryValue = getSecondaryQuery().getIntOrDefault("is_read_privacy", defaultValue);
        return Math.max(primaryValue, secondaryValue);
    }

    /**
     * 设置用户是否确认隐私
     *
     * @param isReadPrivacy int
     */
    public void setIsReadPrivacy(int isReadPrivacy) {
        putInt("is_read_privacy", isReadPrivacy);
    }

    /**
     * 获取用户是否确认协议
     *
     * @param defaultValue int
     * @return int
     */
    public int getIsReadProtocol(int defaultValue) {
        int primaryValue = getPrimaryQuery().getIntOrDefault("is_read_protocol", defaultValue);
        int secondaryValue = getSecondaryQuery().getIntOrDefault("is_read_protocol", defaultValue);
        return Math.max(primaryValue, secondaryValue);
    }

    /**
     * 设置用户是否确认协议
     *
     * @param privacyVersion int
     */
    public void setIsReadProtocol(int privacyVersion) {
        putInt("is_read_protocol", privacyVersion);
    }

    /**
     * 获取签署地区
     *
     * @return String
     */
    public String getSignRegion() {
        return getString("sign_region");
    }

    /**
     * 设置签署地区
     *
     * @param region String
     */
    public void setSignRegion(String region) {
        putString("sign_region",region);
    }

    /**
     * 获取自定义协议版本
     *
     * @return int
     */
    public int getCustomProtocolVersion() {
        // Unlike the read flags, no default is passed here. Missing keys get whatever value
        // SpQuery.getInt gives.
        int primaryValue = getPrimaryQuery().getInt("custom_protocol_version");
        int secondaryValue = getSecondaryQuery().getInt("custom_protocol_version");
        return Math.max(primaryValue, secondaryValue);
    }

    /**
     * 设置自定义协议版本
     *
     * @param customProtocolVersion int
     */
    public void setCustomProtocolVersion(int customProtocolVersion) {
        putInt("custom_protocol_version", customProtocolVersion);
    }

    /**
     * 获取用户是否签署协议
     *
     * @return boolean
     */
    public boolean isAgreeContract() {
        return getBoolean("is_agree_contract",false);
    }

    /**
     * 设置用户是否签署协议
     *
     * @param isAgree boolean
     */
    public void setIsAgreeContract(boolean isAgree) {
        putBoolean("is_agree_contract", isAgree);
    }

    /**
     * 获取用户是否同意high lights
     *
     * @return boolean
     */
    public boolean isAgreeHighLights(boolean defaultValue) {
        // Through getBoolean's OR, a default of true makes the result false only when both stores
        // explicitly hold false.
        return getBoolean("is_agree_high_lights",defaultValue);
    }

    /**
     * 设置用户是否同意high lights
     *
     * @param isAgree boolean
     */
    public void setIsAgreeHighLights(boolean isAgree) {
        putBoolean("is_agree_high_lights", isAgree);
    }

    /**
     * 获取协议是否变更
     *
     * @return boolean
     */
    public boolean isProtocolChange() {
        boolean isProtocolChange = getBoolean("is_protocol_change",false);
        Logger.logInfoFormatted("LoginInfoSp","isProtocolChange {0}",isProtocolChange);
        return isProtocolChange;
    }

    /**
     * 设置协议是否变更
     *
     * @param isProtocolChange boolean
     */
    public void setIsProtocolChange(boolean isProtocolChange) {
        Logger.logInfoFormatted("LoginInfoSp","setIsProtocolChange {0}",isProtocolChange);
        putBoolean("is_protocol_change",isProtocolChange);
    }

    /**
     * 设置签约版本
     *
     * @param agreeContractApplicationVersion String
     */
    public void setAgreeContractApplicationVersion(String agreeContractApplicationVersion) {
        putString("agree_contract_application_version", agreeContractApplicationVersion);
    }

    /**
     * 设置签约的时间
     *
     * @param variable String
     */
    public void setAgreeContractTime(String variable) {
        putString("agree_contract_time", variable);
    }

    private void putInt(@NonNull String key, int value) {
        // Writes the normal store first and then the device-protected one. Nothing here undoes the
        // first write if the second fails.
        getPrimaryEditor().putInt(key, value);
        getSecondaryEditor().putInt(key, value);
    }

    private void putString(@NonNull String key, String value) {
        getPrimaryEditor().putString(key, value);
        getSecondaryEditor().putString(key, value);
    }

    private void putBoolean(@NonNull String key, boolean value) {
        getPrimaryEditor().putBoolean(key, value);
        getSecondaryEditor().putBoolean(key, value);
    }

    private SpEditor getPrimaryEditor() {
        return spUtils.openEditor("login_info_sp");
    }

    private SpEditor getSecondaryEditor() {
        return spUtils.openDeviceProtectedEditor("login_info_sp");
    }

    private boolean getBoolean(@NonNull String key, boolean defaultValue) {
        // Short-circuits: the device-protected store is not read when the normal one yields true.
        return getPrimaryQuery().getBooleanOrDefault(key, defaultValue)
            || getSecondaryQuery().getBooleanOrDefault(key, defaultValue);
    }

    private String getString(@NonNull String key) {
        String primaryValue = getPrimaryQuery().getStringOrDefault(key, StringUtils.emptyString());
        String secondaryValue = getSecondaryQuery().getStringOrDefault(key, StringUtils.emptyString());
        // An empty normal value, whether the key is missing or stored as "", falls back to the
        // device-protected store. For example, "" and "v2" give "v2".
        if (StringUtils.isEmpty(primaryValue)) {
            return secondaryValue;
        }
        return primaryValue;
    }

    private SpQuery getPrimaryQuery() {
        return spUtils.openQuery("login_info_sp");
    }

    private SpQuery getSecondaryQuery() {
        return spUtils.openDeviceProtectedQuery("login_info_sp");
    }

}
