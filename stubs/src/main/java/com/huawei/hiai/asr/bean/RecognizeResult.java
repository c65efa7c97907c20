/*
 * Stand-in for com.huawei.hiai.asr.bean.RecognizeResult (HiAI speech SDK part the tree lacks): a
 * final answer of the server, its sentences ({"results": [...]}) and whether the session's last.
 */
package com.huawei.hiai.asr.bean;

public class RecognizeResult {
    private final String resultJson;

    private final boolean finished;

    public RecognizeResult(String resultJson, boolean finished) {
        this.resultJson = resultJson;
        this.finished = finished;
    }

    public String getResultJson() {
        return resultJson;
    }

    public boolean isFinished() {
        return finished;
    }
}
