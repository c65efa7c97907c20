/*
 * Runs people-leave detection. detect takes a non-negative time and a callback, writes the time
 * into the configuration bundle under people_leave_time, and submits it through getAsyncResult
 * with the configured process mode. A single IHiAIVisionCallback stub is created on first use and
 * reused. Its methods read the most recently stored app callback, so a later detect call redirects
 * results from earlier requests. Result bundles carry one integer, wrapped in PeopleLeaveResult; a
 * null bundle becomes error 101. getAvailability asks the availability provider through the
 * people_leave_method call.
 */
package com.huawei.hiai.vision.bigscreen;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.BigVisionCallback;
import com.huawei.hiai.vision.common.CheckProviderUtils;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.visionkit.bigscreen.PeopleLeaveDetectConfiguration;
import com.huawei.hiai.vision.visionkit.bigscreen.PeopleLeaveResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 在大屏上使用离场检测。
 */
public class PeopleLeave extends VisionBase {
    private static final String TAG = "PeopleLeave";
    private static final String PEOPLE_LEAVE_METHOD = "people_leave_method";
    /**
     * Both constructors guarantee a non-null value; setConfiguration stores whatever it is given.
     */
    private PeopleLeaveDetectConfiguration mConfiguration;
    /**
     * Created once by the first detect that passes its checks, then shared by all later calls.
     */
    private IHiAIVisionCallback callback;
    private Lock lock;
    private Condition condition;
    /**
     * Read at service-call time by the stub helpers, not captured when the stub is built.
     */
    private VisionCallback<PeopleLeaveResult> appCallback;
    private volatile int flag = FLAG_ORIGIN;
    /**
     * Lower bound for the time argument: 0 is accepted and any negative value is rejected.
     */
    private static final int MIN_LEAVE_TIME = 0;
    private static final int MAX_DETECT_TIME = 5000;
    private static final int FLAG_ORIGIN = 0;
    private static final int FLAG_INVOKING_RELEASE_BY_ORIGIN = 1;
    private static final int FLAG_ENGINE_START_END = 2;

    /**
     * 检测人是否离开的默认构造函数。
     *
     * @param context 应用的context。
     */
    public PeopleLeave(Context context) {
        super(context);
        mConfiguration = new PeopleLeaveDetectConfiguration.Builder().build();
        lock = new ReentrantLock();
    }

    /**
     * 检测人是否离开的构造函数。
     *
     * @param context     应用的context。
     * @param configParam 人是否离开检测参数。
     */
    public PeopleLeave(Context context, PeopleLeaveDetectConfiguration configParam) {
        super(context);
        // A null configuration is replaced by the builder default, as in the one-argument
        // constructor.
        if (configParam == null) {
            mConfiguration = new PeopleLeaveDetectConfiguration.Builder().build();
        } else {
            mConfiguration = configParam;
        }
        lock = new ReentrantLock();
    }

    /**
     * Each stub method forwards to a helper, so the stub never holds its own reference to an app
     * callback.
     */
    private void createPeopleLeaveCallback() {
        callback = new IHiAIVisionCallback.Stub() {
            @Override
            public void onError(int errorCode) throws RemoteException {
                HiAILog.d(TAG, "PeopleLeave onError : " + errorCode);
                onErrorCode(errorCode);
            }

            @Override
            public void onInfo(Bundle infoBundle) throws RemoteException {
                onInfoData(infoBundle);
            }

            @Override
            public void onResult(Bundle resultBundle) throws RemoteException {
                versionCallbackResult(resultBundle);
            }
        };
    }

    /**
     * appCallback is assigned a non-null value in detect before the stub exists, so it is set
     * whenever the service can reach here.
     */
    private void onErrorCode(int errorCode) {
        appCallback.onError(errorCode);
    }

    /**
     * Only a BigVisionCallback has onInfo, so info is dropped for a plain VisionCallback and for
     * null bundles.
     */
    private void onInfoData(Bundle infoBundle) {
        if (appCallback instanceof BigVisionCallback) {
            if (infoBundle != null) {
                ((BigVisionCallback) appCallback).onInfo(infoBundle);
            }
        }
    }

    private void versionCallbackResult(Bundle resultBundle) {
        // A null result bundle is reported to the app as error 101 instead of a result.
        if (resultBundle == null) {
            HiAILog.e(TAG, "People Leave Get bundle from Bundle failed");
            onErrorCode(101);
            return;
        }
        // A bundle without the key yields -100, delivered as PeopleLeaveResult(-100).
        int result = resultBundle.getInt("people_leave_result", -100);
        HiAILog.d(TAG, "PeopleLeave onResult : " + result);
        if (appCallback != null) {
            PeopleLeaveResult peopleLeaveResult = new PeopleLeaveResult(result);
            appCallback.onResult(peopleLeaveResult);
            HiAILog.d(TAG, "PeopleLeave onResult end!!");
        } else {
            HiAILog.d(TAG, "PeopleLeave appCallback is null");
        }
    }

    /**
     * 执行人离开检测，指定接收结果的回调。
     *
     * @param time              指定连续多少时间未检出人的检测要求，不可为负数。
     * @param peopleLeaveResult 指定监听检测结果的回调。
     * @return 一个状态码。
     */
    public int detect(int time, VisionCallback<PeopleLeaveResult> peopleLeaveResult) {
        HiAILog.i(TAG, "PeopleLeave detect");
        // Both argument checks return 200 before appCallback is replaced, so a rejected call
        // leaves the previous callback in place.
        if (peopleLeaveResult == null) {
            return 200;
        }
        // For example, time -1 returns 200 and time 0 goes on to prepare.
        if (time < MIN_LEAVE_TIME) {
            HiAILog.e(TAG, "PeopleLeave detect time error");
            return 200;
        }
        // Stored before prepare, so a failed prepare still leaves this callback as the stub's
        // target.
        appCallback = peopleLeaveResult;
        int prepareCode = prepare();
        if (prepareCode != 0) {
            HiAILog.e(TAG, "PeopleLeave prepare error " + prepareCode);
            return prepareCode;
        }
        // Mode 0 returns -2 before the time is written or a stub is built.
        if (mConfiguration.getProcessMode() == 0) {
            return -2;
        }
        Bundle bundle = mConfiguration.getParam();
        // The caller's time goes to the service in the bundle; detect(3000, cb) sends
        // people_leave_time = 3000.
        bundle.putInt("people_leave_time", time);
        if (this.callback == null) {
            createPeopleLeaveCallback();
        }
        // Unlike the gesture detector, the configured process mode is passed through unchanged.
        return this.getAsyncResult(bundle, mConfiguration.getProcessMode(), this.callback);
    }

    @Override
    protected int getEngineType() {
        return -2;
    }

    @Override
    protected int getAPIID() {
        // Matches the id placed in the PluginRequest by getPluginRequest.
        HiAILog.d(TAG, "get api id is " + 664582);
        return 664582;
    }

    @Override
    public int getAvailability() {
        HiAILog.i(TAG, "PeopleLeave getAvailability");
        Context appContext = getContext();
        final Uri Occupancy_URI = Uri.parse("content://com.huawei.hiai.AvailabilityProvider");
        if (!CheckProviderUtils.checkProvider(Occupancy_URI, appContext)) {
            HiAILog.e(TAG, "PeopleLeave verify that the provider is unavailable");
            return -2;
        }

        ContentResolver providerCallResult = appContext.getContentResolver();
        // The method name passed to the call is also the key read from the returned bundle.
        Bundle bundle = providerCallResult.call(Occupancy_URI, PEOPLE_LEAVE_METHOD, null, null);
        HiAILog.i(TAG, "PeopleLeave get bundle");
        // A missing bundle or key returns the same -2 as "unavailable", so callers cannot tell
        // them apart.
        if (bundle == null || !bundle.containsKey(PEOPLE_LEAVE_METHOD)) {
            HiAILog.e(TAG, "PeopleLeave there is something wrong with call method");
            return -2;
        }
        boolean availabilityResult = bundle.getBoolean(PEOPLE_LEAVE_METHOD);
        HiAILog.i(TAG, "PeopleLeave get availabilityResult");
        if (availabilityResult) {
            HiAILog.i(TAG, "PeopleLeave available");
            return 0;
        } else {
            HiAILog.i(TAG, "PeopleLeave unavailable");
            return -2;
        }
    }

    @Override
    protected List<PluginRequest> getPluginRequest() {
        // A single-element list holding the request for this detector's API id.
        PluginRequest pluginRequest = new PluginRequest(664582);
        List<PluginRequest> pluginRequests = new ArrayList<PluginRequest>(1);
        pluginRequests.add(pluginRequest);
        return pluginRequests;
    }

    /**
     * 获取人离开的检测种类的属性的Configuration。
     *
     * @return 配置好的人离开检测参数。
     */
    @Override
    public PeopleLeaveDetectConfiguration getConfiguration() {
        return mConfiguration;
    }

    /**
     * 设置人离开的检测种类的属性的Configuration。
     *
     * @param configuration 人离开检测参数。
     */
    public void setConfiguration(PeopleLeaveDetectConfiguration configuration) {
        // Stored as given, with no default put in place of null as the constructors do; the next
        // detect reads it.
        this.mConfiguration = configuration;
    }
}
