/*
 * Describes the message fetch request that BackendService sends. Each value is annotated with
 * @Field or @Header to name it as a request field or header, and the static @Url field gives the
 * endpoint. AppMessagingBackend fills every value through the setters, which store their argument
 * without checks. The constructor registers the SDK service name and version on BaseRequest.
 */
package com.huawei.agconnect.appmessaging.internal.server;

import com.huawei.agconnect.common.api.BaseRequest;
import com.huawei.agconnect.https.annotation.Field;
import com.huawei.agconnect.https.annotation.Header;
import com.huawei.agconnect.https.annotation.Url;

import java.util.List;
import java.util.Map;

public class AppMessagingRequest extends BaseRequest {
    @Header("aaId")
    private String aaId;
    @Field("appFirstLaunch")
    private String appFirstLaunch;
    @Field("country")
    private String country;
    @Field("deviceChip")
    private String deviceChip;
    @Field("language")
    private String language;
    @Field("platformVersion")
    private String platformVersion;
    /**
     * Each map is one read-message record with Long values, passed through unchanged from the
     * caller of sendMessageRequest.
     */
    @Field("readMessages")
    private List<Map<String, Long>> readMessages;
    @Field("script")
    private String script;
    @Header("tag")
    private String tag;
    @Header("testFlag")
    private String testFlag;
    @Url
    private static final String URL = "http://localhost/agc/apigw/ams/app-messaging-service/v1/usage/messages";
    /**
     * Built by AppMessagingBackend.getUserProperties as a list of maps, each holding a "key" and a
     * "value" string.
     */
    @Field("userAttributes")
    private List<Map<String, String>> userAttributes;
    @Field("versionName")
    private String versionName;

    /**
     * Sets the service name and SDK version on BaseRequest at construction, so every instance
     * carries them before any setter runs.
     */
    public AppMessagingRequest() {
        setSdkServiceName("agconnect-appmessaging");
        setSdkVersion("1.9.1.300");
    }

    public void setAaId(String aaId) {
        this.aaId = aaId;
    }

    public void setAppFirstLaunch(String appFirstLaunch) {
        this.appFirstLaunch = appFirstLaunch;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDeviceChip(String deviceChip) {
        this.deviceChip = deviceChip;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setPlatformVersion(String platformVersion) {
        this.platformVersion = platformVersion;
    }

    public void setReadMessages(List<Map<String, Long>> readMessages) {
        this.readMessages = readMessages;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTestFlag(String testFlag) {
        this.testFlag = testFlag;
    }

    public void setUserAttributes(List<Map<String, String>> userAttributes) {
        this.userAttributes = userAttributes;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
