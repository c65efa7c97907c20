/*
 * Classifies a short text input through the vision engine and copies the score fields of the
 * returned Label into the caller's Label. Both detect and detectItm check the text, call prepare,
 * put the text into the configuration bundle under "text_input", and pass a freshly built engine
 * callback, a lock and a condition to getResult in the base class. The callback parses the "label"
 * JSON into a shared holder Label and records a status in a one-element array, which the caller
 * reads once getResult returns. detect can forward results to a caller's VisionCallback, while
 * detectItm always takes the lock path.
 */
package com.huawei.hiai.vision.image.detector;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.visionkit.common.EngineInfo;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.image.detector.Label;
import com.huawei.hiai.vision.visionkit.image.detector.VisionLabelConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LabelTextDetector extends VisionBase {
    private static final String TAG = "LabelTextDetector";
    /**
     * Starts as a label configuration built with no builder options; setVisionConfiguration
     * replaces it, and getParam and getProcessMode are read from whichever instance is current at
     * each call.
     */
    private VisionLabelConfiguration mVisionConfiguration = new VisionLabelConfiguration.Builder().build();
    private static final int TEXT_MAX_LENGTH = 20;

    public LabelTextDetector(Context context) {
        super(context);
    }

    /**
     * Builds the binder callback shared by both detect methods. With a VisionCallback, results and
     * errors are forwarded to it and the condition is never signalled; without one, the callback
     * only fills the holder and retCode and then signals the condition so a waiting caller can
     * continue.
     */
    private IHiAIVisionCallback createVisionCallback(final Lock lock, final Condition condition,
                                                     final Label asyncLabelResult, final VisionCallback<Label> callback, final int[] retCode) {
        IHiAIVisionCallback visionCallback = new IHiAIVisionCallback.Stub() {
            public void onInfo(Bundle bundle) throws RemoteException {
                HiAILog.d("LabelTextDetector", "LabelTextDetector onInfo");
            }

            public void onResult(Bundle bundle) throws RemoteException {
                HiAILog.d("LabelTextDetector", "LabelTextDetector onResult");
                // A result bundle with no parseable label leaves the holder's fields untouched,
                // yet retCode still becomes 0 below.
                Label resulteLabel = getGson().fromJson(bundle.getString("label"), Label.class);
                if (resulteLabel != null) {
                    asyncLabelResult.setResultFloats(resulteLabel.getResultFloats());
                    asyncLabelResult.setThresResult(resulteLabel.getThresResult());
                }
                retCode[0] = 0;
                if (callback != null) {
                    callback.onResult(asyncLabelResult);
                } else {
                    signal(lock, condition);
                }
            }

            public void onError(int errorCode) throws RemoteException {
                HiAILog.d("LabelTextDetector", "LabelTextDetector onError");
                // The engine's error code replaces the initial 101 so the caller can return it
                // instead of a success.
                retCode[0] = errorCode;
                if (callback != null) {
                    callback.onError(errorCode);
                } else {
                    signal(lock, condition);
                }
            }
        };
        HiAILog.d("LabelTextDetector", "LabelTextDetector callback" + visionCallback);
        return visionCallback;
    }

    private int getWaitResultCodeLabel(boolean isCallback, Lock lock, Condition condition, IHiAIVisionCallback visionCallback, Bundle bundle) {
        // Bundles the lock, the condition and a 5000 ms timeout for getResult, which also receives
        // the current configuration's process mode.
        VisionParam param = new VisionParam(lock, condition, 5000, TimeUnit.MILLISECONDS);
        return getResult(isCallback, bundle, this.mVisionConfiguration.getProcessMode(), visionCallback, param);
    }

    public int detect(String inputText, Label result, VisionCallback<Label> callback) {
        HiAILog.i("LabelTextDetector", "detectText detect");
        // Only a null or empty text is turned away here, with code 200; any non-empty text reaches
        // prepare.
        if (TextUtils.isEmpty(inputText) && (inputText == null || inputText.length() <= TEXT_MAX_LENGTH)) {
            HiAILog.e("LabelTextDetector", "text is null");
            if (callback != null) {
                callback.onError(200);
            }
            return 200;
        } else {
            int ret = this.prepare();
            HiAILog.i("LabelTextDetector", "LabelTextDetector prepare result = " + ret);
            if (ret != 0) {
                if (callback != null) {
                    callback.onError(ret);
                }
                return ret;
            } else {
                Bundle bundle = this.mVisionConfiguration.getParam();
                bundle.putString("text_input", inputText);
                // True when the caller supplied a callback; it is passed on as getResult's
                // isCallback flag.
                boolean callSync = callback != null;
                Lock lock = new ReentrantLock();
                Condition condition = lock.newCondition();
                Label asyncLabelResult = new Label();
                // Starts at 101 so that, if neither onResult nor onError has run by the time
                // getResult returns, that code is reported instead of a success.
                int[] retCode = new int[]{101};
                ret = this.getWaitResultCodeLabel(callSync, lock, condition, this.createVisionCallback(lock, condition, asyncLabelResult, callback, retCode), bundle);
                if (ret == 0) {
                    if (retCode[0] != 0) {
                        return retCode[0];
                    }
                    // Scores are copied only when both getResult and the callback reported 0;
                    // otherwise result is left as it was passed in.
                    result.setResultFloats(asyncLabelResult.getResultFloats());
                    result.setThresResult(asyncLabelResult.getThresResult());
                }

                return ret;
            }
        }
    }

    /**
     * Variant of detect that ignores its callback argument: the engine callback is built without a
     * listener, errors are only returned, and getResult is always told there is no callback.
     */
    public int detectItm(String inputText, Label result, VisionCallback<Label> callback) {
        HiAILog.i("LabelTextDetector", "detectText detect");
        if (TextUtils.isEmpty(inputText) && (inputText == null || inputText.length() <= TEXT_MAX_LENGTH)) {
            HiAILog.e("LabelTextDetector", "text is null");
            return 200;
        } else {
            int ret = this.prepare();
            HiAILog.i("LabelTextDetector", "LabelTextDetector prepare result = " + ret);
            if (ret != 0) {
                return ret;
            } else {
                Bundle bundle = this.mVisionConfiguration.getParam();
                bundle.putString("text_input", inputText);
                Lock lock = new ReentrantLock();
                Condition condition = lock.newCondition();
                Label asyncLabelResult = new Label();
                int[] retCode = new int[]{101};
                ret = this.getWaitResultCodeLabel(false, lock, condition, this.createVisionCallback(lock, condition, asyncLabelResult, null, retCode), bundle);
                if (ret == 0) {
                    if (retCode[0] != 0) {
                        return retCode[0];
                    }
                    result.setResultFloats(asyncLabelResult.getResultFloats());
                    result.setThresResult(asyncLabelResult.getThresResult());
                } else {
                    // Unlike detect, a getResult failure clears the threshold result to 0; the
                    // float scores keep whatever they already held.
                    result.setThresResult(0.0F);
                }
                return ret;
            }
        }
    }

    /**
     * Reads the version from the engine info; 101 is returned when no engine info is available.
     */
    public int getVersion() {
        EngineInfo engineInfoLabel = this.getEngineInfoNew();
        if (engineInfoLabel != null) {
            HiAILog.d("LabelTextDetector", "LabelTextDetector getversion");
            return engineInfoLabel.getVersion();
        } else {
            return 101;
        }
    }

    protected int getAPIID() {
        return 662541;
    }

    protected int getEngineType() {
        return -2;
    }

    public void setVisionConfiguration(VisionLabelConfiguration visionConfiguration) {
        this.mVisionConfiguration = visionConfiguration;
    }

    protected VisionConfiguration getConfiguration() {
        HiAILog.d("LabelTextDetector", "LabelTextDetector getConfiguration");
        return this.mVisionConfiguration;
    }

    /**
     * Requests exactly one plugin, identified by the same API id that getAPIID returns.
     */
    @Override
    public List<PluginRequest> getPluginRequest() {
        PluginRequest pluginRequest = new PluginRequest(getAPIID());
        List<PluginRequest> pluginRequests = new ArrayList<>(1);
        pluginRequests.add(pluginRequest);
        return pluginRequests;
    }

}
