/*
 * Runs multi-card detection on a bitmap through the plugin service and returns a
 * MultiCardDetectResult. detect checks its inputs and starts the engine with prepare, then builds
 * a parameter Bundle from the current configuration and hands it to getResult with a callback made
 * by getCardCallback. That callback parses the JSON string under "multi_card_data" into an object
 * that detect shares with it. It then either passes the object to the caller's VisionCallback
 * (async) or signals the lock's condition (sync). In sync mode detect copies the shared object
 * into the caller's syncResult and returns the code the callback recorded.
 */
package com.huawei.hiai.vision.image.multicard;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.image.multicard.MultiCardConfiguration;
import com.huawei.hiai.vision.visionkit.image.multicard.MultiCardDetectResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Multi card detector class
 */
public class MultiCardDetector extends VisionBase {

    private static final String TAG = MultiCardDetector.class.getSimpleName();

    /**
     * Exclusive upper bound for both bitmap sides in checkImage: a side of 15209 passes, 15210 is
     * rejected.
     */
    private static final int MAX_IMAGE_SIZE = 15210;

    /**
     * Timeout in milliseconds that detect puts in its VisionParam, that is 20 seconds.
     */
    private static final int MAX_DETECT_TIME = 20000;

    /**
     * Source of the parameter bundle, process mode and start/end numbers read by detect;
     * setConfiguration replaces it outright.
     */
    private MultiCardConfiguration mMultiCardConfiguration;

    private static final int API_ID = 659516;

    /**
     * constructor for Multi card Detector
     *
     * @param context context
     */
    public MultiCardDetector(Context context) {
        super(context);
        // With no configuration given, one built from the builder's defaults is used.
        mMultiCardConfiguration = new MultiCardConfiguration.Builder().build();
    }

    /**
     * constructor for Multi card Detector
     *
     * @param context context
     * @param configuration configuration
     */
    public MultiCardDetector(Context context, MultiCardConfiguration configuration) {
        super(context);
        // Stored as given, with no copy or null check.
        mMultiCardConfiguration = configuration;
    }

    @Override
    protected List<PluginRequest> getPluginRequest() {
        // One request keyed by getAPIID, so the plugin is looked up by API_ID.
        PluginRequest pluginRequest = new PluginRequest(getAPIID());
        List<PluginRequest> pluginRequests = new ArrayList<>(1);
        pluginRequests.add(pluginRequest);
        return pluginRequests;
    }

    /**
     * True only when the base check returns 210 and both sides lie in 1..15209; the bitmap is read
     * only after the base check passes.
     */
    private boolean checkImage(VisionImage image) {
        if (checkVisionImage(image) != 210) {
            return false;
        }
        Bitmap bitmap = image.getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= 0 || width >= MAX_IMAGE_SIZE
                || height <= 0 || height >= MAX_IMAGE_SIZE) {
            return false;
        }
        return true;
    }

    /**
     * Never returns null: a null string, a syntax error and a parse error all give an empty
     * MultiCardDetectResult, which the caller cannot tell apart from an empty detection except
     * through the log.
     */
    private MultiCardDetectResult convertResult(String resultStr) {
        if (resultStr == null) {
            HiAILog.e(TAG, "Result object is null");
            return new MultiCardDetectResult();
        }
        try {
            MultiCardDetectResult detectResult = getGson().
                    fromJson(resultStr, MultiCardDetectResult.class);
            return detectResult;
        } catch (JsonSyntaxException e) {
            HiAILog.e(TAG, "convert json error");
        } catch (JsonParseException e) {
            HiAILog.e(TAG, "parse json error");
        }
        return new MultiCardDetectResult();
    }

    /**
     * Builds the callback for both modes; async mode is chosen by cardDetectCallBack being
     * non-null. Results go into asyncCardDetectResult and codes into resultCodeArr[0], both
     * created and read by detect.
     */
    private IHiAIVisionCallback getCardCallback(final MultiCardDetectResult asyncCardDetectResult,
                                                final VisionCallback<MultiCardDetectResult> cardDetectCallBack,
                                                final Lock callbackLock, final Condition condition,
                                                final int[] resultCodeArr) {
        final boolean isAsync = (cardDetectCallBack != null);
        IHiAIVisionCallback cardCallback = new IHiAIVisionCallback.Stub() {
            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "multi card onResult");
                // The code is set to 0 before parsing, so a missing or unparsable payload still
                // reports success with an empty result.
                resultCodeArr[0] = 0;
                String resultStr = bundle.getString("multi_card_data");
                MultiCardDetectResult tmpDetectResult = convertResult(resultStr);
                // copyData fills the object detect holds, because the shared reference itself
                // cannot be replaced from inside the callback.
                asyncCardDetectResult.copyData(tmpDetectResult);
                if (isAsync) {
                    cardDetectCallBack.onResult(asyncCardDetectResult);
                    return;
                }
                // Condition.signalAll must be called while holding the lock that created the
                // condition, so the lock is taken first and released in finally.
                callbackLock.lock();
                try {
                    condition.signalAll();
                } finally {
                    HiAILog.d(TAG, "multi card callback unlock onResult");
                    callbackLock.unlock();
                }
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                HiAILog.d(TAG, "multi card vision callback onError");
                // In async mode the error code goes straight to the caller and resultCodeArr is
                // left untouched.
                if (isAsync) {
                    cardDetectCallBack.onError(errorCode);
                    return;
                }
                resultCodeArr[0] = errorCode;
                callbackLock.lock();
                try {
                    condition.signalAll();
                } finally {
                    HiAILog.d(TAG, "multi card callback unlock onError");
                    callbackLock.unlock();
                }
            }

            @Override
            public void onInfo(Bundle bundle) throws RemoteException {
            }
        };
        return cardCallback;
    }

    /**
     * the method for detect multi-card image
     *
     * @param image the image for multi card detect
     * @param visionCallback the callback for multi card detect
     * @param syncResult the detect result for sync interface, ignored in async
     * @return the result code; in async mode the error callback is also called when an error occurs
     */
    public int detect(VisionImage image, MultiCardDetectResult syncResult,
                      VisionCallback<MultiCardDetectResult> visionCallback) {
        HiAILog.d(TAG, "detect multi card in plugin");
        // With neither a result object nor a callback there is nowhere to deliver output, so 200
        // is returned before any callback is built.
        if (syncResult == null && visionCallback == null) {
            return 200;
        }

        final Lock callbackLock = new ReentrantLock();
        final Condition condition = callbackLock.newCondition();
        final MultiCardDetectResult asyncCardDetectResult = new MultiCardDetectResult();
        // A one-element array lets the anonymous callback write a code that detect reads later,
        // since captured locals must be effectively final.
        final int[] resultCodeArr = new int[1];

        final IHiAIVisionCallback cardCallback = getCardCallback(asyncCardDetectResult,
                visionCallback, callbackLock, condition, resultCodeArr);

        try {
            // Early failures go through cardCallback.onError so an async caller is notified too;
            // in sync mode this only stores the code and signals.
            if (!checkImage(image)) {
                cardCallback.onError(200);
                return 200;
            }

            int retCode = prepare();
            if (retCode != 0) {
                cardCallback.onError(retCode);
                return retCode;
            }
        } catch (RemoteException e) {
            HiAILog.e(TAG, "onError exception: " + e.getMessage());
        }

        Bundle bundle = mMultiCardConfiguration.getParam();
        Bitmap bitmap;
        // Process mode 1 sends getTargetBitmap(image); any other mode sends the caller's bitmap
        // unchanged.
        if (mMultiCardConfiguration.getProcessMode() == 1) {
            bitmap = getTargetBitmap(image);
        } else {
            bitmap = image.getBitmap();
        }

        // Start and end numbers and the bitmap are added to the bundle returned by the
        // configuration's getParam.
        bundle.putInt("multi_card_start_num", mMultiCardConfiguration.getStartNum());
        bundle.putInt("multi_card_end_num", mMultiCardConfiguration.getEndNum());
        bundle.putParcelable("bitmap_input", bitmap);

        boolean isAsync = (visionCallback != null);
        VisionParam visionParam = new VisionParam(callbackLock,
                condition, MAX_DETECT_TIME, TimeUnit.MILLISECONDS);
        // The VisionParam carries the same lock and condition the callback signals, plus the 20000
        // ms limit.
        int retCode = getResult(isAsync,
                bundle, mMultiCardConfiguration.getProcessMode(), cardCallback, visionParam);
        if (retCode != 0) {
            return retCode;
        }
        // A non-zero code from getResult wins; otherwise a code stored by onError is returned.
        if (resultCodeArr[0] != 0) {
            HiAILog.e(TAG, "resultCodes[0] = " + resultCodeArr[0]);
            return resultCodeArr[0];
        }
        // Sync result is copied out of the object the callback filled.
        syncResult.copyData(asyncCardDetectResult);
        return 0;
    }

    /**
     * set config for multi card detect
     *
     * @param configuration configuration
     */
    public void setConfiguration(MultiCardConfiguration configuration) {
        mMultiCardConfiguration = configuration;
    }

    /**
     * get config for multi card detect
     *
     * @return configuration
     */
    @Override
    public MultiCardConfiguration getConfiguration() {
        return mMultiCardConfiguration;
    }

    @Override
    protected int getEngineType() {
        return 131105;
    }

    @Override
    protected int getAPIID() {
        return API_ID;
    }
}
