/*
 * Stand-in for com.huawei.phoneservice.feedbackcommon.entity.FeedbackStateRequest (feedback SDK the tree lacks):
 * asks the server for the state of the user's feedbacks.
 */
package com.huawei.phoneservice.feedbackcommon.entity;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class FeedbackStateRequest {
    private String accessToken;
}
