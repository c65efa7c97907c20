/*
 * Detects QR codes or barcodes in either a bitmap or raw image bytes described by metadata. detect
 * validates a bitmap through checkVisionImage and other input through the local checkImage. It
 * then requires a result holder or a callback, calls prepare, and passes control to startEngine.
 * startEngine sends the bitmap, or the byte data with its width and height, plus the
 * configuration's mode type. It registers a per-call callback and waits up to 5000 ms through
 * getResult. The engine replies with JSON under "hiCode". Synchronous calls copy six fields of the
 * parsed result into the caller's object, while asynchronous calls receive the parsed object
 * through their VisionCallback.
 */
package com.huawei.hiai.vision.image.detector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.common.VisionImageMetadata;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.hicode.HiCodeResult;
import com.huawei.hiai.vision.visionkit.image.detector.HiCodeConfiguration;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The HiCodeScanDetector class is mainly used for QRCode or BarCode detection.<br/>
 */
public class HiCodeScanDetector extends VisionBase {
    private static final String TAG = "HiCodeScanDetector";

    /**
     * Provides the parameter bundle, mode type and process mode. It is replaced only by a non-null
     * argument to setDetectConfig.
     */
    private HiCodeConfiguration visionConfiguration;

    /**
     * constructor of HiCodeScanDetector.
     *
     * @param context context
     */
    public HiCodeScanDetector(Context context) {
        super(context);
        this.visionConfiguration = new HiCodeConfiguration.Builder().build();
    }

    /**
     * A method to assign result.<br/>
     *
     * @param sourceResult The result set (HiCodeResult type) It can be empty.
     * @param tempResult   The result set (HiCodeResult type)
     */
    private void assignment(HiCodeResult sourceResult, HiCodeResult tempResult) {
        // A null target occurs in asynchronous calls without a result holder and is skipped.
        if (sourceResult == null) {
            return;
        }
        sourceResult.setCodeNum(tempResult.getCodeNum());
        sourceResult.setZoomFactor(tempResult.getZoomFactor());
        sourceResult.setLightenFactor(tempResult.getLightenFactor());
        sourceResult.setCodeInfoList(tempResult.getCodeInfoList());
        sourceResult.setLightCodeInfoList(tempResult.getLightCodeInfoList());
        sourceResult.setDetectState(tempResult.getDetectState());
    }

    /**
     * Returns 210 to accept and 200 to reject. A bitmap is accepted unless it has been recycled.
     * Without a bitmap, metadata with non-zero width and height is required. For example, 640 by 0
     * is rejected.
     */
    private int checkImage(VisionImage image) {
        Bitmap bitmapImput = image.getImageBitmap();
        if (bitmapImput != null) {
            if (bitmapImput.isRecycled()) {
                return 200;
            }
            return 210;
        }

        VisionImageMetadata metadata = image.getMetadata();
        if (metadata == null || metadata.getHeight() == 0 || metadata.getWidth() == 0) {
            return 200;
        }
        // only NV21 input has its byte data checked here
        if (metadata.getFormat() != ImageFormat.NV21) {
            return 210;
        }

        byte[] yuvInput = image.getByteArray();
        Buffer bf = image.getByteBuffer();
        // Either source suffices. An NV21 image with a null array and a buffer that has bytes
        // remaining passes, while an empty array with a null buffer returns 200.
        if ((yuvInput != null && yuvInput.length != 0) || (bf != null && bf.remaining() != 0)) {
            return 210;
        }
        return 200;
    }

    private IHiAIVisionCallback createVisionCallback(int[] resultCodeArr, Lock lock, Condition condition,
                                                     HiCodeResult callbackResult,
                                                     VisionCallback<HiCodeResult> visionCallback) {
        boolean isAsyncDetect = visionCallback != null;
        return new IHiAIVisionCallback.Stub() {
            @Override
            public void onInfo(Bundle arg0) throws RemoteException {
                HiAILog.d(TAG, "HiCodeScanDetector, onInfo");
            }

            @Override
            public void onResult(Bundle arg0) throws RemoteException {
                if (arg0 != null) {
                    HiAILog.d(TAG, "HiCodeScanDetector, onResult" + arg0.toString());
                }
                String jsonInfo = arg0.getString("hiCode");
                HiCodeResult rsst = getGson().fromJson(jsonInfo, HiCodeResult.class);
                assignment(callbackResult, rsst);
                resultCodeArr[0] = 0;
                if (isAsyncDetect) {
                    visionCallback.onResult(rsst);
                } else {
                    signal(lock, condition);
                }
            }

            @Override
            public void onError(int resultCode) throws RemoteException {
                resultCodeArr[0] = resultCode;
                HiAILog.d(TAG, "HiCodeScanDetector, onError " + resultCode);
                if (isAsyncDetect) {
                    visionCallback.onError(resultCode);
                } else {
                    signal(lock, condition);
                }
            }
        };
    }

    private int startEngine(
            VisionImage image,
            HiCodeResult sourceResult,
            VisionCallback<HiCodeResult> visionCallback,
            boolean isAsyncDetect) {
        Bundle parameters = visionConfiguration.getParam();
        // Presence of this bitmap decides which input keys are sent.
        Bitmap bitmap = image.getBitmap();
        // Without a bitmap, the image bytes are sent (the byte array, else the buffer contents), and
        // their dimensions are taken from the metadata.
        if (bitmap == null) {
            String paramLog = "";
            VisionImageMetadata metadata = image.getMetadata();
            byte[] outImgByte = image.getByteArray();
            // The byte array is preferred. The buffer is read only when the array is null or empty
            // and the buffer is a ByteBuffer.
            if ((outImgByte == null || outImgByte.length == 0) && image.getByteBuffer() instanceof ByteBuffer) {
                // duplicate shares the content but has its own position, so reading all remaining
                // bytes here leaves the caller's buffer position unchanged.
                ByteBuffer byteBuffer = ((ByteBuffer) image.getByteBuffer()).duplicate();
                outImgByte = new byte[byteBuffer.remaining()];
                byteBuffer.get(outImgByte);
            }
            paramLog = (paramLog + "target metadata width is ") + metadata.getWidth() + "\uff1b" + " height is "
                    + metadata.getHeight() + "\uff1b" + " length is " + outImgByte.length;
            HiAILog.d(TAG, paramLog);
            parameters.putByteArray("byte_input", outImgByte);
            parameters.putInt("bitmap_width", metadata.getWidth());
            parameters.putInt("bitmap_height", metadata.getHeight());
        } else {
            HiAILog.d(TAG, "target bitmap is" + bitmap.getWidth() + " * " + bitmap.getHeight());
            parameters.putParcelable("bitmap_input", bitmap);
        }
        // The configuration's mode type is sent for both bitmap and byte input.
        parameters.putInt("hiCodeModel", visionConfiguration.getModeType());
        Lock lock = new ReentrantLock();
        Condition condition = lock.newCondition();
        HiCodeResult callbackResult = new HiCodeResult();
        // The slot starts at 0, so if getResult returns 0 before any callback has run, the empty
        // callbackResult is copied into the caller's result.
        int[] resultCodeArr = new int[]{0};
        IHiAIVisionCallback callback =
                createVisionCallback(resultCodeArr, lock, condition, callbackResult, visionCallback);
        int waitTime = 5000;
        VisionParam visionParam = new VisionParam(lock, condition, waitTime, TimeUnit.MILLISECONDS);

        int resultCode = getResult(isAsyncDetect, parameters, visionConfiguration.getProcessMode(), callback,
                visionParam);
        // A non-zero getResult code is returned first. With 0, a code stored by onError takes its
        // place. For example, onError(103) gives 103. Otherwise the six result fields are copied.
        if (resultCode == 0) {
            if (resultCodeArr[0] != 0) {
                return resultCodeArr[0];
            }
            assignment(sourceResult, callbackResult);
        }
        return resultCode;
    }

    /**
     * The image input by the user is detected.<br/>
     *
     * @param image  image
     * @param result result
     * @return 0 can be returned. If other values are returned, an exception occurs.
     */
    public int detect(VisionImage image, HiCodeResult result, VisionCallback<HiCodeResult> visionCallback) {
        HiAILog.i(TAG, "hiCode_detect");
        boolean isAsyncDetect = visionCallback != null;
        int checkResult;
        // A bitmap routes validation through checkVisionImage. Otherwise checkImage is used, and a
        // rejection there returns 200 immediately without calling the asynchronous callback.
        if (image.getImageBitmap() != null) {
            checkResult = checkVisionImage(image, false);
        } else {
            checkResult = checkImage(image);
            if (checkResult != 210) {
                HiAILog.e(TAG, "hiCode_detect format AIRESULT_INPUT_ILLEGAL");
                return 200;
            } else {
                HiAILog.d(TAG, "hiCode_detect format yuv_ds420_888");
            }
        }
        // Only the bitmap path reaches this check with a failing value; there, an asynchronous
        // caller also gets onError(200).
        if (checkResult != 210) {
            if (isAsyncDetect) {
                visionCallback.onError(200);
            }
            HiAILog.e(TAG, "hiCode_detect AIRESULT_INPUT_ILLEGAL");
            return 200;
        }
        // Synchronous results are delivered only by copying into result, so it is required when no
        // callback is given.
        if (result == null && !isAsyncDetect) {
            HiAILog.e(TAG, "hiCode_detect result and callback is null");
            return 200;
        }
        HiAILog.d(TAG, "hiCode_detect image ok");
        // prepare must succeed before startEngine. Its code is returned unchanged without
        // notifying the callback.
        int prepareResult = prepare();
        if (prepareResult != 0) {
            return prepareResult;
        }
        HiAILog.d(TAG, "hiCode_detect prepare ok");
        return startEngine(image, result, visionCallback, isAsyncDetect);
    }

    @Override
    protected VisionConfiguration getConfiguration() {
        return this.visionConfiguration;
    }

    @Override
    protected int getAPIID() {
        // The id is written out here and again in getPluginRequest, so a change to one must be
        // repeated in the other.
        HiAILog.d(TAG, "HiCodeDetector getAPIID is " + 656423);
        return 656423;
    }

    @Override
    protected List<PluginRequest> getPluginRequest() {
        List<PluginRequest> pluginRequestList = new ArrayList<PluginRequest>(1);
        pluginRequestList.add(new PluginRequest(656423));
        return pluginRequestList;
    }

    @Override
    protected int getEngineType() {
        return 0;
    }

    public void setDetectConfig(HiCodeConfiguration config) {
        // A null configuration is logged and ignored; a non-null one applies from the next detect
        // call.
        if (config != null) {
            this.visionConfiguration = config;
        } else {
            HiAILog.d(TAG, "HiCodeScanDetector setDetectConfig configuration is null ");
        }
    }
}
