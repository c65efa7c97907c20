/*
 * Stand-in for com.huawei.phoneservice.feedback.entity.QuestionType (feedback SDK the tree lacks): one
 * kind of problem the user can pick for a feedback.
 */
package com.huawei.phoneservice.feedback.entity;

public class QuestionType {
    public String code;

    public String name;
}
