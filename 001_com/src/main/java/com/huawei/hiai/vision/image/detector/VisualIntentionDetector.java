/*
 * Runs visual intention detection on a VisionImage through the VisionBase plugin service. detect
 * first rejects images outside fixed size and aspect-ratio limits and prepares the engine. It then
 * puts a bitmap and the Gson JSON of the configuration into the configuration's Bundle and calls
 * getResult with a binder callback. In sync mode the callback writes a code into a one-element
 * array, fills a private result object and wakes detect through the shared lock and condition.
 * detect then returns that code or copies the result into the caller's object. In async mode the
 * callback forwards the result or error to the caller's VisionCallback.
 */
package com.huawei.hiai.vision.image.detector;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.GsonUtil;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.image.detector.VisualIntentionConfiguration;
import com.huawei.hiai.vision.visionkit.image.detector.VisualIntentionResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * VisualIntentionDetector
 *
 */
public class VisualIntentionDetector extends VisionBase {
    /**
     * Milliseconds; the wait limit passed to getResult through VisionParam.
     */
    private static final int MAX_DETECT_TIME = 20000;

    /**
     * Exclusive upper bound on width: a width of 5000 is rejected and 4999 is accepted.
     */
    private static final int DETECT_SCREEN_SHOT_MAXW = 5000;

    /**
     * Exclusive upper bound on height.
     */
    private static final int DETECT_SCREEN_SHOT_MAXH = 15210;

    /**
     * Exclusive lower bound on both edges: 30 is rejected and 31 is accepted.
     */
    private static final int MIN_IMAGE_SIZE = 30;

    /**
     * The long edge may be at most three times the short edge.
     */
    private static final double MAX_BITMAP_RATIO = 3.0;

    /**
     * Tolerance so that a ratio of exactly 3.0 still passes after floating-point division.
     */
    private static final double EPSILON = 0.000001;

    private static final String TAG = "VisualIntentionDetector";

    private static final int API_ID = 656466;

    /**
     * Supplies the input Bundle, the process mode and the JSON that detect sends to the engine.
     */
    private VisualIntentionConfiguration mVisualIntentionConfiguration;

    /**
     * Construct method of VisualIntentionDetector.
     *
     * @param context application's context
     */
    public VisualIntentionDetector(Context context) {
        super(context);
        mVisualIntentionConfiguration = new VisualIntentionConfiguration.Builder().build();
    }

    /**
     * Construct method of VisualIntentionDetector.
     *
     * @param context application's context
     * @param visualIntentionConfiguration algorithm's parameter
     */
    public VisualIntentionDetector(Context context, VisualIntentionConfiguration visualIntentionConfiguration) {
        super(context);
        this.mVisualIntentionConfiguration = visualIntentionConfiguration;
    }

    @Override
    protected int getAPIID() {
        return API_ID;
    }

    @Override
    protected int getEngineType() {
        return 131109;
    }

    @Override
    public VisualIntentionConfiguration getConfiguration() {
        return mVisualIntentionConfiguration;
    }

    @Override
    protected List<PluginRequest> getPluginRequest() {
        HiAILog.d(TAG, "getPluginRequest method start");
        // The request is built from API_ID alone, through getAPIID.
        PluginRequest pluginRequest = new PluginRequest(getAPIID());
        List<PluginRequest> requests = new ArrayList<>(1);
        requests.add(pluginRequest);
        return requests;
    }

    /**
     * Returns a boolean rather than a code; detect reports any false as 200.
     */
    private boolean checkImage(VisionImage visionImage) {
        HiAILog.d(TAG, "checkImage method start");
        if (checkVisionImage(visionImage) != 210) {
            return false;
        }

        Bitmap bitmap = visionImage.getBitmap();
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        if (bitmapWidth <= MIN_IMAGE_SIZE || bitmapWidth >= DETECT_SCREEN_SHOT_MAXW
                || bitmapHeight <= MIN_IMAGE_SIZE || bitmapHeight >= DETECT_SCREEN_SHOT_MAXH) {
            HiAILog.i(TAG, "checkImage failed, image width:30~500,height:30~15210");
            return false;
        }
        // The edges are cast to double before dividing, so the ratio is not truncated. For
        // example, 300x900 gives 3.0 and passes, while 300x901 gives about 3.003 and fails.
        int bitmapShortEdge = Math.min(bitmapWidth, bitmapHeight);
        int bitmapLongEdge = Math.max(bitmapWidth, bitmapHeight);
        if (((double) bitmapLongEdge / bitmapShortEdge - MAX_BITMAP_RATIO) > EPSILON) {
            HiAILog.i(TAG, "checkImage failed, image maxSize / minSize <= 3");
            return false;
        }

        return true;
    }

    /**
     * Get the VisualIntentionResult's callback.
     *
     * @param asyncPlateResult Result entity
     * @param detectCallBack   Result callback
     * @param callbackLock     lock
     * @param condition        condition for lock
     * @param resultCodeArr    error code array
     * @return visual intention result's callback
     */
    private IHiAIVisionCallback getVisualIntentionResultCallBack(final VisualIntentionResult asyncPlateResult,
            final VisionCallback<VisualIntentionResult> detectCallBack,
            final Lock callbackLock, final Condition condition,
            final int[] resultCodeArr) {
        // Derived from the callback itself, which matches how detect decides isCallBack.
        final boolean isAsync = detectCallBack != null;
        return new IHiAIVisionCallback.Stub() {
            @Override
            public void onError(int errorCode) throws RemoteException {
                HiAILog.d(TAG, "detect text glance vision callback onError");
                if (isAsync) {
                    detectCallBack.onError(errorCode);
                } else {
                    // The code is stored before signalAll is called under the lock, so the thread
                    // woken in detect reads it after getResult returns.
                    resultCodeArr[0] = errorCode;
                    callbackLock.lock();
                    try {
                        condition.signalAll();
                    } finally {
                        HiAILog.d(TAG, "onError detect text glance callback unlock");
                        callbackLock.unlock();
                    }
                }
            }

            @Override
            public void onInfo(Bundle bundle) throws RemoteException {
            }

            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "get text glance onResult");
                // The success code is written first; the engine's JSON arrives under the same key
                // that detect uses to send the configuration.
                resultCodeArr[0] = 0;
                String dataString = bundle.getString("visual_intention_date");
                VisualIntentionResult intentionResultTemp = GsonUtil.getGson().fromJson(dataString,
                        VisualIntentionResult.class);
                // Fills the private object that detect created; async callers receive this object,
                // and sync callers get a copy of it afterwards.
                asyncPlateResult.copyData(intentionResultTemp);
                if (isAsync) {
                    detectCallBack.onResult(asyncPlateResult);
                } else {
                    callbackLock.lock();
                    try {
                        condition.signalAll();
                    } finally {
                        HiAILog.d(TAG, "detect text glance callback unlock onResult");
                        callbackLock.unlock();
                    }
                }
            }
        };
    }

    public void setConfiguration(VisualIntentionConfiguration cardScanDetectorConfiguration) {
        this.mVisualIntentionConfiguration = cardScanDetectorConfiguration;
    }

    /**
     * Perform visual intention detecting on the image to obtain a detection result.
     *
     * @param visionImage    image
     * @param resultIntention anaylze result
     * @param callback       dynamic PDK callback
     * @return detect visual intention status
     */
    public int detect(VisionImage visionImage, VisualIntentionResult resultIntention,
            VisionCallback<VisualIntentionResult> callback) {
        HiAILog.d(TAG, "detect visual intention in plugin");
        // At least one of a result object or a callback is required; otherwise 200 is returned
        // without calling anything.
        if (resultIntention == null && callback == null) {
            return 200;
        }

        Lock lock = new ReentrantLock();
        Condition condition = lock.newCondition();

        // A one-element array lets the anonymous callback hand a code back to this method. It
        // starts at 0, so a status of 0 with no callback write counts as success.
        final int[] resultCodes = new int[1];

        // A private holder for the callback's data, so the caller's resultIntention changes only
        // on success.
        final VisualIntentionResult intentionResult = new VisualIntentionResult();

        final IHiAIVisionCallback visionCallback = getVisualIntentionResultCallBack(intentionResult,
                callback, lock, condition, resultCodes);

        // Check and prepare failures go through the callback's onError, which forwards them in
        // async mode and records them in sync mode, and the code is then returned. A
        // RemoteException from onError is only logged.
        try {
            boolean checkImageResult = checkImage(visionImage);
            if (!checkImageResult) {
                HiAILog.e(TAG, "check Image failed.");
                visionCallback.onError(200);
                return 200;
            }
            int prepareResult = prepare();
            if (prepareResult != 0) {
                HiAILog.d(TAG, "prepareResult is error");
                visionCallback.onError(prepareResult);
                return prepareResult;
            }
        } catch (RemoteException re) {
            HiAILog.e(TAG, "onError exception: " + re.getMessage());
        }

        Bundle bundleInput = mVisualIntentionConfiguration.getParam();
        // Process mode 1 sends getTargetBitmap's bitmap; any other mode sends the original bitmap.
        bundleInput.putParcelable("bitmap_input",
                mVisualIntentionConfiguration.getProcessMode() == 1 ? getTargetBitmap(
                        visionImage) : visionImage.getBitmap());
        // The whole configuration is serialized to JSON and sent next to the bitmap.
        String confString = GsonUtil.getGson().toJson(mVisualIntentionConfiguration);
        bundleInput.putString("visual_intention_date", confString);

        boolean isCallBack = callback != null;
        VisionParam visionParam = new VisionParam(
                lock, condition, MAX_DETECT_TIME, TimeUnit.MILLISECONDS);
        int status = getResult(isCallBack, bundleInput, mVisualIntentionConfiguration.getProcessMode(),
                visionCallback, visionParam);
        // When getResult reports 0, a nonzero code stored by onError takes precedence; otherwise
        // the private result is copied into the caller's object. A nonzero status is returned as
        // is, and the caller's object is left unchanged.
        if (status == 0) {
            if (resultCodes[0] != 0) {
                HiAILog.e(TAG, "resultCodes[0] = " + resultCodes[0]);
                return resultCodes[0];
            }
            resultIntention.copyData(intentionResult);
        }

        return status;
    }

}
