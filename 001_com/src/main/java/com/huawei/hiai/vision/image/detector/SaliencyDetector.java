/*
 * Runs saliency detection on a VisionImage through the VisionBase plugin service and returns
 * rectangle and mask float arrays. detect checks the image, prepares the engine, and adds the
 * original size, a time limit and a fixed-size scaled bitmap to the configuration's Bundle. It
 * then hands a binder callback, plus a lock and condition, to getResult. In sync mode the callback
 * records an outcome in rslt and calls signal on that lock and condition, after which detect
 * copies the arrays into the caller's SaliencyResult and returns rslt. In async mode the callback
 * delivers the result or an error to the caller's VisionCallback and detect returns 700.
 * convertResult separately maps a JSON "object" string onto a SaliencyResult with Gson.
 */
package com.huawei.hiai.vision.image.detector;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.common.EngineInfo;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.image.detector.SaliencyResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * saliency detector
 *
 */
public class SaliencyDetector extends VisionBase {
    private static final String TAG = "SaliencyDetector";

    /**
     * Fallback scaled width, used when mAbility has no "fix_width" entry.
     */
    private static final int IMAGE_WIDTH_SIZE = 192;

    /**
     * Fallback scaled height, used when mAbility has no "fix_height" entry.
     */
    private static final int IMAGE_HEIGHT_SIZE = 192;

    /**
     * Milliseconds; used both as the VisionParam wait limit and as the "saliency_max_time" value
     * sent to the engine.
     */
    private static final int MAX_DETECT_TIME = 5000;

    /**
     * Outcome of the last callback: 0 when both arrays arrived, 101 on an error or missing data.
     * Each detect resets it to -1, and it stays -1 until a callback runs. Synchronous detect
     * returns it.
     */
    private int rslt = -1;

    /**
     * Supplies the base input Bundle through getParam and the process mode passed to getResult;
     * getConfiguration also returns it.
     */
    private SaliencyDetectConfiguration mVisionConfiguration;

    /**
     * saliency detector construct method
     *
     * @param context the context of app
     */
    public SaliencyDetector(Context context) {
        super(context);
        // Without an explicit configuration, a default one is built, so detect always has a Bundle
        // to fill.
        mVisionConfiguration = new SaliencyDetectConfiguration.Builder().build();
    }

    /**
     * saliency detector construct method
     *
     * @param context             the context of app
     * @param visionConfiguration the configuration of saliency detector
     */
    public SaliencyDetector(Context context, SaliencyDetectConfiguration visionConfiguration) {
        super(context);
        this.mVisionConfiguration = visionConfiguration;
    }

    /**
     * Set saliency configuration
     *
     * @param visionConfiguration saliency configuration
     */
    public void setConfiguration(SaliencyDetectConfiguration visionConfiguration) {
        // Replaces the configuration that later detect calls read.
        this.mVisionConfiguration = visionConfiguration;
    }

    /**
     * save the objectMasks and objectRects obtained from ability to visionResult.
     *
     * @param jsonObject JsonObject
     * @return result for saliency
     */
    public SaliencyResult convertResult(JSONObject jsonObject) {
        // Returns null in four cases: null input, no "object" key, an empty value, or a
        // JSONException; otherwise Gson maps the string to a SaliencyResult.
        if (jsonObject == null) {
            HiAILog.e(TAG, "JSONObject is null");
            return null;
        }

        if (!jsonObject.has("object")) {
            HiAILog.e(TAG, "convertResult no Object result ");
            return null;
        }

        Gson objectGson = getGson();

        String targetData;
        try {
            targetData = jsonObject.getString("object");
            // TextUtils.isEmpty is true for both null and "", so either ends in the null return
            // below.
            if (!TextUtils.isEmpty(targetData)) {
                return objectGson.fromJson(targetData, SaliencyResult.class);
            } else {
                HiAILog.d(TAG, "SaliencyDetector："
                        + "There is no Object in the object(result)");
                return null;
            }
        } catch (JSONException e) {
            HiAILog.e(TAG, "SaliencyDetector："
                    + "get json string error: " + e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * construct bitmap for saliency
     *
     * @param visionImage image data
     * @param inputBundle  inputBundle
     */
    private void createInputBundle(VisionImage visionImage, Bundle inputBundle) {
        // Writes into the Bundle it is given, which detect takes from the configuration's
        // getParam.
        Bitmap bitmap = visionImage.getBitmap();
        HiAILog.d(TAG, "target bitmap is" + bitmap.getWidth() + " * " + bitmap.getHeight());
        // The original width and height are stored as floats next to the scaled bitmap, so the
        // engine receives both sizes.
        inputBundle.putFloat("saliency_originW", visionImage.getBitmap().getWidth());
        inputBundle.putFloat("saliency_originH", visionImage.getBitmap().getHeight());
        inputBundle.putInt("saliency_max_time", MAX_DETECT_TIME);
        // Scaled with filtering and without keeping the aspect ratio. For example, a 1080x1920
        // bitmap becomes 192x192 when mAbility holds no fixed sizes.
        inputBundle.putParcelable("bitmap_input",
                Bitmap.createScaledBitmap(bitmap, mAbility.getInt("fix_width", IMAGE_WIDTH_SIZE),
                        mAbility.getInt("fix_height", IMAGE_HEIGHT_SIZE), true));
    }

    /**
     * create callback for performing saliency
     *
     * @param aSync aSync
     * @param lock lock
     * @param condition condition
     * @param visionResult visionResult
     * @param callback callback
     * @return call back
     */
    private IHiAIVisionCallback createVisionCallback(final boolean aSync, final Lock lock, final Condition condition,
            final SaliencyResult visionResult, final VisionCallback<SaliencyResult> callback) {
        // Every path sets rslt before it wakes the waiting thread. Detect then reads rslt only
        // after getResult returns.
        IHiAIVisionCallback mIHiAIVisionCallback = new IHiAIVisionCallback.Stub() {
            @Override
            public void onError(int i) throws RemoteException {
                HiAILog.d(TAG, "SaliencyDetector, onError");
                // The async callback receives the engine's own code i, but sync callers only see
                // 101 through rslt.
                rslt = 101;
                if (aSync) {
                    callback.onError(i);
                } else {
                    signal(lock, condition);
                }
            }

            @Override
            public void onInfo(Bundle bundle) throws RemoteException {
                // Info events only log; they neither change rslt nor wake the waiting thread.
                HiAILog.d(TAG, "SaliencyDetector, onInfo");
            }

            @Override
            public void onResult(Bundle resultBundle) throws RemoteException {
                HiAILog.d(TAG, "SaliencyDetector, onResult");
                // When data is missing, the callback reports an error in async mode and signals
                // the condition in sync mode.
                if (resultBundle == null) {
                    HiAILog.e(TAG, "SaliencyDetector result is null");
                    rslt = 101;
                    if (aSync) {
                        callback.onError(101);
                    } else {
                        signal(lock, condition);
                    }
                    return;
                }
                float[] objectRects = resultBundle.getFloatArray("saliency_rects");
                float[] objectMasks = resultBundle.getFloatArray("saliency_masks");
                // Both arrays are required; one missing array is treated the same as a null
                // bundle.
                if (objectRects == null || objectMasks == null) {
                    HiAILog.e(TAG, "SaliencyDetector result is null");
                    rslt = 101;
                    if (aSync) {
                        callback.onError(101);
                    } else {
                        signal(lock, condition);
                    }
                    return;
                }
                rslt = 0;
                // The arrays go into the private object that detect created, not the caller's;
                // async callers receive that object itself.
                visionResult.setObjectRects(resultBundle.getFloatArray("saliency_rects"));
                visionResult.setObjectMasks(resultBundle.getFloatArray("saliency_masks"));

                if (aSync) {
                    callback.onResult(visionResult);
                } else {
                    signal(lock, condition);
                }
            }
        };
        HiAILog.d(TAG, "SaliencyDetector IHiAIVisionCallback " + mIHiAIVisionCallback);
        return mIHiAIVisionCallback;
    }

    /**
     * perform saliency and get the result
     *
     * @param visionImage visionImage
     * @param visionResult visionResult
     * @param callback callback
     * @return detect result
     */
    public int detect(VisionImage visionImage, SaliencyResult visionResult, VisionCallback<SaliencyResult> callback) {
        HiAILog.i(TAG, "saliency detector in plugin apk");
        // The mode follows the callback: non-null means async.
        boolean mASync = (callback != null);
        int result = checkVisionImage(visionImage, false);
        // Any check result other than 210 ends the call with 200, which also goes to the async
        // callback.
        if (result != 210) {
            if (mASync) {
                callback.onError(200);
            }
            return 200;
        }
        // Sync mode needs an object to copy results into; async mode may pass null because results
        // go to the callback.
        if (visionResult == null && !mASync) {
            return 200;
        }
        result = prepare();
        if (result != 0) {
            return result;
        }
        rslt = -1;
        Lock lock = new ReentrantLock();
        Condition condition = lock.newCondition();
        // Results first land in this fresh object, so the caller's visionResult is only touched
        // after getResult returns 0 in sync mode.
        SaliencyResult resultObject = new SaliencyResult();
        IHiAIVisionCallback mIHiAIVisionCallback = createVisionCallback(mASync, lock, condition, resultObject, callback);
        Bundle inputBundle = mVisionConfiguration.getParam();
        createInputBundle(visionImage, inputBundle);
        // The same lock and condition that the callback signals, with a 5000 ms limit.
        VisionParam visionParam = new VisionParam(lock, condition, MAX_DETECT_TIME, TimeUnit.MILLISECONDS);
        int status = getResult(mASync, inputBundle, mVisionConfiguration.getProcessMode(), mIHiAIVisionCallback, visionParam);
        // Status 0 in sync mode returns rslt, which can be 0, 101 or -1; in async mode it returns
        // 700. Any other status is returned as is, and the caller's object is left unchanged.
        if (status == 0) {
            if (!mASync) {
                visionResult.setObjectMasks(resultObject.getObjectMasks());
                visionResult.setObjectRects(resultObject.getObjectRects());
                return rslt;
            } else {
                return 700;
            }
        } else {
            return status;
        }
    }

    /**
     * Get saliency version
     *
     * @return saliency  version
     */
    public int getVersion() {
        // Returns the engine's version, or 101 when no engine info is available.
        EngineInfo engineInfo = getEngineInfoNew();
        if (engineInfo != null) {
            HiAILog.d(TAG, "saliency getversion");
            return engineInfo.getVersion();
        } else {
            return 101;
        }
    }

    @Override
    protected int getAPIID() {
        return 656435;
    }

    @Override
    public int getEngineType() {
        return -2;
    }

    @Override
    protected VisionConfiguration getConfiguration() {
        return mVisionConfiguration;
    }

    @Override
    protected List<PluginRequest> getPluginRequest() {
        // A one-element request list; its first argument matches the value getAPIID returns.
        PluginRequest pluginRequest = new PluginRequest(656435, 1000012202);
        List<PluginRequest> requests = new ArrayList<>();
        requests.add(pluginRequest);
        return requests;
    }
}
