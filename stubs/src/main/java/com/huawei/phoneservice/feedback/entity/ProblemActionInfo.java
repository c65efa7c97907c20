/*
 * Stand-in for com.huawei.phoneservice.feedback.entity.ProblemActionInfo (feedback SDK the tree
 * lacks): which answer the user rated, its score and the views that show the rating.
 */
package com.huawei.phoneservice.feedback.entity;

import android.view.View;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ProblemActionInfo {
    private View resolvedIcon;

    private View unresolvedIcon;

    private View fromContent;

    private View evaluateLayout;

    private String problemId;

    private int position;

    private String score;
}
