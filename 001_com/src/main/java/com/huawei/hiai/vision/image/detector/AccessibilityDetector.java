/*
 * Runs icon detection or image captioning on a bitmap through the VisionBase plugin engine. Both
 * public entry points validate the image and the result/callback pair, call prepare, then hand off
 * to startEngine. startEngine fills the configuration's parameter bundle, builds a callback bound
 * to a fresh lock and condition, and calls getResult with a 5000 ms wait. The engine replies with
 * JSON under "accessibility", which is parsed with Gson. In synchronous mode the parsed fields are
 * copied into the caller's result after the wait. In asynchronous mode the parsed object goes
 * straight to the caller's VisionCallback. The plugin and API id reported to VisionBase depend
 * only on the configuration's detect type, not on which entry point was called.
 */
package com.huawei.hiai.vision.image.detector;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.image.detector.AccessibilityConfiguration;
import com.huawei.hiai.vision.visionkit.image.detector.AccessibilityResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The AccessibilityDetector class is mainly used for image captioning and icon detection.
 *
 */
public class AccessibilityDetector extends VisionBase {
    private static final String TAG = "AccessibilityDetector";

    /**
     * Supplies the parameter bundle, process mode and detect type for every call; it starts as a
     * default-built configuration and setDetectConfig replaces it only with a non-null value.
     */
    private AccessibilityConfiguration visionConfiguration;

    /**
     * constructor of AccessibilityDetector.
     *
     * @param context context
     */
    public AccessibilityDetector(Context context) {
        super(context);
        this.visionConfiguration = new AccessibilityConfiguration.Builder().build();
    }

    /**
     * A method to assign result.
     *
     * @param sourceResult The result set (AccessibilityResult type) It can be empty.
     * @param tempResult The result set (AccessibilityResult type)
     */
    private void assignment(AccessibilityResult sourceResult, AccessibilityResult tempResult) {
        // A null target is allowed because asynchronous callers may pass no result holder; the
        // parsed values then reach them only through their callback.
        if (sourceResult == null) {
            return;
        }
        sourceResult.setType(tempResult.getType());
        sourceResult.setIconLabel(tempResult.getIconLabel());
        sourceResult.setIconProb(tempResult.getIconProb());
        sourceResult.setText(tempResult.getText());
    }

    /**
     * Writes into the bundle from the configuration rather than a new one, so the bitmap and
     * language type are added to whatever parameters the configuration already holds.
     */
    private void createInputBundle(VisionImage image, AccessibilityResult result, Bundle param) {
        Bitmap bitmap = image.getBitmap();
        HiAILog.d(TAG, "target bitmap is" + bitmap.getWidth() + " * " + bitmap.getHeight());
        param.putParcelable("bitmap_input", bitmap);
        // With no result holder, as in an asynchronous call with result null, language type 0 is
        // sent; otherwise the value preset on the caller's result is used.
        int languageType = result == null ? 0 : result.getLanguageType();
        param.putInt("language_type", languageType);
    }

    /**
     * resultCodeArr is a one-element array so the anonymous callback can hand a status back to
     * startEngine. isAsyncDetect is fixed here from whether visionCallback is null, and it decides
     * between notifying the caller and signalling the waiting thread.
     */
    private IHiAIVisionCallback createVisionCallback(int[] resultCodeArr, Lock lock, Condition condition,
                                                     AccessibilityResult callbackResult,
                                                     VisionCallback<AccessibilityResult> visionCallback) {
        boolean isAsyncDetect = visionCallback != null;
        return new IHiAIVisionCallback.Stub() {
            @Override
            public void onInfo(Bundle arg0) throws RemoteException {
                HiAILog.d(TAG, "AccessibilityDetector, onInfo");
            }

            @Override
            public void onResult(Bundle arg0) throws RemoteException {
                if (arg0 != null) {
                    HiAILog.d(TAG, "AccessibilityDetector, onResult" + arg0.toString());
                }
                String jsonInfo = arg0.getString("accessibility");
                // The parsed object is copied into callbackResult, which startEngine later copies
                // again into the caller's result in synchronous mode.
                AccessibilityResult rsst = getGson().fromJson(jsonInfo, AccessibilityResult.class);
                assignment(callbackResult, rsst);
                // The status is stored before signal so that the thread woken in startEngine reads
                // 0 and goes on to copy the result.
                resultCodeArr[0] = 0;
                if (isAsyncDetect) {
                    // Asynchronous callers receive the freshly parsed object itself, not
                    // callbackResult.
                    visionCallback.onResult(rsst);
                } else {
                    signal(lock, condition);
                }
            }

            @Override
            public void onError(int resultCode) throws RemoteException {
                // The engine's error code is stored before waking the waiting thread, so
                // startEngine returns it instead of copying an empty result.
                resultCodeArr[0] = resultCode;
                HiAILog.e(TAG, "AccessibilityDetector, onError" + resultCode);
                if (isAsyncDetect) {
                    visionCallback.onError(resultCode);
                } else {
                    signal(lock, condition);
                }
            }
        };
    }

    /**
     * Each call gets its own lock, condition, status slot and temporary result, so concurrent
     * calls do not share wait state. Only the configuration field is shared between calls.
     */
    private int startEngine(VisionImage image, AccessibilityResult sourceResult,
                            VisionCallback<AccessibilityResult> visionCallback, boolean isAsyncDetect) {
        Lock lock = new ReentrantLock();
        Condition condition = lock.newCondition();
        AccessibilityResult callbackResult = new AccessibilityResult();
        // The slot starts at 0, so if getResult returns 0 before either callback has run, the
        // still-empty callbackResult is copied as if detection had succeeded.
        int[] resultCodeArr = new int[]{0};
        IHiAIVisionCallback callback = createVisionCallback(resultCodeArr, lock, condition, callbackResult,
                visionCallback);

        Bundle param = visionConfiguration.getParam();
        createInputBundle(image, sourceResult, param);

        // The 5000 ms limit bounds how long a synchronous call waits on the condition for onResult
        // or onError to signal.
        VisionParam visionParam = new VisionParam(lock, condition, 5000, TimeUnit.MILLISECONDS);

        int resultCode = getResult(isAsyncDetect, param, visionConfiguration.getProcessMode(), callback, visionParam);
        // Non-zero codes from getResult are returned unchanged. When getResult returns 0 but
        // onError stored a code, that code wins. For example, getResult 0 and onError(101) make
        // startEngine return 101. Only when both are 0 is the result copied.
        if (resultCode == 0) {
            if (resultCodeArr[0] != 0) {
                return resultCodeArr[0];
            }
            assignment(sourceResult, callbackResult);
        }
        return resultCode;
    }

    @Override
    protected VisionConfiguration getConfiguration() {
        return this.visionConfiguration;
    }

    @Override
    protected int getEngineType() {
        return 0;
    }

    /**
     * this method is used to detect icons
     *
     * @param image the source image , which input by user. VisionImage type.
     * @param result The result set (AccessibilityResult type) for the current image
     * @return The image detect status, 0 : success. OtherWise: error
     */
    public int detect(VisionImage image, AccessibilityResult result, VisionCallback<AccessibilityResult> callback) {
        HiAILog.i(TAG, "icon_detect");
        boolean isAsyncDetect = callback != null;
        int checkResult = checkVisionImage(image, false);
        // checkVisionImage must return 210 for the image to be accepted. Any other value is
        // reported as 200, and in asynchronous mode also through callback.onError(200).
        if (checkResult != 210) {
            if (isAsyncDetect) {
                callback.onError(200);
            }
            HiAILog.e(TAG, "icon_detect AIRESULT_INPUT_ILLEGAL");
            return 200;
        }
        // A synchronous call needs a result holder, since results reach the caller only by copying
        // into it. This rejection does not invoke any callback.
        if (result == null && !isAsyncDetect) {
            HiAILog.e(TAG, "icon_detect result and callback is null");
            return 200;
        }
        HiAILog.d(TAG, "icon_detect image ok");

        // prepare must succeed before the engine is started. Its non-zero code is returned as is,
        // and the asynchronous callback is not told about it.
        int prepareResult = prepare();
        if (prepareResult != 0) {
            return prepareResult;
        }
        HiAILog.d(TAG, "icon_detect prepare ok");
        return startEngine(image, result, callback, isAsyncDetect);
    }

    /**
     * A method to detect ImageCaption. detect the ImageCaption and get the ImageCaption.
     *
     * @param image The image input by the user
     * @param resultImageCaption resultImageCaption
     * @return The image detect state
     */
    public int detectImageCaption(VisionImage image, AccessibilityResult resultImageCaption,
                                  VisionCallback<AccessibilityResult> visionCallback) {
        HiAILog.i(TAG, "detect ImageCaption");
        boolean isAsyncDetect = visionCallback != null;

        int checkResult = checkVisionImage(image, false);
        if (checkResult != 210) {
            if (isAsyncDetect) {
                visionCallback.onError(200);
            }
            return 200;
        }
        HiAILog.d(TAG, "ImageCaption image ok");
        if(resultImageCaption == null && !isAsyncDetect){
            return 200;
        }
        int prepareResult = prepare();
        if (prepareResult != 0) {
            return prepareResult;
        }
        HiAILog.d(TAG, "ImageCaption prepare ok");
        return startEngine(image, resultImageCaption, visionCallback, isAsyncDetect);
    }

    @Override
    protected List<PluginRequest> getPluginRequest() {
        int detectType = visionConfiguration.getDetectType();
        List<PluginRequest> pluginRequestList = new ArrayList<PluginRequest>(1);
        if (detectType == 0) {
            pluginRequestList.add(new PluginRequest(656419));
        } else {
            pluginRequestList.add(new PluginRequest(656421));
        }
        return pluginRequestList;
    }

    @Override
    protected int getAPIID() {
        int detectType = visionConfiguration.getDetectType();
        if (detectType == 0) {
            HiAILog.d(TAG, "IconDetector getAPIID is " + 656419);
            return 656419;
        } else {
            HiAILog.d(TAG, "ImageCaptionDetector getAPIID is " + 656421);
            return 656421;
        }
    }

    /**
     * A null argument is logged and ignored, keeping the previous configuration. A non-null one
     * takes effect from the next detection call.
     */
    public void setDetectConfig(AccessibilityConfiguration accessibilityConfiguration) {
        if (accessibilityConfiguration != null) {
            this.visionConfiguration = accessibilityConfiguration;
        } else {
            HiAILog.d(TAG, "AccessibilityDetector setDetectConfig configuration is null ");
        }
    }

}
