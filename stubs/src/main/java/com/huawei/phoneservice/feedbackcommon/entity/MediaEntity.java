/*
 * Stand-in for com.huawei.phoneservice.feedbackcommon.entity.MediaEntity (feedback SDK the tree
 * lacks): one picture or video added to a feedback, where it lies and what the server calls it.
 */
package com.huawei.phoneservice.feedbackcommon.entity;

public class MediaEntity {
    public String type;

    public String path;

    public String cache;

    public String strUri;

    public String url;

    public String attach;

    public Long duration;

    public long updateTime;
}
