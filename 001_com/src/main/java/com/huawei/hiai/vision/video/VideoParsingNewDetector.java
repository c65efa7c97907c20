/*
 * Runs video parsing as blocking calls on the vision service and returns each outcome as a
 * JSONObject instead of through callbacks. detect and detectContinue share detectAndContinue,
 * which validates the video and prepares the service and then the VideoAnalyzer, using process
 * mode 0 and analysis type 2. It then sends a request bundle to visionDetectVideoParsingContinue.
 * detectStop and detectDecrease share detectStopDecrease, which sends a stop bundle to
 * visionDetectVideoParsingStop. A reply without resultCode gets resultCode 0 added. Bad input
 * yields 200, while a missing reply, a RemoteException or unparsable JSON yields 101.
 */
package com.huawei.hiai.vision.video;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.visionkit.common.EngineInfo;
import com.huawei.hiai.vision.visionkit.common.Video;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.video.VideoAnalysisConfiguration;
import com.huawei.hiai.vision.visionkit.video.VideoParsing;
import com.huawei.hiai.vision.visionkit.video.VideoParsingConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频解析入口
 */
public class VideoParsingNewDetector extends VisionBase {
    /**
     * 调用接口时，传入的视频文件的时长的最大值，目前为1小时，超过1小时的视频无法传入
     */
    private static final int VIDEO_LENGTH_LIMIT_MAX = 3600000;

    /**
     * 调用接口时，传入的视频文件的时长的最小值，目前为0
     */
    private static final int VIDEO_LENGTH_LIMIT_MIN = 0;

    private static final int MAX_DETECT_TIME = 600000;

    private static final String TAG = "VideoParsingNewDetector";

    /**
     * Only getConfiguration reads this field, and setVideoParsingConfig is what sets it.
     */
    private VideoParsingConfiguration mVisionConfiguration;

    private VideoAnalyzer videoAnalyzer;

    /**
     * Copied from the configuration but only logged by getAPIID; it never changes the id returned.
     */
    private int videoType = 0;

    public VideoParsingNewDetector(Context context) {
        super(context);
        // Set at construction, before any prepare call can run.
        mPrivatePluginServiceFlag = true;
        videoAnalyzer = new VideoAnalyzer(context);
    }

    /**
     * flag becomes video_continue_type in the request, and when it is true videoParsing must be
     * non-null, which detectContinue checks. A video counts as valid only when checkVideoValid
     * returns 210 against the one-hour maximum and zero minimum. Anything else, including a null
     * video, yields resultCode 200 before any service work.
     */
    private JSONObject detectAndContinue(Video video, VideoParsing videoParsing, boolean flag) {
        ArrayList<Integer> videoAnalyzeType = new ArrayList<>();
        videoAnalyzeType.add(2);
        if (video == null || video.checkVideoValid(getContext(), VIDEO_LENGTH_LIMIT_MAX, VIDEO_LENGTH_LIMIT_MIN)
                != 210) {
            HiAILog.e(TAG, "VideoParsingNewDetector continueOld input error!");
            return assemblerResultCode(200);
        }

        // Prepares in order: first the service through prepare (521 when it cannot be
        // initialised), then the analyzer once it has its configuration. Either nonzero code is
        // returned unchanged.
        int prepare = prepare();
        if (prepare != 0) {
            HiAILog.e(TAG, "VideoParsingNewDetector continueOld service error");
            return assemblerResultCode(prepare);
        }
        HiAILog.e(TAG, "VideoParsingNewDetector status " + prepare);
        // Process mode 0 is fixed here, so mVisionConfiguration's mode plays no part in the
        // analyzer configuration built by this class.
        VideoAnalysisConfiguration configuration = new VideoAnalysisConfiguration.Builder().setProcessMode(0)
                .setDetectTypeList(videoAnalyzeType)
                .build();
        videoAnalyzer.setVideoConfiguration(configuration);
        int analyzerPrepare = videoAnalyzer.prepare();
        if (analyzerPrepare != 0) {
            HiAILog.e(TAG, "VideoParsingNewDetector analyzerPrepare error");
            return assemblerResultCode(analyzerPrepare);
        }

        try {
            Bundle video_bundle = getBundle(video, videoParsing, flag, videoAnalyzeType);

            AnnotateResult annotateResult = service.visionDetectVideoParsingContinue(video.getPath(), video_bundle,
                    null);
            if (annotateResult == null || annotateResult.getResult() == null) {
                HiAILog.e(TAG, "VideoParsingNewDetector result == null");
                return assemblerResultCode(101);
            }

            HiAILog.e(TAG, "VideoParsingNewDetector result-" + annotateResult.getResult());
            // The reply string must be a JSON object; anything else throws JSONException and ends
            // in 101.
            JSONObject jsonObject = new JSONObject(annotateResult.getResult());
            // Example: a reply holding only a labels array is returned with resultCode 0 added,
            // while a reply carrying its own resultCode keeps it.
            if (!jsonObject.has("resultCode")) {
                HiAILog.e(TAG, "VideoParsingNewDetector result code = 0");
                jsonObject.put("resultCode", 0);
            }
            return jsonObject;
        } catch (RemoteException e) {
            HiAILog.e(TAG, "VideoParsingNewDetector error: " + e.getMessage());
        } catch (JSONException e) {
            HiAILog.e(TAG, "convert json error: " + e.getMessage());
        }
        // Reached only after one of the caught exceptions.
        return assemblerResultCode(101);
    }

    /**
     * flag is written as video_decrease: detectDecrease passes true and detectStop passes false.
     * Unlike detectAndContinue, this path validates the video but calls no prepare before using
     * service.
     */
    private JSONObject detectStopDecrease(Video video, boolean flag) {
        ArrayList<Integer> videoAnalyzeType = new ArrayList<>();
        videoAnalyzeType.add(2);
        if (video == null || video.checkVideoValid(getContext(), VIDEO_LENGTH_LIMIT_MAX, VIDEO_LENGTH_LIMIT_MIN)
                != 210) {
            HiAILog.e(TAG, "VideoParsingNewDetector input error!");
            return assemblerResultCode(200);
        }

        try {
            Bundle bundle = new Bundle();
            bundle.putIntegerArrayList("video_analysis_type_list", videoAnalyzeType);
            bundle.putString("video_input", video.getPath());
            // stop_type is 1 on both the stop and the decrease request.
            bundle.putInt("stop_type", 1);
            bundle.putBoolean("video_decrease", flag);
            bundle.putBoolean("video_decrease_type", video.isDecrease());

            AnnotateResult annotateResult = service.visionDetectVideoParsingStop(video.getPath(), bundle, null);
            HiAILog.e(TAG, "VideoParsingNewDetector onResult" + new Gson().toJson(annotateResult));
            if (annotateResult == null || annotateResult.getResult() == null) {
                HiAILog.e(TAG, "VideoParsingNewDetector get null result from service");
                return assemblerResultCode(101);
            }

            JSONObject jsonObject = new JSONObject(annotateResult.getResult());
            if (!jsonObject.has("resultCode")) {
                HiAILog.e(TAG, "VideoParsingNewDetector result code = 0");
                jsonObject.put("resultCode", 0);
            }
            return jsonObject;
        } catch (RemoteException e) {
            HiAILog.e(TAG, "VideoParsingNewDetector error: " + e.getMessage());
        } catch (JSONException e) {
            HiAILog.e(TAG, "VideoParsingNewDetector convert json error: " + e.getMessage());
        }
        return assemblerResultCode(101);
    }

    /**
     * Builds the request for visionDetectVideoParsingContinue from the analysis types, the video's
     * path and decrease setting, the continue flag and parsing type 0. The previous result goes
     * under video_analyze only when flag is true, since videoParsing may be null otherwise.
     */
    private Bundle getBundle(Video video, VideoParsing videoParsing, boolean flag,
            ArrayList<Integer> videoAnalyzeType) {
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("video_analysis_type_list", videoAnalyzeType);
        bundle.putBoolean("video_decrease_type", video.isDecrease());
        if (flag) {
            bundle.putBundle("video_analyze", videoParsing.toBundle());
        }
        bundle.putBoolean("video_continue_type", flag);
        bundle.putString("video_input", video.getPath());
        bundle.putInt("video_parsing_type", 0);
        return bundle;
    }

    public JSONObject detect(Video video) {
        HiAILog.e(TAG, "VideoParsingNewDetector detectNew deprecated");
        return detectAndContinue(video, null, false);
    }

    /**
     * Rejects a null videoParsing with 200 here, because detectAndContinue would serialize it.
     */
    public JSONObject detectContinue(Video video, VideoParsing videoParsing) {
        HiAILog.e(TAG, "VideoParsingNewDetector continueNew deprecated");
        if (videoParsing == null) {
            HiAILog.e(TAG, "VideoParsingNewDetector videoParsing == null!");
            return assemblerResultCode(200);
        }

        return detectAndContinue(video, videoParsing, true);
    }

    public JSONObject detectDecrease(Video video) {
        HiAILog.e(TAG, "VideoParsingNewDetector detectDecrease");
        return detectStopDecrease(video, true);
    }

    public JSONObject detectStop(Video video) {
        HiAILog.e(TAG, "VideoParsingNewDetector detectStop");
        return detectStopDecrease(video, false);
    }

    /**
     * Always 662534; videoType appears only in the log line.
     */
    protected int getAPIID() {
        int apiID = 662534;
        HiAILog.d(TAG, "VideoParsingNewDetector getAPIID" + '-' + videoType);
        return apiID;
    }

    protected VisionConfiguration getConfiguration() {
        HiAILog.d(TAG, "VideoParsingNewDetector getConfiguration");
        return this.mVisionConfiguration;
    }

    /**
     * Engine type 131087, unlike the -2 that VideoParsingDetector returns.
     */
    protected int getEngineType() {
        HiAILog.d(TAG, "VideoParsingNewDetector getEngineType");
        int engineType = 131087;
        return engineType;
    }

    protected List<PluginRequest> getPluginRequest() {
        HiAILog.d(TAG, "VideoParsingNewDetector getPluginRequest");
        List<PluginRequest> apiIds = new ArrayList<>(1);
        apiIds.add(new PluginRequest(662534));
        return apiIds;
    }

    /**
     * @Description: get VideoParsing version
     */
    public int getVersion() {
        // Falls back to 101 when getEngineInfo yields null.
        EngineInfo engineInfo = getEngineInfo();
        if (engineInfo != null) {
            HiAILog.d(TAG, "VideoParsingNewDetector getVersion");
            return engineInfo.getVersion();
        }
        return 101;
    }

    /**
     * Overrides the base prepare by first initialising the vision service with this context. On
     * failure it returns 521 without reaching super.prepare; on success it returns the base
     * result.
     */
    public int prepare() {
        HiAILog.i(TAG, "VideoParsingNewDetector prepare");
        boolean serviceStatus = initVisionService(getContext());
        if (!serviceStatus) {
            return 521;
        }
        return super.prepare();
    }

    /**
     * @param configuration
     * @Description: set configuration
     */
    public void setVideoParsingConfig(VideoParsingConfiguration configuration) {
        // A null configuration becomes a default Builder build, so mVisionConfiguration is
        // non-null afterwards and videoType always comes from it.
        if (null == configuration) {
            HiAILog.d(TAG, "VideoParsingNewDetector configuration is null ");
            this.mVisionConfiguration = new VideoParsingConfiguration.Builder().build();
        } else {
            this.mVisionConfiguration = configuration;
        }
        this.videoType = this.mVisionConfiguration.getVideoType();
    }
}
