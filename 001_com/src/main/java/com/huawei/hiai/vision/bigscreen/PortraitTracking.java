package com.huawei.hiai.vision.bigscreen;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;

import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.BigVisionCallback;
import com.huawei.hiai.vision.common.CheckProviderUtils;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.visionkit.bigscreen.PortraitTrackingConfiguration;
import com.huawei.hiai.vision.visionkit.bigscreen.PortraitTrackingResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Portrait Tracking<br>
 *   <p>
 * Output: the rectangle of face and human body.<br>
 * </p>
 */
public class PortraitTracking extends VisionBase {
    // Flag of start app invoking release() call.
    private static final int FLAG_INVOKING_RELEASE_BY_ORIGIN = 1;

    // Original flag.
    private static final int FLAG_ORIGIN = 0;

    // Flag set once the engine has called back.
    private static final int FLAG_ENGINE_START_END = 2;

    private static final String TAG = "portraitTracking";

    private static final int MAX_DETECT_TIME = 5000;

    private volatile int flag = FLAG_ORIGIN;

    // Set once detect() has sent a request to the engine.
    private volatile boolean detectStarted = false;

    // Application callback.
    private VisionCallback<PortraitTrackingResult> appCallback;

    // Callback registered with the vision service.
    private IHiAIVisionCallback callback;

    // Configuration inference function.
    private PortraitTrackingConfiguration mVisionConfiguration;

    private Condition condition;

    private final Lock lock;

    /**
     * Portrait Tracking algorithm ID
     */
    private static final int PORTRAIT_TRACKING = 1;

    private static final String  PORTRAIT_TRACKING_METHOD = "portrait_tracking_method";

    /**
     * Construction function
     *
     *  @param context this is app Context interface
     */
    public PortraitTracking(Context context) {
        super(context);
        mVisionConfiguration = new PortraitTrackingConfiguration.Builder().build();
        lock = new ReentrantLock();
    }

    /**
     * Construction function
     *
     *  @param context app Context interface
     *  @param configuration configuration of the parameter for detection.
     */
    public PortraitTracking(Context context, PortraitTrackingConfiguration configuration) {
        super(context);
        mVisionConfiguration = configuration;
        lock = new ReentrantLock();
    }

    /**
     * get detection configuration
     *
     * @return the configuration of the parameter for detection
     */
    @Override
    public PortraitTrackingConfiguration getConfiguration() {
        return mVisionConfiguration;
    }

    /**
     * set detection configuration
     *
     * @param configuration configuration of the parameter for detection
     */
    public void setConfiguration(PortraitTrackingConfiguration configuration) {
        mVisionConfiguration = configuration;
    }

    /**
     * to detect the image
     *
     * @param callback results of callback.
     * @return Detection error code. 0 is success, other are error.
     */
    public int detect(VisionCallback<PortraitTrackingResult> callback){
        HiAILog.i(TAG, "PortraitTracking detect");
        // A null callback returns 200. A configuration whose process mode is 0 is rejected with -2
        // before any engine preparation.
        if (callback == null) {
            return 200;
        } else if (mVisionConfiguration.getProcessMode() == 0) {
            return -2;
        }

        // Any non-zero result from prepare() is passed straight back, and appCallback is left
        // unchanged.
        final int ret = prepare();
        if (ret != 0) {
            return ret;
        }

        appCallback = callback;
        if (this.callback == null) {
            createPortraitTrackCallback();
        }

        // The mode key chooses the tracking algorithm (PORTRAIT_TRACKING = 1) on the shared
        // service. The sibling PostureCorrection uses 0.
        Bundle param = mVisionConfiguration.getParam();
        param.putInt("manager_detect_mode", PORTRAIT_TRACKING);
        detectStarted = true;
        return getAsyncResult(param, 1, this.callback);
    }

    /**
     * get the availability of portrait tracking
     *
     * @return ret，the availability of portrait tracking。0: is available other: error
     */
    @Override
    public int getAvailability() {
        HiAILog.i(TAG, "portrait tracking getAvailability");
        Context context = getContext();
        Uri uri = Uri.parse("content://com.huawei.hiai.AvailabilityProvider");
        // Returns -2 if the availability provider cannot be verified. The call is not attempted in
        // that case.
        if (!CheckProviderUtils.checkProvider(uri, context)) {
            HiAILog.e(TAG, "portraitTracking verify that the provider is unavailable");
            return -2;
        }

        ContentResolver contentResolver = context.getContentResolver();
        Bundle result = contentResolver.call(uri, PORTRAIT_TRACKING_METHOD, null, null);
        HiAILog.i(TAG, "portraitTracking get bundle");
        // A missing bundle, a missing key or a false value all give -2. Only an explicit true
        // gives 0.
        if (result == null || !result.containsKey(PORTRAIT_TRACKING_METHOD)) {
            HiAILog.e(TAG, "portraitTracking there is something wrong with call method");
            return -2;
        } else {
            boolean availabilityResult = result.getBoolean(PORTRAIT_TRACKING_METHOD);
            HiAILog.i(TAG, "portraitTracking get availabilityResult");
            if (availabilityResult) {
                HiAILog.i(TAG, "portraitTracking available");
                return 0;
            } else {
                HiAILog.i(TAG, "portraitTracking unavailable");
                return -2;
            }
        }
    }

    /**
     * get the APIID
     *
     * @return apiID
     */
    @Override
    protected int getAPIID() {
        HiAILog.d(TAG, "get api id is 664579");
        // This ID must match the one passed to PluginRequest in getPluginRequest().
        return 664579;
    }

    /**
     * get the plugin request
     *
     * @return List<PluginRequest>
     */
    @Override
    protected List<PluginRequest> getPluginRequest() {
        PluginRequest request = new PluginRequest(664579);
        List<PluginRequest> list = new ArrayList<>(1);
        list.add(request);
        return list;
    }

    /**
     * get the engine type
     *
     * @return engineType
     */
    @Override
    protected int getEngineType() {
        return -2;
    }

    /**
     * create the portrait tracking callback
     */
    private void createPortraitTrackCallback() {
        // One stub is created per instance and reused for every detect(). It always reports to
        // whatever appCallback holds at the moment the callback fires.
        callback = new IHiAIVisionCallback.Stub() {
            @Override
            public void onError(int errorCode) throws RemoteException {
                HiAILog.d(TAG, "portraitTracking onError : " + errorCode);
                // signal() runs before the app callback here and in onResult. A waiting release()
                // can then go ahead even if the app callback throws.
                signal();
                onErrorCode(errorCode);
            }

            @Override
            public void onInfo(Bundle bundle) throws RemoteException {
                // In onInfo the app is told first and signal() runs afterwards.
                onInfoData(bundle);
                signal();
            }

            @Override
            public void onResult(Bundle result) throws RemoteException {
                signal();
                versionCallbackResult(result);
            }
        };
    }

    /**
     * callback is errorcode
     *
     * @param errorCode
     */
    private void onErrorCode(int errorCode) {
        appCallback.onError(errorCode);
    }

    /**
     * forward info data to the app callback
     *
     * @param data bundle
     */
    private void onInfoData(Bundle data) {
        // Info bundles reach only callbacks that implement BigVisionCallback. Null bundles are
        // ignored.
        if (appCallback instanceof BigVisionCallback && data != null) {
            BigVisionCallback bigVisionCallback = (BigVisionCallback) appCallback;
            bigVisionCallback.onInfo(data);
        }
    }

    /**
     * Signal to release the method.
     */
    private void signal() {
        // The flag is set before the null check. A callback that arrives before any release()
        // therefore still makes a later release() skip the wait.
        flag = FLAG_ENGINE_START_END;
        // The condition is created only inside release(). Before that, no thread is waiting and
        // only the flag needs updating.
        if (condition != null) {
            lock.lock();
            try {
                condition.signalAll();
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Get version callback result
     *
     * @param result bundle
     */
    private void versionCallbackResult(Bundle result) {
        HiAILog.d(TAG, "portraitTracking onResult start!!");
        // If a coordinate list is missing, the result holds an empty list rather than null.
        // Entries that are not Rect instances are dropped silently.
        List<Parcelable> faceCoordinates = result.getParcelableArrayList("portrait_tracking_face_coordinate");
        ArrayList<Rect> faceCoordinate = new ArrayList<>();

        HiAILog.d(TAG, "portraitTracking start convert Rect");
        if (faceCoordinates != null) {
            for (Parcelable faceCoordinate1 : faceCoordinates) {
                if (faceCoordinate1 instanceof Rect) {
                    faceCoordinate.add((Rect) faceCoordinate1);
                }
            }
        }

        List<Parcelable> humanCoordinates = result.getParcelableArrayList("portrait_tracking_human_coordinate");
        ArrayList<Rect> humanCoordinate = new ArrayList<>();
        if (humanCoordinates != null) {
            for (Parcelable humanCoordinate1 : humanCoordinates) {
                if (humanCoordinate1 instanceof Rect) {
                    humanCoordinate.add((Rect) humanCoordinate1);
                }
            }
        }
        HiAILog.d(TAG, "portraitTracking end convert Rect");

        PortraitTrackingResult resultTemp = new PortraitTrackingResult();
        resultTemp.setFaceCoordinate(faceCoordinate);
        resultTemp.setHumanCoordinate(humanCoordinate);
        // appCallback must already be set. It is assigned in detect() before the request is sent.
        appCallback.onResult(resultTemp);
        HiAILog.d(TAG, "portraitTracking onResult end!!");
    }

    /**
     * Waits for a running detection to call back, then releases the engine.
     *
     * @return 0 on success, otherwise an error code
     */
    @Override
    public int release() {
        // The flag drives release(). FLAG_ORIGIN means no engine callback has arrived yet, so
        // release waits for one if a detection was sent. FLAG_INVOKING_RELEASE_BY_ORIGIN means a release is already
        // waiting. FLAG_ENGINE_START_END means the engine has answered, so the base release runs
        // at once.
        HiAILog.i(TAG, "release run");
        if (flag == FLAG_ORIGIN && detectStarted) {
            flag = FLAG_INVOKING_RELEASE_BY_ORIGIN;
            int res;
            lock.lock();
            try {
                HiAILog.d(TAG, "condition run");
                condition = lock.newCondition();
                // Blocks for at most MAX_DETECT_TIME (5000 ms) and holds the lock until signal()
                // takes it and calls signalAll(). If the wait times out, it returns 102 and
                // super.release() is not called.
                boolean done = condition.await(MAX_DETECT_TIME, TimeUnit.MILLISECONDS);
                if (!done) {
                    HiAILog.d(TAG, "release timeout");
                    res = 102;
                } else {
                    HiAILog.d(TAG, "lock released and super release is running");
                    res = super.release();
                }
            } catch (InterruptedException e) {
                HiAILog.e(TAG, "await：" + e.getLocalizedMessage());
                res = -1;
            } finally {
                HiAILog.d(TAG, "condition finally");
                lock.unlock();
            }
            return res;
        } else if (flag == FLAG_INVOKING_RELEASE_BY_ORIGIN) {
            HiAILog.i(TAG, "done multi release");
            return -1;
        } else {
            HiAILog.i(TAG, "release ok");
            return super.release();
        }
    }
}
