/*
 * Runs video semantic and parsing analysis through a vision plugin service and tracks one request
 * at a time. detect first validates the video and configuration. It then builds an input bundle,
 * installs a binder callback in mCvCallback, and hands getResult a lock, a condition and a
 * 20-minute limit. For synchronous callers, the binder callback signals that condition when the
 * service reports a result or error. currentType records whether a plain or a continued detection
 * is running, and the stop methods send a request only while it is set. The binder callback resets
 * currentType and mCvCallback, after which a new detect is accepted.
 */
package com.huawei.hiai.vision.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.visionkit.common.Video;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.video.VideoAnalysisConfiguration;
import com.huawei.hiai.vision.visionkit.video.VideoAnalyzeResult;
import com.huawei.hiai.vision.visionkit.video.VideoParsing;
import com.huawei.hiai.vision.visionkit.video.VideoSemantic;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@TargetApi(24)
public class VideoAnalyzer extends VisionBase {

    private static final String TAG = "VideoAnalyzer";

    /**
     * Also returned by getAPIID and used for the single plugin request.
     */
    private static final int PLUGIN_ID = 662533;

    private static final float DEFAULT_PROCESS = 1f;
    /**
     * Counted in minutes: detect pairs it with TimeUnit.MINUTES when building VisionParam.
     */
    private static final int VIDEO_MAX_TIME = 20;

    /**
     * 1000 * 60 * 60 = 3,600,000. This is the upper length bound passed to checkVideoValid by
     * detect and both stop methods.
     */
    private static final int VIDEO_LENGTH_LIMIT_MAX = 1000 * 60 * 60;
    private static final int VIDEO_LENGTH_LIMIT_MIN = 0;

    /**
     * currentType holds 0 when idle, DETECT_TYPE during a plain detect and CONTINUE_TYPE during a
     * continued one.
     */
    private static final int DETECT_TYPE = 1;
    private static final int CONTINUE_TYPE = 2;


    /**
     * Written by detect and by the binder callback, and read by the stop methods. It is reset to 0
     * on a service result or error, or when getResult fails with a status other than 700.
     */
    private int currentType = 0;
    private VideoAnalysisConfiguration mVisionConfiguration = new VideoAnalysisConfiguration.Builder().build();
    /**
     * Present while a request is outstanding. getCheckCode rejects a new detect with -7 while it
     * is set.
     */
    private Optional<IHiAIVisionCallback> mCvCallback = Optional.empty();

    public VideoAnalyzer(Context context) {
        super(context);
    }


    /**
     * A null argument is replaced by a default-built configuration, so mVisionConfiguration is
     * never null after this call.
     */
    public void setVideoConfiguration(VideoAnalysisConfiguration configuration) {
        if (configuration == null) {
            HiAILog.d(TAG, "setVideoConfiguration configuration is null ");
            VideoAnalysisConfiguration.Builder builder = new VideoAnalysisConfiguration.Builder();
            mVisionConfiguration = builder.build();
        } else {
            mVisionConfiguration = configuration;
        }
    }

    /**
     * 视频检测
     * {@link VideoSemantic}
     * {@link VideoParsing}
     */
    public <T> int detect(Video pathVideo, AnalyzerCallback<T> callback) {
        HiAILog.e(TAG, "VideoAnalyzer detect");
        // A non-zero code means getCheckCode has already reported it through callback.onError.
        int resultCode = getCheckCode(pathVideo, callback);
        if (resultCode != 0) {
            return resultCode;
        }

        VideoAnalyzeResult analyzeResult = new VideoAnalyzeResult();
        // A fresh lock and condition are created for each call. In synchronous mode, the binder
        // callback signals them when the run ends.
        Lock lock = new ReentrantLock();
        Condition condition = lock.newCondition();

        mCvCallback = Optional.ofNullable(getCallback(analyzeResult, callback, lock, condition));
        // Per-call keys are added to the configuration's parameter bundle before it is sent.
        Bundle inputBundle = mVisionConfiguration.getParam();
        inputBundle.putBoolean("video_decrease_type", pathVideo.isDecrease());

        // true means a continued run was requested while another continued run is active. The
        // callback has already received 101, and the binder callback just installed is dropped.
        if (getInputBundle(pathVideo, callback, inputBundle)) {
            HiAILog.e(TAG, "getInputBundle == true");
            clearMemberCallback();
            return 101;
        }

        VisionParam visionParam = new VisionParam(lock, condition, VIDEO_MAX_TIME, TimeUnit.MINUTES);
        // getResult receives the async flag, the processing mode and the VisionParam holding the
        // lock, condition and 20-minute limit.
        int status = getResult(callback.getAsync(), inputBundle, mVisionConfiguration.getProcessMode(),
                mCvCallback.get(), visionParam);
        int[] oResultCode = callback.getResultCode();

        // The service call succeeded, but the binder callback recorded an error in the shared
        // resultCode. That code is reported and returned instead of 0.
        if (status == 0 && oResultCode[0] != 0) {
            HiAILog.e(TAG, "final result");
            clearMemberCallback();
            callback.onError(oResultCode[0]);
            return oResultCode[0];
        }
        // Status 700 is returned as is, without clearing mCvCallback or resetting currentType. Any
        // other non-zero status resets both and is reported.
        if (status != 0 && status != 700) {
            clearMemberCallback();
            currentType = 0;
            HiAILog.e(TAG, "onResultCode final result");
            callback.onError(status);
        }
        return status;
    }

    /**
     * 视频检测API停止接口
     *
     * @param pathVideo 视频
     * @param callback  回调
     * @return 执行码
     */
    public <T> int decreaseDetect(Video pathVideo, AnalyzerCallback<T> callback) {
        // 210 is the only code accepted as a valid video. Any other code, or an empty or null
        // detect type list, gives 200.
        int resultCode = pathVideo.checkVideoValid(getContext(), VIDEO_LENGTH_LIMIT_MAX, VIDEO_LENGTH_LIMIT_MIN);
        if (resultCode != 210 || mVisionConfiguration.getDetectTypeList() == null || mVisionConfiguration.getDetectTypeList().isEmpty()) {
            callback.onError(200);
            return 200;
        }
        HiAILog.i(TAG, "decreaseDetect currentType:" + currentType);
        // Only a running plain or continued detection can be decreased; otherwise the result is
        // 101.
        if (currentType == DETECT_TYPE || currentType == CONTINUE_TYPE) {
            Bundle bundle = mVisionConfiguration.getParam();
            bundle.putString("video_input", pathVideo.getPath());
            bundle.putInt("stop_type", 1);
            bundle.putBoolean("video_decrease", true);
            bundle.putBoolean("video_decrease_type", pathVideo.isDecrease());
            // A one-element array lets the anonymous callback record the outcome. It stays -1 if
            // neither callback method ran before stop returned.
            final int[] resultcode = {-1};

            // The status from stop is only logged; the method returns resultcode[0].
            int status = super.stop(bundle, new IHiAIVisionCallback.Stub() {
                @Override
                public void onResult(@NonNull Bundle bundle) throws RemoteException {
                    resultcode[0] = 0;
                    // Success is reported with a null result, because this stop path carries no
                    // analysis data.
                    callback.onResult(null);
                    HiAILog.i(TAG, "decreaseDetect:onResult");
                }

                @Override
                public void onError(int i) throws RemoteException {
                    resultcode[0] = i;
                    HiAILog.i(TAG, "decreaseDetect:onError");
                }

                @Override
                public void onInfo(@NonNull Bundle bundle) throws RemoteException {
                }
            });
            // Every non-zero code is forwarded to callback.onError, including an untouched -1.
            if (resultcode[0] != 0) {
                HiAILog.i(TAG, "decreaseDetect error:" + status + " resultCode:" + resultcode[0]);
                callback.onError(resultcode[0]);
            }
            return resultcode[0];
        } else {
            callback.onError(101);
            return 101;
        }
    }

    /**
     * 视频检测API停止接口
     *
     * @param pathVideo 视频
     * @param callback  回调
     * @return 执行码
     */
    public <T> int stopDetect(Video pathVideo, AnalyzerCallback<T> callback) {
        int resultCode = pathVideo.checkVideoValid(getContext(), VIDEO_LENGTH_LIMIT_MAX, VIDEO_LENGTH_LIMIT_MIN);
        if (resultCode != 210 || mVisionConfiguration.getDetectTypeList() == null || mVisionConfiguration.getDetectTypeList().isEmpty()) {
            callback.onError(200);
            return 200;
        }
        HiAILog.i(TAG, "stopDetect currentType:" + currentType);
        if (currentType == DETECT_TYPE || currentType == CONTINUE_TYPE) {
            Bundle bundle = mVisionConfiguration.getParam();
            bundle.putString("video_input", pathVideo.getPath());
            bundle.putInt("stop_type", 1);
            // false here separates a full stop from decreaseDetect, which sends true.
            bundle.putBoolean("video_decrease", false);
            VideoAnalyzeResult analyzeResult = new VideoAnalyzeResult();
            int[] oResultCode = callback.getResultCode();
            // Replaces mCvCallback so the result or error that follows the stop goes through the
            // same path as detect. That path clears currentType and mCvCallback. No lock or
            // condition is supplied.
            mCvCallback = Optional.ofNullable(getCallback(analyzeResult, callback, null, null));
            int status = super.stop(bundle, mCvCallback.get());

            if (oResultCode[0] != 0) {
                HiAILog.i(TAG, "stopDetect error:" + status + " resultCode:" + oResultCode[0]);
                callback.onError(oResultCode[0]);
            }
            // Returns the callback's shared code as read right after stop returns: 0 unless an
            // error was recorded by then.
            return oResultCode[0];
        } else {
            callback.onError(101);
            return 101;
        }
    }

    /**
     * Checks run in order: input validity (200), then an outstanding request (-7), then prepare's
     * own code. Each failure is also reported through callback.onError.
     */
    private <T> int getCheckCode(Video pathVideo, AnalyzerCallback<T> callback) {
        HiAILog.e(TAG, "getCheckCode");
        if (pathVideo == null
                || pathVideo.checkVideoValid(getContext(), VIDEO_LENGTH_LIMIT_MAX, VIDEO_LENGTH_LIMIT_MIN) != 210
                || mVisionConfiguration.getDetectTypeList() == null || mVisionConfiguration.getDetectTypeList().isEmpty()) {
            HiAILog.e(TAG, "input error!");
            callback.onError(200);
            return 200;
        }
        if (mCvCallback.isPresent()) {
            HiAILog.e(TAG, "isPresent error!");
            callback.onError(-7);
            return -7;
        }

        int resultCode = prepare();
        if (resultCode != 0) {
            HiAILog.e(TAG, "prepare error!");
            callback.onError(resultCode);
            return resultCode;
        }
        return 0;
    }

    /**
     * Returns true only to reject a continued run while another continued run is active. A plain
     * detect sets DETECT_TYPE even if a run is in progress.
     */
    private <T> boolean getInputBundle(Video pathVideo, AnalyzerCallback<T> callback, Bundle inputBundle) {
        if (callback.getOnContinue()) {
            // A continued run carries the callback's parameter bundle under video_analyze.
            inputBundle.putBundle("video_analyze", callback.getVideoParameter());
            HiAILog.i(TAG, "continue begin currentType:" + currentType);
            if (currentType == CONTINUE_TYPE) {
                callback.onError(101);
                return true;
            } else {
                currentType = CONTINUE_TYPE;
            }
        } else {
            currentType = DETECT_TYPE;
        }

        inputBundle.putBoolean("video_continue_type", callback.getOnContinue());
        inputBundle.putString("video_input", pathVideo.getPath());
        inputBundle.putInt("video_parsing_type", callback.getVideoType());
        return false;
    }


    /**
     * Builds the binder callback that detect and stopDetect install. Result and error both reset
     * currentType, clear mCvCallback and, for synchronous callers, signal the waiting lock.
     */
    private <T> IHiAIVisionCallback getCallback(VideoAnalyzeResult analyzeResult, AnalyzerCallback<T> callback, Lock lock, Condition condition) {
        return new IHiAIVisionCallback.Stub() {
            @Override
            public void onResult(@NonNull Bundle bundle) throws RemoteException {
                currentType = 0;
                HiAILog.i(TAG, "onResult currentType: " + currentType);
                // Result objects are keyed by detect type and follow the configured detect type
                // list.
                SparseArray<Object> result = getObjectSparseArray(bundle);
                analyzeResult.setResultMap(result);

                // Clears any earlier error code so a synchronous caller of detect sees success.
                callback.getResultCode()[0] = 0;
                callback.onResult(new VideoAnalyzeResult(result));

                // Cleared before signalling, so the woken caller and any following detect find no
                // outstanding request.
                clearMemberCallback();
                if (!callback.getAsync()) {
                    signal(lock, condition);
                }
            }

            @Override
            public void onError(int i) throws RemoteException {
                currentType = 0;
                HiAILog.e(TAG, "videoAnalyser: onError" + ",currentType: " + currentType);
                callback.onError(i);

                clearMemberCallback();
                if (!callback.getAsync()) {
                    signal(lock, condition);
                }
            }

            @Override
            public void onInfo(@NonNull Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "videoAnalyser: onInfo");
                // Progress missing from the bundle defaults to 1.0 (DEFAULT_PROCESS).
                callback.onProcessing(bundle.getFloat("progress_callback", DEFAULT_PROCESS));
            }
        };
    }

    private void clearMemberCallback() {
        if (mCvCallback.isPresent()) {
            HiAILog.d(TAG, "mCvCallback set null now!");
            mCvCallback = Optional.empty();
        }
    }

    /**
     * Walks the configured detect types. Type 1 reads video_semantic and type 2 reads
     * video_parsing; a missing bundle stores null under that key, and unknown types are only
     * logged. Example: list [1, 2] with only video_parsing present gives {1: null, 2:
     * VideoParsing}.
     */
    private SparseArray<Object> getObjectSparseArray(@NonNull Bundle bundle) {
        SparseArray<Object> resultMap = new SparseArray<>();
        List<Integer> detectTypeList = mVisionConfiguration.getDetectTypeList();
        HiAILog.d(TAG, "detectTypeList-" + detectTypeList.toString());
        for (int detectType : detectTypeList) {
            switch (detectType) {
                // semantic result
                case 1:
                    HiAILog.d(TAG, "mCvCallback set null now!VideoAnalysisConstraint.VIDEO_SEMANTIC:" + (bundle.getBundle("video_semantic") == null));
                    if (bundle.getBundle("video_semantic") == null) {
                        resultMap.put(1, null);
                        break;
                    }
                    VideoSemantic semantic = VideoSemantic.fromBundle(bundle.getBundle("video_semantic"));
                    resultMap.put(1, semantic);
                    break;
                // parsing result
                case 2:
                    HiAILog.d(TAG, "mCvCallback set null now!VideoAnalysisConstraint.VIDEO_PARSING:" + (bundle.getBundle("video_parsing") == null));
                    if (bundle.getBundle("video_parsing") == null) {
                        resultMap.put(2, null);
                        break;
                    }
                    VideoParsing parsing = VideoParsing.fromBundle(bundle.getBundle("video_parsing"));
                    resultMap.put(2, parsing);
                    break;
                default:
                    HiAILog.e(TAG, "getObjectSparseArray error:" + detectType);
                    break;
            }
        }
        return resultMap;
    }

    /**
     * Logs every configured detect type that has no entry, or a null entry, in resultMap.
     */
    private void checkResult(SparseArray<Object> resultMap) {
        mVisionConfiguration.getDetectTypeList().forEach(
                detectType -> {
                    if (resultMap.get(detectType) == null) {
                        HiAILog.e(TAG, "do not get " + detectType.toString() + "result");
                    }
                });
    }

    @Override
    protected List<PluginRequest> getPluginRequest() {
        // Requests exactly one plugin, PLUGIN_ID.
        PluginRequest request = new PluginRequest(PLUGIN_ID);
        List<PluginRequest> requests = new ArrayList<>(1);
        requests.add(request);
        return requests;
    }

    @Override
    protected VisionConfiguration getConfiguration() {
        return mVisionConfiguration;
    }

    @Override
    protected int getAPIID() {
        return PLUGIN_ID;
    }

    @Override
    protected int getEngineType() {
        return -2;
    }
}
