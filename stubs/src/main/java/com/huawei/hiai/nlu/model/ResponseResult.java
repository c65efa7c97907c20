/*
 * Stands in for the on-device language engine's (HiAI NLU) answer to a request: a code, a message
 * and the answer as JSON.
 */
package com.huawei.hiai.nlu.model;

public class ResponseResult {
    private final int code;

    private final String message;

    private final String jsonRes;

    public ResponseResult(int code, String message, String jsonRes) {
        this.code = code;
        this.message = message;
        this.jsonRes = jsonRes;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getJsonRes() {
        return jsonRes;
    }
}
