/*
 * Drives a feedback upload and reports its progress to the upload data holder and the SDK
 * listener. startUpload resets the state and either uploads the log zip first or submits directly.
 * Outcomes come back through onUploadResult and through FaqHandler messages handled in
 * handleMessage: 6 for success, 7 for failure, 100 for a zip re-upload. uploadState lets a failure
 * be held back: markUploading sets it to 1, a failure arriving then is stored as state 3, and
 * retryPending resends it later. onStart must run before any message can be posted, and onStop
 * drops queued ones.
 */
package com.huawei.phoneservice.feedback.mvp.presenter;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.phoneservice.faq.base.util.FaqHandler;
import com.huawei.phoneservice.feedback.R;
import com.huawei.phoneservice.feedback.mvp.base.BaseUploadPresenter;
import com.huawei.phoneservice.feedback.mvp.contract.UploadView;
import com.huawei.phoneservice.feedbackcommon.network.FeedbackWebConstants;
import com.huawei.phoneservice.feedbackcommon.utils.CancelInterface;
import com.huawei.phoneservice.feedbackcommon.utils.SdkProblemManager;

import java.io.File;

public class UploadPresenter extends BaseUploadPresenter<UploadView> implements FaqHandler.CallBack {

    public UploadPresenter(UploadView uploadView, Context context) {
        super(uploadView);
        this.context = context;
    }

    @Override
    public void onStart() {
        // A fresh handler is created on each start; until this runs, failures from onUploadResult
        // are not posted because the handler is null.
        handler = new FaqHandler(this);
    }

    @Override
    public void onStop() {
        if (handler != null) {
            // Queued messages are discarded and the handler is nulled, so results arriving after
            // onStop are not delivered.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    protected void onUploadResult(boolean success) {
        uploadSuccess = success;
        if (uploadSuccess) {
            upload(null);
        } else {
            if (handler != null) {
                // 7: upload failed
                handler.sendMessage(handler.obtainMessage(7,
                        context.getString(R.string.feedback_sdk_feedback_failed)));
            }
        }
    }

    public void setPageInfo(int pageIndex, int pageCount) {
        this.pageIndex = pageIndex;
        this.pageCount = pageCount;
    }

    /**
     * Starts uploading the feedback.
     *
     * @param context context used to resolve the zip file path.
     */
    public void startUpload(Context context, boolean isPromptTitleAndDecription) {
        uploadData.onUploadStarted();
        //Uploading status
        uploading = true;
        //Not canceled status
        cancelled = false;
        //reset the upload state
        uploadState = 0;
        //Get the upload mode
        flag = uploadData.getFeedbackInfo().getFlag();
        //Get the local path of zip file
        zipPath = FeedbackWebConstants.getZipFilePath(context);
        // The zip goes first only when flag is 2 and the prompt option is set; every other case
        // submits at once.
        if (isPromptTitleAndDecription && flag == 2) {
            // upload the zip file first
            File tempZipFile = new File(zipPath + File.separator
                    + uploadData.getFeedbackInfo().getZipFileName() + ".zip");
            uploadZip(zipPath, tempZipFile.length(), tempZipFile.getName());
        } else {
            upload(null);
        }
    }

    public boolean isIdle() {
        return !uploading;
    }

    @Override
    public void handleMessage(int msg, Message obj) {
        switch (msg) {
            // upload succeeded
            case 6:
                // obj.obj carries the feedback id as a String; the state and any held failure are
                // cleared before success is reported.
                uploadState = 0;
                pendingMessage = null;
                String feedbackId = (String) obj.obj;
                uploadData.onUploadFinished();
                uploadData.onUploadSuccess(feedbackId);
                uploading = false;
                break;
            // upload failed
            case 7:
                String uploadFailure = (String) obj.obj;
                // Example: after markUploading sets state 1, a failure here becomes state 3 with
                // its text kept, and nothing is reported until retryPending resends it.
                if (uploadState != 0) {
                    // keep the failure until the pending state is resolved
                    uploadState = 3;
                    pendingMessage = uploadFailure;
                } else {
                    uploadState = 0;
                    pendingMessage = null;
                    uploadData.onUploadFinished();
                    uploadData.onUploadFailed(uploadFailure);
                    uploading = false;
                    // When an SDK listener is set, it gets result code -1 with the problem id, the
                    // SR code and the failure text.
                    if (SdkProblemManager.getManager().getSdkListener() != null) {
                        SdkProblemManager.getManager().getSdkListener().onSubmitResult(-1,
                                null, uploadData.getFeedbackInfo().getProblemId(), uploadData.getFeedbackInfo().getSrCode(), uploadFailure);
                    }
                }
                break;
            // re-upload the zip file
            case 100:
                // The cancel handle is stored so cancelUpload can stop this re-upload.
                cancelInterface = SdkProblemManager.getManager().reUploadZipWithCancel(
                        context, zipPath, uploadData.getFeedbackInfo().getLogsSize(), uploadData.getFeedbackInfo().getZipFileName(), this);
                break;
        }
    }

    public void markUploading() {
        // Moves only from the idle state, so a held failure (state 3) is not overwritten.
        if (uploadState == 0) {
            uploadState = 1;
        }
    }

    /**
     * State 1 is simply cleared, and state 2 resumes the upload. State 3 resends the stored
     * failure as message 7, which is then reported because the state is back to 0. Without a
     * handler, the stored failure is not resent.
     */
    public void retryPending() {
        if (uploadState == 1) {
            uploadState = 0;
        } else if (uploadState == 2) {
            uploadState = 0;
            upload(null);
        } else if (uploadState == 3 && !TextUtils.isEmpty(pendingMessage)) {
            uploadState = 0;
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(7, pendingMessage));
            }
        }
    }

    public void cancelUpload() {
        if (handler != null) {
            // Removing queued messages keeps a pending success, failure or re-upload from firing
            // after the cancel.
            handler.removeCallbacksAndMessages(null);
        }
        if (cancelInterface != null) {
            // The cancel flag is set on the running task here and cleared again at the end of this
            // method.
            cancelInterface.isCancel(true);
        }
        uploadData.onUploadFinished();
        uploading = false;
        cancelled = true;
        if (SdkProblemManager.getManager().getSdkListener() != null) {
            // Cancellation is reported to the SDK listener as result -1 with an empty message.
            SdkProblemManager.getManager().getSdkListener().onSubmitResult(-1,
                    null, uploadData.getFeedbackInfo().getProblemId(), uploadData.getFeedbackInfo().getSrCode(), "");
        }
        uploadState = 0;
        if(cancelInterface != null){
            cancelInterface.isCancel(false);
        }
    }

    public void compressLogs() {
        SdkProblemManager.getManager().zipCompress(context, this);
    }
}
