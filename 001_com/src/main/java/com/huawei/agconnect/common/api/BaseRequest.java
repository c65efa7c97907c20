/*
 * Base of the server requests. BackendService reads declared fields up the class chain, so these
 * two @Header fields become request headers, and a field left null sends no header.
 */
package com.huawei.agconnect.common.api;

import com.huawei.agconnect.https.annotation.Header;

/**
 * A request to the connect server, naming the SDK part that sends it in its headers.
 */
public class BaseRequest {
    @Header("sdkServiceName")
    private String sdkServiceName;

    @Header("sdkVersion")
    private String sdkVersion;

    public void setSdkServiceName(String sdkServiceName) {
        this.sdkServiceName = sdkServiceName;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
}
