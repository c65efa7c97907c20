/*
 * Runs environment light detection and forwards its results to the app through VisionBase. detect
 * stores the app callback, calls prepare and rejects process mode 0. It then creates one
 * IHiAIVisionCallback stub, if none exists yet, and passes it with the configuration's parameter
 * bundle to getAsyncResult. The service's error, info and result calls on that stub are forwarded
 * to whatever callback is stored at that moment, so a later detect call redirects the output of
 * the reused stub. getAvailability asks the availability content provider, through a named call,
 * whether the feature can run.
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
import com.huawei.hiai.vision.visionkit.bigscreen.EnvironmentLightConfiguration;
import com.huawei.hiai.vision.visionkit.bigscreen.EnvironmentLightResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class EnvironmentLight extends VisionBase {
    private static final String TAG = "EnvironmentLight";
    private static final String ENVIRONMENT_LIGHT_METHOD = "environment_light_method";
    /**
     * Read by detect for the process mode and the parameter bundle; both constructors fill it with
     * a builder default when no configuration is given.
     */
    private EnvironmentLightConfiguration mConfiguration;
    /**
     * Binder stub created on the first detect that passes the checks, then reused by every later
     * detect call.
     */
    private IHiAIVisionCallback callback;
    private Lock lock;
    private Condition condition;
    /**
     * Replaced by each detect call that gets past the null check, and read only when a service
     * call arrives, not when the stub is built.
     */
    private VisionCallback<EnvironmentLightResult> appCallback;
    private volatile int flag = FLAG_ORIGIN;
    private static final int FLAG_ORIGIN = 0;
    private static final int MAX_DETECT_TIME = 5000;
    private static final int FLAG_INVOKING_RELEASE_BY_ORIGIN = 1;
    private static final int FLAG_ENGINE_START_END = 2;

    /**
     * 在环境光检测模块的构建器。
     *
     * @param context 应用的context。
     */
    public EnvironmentLight(Context context) {
        super(context);
        // A builder with no settings gives the default configuration.
        mConfiguration = new EnvironmentLightConfiguration.Builder().build();
        lock = new ReentrantLock();
    }

    /**
     * 在环境光检测模块的构建器。
     *
     * @param context    应用的context。
     * @param lightParam 环境光检测参数。
     */
    public EnvironmentLight(Context context, EnvironmentLightConfiguration lightParam) {
        super(context);
        // A null configuration is replaced by the builder default, so detect can read
        // mConfiguration without a null check.
        if (lightParam == null) {
            mConfiguration = new EnvironmentLightConfiguration.Builder().build();
        } else {
            mConfiguration = lightParam;
        }
        lock = new ReentrantLock();
    }

    /**
     * Each stub method delegates to a helper that reads appCallback at call time, which is why one
     * stub can serve callbacks supplied by later detect calls.
     */
    private void createEnvironmentLightCallback() {
        callback = new IHiAIVisionCallback.Stub() {
            @Override
            public void onError(int errorCode) throws RemoteException {
                HiAILog.d(TAG, "PeopleLeave onError");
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
     * detect always stores a non-null appCallback before it creates the stub, so by the time the
     * service can call this, appCallback is set.
     */
    private void onErrorCode(int errorCode) {
        appCallback.onError(errorCode);
    }

    /**
     * Only a BigVisionCallback has onInfo, so info bundles are dropped for a plain VisionCallback
     * and when the bundle is null.
     */
    private void onInfoData(Bundle infoBundle) {
        if (appCallback instanceof BigVisionCallback) {
            if (infoBundle != null) {
                ((BigVisionCallback) appCallback).onInfo(infoBundle);
            }
        }
    }

    private void versionCallbackResult(Bundle resultBundle) {
        // A bundle without the key yields -100, which is then wrapped like any other value, for
        // example EnvironmentLightResult(-100).
        int result = resultBundle.getInt("environment_light_result", -100);
        HiAILog.d(TAG, "EnvironmentLight onResult : " + result);
        if (appCallback != null) {
            EnvironmentLightResult environmentLightResult = new EnvironmentLightResult(result);
            appCallback.onResult(environmentLightResult);
            HiAILog.d(TAG, "EnvironmentLight onResult end!!");
        } else {
            HiAILog.d(TAG, "EnvironmentLight appCallback is null");
        }
    }

    /**
     * 执行环境光检测，指定接收结果的回调。
     *
     * @param callback 指定接收环境光检测结果的回调。
     * @return 一个状态码。
     */
    public int detect(VisionCallback<EnvironmentLightResult> callback) {
        HiAILog.i(TAG, "EnvironmentLight detect");
        // A null callback returns 200 before any state changes.
        if (callback == null) {
            return 200;
        }
        // Stored before prepare, so even a call that fails in prepare leaves this callback as the
        // target of the existing stub.
        appCallback = callback;
        int prepareCode = prepare();
        // Any nonzero code from prepare is returned unchanged to the caller.
        if (prepareCode != 0) {
            HiAILog.e(TAG, "EnvironmentLight prepare error " + prepareCode);
            return prepareCode;
        }
        // Mode 0 returns -2 before a stub is built; every other mode is passed on to
        // getAsyncResult.
        if (mConfiguration.getProcessMode() == 0) {
            return -2;
        } else {
            if (this.callback == null) {
                createEnvironmentLightCallback();
            }
        }
        return this.getAsyncResult(mConfiguration.getParam(), mConfiguration.getProcessMode(), this.callback);
    }

    @Override
    protected int getEngineType() {
        return -2;
    }

    @Override
    protected int getAPIID() {
        // Matches the id placed in the PluginRequest by getPluginRequest.
        HiAILog.d(TAG, "get api id is " + 664581);
        return 664581;
    }

    @Override
    public int getAvailability() {
        HiAILog.i(TAG, "environment light getAvailability");
        Context appContext = getContext();
        // The same provider authority is used by each detector; only the method name differs.
        final Uri Occupancy_URI = Uri.parse("content://com.huawei.hiai.AvailabilityProvider");
        if (!CheckProviderUtils.checkProvider(Occupancy_URI, appContext)) {
            HiAILog.e(TAG, "EnvironmentLight verify that the provider is unavailable");
            return -2;
        }

        ContentResolver providerCallResult = appContext.getContentResolver();
        // The method name passed to the call is also the key read from the returned bundle.
        Bundle bundle = providerCallResult.call(Occupancy_URI, ENVIRONMENT_LIGHT_METHOD, null, null);
        HiAILog.i(TAG, "EnvironmentLight get bundle");
        // A missing bundle or key returns the same -2 as "unavailable", so callers cannot tell the
        // two apart.
        if (bundle == null || !bundle.containsKey(ENVIRONMENT_LIGHT_METHOD)) {
            HiAILog.e(TAG, "EnvironmentLight there is something wrong with call method");
            return -2;
        }
        boolean availabilityResult = bundle.getBoolean(ENVIRONMENT_LIGHT_METHOD);
        HiAILog.i(TAG, "EnvironmentLight get availabilityResult");
        if (availabilityResult) {
            HiAILog.i(TAG, "EnvironmentLight available");
            return 0;
        } else {
            HiAILog.i(TAG, "EnvironmentLight unavailable");
            return -2;
        }
    }

    @Override
    protected List<PluginRequest> getPluginRequest() {
        PluginRequest pluginRequest = new PluginRequest(664581);
        List<PluginRequest> pluginRequests = new ArrayList<PluginRequest>(1);
        pluginRequests.add(pluginRequest);
        return pluginRequests;
    }

    /**
     * 获取环境光检测模块的配置。
     *
     * @return 配置好的环境光检测参数。
     */
    @Override
    public EnvironmentLightConfiguration getConfiguration() {
        return mConfiguration;
    }

    /**
     * 设置环境光检测模块的配置。
     *
     * @param configuration 环境光检测参数。
     */
    public void setConfiguration(EnvironmentLightConfiguration configuration) {
        // Stored as given, with no default put in place of null as the constructors do; the next
        // detect reads it.
        this.mConfiguration = configuration;
    }
}
