/*
 * Estimates body key points in a bitmap and returns them as lists of BodySkeletons, either through
 * a plugin engine or through an older direct service call. The public detect(VisionImage, ...)
 * validates the image and calls prepare, then branches on sPluginServiceFlag. When the flag is
 * set, runPoseEstimation sends a Bundle from getRunBundle and shares a lock and condition with the
 * callback from getVisionCallback. Otherwise detectOld wraps the bitmap in a Frame and goes
 * through the deprecated detect(Frame, IVisionCallback). That method sends a 256x256 copy and a
 * PoseEstimationConfiguration to service.visionDetectImage, and rescales the points with
 * resizeResult. Two configurations are kept: PeConfiguration for the plugin path and
 * PoseEstimationConfiguration for the frame path.
 */
package com.huawei.hiai.vision.image.detector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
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
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.image.detector.BodySkeletons;
import com.huawei.hiai.vision.visionkit.image.detector.PeConfiguration;
import com.huawei.hiai.vision.visionkit.image.detector.PoseEstimationConfiguration;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 计算照片中人体骨骼的位置，和连接点之间的链接信息。
 */
public class PoseEstimationDetector extends VisionBase {
    private static final String TAG = "PoseEstimationDetector";
    /**
     * Target size for the deprecated service path, and for the plugin path when the detect model
     * is 14.
     */
    private static final int RESIZED_WIDTH = 256;
    private static final int RESIZED_HEIGHT = 256;

    /**
     * Read only by the frame path; setOldPeDefaultConfig creates it from the first bitmap when
     * unset and otherwise overwrites its width and height on each call.
     */
    private PoseEstimationConfiguration mPoseEstimationConfiguration = null;
    /**
     * PeConfiguration
     * */
    private PeConfiguration mVisionConfiguration;

    /**
     * Instantial PoseEstimationDetector in one access
     *
     * @param context The context information.
     */
    public PoseEstimationDetector(Context context) {
        super(context);
        // Builder defaults, so getRunBundle can read detect type, model and process mode without a
        // null check.
        mVisionConfiguration = new PeConfiguration.Builder().build();
    }

    /**
     * Instantial PoseEstimationDetector in one access
     *
     * @param context The context information.
     * @param configuration PeConfiguration
     */
    public PoseEstimationDetector(Context context, PeConfiguration configuration) {
        super(context);
        this.mVisionConfiguration = configuration;
    }

    /**
     * Detect the position of key points in images and connection information.<br>
     * Only synchronous calls are supported; a non-null callback is answered with an error.
     *
     * @param visionImage an image to detect
     * @param detectResultList The positions of related key points.
     * @param visionCallback used to reply user in an aynsc way
     * @return the return status of this interface. This returned status will be nouse in a aynsc way
     */
    public int detect(VisionImage visionImage, List<BodySkeletons> detectResultList,
        VisionCallback<List<BodySkeletons>> visionCallback) {
        HiAILog.d(TAG, "doPoseEstimation");
        // A non-null callback is refused with -2, both through the callback and as the return
        // value, so everything below runs synchronously.
        if (visionCallback != null) {
            visionCallback.onError(-2);
            return -2;
        }
        // check input data
        if (visionImage == null) {
            HiAILog.e(TAG, "PoseEstimation detect: image is null");
            return 200;
        }
        // The second argument is false; any code other than 210 goes back to the caller unchanged.
        int checkResultCode = checkVisionImage(visionImage, false);
        HiAILog.e(TAG, "checkFrameResult code = " + checkResultCode);
        if (checkResultCode != 210) {
            return checkResultCode;
        }
        Bitmap targetBitmap = visionImage.getBitmap();

        // On this failure path the image's bitmap is recycled, so the caller cannot draw or reuse
        // it afterwards.
        int prepareResult = prepare();
        if (prepareResult != 0) {
            HiAILog.e(TAG, "Can't start engine, try restart app, status: " + prepareResult);
            recycleBitmap(targetBitmap);
            return prepareResult;
        }

        // Without the plugin service, detection goes through the deprecated frame interface; with
        // it, through the Bundle-based plugin call.
        if (!sPluginServiceFlag) {
            HiAILog.i(TAG, "Old engine is available");
            return detectOld(visionImage, detectResultList, visionCallback);
        } else {
            return runPoseEstimation(detectResultList, visionCallback, targetBitmap);
        }
    }

    /**
     * Replacing result detection with new interfaces
     *
     * @param frame contains image
     * @return detect result, with the result code and PoseEstimationResult
     */
    private JSONObject detectNew(Frame frame) {
        // Bridges the deprecated JSON interface to the plugin path. It runs detect synchronously
        // into a fresh list and stores the list's JSON under the PoseEstimationResult key, which
        // convertResult reads back. It is reached only after sPluginServiceFlag was seen set, so
        // the nested detect takes the runPoseEstimation branch. It uses the frame's own bitmap,
        // not the 256x256 copy.
        VisionImage visionImage = VisionImage.fromBitmap(frame.getBitmap());
        List<BodySkeletons> bodySkeletonsList = new ArrayList<>(0);
        int resultCode = detect(visionImage, bodySkeletonsList, null);
        if (resultCode == 0) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("resultCode", 0);
                jsonObject.put("PoseEstimationResult", GsonUtil.getGson().toJson(bodySkeletonsList).toString());
                return jsonObject;
            } catch (JSONException e) {
                HiAILog.e(TAG, "detectNew interface convert result to json object error");
                // The conversion error is reported with the zero result code, giving a code-only
                // object.
                return assemblerResultCode(resultCode);
            }
        } else {
            return assemblerResultCode(resultCode);
        }
    }

    /**
     * Replacing result detection with old interfaces
     *
     * @param visionImage contains image
     * @param detectResultList The positions of related key points.
     * @param visionCallback used to reply user in an aynsc way
     * @return return result
     */
    private int detectOld(VisionImage visionImage, List<BodySkeletons> detectResultList,
        VisionCallback<List<BodySkeletons>> visionCallback) {
        HiAILog.d(TAG, "doPoseEstimation Old");
        // Wraps the bitmap in a Frame and calls the deprecated interface with no callback, then
        // converts the JSON it returns.
        Frame frame = new Frame();
        frame.setBitmap(visionImage.getBitmap());
        JSONObject jsonObject = detect(frame, null);

        // A nonzero code is sent to the callback when there is one, and is returned.
        int resultCode = getResultCode(jsonObject);
        if (resultCode != 0) {
            HiAILog.e(TAG, "detect from non-plugin interface failed. result: " + resultCode);
            if (visionCallback != null) {
                visionCallback.onError(resultCode);
            }
            return resultCode;
        } else {
            HiAILog.i(TAG, "detect from non-plugin interface successfully");
        }
        // A null object that still produced a zero code is reported as 101.
        if (jsonObject == null) {
            HiAILog.e(TAG, "JSONObject is null");
            return 101;
        } else if (visionCallback == null) {
            // Skeletons are appended to the caller's list, which is not cleared first.
            detectResultList.addAll(convertResult(jsonObject));
        } else {
            visionCallback.onResult(convertResult(jsonObject));
            return 0;
        }
        return resultCode;
    }

    /**
     * Convert the JSONObject to BodySkeleton type
     *
     * @param jsonObject The result in JSONObject
     * @return The positions of related key points
     */
    public List<BodySkeletons> convertResult(JSONObject jsonObject) {
        // A null object, a missing PoseEstimationResult key, an empty string and a JSONException
        // each give Collections.emptyList(), which cannot be added to.
        if (jsonObject == null) {
            HiAILog.e(TAG, "convertResult JSONObject is null");
            return Collections.emptyList();
        }
        if (!jsonObject.has("PoseEstimationResult")) {
            HiAILog.e(TAG, "convertResult no BodySkeletons result ");
            return Collections.emptyList();
        }
        Gson gson = getGson();
        try {
            String result = jsonObject.getString("PoseEstimationResult");
            if (!TextUtils.isEmpty(result)) {
                // The TypeToken keeps the element type, so Gson builds BodySkeletons objects
                // rather than generic maps.
                return gson.fromJson(result, new TypeToken<List<BodySkeletons>>() {
                }.getType());
            } else {
                HiAILog.d(TAG, "convertResult, no BodySkeletons in the object(result)");
                return Collections.emptyList();
            }
        } catch (JSONException e) {
            HiAILog.e(TAG, "convertResult, json string error: " + e.getMessage());
        }
        return Collections.emptyList();
    }

    /**
     *
     * Used to detect key points.
     *
     * Before this interface is called, call {@link #setPoseEstimationConfiguration(PoseEstimationConfiguration)} to set
     * configuration.
     *
     * @param frame Original image information to be detected.
     * @param visionCallback used to reply user in an aynsc way
     * @return Posture JSON, containing the location of the key points to be detected
     * @deprecated Use {@link PoseEstimationDetector#detect(VisionImage, List, VisionCallback)}.
     */
    @Deprecated
    public JSONObject detect(Frame frame, IVisionCallback visionCallback) {
        Bitmap detectBitmap;
        // checkFrame code 210 selects the frame's bitmap and 211 its target bitmap; any other code
        // is returned wrapped by assemblerResultCode.
        int checkResultCode = checkFrame(frame);
        if (checkResultCode == 210) {
            detectBitmap = frame.getBitmap();
        } else if (checkResultCode == 211) {
            detectBitmap = frame.getTargetBitmap();
        } else {
            return assemblerResultCode(checkResultCode);
        }
        // The configuration takes the size of the unscaled bitmap; a 1024x768 source is recorded
        // as 1024x768 while the service receives 256x256.
        setOldPeDefaultConfig(detectBitmap);
        // If the source is already 256x256, createScaledBitmap can return the same object, so the
        // recycle of detectBitmap below is guarded by an identity check.
        Bitmap inputBitmap = Bitmap.createScaledBitmap(detectBitmap, RESIZED_WIDTH, RESIZED_HEIGHT, false);

        int prepareResult = prepare();
        if (prepareResult != 0) {
            HiAILog.e(TAG, "Can't start engine, try restart app, status " + prepareResult);
            recyclerBitmap(frame, inputBitmap);
            return assemblerResultCode(prepareResult);
        }

        // With the plugin service, the frame goes through detectNew and the scaled copy is not
        // used further. Otherwise only inputBitmap is needed from here on, so the source is handed
        // to recyclerBitmap unless it is that same object.
        if (VisionBase.sPluginServiceFlag) {
            HiAILog.i(TAG, "New engine is available");
            return detectNew(frame);
        } else if (detectBitmap != inputBitmap) {
            recyclerBitmap(frame, detectBitmap);
        }

        JSONObject resultJson = null;
        try {
            Feature feature = new Feature();
            // 131102 is the same value that getEngineType returns; the parameters are the
            // configuration serialised by Gson.
            feature.addDetectType(131102);
            feature.setParameters(getGson().toJson(mPoseEstimationConfiguration));
            AnnotateResult annotateResult = service.visionDetectImage(inputBitmap, feature, visionCallback);
            // A missing result becomes 101 and a RemoteException becomes 521. In both cases the
            // scaled bitmap goes to recyclerBitmap first.
            if (annotateResult == null || annotateResult.getResult() == null) {
                recyclerBitmap(frame, inputBitmap);
                return assemblerResultCode(101);
            }
            try {
                // If parsing throws, resultJson stays null and null is returned after the bitmap
                // is released.
                resultJson = new JSONObject(annotateResult.getResult());
                resultJson = resizeResult(resultJson, frame);
            } catch (JSONException e) {
                HiAILog.e(TAG, "get json result error: " + e.getMessage());
            }
        } catch (RemoteException e) {
            recyclerBitmap(frame, inputBitmap);
            return assemblerResultCode(521);
        }
        recyclerBitmap(frame, inputBitmap);
        return resultJson;
    }

    @Override
    protected List<PluginRequest> getPluginRequest() {
        List<PluginRequest> requestList = new ArrayList<>(1);
        // A single request pairing the id that getAPIID returns with a second fixed number.
        PluginRequest request = new PluginRequest(657438, 1000012202);
        requestList.add(request);
        return requestList;
    }

    @Override
    public int getEngineType() {
        return 131102;
    }

    @Override
    protected int getAPIID() {
        return 657438;
    }

    /**
     * Keeps the frame-path configuration sized to the current source bitmap before scaling.
     */
    private void setOldPeDefaultConfig(Bitmap detectBitmap) {
        if (mPoseEstimationConfiguration == null) {
            mPoseEstimationConfiguration = new PoseEstimationConfiguration(detectBitmap.getWidth(),
                detectBitmap.getHeight());
        } else {
            mPoseEstimationConfiguration.setWidth(detectBitmap.getWidth());
            mPoseEstimationConfiguration.setHeight(detectBitmap.getHeight());
        }
        HiAILog.i(TAG, "setOldPeDefaultConfig!");
    }

    /**
     * Only frames flagged by isNeedResize are changed. Each point is divided by frame.getScale()
     * and truncated to int: with scale 0.5, (100, 41) becomes (200, 82); with scale 2, (101, 41)
     * becomes (50, 20). The rebuilt list replaces the PoseEstimationResult entry in the same JSON
     * object.
     */
    private JSONObject resizeResult(JSONObject resultJson, Frame frame) {
        if (!frame.isNeedResize()) {
            return resultJson;
        }

        List<BodySkeletons> bodySkeletonsList = convertResult(resultJson);
        // An empty list skips the loop, and the entry is rewritten as an empty array.
        if (bodySkeletonsList == null) {
            return resultJson;
        }
        int imageCount = bodySkeletonsList.size();
        for (int idx = 0; idx < imageCount; idx++) {
            BodySkeletons bodySkeletons = bodySkeletonsList.get(idx);
            List<Point> pointList = bodySkeletons.getPosition();
            int pointCount = pointList.size();
            List<Point> resizedPointList = new ArrayList<Point>(0);
            for (int j = 0; j < pointCount; j++) {
                resizedPointList.add(new Point((int) (pointList.get(j).x / frame.getScale()),
                    (int) (pointList.get(j).y / frame.getScale())));
            }
            bodySkeletons.setPosition(resizedPointList);
            // Setting the same object back at its index keeps the list order for the rewritten
            // JSON.
            bodySkeletonsList.set(idx, bodySkeletons);
        }
        Gson gson = getGson();
        try {
            resultJson.put("PoseEstimationResult", gson.toJson(bodySkeletonsList));
        } catch (JSONException e) {
            HiAILog.e(TAG, "resizeResult error: " + e.getMessage());
        }
        return resultJson;
    }

    /**
     * Skips null and already-recycled bitmaps, so a second call on the same bitmap has no effect.
     */
    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

    }

    /**
     * PoseEstimation configuration
     *
     * @param configuration configuration used by the deprecated frame interface
     */
    public void setPoseEstimationConfiguration(PoseEstimationConfiguration configuration) {
        // Read only by the frame path, which overwrites its width and height from each bitmap.
        this.mPoseEstimationConfiguration = configuration;
    }

    /**
     * PoseEstimation configuration
     *
     * @return the current PeConfiguration
     */
    @Override
    public PeConfiguration getConfiguration() {
        // Returns the object that runPoseEstimation and getRunBundle read on each call.
        return mVisionConfiguration;
    }

    /**
     * PoseEstimation configuration
     *
     * @param configuration the PeConfiguration to use
     */
    public void setConfiguration(PeConfiguration configuration) {
        // Used from the next plugin-path detection onward.
        this.mVisionConfiguration = configuration;
    }

    /**
     *
     * run Pose Estimation
     *
     * @param detectResultList The positions of related key points.
     * @param visionCallback used to reply user in an aynsc way
     * @return return result
     */
    private int runPoseEstimation(final List<BodySkeletons> detectResultList,
        final VisionCallback<List<BodySkeletons>> visionCallback, Bitmap targetBitmap) {
        // A lock and condition made per call and shared with the callback and the VisionParam,
        // with a 5000 ms limit.
        final Lock lock = new ReentrantLock();
        final Condition condition = lock.newCondition();
        final boolean isAsyncCall = visionCallback != null ? true : false;
        if (isAsyncCall) {
            visionCallback.onError(-2);
        }
        // Results gather in this private list and are copied into the caller's list only when
        // getResult returns 0.
        final List<BodySkeletons> bodySkeletonsList = new ArrayList<>(0);

        IHiAIVisionCallback icvCallback = getVisionCallback(isAsyncCall, bodySkeletonsList, visionCallback, lock,
            condition);
        HiAILog.d(TAG, "IHiAIVisionCallback");
        Bundle runBundle = getRunBundle(targetBitmap, icvCallback);
        VisionParam visionParam = new VisionParam(lock, condition, 5000, TimeUnit.MILLISECONDS);
        int resultCode = getResult(isAsyncCall, runBundle, mVisionConfiguration.getProcessMode(), icvCallback,
            visionParam);
        if (resultCode == 0) {
            detectResultList.addAll(bodySkeletonsList);
            HiAILog.d(TAG, "get result");
        }
        return resultCode;
    }

    private IHiAIVisionCallback getVisionCallback(final boolean isAsyncCall,
        final List<BodySkeletons> bodySkeletonsList,
        final VisionCallback<List<BodySkeletons>> poseEstimationVisionCallBack, final Lock poseEstimationCallbackLock,
        final Condition poseEstimationCondition) {
        IHiAIVisionCallback.Stub icvCallback = new IHiAIVisionCallback.Stub() {
            @Override
            public void onInfo(Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "PoseEstimationDetector onInfo");
            }

            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "PoseEstimationDetector onResult");
                // A null bundle adds nothing but still signals, so the waiting call can end with
                // no skeletons.
                if (bundle != null) {
                    // The skeleton list arrives as JSON under pe_json and is appended to the
                    // shared list.
                    bodySkeletonsList.addAll((GsonUtil.getGson()).fromJson(
                        bundle.getString("pe_json"),
                        new TypeToken<List<BodySkeletons>>() {
                        }.getType()));
                } else {
                    HiAILog.i(TAG, "Bundle is null in pose estimation detector!");
                }
                if (isAsyncCall) {
                    poseEstimationVisionCallBack.onResult(bodySkeletonsList);
                    return;
                }
                // In synchronous mode this wakes the thread waiting on the shared condition.
                signal(poseEstimationCallbackLock, poseEstimationCondition);
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                HiAILog.d(TAG, "PoseEstimationDetector onError");
                if (isAsyncCall) {
                    poseEstimationVisionCallBack.onError(errorCode);
                    return;
                }
                // The error code is not stored here; the waiting thread is only woken.
                signal(poseEstimationCallbackLock, poseEstimationCondition);
            }
        };
        HiAILog.d(TAG, "PoseEstimationDetector icvCallback" + icvCallback);
        return icvCallback;
    }

    private Bundle getRunBundle(Bitmap targetBitmap, IHiAIVisionCallback icvCallback) {
        Bundle bundleInput = new Bundle();
        // fix_width and fix_height record the size before any scaling, so with model 14 a 1024x768
        // bitmap is sent at 256x256 while the bundle still says 1024x768.
        bundleInput.putInt("fix_width", targetBitmap.getWidth());
        bundleInput.putInt("fix_height", targetBitmap.getHeight());
        // Detect type 1 sets pe_yoga_if_one_frame to true; any other type sets it to false.
        if (mVisionConfiguration.getDetectType() == 1) {
            bundleInput.putBoolean("pe_yoga_if_one_frame", true);
        } else {
            bundleInput.putBoolean("pe_yoga_if_one_frame", false);
        }
        // Model 14 scales the bitmap to 256x256 and asks for 14 points; any other model keeps the
        // size and asks for 20.
        if (mVisionConfiguration.getDetectModel() == 14) {
            targetBitmap = Bitmap.createScaledBitmap(targetBitmap, RESIZED_WIDTH, RESIZED_HEIGHT, false);
            bundleInput.putInt("pe_point_num", 14);
        } else {
            bundleInput.putInt("pe_point_num", 20);
        }
        bundleInput.putParcelable("bitmap_input", targetBitmap);
        // Process mode 1 is passed as 1, and every other value as 0.
        if (mVisionConfiguration.getProcessMode() == 1) {
            HiAILog.d(TAG, "out mode detect");
            bundleInput.putInt("process_mode", 1);
        } else {
            HiAILog.d(TAG, "in mode detect");
            bundleInput.putInt("process_mode", 0);
        }
        return bundleInput;
    }
}
