/*
 * Runs video parsing through a VideoAnalyzer and delivers a VideoParsing result in one of two
 * ways: to the caller's VisionCallback, or, when there is no callback, by copying its fields into
 * the caller's VideoParsing. detect and detectContinue build the analyzer configuration from the
 * stored VideoParsingConfiguration's process mode, so setVideoParsingConfig has to run before
 * them. detect, videoSemanticDetect and videoMultiDetect differ only in the videoType they store,
 * and that value picks the id getAPIID returns. detectContinue resends a previous result as a
 * bundle. stopDetect and decreaseDetect need a configuration with a nonzero process mode. Missing
 * arguments give 200, and a missing or wrongly typed result gives 101.
 */
package com.huawei.hiai.vision.video;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.visionkit.common.EngineInfo;
import com.huawei.hiai.vision.visionkit.common.Video;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.video.VideoAnalysisConfiguration;
import com.huawei.hiai.vision.visionkit.video.VideoAnalyzeResult;
import com.huawei.hiai.vision.visionkit.video.VideoParsing;
import com.huawei.hiai.vision.visionkit.video.VideoParsingConfiguration;

import java.util.ArrayList;
import java.util.List;

public class VideoParsingDetector extends VisionBase {
    private static final int MAX_DETECT_TIME = 600000;

    private static final String TAG = "VideoParsingDetector";

    private VideoAnalyzer videoAnalyzer;

    /**
     * Selects the id getAPIID reports, where 1 and 2 pick dedicated ids and anything else picks
     * 662534. setVideoParsingConfig sets it, and so does every videoDetect call.
     */
    private int videoType = 0;

    /**
     * Null until setVideoParsingConfig runs. setVideoConfig reads its process mode, and stopDetect
     * and decreaseDetect refuse to run while it is null or its mode is 0.
     */
    private VideoParsingConfiguration visionConfiguration;

    public VideoParsingDetector(Context context) {
        super(context);

        videoAnalyzer = new VideoAnalyzer(context);
    }

    /**
     * Builds the callback that routes the analyzer's answer: with cb present the VideoParsing goes
     * to cb, otherwise its fields are copied into videoParsing. With flag true the callback is
     * handed videoParsing.toBundle(), so videoParsing must then be non-null. With flag false it
     * gets an empty Bundle, so videoParsing may be null, as in stopDetect.
     */
    private AnalyzerCallback<VideoParsing> getAnalyzerCallback(VideoParsing videoParsing,
            VisionCallback<VideoParsing> cb, boolean flag, int[] resultCode, int videoType) {
        boolean async = cb != null;
        return new AnalyzerCallback<VideoParsing>(flag, flag ? videoParsing.toBundle() : new Bundle(), resultCode, cb,
                videoType) {
            @Override
            public void onResult(VideoAnalyzeResult videoAnalyzeResult) {
                HiAILog.i(TAG, "onResult" + '-');
                if (videoAnalyzeResult == null) {
                    onError(101);
                    HiAILog.i(TAG, "onResult" + " == null");
                    return;
                }
                // Reads the result stored under analysis type 2, the only type setVideoConfig puts
                // in the detect-type list. Anything that is not a VideoParsing falls through to
                // onError(101).
                Object resultObject = videoAnalyzeResult.getSingleResult(2).get();
                if (resultObject instanceof VideoParsing) {
                    VideoParsing result = (VideoParsing) resultObject;
                    if (async) {
                        cb.onResult(result);
                    } else {
                        // Synchronous path: the caller's object is filled field by field because
                        // the reference it passed cannot be replaced. videoDetect guarantees it is
                        // non-null whenever cb is null.
                        videoParsing.setVideoLabels(result.getVideoLabels());
                        videoParsing.setInterval(result.getInterval());
                        videoParsing.setTimeStamp(result.getTimeStamp());
                        videoParsing.setMidResult(result.getMidResult());
                        videoParsing.setMidScore(result.getMidScore());
                        videoParsing.setFeatureMap(result.getFeatureMap());
                        videoParsing.setMidFaceFeatures(result.getMidFaceFeatures());
                        videoParsing.setMidFaceInfos(result.getMidFaceInfos());
                        videoParsing.setFaceCluster(result.getFaceCluster());
                        videoParsing.setFaces(result.getFaces());
                        videoParsing.setFaceFeatures(result.getFaceFeatures());
                    }
                    // Success writes 0 into the shared one-element array that runVideoAnylyzer
                    // reads back.
                    resultCode[0] = 0;
                    return;
                }
                onError(101);
                HiAILog.i(TAG, "onError-object instanceof VideoParsing");
            }
        };
    }

    /**
     * Returns whatever the callback has written into resultCode by the time detect returns. The
     * array starts at 0, so if the callback wrote nothing the method reports 0.
     */
    private int runVideoAnylyzer(Video video, VideoParsing videoParsing, VisionCallback<VideoParsing> cb, boolean flag,
            int videoType) {
        int[] resultCode = {0};
        AnalyzerCallback<VideoParsing> callback = getAnalyzerCallback(videoParsing, cb, flag, resultCode, videoType);
        videoAnalyzer.detect(video, callback);
        return resultCode[0];
    }

    /**
     * Always requests analysis type 2 alone, with the process mode copied from
     * visionConfiguration. This requires visionConfiguration to be set already.
     */
    private void setVideoConfig() {
        HiAILog.d(TAG, "setVideoConfig");
        ArrayList<Integer> videoAnalyzeType = new ArrayList<>();
        videoAnalyzeType.add(2);
        VideoAnalysisConfiguration configuration = new VideoAnalysisConfiguration.Builder().setProcessMode(
                this.visionConfiguration.getProcessMode()).setDetectTypeList(videoAnalyzeType).build();
        videoAnalyzer.setVideoConfiguration(configuration);
    }

    /**
     * Stores videoType before prepare so getAPIID matches the requested mode from here on. Returns
     * 200 when neither a callback nor an output object is given, since the result would have
     * nowhere to go. A nonzero prepare code is returned unchanged and is also sent to cb when
     * there is one.
     */
    private int videoDetect(Video video, VideoParsing videoParsing, VisionCallback<VideoParsing> cb, int videoType) {
        this.videoType = videoType;
        setVideoConfig();
        boolean isCallBackValid = cb != null;
        if ((!isCallBackValid) && (videoParsing == null)) {
            return 200;
        }

        int prepare = prepare();
        if (prepare != 0) {
            if (isCallBackValid) {
                HiAILog.e(TAG, "VideoParsingDetector prepare error");
                cb.onError(prepare);
            }
            return prepare;
        }
        HiAILog.d(TAG, "VideoParsingDetector run analyzer");
        // flag is false on this path, so no earlier result is attached.
        return runVideoAnylyzer(video, videoParsing, cb, false, videoType);
    }

    /**
     * Sends a decrease request for video and needs both arguments: a null cb makes the call a
     * silent no-op, and a null video with a callback reports 200. It also needs a configuration
     * with a nonzero process mode, otherwise 101. The reply carries no data, because onResult
     * always passes null to cb.
     */
    public void decreaseDetect(Video video, VisionCallback<VideoParsing> cb) {
        HiAILog.i(TAG, "VideoParsingDetector decreaseDetect begin!!!");
        if (cb == null || video == null) {
            if (null != cb) {
                cb.onError(200);
            }
            HiAILog.i(TAG, "VideoParsingDetector decreaseDetect error");
            return;
        }
        if (this.visionConfiguration == null || this.visionConfiguration.getProcessMode() == 0) {
            cb.onError(101);
            HiAILog.i(TAG, "VideoParsingDetector stopDetect decreaseDetect error");
            return;
        }
        setVideoConfig();
        int[] resultCode = {-1};
        AnalyzerCallback<VideoParsing> analyzerCallback = new AnalyzerCallback<VideoParsing>(false, null, resultCode,
                cb) {
            @Override
            public void onResult(VideoAnalyzeResult videoAnalyzeResult) {
                HiAILog.i(TAG, "decreaseDetect onResult");
                cb.onResult(null);
            }
        };
        videoAnalyzer.decreaseDetect(video, analyzerCallback);
    }

    public int detect(Video video, VideoParsing videoParsing, VisionCallback<VideoParsing> cb) {
        HiAILog.d(TAG, "run detect");
        return videoDetect(video, videoParsing, cb, 0);
    }

    /**
     * Requires both cb and videoParsing, because flag true serializes videoParsing into the
     * callback. videoType is not changed, so getAPIID keeps the id set by the last configuration
     * or detection call.
     */
    public int detectContinue(Video video, VideoParsing videoParsing, VisionCallback<VideoParsing> cb) {
        HiAILog.i(TAG, "continueDetect begin!!!");
        if (cb == null || videoParsing == null) {

            if (cb != null) {
                cb.onError(200);
            }
            HiAILog.i(TAG, "detectContinue error");
            return 200;
        }

        setVideoConfig();
        int prepare = prepare();
        if (prepare != 0) {
            cb.onError(prepare);
            return prepare;
        }

        return runVideoAnylyzer(video, videoParsing, cb, true, 0);
    }

    /**
     * Example: after videoSemanticDetect videoType is 1, giving 662535. After detect it is 0,
     * which falls through to 662534.
     */
    protected int getAPIID() {
        HiAILog.d(TAG, "getAPIID" + '-' + videoType);
        // 1: semantic detection, 2: multi detection
        if (videoType == 1) {
            return 662535;
        }
        if (videoType == 2) {
            return 662536;
        }
        return 662534;
    }

    protected VisionConfiguration getConfiguration() {
        HiAILog.d(TAG, "VideoParsingDetector getConfiguration");
        return this.visionConfiguration;
    }

    /**
     * Fixed engine type -2 regardless of configuration or videoType.
     */
    protected int getEngineType() {
        HiAILog.d(TAG, "VideoParsingDetector getEngineType");
        int engineType = -2;
        return engineType;
    }

    /**
     * Requests only plugin 662534 whatever videoType holds, so for modes 1 and 2 it differs from
     * getAPIID.
     */
    protected List<PluginRequest> getPluginRequest() {
        List<PluginRequest> apiIds = new ArrayList<>(1);
        apiIds.add(new PluginRequest(662534));
        return apiIds;
    }

    /**
     * Returns the engine's version, or 101 when getEngineInfo yields null.
     */
    public int getVersion() {
        EngineInfo engineInfo = getEngineInfo();
        if (engineInfo != null) {
            HiAILog.d(TAG, "VideoParsing getVersion");
            return engineInfo.getVersion();
        }
        return 101;
    }

    /**
     * A null configuration is replaced by a default one from the Builder, so the field is always
     * non-null afterwards. videoType is then taken from it, overriding any mode stored by an
     * earlier detection.
     */
    public void setVideoParsingConfig(VideoParsingConfiguration configuration) {
        if (null == configuration) {
            HiAILog.d(TAG, "setVideoConfiguration configuration is null ");
            this.visionConfiguration = new VideoParsingConfiguration.Builder().build();
        } else {
            this.visionConfiguration = configuration;
        }
        this.videoType = this.visionConfiguration.getVideoType();
    }

    /**
     * Same checks as decreaseDetect. The null videoParsing passed below is never touched, because
     * flag is false and cb is non-null, so results take the callback path.
     */
    public void stopDetect(Video video, VisionCallback<VideoParsing> cb) {
        HiAILog.i(TAG, "VideoParsingDetector stopDetect begin!!!");
        if (cb == null || video == null) {
            if (null != cb) {
                cb.onError(200);
            }
            HiAILog.i(TAG, "VideoParsingDetector stopDetect error");
            return;
        }
        if (this.visionConfiguration == null || this.visionConfiguration.getProcessMode() == 0) {
            cb.onError(101);
            HiAILog.i(TAG, "VideoParsingDetector stopDetect Configuration error");
            return;
        }

        setVideoConfig();
        int[] resultCode = {0};

        videoAnalyzer.stopDetect(video, getAnalyzerCallback(null, cb, false, resultCode, 0));
    }

    /**
     * Mode 2 of videoDetect, with the same argument rules as detect.
     */
    public int videoMultiDetect(Video video, VideoParsing videoParsing, VisionCallback<VideoParsing> cb) {
        HiAILog.d(TAG, "run videoMultiDetect");
        return videoDetect(video, videoParsing, cb, 2);
    }

    /**
     * Mode 1 of videoDetect, with the same argument rules as detect.
     */
    public int videoSemanticDetect(Video video, VideoParsing videoParsing, VisionCallback<VideoParsing> cb) {
        HiAILog.d(TAG, "run videoSemanticDetect");
        return videoDetect(video, videoParsing, cb, 1);
    }
}
