/*
 * Stand-in for com.huawei.phoneservice.feedbackcommon.entity.FeedBackRateRequest (feedback SDK the tree lacks):
 * the user's rating of an answer.
 */
package com.huawei.phoneservice.feedbackcommon.entity;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class FeedBackRateRequest {
    private String accessToken;

    private String problemId;

    private String score;
}
