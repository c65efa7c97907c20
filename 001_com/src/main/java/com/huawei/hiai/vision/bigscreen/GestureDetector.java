/*
 * Runs gesture detection and delivers a filled GestureResult to the app's callback. Each detect
 * call builds a new result object and a new IHiAIVisionCallback stub around it. It adds
 * manager_detect_mode set to GESTURE to the configuration bundle and always submits with process
 * mode 1. The stub copies the status, event, offset and portrait values and two rectangles from
 * each result bundle into that one GestureResult and passes it on. getAvailability uses the same
 * provider query as the other detectors, with the gesture_method name.
 */
package com.huawei.hiai.vision.bigscreen;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.CheckProviderUtils;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.InputParametersForVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.visionkit.bigscreen.GestureConfiguration;
import com.huawei.hiai.vision.visionkit.bigscreen.GestureResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类提供手势状态检测功能。
 */
public class GestureDetector extends VisionBase {
    private static final String TAG = "gestureDetector";
    private static final String GESTURE_METHOD = "gesture_method";
    /**
     * The default constructor uses a builder default; the two-argument constructor and
     * setConfiguration store the given value unchanged.
     */
    private GestureConfiguration mVisionConfiguration;
    /**
     * Put into the request bundle under manager_detect_mode.
     */
    private static final int GESTURE = 3;

    /**
     * 手势状态检测类（Gesture Detector）的构建器
     *
     * @param context GestureDetector 的 context。
     */
    public GestureDetector(Context context) {
        super(context);
        mVisionConfiguration = new GestureConfiguration.Builder().build();
    }

    /**
     * 手势状态检测类（Gesture Detector）的构建器
     *
     * @param context    GestureDetector 的 context。
     * @param visionConf 配置好的构建器。
     */
    public GestureDetector(Context context, GestureConfiguration visionConf) {
        super(context);
        mVisionConfiguration = visionConf;
    }

    /**
     * The result object and app callback are captured once per stub, so every onResult for one
     * detect call overwrites and re-sends the same GestureResult instance instead of a new one.
     */
    private IHiAIVisionCallback createVisionCallback(
            final InputParametersForVisionCallback<GestureResult> detectGestureCallback) {
        final GestureResult asyncResultGestureDetect = detectGestureCallback.getAsyncResult();
        final VisionCallback callBack = detectGestureCallback.getVisionCallBack();

        IHiAIVisionCallback gestureCallBack = new IHiAIVisionCallback.Stub() {
            @Override
            public void onError(int errorCode) throws RemoteException {
                HiAILog.d(TAG, "gestureDetector onError");
                callBack.onError(errorCode);
            }

            // Info bundles are ignored for gestures; only errors and results reach the app.
            @Override
            public void onInfo(Bundle infoBundle) throws RemoteException {
            }

            @Override
            public void onResult(Bundle resultBundle) throws RemoteException {
                HiAILog.d(TAG, "GestureDetect onResult");
                // getInt without a default gives 0 for a missing key, so an absent field shows up
                // as 0 in the result.
                int gestureStatus = resultBundle.getInt("gesture_status");
                asyncResultGestureDetect.setGestureStatus(gestureStatus);
                int gestureEvent = resultBundle.getInt("gesture_event");
                asyncResultGestureDetect.setGestureEvent(gestureEvent);
                int gestureOffset = resultBundle.getInt("gesture_event_offset");
                asyncResultGestureDetect.setGestureEventOffset(gestureOffset);
                int portraitStatus = resultBundle.getInt("portrait_status");
                asyncResultGestureDetect.setPortraitStatus(portraitStatus);
                // getParcelable gives null for a missing key, so either rectangle may be null in
                // the delivered result.
                Rect gestureRect = resultBundle.getParcelable("gesture_rect");
                asyncResultGestureDetect.setGestureRect(gestureRect);
                Rect gestureFaceRect = resultBundle.getParcelable("gesture_face_rect");
                asyncResultGestureDetect.setGestureFaceRect(gestureFaceRect);
                callBack.onResult(asyncResultGestureDetect);
            }
        };
        return gestureCallBack;
    }

    /**
     * 手势状态检测，指定接收结果的回调。
     *
     * @param callback 指定接收手势状态检测结果的回调。
     * @return 一个状态码。
     */
    public int detect(VisionCallback<GestureResult> callback) {
        // A null callback returns 200 before prepare is called.
        if (callback == null) {
            return 200;
        }
        // Any nonzero code from prepare is returned unchanged to the caller.
        int prepareCode = prepare();
        if (prepareCode != 0) {
            return prepareCode;
        }
        // A new result and parameter holder per call means separate detect calls never share one
        // GestureResult.
        GestureResult gestureResult = new GestureResult();
        InputParametersForVisionCallback<GestureResult> parameters
                = new InputParametersForVisionCallback<GestureResult>();
        parameters.setAsyncResult(gestureResult);
        parameters.setVisionCallBack((VisionCallback) callback);
        // The stub is built before the mode check, so with mode 0 it is discarded and -2 is
        // returned.
        IHiAIVisionCallback bigCallback = createVisionCallback(parameters);
        if (mVisionConfiguration.getProcessMode() == 0) {
            return -2;
        }

        // The bundle from getParam is given the detect-mode entry before it is submitted.
        Bundle bundle = mVisionConfiguration.getParam();
        bundle.putInt("manager_detect_mode", GESTURE);

        // The mode passed is always 1: a configuration with mode 2 still submits with 1, since its
        // mode is only used to reject 0.
        return this.getAsyncResult(bundle, 1, bigCallback);
    }

    @Override
    protected int getEngineType() {
        return -2;
    }

    @Override
    protected int getAPIID() {
        // Matches the id placed in the PluginRequest by getPluginRequest.
        HiAILog.d(TAG, "get api id is " + 664580);
        return 664580;
    }

    @Override
    protected List<PluginRequest> getPluginRequest() {
        PluginRequest pluginRequest = new PluginRequest(664580);
        List<PluginRequest> pluginRequests = new ArrayList<PluginRequest>(1);
        pluginRequests.add(pluginRequest);
        return pluginRequests;
    }

    @Override
    public int getAvailability() {
        HiAILog.i(TAG, "gesture detector getAvailability");
        Context appContext = getContext();
        final Uri Gesture_URI = Uri.parse("content://com.huawei.hiai.AvailabilityProvider");
        if (!CheckProviderUtils.checkProvider(Gesture_URI, appContext)) {
            HiAILog.e(TAG, "GestureDetect verify that the provider is unavailable");
            return -2;
        }

        ContentResolver providerCallResult = appContext.getContentResolver();
        // The method name passed to the call is also the key read from the returned bundle.
        Bundle bundle = providerCallResult.call(Gesture_URI, GESTURE_METHOD, null, null);
        HiAILog.i(TAG, "GestureDetect get bundle");
        // A missing bundle or key returns the same -2 as "unavailable".
        if (bundle == null || !bundle.containsKey(GESTURE_METHOD)) {
            HiAILog.e(TAG, "GestureDetect there is something wrong with call method");
            return -2;
        }
        boolean availabilityResult = bundle.getBoolean(GESTURE_METHOD);
        HiAILog.i(TAG, "GestureDetect get availabilityResult");
        if (availabilityResult) {
            HiAILog.i(TAG, "GestureDetect available");
            return 0;
        } else {
            HiAILog.i(TAG, "GestureDetect unavailable");
            return -2;
        }
    }

    /**
     * 设置手势检测模块的构建器。
     *
     * @param visionConfiguration 配置好的构建器。
     */
    public void setConfiguration(GestureConfiguration visionConfiguration) {
        // Read by the next detect call for its mode check and parameter bundle.
        this.mVisionConfiguration = visionConfiguration;
    }

    /**
     * 获取手势检测模块的构建器。
     *
     * @return 配置好的构建器。
     */
    @Override
    public GestureConfiguration getConfiguration() {
        return mVisionConfiguration;
    }
}
