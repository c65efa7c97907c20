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
import com.huawei.hiai.vision.visionkit.bigscreen.PostureCorrectionConfiguration;
import com.huawei.hiai.vision.visionkit.bigscreen.PostureCorrectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Posture Correction<br>
 * <p>
 * Output: isLying and isClose.<br>
 * </p>
 */

public class PostureCorrection extends VisionBase {

    private static final String TAG = "postureCorrection";

    // Application callback.
    private VisionCallback<PostureCorrectionResult> appCallback;

    // Callback registered with the vision service.
    private IHiAIVisionCallback callback;

    // Configuration inference function.
    private PostureCorrectionConfiguration mVisionConfiguration;

    /**
     *  Posture Correction algorithm ID
     */
    private static final int POSTURE_CORRECTION = 0;

    private static final String POSTURE_CORRECTION_METHOD = "posture_correction_method";

    /**
     * Construction function
     *
     *  @param context this is app Context interface
     */
    public PostureCorrection(Context context) {
        super(context);
        mVisionConfiguration = new PostureCorrectionConfiguration.Builder().build();
    }

    /**
     * Construction function
     *
     *  @param context app Context interface
     *  @param configuration configuration of the parameter for detection.
     */
    public PostureCorrection(Context context, PostureCorrectionConfiguration configuration) {
        super(context);
        mVisionConfiguration = configuration;
    }

    /**
     * get detection configuration
     *
     * @return the configuration of the parameter for detection
     */
    @Override
    public PostureCorrectionConfiguration getConfiguration() {
        return mVisionConfiguration;
    }

    /**
     * set detection configuration
     *
     * @param configuration configuration of the parameter for detection
     */
    public void setConfiguration(PostureCorrectionConfiguration configuration) {
        mVisionConfiguration = configuration;
    }

    /**
     * to detect the image
     *
     * @param callback results of callback.
     * @return Detection error code. 0 is success, other are error.
     */
    public int detect(VisionCallback<PostureCorrectionResult> callback){
        // A null callback returns 200. Unlike PortraitTracking, this class does not check the
        // process mode.
        if (callback == null) {
            return 200;
        }

        // Any non-zero result from prepare() is passed straight back, before appCallback is
        // replaced.
        final int ret = prepare();
        if(ret != 0){
            return ret;
        }

        appCallback = callback;
        // The stub is built once and reused. Later detect() calls only swap appCallback, which the
        // stub reads when a callback fires.
        if (this.callback == null) {
            createPortraitTrackCallback();
        }

        Bundle param = mVisionConfiguration.getParam();
        // Mode 0 chooses posture correction on the shared service. PortraitTracking sends 1 under
        // the same key.
        param.putInt("manager_detect_mode", POSTURE_CORRECTION);
        return getAsyncResult(param, 1, this.callback);
    }

    /**
     * get the availability of posture correction from the detection framework.
     *
     * @return ret，the availability of posture correction. 0: is available other: error
     */
    @Override
    public int getAvailability(){
        HiAILog.i(TAG, "posture correction getAvailability");
        Context context = getContext();
        Uri uri = Uri.parse("content://com.huawei.hiai.AvailabilityProvider");
        // Returns -2 if the availability provider cannot be verified. No call is made in that
        // case.
        if(!CheckProviderUtils.checkProvider(uri, context)){
            HiAILog.e(TAG, "postureCorrection verify that the provider is unavailable");
            return -2;
        }

        ContentResolver contentResolver = context.getContentResolver();
        Bundle result = contentResolver.call(uri, POSTURE_CORRECTION_METHOD, null, null);
        HiAILog.i(TAG, "PostureCorrection get bundle");
        // A missing bundle, a missing key or a false value all give -2. Only an explicit true
        // gives 0.
        if (result == null || !result.containsKey(POSTURE_CORRECTION_METHOD)) {
            HiAILog.e(TAG, "PostureCorrection there is something wrong with call method");
            return -2;
        } else {
            boolean availabilityResult = result.getBoolean(POSTURE_CORRECTION_METHOD);
            HiAILog.i(TAG, "PostureCorrection get availabilityResult");
            if (availabilityResult) {
                HiAILog.i(TAG, "PostureCorrection available");
                return 0;
            } else {
                HiAILog.i(TAG, "PostureCorrection unavailable");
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
        HiAILog.d(TAG, "get api id is 664578");
        // This ID must match the one passed to PluginRequest in getPluginRequest().
        return 664578;
    }

    /**
     * get the plugin request
     * @return List<PluginRequest>
     */
    @Override
    protected List<PluginRequest> getPluginRequest() {
        PluginRequest request = new PluginRequest(664578);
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
     * create the posture correction callback
     */
    private void createPortraitTrackCallback(){
        // No engine-wait signalling happens here. This class keeps the base release() without any
        // waiting.
        callback = new IHiAIVisionCallback.Stub() {
            @Override
            public void onError(int errorCode) throws RemoteException {
                HiAILog.e(TAG, "PostureCorrection onError");
                onErrorCode(errorCode);
            }

            @Override
            public void onInfo(Bundle bundle) throws RemoteException {
                onInfoData(bundle);
            }

            @Override
            public void onResult(Bundle result) throws RemoteException {
                HiAILog.i(TAG, "PostureCorrection onResult");
                PostureCorrectionResult resultTemp = new PostureCorrectionResult();
                // Bundle.getBoolean gives false for an absent key. A result that lacks these keys
                // therefore reports not lying and not close.
                resultTemp.setIsLying(result.getBoolean("posture_correction_islying"));
                resultTemp.setIsClose(result.getBoolean("posture_correction_isclose"));
                appCallback.onResult(resultTemp);
            }
        };
    }

    /**
     * callback is errorcode
     * @param errorCode
     */
    private void onErrorCode(int errorCode) {
        appCallback.onError(errorCode);
    }

    /**
     * forward info data to the app callback
     * @param data bundle
     */
    private void onInfoData(Bundle data) {
        // Info bundles reach only callbacks that implement BigVisionCallback. Null bundles are
        // ignored.
        if (appCallback instanceof BigVisionCallback && data != null) {
            BigVisionCallback bigVisionCallback  = (BigVisionCallback) appCallback;
            bigVisionCallback.onInfo(data);
        }
    }
}
