/*
 * Classifies a picture through a single plugin whose API id, 656418, is also the id of its one
 * plugin request. detect checks the image, calls prepare, then detectEngineStart.
 * detectEngineStart takes the target bitmap from the base class, converts it to ARGB_8888 if
 * needed, and puts it into the configuration's bundle. It then waits up to 5000 ms through
 * getResult. The engine answers with JSON under "label", which is parsed into a per-call Label.
 * That Label is copied into the caller's result in synchronous mode, or handed to the
 * VisionCallback in asynchronous mode. The configuration comes from a default build, the second
 * constructor or setVisionConfiguration.
 */
package com.huawei.hiai.vision.image.detector;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.image.detector.ChannelConfiguration;
import com.huawei.hiai.vision.visionkit.image.detector.Label;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The ChannelDetector class is mainly used for channel picture classification.
 *
 */
public class ChannelDetector extends VisionBase {
    private static final String TAG = "ChannelDetector";

    /**
     * The configuration is read on every detection for its parameter bundle and process mode, and
     * it can be swapped between calls.
     */
    private ChannelConfiguration mVisionConfiguration;

    /**
     * constructor of ChannelDetector.
     *
     * @param context context
     */
    public ChannelDetector(Context context) {
        super(context);
        this.mVisionConfiguration = new ChannelConfiguration.Builder().build();
    }

    /**
     * constructor of ChannelDetector.
     *
     * @param context                context
     * @param visionConfigurationIn visionConfigurationIn
     */
    public ChannelDetector(Context context, ChannelConfiguration visionConfigurationIn) {
        super(context);
        // The supplied configuration is stored as given, with no null check, and is dereferenced
        // at each detection.
        mVisionConfiguration = visionConfigurationIn;
    }

    /**
     * Conversion bitmap format.
     *
     * @param bitmap bitmap
     * @return Bitmap that meets detection requirements
     */
    private Bitmap bitmapConversion(Bitmap bitmap) {
        // Any bitmap whose config is not ARGB_8888, including one whose getConfig returns null, is
        // copied into a new mutable ARGB_8888 bitmap. An ARGB_8888 bitmap is returned as the same
        // object.
        Bitmap.Config lowConfig = Bitmap.Config.ARGB_8888;
        if (!lowConfig.equals(bitmap.getConfig())) {
            bitmap = bitmap.copy(lowConfig, true);
        }
        return bitmap;
    }

    /**
     * The parameters are captured by the anonymous callback; resultCodeArr is the channel through
     * which it reports the outcome back to detectEngineStart.
     */
    private IHiAIVisionCallback createVisionCallback(Lock lock, Condition condition, Label chanelResult,
                                                     VisionCallback<Label> channelCallback, int[] resultCodeArr) {
        IHiAIVisionCallback callback = new IHiAIVisionCallback.Stub() {
            @Override
            public void onInfo(Bundle arg0) throws RemoteException {
                HiAILog.d(TAG, "ChannelDetector onInfo");
            }

            @Override
            public void onResult(Bundle arg0) throws RemoteException {
                HiAILog.d(TAG, "ChannelDetector onResult");

                String detectInfo = arg0.getString("label");
                Gson gson = getGson();

                Label temp = gson.fromJson(detectInfo, Label.class);
                // The parsed Label is copied into chanelResult, which is the per-call temporary.
                // In asynchronous mode that same temporary object, not the caller's result, is
                // what channelCallback receives.
                detectEngineStartResult(chanelResult, temp);

                // The slot must be cleared to 0 here because detectEngineStart seeds it with 101.
                resultCodeArr[0] = 0;

                if (channelCallback != null) {
                    channelCallback.onResult(chanelResult);
                } else {
                    signal(lock, condition);
                }
            }

            @Override
            public void onError(int result) throws RemoteException {
                HiAILog.d(TAG, "ChannelDetector onError");
                // The error code is recorded before signalling, so a synchronous caller gets this
                // code back from detectEngineStart.
                resultCodeArr[0] = result;
                if (channelCallback != null) {
                    channelCallback.onError(result);
                } else {
                    signal(lock, condition);
                }
            }
        };
        HiAILog.d(TAG, "ChannelDetector callback" + callback);
        return callback;
    }

    private int detectEngineStart(VisionImage image, Label result, VisionCallback<Label> channelCallback) {
        Lock lock = new ReentrantLock();
        Condition condition = lock.newCondition();
        Label temResult = new Label();
        // Seeding with 101 means that if getResult returns 0 before either onResult or onError has
        // run, 101 is returned rather than an empty label being copied.
        int[] resultCodeArr = new int[]{101};
        boolean isAyncFlag = false;
        if (channelCallback != null) {
            isAyncFlag = true;
        }
        IHiAIVisionCallback callback = createVisionCallback(lock, condition, temResult, channelCallback, resultCodeArr);

        Bundle parameters = mVisionConfiguration.getParam();
        HiAILog.d(TAG, "ChannelDetector out mode detect");

        // The bitmap comes from the base class's getTargetBitmap rather than directly from the
        // image.
        Bitmap bitmap = getTargetBitmap(image);
        HiAILog.d(TAG, "ChannelDetector target bitmap is " + bitmap.getWidth() + " * " + bitmap.getHeight());

        bitmap = bitmapConversion(bitmap);
        // The possibly converted bitmap is added to the configuration's own bundle under
        // "bitmap_input".
        parameters.putParcelable("bitmap_input", bitmap);

        int resultCode = getWaitResultCodeChannel(isAyncFlag, lock, condition, callback, parameters);

        // Precedence: a non-zero code from getResult is returned directly. With 0, a non-zero
        // status from the callback is returned. For example, onError(102) gives 102. Only when
        // both are 0 is the label copied into the caller's result.
        if (resultCode == 0) {
            if (resultCodeArr[0] != 0) {
                return resultCodeArr[0];
            }
            detectEngineStartResult(result, temResult);
        }
        return resultCode;
    }

    /**
     * Copies category, probability, object rectangles and label content. Both labels are
     * dereferenced, so neither may be null.
     */
    private void detectEngineStartResult(Label result, Label temResult) {
        result.setCategory(temResult.getCategory());
        result.setCategoryProbability(temResult.getCategoryProbability());
        result.setObjectRects(temResult.getObjectRects());
        result.setLabelContent(temResult.getLabelContent());
    }

    private int getWaitResultCodeChannel(boolean isAyncFlag, Lock lock, Condition condition,
                                         IHiAIVisionCallback callback, Bundle parameters) {
        int resultCode;
        // Synchronous waits on the condition are limited to 5000 ms.
        VisionParam param = new VisionParam(lock, condition, 5000, TimeUnit.MILLISECONDS);
        resultCode = getResult(isAyncFlag, parameters, mVisionConfiguration.getProcessMode(), callback, param);
        return resultCode;
    }

    /**
     * The entrance to detection For details, see the interface defined by Base.
     *
     * @param mVisionImage    Original image for testing, which can be in bitmap or YUV format
     * @param result          Specifies the result returned based on the synchronization mode.
     * @param channelCallback Specifies the result callback in asynchronous mode.
     * @return 0 can be returned. If other values are returned, an exception occurs.
     */
    public int detect(VisionImage mVisionImage, Label result, VisionCallback<Label> channelCallback) {
        HiAILog.i(TAG, "ChannelDetector using plugin interface");
        // checkVisionImage is called with true here. Any return other than 210 is reported as 200,
        // and also through channelCallback.onError when a callback was given.
        int result1 = checkVisionImage(mVisionImage, true);
        if (result1 != 210) {
            if (channelCallback != null) {
                channelCallback.onError(200);
            }
            return 200;
        }
        int resultCode;
        // call prepare first
        resultCode = prepare();
        // prepare's non-zero code is returned unchanged without notifying channelCallback.
        HiAILog.i(TAG, "ChannelDetector prepare result = " + resultCode);
        if (resultCode != 0) {
            return resultCode;
        }
        return detectEngineStart(mVisionImage, result, channelCallback);
    }

    @Override
    protected int getAPIID() {
        HiAILog.d(TAG, "ChannelDetector getAPIID");
        return 656418;
    }

    @Override
    protected VisionConfiguration getConfiguration() {
        HiAILog.d(TAG, "ChannelDetector getConfiguration");
        return this.mVisionConfiguration;
    }

    @Override
    public int getEngineType() {
        return -2;
    }

    @Override
    public List<PluginRequest> getPluginRequest() {
        HiAILog.d(TAG, "ChannelDetector get channelDetector plugin Request");
        List<PluginRequest> pluginRequestList = new ArrayList<>(1);
        // The request id is taken from getAPIID, so the two always agree.
        pluginRequestList.add(new PluginRequest(getAPIID()));
        return pluginRequestList;
    }

    public void setVisionConfiguration(ChannelConfiguration configuration) {
        // Unlike the setters in the other detectors, any value is stored, including null.
        mVisionConfiguration = configuration;
    }

}
