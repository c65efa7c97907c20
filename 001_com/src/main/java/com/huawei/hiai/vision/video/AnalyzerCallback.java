/*
 * Wraps an optional caller callback for one video analysis run. Every call to onError here writes
 * the code into slot 0 of the shared resultCode array. Errors and progress are passed on only when
 * a caller callback was given. The analyzer reads the flags, parameter bundle and video type back
 * through the package-private getters. onResult is empty here, so subclasses supply the result
 * handling.
 */
package com.huawei.hiai.vision.video;

import android.os.Bundle;

import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.visionkit.video.VideoAnalyzeResult;

public abstract class AnalyzerCallback<T> implements VisionCallback<VideoAnalyzeResult> {
    private static final String TAG = "VideoAnalyzer";
    private int[] resultCode;
    private boolean isAsync;
    private boolean isOnContinue;
    private Bundle videoParameter;
    private int videoType;
    private VisionCallback<T> cb;

    public AnalyzerCallback(boolean isOnContinue, Bundle videoParameter, int[] resultCode, VisionCallback<T> cb) {
        this(isOnContinue, videoParameter, resultCode, cb, 0);
    }

    public AnalyzerCallback(boolean isOnContinue, Bundle videoParameter, int[] resultCode, VisionCallback<T> cb, int videoType) {
        // Async mode depends only on whether cb is non-null. With a null cb, errors are recorded
        // in resultCode and nothing is forwarded.
        this.isAsync = cb != null;
        this.isOnContinue = isOnContinue;
        this.videoParameter = videoParameter;
        this.resultCode = resultCode;
        this.cb = cb;
        this.videoType = videoType;
    }

    @Override
    public void onResult(VideoAnalyzeResult result) {

    }

    @Override
    public void onError(int errorCode) {
        HiAILog.e(TAG, "onError");
        // The array is shared with VideoAnalyzer, which reads index 0 after the run, so it must
        // hold at least one element.
        resultCode[0] = errorCode;
        if (isAsync) {
            cb.onError(errorCode);
        }
    }

    @Override
    public void onProcessing(float progress) {
        if (isAsync) {
            cb.onProcessing(progress);
        }
    }

    boolean getAsync() {
        return isAsync;
    }

    boolean getOnContinue() {
        return isOnContinue;
    }

    int[] getResultCode() {
        return resultCode;
    }

    Bundle getVideoParameter() {
        return videoParameter;
    }

    int getVideoType() {
        return videoType;
    }
}
