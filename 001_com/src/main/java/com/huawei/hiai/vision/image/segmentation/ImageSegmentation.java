/*
 * Segments images through the vision service, keeping two configurations: a SegConfiguration for
 * the VisionImage entry points and a SegmentationConfiguration for the Frame entry point. Each
 * entry point validates its input, calls prepare, and then branches on sPluginServiceFlag. With
 * the flag set, the Frame path hands off to the VisionImage path; with it clear, the VisionImage
 * path falls back to the Frame path. Each hand-off first rewrites the other configuration's
 * segmentation type. On the plugin path, callbacks store output in a per-call ImageResult and the
 * shared field rslt. They then either call the caller's VisionCallback or signal a per-call
 * condition. getEngineType and getAPIID map the segmentation type from the new configuration, or
 * from the old one when the new type is -1.
 */
package com.huawei.hiai.vision.image.segmentation;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.common.VisionImageMetadata;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.image.ImageResult;
import com.huawei.hiai.vision.visionkit.image.segmentation.SegmentationConfiguration;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * processing image segments
 */
public class ImageSegmentation extends VisionBase {
    private static final String TAG = "ImageSegmentation";

    /**
     * Bytes per pixel of an NV21 buffer as checked in checkByteInput: a full-size luma plane plus
     * chroma at a quarter of the pixels times two.
     */
    private static final double YUV_SIZE = 1.5;

    /**
     * Width and height of byte input must both divide by this.
     */
    private static final int EVEN_DIVISOR = 2;

    /**
     * Segmentation type in mVisionConfiguration that makes getEngineType and getAPIID read
     * mSegmentationConfiguration instead.
     */
    private static final int INVALID_SEGMENTATION_TYPE = -1;

    /**
     * Pixel cap of 12,600,000 reported by getPicelLimit.
     */
    private static final int MAX_SIZE = 12600000;

    /**
     * Timeout in milliseconds, 5 seconds, used in the VisionParam of both VisionImage paths.
     */
    private static final int MAX_DETECT_TIME = 5000;

    /**
     * Set only by setSegmentationConfiguration or doSegmentationOld; null until then, and
     * checkConfig rejects null.
     */
    private SegmentationConfiguration mSegmentationConfiguration;

    /**
     * Set by both constructors and by setConfiguration, and overwritten by doSegmentationNew.
     */
    private SegConfiguration mVisionConfiguration;

    /**
     * Written by the callbacks (0 when output arrives, 101 otherwise) and returned by the sync
     * paths; starts at -1 and is shared by every call on this instance.
     */
    private int rslt = -1;

    /**
     * image segments constructor method
     *
     * @param context context
     */
    public ImageSegmentation(Context context) {
        super(context);
        mVisionConfiguration = new SegConfiguration.Builder().build();
    }

    /**
     * image segments constructor method
     *
     * @param context context
     * @param configuration configuration
     */
    public ImageSegmentation(Context context, SegConfiguration configuration) {
        super(context);
        mVisionConfiguration = configuration;
    }

    /**
     * get segments type
     *
     * @return engineType
     */
    @Override
    public int getEngineType() {
        int engineType;
        // Any type other than -1 is mapped from mVisionConfiguration; -1 falls back to
        // mSegmentationConfiguration.
        if (mVisionConfiguration.getSegmentationType() != INVALID_SEGMENTATION_TYPE) {
            engineType = getEngineTypeNew();
        } else {
            engineType = getEngineTypeOld();
        }
        return engineType;
    }

    private int getEngineTypeOld() {
        int engineType;
        // Types 1 and 2 get their own engine values; every other type, including 0, maps to
        // 131088.
        if (mSegmentationConfiguration.getSegmentationType() == 1) {
            engineType = 131086;
        } else if (mSegmentationConfiguration.getSegmentationType() == 2) {
            engineType = 131099;
        } else {
            engineType = 131088;
        }
        return engineType;
    }

    private int getEngineTypeNew() {
        int engineType;
        // Same mapping as getEngineTypeOld, read from the new configuration.
        if (mVisionConfiguration.getSegmentationType() == 1) {
            engineType = 131086;
        } else if (mVisionConfiguration.getSegmentationType() == 2) {
            engineType = 131099;
        } else {
            engineType = 131088;
        }
        return engineType;
    }

    /**
     * the picel limit for the image to be segment
     *
     * @return picel limit
     */
    @Override
    protected int getPicelLimit() {
        return MAX_SIZE;
    }

    /**
     * set  config for  segments type
     *
     * @param configuration configuration
     */
    public void setConfiguration(SegConfiguration configuration) {
        mVisionConfiguration = configuration;
    }

    /**
     * get  config for  segments type
     *
     * @return SegConfiguration
     */
    @Override
    public SegConfiguration getConfiguration() {
        return mVisionConfiguration;
    }

    /**
     * Passes only a non-null configuration whose type is 0, 1 or 2.
     */
    private boolean checkConfig() {
        if (mSegmentationConfiguration == null) {
            HiAILog.e(TAG, "mSegmentationConfiguration is null");
            return false;
        }
        if (mSegmentationConfiguration.getSegmentationType() != 0
                && mSegmentationConfiguration.getSegmentationType() != 1
                && mSegmentationConfiguration.getSegmentationType() != 2) {
            HiAILog.e(TAG, "invalid config type");
            return false;
        }
        return true;
    }

    /**
     * segments the image of the frame
     *
     * @param bitmap frame holding the image
     * @param iVisionCallback callback
     * @return ImageResult
     */
    public ImageResult doSegmentation(Frame bitmap, IVisionCallback iVisionCallback) {
        Bitmap imageTemp = null;
        HiAILog.d(TAG, "doSegmentation");
        ImageResult errorResult = new ImageResult(null, 200);
        // checkFrame's code picks the input: 211 uses the target bitmap, 210 the original bitmap,
        // and any other code is returned as the result.
        int ret = checkFrame(bitmap);
        if (ret == 211) {
            imageTemp = bitmap.getTargetBitmap();
        } else if (ret == 210) {
            imageTemp = bitmap.getBitmap();
        } else {
            return new ImageResult(null, ret);
        }

        // Each exit below, except the plugin hand-off, passes the frame and the chosen bitmap to
        // recyclerBitmap.
        if (!checkConfig()) {
            recyclerBitmap(bitmap, imageTemp);
            return errorResult;
        }

        ret = prepare();
        if (ret != 0) {
            HiAILog.e(TAG, "image segmentation Can't start engine, try restart app, status: " + ret);
            recyclerBitmap(bitmap, imageTemp);
            return new ImageResult(null, ret);
        }

        // The plugin hand-off goes through doSegmentationNew, which reads the frame's original
        // bitmap rather than imageTemp.
        if (sPluginServiceFlag) {
            HiAILog.i(TAG, "New engine is available");
            return doSegmentationNew(bitmap);
        }

        try {
            Feature feature = new Feature();
            int nFeatureType = 0;
            // Feature type uses the same type-to-value mapping as getEngineTypeOld.
            if (mSegmentationConfiguration.getSegmentationType() == 1) {
                 nFeatureType = 131086;
            } else if (mSegmentationConfiguration.getSegmentationType() == 2) {
                nFeatureType = 131099;
            } else {
                nFeatureType = 131088;
            }

            HiAILog.d(TAG, "featureType = " + nFeatureType);
            feature.addDetectType(nFeatureType);
            // The whole old configuration is sent to the service as JSON parameters.
            feature.setParameters(getGson().toJson(mSegmentationConfiguration));
            // The service call returns its AnnotateResult directly, and buildImageResult turns it
            // into the ImageResult after the bitmaps are recycled.
            AnnotateResult annotateResult = service.visionDetectImage(imageTemp,
                feature, iVisionCallback);
            recyclerBitmap(bitmap, imageTemp);
            return buildImageResult(annotateResult, bitmap);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "image segmentation detect error: " + e.getLocalizedMessage());
            recyclerBitmap(bitmap, imageTemp);
            return new ImageResult(null, 521);
        }
    }

    /**
     * Copies the old configuration's type into a fresh SegConfiguration, replacing any set by the
     * caller. It then runs the VisionImage overload synchronously and stores its status as the
     * result code.
     */
    private ImageResult doSegmentationNew(Frame frame) {
        ImageResult imageResult = new ImageResult();
        VisionImage visionImage = VisionImage.fromBitmap(frame.getBitmap());

        // Any type from mSegmentationConfiguration is copied, so a type of 2 makes the overload
        // below return -2.
        mVisionConfiguration = new SegConfiguration.Builder()
            .setSegmentationType(mSegmentationConfiguration.getSegmentationType()).build();
        int status = doSegmentation(visionImage, imageResult, null);
        if (status == 0) {
            HiAILog.i(TAG, "segmentation from plugin interface successfully");
            imageResult.setBitmap(imageResult.getBitmap());
            imageResult.setResultCode(status);
        } else {
            HiAILog.i(TAG, "segmentation from plugin interface failed, result: " + status);
            imageResult.setResultCode(status);
        }
        return imageResult;
    }

    /**
     * Reverse bridge: copies the new type into a fresh SegmentationConfiguration and runs the
     * Frame overload with no service callback.
     */
    private int doSegmentationOld(VisionImage visionImage, ImageResult imageResult,
                                  VisionCallback<ImageResult> visionCallback) {
        Frame inputFrame = new Frame();
        inputFrame.setBitmap(visionImage.getBitmap());
        mSegmentationConfiguration = new SegmentationConfiguration();
        mSegmentationConfiguration.setSegmentationType(mVisionConfiguration.getSegmentationType());
        ImageResult imageResultTmp = doSegmentation(inputFrame, null);
        if (imageResultTmp.getResultCode() != 0) {
            int retCode = imageResultTmp.getResultCode();
            HiAILog.e(TAG, "segmentation from non-plugin interface failed. result: " + retCode);
            // A failure is always returned, and is also sent to visionCallback when one exists.
            if (visionCallback == null) {
                return retCode;
            } else {
                visionCallback.onError(retCode);
                return retCode;
            }
        }
        HiAILog.i(TAG, "segmentation from non-plugin interface successfully");
        // Sync callers get bitmap and code copied into imageResult; async callers receive the
        // temporary result object itself.
        if (visionCallback == null) {
            imageResult.setBitmap(imageResultTmp.getBitmap());
            imageResult.setResultCode(imageResultTmp.getResultCode());
        } else {
            visionCallback.onResult(imageResultTmp);
        }
        return 0;
    }

    private int getApiIdOld() {
        int apiId;
        // API id mapping with the same shape as the engine type mapping: types 1 and 2 are
        // distinct, anything else shares one value.
        if (mSegmentationConfiguration.getSegmentationType() == 1) {
            apiId = 657409;
        } else if (mSegmentationConfiguration.getSegmentationType() == 2) {
            apiId = 657419;
        } else {
            apiId = 657418;
        }
        return apiId;
    }

    private int getApiIdNew() {
        int apiId;
        // Same mapping as getApiIdOld, read from the new configuration.
        if (mVisionConfiguration.getSegmentationType() == 1) {
            apiId = 657409;
        } else if (mVisionConfiguration.getSegmentationType() == 2) {
            apiId = 657419;
        } else {
            apiId = 657418;
        }
        return apiId;
    }
    /**
     * Returns 200 for a null image or a type outside 0..2. Bitmap input returns checkVisionImage's
     * code unless it is 210; byte input is judged by checkByteInput. 210 means the input passed.
     */
    private int checkVisionImageAndConfig(VisionImage visionImage, boolean isBytearrayInput) {
        if (visionImage == null) {
            HiAILog.e(TAG, "Input frame or bitmap or bytes is null");
            return 200;
        }
        if (mVisionConfiguration.getSegmentationType() != 0
            && mVisionConfiguration.getSegmentationType() != 2
            && mVisionConfiguration.getSegmentationType() != 1) {
            HiAILog.e(TAG, "Segmentation type is illegal!");
            return 200;
        }
        if (!isBytearrayInput) {
            int ret = checkVisionImage(visionImage, false);
            if (ret != 210) {
                HiAILog.e(TAG, "Input frame or bitmap or bytes is null");
                return ret;
            }
            return 210;
        }

        return checkByteInput(visionImage);
    }

    /**
     * Requires a non-empty byte array, metadata, and a length that matches NV21 for the stated
     * size. For example, 640x480 needs Math.round(640 * 480 * 1.5) = 460800 bytes.
     */
    private int checkByteInput(VisionImage visionImage) {
        if (visionImage == null
            || visionImage.getByteArray() == null
            || (visionImage.getByteArray()).length == 0) {
            HiAILog.e(TAG, "ImageSegmentation Input byteArray is null");
            return 200;
        }
        VisionImageMetadata metadata = visionImage.getMetadata();
        if (metadata == null) {
            HiAILog.e(TAG, "ImageSegmentation Input byteArray is illegal");
            return 200;
        }
        int width = metadata.getWidth();
        int height = metadata.getHeight();
        long orignDataSize = visionImage.getByteArray().length;
        // A zero side fails before the size test; any other mismatch in length, such as 460799
        // bytes for 640x480, also gives 200.
        if (width == 0 || height == 0 || orignDataSize != Math.round(width * height * YUV_SIZE)) {
            HiAILog.e(TAG, "ImageSegmentation Input byteArray should be NV21 format");
            return 200;
        }
        // The even check runs after the length check: 3x3 expects round(13.5) = 14 bytes and, even
        // with 14 bytes, fails here.
        if (width % EVEN_DIVISOR != 0 || height % EVEN_DIVISOR != 0) {
            HiAILog.e(TAG, "ImageSegmentation Input width and height should be even");
            return 200;
        }
        HiAILog.i(TAG, "ImageSegmentation Input byteArray is valid");
        return 210;
    }
    /**
     * segments the bitmap image, synchronously or through the callback
     *
     * @param visionImage input image
     * @param imageResult result for the synchronous call
     * @param visionCallback callback for the asynchronous call
     * @return ret
     */
    public int doSegmentation(VisionImage visionImage, ImageResult imageResult,
                              VisionCallback<ImageResult> visionCallback) {
        // Type 2 is refused on this overload with -2 before any validation or callback; the byte
        // overload has no such check.
        if (mVisionConfiguration.getSegmentationType() == 2) {
            return -2;
        }
        boolean isAsync = (visionCallback != null);
        // A validation failure is sent to an async callback as well as returned.
        int ret = checkVisionImageAndConfig(visionImage, false);
        if (ret != 210) {
            if (isAsync) {
                visionCallback.onError(ret);
            }
            return ret;
        }

        Bitmap imageTemp = visionImage.getBitmap();
        // A prepare failure is returned without calling visionCallback.
        ret = prepare();
        if (ret != 0) {
            HiAILog.e(TAG, "image segmentation Can't start engine, try restart app, status: " + ret);
            return ret;
        }

        // Without the plugin service, the Frame overload handles the request via
        // doSegmentationOld.
        if (!sPluginServiceFlag) {
            HiAILog.i(TAG, "Old engine is available");
            return doSegmentationOld(visionImage, imageResult, visionCallback);
        }

        // The lock and condition are created per call and are what the callback signals in sync
        // mode.
        final Lock callbackLock = new ReentrantLock();
        final Condition condition = callbackLock.newCondition();
        final ImageResult asyncImageResult = new ImageResult();

        IHiAIVisionCallback icvCallback = getVisionCallback(isAsync, asyncImageResult,
            visionCallback, callbackLock, condition);

        // The bitmap is added to the bundle returned by the configuration's getParam.
        Bundle segParam = mVisionConfiguration.getParam();
        segParam.putParcelable("bitmap_input", imageTemp);

        // isSuc holds the same value as isAsync: true when a callback was given.
        boolean isSuc = (visionCallback != null);
        VisionParam visionParam = new VisionParam(callbackLock,
            condition, MAX_DETECT_TIME, TimeUnit.MILLISECONDS);
        ret = getResult(isSuc, segParam, mVisionConfiguration.getProcessMode(), icvCallback, visionParam);
        // Sync mode returns getResult's error if any. Otherwise it copies the callback's output
        // into imageResult and returns rslt, which the callback set to 0 or 101.
        if (!isSuc) {
            if (ret != 0) {
                return ret;
            }
            imageResult.setBitmap(asyncImageResult.getBitmap());
            imageResult.setResultCode(asyncImageResult.getResultCode());
            HiAILog.d(TAG, "get result");
            return rslt;
        } else {
            // Async mode returns 700 whatever getResult returned; the outcome arrives through
            // visionCallback.
            return 700;
        }
    }

    /**
     * segments an image given as a byte array<br>
     *     <b>note: the byte array must be in NV21 format with even width and height</b>
     *
     * @param visionImage input image
     * @param imageResult result for the synchronous call
     * @param visionCallback callback for the asynchronous call
     * @return result code
     */
    public int doSegmentationByte(VisionImage visionImage, ImageResult imageResult,
                                  VisionCallback<ImageResult> visionCallback) {
        // Unlike the bitmap overload, this path has no type-2 guard and no fallback to the old
        // engine.
        boolean isAsync = (visionCallback != null);

        int ret = checkVisionImageAndConfig(visionImage, true);
        if (ret != 210) {
            if (isAsync) {
                visionCallback.onError(ret);
            }
            return ret;
        }

        final byte[] byteArray = visionImage.getByteArray();
        ret = prepare();
        if (ret != 0) {
            HiAILog.e(TAG, " image segmentation can't start engine, try restart app, status: " + ret);
            return ret;
        }

        final Lock callbackLock = new ReentrantLock();
        final Condition condition = callbackLock.newCondition();
        final ImageResult asyncImageResult = new ImageResult();

        Bundle segParam = mVisionConfiguration.getParam();
        // Metadata is non-null here because checkByteInput returns 210 only when it exists.
        VisionImageMetadata metadata = visionImage.getMetadata();
        int width = metadata.getWidth();
        int height = metadata.getHeight();
        int rotation = metadata.getRotation();
        // The NV21 bytes, size and rotation travel in the same bundle as the configuration's
        // parameters.
        segParam.putByteArray("bytearray_input", byteArray);
        segParam.putInt("video_seg_width", width);
        segParam.putInt("video_seg_height", height);
        segParam.putInt("video_seg_rotation", rotation);

        IHiAIVisionCallback byteIcvCallback = getByteVisionCallback(isAsync, asyncImageResult,
            visionCallback, callbackLock, condition);

        boolean isSuc = (visionCallback != null);
        VisionParam visionParam = new VisionParam(callbackLock,
            condition, MAX_DETECT_TIME, TimeUnit.MILLISECONDS);
        // Uses the same 5000 ms VisionParam and the same sync/async split as the bitmap overload.
        ret = getResult(isSuc, segParam, mVisionConfiguration.getProcessMode(), byteIcvCallback, visionParam);
        if (!isSuc) {
            if (ret != 0) {
                return ret;
            }

            // Sync mode copies the byte output rather than a bitmap.
            imageResult.setByteArray(asyncImageResult.getByteArray());
            imageResult.setResultCode(asyncImageResult.getResultCode());
            HiAILog.d(TAG, "get result");
            return rslt;
        } else {
            return 700;
        }
    }

    /**
     * Builds the bitmap callback; isSuc chooses between calling callback and signalling. A null
     * bundle or a missing "bitmap_output" is treated as failure code 101.
     */
    private IHiAIVisionCallback getVisionCallback(final boolean isSuc, final ImageResult asyncImageResult,
                                                  final VisionCallback<ImageResult> callback,
                                                  final Lock callbackLock, final Condition condition) {
        IHiAIVisionCallback.Stub icvCallback = new IHiAIVisionCallback.Stub() {

            @Override
            public void onInfo(Bundle bundle) throws RemoteException {
                HiAILog.i(TAG, "Segmentation: onInfo");
            }

            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "Segmentation: onResult");
                if (bundle == null || bundle.getParcelable("bitmap_output") == null) {
                    rslt = 101;
                    if (isSuc) {
                        callback.onError(101);
                    } else {
                        signal(callbackLock, condition);
                    }
                    return;
                }
                rslt = 0;
                Bitmap bitmap = (Bitmap) bundle.getParcelable("bitmap_output");
                // The bitmap is stored in the per-call result before either delivery or
                // signalling, so the sync copy in doSegmentation sees it.
                asyncImageResult.setBitmap(bitmap);
                if (isSuc) {
                    callback.onResult(asyncImageResult);
                } else {
                    signal(callbackLock, condition);
                }
            }

            @Override
            public void onError(int i) throws RemoteException {
                HiAILog.e(TAG, "Segmentation: onError");
                // rslt always becomes 101 here; only an async caller receives the service's own
                // code i.
                rslt = 101;
                if (isSuc) {
                    callback.onError(i);
                } else {
                    signal(callbackLock, condition);
                }
            }
        };
        HiAILog.i(TAG, "Segmentation: icvCallback" + icvCallback);
        return icvCallback;
    }

    /**
     * Same shape as getVisionCallback, but the output is the byte array under "bytearray_output".
     */
    private IHiAIVisionCallback getByteVisionCallback(final boolean isSuc, final ImageResult asyncImageResult,
                                                      final VisionCallback<ImageResult> visionCallback,
                                                      final Lock callbackLock, final Condition condition) {
        IHiAIVisionCallback.Stub icvCallback = new IHiAIVisionCallback.Stub() {

            @Override
            public void onInfo(Bundle bundle) throws RemoteException {
                HiAILog.i(TAG, "SegmentationByte: onInfo");
            }

            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "SegmentationByte: onResult");
                if (bundle == null || bundle.getByteArray("bytearray_output") == null) {
                    rslt = 101;
                    if (isSuc) {
                        visionCallback.onError(101);
                    } else {
                        signal(callbackLock, condition);
                    }
                    return;
                }
                rslt = 0;
                byte[] byteArray = bundle.getByteArray("bytearray_output");
                // Stored before signalling so doSegmentationByte can copy it after getResult
                // returns.
                asyncImageResult.setByteArray(byteArray);
                if (isSuc) {
                    visionCallback.onResult(asyncImageResult);
                } else {
                    signal(callbackLock, condition);
                }
            }

            @Override
            public void onError(int i) throws RemoteException {
                HiAILog.d(TAG, "SegmentationByte: onError");
                // As in the bitmap callback, sync callers see only 101 through rslt while async
                // callers get i.
                rslt = 101;
                if (isSuc) {
                    visionCallback.onError(i);
                } else {
                    signal(callbackLock, condition);
                }
            }
        };
        HiAILog.i(TAG, "SegmentationByte: icvCallback" + icvCallback);
        return icvCallback;
    }

    /**
     * Recycles only a non-null bitmap that has not already been recycled.
     */
    private void recycleBitmap(Bitmap dstBitmap) {
        if (dstBitmap != null && !dstBitmap.isRecycled()) {
            dstBitmap.recycle();
        }
    }

    /**
     * set setSegmentationConfiguration for  segments type
     *
     * @param configuration configuration
     */
    public void setSegmentationConfiguration(SegmentationConfiguration configuration) {
        mSegmentationConfiguration = configuration;
    }

    @Override
    protected int getAPIID() {
        // Same dispatch rule as getEngineType: -1 falls back to the old configuration.
        if (INVALID_SEGMENTATION_TYPE != mVisionConfiguration.getSegmentationType()) {
            return getApiIdNew();
        } else {
            return getApiIdOld();
        }
    }

    @Override
    protected List<PluginRequest> getPluginRequest() {
        // A single request keyed by whichever API id getAPIID selects for the current type.
        PluginRequest pluginRequest = new PluginRequest(getAPIID());
        List<PluginRequest> pluginRequests = new ArrayList<PluginRequest>(1);
        pluginRequests.add(pluginRequest);
        return pluginRequests;
    }

    @Override
    protected Bitmap.Config getConfig() {
        // The engine selected for type 2 gets RGB_565 bitmaps; every other engine uses the base
        // class's config.
        if (getEngineType() == 131099) {
            return Bitmap.Config.RGB_565;
        }
        return super.getConfig();
    }
}
