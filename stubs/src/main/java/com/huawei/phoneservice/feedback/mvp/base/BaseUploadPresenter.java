/*
 * Stand-in for com.huawei.phoneservice.feedback.mvp.base.BaseUploadPresenter (feedback SDK the tree
 * lacks): sends the page's feedback (FeedbackSubmitTask) and its packed logs, and turns the results
 * into the page's messages (6 sent with the feedback id, 7 failed with a text).
 */
package com.huawei.phoneservice.feedback.mvp.base;

import android.content.Context;

import com.huawei.phoneservice.faq.base.util.FaqHandler;
import com.huawei.phoneservice.feedback.R;
import com.huawei.phoneservice.feedback.mvp.contract.PresenterLifecycle;
import com.huawei.phoneservice.feedback.mvp.contract.UploadView;
import com.huawei.phoneservice.feedbackcommon.entity.FeedbackZipBean;
import com.huawei.phoneservice.feedbackcommon.utils.CancelInterface;
import com.huawei.phoneservice.feedbackcommon.utils.FeedbackSubmitTask;
import com.huawei.phoneservice.feedbackcommon.utils.NotifyUploadFileListener;
import com.huawei.phoneservice.feedbackcommon.utils.SdkProblemManager;
import com.huawei.phoneservice.feedbackcommon.utils.SubmitListener;

import java.util.Collections;
import java.util.List;

public abstract class BaseUploadPresenter<V extends UploadView> extends BasePresenter2<V>
    implements PresenterLifecycle, SubmitListener, NotifyUploadFileListener {
    protected final V uploadData;

    protected Context context;

    protected FaqHandler handler;

    protected boolean uploadSuccess;

    protected boolean uploading;

    protected boolean cancelled;

    protected int uploadState;

    protected String pendingMessage;

    protected int flag;

    protected String zipPath;

    protected int pageIndex;

    protected int pageCount;

    protected CancelInterface cancelInterface;

    private FeedbackZipBean uploadedZip;

    protected BaseUploadPresenter(V view) {
        super(view);
        uploadData = view;
    }

    protected abstract void onUploadResult(boolean success);

    /**
     * Sends the feedback with the given pictures (null: those the page holds) and the log package
     * when one was uploaded.
     */
    protected void upload(List<String> imagePaths) {
        List<String> images = imagePaths != null ? imagePaths : uploadData.getImagePaths();
        boolean hasZip = uploadSuccess && uploadedZip != null;
        new FeedbackSubmitTask(context, hasZip, images,
            hasZip ? Collections.singletonList(uploadedZip) : null, uploadData.getFeedbackInfo()).submit(this);
    }

    protected void uploadZip(String path, long size, String name) {
        cancelInterface = SdkProblemManager.getManager().reUploadZipWithCancel(context, path, size,
            name.endsWith(".zip") ? name.substring(0, name.length() - 4) : name, this);
    }

    @Override
    public void submitNotify(int type, int code, String content) {
        if (handler == null || cancelled) {
            return;
        }
        String text = type == 6 ? content : context.getString(R.string.feedback_sdk_feedback_failed);
        handler.sendMessage(handler.obtainMessage(type, text));
    }

    @Override
    public void uploadNotify(int loadResult, int errCode, String attach) {
        if (loadResult == 4) {
            uploadedZip = new FeedbackZipBean();
            uploadedZip.setFileName(attach);
        }
        if (!cancelled) {
            onUploadResult(loadResult == 4);
        }
    }
}
