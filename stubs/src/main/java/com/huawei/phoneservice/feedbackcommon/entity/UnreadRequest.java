/*
 * Stand-in for com.huawei.phoneservice.feedbackcommon.entity.UnreadRequest (feedback SDK the tree lacks):
 * asks the server how many answers the user has not read.
 */
package com.huawei.phoneservice.feedbackcommon.entity;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UnreadRequest {
    private String accessToken;
}
