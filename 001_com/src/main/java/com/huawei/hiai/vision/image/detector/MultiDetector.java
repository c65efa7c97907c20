/*
 * Runs face, label, text and aesthetics detection on one frame, as chosen by the configured task
 * list, and merges their JSON results into one object. detect validates the frame, maps task names
 * through FEATURE_MAP to detect type codes, then either sends everything to the remote service in
 * one call or, when sPluginServiceFlag is set, runs detectNew, which calls one helper per code in
 * list order. Each helper prepares, runs and releases its own sub-detector and turns failures into
 * placeholder results carrying the result code. convertResult turns one stage of the merged JSON
 * into a typed result by reflection.
 */
package com.huawei.hiai.vision.image.detector;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.GsonUtil;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IResultConverter;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.face.FaceDetector;
import com.huawei.hiai.vision.text.TextDetector;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.image.detector.AestheticsScore;
import com.huawei.hiai.vision.visionkit.image.detector.Label;
import com.huawei.hiai.vision.visionkit.image.detector.MultiDetectConfiguration;
import com.huawei.hiai.vision.visionkit.image.detector.VisionLabelConfiguration;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;
import com.huawei.hiai.vision.visionkit.text.Text;
import com.huawei.hiai.vision.visionkit.text.config.VisionTextConfiguration;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiDetector extends VisionBase implements IResultConverter {
    private static final String TAG = "MultiDetector";
    /**
     * Same pixel ceiling that getPicelLimit returns.
     */
    private static final int PICEL_LIMIT_MULTI = 6553600;
    private MultiDetectConfiguration mConfig;
    /**
     * Category written into the placeholder Label when label detection does not succeed.
     */
    private static int DEFAULT_LABEL_CATEGORY = -2;
    private LabelDetector mLabelDetector;
    private FaceDetector mFaceDetector;
    private TextDetector mTextDetector;
    private AestheticsScoreDetector mAestheticsScoreDetector;
    private static final int FEATURE_MAP_SIZE = 4;

    /**
     * Maps task names from MultiDetectConfiguration to the detect type codes that detectNew
     * switches on; a name not in this map gives null from get.
     */
    private static final Map<String, Integer> FEATURE_MAP = new HashMap<String, Integer>(FEATURE_MAP_SIZE) {
        {
            put("label", 131073);
            put("faces", 65537);
            put("common_text", 196609);
            put("aestheticsScore", 131074);
        }
    };

    /**
     * All four sub-detectors are built once here and reused across calls; the label and text
     * detectors get process mode 1, the face and aesthetics detectors their defaults.
     */
    public MultiDetector(Context context) {
        super(context);
        mFaceDetector = new FaceDetector(context);
        mAestheticsScoreDetector = new AestheticsScoreDetector(context);
        VisionLabelConfiguration labelConfig = new VisionLabelConfiguration.Builder().setProcessMode(1).build();
        mLabelDetector = new LabelDetector(context, labelConfig);
        VisionTextConfiguration textConfig = new VisionTextConfiguration.Builder().setProcessMode(1).build();
        mTextDetector = new TextDetector(context, textConfig);
    }

    public void setMultiDetectConfiguration(MultiDetectConfiguration config) {
        mConfig = config;
    }

    public int getLabelVersion() {
        if (mLabelDetector != null) {
            HiAILog.d("MultiDetector", "LabelDetector getversion" + mLabelDetector.getVersion());
            return mLabelDetector.getVersion();
        }
        return 101;
    }

    public int getEngineType() {
        return 131075;
    }

    /**
     * In plugin mode this detector starts no engine of its own, because each detect helper
     * prepares and releases its sub-detector around the call.
     */
    @Override
    public int prepare() {
        if (sPluginServiceFlag) {
            return 0;
        }
        return super.prepare();
    }

    /**
     * Builds the JSON text reported for a stage that did not succeed: resultCode plus an empty
     * default result under the stage key, so a reader still finds the usual field. For example,
     * stage "faces" with code 601 yields {"resultCode":601,"faces":[]}. The label, text and
     * aesthetics defaults are stored as JSON strings, faces as a real array, and aesthetics also
     * adds "aestheticsScoreList". An unknown stage yields only resultCode; a JSONException yields
     * an empty string, which detectNew then leaves out.
     */
    private String assembleNoneSuccessResult(int resultCode, String stage) {
        HiAILog.d("MultiDetector", "assembleNoneSuccessResult method start");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("resultCode", resultCode);
            switch (stage) {
                case "aestheticsScore":
                    HiAILog.d("MultiDetector", "case ApiJSONKey.ImageKey.AESTHETICS_SCORE");
                    AestheticsScore resultAll = new AestheticsScore();
                    JSONObject jsonObjectScore = new JSONObject();
                    jsonObjectScore.put("score", resultAll.getScore());
                    jsonObject.put(stage, jsonObjectScore.toString());
                    jsonObject.put("aestheticsScoreList", GsonUtil.getGson().toJson(resultAll));
                    break;
                case "label":
                    HiAILog.d("MultiDetector", "case ApiJSONKey.ImageKey.LABEL");
                    Label labelAll = new Label();
                    labelAll.setCategory(DEFAULT_LABEL_CATEGORY);
                    labelAll.setLabelContent(new ArrayList<>());
                    jsonObject.put("label", GsonUtil.getGson().toJson(labelAll));
                    break;
                case "faces":
                    HiAILog.d("MultiDetector", "case ApiJSONKey.FaceKey.FACES");
                    List<Object> allFaceResults = new ArrayList<>();
                    jsonObject.put(stage, new JSONArray(GsonUtil.getGson().toJson(allFaceResults)));
                    break;
                case "common_text":
                    HiAILog.d("MultiDetector", "case ApiJSONKey.TextKey.COMMON_TEXT");
                    Text textResultAll = new Text();
                    jsonObject.put(stage, GsonUtil.getGson().toJson(textResultAll));
                    break;
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            HiAILog.e("MultiDetector", "assembleNoneSuccessResult method error: " + e.getMessage());
            return "";
        }
    }

    /**
     * Passes a detector's JSON through unchanged when its resultCode is 0; a non-zero code becomes
     * a placeholder with that code, and a missing or non-integer resultCode becomes a placeholder
     * with -1.
     */
    private String getAssembleNoneSuccessResult(JSONObject jsonObject, String stage) {
        HiAILog.d("MultiDetector", "getAssembleNoneSuccessResult method start");
        try {
            int resultCode = jsonObject.getInt("resultCode");
            if (resultCode != 0) {
                return assembleNoneSuccessResult(resultCode, stage);
            }
        } catch (JSONException jsonException) {
            HiAILog.e("MultiDetector", "get json string error" + jsonException.getMessage());
            return assembleNoneSuccessResult(-1, stage);
        }
        HiAILog.d("MultiDetector", "getAssembleNoneSuccessResult method end");
        return jsonObject.toString();
    }

    /**
     * Each run prepares the label detector, detects and releases it; if prepare fails, detect is
     * never called and the prepare status becomes the placeholder's resultCode.
     */
    private String detectLabel(Frame frame, IVisionCallback visionCallback, String stage) {
        int resultState = mLabelDetector.prepare();
        if (resultState == 0) {
            JSONObject jsonObject = mLabelDetector.detect(frame, visionCallback);
            mLabelDetector.release();
            HiAILog.d("MultiDetector", "multiResult detectLabel = " + jsonObject.toString());
            return getAssembleNoneSuccessResult(jsonObject, stage);
        }
        return assembleNoneSuccessResult(resultState, stage);
    }

    /**
     * Same prepare, detect and release sequence as detectLabel, applied to the face detector.
     */
    private String detectFace(Frame frame, IVisionCallback visionCallback, String stage) {
        int resultState = mFaceDetector.prepare();
        if (resultState == 0) {
            JSONObject jsonObject = mFaceDetector.detect(frame, visionCallback);
            mFaceDetector.release();
            return getAssembleNoneSuccessResult(jsonObject, stage);
        }
        return assembleNoneSuccessResult(resultState, stage);
    }

    /**
     * Availability is checked before prepare: 0 continues, -2 is passed through as the result
     * code, and any other value is reported as 601.
     */
    private String detectText(Frame frame, IVisionCallback visionCallback, String stage) {
        int availability = mTextDetector.getAvailability();
        if (availability == 0) {
            int resultState = mTextDetector.prepare();
            if (resultState == 0) {
                JSONObject jsonObject = mTextDetector.detect(frame, visionCallback);
                mTextDetector.release();
                return getAssembleNoneSuccessResult(jsonObject, stage);
            }
            return assembleNoneSuccessResult(resultState, stage);
        } else {
            // -2: no model available
            if (availability == -2) {
                return assembleNoneSuccessResult(availability, stage);
            } else {
                return assembleNoneSuccessResult(601, stage);
            }
        }
    }

    /**
     * Mirrors detectText for the aesthetics score detector, with the same availability codes.
     */
    private String detectAestheticsScore(Frame frame, IVisionCallback visionCallback, String stage) {
        int availability = mAestheticsScoreDetector.getAvailability();
        if (availability == 0) {
            int resultState = mAestheticsScoreDetector.prepare();
            if (resultState == 0) {
                JSONObject jsonObject = mAestheticsScoreDetector.detect(frame, visionCallback);
                mAestheticsScoreDetector.release();
                return getAssembleNoneSuccessResult(jsonObject, stage);
            }
            return assembleNoneSuccessResult(resultState, stage);
        } else {
            // -2: no model available
            if (availability == -2) {
                return assembleNoneSuccessResult(availability, stage);
            } else {
                return assembleNoneSuccessResult(601, stage);
            }
        }
    }

    /**
     * A frame counts as empty when it is null, or when it has no file path and also no bitmap with
     * any bytes; a frame with only a file path passes.
     */
    private boolean isInputNull(Frame frame) {
        if (frame == null) {
            return true;
        } else {
            boolean isBothNull = TextUtils.isEmpty(frame.getFilePath()) && (frame.getBitmap() == null || frame.getBitmap()
                    .getByteCount() == 0);
            return isBothNull;
        }
    }

    /**
     * The base check returns 210 for a usable frame, and only that status is then tested against
     * the pixel limit; every other status is reduced to 200. For example, a 2560 x 2560 bitmap has
     * 6,553,600 pixels and keeps 210, while 2561 x 2560 gives 6,556,160 and becomes 200.
     */
    protected int checkFrame(Frame frame) {
        HiAILog.d("MultiDetector", "checkFrame method start");
        int status = super.checkFrame(frame);
        if (status == 210) {
            Bitmap bitmap = frame.getBitmap();
            if (bitmap.getHeight() * bitmap.getWidth() > getPicelLimit()) {
                HiAILog.e("MultiDetector", "Image is too large than " + getPicelLimit());
                status = 200;
            }
            return status;
        } else {
            HiAILog.d("MultiDetector", "checkFrame is Invalid input parameter");
            return 200;
        }
    }

    /**
     * Runs the requested detectors one after another in list order and builds the merged object as
     * text, each entry written as "key":value with the helper's JSON text as the value. The last
     * index closes the brace and every earlier one adds a comma, so codes [65537, 131073] give
     * {"faces":...,"label":...}. Unknown codes and empty helper results add no entry.
     */
    public String detectNew(Feature feature, Frame frame, IVisionCallback visionCallback) {
        List<Integer> resultTypeList = feature.getDetectTypes();
        StringBuffer appendMatcher = new StringBuffer();
        appendMatcher.append("{");
        for (int i = 0; i < resultTypeList.size(); ++i) {
            String resultValue = null;
            String resultKey = null;
            switch (resultTypeList.get(i)) {
                case 65537:
                    resultKey = "faces";
                    resultValue = detectFace(frame, visionCallback, "faces");
                    HiAILog.d("MultiDetector", "multiResult detectFace resultValue = " + resultValue);
                    break;
                case 131073:
                    resultKey = "label";
                    resultValue = detectLabel(frame, visionCallback, "label");
                    HiAILog.d("MultiDetector", "multiResult detectLabel resultValue = " + resultValue);
                    break;
                case 131074:
                    resultKey = "aestheticsScore";
                    resultValue = detectAestheticsScore(frame, visionCallback, "aestheticsScore");
                    HiAILog.d("MultiDetector", "multiResult detectAestheticsScore resultValue = " + resultValue);
                    break;
                case 196609:
                    resultKey = "common_text";
                    resultValue = detectText(frame, visionCallback, "common_text");
                    HiAILog.d("MultiDetector", "multiResult detectText resultValue = " + resultValue);
                    break;
                default:
                    break;
            }
            String formatConditionStr = i == resultTypeList.size() - 1 ? "\"%s\":%s}" : "\"%s\":%s,";
            if (resultKey != null && !TextUtils.isEmpty(resultValue)) {
                HiAILog.d("MultiDetector", "resultKey is not null");
                appendMatcher.append(String.format(Locale.ROOT, formatConditionStr, resultKey, resultValue));
            }
        }
        String multiResult = appendMatcher.toString();
        HiAILog.d("MultiDetector", "multiResult = " + multiResult);
        return multiResult;
    }

    /**
     * Returns one JSONObject: a missing configuration or an empty frame gives code 200, a failed
     * frame check or prepare gives that status, and a remote or JSON error gives 101.
     */
    @Deprecated
    public JSONObject detect(Frame frame, IVisionCallback visionCallback) {
        HiAILog.d("MultiDetector", "detect");
        if (mConfig != null && !isInputNull(frame)) {
            int status = checkFrame(frame);
            if (status != 210) {
                return assemblerResultCode(status);
            } else {
                int ret = prepare();
                if (ret != 0) {
                    HiAILog.e("MultiDetector", "Can't start engine, try restart app, status " + ret);
                    return assemblerResultCode(ret);
                }
                try {
                    Feature feature = new Feature();
                    HiAILog.d("MultiDetector", mConfig.getTaskList().toString());
                    for (String task : mConfig.getTaskList()) {
                        // Detect types are added in task-list order, which is the order detectNew
                        // later runs and writes them.
                        feature.addDetectType(FEATURE_MAP.get(task));
                    }
                    // The whole configuration is serialized to JSON and attached to the feature
                    // alongside the detect types.
                    feature.setParameters(this.getGson().toJson(mConfig));
                    AnnotateResult result;
                    String detectResult;
                    // In plugin mode only the feature's detect types drive detectNew's local loop
                    // and the whole frame goes to each sub-detector; otherwise the bitmap and
                    // feature go to the service in one call.
                    if (sPluginServiceFlag) {
                        detectResult = detectNew(feature, frame, visionCallback);
                        return new JSONObject(detectResult);
                    } else {
                        result = service.visionMultiDetect(frame.getBitmap(), feature, visionCallback);
                        // A null result, or a result whose string is null, becomes code 101.
                        if (result != null && result.getResult() != null) {
                            return new JSONObject(result.getResult());
                        } else {
                            HiAILog.e("MultiDetector", "get null result from service");
                            return assemblerResultCode(101);
                        }
                    }
                } catch (RemoteException remoteException) {
                    HiAILog.e("MultiDetector", "MultiDetect error: " + remoteException.getMessage());
                } catch (JSONException jsonException) {
                    HiAILog.e("MultiDetector", "convert json error: " + jsonException.getMessage());
                }
                return assemblerResultCode(101);
            }
        } else {
            return assemblerResultCode(200);
        }
    }

    /**
     * Always reports 0 without querying any engine.
     */
    public int getAvailability() {
        HiAILog.d("MultiDetector", "getAvailability method start");
        return 0;
    }

    protected int getPicelLimit() {
        HiAILog.d("MultiDetector", "getPicelLimit method start");
        return 6553600;
    }

    /**
     * Returns an empty list, so no plugin is requested for this detector itself.
     */
    @Override
    protected List<PluginRequest> getPluginRequest() {
        HiAILog.d("MultiDetector", "getPluginRequest method start");
        return new ArrayList<>(1);
    }

    /**
     * Mirrors prepare: in plugin mode there is no engine of its own to release.
     */
    public int release() {
        HiAILog.d("MultiDetector", "release method start");
        if (sPluginServiceFlag) {
            return 0;
        }
        return super.release();
    }

    /**
     * Reads the stage's value as a JSON string, looks up the stage's class in API_CLZ_MAP, builds
     * it with this detector's Context and calls its convertResult(JSONObject) by reflection. A
     * missing or empty value, an unparseable string or any reflection failure yields null; the
     * cast to T is unchecked, so a wrong target type fails only at the caller.
     */
    @Override
    public <T> T convertResult(JSONObject jsonObject, String stage) {
        try {
            String result = jsonObject.getString(stage);
            HiAILog.d("MultiDetector", "result in convertResult : " + result);
            if (TextUtils.isEmpty(result)) {
                HiAILog.w("MultiDetector", stage + "result in convertResult is empty");
                return null;
            }
            Object[] convertArgs = {new JSONObject(result)};
            Object instance = ((Class<?>) API_CLZ_MAP.get(stage)).getDeclaredConstructor(Context.class).newInstance(this.getContext());
            return (T) ((Class<?>) API_CLZ_MAP.get(stage)).getDeclaredMethod("convertResult", JSONObject.class).invoke(instance, convertArgs);

        } catch (JSONException | InstantiationException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            HiAILog.e("MultiDetector", "convertResult method error: " + e.getMessage());
            return null;
        }
    }

}
