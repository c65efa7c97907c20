/*
 * Models the response that lists content API endpoints. Besides the shared result block, it
 * carries a list of ApiModelList entries read from the key sysProviderSecApiModelList, plus a
 * signature, version and app id that apply to the list as a whole. Each ApiModelList pairs an id
 * with a URI and an HTTP request method, all kept as strings with no validation.
 */
package com.huawei.hinote.edit.content.bean;

import com.alibaba.fastjson2.annotation.JSONField;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.util.List;

/**
 * 获取内容工程相关接口列表 响应实体类
 */
@NotObfuscationPointCut
public class ContentApiListBean extends ContentCommonResponseBean {
    /**
     * The long JSON key sysProviderSecApiModelList maps onto apiModelLists; a response without it
     * leaves the list null.
     */
    @JSONField(name = "sysProviderSecApiModelList")
    private List<ApiModelList> apiModelLists;
    @JSONField(name = "apiSign")
    private String apiSign;
    @JSONField(name = "apiVersion")
    private String apiVersion;
    @JSONField(name = "appId")
    private String appId;

    public List<ApiModelList> getApiModelLists() {
        return apiModelLists;
    }

    public String getApiSign() {
        return apiSign;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public String getAppId() {
        return appId;
    }

    public void setApiModelLists(List<ApiModelList> apiModelLists) {
        this.apiModelLists = apiModelLists;
    }

    public void setApiSign(String apiSign) {
        this.apiSign = apiSign;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * 接口模型列表：存储相关接口信息
     */
    @NotObfuscationPointCut
    public static class ApiModelList {
        @JSONField(name = "apiId")
        private String apiId;
        @JSONField(name = "apiUri")
        private String apiUri;
        /**
         * requestMethod is plain text, so its case and value are whatever the server sends.
         */
        @JSONField(name = "requestMethod")
        private String requestMethod;

        public String getApiId() {
            return apiId;
        }

        public String getApiUri() {
            return apiUri;
        }

        public String getRequestMethod() {
            return requestMethod;
        }

        public void setApiId(String apiId) {
            this.apiId = apiId;
        }

        public void setApiUri(String apiUri) {
            this.apiUri = apiUri;
        }

        public void setRequestMethod(String requestMethod) {
            this.requestMethod = requestMethod;
        }
    }
}
