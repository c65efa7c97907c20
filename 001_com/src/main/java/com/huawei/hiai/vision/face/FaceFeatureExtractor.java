/*
 * Extracts feature data for a preset list of faces in a bitmap, through one of two routes picked
 * by sPluginServiceFlag. The plugin route sends a Bundle holding the bitmap to getResult and
 * receives the features through an IHiAIVisionCallback stub. The other route calls
 * service.visionDetectFaces and parses the JSON it returns. The two public extract overloads cross
 * over: the Frame overload goes to the VisionImage one through extractNew when the flag is set,
 * and the VisionImage overload goes to the Frame one through extractOld when it is not. The faces
 * to extract come from either setter, which keeps mVisionConfiguration and mFeatureConfiguration
 * in step.
 */
package com.huawei.hiai.vision.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.GsonUtil;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.EngineInfo;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.face.Face;
import com.huawei.hiai.vision.visionkit.face.FaceFeature;
import com.huawei.hiai.vision.visionkit.face.FaceFeatureConfiguration;
import com.huawei.hiai.vision.visionkit.face.VisionFaceFeatureConfiguration;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Face Features Extraction.
 * <p>
 * Operates on a bitmap to extract face features.
 */
public class FaceFeatureExtractor extends VisionBase {
    private static final String TAG = "FaceFeatureExtractor";

    /**
     * The minimum length in pixels of the detected image.
     */
    private static final int DETECT_MIN_LENGTH = 100;

    /**
     * The maximum length in pixel of the detected image.
     */
    private static final int DETECT_MAX_LENGTH = 10000;

    /**
     * Scale value at which no resizing of the faces is needed.
     */
    private static final float FRAME_MAX_SCALE = 1.0f;

    /**
     * The plugin id returned by getAPIID and used by getPluginRequest; getAvailability may switch
     * it to 658495, and nothing sets it back.
     */
    private int requestPluginId = 658493;

    /**
     * Two forms of the same face configuration, kept in step by the setters; the plugin route
     * reads both, and the Frame route reads only mFeatureConfiguration.
     */
    private VisionFaceFeatureConfiguration mVisionConfiguration = new VisionFaceFeatureConfiguration.Builder().build();
    private FaceFeatureConfiguration mFeatureConfiguration = new FaceFeatureConfiguration();

    /**
     * Constructor with context.
     *
     * @param context Context
     */
    public FaceFeatureExtractor(Context context) {
        super(context);
    }

    /**
     * Both sides must fall in the inclusive range 100 to 10000, so a 100x10000 bitmap passes while
     * a 99x500 one fails; a null image or bitmap fails too.
     */
    private boolean checkImage(VisionImage img) {
        if (img == null || img.getBitmap() == null) {
            return false;
        } else {
            int height = img.getBitmap().getHeight();
            int width = img.getBitmap().getWidth();
            return height >= DETECT_MIN_LENGTH && width >= DETECT_MIN_LENGTH && height <= DETECT_MAX_LENGTH
                    && width <= DETECT_MAX_LENGTH;
        }
    }

    /**
     * Runs the VisionImage overload synchronously (null callback) into a fresh list, then wraps
     * the features as JSON with resultCode 0, or returns a result-code JSON for the nonzero code;
     * it always uses frame.getBitmap, never the target bitmap.
     */
    private JSONObject extractNew(Frame frame) {
        List<FaceFeature> features = new ArrayList<>(0);
        VisionImage image = VisionImage.fromBitmap(frame.getBitmap());
        int result = extract(image, features, null);
        if (result == 0) {
            AnnotateResult annotateResult = convertFaceFeatures(features);
            try {
                HiAILog.i(TAG, "extract from plugin interface successfully");
                return new JSONObject(annotateResult.getResult());
            } catch (JSONException e) {
                HiAILog.e(TAG, "extract from plugin interface failed. json error: " + e.getMessage());
                return assemblerResultCode(101);
            }
        }
        return assemblerResultCode(result);
    }

    /**
     * Used only when sPluginServiceFlag is false, so the Frame overload it calls takes the service
     * route and cannot come back through extractNew.
     */
    private int extractOld(VisionImage image, List<FaceFeature> features, VisionCallback<List<FaceFeature>> callback) {
        Frame frame = new Frame();
        frame.setBitmap(image.getBitmap());
        JSONObject jsonObject = extract(frame, null);
        int result = getResultCode(jsonObject);
        if (result != 0) {
            HiAILog.e(TAG, "extract from non-plugin interface failed. result: " + result);
            if (callback != null) {
                // A failure is both reported to the callback and returned as the code.
                callback.onError(result);
            }
        } else {
            HiAILog.i(TAG, "extract from non-plugin interface successfully");
            if (callback == null) {
                if (features != null) {
                    features.addAll(convertResult(jsonObject));
                } else {
                    return 200;
                }
            } else {
                // With a callback, features go only to the callback and the caller's list is left
                // alone.
                callback.onResult(convertResult(jsonObject));
            }
        }
        return result;
    }

    /**
     * Builds the binder stub both plugin modes share; resultNumber is a one-element array that the
     * caller also holds, starting at -1 and set to 0 on a result or to the status on an error.
     */
    private IHiAIVisionCallback getVisionCallback(final List<FaceFeature> result,
        final VisionCallback<List<FaceFeature>> visionCallBack, final Lock callbackLock,
        final Condition callbackCondition, final int[] resultNumber) {
        final boolean isAsync = (visionCallBack != null);
        return new IHiAIVisionCallback.Stub() {
            @Override
            public void onInfo(Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "FaceFeatureExtractor onInfo");
            }

            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "FaceFeatureExtractor onResult");
                // The features arrive as a JSON string under "face_features" and are appended to
                // the caller's result list.
                List<FaceFeature> features = GsonUtil.getGson().fromJson(bundle.getString("face_features"),
                    new TypeToken<List<FaceFeature>>() {
                    }.getType());
                result.addAll(features);
                resultNumber[0] = 0;
                // Async calls hand the list straight to the user callback; sync calls instead call
                // signal with the lock and condition the caller passed in VisionParam, so the
                // waiting call can read resultNumber.
                if (isAsync) {
                    visionCallBack.onResult(result);
                } else {
                    signal(callbackLock, callbackCondition);
                }
            }

            @Override
            public void onError(int status) throws RemoteException {
                HiAILog.d(TAG, "FaceFeatureExtractor onError");
                resultNumber[0] = status;
                if (isAsync) {
                    visionCallBack.onError(status);
                } else {
                    signal(callbackLock, callbackCondition);
                }
            }
        };
    }

    /**
     * Returns scaled copies of the faces using the smaller of the x/y scale factors,
     * or the given faces when no scaling applies.
     */
    private List<Face> resizeResultNew(List<Face> faces) {
        // A null list is passed through unchanged.
        if (faces == null) {
            return faces;
        }
        List<Face> result = new ArrayList<>();
        // Scaling applies only if either scale differs from 1.0, using the smaller factor: scaleX
        // 0.5 and scaleY 0.25 give 0.25. Faces are cloned first so the stored configuration is not
        // rescaled; null entries, or clones that come back empty, stay null.
        if (getScaleX() != FRAME_MAX_SCALE || getScaleY() != FRAME_MAX_SCALE) {
            final float scale = getScaleX() > getScaleY() ? getScaleY() : getScaleX();
            result = faces.stream()
                .map(
                    currentFace -> Optional.ofNullable(currentFace).isPresent()
                        ? (Face) currentFace.clone().orElse(null) : null).collect(Collectors.toList());
            result.forEach((Consumer<Face>) currentFace -> Optional.ofNullable(currentFace).ifPresent(
                (Consumer<Face>) currentFace1 -> currentFace1.doScale(scale)));
        }
        // An empty result, from no scaling or an empty input, returns the caller's own list, not a
        // copy.
        return result.size() == 0 ? faces : result;
    }

    /**
     * Convert vision result to AnnotateResult.
     *
     * @param faceFeatures Face features detection result of plugin side
     * @return Converted result
     */
    public AnnotateResult convertFaceFeatures(List<FaceFeature> faceFeatures) {
        // Stores the features as a Gson JSON string under "facefeatures", not as a nested array;
        // convertResult reads it back with getString.
        AnnotateResult annotateResult = new AnnotateResult();
        Gson gson = GsonUtil.getGson();
        try {
            JSONObject jsonResult = new JSONObject();
            jsonResult.put("resultCode", 0);
            jsonResult.put("facefeatures", gson.toJson(faceFeatures));
            annotateResult.setResult(jsonResult.toString());
        } catch (JSONException e) {
            HiAILog.e(TAG, "convertFaceClusterResults convert json error: " + e.getMessage());
            annotateResult.setResult(assemblerResultCode(101).toString());
        }
        return annotateResult;
    }

    /**
     * Convert face features extraction result from JSONObject to list.
     *
     * @param object contain face features.
     * @return list of face features.
     */
    public List<FaceFeature> convertResult(JSONObject object) {
        // Null input, a missing key, an empty string and a JSON error all yield an empty list, so
        // callers cannot tell them apart by the return value.
        if (object == null) {
            HiAILog.e(TAG, "convertResult object is null ");
            return Collections.emptyList();
        }
        if (!object.has("facefeatures")) {
            HiAILog.e(TAG, "convertResult no face features result ");
            return Collections.emptyList();
        }
        Gson gson = getGson();
        try {
            String featureString = object.getString("facefeatures");
            if (!TextUtils.isEmpty(featureString)) {
                return gson.fromJson(featureString, new TypeToken<List<FaceFeature>>() {
                }.getType());
            }
            HiAILog.d(TAG, "There is no face features in the object(result)");
            return Collections.emptyList();
        } catch (JSONException e) {
            HiAILog.e(TAG, "get json string error: " + e.getMessage());
            return Collections.emptyList();
        }
    }

    /**
     * Status 200 or 201 from checkFrame turns into code 200; 211 picks the frame's target bitmap
     * over the plain one.
     */
    public JSONObject extract(Frame frame, IVisionCallback callback) {
        HiAILog.d(TAG, "extract");
        int status = checkFrame(frame);
        if (status == 200 || status == 201) {
            return assemblerResultCode(200);
        }
        if (sPluginServiceFlag) {
            return extractNew(frame);
        }

        AnnotateResult result;
        Bitmap bitmap =
            status == 211 ? frame.getTargetBitmap() : frame.getBitmap();
        // Without preset faces there is nothing to extract, so 200 is returned before the engine
        // is started.
        if (mFeatureConfiguration == null || mFeatureConfiguration.getFaces() == null
            || mFeatureConfiguration.getFaces().size() == 0) {
            return assemblerResultCode(200);
        }
        if ((status = prepare()) != 0) {
            HiAILog.e(TAG, "Can't start engine, try restart app, status " + status);
            return assemblerResultCode(status);
        }
        try {
            Feature feature = new Feature();
            // The detect type equals the value getEngineType returns.
            feature.addDetectType(65541);
            List<Face> faces = mFeatureConfiguration.getFaces();
            // A new configuration is filled so that scaled face copies never replace the stored
            // ones; note that resizeResultNew uses getScaleX and getScaleY, while this check uses
            // the frame's own scale.
            FaceFeatureConfiguration configuration = new FaceFeatureConfiguration();
            if (frame.getScale() != FRAME_MAX_SCALE) {
                configuration.setFaces(resizeResultNew(faces));
            } else {
                configuration.setFaces(faces);
            }
            feature.setParameters(getGson().toJson(configuration));
            result = service.visionDetectFaces(bitmap, feature, callback);
            if (result != null && result.getResult() != null) {
                return new JSONObject(result.getResult());
            } else {
                HiAILog.e(TAG, "get null result from service");
                // A null service result or result string becomes code 101, as do RemoteException
                // and JSON errors below.
                return assemblerResultCode(101);
            }
        } catch (RemoteException | JSONException e) {
            HiAILog.e(TAG, "extract error: " + e.getMessage());
            return assemblerResultCode(101);
        }
    }

    @Override
    protected int getAPIID() {
        HiAILog.e("FaceFeatureExtractor", "FaceFeatureExtractor getAPIID");
        return requestPluginId;
    }

    @Override
    public int getAvailability() {
        // First tries the current plugin id; if it is not available, switches to 658495 and
        // returns the result of that second check instead.
        int res = super.getAvailability();
        if (res == 0) {
            return res;
        }

        requestPluginId = 658495;
        res = super.getAvailability();
        HiAILog.d(TAG, "getAvailability res == " + res);
        return res;
    }

    @Override
    public VisionConfiguration getConfiguration() {
        return mVisionConfiguration;
    }

    @Override
    public int getEngineType() {
        return 65541;
    }

    @Override
    protected List<PluginRequest> getPluginRequest() {
        // Builds one request from the current id, so it follows any switch made in
        // getAvailability.
        PluginRequest pluginRequest = new PluginRequest(getAPIID());
        List<PluginRequest> requestList = new ArrayList<>(1);
        requestList.add(pluginRequest);
        return requestList;
    }

    /**
     * Get engine version.
     *
     * @return engine version
     */
    public int getVersion() {
        EngineInfo engineInfo = getEngineInfo();
        if (engineInfo != null) {
            return engineInfo.getVersion();
        }
        // Code 101 stands in for the version when no engine info is available.
        return 101;
    }

    /**
     * Set configuration including faces of which feature needs to extract.
     *
     * @param configuration configuration options for the faces
     */
    public void setConfiguration(VisionFaceFeatureConfiguration configuration) {
        // Sets one form of the configuration and derives the other, so both routes see the same
        // faces.
        mVisionConfiguration = configuration;
        mFeatureConfiguration = VisionFaceFeatureConfiguration.toFaceFeatureConfiguration(configuration);
    }

    /**
     * Set face feature configuration.
     *
     * @param configuration configuration of faces
     */
    public void setFaceFeatureConfiguration(FaceFeatureConfiguration configuration) {
        mFeatureConfiguration = configuration;
        mVisionConfiguration = VisionFaceFeatureConfiguration.fromFaceFeatureConfiguration(configuration);
    }

    /**
     * Extract feature of face.
     *
     * @param visionImage The input image
     * @param features The detected faces with feature
     * @param callback The callback for asynchronous invoke, set null for synchronous invokes
     * @return The operation result code
     */
    public int extract(VisionImage visionImage, List<FaceFeature> features,
        VisionCallback<List<FaceFeature>> callback) {
        HiAILog.d(TAG, "extract face features in plugin");
        int resCode = checkVisionImage(visionImage);
        // Rejects the call with 200 unless checkVisionImage gives 210 and the caller supplied at
        // least a result list or a callback.
        if (resCode != 210 || (features == null && callback == null)) {
            return 200;
        }
        if (!checkImage(visionImage)) {
            return 200;
        }

        if (!sPluginServiceFlag) {
            return extractOld(visionImage, features, callback);
        }

        int status = prepare();
        if (status != 0) {
            HiAILog.e(TAG, "Can't start engine, try restart app, status " + status);
            return status;
        }

        // The lock, condition and resultNumber are new on each call, so calls do not share wait
        // state.
        final Lock callbackLock = new ReentrantLock();
        final Condition callbackCondition = callbackLock.newCondition();
        List<FaceFeature> result = new ArrayList<>();
        final int[] resultNumber = new int[] {-1};
        IHiAIVisionCallback visionCallback = getVisionCallback(result, callback, callbackLock,
            callbackCondition, resultNumber);
        Bitmap inputBitmap = getTargetBitmap(visionImage);
        // The scaled faces are derived again from mFeatureConfiguration on each call, so scaling
        // does not build up on mVisionConfiguration across calls.
        mVisionConfiguration.setFaces(resizeResultNew(mFeatureConfiguration.getFaces()));
        Bundle config = mVisionConfiguration.getParam();
        // The bitmap travels inside the same Bundle as the configuration, under "bitmap_input".
        config.putParcelable("bitmap_input", inputBitmap);

        boolean async = (callback != null);
        // The lock, condition and a 5000 ms timeout are handed to getResult through VisionParam.
        VisionParam visionParam = new VisionParam(callbackLock, callbackCondition, 5000,
                TimeUnit.MILLISECONDS);
        int getResult = getResult(async, config, mVisionConfiguration.getProcessMode(), visionCallback, visionParam);
        if (getResult == 0) {
            // When getResult succeeds, the callback's own status decides the outcome; it stays -1
            // if neither onResult nor onError ran, and that -1 is returned.
            status = resultNumber[0];
            if (status != 0) {
                return status;
            }
            features.addAll(result);
        }
        return getResult;
    }

}
