/*
 * Stand-in for com.huawei.phoneservice.feedbackcommon.entity.FeedbackInfo2 (feedback SDK the tree lacks):
 * one feedback as it is sent to the server, with the device's and app's details.
 */
package com.huawei.phoneservice.feedbackcommon.entity;

import lombok.Getter;
import lombok.Setter;

import java.util.List;

@Getter
@Setter
public class FeedbackInfo2 {
    private String problemId;

    private String channel;

    private String country;

    private String languageCode;

    private String language;

    private String problemDesc;

    private String contact;

    private List<String> imagePaths;

    private String shaSN;

    private String emuiVersion;

    private String appVersion;

    private String model;

    private String accessToken;

    private String softVersion;

    private String srCode;

    private String problemType;

    private Long associatedId;

    private String uniqueCode;

    private String zipFileName;

    private List<FeedbackZipBean> zipFiles;
}
