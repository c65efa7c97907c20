/*
 * Stand-in for com.huawei.hiai.asr.bean.InitParam (HiAI speech SDK part the tree lacks): what a
 * client sets up the cloud engine with, read from its init intent.
 */
package com.huawei.hiai.asr.bean;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hiai.asr.authentication.manager.UnifiedAccessManager;

public class InitParam {
    private static final String DEFAULT_LANGUAGE = "zh_CN";

    private final String appId;

    private final String deviceId;

    private final String ak;

    private final String sk;

    private final String cert;

    private final String language;

    private final boolean experiencePlan;

    private final String speechAccent;

    private final int engineType;

    private final String businessType;

    private final String deviceCategory;

    public InitParam(Intent intent) {
        appId = intent.getStringExtra("app_id");
        deviceId = intent.getStringExtra("device_id");
        ak = intent.getStringExtra("auth_ak");
        sk = intent.getStringExtra("auth_sk");
        cert = intent.getStringExtra("auth_pki");
        String lang = intent.getStringExtra("language");
        language = TextUtils.isEmpty(lang) ? DEFAULT_LANGUAGE : lang;
        experiencePlan = intent.getBooleanExtra("isExperiencePlan", false);
        speechAccent = intent.getStringExtra("speech_accent");
        engineType = intent.getIntExtra("scenario_type", 0);
        businessType = intent.getStringExtra("sub_scenario");
        deviceCategory = intent.getStringExtra("device_category");
    }

    /**
     * A device id is needed in every case; the key pair only when it is given (then init also
     * authenticates).
     */
    public boolean isParamsValid() {
        return !TextUtils.isEmpty(deviceId);
    }

    public boolean isNeedAuth() {
        return UnifiedAccessManager.isAkSkValid(ak, sk);
    }

    public String getAppId() {
        return appId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAk() {
        return ak;
    }

    public String getSk() {
        return sk;
    }

    public String getCert() {
        return cert;
    }

    public String getLanguage() {
        return language;
    }

    public boolean isExperiencePlan() {
        return experiencePlan;
    }

    public String getSpeechAccent() {
        return speechAccent;
    }

    public int getEngineType() {
        return engineType;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getDeviceCategory() {
        return deviceCategory;
    }
}
