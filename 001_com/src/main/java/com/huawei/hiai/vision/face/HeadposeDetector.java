/*
 * Runs head-pose detection on a bitmap through one of two paths, chosen by the inherited
 * sPluginServiceFlag after prepare() succeeds. On the plugin path, detect(VisionImage, ...) puts
 * the bitmap into the configuration bundle and hands it to getResult with a lock, a condition and
 * a 2000 ms limit. An IHiAIVisionCallback stub writes the pose and confidence into a scratch
 * HeadPoseResult and a one-element status array. On the other path, detectOld goes through the
 * deprecated detect(Frame, ...), which calls the service's visionDetectFaces and gets back JSON
 * that convertResult parses. convertHeadPoseResult builds the same JSON shape from a plugin
 * result, so deprecated callers see one format either way.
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
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.face.FaceConfiguration;
import com.huawei.hiai.vision.visionkit.face.HeadPoseConfiguration;
import com.huawei.hiai.vision.visionkit.face.HeadPoseResult;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * this class implements headpose and it implements base hiai vison
 */
public class HeadposeDetector extends VisionBase {
    /**
     * Wait limit, in milliseconds, passed through VisionParam for the plugin run in detect.
     */
    private static final int MAX_DETECT_TIME = 2000;
    private static final String TAG = "HeadposeDetector";
    /**
     * SIZE_THREE and SIZE_FOUR form the 4:3 width-to-height check: height*4 must equal width*3,
     * e.g. 640x480 gives 1920 on both sides.
     */
    private static final int SIZE_THREE = 3;
    private static final int SIZE_FOUR = 4;
    /**
     * Supplies the run bundle and the process mode for every plugin and engineStart run; the
     * one-argument constructor fills it with a default build.
     */
    private HeadPoseConfiguration mVisionConfiguration;
    /**
     * Read only by detectCompatible, where Gson turns it into the Feature parameters; no
     * constructor sets it, so it stays null until setFaceConfiguration is called.
     */
    private FaceConfiguration mFaceConfiguration;

    /**
     * constructor of class
     *
     * @param context context
     */
    public HeadposeDetector(Context context) {
        super(context);
        mVisionConfiguration = new HeadPoseConfiguration.Builder().build();
    }

    /**
     * constructor of class
     *
     * @param context context
     * @param visionConfiguration visionConfiguration
     */
    public HeadposeDetector(Context context, HeadPoseConfiguration visionConfiguration) {
        super(context);
        this.mVisionConfiguration = visionConfiguration;
    }

    /**
     * Set vision configuration.
     *
     * @param visionConfiguration visionConfiguration
     */
    public void setConfiguration(HeadPoseConfiguration visionConfiguration) {
        mVisionConfiguration = visionConfiguration;
    }

    /**
     * set face configuration
     * @param faceConfiguration FaceConfiguration
     */
    public void setFaceConfiguration(FaceConfiguration faceConfiguration) {
        this.mFaceConfiguration = faceConfiguration;
    }

    /**
     * Get vision configuration.
     *
     * @return vision configuration
     */
    @Override
    public HeadPoseConfiguration getConfiguration() {
        HiAILog.d(TAG, "headpose getConfiguration");
        return mVisionConfiguration;
    }

    /**
     * head pose detect
     *
     * @param visionImage visionImage
     * @param result result
     * @param visionCallback visionCallback
     * @return result code
     */
    public int detect(VisionImage visionImage, HeadPoseResult result,
        VisionCallback<HeadPoseResult> visionCallback) {
        HiAILog.i(TAG, "headpose detector unsing plugin interface");

        // start engine and check status whether is running or not.
        int statusCode = detectCheckData(visionImage, result, visionCallback);
        // A non-zero code means a failed check or prepare. When the plugin service is off,
        // detectCheckData has already run detectOld, so its code (0, 700 or an error) is returned
        // here as the final answer.
        if (statusCode != 0 || !sPluginServiceFlag) {
            return statusCode;
        }
        final Lock lock = new ReentrantLock();
        final Condition condition = lock.newCondition();
        // One-element array so that the anonymous callback can write a status that this method
        // reads after getResult; it stays 0 unless onError stores a status.
        final int[] engineStatus = new int[1];
        engineStatus[0] = 0;
        // Scratch result filled by the callback; it is copied into the caller's result only after
        // a zero code and a zero engine status.
        HeadPoseResult asyncHeadposeResult = new HeadPoseResult();
        //      1.define vision callback
        boolean flag = visionCallback != null;
        IHiAIVisionCallback headPoseCallback = createVisionCallback(lock, condition, asyncHeadposeResult,
            visionCallback, engineStatus);
        //      2.set run param
        Bundle mVisionBundle = mVisionConfiguration.getParam();
        Bitmap targetBitmap = getTargetBitmap(visionImage);
        HiAILog.d(TAG, "target bitmap is" + targetBitmap.getWidth() + " * " + targetBitmap.getHeight());
        // The engine reads the image from the bundle under this key; the scaled target bitmap is
        // sent, not the original.
        mVisionBundle.putParcelable("bitmap_input", targetBitmap);
        //      3.start run engine
        VisionParam visionParam = new VisionParam(lock, condition, MAX_DETECT_TIME, TimeUnit.MILLISECONDS);
        int innerResultCode = getResult(flag, mVisionBundle, mVisionConfiguration.getProcessMode(),
            headPoseCallback, visionParam);
        if (innerResultCode == 0) {
            // getResult can return 0 even when the engine reported a failure through onError, so
            // the stored status takes precedence.
            if (engineStatus[0] != 0) {
                return engineStatus[0];
            }
            int headPose = asyncHeadposeResult.getHeadpose();
            float confidence = asyncHeadposeResult.getConfidence();
            result.setHeadpose(headPose);
            result.setConfidence(confidence);
        }
        return innerResultCode;
    }

    private IHiAIVisionCallback createVisionCallback(Lock lock, Condition condition, HeadPoseResult headPoseResult,
                               VisionCallback<HeadPoseResult> visionCallback, int[] engineStatus) {
        return new IHiAIVisionCallback.Stub() {
            @Override
            public void onInfo(Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "headpose onInfo");
            }

            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "headpose onResult");
                headPoseResult.setHeadpose(bundle.getInt("headpose_pose"));
                headPoseResult.setConfidence(bundle.getFloat("headpose_confidence"));
                // Marks the run as successful for the engineStatus check in detect.
                engineStatus[0] = 0;
                if (visionCallback != null) {
                    visionCallback.onResult(headPoseResult);
                } else {
                    // With no caller callback, this wakes the synchronous caller that handed the
                    // same lock and condition to getResult.
                    signal(lock, condition);
                }
            }

            @Override
            public void onError(int status) throws RemoteException {
                HiAILog.d(TAG, "headpose onError");
                // Stored before signalling, so detect sees the status once it resumes.
                engineStatus[0] = status;
                if (visionCallback != null) {
                    visionCallback.onError(status);
                } else {
                    signal(lock, condition);
                }
            }
        };
    }

    /**
     * Validates in this order: image format (checkVisionImage must give 210), somewhere to deliver
     * the result, the 4:3 ratio, then prepare(). Each failure goes to visionCallback when one is
     * given and is also returned, except the missing result-and-callback case, which has no
     * callback to notify. A zero return means the plugin path should continue; otherwise the
     * non-plugin detection has already run and its code is returned.
     */
    private int detectCheckData(VisionImage visionImage, HeadPoseResult result,
                                VisionCallback<HeadPoseResult> visionCallback) {
        // check frame format
        if (checkVisionImage(visionImage, false) != 210) {
            if (visionCallback != null) {
                visionCallback.onError(200);
            }
            return 200;
        }

        if (result == null && visionCallback == null) {
            return 200;
        }

        // check image ratio
        if (!checkImage(visionImage)) {
            HiAILog.e(TAG, "checkImage fail");
            if (visionCallback != null) {
                visionCallback.onError(200);
            }
            return 200;
        }

        // get framework interface
        int statusCode = prepare();
        if (statusCode != 0) {
            if (visionCallback != null) {
                visionCallback.onError(statusCode);
            }
            return statusCode;
        }
        if (sPluginServiceFlag) {
            return 0;
        } else {
            return detectOld(visionImage, result, visionCallback);
        }
    }

    /**
     * Adapts the JSON path to the VisionImage API: a callback receives the parsed result and the
     * method returns 700, while a synchronous call copies confidence and pose into result and
     * returns 0. A non-zero code read from the JSON is forwarded to the callback with 700
     * returned, or else returned directly.
     */
    private int detectOld(VisionImage visionImage, HeadPoseResult result,
                          VisionCallback<HeadPoseResult> visionCallback) {
        Frame frame = new Frame();
        frame.setBitmap(visionImage.getBitmap());
        JSONObject jsonObject = detect(frame, null);
        int innerResultCode = getResultCode(jsonObject);
        if (innerResultCode != 0) {
            HiAILog.e(TAG, "headpose detect from non-plugin interface failed. result: " + innerResultCode);
            if (visionCallback != null) {
                visionCallback.onError(innerResultCode);
                return 700;
            }
            return innerResultCode;
        }
        HiAILog.i(TAG, "headpose detect from non-plugin interface successfully");
        if (visionCallback == null) {
            // convertResult returns null when the JSON lacks a non-empty "headposevl" string, in
            // which case 101 is returned.
            HeadPoseResult resultTmp = convertResult(jsonObject);
            if (resultTmp == null) {
                return 101;
            }
            float confidence = resultTmp.getConfidence();
            int headPose = resultTmp.getHeadpose();
            result.setConfidence(confidence);
            result.setHeadpose(headPose);
            return 0;
        } else {
            visionCallback.onResult(convertResult(jsonObject));
            return 700;
        }
    }

    /**
     * check frame format
     *
     * @param frame input frame
     * @return result code
     */
    @Override
    protected int checkFrame(Frame frame) {
        // The base check runs first. Only a 200 from it ends here; any other code, such as 210 or
        // 211, is returned unchanged once the bitmap and ratio checks pass.
        int resultCode = super.checkFrame(frame);
        if (resultCode == 200) {
            HiAILog.e(TAG, "headpose Input frame or bitmap is null");
            return resultCode;
        }

        Bitmap bitmap = frame.getBitmap();
        if (bitmap == null) {
            HiAILog.e(TAG, "headpose bitmap is null");
            return 200;
        } else {
            int height = bitmap.getHeight();
            int width = bitmap.getWidth();
            // Compares cross-products instead of dividing, so integer rounding cannot let a size
            // close to 4:3 pass; e.g. 480x640 gives 2560 against 1440 and is rejected.
            if (height * SIZE_FOUR != width * SIZE_THREE) {
                HiAILog.e(TAG, String.format(Locale.ROOT,
                    "Input illegal. width = %d, height = %d, height / width != 3/4", width, height));
                return 200;
            }
        }
        return resultCode;
    }

    /**
     * the ratio should be 4:3
     *
     * @param visionImage visionImage
     * @return true / false
     */
    protected boolean checkImage(VisionImage visionImage) {
        // Same 4:3 rule as checkFrame, applied to a VisionImage; it calls getBitmap twice and
        // relies on the earlier format check having found a bitmap.
        return visionImage.getBitmap().getHeight() * SIZE_FOUR == visionImage.getBitmap().getWidth() * SIZE_THREE;
    }

    @Deprecated
    public JSONObject detect(Frame frame, IVisionCallback iVisionCallback) {
        HiAILog.i(TAG, "headpose detector using non-plugin interface");
        Bitmap targetBitmap;
        // 211 selects the frame's separate target bitmap and 210 the original bitmap; any other
        // code is wrapped into a JSON result and returned.
        int resultCode = checkFrame(frame);
        if (resultCode == 211) {
            targetBitmap = frame.getTargetBitmap();
        } else if (resultCode == 210) {
            targetBitmap = frame.getBitmap();
        } else {
            return assemblerResultCode(resultCode);
        }

        int status = prepare();
        if (status != 0) {
            HiAILog.e(TAG, "headpose can't start engine, try restart app, status " + status);
            // The target bitmap is recycled before returning on this failure.
            recyclerBitmap(frame, targetBitmap);
            return assemblerResultCode(status);
        }
        if (sPluginServiceFlag) {
            // The plugin path re-enters detect(VisionImage, ...) with the frame's original bitmap,
            // so validation and prepare() run again there.
            return detectNew(frame, iVisionCallback);
        } else {
            return detectCompatible(frame, targetBitmap, iVisionCallback);
        }
    }

    /**
     * Wraps the plugin result in the JSON shape that the non-plugin service returns, by way of
     * convertHeadPoseResult, so deprecated callers get the same keys on both paths;
     * iVisionCallback is not used here.
     */
    private JSONObject detectNew(Frame frame, IVisionCallback iVisionCallback) {
        HeadPoseResult headPoseResult = new HeadPoseResult();
        int result = detect(VisionImage.fromBitmap(frame.getBitmap()), headPoseResult, null);
        if (result == 0) {
            AnnotateResult annotateResult = convertHeadPoseResult(headPoseResult);
            try {
                HiAILog.i(TAG, "headpose detect from plugin interface successfully");
                return new JSONObject(annotateResult.getResult());
            } catch (JSONException e) {
                HiAILog.e(TAG, "headpose detect from plugin interface failed. json error: " + e.getMessage());
                return assemblerResultCode(101);
            }
        } else {
            HiAILog.e(TAG, "headpose detect from plugin interface failed. result: " + result);
            return assemblerResultCode(result);
        }
    }

    private JSONObject detectCompatible(Frame frame, Bitmap targetBitmap, IVisionCallback iVisionCallback) {
        Feature feature = new Feature();
        // Same engine type value that getEngineType returns.
        feature.addDetectType(65539);

        Gson gson = getGson();
        // The face configuration reaches the service as a JSON string in the Feature parameters.
        String configurationString = gson.toJson(mFaceConfiguration);
        feature.setParameters(configurationString);

        AnnotateResult annotateResult;
        try {
            annotateResult = service.visionDetectFaces(targetBitmap, feature, iVisionCallback);
            if (annotateResult == null || annotateResult.getResult() == null) {
                HiAILog.e(TAG, "headpose get null result from service");
                recyclerBitmap(frame, targetBitmap);
                return assemblerResultCode(101);
            }
            // Recycled only after the service call has produced its result, and also on both
            // failure exits below.
            recyclerBitmap(frame, targetBitmap);
            return new JSONObject(annotateResult.getResult());
        } catch (RemoteException | JSONException e) {
            HiAILog.e(TAG, "headpose detect error: " + e.getMessage());
            recyclerBitmap(frame, targetBitmap);
            return assemblerResultCode(101);
        }
    }

    /**
     * Wrap json to head pose result
     *
     * @param json json
     * @return result
     */
    public HeadPoseResult convertResult(JSONObject json) {
        if (json == null) {
            HiAILog.e(TAG, "headpose JSONObject is null");
            return null;
        }
        String headposeJson;

        boolean hasHeadposeVL = json.has("headposevl");
        if (!hasHeadposeVL) {
            HiAILog.e(TAG, "headpose convertResult no head pose result ");
            return null;
        }
        Gson gson = getGson();
        try {
            headposeJson = json.getString("headposevl");
            if (!TextUtils.isEmpty(headposeJson)) {
                Type type = new TypeToken<HeadPoseResult>() {
                }.getType();
                return gson.fromJson(headposeJson, type);
            } else {
                HiAILog.d(TAG, "There is no headpose in the object(result)");
                return null;
            }
        } catch (JSONException e) {
            HiAILog.e(TAG, "headpose get json string error: " + e.getMessage());
            return null;
        }
    }

    /**
     * start engine for run
     */
    @Deprecated
    public void engineStart(VisionImage frame, IHiAIVisionCallback iHiAIVisionCallback) {
        Bitmap targetBitmap;
        Bundle mVisionBundle = mVisionConfiguration.getParam();
        if (mVisionConfiguration.getProcessMode() == 1) {
            HiAILog.d(TAG, "headpose out mode detect");
            targetBitmap = getTargetBitmap(frame);
            HiAILog.d(TAG, "headpose target bitmap is" + targetBitmap.getWidth() + " * " + targetBitmap.getHeight());
            mVisionBundle.putParcelable("bitmap_input", targetBitmap);
            try {
                mEngine.run(mVisionBundle, iHiAIVisionCallback);
            } catch (RemoteException e) {
                HiAILog.e(TAG, "headpose out-built run error" + e.getMessage());
            }
        } else {
            HiAILog.d(TAG, "headpose in mode detect");
            targetBitmap = frame.getBitmap();
            mVisionBundle.putParcelable("bitmap_input", targetBitmap);
            try {
                mReflect.call("run", Bundle.class, Object.class).invoke(mVisionBundle, iHiAIVisionCallback);
            } catch (ReflectiveOperationException e) {
                HiAILog.e(TAG, "headpose mix-built run error" + e.getMessage());
            }
        }
    }

    @Override
    public int getEngineType() {
        return 65539;
    }

    @Override
    protected int getAPIID() {
        HiAILog.d(TAG, "headpose getAPIID is 658473");
        return 658473;
    }

    @Override
    protected List<PluginRequest> getPluginRequest() {
        // Exactly one request, for the same id that getAPIID returns.
        List<PluginRequest> pluginRequestList = new ArrayList<PluginRequest>(1);
        pluginRequestList.add(new PluginRequest(658473));
        return pluginRequestList;
    }

    /**
     * 头部姿态
     * 将头部姿态算法结果封装为JSON字符串
     * key为headposevl
     *
     * @param result result
     * @return result
     */
    public AnnotateResult convertHeadPoseResult(HeadPoseResult result) {
        AnnotateResult annotateResult = new AnnotateResult();
        Gson gson = GsonUtil.getGson();
        try {
            JSONObject resultObject = new JSONObject();
            resultObject.put("resultCode", 0);

            String encode = gson.toJson(result);
            resultObject.put("headposevl", encode);

            annotateResult.setResult(resultObject.toString());
        } catch (JSONException e) {
            HiAILog.e(TAG, "convertHeadPoseResult convert json error: " + e.getMessage());
            annotateResult.setResult(null);
        }
        return annotateResult;
    }
}
