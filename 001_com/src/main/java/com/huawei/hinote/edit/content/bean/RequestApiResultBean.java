/*
 * Plain holder for one API call's outcome: the raw response body as text, the result code, request
 * id and message, filled through setters rather than by JSON annotations.
 */
package com.huawei.hinote.edit.content.bean;

/**
 * 请求返回的通用申明类
 */
public class RequestApiResultBean {
    /**
     * responseBody is the whole body as one string, not parsed into any bean here.
     */
    private String responseBody;
    private String resultCode;
    private String requestId;
    private String resultMessage;

    public String getResponseBody() {
        return responseBody;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }
}
