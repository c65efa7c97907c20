/*
 * Stand-in for com.huawei.phoneservice.feedbackcommon.photolibrary.internal.entity.MediaItem (feedback
 * SDK the tree lacks): one picture or video picked for, or shown with, a feedback.
 */
package com.huawei.phoneservice.feedbackcommon.photolibrary.internal.entity;

public class MediaItem {
    private final String mimeType;

    private final String filePath;

    private final long size;

    private final long duration;

    private final String attachId;

    private final String uri;

    public MediaItem(String mimeType, String filePath, long size, long duration, String attachId, String uri) {
        this.mimeType = mimeType;
        this.filePath = filePath;
        this.size = size;
        this.duration = duration;
        this.attachId = attachId;
        this.uri = uri;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getAttachId() {
        return attachId;
    }
}
