/*
 * Detects human attributes in an image through the plugin engine and returns them as a list of
 * HumanAttributesInfo. detect takes a bitmap, and detectYuv takes NV21 bytes with width, height
 * and stride metadata. Both build a run bundle from the configuration, including the distance, age
 * and face-count settings, and call getResult with a 5000 ms limit. A VisionResultCallback built
 * by getVisionCallback decodes the JSON list from each result bundle into a shared list and works
 * with a one-element status array, which the caller checks before copying results into the output
 * list.
 */
package com.huawei.hiai.vision.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.common.VisionImageMetadata;
import com.huawei.hiai.vision.common.VisionResultCallback;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.face.HumanAttributeConfiguration;
import com.huawei.hiai.vision.visionkit.face.HumanAttributesInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Human attribute recognition
 */
public class HumanAttributesDetector extends VisionBase {
    private static final int PLUGIN_ID = 658455;
    private static final String TAG = "HumanAttributesDetector";
    /**
     * Both NV21 dimensions must be multiples of this.
     */
    private static final int EVEN_DIVISOR = 2;
    /**
     * NV21 input is expected to hold width*height*1.5 bytes, checked against the array length,
     * e.g. 4x2 must be 12 bytes.
     */
    private static final double YUV_SIZE = 1.5;
    private HumanAttributeConfiguration mVisionConfiguration;
    /**
     * Engine type reported by getEngineType.
     */
    private int typeHumanAttributes = 131104;

    /**
     * 构造方法
     *
     * @param context context
     */
    public HumanAttributesDetector(Context context) {
        super(context);
        mVisionConfiguration = new HumanAttributeConfiguration.Builder().build();
    }

    /**
     * yuv moduler input param check
     *
     * @param visionImage yuv image
     * @return 210 if the image is valid, otherwise an error code
     */
    private int checkVisionImageYuv(VisionImage visionImage) {
        if (visionImage == null || visionImage.getByteArray() == null || visionImage.getByteArray().length == 0) {
            HiAILog.e(TAG, "Input frame or bytes is null");
            return 200;
        }
        VisionImageMetadata metadata = visionImage.getMetadata();
        if (metadata == null) {
            HiAILog.e(TAG, "Input metadata is null");
            return 200;
        }
        int width = metadata.getWidth();
        int height = metadata.getHeight();
        long dataLen = visionImage.getByteArray().length;
        if (width == 0 || height == 0 || dataLen != Math.round(width * height * YUV_SIZE)) {
            HiAILog.e(TAG, "Input byteArray should be NV21 format");
            return 200;
        }
        if ((width % EVEN_DIVISOR) != 0 || (height % EVEN_DIVISOR) != 0) {
            HiAILog.e(TAG, "Input width and height should be even");
            return 200;
        }
        HiAILog.i(TAG, "Input byteArray is valid");
        return 210;
    }

    /**
     * set vision configuration
     *
     * @param visionConfiguration configuration
     */
    public void setConfiguration(HumanAttributeConfiguration visionConfiguration) {
        this.mVisionConfiguration = visionConfiguration;
    }

    /**
     * get vison configuration
     *
     * @return HumanAttributeConfiguration
     */
    @Override
    public HumanAttributeConfiguration getConfiguration() {
        return mVisionConfiguration;
    }

    /**
     * 获取类型
     *
     * @return engine type
     */
    @Override
    protected int getEngineType() {
        return typeHumanAttributes;
    }

    @Override
    protected int getAPIID() {
        return PLUGIN_ID;
    }

    @Override
    protected List<PluginRequest> getPluginRequest() {
        List<PluginRequest> requestList = new ArrayList<PluginRequest>(1);
        requestList.add(new PluginRequest(PLUGIN_ID));
        return requestList;
    }

    /**
     * human Attributes detect api
     *
     * @param visionImage visionImage
     * @param results result
     * @param visionCallback visionCallback
     * @return result code
     */
    public int detect(VisionImage visionImage, List<HumanAttributesInfo> results,
        VisionCallback<List<HumanAttributesInfo>> visionCallback) {
        HiAILog.i(TAG, "human attribute detector in plugin apk");
        // check image frame
        if (visionImage == null) {
            HiAILog.e(TAG, "image is null");
            if (visionCallback != null) {
                visionCallback.onError(200);
            }
            return 200;
        }

        // check framework whether running or nor.
        int statusCode = checkPrepareResult(visionImage, visionCallback);
        HiAILog.d(TAG, "prepare result code = " + statusCode);
        if (statusCode != 0) {
            if (visionCallback != null) {
                visionCallback.onError(statusCode);
            }
            return statusCode;
        }

        final Lock lock = new ReentrantLock();
        final Condition condition = lock.newCondition();
        ArrayList<HumanAttributesInfo> asyncResults = new ArrayList<HumanAttributesInfo>(0);
        final int[] engineStatus = new int[1];
        // Starts at -1 rather than 0, so a zero from getResult counts as success only after the
        // callback has stored 0 here; otherwise -1 is returned.
        engineStatus[0] = -1;
        Bitmap targetBitmap;
        Bundle mVisionBundle = mVisionConfiguration.getParam();
        targetBitmap = getTargetBitmap(visionImage);
        HiAILog.d(TAG, "target bitmap is" + targetBitmap.getWidth() + " * " + targetBitmap.getHeight());
        // The engine receives the scaled target bitmap plus the distance, age and face-count
        // settings under fixed bundle keys.
        mVisionBundle.putParcelable("bitmap_input", targetBitmap);
        mVisionBundle.putBoolean("humanAttribute_distance", mVisionConfiguration.getDisSwitchStatus());
        mVisionBundle.putBoolean("humanAttribute_age", mVisionConfiguration.getAgeSwitchStatus());
        mVisionBundle.putInt("humanAttribute_face_num", mVisionConfiguration.getMaxFaceNum());

        //      3.start run engine
        VisionParam visionParam = new VisionParam(lock, condition, 5000, TimeUnit.MILLISECONDS);
        IHiAIVisionCallback iHiAIVisionCallback =
            getVisionCallback(asyncResults, visionCallback, lock, condition, engineStatus);

        // The first argument tells getResult whether a caller callback exists.
        statusCode =
            getResult(visionCallback != null, mVisionBundle, mVisionConfiguration.getProcessMode(), iHiAIVisionCallback,
                visionParam);
        if (statusCode == 0) {
            if (engineStatus[0] != 0) {
                return engineStatus[0];
            }
            // results may be null when only the callback is wanted; collected entries are appended
            // to whatever the list already holds.
            if (results != null) {
                results.addAll(asyncResults);
            }
        }
        return statusCode;
    }

    /**
     * detect api for yuv image
     *
     * @param visionImage visionImage frame include image data
     * @param results result output param
     * @param visionCallback visionCallback async detect callback
     * @return result code
     */
    public int detectYuv(VisionImage visionImage, List<HumanAttributesInfo> results,
        VisionCallback<List<HumanAttributesInfo>> visionCallback) {
        HiAILog.i(TAG, "human attribute detectorYuv in plugin apk");
        // isInner is true when a callback is given; it decides both how errors are delivered and
        // the flag passed to getResult.
        boolean isInner = visionCallback != null;
        int resultCode = checkVisionImageYuv(visionImage);
        if (resultCode != 210) {
            if (isInner) {
                visionCallback.onError(resultCode);
            }
            return resultCode;
        }
        byte[] byteArray = visionImage.getByteArray();
        // get framework interface
        int statusCode = prepare();
        // Unlike the check above, a prepare failure is returned without calling
        // visionCallback.onError.
        if (statusCode != 0) {
            HiAILog.e(TAG, " prepare failed: " + statusCode);
            return statusCode;
        }
        //      2.set runbundle
        Bundle mVisionBundle = mVisionConfiguration.getParam();
        VisionImageMetadata mMetadata = visionImage.getMetadata();
        mVisionBundle.putByteArray("bytearray_input", byteArray);
        mVisionBundle.putBoolean("humanAttribute_distance", mVisionConfiguration.getDisSwitchStatus());
        mVisionBundle.putBoolean("humanAttribute_age", mVisionConfiguration.getAgeSwitchStatus());
        mVisionBundle.putInt("humanAttribute_face_num", mVisionConfiguration.getMaxFaceNum());
        // Width, height and strides come from the metadata, since the raw NV21 bytes carry no
        // dimensions.
        mVisionBundle.putInt("yuv420_width", mMetadata.getWidth());
        mVisionBundle.putInt("yuv420_height", mMetadata.getHeight());
        mVisionBundle.putInt("yuv420_pixel_stride", mMetadata.getPixelsStride());
        mVisionBundle.putInt("yuv420_row_stride", mMetadata.getRowStride());
        final Lock lock = new ReentrantLock();
        final Condition condition = lock.newCondition();
        VisionParam visionParam = new VisionParam(lock, condition, 5000, TimeUnit.MILLISECONDS);
        final int[] engineStatus = new int[1];
        engineStatus[0] = -1;
        ArrayList<HumanAttributesInfo> asyncResults = new ArrayList<HumanAttributesInfo>(0);

        //      3.asyncVisionCallback
        IHiAIVisionCallback iHiAIVisionCallback =
            getVisionCallback(asyncResults, visionCallback, lock, condition, engineStatus);

        statusCode =
            getResult(isInner, mVisionBundle, mVisionConfiguration.getProcessMode(), iHiAIVisionCallback, visionParam);
        if (statusCode == 0) {
            if (engineStatus[0] != 0) {
                return engineStatus[0];
            }
            if (results != null) {
                results.addAll(asyncResults);
            }
        }
        return statusCode;
    }

    /**
     * process decodes each result bundle, appends it to asyncResults and returns that same list,
     * so the callback and the detect caller share one collection.
     */
    private IHiAIVisionCallback getVisionCallback(final List<HumanAttributesInfo> asyncResults,
        VisionCallback<List<HumanAttributesInfo>> visionCallback, Lock lock, Condition condition,
        final int[] engineStatus) {
        return new VisionResultCallback<List<HumanAttributesInfo>>(TAG, visionCallback, engineStatus, lock,
            condition) {
            @Override
            public List<HumanAttributesInfo> process(Bundle bundle) throws RemoteException {
                List<HumanAttributesInfo> humanAttributesIns = getResultFromBundle(bundle);
                asyncResults.addAll(humanAttributesIns);
                return asyncResults;
            }
        };
    }

    /**
     * Returns an empty list when the bundle or its humanAttribute_info string is missing, so the
     * addAll in process has a list to work with; otherwise the string is decoded as a JSON array
     * of HumanAttributesInfo.
     */
    private List<HumanAttributesInfo> getResultFromBundle(Bundle bundle) {
        List<HumanAttributesInfo> humanAttributesInfos = new ArrayList<HumanAttributesInfo>(0);
        if (bundle == null || bundle.getString("humanAttribute_info") == null) {
            HiAILog.e(TAG, "HumanAttributes result is null");
            return humanAttributesInfos;
        }
        Gson gson = getGson();
        Type type = new TypeToken<List<HumanAttributesInfo>>() {
        }.getType();
        humanAttributesInfos = gson.fromJson(bundle.getString("humanAttribute_info"), type);
        return humanAttributesInfos;
    }
}
