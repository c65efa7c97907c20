/*
 * Stand-in for com.huawei.hiai.asr.authentication.bean.RequestHeader (HiAI speech SDK part the
 * tree lacks): the headers of an access-token request, each under its field's name.
 */
package com.huawei.hiai.asr.authentication.bean;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestHeader {
    private final Map<String, String> headers = new LinkedHashMap<>();

    private void put(String name, String value) {
        if (value != null) {
            headers.put(name, value);
        }
    }

    public void setMessageName(String value) {
        put("messageName", value);
    }

    public void setReceiver(String value) {
        put("receiver", value);
    }

    public void setDeviceId(String value) {
        put("deviceId", value);
    }

    public void setSessionId(String value) {
        put("sessionId", value);
    }

    public void setSender(String value) {
        put("sender", value);
    }

    public void setAppName(String value) {
        put("appName", value);
    }

    public void setPackageName(String value) {
        put("packageName", value);
    }

    public void setAppVersion(String value) {
        put("appVersion", value);
    }

    public Map<String, String> getRequestHeaders() {
        return new LinkedHashMap<>(headers);
    }
}
