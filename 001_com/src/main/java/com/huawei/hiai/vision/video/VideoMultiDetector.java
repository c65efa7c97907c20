/*
 * Runs multi-task video detection through a private vision service. detect checks the
 * configuration and the video and prepares the engine. It then sends the configuration, serialized
 * with Gson, under detect type 327690, and returns the service's JSON string as a JSONObject, or
 * an error-code object. convertResult pulls one named field out of that JSON and deserializes it
 * into a list type chosen by key. The path of the last detect is kept so stopDetect() can stop
 * that same video.
 */
package com.huawei.hiai.vision.video;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.Video;
import com.huawei.hiai.vision.visionkit.image.detector.AestheticsScore;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.ErrorResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;
import com.huawei.hiai.vision.visionkit.video.VideoFaceGroup;
import com.huawei.hiai.vision.visionkit.video.VideoMultiConfiguration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoMultiDetector extends VisionBase {
    private static final String TAG = "VideoMultiDetector";

    private static final int FEATURE_MAP_SIZE = 4;

    // model子能力-字段名称映射
    private static final Map<String, Integer> FEATURE_MAP = new HashMap<String, Integer>(FEATURE_MAP_SIZE) {
        {
            put("faces", 327682);
            put("facefeatures", 327683);
            put("faceCluster", 327684);
            put("aestheticsScoreList", 327685);
        }
    };

    /**
     * Set by detect just before the service call and used by stopDetect() when no paths are given.
     */
    private String mPath;

    private VideoMultiConfiguration mConfiguration;

    public VideoMultiDetector(Context context) {
        super(context);
        // Set in the constructor, so it is in place before prepare initializes the service.
        mPrivatePluginServiceFlag = true;
    }

    /**
     * The three face keys share one list type. Any other key yields null, which convertResult
     * treats as unsupported.
     */
    private Type getTokenType(String str) {
        Type tokenType = null;
        HiAILog.d(TAG, "getTokenType: " + tokenType);
        switch (str) {
            case "faces":
            case "facefeatures":
            case "faceCluster":
                tokenType = new TypeToken<List<VideoFaceGroup>>() {
                }.getType();
                break;
            case "aestheticsScoreList":
                tokenType = new TypeToken<List<AestheticsScore>>() {
                }.getType();
                break;
            default:
                break;
        }
        return tokenType;
    }

    public void setVideoMultiConfiguration(VideoMultiConfiguration configuration) {
        mConfiguration = configuration;
    }

    @Override
    public int prepare() {
        HiAILog.i(TAG, "detect");
        // Returns 521 when initVisionService fails; otherwise returns the base prepare result.
        if (!initVisionService(getContext())) {
            return 521;
        }
        return super.prepare();
    }

    @Deprecated
    public JSONObject detect(Video pathVideo, IVisionCallback callback) {
        HiAILog.i(TAG, "detect");
        // Validation runs before prepare, so a missing configuration or an empty task list returns
        // 200 without touching the service.
        if (mConfiguration == null) {
            HiAILog.e(TAG, "configuration null");
            return assemblerResultCode(200);
        }

        List<String> taskList = mConfiguration.getTaskList();
        if (taskList == null || taskList.size() == 0) {
            HiAILog.e(TAG, "task list is empty");
            return assemblerResultCode(200);
        }

        // Any code other than 210 from checkVideo is returned as the error.
        int check = checkVideo(pathVideo);
        if (check != 210) {
            HiAILog.e(TAG, "video invalid");
            return assemblerResultCode(check);
        }

        int status = this.prepare();
        if (status != 0) {
            HiAILog.e(TAG, "Can't start engine, try restart app, status " + status);
            ErrorResult errorResult = new ErrorResult(status);
            // The callback is optional. Without one, the caller gets only the returned error
            // object.
            if (callback != null) {
                try {
                    callback.onDetectedError(errorResult);
                } catch (RemoteException e) {
                    HiAILog.e(TAG, "detector throws RemoteException");
                }
            }
            return assemblerResultCode(status);
        }
        try {
            Feature feature = new Feature();
            feature.addDetectType(327690);
            // The whole configuration travels as Gson JSON in the feature parameters.
            feature.setParameters(getGson().toJson(mConfiguration));
            String path = pathVideo.getPath();
            mPath = path;
            AnnotateResult result = service.visionDetectVideo(path, feature, callback);
            if (result != null && result.getResult() != null) {
                // Only a non-null result string is parsed. A null result, a RemoteException or a
                // JSONException all fall through to 101.
                return new JSONObject(result.getResult());
            } else {
                HiAILog.e(TAG, "get null result from service");
            }
        } catch (RemoteException e) {
            HiAILog.e(TAG, "VideoMultiDetect error: " + e.getMessage());
        } catch (JSONException e) {
            HiAILog.e(TAG, "convert json error: " + e.getMessage());
        }
        return assemblerResultCode(101);
    }

    /**
     * Returns null for a null result, an empty or absent key, an unsupported key or an empty
     * value. T is unchecked, so face keys must be read as List<VideoFaceGroup> and
     * aestheticsScoreList as List<AestheticsScore>; any other type fails with ClassCastException
     * on use.
     */
    public <T> T convertResult(JSONObject result, String key) {
        if (result == null || TextUtils.isEmpty(key)) {
            HiAILog.e(TAG, "convertResult object is null ");
            return null;
        }

        if (!result.has(key)) {
            HiAILog.i(TAG, "no key for " + key);
            return null;
        }

        Gson gson = getGson();
        try {
            // For an array value, getString returns its JSON text, which Gson then parses with the
            // key's token type.
            String ret = result.getString(key);
            Type tokenType = getTokenType(key);
            if (tokenType == null) {
                HiAILog.i(TAG, "unsupported type " + key);
                return null;
            }
            if (TextUtils.isEmpty(ret)) {
                HiAILog.d(TAG, "There is no video face in the object(result)");
                return null;
            }
            return gson.fromJson(ret, tokenType);
        } catch (JSONException e) {
            HiAILog.e(TAG, "get json string error: " + e.getMessage());
        }
        return null;
    }

    /**
     * Returns false without contacting the service until a detect has recorded a path.
     */
    public boolean stopDetect() {
        if (!TextUtils.isEmpty(mPath)) {
            return stopDetect(new String[]{mPath});
        }
        return false;
    }

    public boolean stopDetect(String[] paths) {
        HiAILog.i(TAG, "stopDetect");

        // Without a service connection, stop returns false instead of throwing.
        if (service == null) {
            HiAILog.e(TAG, "service null");
            return false;
        }

        try {
            Feature feature = new Feature();
            // Uses the same detect type, 327690, as detect and getEngineType.
            feature.addDetectType(327690);
            return service.visionStopDetectVideo(paths, feature);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "stop detect error: " + e.getMessage());
        }
        return false;
    }

    @Override
    protected int getAPIID() {
        return 658503;
    }

    @Override
    public int getEngineType() {
        return 327690;
    }

    @Override
    protected List<PluginRequest> getPluginRequest() {
        // The same ID that getAPIID returns.
        PluginRequest request = new PluginRequest(658503);
        List<PluginRequest> requestList = new ArrayList<>();
        requestList.add(request);
        return requestList;
    }
}
