/*
 * Holds the context part of a batch-recognition response as Gson fills it from JSON; there are no
 * setters, so values come only from deserialization.
 */
package com.huawei.hiai.asr.batchrecognize.net.apiresponses;

import com.google.gson.annotations.SerializedName;

/**
 * 声明对象属性
 */
public class BatchBaseResponseContext {

    /**
     * Accepts the JSON key "asrTaskId" or, as an alternate, "taskId".
     */
    @SerializedName(value = "asrTaskId", alternate = {"taskId"})
    private String asrTaskId;

    private String retData;

    private String retType;

    // no arg
    public BatchBaseResponseContext() {
    }

    // getter
    public String getAsrTaskId() {
        return asrTaskId;
    }

    public String getRetData() {
        return retData;
    }

    public String getRetType() {
        return retType;
    }
}
