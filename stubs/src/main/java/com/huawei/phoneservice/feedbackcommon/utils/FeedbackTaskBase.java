/*
 * Stand-in for com.huawei.phoneservice.feedbackcommon.utils.FeedbackTaskBase (feedback SDK the tree
 * lacks): what a feedback task holds while its request runs.
 */
package com.huawei.phoneservice.feedbackcommon.utils;

import android.content.Context;

import com.huawei.hms.framework.network.restclient.hwhttp.Submit;
import com.huawei.phoneservice.faq.base.util.BaseSdkUpdateRequest;
import com.huawei.phoneservice.feedbackcommon.entity.FeedbackZipBean;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class FeedbackTaskBase {
    protected Context context;

    protected boolean hasZip;

    protected List<FeedbackZipBean> zipFiles;

    protected WeakReference<Submit<?>> submitRef;

    protected WeakReference<BaseSdkUpdateRequest<?>> updateRequestRef;

    protected void submitFeedback() {
    }
}
