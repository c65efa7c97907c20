/*
 * Runs face parsing on an image through a vision service and returns the output bitmap inside an
 * ImageResult, resized to match the input. The VisionImage overload of doFaceParsing validates the
 * image. With the plugin flag on, it sends the bitmap in a Bundle, and an IHiAIVisionCallback
 * stores the returned "bitmap_output" into a shared ImageResult and code holder, signalling a lock
 * condition when no user callback was given. With the flag off, it calls the Frame overload and
 * copies that result. The Frame overload routes to the VisionImage path when the flag is on, and
 * otherwise calls the service directly.
 */
package com.huawei.hiai.vision.face;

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
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.BitmapUtils;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.face.FaceConfiguration;
import com.huawei.hiai.vision.visionkit.face.FaceParsingConfiguration;
import com.huawei.hiai.vision.visionkit.image.ImageResult;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * face parsing detector
 */
public class FaceParsing extends VisionBase {

    private static final String TAG = "FaceParsing";

    /**
     * Set through setFaceConfiguration and serialized with Gson as the feature parameters, used
     * only on the legacy Frame path.
     */
    private FaceConfiguration mFaceConfiguration;

    private static final int MAX_SIZE = 12600000;

    private static final int MIN_WIDTH = 64;

    private static final int MIN_HEIGHT = 64;

    /**
     * Plugin-path configuration: its getParam Bundle carries the input bitmap and its process mode
     * is passed to getResult.
     */
    private FaceParsingConfiguration mVisionConfiguration;

    public FaceParsing(Context context) {
        super(context);
        mVisionConfiguration = new FaceParsingConfiguration.Builder().build();
    }

    /**
     * setConfiguration
     *
     * @param configuration configuration
     */
    public void setConfiguration(FaceParsingConfiguration configuration) {
        this.mVisionConfiguration = configuration;
    }

    /**
     * getConfiguration
     *
     * @return configuration
     */
    @Override
    public FaceParsingConfiguration getConfiguration() {
        return mVisionConfiguration;
    }

    /**
     * setFaceConfiguration
     *
     * @param faceConfiguration faceConfiguration
     */
    public void setFaceConfiguration(FaceConfiguration faceConfiguration) {
        mFaceConfiguration = faceConfiguration;
    }

    @Override
    protected int getPicelLimit() {
        return MAX_SIZE;
    }

    @Override
    protected List<PluginRequest> getPluginRequest() {
        // Same id that getAPIID returns, sent as the single plugin request.
        PluginRequest request = new PluginRequest(658443);
        List<PluginRequest> requests = new ArrayList<PluginRequest>(1);
        requests.add(request);
        return requests;
    }

    @Override
    protected int getAPIID() {
        return 658443;
    }

    @Override
    protected int checkFrame(Frame frame) {
        return super.checkFrameLP(frame);
    }

    /**
     * detect
     *
     * @param frame frame
     * @param callback callback
     * @return ImageResult
     */
    public ImageResult doFaceParsing(Frame frame, IVisionCallback callback) {
        HiAILog.d(TAG, "detect");

        // 211 selects the frame's target bitmap and 210 its original; any other check code is
        // returned as an ImageResult with a null bitmap.
        int code = checkFrame(frame);
        Bitmap bitmap;
        if (code == 211) {
            bitmap = frame.getTargetBitmap();
        } else if (code == 210) {
            bitmap = frame.getBitmap();
        } else {
            return new ImageResult(null, code);
        }

        // Engine preparation must return 0 before either path; otherwise the bitmap is recycled
        // and the status comes back in the result.
        int status = prepare();
        if (status != 0) {
            HiAILog.e(TAG, "Can't start engine, try restart app, status " + status);
            recyclerBitmap(frame, bitmap);
            return new ImageResult(null, status);
        }

        if (sPluginServiceFlag) {
            return doFaceParsingNew(frame);
        }

        try {
            Feature feature = new Feature();
            // Detect type 131089 equals getEngineType; the bitmap is recycled right after the
            // service call, before buildImageResult turns the AnnotateResult into an ImageResult.
            feature.addDetectType(131089);
            feature.setParameters(getGson().toJson(mFaceConfiguration));
            AnnotateResult annotateResult = service.visionDetectImage(bitmap, feature, callback);
            recyclerBitmap(frame, bitmap);
            return buildImageResult(annotateResult, frame);
        } catch (RemoteException e) {
            recyclerBitmap(frame, bitmap);
            // A RemoteException is reported as 521 with no bitmap.
            return new ImageResult(null, 521);
        }
    }

    @Override
    public int getEngineType() {
        return 131089;
    }

    /**
     * detect
     *
     * @param image      image
     * @param result     result
     * @param callback   callback
     * @return result code
     */
    public int doFaceParsing(VisionImage image, ImageResult result, VisionCallback<ImageResult> callback) {
        int detectResult = 200;
        HiAILog.i(TAG, "face parsing detector in plugin apk");
        // Checks run in this order: a null image gives 200, a call with neither result nor
        // callback gives 200 without a size check, and a failed size check returns the check's own
        // code.
        if (image == null) {
            if (callback != null) {
                callback.onError(200);
            }
            return 200;
        }
        // check param result and callback value
        if (result == null && callback == null) {
            return detectResult;
        }
        int checkCode = getCheckVisionImage(image, MIN_WIDTH, MIN_HEIGHT, false);
        if (checkCode != 210) {
            if (callback != null) {
                callback.onError(checkCode);
            }
            return checkCode;
        }
        if (!sPluginServiceFlag) {
            return doFaceParsingOld(image, result, callback);
        }
        int status = prepare();
        if (status != 0) {
            if (callback != null) {
                callback.onError(status);
            }
            return status;
        }
        boolean isAsync = callback != null;
        Lock callbackLock = new ReentrantLock();
        Condition condition = callbackLock.newCondition();
        // Starts at -1 and is set by the binder callback to 0 or an error code; the shared
        // ImageResult collects the output bitmap.
        int[] resultCode = new int[]{-1};
        ImageResult faceParsingResult = new ImageResult();
        // init callback
        IHiAIVisionCallback visionCallback = createVisionCallback(callbackLock, condition, faceParsingResult, callback, resultCode);
        // set parameter
        Bitmap btm = getTargetBitmap(image);
        Bundle param = mVisionConfiguration.getParam();
        param.putParcelable("bitmap_input", btm);
        VisionParam visionParam = new VisionParam(callbackLock, condition, 5000,
            TimeUnit.MILLISECONDS);
        detectResult = getResult(isAsync, param, mVisionConfiguration.getProcessMode(), visionCallback, visionParam);
        // A successful getResult still yields the callback's code when it is not 0, including -1
        // if nothing was recorded.
        if (detectResult == 0 && resultCode[0] != 0) {
            HiAILog.d(TAG, "FaceParsing final result");
            return resultCode[0];
        }
        asyncToResult(result, isAsync, faceParsingResult, detectResult);
        return detectResult;
    }

    /**
     * Copies the callback-filled result only after a synchronous success; result is non-null
     * there, because a call with neither result nor callback returned earlier.
     */
    private void asyncToResult(ImageResult result, boolean isAsync, ImageResult faceParsingResult, int detectResult) {
        if (detectResult == 0 && !isAsync) {
            result.setImageResult(faceParsingResult);
        }
    }

    /**
     * Runs the Frame overload with no IPC callback on the original bitmap; because the plugin flag
     * is off here, that overload takes its legacy branch instead of coming back.
     */
    private int doFaceParsingOld(VisionImage image, ImageResult result, VisionCallback<ImageResult> callback) {
        int detectResult;
        Frame frame = new Frame();
        frame.setBitmap(image.getBitmap());
        ImageResult oldResult = doFaceParsing(frame, null);
        detectResult = oldResult.getResultCode();
        if (detectResult != 0) {
            HiAILog.e(TAG, "detect from non-plugin interface failed. result: " + detectResult);
            if (callback != null) {
                callback.onError(detectResult);
            }
            return detectResult;
        }
        HiAILog.i(TAG, "detect from non-plugin interface successfully");
        // result may be null when only a callback was supplied; the callback then gets oldResult.
        if (result != null) {
            result.setBitmap(oldResult.getBitmap());
            result.setResultCode(detectResult);
        }
        if (callback != null) {
            callback.onResult(result != null ? result : oldResult);
        }
        return 0;
    }

    /**
     * waitForResultCode
     *
     * @param isAsync whether the call is asynchronous
     * @param callbackLock callback lock
     * @param condition condition
     * @param resultCode result code holder
     * @return resultCode
     */
    public int waitResultCode(boolean isAsync, Lock callbackLock, Condition condition, int[] resultCode) {
        int detectResult;
        // Waits up to 5000 ms through waitForResult; when that returns 0, a non-zero code recorded
        // by the callback, such as -1 when none arrived, is returned instead.
        detectResult = waitForResult(isAsync, callbackLock, condition, 5000,
            TimeUnit.MILLISECONDS);
        if (detectResult == 0) {
            if (resultCode[0] != 0) {
                return resultCode[0];
            }
            HiAILog.d(TAG, "FaceParsing final result");
        }
        return detectResult;
    }

    /**
     * Builds the binder callback that shares the ImageResult, the code holder and the lock with
     * doFaceParsing. Each outcome sets both resultCode[0] and the ImageResult's code, then
     * notifies either the user callback or the waiting caller, never both.
     */
    private IHiAIVisionCallback createVisionCallback(Lock callbackLock, Condition condition, ImageResult result, VisionCallback<ImageResult> callback, int[] resultCode) {
        IHiAIVisionCallback.Stub visionCallback = new IHiAIVisionCallback.Stub() {
            @Override
            public void onError(int code) throws RemoteException {
                HiAILog.d(TAG, "FaceParsing onError");
                resultCode[0] = code;
                result.setResultCode(code);
                if (callback != null) {
                    callback.onError(code);
                } else {
                    signal(callbackLock, condition);
                }
            }

            @Override
            public void onInfo(Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "FaceParsing onInfo");
            }

            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "FaceParsing onResult");
                // A missing "bitmap_output" sets 101 and is reported like onError.
                if (bundle == null || bundle.getParcelable("bitmap_output") == null) {
                    resultCode[0] = 101;
                    result.setResultCode(101);
                    if (callback != null) {
                        callback.onError(101);
                    } else {
                        signal(callbackLock, condition);
                    }
                    return;
                }
                Bitmap resultBitmap = bundle.getParcelable("bitmap_output");
                result.setBitmap(resultBitmap);
                result.setResultCode(0);
                // Resized before resultCode[0] is set and anyone is notified, so waiting callers
                // see the final bitmap.
                resizeResultNew(result);
                resultCode[0] = 0;
                if (callback != null) {
                    callback.onResult(result);
                } else {
                    signal(callbackLock, condition);
                }
            }
        };
        return visionCallback;
    }

    // resize result to original scale
    private void resizeResultNew(final ImageResult parsingResult) {
        if (parsingResult.getBitmap() == null) {
            return;
        }
        // Skipped when both factors are exactly 1; otherwise each dimension is divided by its
        // factor and truncated, e.g. a 320x240 output with both scales at 0.5 becomes 640x480,
        // using the bitmap config from getConfig.
        if (getScaleX() != 1.0F || getScaleY() != 1.0F) {
            Bitmap resultBitmap = BitmapUtils.resizeBitmap(parsingResult.getBitmap(), (int) (parsingResult.getBitmap().getWidth() / getScaleX()), (int) (parsingResult.getBitmap().getHeight() / getScaleY()), getConfig());
            parsingResult.setBitmap(resultBitmap);
        }
    }

    /**
     * Synchronous plugin call on the frame's original bitmap; on failure the partly filled result
     * is replaced by a new ImageResult with a null bitmap and the code.
     */
    private ImageResult doFaceParsingNew(Frame frame) {
        ImageResult faceParsingResult = new ImageResult();
        int code = doFaceParsing(VisionImage.fromBitmap(frame.getBitmap()), faceParsingResult, null);
        if (code == 0) {
            return faceParsingResult;
        } else {
            return new ImageResult(null, code);
        }
    }
}
