/*
 * Stand-in for com.huawei.phoneservice.feedbackcommon.entity.FeedBackResponse (feedback SDK the tree lacks):
 * the feedbacks the server lists back, each with its answer.
 */
package com.huawei.phoneservice.feedbackcommon.entity;

import lombok.Getter;
import lombok.Setter;

import java.util.List;

@Getter
@Setter
public class FeedBackResponse {
    private List<ProblemEnity> dataList;

    /**
     * One listed feedback.
     */
    @Getter
    @Setter
    public static class ProblemEnity {
        private String problemId;

        private String problemDesc;

        private String createTime;

        private String answer;

        private String answerTime;

        private String score;

        private FeedMedia picURL;

        private List<FeedMedia> mediaItemList;

        private boolean isRead;

        public boolean getIsRead() {
            return isRead;
        }
    }
}
