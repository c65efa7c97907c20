/*
 * Stand-in for com.huawei.phoneservice.feedbackcommon.entity.FeedMedia (feedback SDK the tree lacks):
 * one file the server keeps with a feedback or its answer.
 */
package com.huawei.phoneservice.feedbackcommon.entity;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class FeedMedia {
    private String attachId;

    private String downloadURL;

    private String size;
}
