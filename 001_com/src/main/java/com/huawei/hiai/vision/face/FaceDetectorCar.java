/*
 * Runs face detection on a bitmap through one of two service routes, chosen by the shared
 * VisionBase.sPluginServiceFlag, and returns faces either as a JSON object or as Face objects. The
 * legacy detect(Frame, ...) entry calls visionDetectFaces on the service when the flag is false,
 * and otherwise forwards through detectNew to detect(VisionImage, ...). The newer entry does the
 * reverse: it falls back to detectOld, and so to the Frame route, when the flag is false, and
 * otherwise runs the plugin engine in runEngine. Because each entry forwards only on the opposite
 * flag value, a call crosses between them at most once. Both routes call prepare() before
 * detecting and serialize the two configuration fields into their requests.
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
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.EngineInfo;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.face.Face;
import com.huawei.hiai.vision.visionkit.face.FaceConfiguration;
import com.huawei.hiai.vision.visionkit.face.FaceDetectConfiguration;
import com.huawei.hiai.vision.visionkit.face.FaceLandmark;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceDetectorCar extends VisionBase {
    private static final String TAG = "FaceDetectorCar";

    private static final int VERSION_CODE = 2;

    /**
     * Returned by both getAPIID and getPluginRequest, so the engine that is requested and the API
     * id that is reported stay the same.
     */
    private int pluginId = 65544;

    private int typeFaceDetect = 65544;

    private int faceRatingVersion = VERSION_CODE;

    /**
     * Serialized with Gson into the Feature parameters on the legacy route and into the
     * "face_configuration" bundle entry on the plugin route. Replacing it through
     * setFaceConfiguration affects both routes.
     */
    private FaceConfiguration mFaceConfiguration = new FaceConfiguration();

    /**
     * Supplies the base request bundle and the process mode that runEngine passes to getResult.
     */
    private FaceDetectConfiguration mVisionConfiguration = new FaceDetectConfiguration.Builder().build();

    /**
     * checkLandmark accepts a landmark list only when it has exactly this many points.
     */
    private static final int LANDMARK_POINTS_NUM = 5;

    private static final int PARAMS_NUM = 3;

    private static final int PARAMS_INDEX_ZERO = 0;

    private static final int PARAMS_INDEX_FIRST = 1;

    private static final int PARAMS_INDEX_SECOND = 2;

    /**
     * Constructor
     *
     * @param context the context
     */
    public FaceDetectorCar(Context context) {
        super(context);
    }

    /**
     * Runs the image check first, then the output and face-list checks, then the rectangle and
     * landmark checks for each face in turn. It returns the first code that is not 210, so 210
     * comes back only when every face passes both checks.
     */
    private int checkFace(List<Face> faceData, List<Face> outputData, VisionImage visionImage, boolean result) {
        int checkResule = checkVisionImage(visionImage, false);
        if (checkResule != 210) {
            HiAILog.e(TAG, "FaceDetectorCar Input bitmap is null");
            return 200;
        }
        if (outputData == null && !result) {
            return 200;
        }
        if (faceData == null || faceData.size() == 0) {
            return 200;
        }
        for (Face newFace : faceData) {
            checkResule = checkFaceRect(newFace, visionImage.getBitmap().getWidth(), visionImage.getBitmap().getHeight());
            if (210 != checkResule) {
                return checkResule;
            }
            checkResule = checkLandmark(newFace.getLandmarks(), visionImage.getBitmap().getWidth(), visionImage.getBitmap().getHeight());
            if (210 != checkResule) {
                return checkResule;
            }
        }
        return 210;
    }

    /**
     * Accepts a rectangle only when its width and height are positive, its left and top are not
     * negative, and its size and origin do not go past the bitmap. For example, a rectangle 120
     * wide on a 100-wide bitmap returns 200.
     */
    private int checkFaceRect(Face face, int width, int height) {
        if (face.getFaceRect() == null) {
            HiAILog.e(TAG, "no face info");
            return 200;
        }
        if (face.getFaceRect().getWidth() <= 0 || face.getFaceRect().getHeight() <= 0 || face.getFaceRect()
            .getLeft() < 0 || face.getFaceRect().getTop() < 0) {
            return 200;
        }
        if (face.getFaceRect().getLeft() == 0 && face.getFaceRect().getTop() == 0 && face.getFaceRect().getWidth() == 0
            && face.getFaceRect().getHeight() == 0) {
            return 200;
        }
        if (face.getFaceRect().getWidth() > width || face.getFaceRect().getHeight() > height) {
            return 200;
        }
        if (face.getFaceRect().getTop() > height) {
            return 200;
        }
        if (face.getFaceRect().getLeft() > width) {
            return 200;
        }
        return 210;
    }

    /**
     * Each landmark must have a position with 0 <= x <= width and 0 <= y <= height. The edges are
     * inclusive, so x equal to the bitmap width still passes.
     */
    private int checkLandmark(List<FaceLandmark> landmarks, int width, int height) {
        if (landmarks != null && landmarks.size() == LANDMARK_POINTS_NUM) {
            final int size = landmarks.size();
            for (int i = 0; i < size; i++) {
                if (landmarks.get(i).getPosition() == null) {
                    return 200;
                }
                int x = landmarks.get(i).getPosition().x;
                if (x < 0 || x > width) {
                    return 200;
                }
                int y = landmarks.get(i).getPosition().y;
                if (y < 0 || y > height) {
                    return 200;
                }
            }
            return 210;
        }
        return 200;
    }

    /**
     * Face detection
     *
     * @param frame    The frame to be detected
     * @param callback Callback function
     * @return JSON format of face detection results
     * @deprecated This method is replaced by {@link #detect(VisionImage, List, VisionCallback)}
     */
    @Deprecated
    public JSONObject detect(Frame frame, IVisionCallback callback) {
        HiAILog.d(TAG, "FaceDetectorCar face detector");
        // Check the frame format
        int checkResult = checkFrame(frame);
        Bitmap targetBitmap;
        if (checkResult == 211) {
            targetBitmap = frame.getTargetBitmap();
        } else if (checkResult == 210) {
            targetBitmap = frame.getBitmap();
        } else {
            HiAILog.w(TAG, "FaceDetectorCar face detect INPUT VALID");
            return assemblerResultCode(checkResult);
        }

        int status = prepare();
        if (status != 0) {
            HiAILog.e(TAG, "FaceDetectorCar Can't start engine, try restart app, status " + status);
            // Frees the chosen bitmap before returning, so a failed prepare leaves no bitmap held.
            recyclerBitmap(frame, targetBitmap);
            return assemblerResultCode(status);
        }

        // When the flag is set, detectNew builds a new VisionImage from frame.getBitmap() and
        // hands detection to the plugin route. targetBitmap is not used on that path.
        if (VisionBase.sPluginServiceFlag) {
            return detectNew(frame);
        }

        try {
            Feature feature = new Feature();
            feature.addDetectType(65537);
            feature.setParameters(getGson().toJson(mFaceConfiguration));
            AnnotateResult ret = service.visionDetectFaces(targetBitmap, feature, callback);
            // The bitmap is freed right after the service call, so the reply is read without it.
            recyclerBitmap(frame, targetBitmap);
            if (ret == null || ret.getResult() == null) {
                HiAILog.e(TAG, "FaceDetectorCar get null result from service");
                return assemblerResultCode(101);
            }
            // The service result is mapped back by the inverse of the frame scale. For example, a
            // scale of 0.5 gives scaleResult a factor of 2. A scale of 1, zero or a negative value
            // returns the service JSON as it is.
            float scaleRatio = frame.getScale();
            if (scaleRatio != 1 && scaleRatio > 0) {
                return scaleResult(new JSONObject(ret.getResult()), (1 / scaleRatio));
            }
            return new JSONObject(ret.getResult());
        } catch (RemoteException e) {
            HiAILog.e(TAG, "FaceDetectorCar face detector error: " + e.getMessage());
        } catch (org.json.JSONException e) {
            HiAILog.e(TAG, "FaceDetectorCar face detector result convert json error: " + e.getMessage());
        }
        recyclerBitmap(frame, targetBitmap);
        return assemblerResultCode(101);
    }

    /**
     * Wraps the list-based plugin result in the same JSON shape that the legacy route produces:
     * "resultCode" set to 0 plus a "faces" array. A non-zero code from the plugin route becomes a
     * code-only JSON object instead.
     */
    private JSONObject detectNew(Frame frame) {
        HiAILog.d(TAG, "FaceDetectorCar detectNew");
        List<Face> faceResults = new ArrayList<>(0);
        VisionImage visionImage = VisionImage.fromBitmap(frame.getBitmap());
        int res = detect(visionImage, faceResults, null);
        if (res == 0) {
            JSONObject faceObject = new JSONObject();
            Gson gson = getGson();
            try {
                faceObject.put("resultCode", res);
                faceObject.put("faces", new JSONArray(gson.toJson(faceResults)));
            } catch (org.json.JSONException e) {
                HiAILog.e(TAG, "FaceDetectorCar face detect convert json error");
                return assemblerResultCode(101);
            }
            return faceObject;
        } else {
            return assemblerResultCode(res);
        }
    }

    /**
     * the process flow of plugin api, from checkprepare to prepare.
     *
     * @param visionImage the input image
     * @param faceData list that receives the result
     * @param visionCallBack callback for asynchronous calls
     * @param result whether the call is asynchronous
     * @return 0 on success, otherwise an error code
     */
    private int checkPrepareResult(VisionImage visionImage, List<Face> faceData,
        VisionCallback<List<Face>> visionCallBack, boolean result) {
        HiAILog.d(TAG, "FaceDetectorCar checkPrepareResult");
        // The call fails with 200 when the image check does not give 210, or when the caller
        // passed neither a result list nor a callback, because the result would then have nowhere
        // to go.
        int checkResult = checkVisionImage(visionImage, false);
        if (checkResult != 210 || ((faceData == null) && (visionCallBack == null))) {
            if (result) {
                visionCallBack.onError(200);
            }
            return 200;
        }
        int prepareCode = prepare();
        HiAILog.d(TAG, "FaceDetectorCar prepare");
        if (prepareCode != 0) {
            if (result) {
                visionCallBack.onError(prepareCode);
            }
            return prepareCode;
        }
        return 0;
    }

    /**
     * Parameters check and face detection
     *
     * @param visionImage the input image
     * @param faceData list that receives the result
     * @param visionCallBack callback for asynchronous calls, or null
     * @return 0 on success, otherwise an error code
     */
    public int detect(VisionImage visionImage, List<Face> faceData, VisionCallback<List<Face>> visionCallBack) {
        HiAILog.d(TAG, "FaceDetectorCar face detector in plugin apk");
        // A non-null callback selects asynchronous mode. In that mode errors are also sent to the
        // callback's onError, besides being returned.
        boolean result = (visionCallBack != null) ? true : false;
        // The null check has to come before checkPrepareResult, because the code below uses the
        // image.
        if (visionImage == null) {
            HiAILog.e(TAG, "FaceDetectorCar image is null");
            if (visionCallBack != null) {
                visionCallBack.onError(200);
            }
            return 200;
        }
        int prepareResultCode = checkPrepareResult(visionImage, faceData, visionCallBack, result);
        HiAILog.d(TAG, "FaceDetectorCar prepare result code = " + prepareResultCode);
        if (prepareResultCode != 0) {
            if (result) {
                visionCallBack.onError(prepareResultCode);
            }
            return prepareResultCode;
        }

        // With the plugin service off, the request is sent down the legacy JSON route, and the
        // faces are parsed back from its output.
        if (!VisionBase.sPluginServiceFlag) {
            HiAILog.d(TAG, "FaceDetectorCar sPluginServiceFlag = " + VisionBase.sPluginServiceFlag);
            return detectOld(visionImage, faceData, visionCallBack);
        }
        return runEngine(visionImage, faceData, visionCallBack, result);
    }

    private int detectOld(VisionImage visionImage, List<Face> faceData, VisionCallback<List<Face>> visionCallBack) {
        HiAILog.d(TAG, "FaceDetectorCar detectOld");
        Bitmap bitmap = visionImage.getBitmap();
        Frame newFrame = new Frame();
        newFrame.setBitmap(bitmap);
        // detect through the non-plugin interface
        JSONObject faceDetectJsonResult = detect(newFrame, null);
        int result = getResultCode(faceDetectJsonResult);
        if (result != 0) {
            HiAILog.e(TAG,
                "FaceDetectorCar face detect from non-plugin interface failed. result: " + result);
            if (visionCallBack == null) {
                return result;
            } else {
                visionCallBack.onError(result);
                return result;
            }
        }
        HiAILog.i(TAG, "FaceDetectorCar face detect from non-plugin interface successfully");
        // In synchronous mode the parsed faces are appended to faceData. In callback mode the
        // callback receives the parsed faces.
        try {
            // The "faces" array is read back through Gson as Face objects. A missing "faces" key
            // makes get throw JSONException, which is reported as 101.
            List<Face> faceArray = getGson().fromJson(faceDetectJsonResult.get("faces").toString(),
                new TypeToken<List<Face>>(){}.getType());
            if (visionCallBack == null) {
                faceData.addAll(faceArray);
            } else {
                visionCallBack.onResult(faceArray);
            }
        } catch (org.json.JSONException e) {
            HiAILog.e(TAG, "FaceDetectorCar face detect json parse error");
            if (visionCallBack != null) {
                visionCallBack.onError(101);
            }
            return 101;
        }

        return 0;
    }

    private int runEngine(VisionImage visionImageCar, List<Face> faceDataCar, VisionCallback<List<Face>> visionCallBackCar, boolean resultCar) {
        // A new lock and condition are made for each call, so concurrent detections do not wake
        // each other. The engine callback signals through the copy held in param, while getResult
        // receives a second VisionParam that wraps the same lock, the same condition and the same
        // 5000 ms limit.
        Lock lock = new ReentrantLock();
        Condition condition = lock.newCondition();
        List<Face> asyncResultCar = new ArrayList<>(0);
        HiAILog.d(TAG, "FaceDetectorCar runEngine");
        // A single-element array lets the anonymous callback write the engine's result code where
        // this method can read it. Its starting value of -1 is returned in synchronous mode if
        // neither callback method ever set it.
        int[] resultCodeArr = new int[1];
        resultCodeArr[0] = -1;
        VisionParam param = new VisionParam(lock, condition, 5000, TimeUnit.MILLISECONDS);
        IHiAIVisionCallback visionCallback = getVisionCallback(visionImageCar, asyncResultCar, visionCallBackCar, param, resultCodeArr);
        Bundle bundle = getFaceDetectRunBundle(visionImageCar, visionCallback);
        VisionParam visionParam = new VisionParam(lock, condition, 5000, TimeUnit.MILLISECONDS);

        int resultCode = getResult(resultCar, bundle, mVisionConfiguration.getProcessMode(),
            visionCallback, visionParam);

        HiAILog.d(TAG, "FaceDetectorCar runEngine, resultCode = " + resultCode + ", resultCodeArr[0] = " + resultCodeArr[0]);
        // In asynchronous mode, faces reach the caller through the callback. A getResult code of
        // 700 is reported as 0, and any other code is passed through unchanged.
        if (resultCar) {
            return resultCode != 700 ? resultCode : 0;
        } else {
            HiAILog.d(TAG, "FaceDetectorCar runEngine");
            if (resultCode != 0) {
                return resultCode;
            }
            // In synchronous mode both the getResult code and the code written by the callback
            // must be 0 before the collected faces are copied into the caller's list.
            if (resultCodeArr[0] != 0) {
                return resultCodeArr[0];
            }
            HiAILog.d(TAG, "FaceDetectorCar runEngine, not need rating");
            faceDataCar.addAll(asyncResultCar);
        }

        return 0;
    }

    /**
     * Builds the engine callback for runEngine. A non-null caller callback decides, once and for
     * all, whether results are forwarded to it or whether the waiting thread is signalled.
     */
    private IHiAIVisionCallback getVisionCallback(VisionImage visionImageCar, List<Face> asyncResultCar, VisionCallback<List<Face>> visionCallBackCar, VisionParam param, int[] resultCodeArr) {
        final boolean result = (visionCallBackCar != null) ? true : false;
        return new IHiAIVisionCallback.Stub() {
            @Override
            public void onResult(Bundle bundle) {
                HiAILog.i(TAG, "FaceDetectorCar new onResult");
                // A missing or null "faces" string makes Gson return null. That case is logged,
                // and the method still goes on, reporting success with the faces already collected
                // in the list.
                List<Face> faceArray = getGson().fromJson(bundle.getString("faces"), new TypeToken<List<Face>>(){}.getType());
                if (faceArray == null) {
                    HiAILog.e(TAG, "FaceDetectorCar new no data return");
                }
                if (faceArray != null) {
                    asyncResultCar.addAll(faceArray);
                }
                // The faces are rescaled before they are handed on, so in both modes the
                // coordinates refer to the caller's image and not to the bitmap the engine
                // received.
                resizeResultNew(asyncResultCar);
                resultCodeArr[0] = 0;
                if (result) {
                    visionCallBackCar.onResult(asyncResultCar);
                } else {
                    signal(param.getLock(), param.getCondition());
                }
            }

            @Override
            public void onError(int errorCode) {
                HiAILog.e(TAG, "FaceDetectorCar new onError");
                // The error code is stored before the signal is sent, so a woken synchronous
                // caller sees it in resultCodeArr.
                resultCodeArr[0] = errorCode;
                if (result) {
                    visionCallBackCar.onError(errorCode);
                } else {
                    signal(param.getLock(), param.getCondition());
                }
            }

            @Override
            public void onInfo(Bundle bundle) {
                HiAILog.d(TAG, "FaceDetectorCar new onError");
            }
        };
    }

    private IHiAIVisionCallback getFaceRatingVisionCallback(List<Face> asyncResultCar, VisionCallback<List<Face>> visionCallBackCar, Lock lock, Condition condition, int[] resultCodeArr) {
        final boolean result = (visionCallBackCar != null) ? true : false;

        return new IHiAIVisionCallback.Stub() {
            @Override
            public void onResult(Bundle bundle) {
                HiAILog.i(TAG, "FaceDetectorCar facerating onResult");
                if ((bundle == null) || ((bundle != null) && bundle.getString("faceRating_info") == null)) {
                    HiAILog.e(TAG, "FaceDetectorCar facerating result is null");
                    resultCodeArr[0] = 101;
                    signal(lock, condition);
                    return;
                }
                Gson gson = getGson();
                List<Face> faceResult = gson.fromJson(bundle.getString("faceRating_info"), new TypeToken<List<Face>>() {}.getType());
                if (faceResult.size() == 0) {
                    resultCodeArr[0] = 101;
                    signal(lock, condition);
                    return;
                }
                resultCodeArr[0] = 0;
                asyncResultCar.addAll(faceResult);
                if (result) {
                    visionCallBackCar.onResult(asyncResultCar);
                } else {
                    signal(lock, condition);
                }
            }

            @Override
            public void onError(int errorCode) {
                HiAILog.e(TAG, "FaceDetectorCar facerating onError");
                resultCodeArr[0] = errorCode;
                if (result) {
                    visionCallBackCar.onError(errorCode);
                } else {
                    signal(lock, condition);
                }
            }

            @Override
            public void onInfo(Bundle bundle) {
                HiAILog.d(TAG, "FaceDetectorCar facerating onError");
            }
        };
    }

    private Bundle getFaceDetectRunBundle(VisionImage visionImage, IHiAIVisionCallback visionCallback) {
        // The bundle comes from the detect configuration, and the bitmap and face configuration
        // are then added to it. getTargetBitmap, not the raw image bitmap, is what the engine
        // receives.
        Bundle bundle = mVisionConfiguration.getParam();
        Bitmap bitmap = getTargetBitmap(visionImage);
        HiAILog.d(TAG, "FaceDetectorCar target bitmap is" + bitmap.getWidth() + " * " + bitmap.getHeight());
        bundle.putParcelable("bitmap_input", bitmap);
        bundle.putString("face_configuration", getGson().toJson(mFaceConfiguration));
        return bundle;
    }

    /**
     * Scales every parsed face by the given factor and rebuilds the JSON as "resultCode" 0 plus
     * the scaled "faces". When parsing gives null, when the result code cannot be read, or when
     * the code is non-zero, the original object is returned unchanged.
     */
    private JSONObject scaleResult(JSONObject result, float scale) {
        HiAILog.d(TAG, "FaceDetectorCar scaleResult");

        List<Face> faceList = convertResult(result);
        if (faceList == null) {
            HiAILog.e(TAG, "FaceDetectorCar faces is null, return original result");
            return result;
        }
        for (Face item : faceList) {
            item.doScale(scale);
        }

        int retCode;
        try {
            retCode = result.getInt("resultCode");
        } catch (JSONException e) {
            HiAILog.e(TAG, "FaceDetectorCar resizeResult faces result error: " + e.getMessage());
            return result;
        }
        // A non-zero result code keeps the service's original error JSON, so the scaled faces are
        // dropped.
        if (retCode != 0) {
            return result;
        }

        JSONObject faceObject = new JSONObject();
        Gson gson = getGson();
        try {
            faceObject.put("resultCode", 0);
            faceObject.put("faces", new JSONArray(gson.toJson(faceList)));
        } catch (JSONException e) {
            HiAILog.e(TAG, "FaceDetectorCar resizeResult faces result error: " + e.getMessage());
            return result;
        }
        return faceObject;
    }

    /**
     * Scales the faces in place by the inverse of the smaller of the base class's two scale
     * factors. For example, scaleX 0.5 and scaleY 0.25 give a minimum of 0.25, so each face gets
     * doScale(4). When both factors are exactly 1.0, the method returns and does nothing.
     */
    private void resizeResultNew(List<Face> faceList) {
        HiAILog.d(TAG, "FaceDetectorCar in resizeResultNew");
        if (faceList == null) {
            return;
        }
        if ((getScaleX() == 1.0F) && (getScaleY() == 1.0F)) {
            return;
        }
        float minScaleTatio;
        if (getScaleX() > getScaleY()) {
            minScaleTatio = getScaleY();
        } else {
            minScaleTatio = getScaleX();
        }
        for (Face item : faceList) {
            item.doScale(1/minScaleTatio);
        }
    }

    /**
     * convert Json result into list
     *
     * @param result result in Json format
     * @return result in list format
     */
    public List<Face> convertResult(JSONObject result) {
        if (result == null) {
            HiAILog.e(TAG, "FaceDetectorCar convertResult object is null ");
            return Collections.emptyList();
        }
        if (!result.has("faces")) {
            HiAILog.e(TAG, "FaceDetectorCar convertResult no faces result ");
            return Collections.emptyList();
        }
        Gson gson = getGson();
        try {
            String jsonString = result.getString("faces");
            List<Face> faces;
            if (!TextUtils.isEmpty(jsonString)) {
                faces = gson.fromJson(jsonString, new TypeToken<List<Face>>() {}.getType());
            } else {
                HiAILog.d(TAG, "FaceDetectorCar There is no face in the object(result)");
                return Collections.emptyList();
            }
            return faces;
        } catch (org.json.JSONException jsonException) {
            HiAILog.e(TAG, "FaceDetectorCar face detect get json string error: " + jsonException.getMessage());
            return Collections.emptyList();
        }
    }

    @Override
    public int getAvailability() {
        HiAILog.d(TAG, "FaceDetectorCar getAvailability");
        // Only logs a non-zero availability code, and returns the base-class result unchanged.
        int res = super.getAvailability();
        if (res != 0) {
            HiAILog.d(TAG, "FaceDetectorCar getAvailability res == " + res);
        }
        return res;
    }

    @Override
    protected int getAPIID() {
        return pluginId;
    }

    @Override
    protected int getEngineType() {
        return typeFaceDetect;
    }

    @Override
    protected List<PluginRequest> getPluginRequest() {
        HiAILog.d(TAG, "FaceDetectorCar getPluginRequest");
        // Asks for only the one plugin whose id is also reported by getAPIID.
        PluginRequest pluginRequest = new PluginRequest(pluginId);
        List<PluginRequest> pluginRequestList = new ArrayList<>(1);
        pluginRequestList.add(pluginRequest);
        return pluginRequestList;
    }

    /**
     * get new FaceRating version
     *
     * @return new FaceRating version
     */
    public int getFaceRatingVersion() {
        // Reads the version from the engine info, and returns 101 when getEngineInfo gives null.
        EngineInfo engineInfo = getEngineInfo();
        if (engineInfo != null) {
            return engineInfo.getVersion();
        }
        return 101;
    }

    /**
     * Set configuration
     *
     * @param mVisionConfiguration the detect configuration
     */
    public void setConfiguration(FaceDetectConfiguration mVisionConfiguration) {
        HiAILog.d(TAG, "FaceDetectorCar setConfiguration");
        // The value is stored without a null check. runEngine later calls getProcessMode and
        // getParam on it, and getConfiguration returns this same object.
        this.mVisionConfiguration = mVisionConfiguration;
    }

    @Override
    public FaceDetectConfiguration getConfiguration() {
        return mVisionConfiguration;
    }

    /**
     * Set new FaceConfiguration
     *
     * @param faceConfiguration the face configuration
     */
    public void setFaceConfiguration(FaceConfiguration faceConfiguration) {
        // Stored as given. Each later detect call, on either route, serializes whatever object is
        // set here.
        this.mFaceConfiguration = faceConfiguration;
    }
}
