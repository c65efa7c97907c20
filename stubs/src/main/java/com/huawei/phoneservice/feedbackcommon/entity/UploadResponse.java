/*
 * Stand-in for com.huawei.phoneservice.feedbackcommon.entity.UploadResponse (feedback SDK the tree
 * lacks): the server's answer to an uploaded file, the name it keeps it under.
 */
package com.huawei.phoneservice.feedbackcommon.entity;

public class UploadResponse {
    private String attach;

    public String getAttach() {
        return attach;
    }
}
