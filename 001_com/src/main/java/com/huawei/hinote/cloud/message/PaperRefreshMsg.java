/*
 * Exposes a paper id string through a single getter.
 */
package com.huawei.hinote.cloud.message;

public class PaperRefreshMsg {
    private String paperId;

    public String getPaperId() {
        return paperId;
    }
}
