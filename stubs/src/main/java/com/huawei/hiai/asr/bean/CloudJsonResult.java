/*
 * Stand-in for com.huawei.hiai.asr.bean.CloudJsonResult (HiAI speech SDK part the tree lacks): one
 * message of the speech server, {"asrType": "partial" | "final" | "vad" | "error", "asrResult":
 * {"errorCode", "errorMsg", "isFinish", "results": [sentence, ...]}}.
 */
package com.huawei.hiai.asr.bean;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;

public class CloudJsonResult {
    private String asrType;

    private AsrResult asrResult;

    public String getAsrType() {
        return asrType;
    }

    public AsrResult getAsrResult() {
        return asrResult;
    }

    /**
     * The recognised sentences of a message, or the server's error.
     */
    public static class AsrResult {
        private int errorCode;

        private String errorMsg;

        @SerializedName("isFinish")
        private boolean finish;

        private JsonArray results;

        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public boolean isFinish() {
            return finish;
        }

        public JsonArray getResults() {
            return results;
        }
    }
}
