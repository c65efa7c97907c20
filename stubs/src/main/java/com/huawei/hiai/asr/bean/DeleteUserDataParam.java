/*
 * Stand-in for com.huawei.hiai.asr.bean.DeleteUserDataParam (HiAI speech SDK part the tree lacks):
 * whose speech data the server is asked to delete, taken from the engine's current settings.
 */
package com.huawei.hiai.asr.bean;

import com.huawei.hiai.asr.cloud.AsrRecognizeParam;

import java.util.Optional;

public class DeleteUserDataParam {
    private final String deviceId;

    private final String appId;

    private final String packageName;

    private final int engineType;

    private final String businessType;

    private DeleteUserDataParam(AsrRecognizeParam param) {
        deviceId = param.getDeviceId();
        appId = param.getAppId();
        packageName = param.getAppPackageName();
        engineType = param.getEngineType();
        businessType = param.getBusinessType();
    }

    public static Optional<DeleteUserDataParam> from(AsrRecognizeParam param) {
        return param == null ? Optional.empty() : Optional.of(new DeleteUserDataParam(param));
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAppId() {
        return appId;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getEngineType() {
        return engineType;
    }

    public String getBusinessType() {
        return businessType;
    }
}
