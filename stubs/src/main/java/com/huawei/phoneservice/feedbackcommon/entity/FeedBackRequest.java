/*
 * Stand-in for com.huawei.phoneservice.feedbackcommon.entity.FeedBackRequest (feedback SDK the tree lacks):
 * asks the server for the user's feedbacks (history) or one of them.
 */
package com.huawei.phoneservice.feedbackcommon.entity;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class FeedBackRequest {
    private String accessToken;

    private String problemId;

    private String startWith;

    private int pageSize;

    private int orderType;
}
