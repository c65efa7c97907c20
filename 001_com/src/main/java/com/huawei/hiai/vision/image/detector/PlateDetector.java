/*
 * Sends a bitmap to a plugin engine for plate detection and turns the JSON it returns into a
 * PlateResult. detect checks its inputs and the image, calls prepare, builds an input Bundle from
 * the current configuration, and passes it to getResult with a callback built by
 * getPlateResultCallBack. That callback shares four things with detect: a scratch PlateResult, a
 * one-element result-code array, and a lock with its condition. In synchronous use the callback
 * records the outcome and signals the condition; in asynchronous use it forwards to the caller's
 * VisionCallback. The configuration is kept in one field, replaced by setConfiguration and read
 * afresh on each detect call.
 */
package com.huawei.hiai.vision.image.detector;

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
import com.huawei.hiai.vision.visionkit.image.detector.PlateDetectConfiguration;
import com.huawei.hiai.vision.visionkit.image.detector.PlateResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 车牌检测对外接口
 * 通过{@link PlateResult}获得车牌检测的结果
 */
public class PlateDetector extends VisionBase {
    private static final String TAG = PlateDetector.class.getSimpleName();

    /**
     * Exclusive upper bound used by checkImage, so each side must be from 1 to 32766 pixels.
     */
    private static final int MAX_IMAGE_SIZE = 0x7FFF;

    /**
     * Time limit in milliseconds (20 seconds) placed in the VisionParam of each detect call.
     */
    private static final int MAX_DETECT_TIME = 20000;

    /**
     * Returned by getAPIID and used as the id of the single PluginRequest.
     */
    private static final int API_ID = 659517;

    private PlateDetectConfiguration mPlateDetectConfiguration;

    /**
     * Instantial PlateDetector in one access
     *
     * @param context The context information.
     */
    public PlateDetector(Context context) {
        super(context);
        // Builder defaults, so detect can call getParam and getProcessMode on this field straight
        // away.
        mPlateDetectConfiguration = new PlateDetectConfiguration.Builder().build();
    }

    /**
     * Instantial PlateDetector in one access
     *
     * @param context The context information.
     * @param configuration config of PlateDetector
     */
    public PlateDetector(Context context, PlateDetectConfiguration configuration) {
        super(context);
        // Stored as given; it must be non-null, since detect reads it on every call.
        this.mPlateDetectConfiguration = configuration;
    }

    /**
     * 根据{@link VisionImage}中的Bitmap对象进行车牌检测
     *
     * @param visionImage 图像数据
     * @param plateDetectResult 车牌检测结果
     * @param plateDetectCallBack 异步回调
     * @return 结果码，0表示成功
     */
    public int detect(VisionImage visionImage, PlateResult plateDetectResult, VisionCallback<PlateResult> plateDetectCallBack) {
        HiAILog.d(TAG, "detect plate in plugin");
        // check input data
        if (plateDetectResult == null && plateDetectCallBack == null) {
            return 200;
        }

        // A lock, condition and one-element array made per call and captured by the callback; the
        // array lets the anonymous callback hand an error code back to detect after getResult
        // returns.
        Lock lock = new ReentrantLock();
        Condition condition = lock.newCondition();
        int[] resultCodeArr = new int[1];
        // The callback fills this scratch object, and it is copied into the caller's object only
        // on the success path below.
        PlateResult asyncPlateResult = new PlateResult();
        IHiAIVisionCallback platePluginResultCallBack = getPlateResultCallBack(asyncPlateResult, plateDetectCallBack,
            lock, condition, resultCodeArr);
        try {
            // A failed check is also sent through the callback, so an asynchronous caller gets
            // onError(200) as well as the return value.
            if (!checkImage(visionImage)) {
                HiAILog.d(TAG, "check Image start");
                platePluginResultCallBack.onError(200);
                return 200;
            }
            // prepare
            int prepareResult = prepare();
            if (prepareResult != 0) {
                HiAILog.d(TAG, "prepareResult is error");
                platePluginResultCallBack.onError(prepareResult);
                return prepareResult;
            }
        } catch (RemoteException e) {
            HiAILog.e(TAG, "onError exception: " + e.getMessage());
        }
        // create bundle
        Bundle bundleInput = mPlateDetectConfiguration.getParam();
        // Process mode 1 sends the bitmap from getTargetBitmap; any other mode sends the image's
        // own bitmap.
        Bitmap bitmap = (mPlateDetectConfiguration.getProcessMode() == 1)
                ? getTargetBitmap(visionImage) : visionImage.getBitmap();
        bundleInput.putParcelable("bitmap_input", bitmap);
        // call plugin api
        boolean isAsyncCall = plateDetectCallBack != null ? true : false;
        // Carries the same lock and condition that the callback signals, plus the 20000 ms limit.
        VisionParam visionParam = new VisionParam(lock, condition, MAX_DETECT_TIME, TimeUnit.MILLISECONDS);
        int invokeResult = getResult(isAsyncCall, bundleInput, mPlateDetectConfiguration.getProcessMode(),
            platePluginResultCallBack, visionParam);
        // A zero from getResult is not the final word: if onError stored a nonzero code in the
        // array, that code is returned instead.
        if (invokeResult == 0) {
            if (resultCodeArr[0] != 0) {
                HiAILog.e(TAG, "resultCodes[0] = " + resultCodeArr[0]);
                return resultCodeArr[0];
            }
            if (plateDetectResult != null) {
                plateDetectResult.copyData(asyncPlateResult);
            }
        }
        return invokeResult;
    }

    /**
     * 图像检查
     *
     * @param visionImage 图像信息
     * @return true 图像检查通过，false 图像检查未通过
     */
    private boolean checkImage(VisionImage visionImage) {
        // Passes only when checkVisionImage returns 210 and both sides are within 1 to 32766; for
        // example 4000x3000 passes, while a width of 0 or 32767 fails.
        HiAILog.d(TAG, "checkImage method start");
        int imageResultCode = checkVisionImage(visionImage);
        if (imageResultCode != 210) {
            return false;
        }
        Bitmap bitmap = visionImage.getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        boolean imageCheckFlag = false;
        if (width > 0 && width < MAX_IMAGE_SIZE && height > 0 && height < MAX_IMAGE_SIZE) {
            imageCheckFlag = true;
        }
        return imageCheckFlag;
    }

    /**
     * 转换车牌检测结果
     *
     * @param pluginResultJson 插件返回的结果
     * @return 车牌检测的结果对象
     */
    private PlateResult convertResult(String pluginResultJson) {
        // Null input and either kind of JSON error give an empty PlateResult instead of an
        // exception reaching the callback.
        if (pluginResultJson == null) {
            HiAILog.e(TAG, "Result object is null");
            return new PlateResult();
        }
        try {
            return getGson().fromJson(pluginResultJson, PlateResult.class);
        } catch (JsonSyntaxException ex) {
            HiAILog.e(TAG, "convert json error");
            return new PlateResult();
        } catch (JsonParseException parseJsonError) {
            HiAILog.e(TAG, "parse json error");
            return new PlateResult();
        }
    }

    /**
     * 获取车牌检测结果回调
     *
     * @param asyncPlateResult 车牌检测结果
     * @param plateDetectCallBack 回调接口
     * @param lock 锁管理
     * @param condition 等待指定条件
     * @param resultCodeArr 错误码
     * @return 插件结果回调
     */
    private IHiAIVisionCallback getPlateResultCallBack(PlateResult asyncPlateResult,
        VisionCallback<PlateResult> plateDetectCallBack, Lock lock, Condition condition, int[] resultCodeArr) {
        boolean isAsyncCall = plateDetectCallBack != null ? true : false;
        return new IHiAIVisionCallback.Stub() {
            // information callback
            @Override
            public void onInfo(Bundle bundle) throws RemoteException {
            }

            // execute result
            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "get palte onResult");
                // Cleared before signalling, so the woken detect reads success from the array.
                resultCodeArr[0] = 0;
                String jsonVisionResult = bundle.getString("plate_data");
                // Copied into the object that detect created, because detect keeps that reference
                // and reads it once getResult returns.
                asyncPlateResult.copyData(convertResult(jsonVisionResult));
                if (isAsyncCall) {
                    plateDetectCallBack.onResult(asyncPlateResult);
                    return;
                }
                // signalAll needs the lock held; unlocking in finally releases it even if
                // signalling throws.
                lock.lock();
                try {
                    condition.signalAll();
                } finally {
                    HiAILog.d(TAG, "detect plate callback unlock onResult");
                    lock.unlock();
                }
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                HiAILog.d(TAG, "detect plate vision callback onError");
                // In asynchronous mode the code goes only to the caller's callback and is not
                // written to the array.
                if (isAsyncCall) {
                    plateDetectCallBack.onError(errorCode);
                    return;
                }
                resultCodeArr[0] = errorCode;
                lock.lock();
                try {
                    condition.signalAll();
                } finally {
                    HiAILog.d(TAG, "onError detect plate callback unlock");
                    lock.unlock();
                }
            }
        };
    }

    @Override
    protected List<PluginRequest> getPluginRequest() {
        HiAILog.d(TAG, "getPluginRequest method start");
        // One request keyed by API_ID.
        PluginRequest plateData = new PluginRequest(getAPIID());
        List<PluginRequest> pluginRequests = new ArrayList<>(1);
        pluginRequests.add(plateData);
        return pluginRequests;
    }

    @Override
    protected int getAPIID() {
        return API_ID;
    }

    @Override
    protected int getEngineType() {
        return 131106;
    }

    /**
     * 获取自定配置接口
     *
     * @return 获取配置
     */
    @Override
    public PlateDetectConfiguration getConfiguration() {
        // Returns the field itself, the same object that detect reads.
        return mPlateDetectConfiguration;
    }

    /**
     * 设置自定配置接口
     *
     * @param configuration 获取配置
     */
    public void setConfiguration(PlateDetectConfiguration configuration) {
        // Takes effect on the next detect call, which reads this field again.
        this.mPlateDetectConfiguration = configuration;
    }
}
