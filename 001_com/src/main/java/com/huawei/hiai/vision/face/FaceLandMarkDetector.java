/*
 * Detects facial landmark points in an image through a vision service and returns them either as
 * FaceLandmark objects or as a JSON object whose "landmark" entry holds them. The VisionImage
 * overload of detectLandMark validates the image. With the plugin flag on, it hands the bitmap to
 * getResult along with a lock, a condition and a 5000 ms limit, while an IHiAIVisionCallback fills
 * a shared landmark list and result-code holder. With the flag off, it falls back to the Frame
 * overload and converts that JSON. The Frame overload works the other way round: with the flag on
 * it goes through the VisionImage overload and rebuilds the JSON. Both paths divide coordinates by
 * a scale factor so points match the input image.
 */
package com.huawei.hiai.vision.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.face.FaceConfiguration;
import com.huawei.hiai.vision.visionkit.face.FaceLandMarkConfiguration;
import com.huawei.hiai.vision.visionkit.face.FaceLandmark;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * face land mark detector
 */
public class FaceLandMarkDetector extends VisionBase {

    private static final String TAG = "FaceLandMarkDetector";

    private FaceConfiguration mFaceConfiguration;

    private static final int MAX_SIZE = 12600000;

    /**
     * Smallest accepted bitmap width, and MIN_HEIGHT the smallest height; both are used by
     * checkVisionImage and passed to getCheckVisionImage.
     */
    private static final int MIN_WIDTH = 64;

    private static final int MIN_HEIGHT = 64;

    /**
     * Plugin-path configuration: its getParam Bundle carries the input bitmap and its process mode
     * goes to getResult; the constructor fills it with a default build.
     */
    private FaceLandMarkConfiguration mVisionConfiguration;

    public FaceLandMarkDetector(Context context) {
        super(context);
        mVisionConfiguration = new FaceLandMarkConfiguration.Builder().build();
    }

    /**
     * setConfiguration
     *
     * @param configuration configuration
     */
    public void setConfiguration(FaceLandMarkConfiguration configuration) {
        this.mVisionConfiguration = configuration;
    }

    /**
     * getConfiguration
     *
     * @return configuration
     */
    @Override
    public FaceLandMarkConfiguration getConfiguration() {
        return mVisionConfiguration;
    }

    @Override
    protected int getPicelLimit() {
        return MAX_SIZE;
    }

    @Override
    protected List<PluginRequest> getPluginRequest() {
        // Uses the same id that getAPIID returns, and the list holds exactly this one request.
        PluginRequest request = new PluginRequest(658433);
        List<PluginRequest> requests = new ArrayList<PluginRequest>(1);
        requests.add(request);
        return requests;
    }

    @Override
    protected int getAPIID() {
        return 658433;
    }

    @Override
    protected int checkFrame(Frame frame) {
        return checkFrameLP(frame);
    }

    @Override
    protected int checkVisionImage(VisionImage visionImage) {
        // The base check runs first; any result other than 210 is returned as is, so the size test
        // below only sees images the base check accepted.
        int result = super.checkVisionImage(visionImage, false);
        if (result != 210) {
            return result;
        }
        int height = visionImage.getBitmap().getHeight();
        int width = visionImage.getBitmap().getWidth();
        // For example, a 64x48 bitmap is rejected with 200 because its height is under 64.
        if (height < MIN_HEIGHT || width < MIN_WIDTH) {
            HiAILog.e(TAG, "FaceLandMark height < MIN_WIDTH");
            return 200;
        }
        return 210;
    }

    /**
     * convertResult
     *
     * @param jsonObject jsonObject
     * @return face landmark list, empty if the object holds no landmark result
     */
    public List<FaceLandmark> convertResult(JSONObject jsonObject) {
        // Null input and a missing "landmark" key both return an immutable empty list, so callers
        // must not add to the returned list in those cases.
        if (jsonObject == null) {
            HiAILog.e(TAG, "convertResult object is null ");
            return Collections.emptyList();
        }
        if (!jsonObject.has("landmark")) {
            HiAILog.e(TAG, "convertResult no docdetect result ");
            return Collections.emptyList();
        }
        Gson gson = getGson();
        try {
            // getString yields the value's JSON text, which Gson parses into a list of
            // FaceLandmark through the TypeToken's generic type.
            return gson.fromJson(jsonObject.getString("landmark"),
                new TypeToken<List<FaceLandmark>>() { }.getType());
        } catch (JSONException e) {
            HiAILog.e(TAG, "FaceLandMark convertResult json error: " + e.getMessage());
            return Collections.emptyList();
        }
    }

    /**
     * detect
     *
     * @param frame frame
     * @param callback callback
     * @return JSONObject
     */
    @Deprecated
    public JSONObject detectLandMark(Frame frame, IVisionCallback callback) {
        HiAILog.d(TAG, "FaceLandMark detect");

        // The check code picks the bitmap: 211 uses the frame's target bitmap, 210 its original
        // bitmap, and any other code is returned as the JSON result code before the engine is
        // touched.
        int code = checkFrame(frame);
        Bitmap bitmap;
        if (code == 211) {
            bitmap = frame.getTargetBitmap();
        } else if (code == 210) {
            bitmap = frame.getBitmap();
        } else {
            return assemblerResultCode(code);
        }
        // The engine must prepare with status 0 before either path runs; on failure the chosen
        // bitmap is recycled and the status is returned.
        int status = prepare();
        if (status != 0) {
            HiAILog.e(TAG, "Can't start LandMarkEngine, try restart app, status " + status);
            recyclerBitmap(frame, bitmap);
            return assemblerResultCode(status);
        }

        // On the plugin path the work goes through detectLandMarkNew, which calls the VisionImage
        // overload.
        if (sPluginServiceFlag) {
            return detectLandMarkNew(frame);
        }
        try {
            Feature feature = new Feature();
            // Detect type 131087 is the same value getEngineType returns; the bitmap, the Feature
            // and the caller's callback are sent to the bound service.
            feature.addDetectType(131087);
            feature.setParameters(getGson().toJson(mFaceConfiguration));
            AnnotateResult annotateResult = service.visionDetectImage(bitmap, feature, callback);
            // An absent result or an empty result string is reported as 101.
            if (annotateResult == null || TextUtils.isEmpty(annotateResult.getResult())) {
                HiAILog.e(TAG, "detect error: result is null");
                recyclerBitmap(frame, bitmap);
                return assemblerResultCode(101);
            }

            // Coordinates are mapped back to the frame's original scale before the bitmap is
            // recycled.
            JSONObject jsonObject = resizeResult(new JSONObject(annotateResult.getResult()), frame);
            recyclerBitmap(frame, bitmap);
            return jsonObject;
        } catch (RemoteException e) {
            HiAILog.e(TAG, "FaceLandMark detect error: " + e.getMessage());
        } catch (JSONException e) {
            HiAILog.e(TAG, "FaceLandMark convert json error: " + e.getMessage());
        }
        // Both RemoteException and JSONException fall through to here, so the bitmap is still
        // recycled and 101 is returned.
        recyclerBitmap(frame, bitmap);
        return assemblerResultCode(101);
    }

    @Override
    public int getEngineType() {
        // Matches the detect type used on the legacy Frame path.
        return 131087;
    }

    /**
     * detect
     *
     * @param image      image
     * @param text       list receiving the landmarks in synchronous mode
     * @param callback   callback
     * @return result code
     */
    public int detectLandMark(VisionImage image, List<FaceLandmark> text, VisionCallback<List<FaceLandmark>> callback) {
        // Starts at 200, which is what a call with neither a list nor a callback returns.
        int detectResult = 200;
        HiAILog.i(TAG, "face land mark detector in plugin apk");
        // get check result
        int checkCode = getCheckVisionImage(image, MIN_WIDTH, MIN_HEIGHT, true);
        // Any failed image check is reported as 200, whatever code the check itself produced.
        if (checkCode != 210) {
            if (callback != null) {
                callback.onError(200);
            }
            return 200;
        }
        // check param text and callback value
        if (text == null && callback == null) {
            return detectResult;
        }
        // fall back to the non-plugin interface
        if (!sPluginServiceFlag) {
            // The old path fills the list and also calls the callback when both are given, unlike
            // the plugin path, which serves one or the other.
            return detectLandMarkOld(image, text, callback);
        }
        int status = prepare();
        if (status != 0) {
            if (callback != null) {
                callback.onError(status);
            }
            return status;
        }
        // A non-null callback makes the call asynchronous; without one, the landmarks are copied
        // into text after getResult returns.
        boolean isAsync = callback != null;
        Lock callbackLock = new ReentrantLock();
        Condition condition = callbackLock.newCondition();
        // Starts at -1 and is overwritten by the binder callback with 0 on success or the error
        // code, so the lambda-style holder carries the outcome back to this thread.
        int[] resultCode = new int[]{-1};
        List<FaceLandmark> faceLandmark = new ArrayList<>();

        // init callback
        IHiAIVisionCallback visionCallback = getVisionCallback(resultCode, faceLandmark, callback, callbackLock, condition);

        // set parameter
        Bitmap btm = getTargetBitmap(image);
        Bundle param = mVisionConfiguration.getParam();
        // The bitmap travels under "bitmap_input"; the reply is read from "land_mark" in the
        // callback's onResult.
        param.putParcelable("bitmap_input", btm);

        VisionParam visionParam = new VisionParam(callbackLock, condition, 5000,
            TimeUnit.MILLISECONDS);
        detectResult = getResult(isAsync, param, mVisionConfiguration.getProcessMode(), visionCallback, visionParam);
        // The callback's code wins over a successful getResult: for example, onError(101) in
        // synchronous mode makes this return 101, and a code still at -1 is returned as -1.
        if (detectResult == 0 && resultCode[0] != 0) {
            return resultCode[0];
        }
        // Only synchronous successes copy into text; asynchronous callers receive the list through
        // their onResult.
        if (detectResult == 0 && !isAsync) {
            for (FaceLandmark textBlock : faceLandmark) {
                text.add(textBlock);
            }
        }
        return detectResult;
    }

    /**
     * Wraps the image's original bitmap in a Frame and calls the Frame overload with no IPC
     * callback; because this runs only when the plugin flag is off, that overload takes its legacy
     * branch instead of coming back here.
     */
    private int detectLandMarkOld(VisionImage image, List<FaceLandmark> text, VisionCallback<List<FaceLandmark>> callback) {
        int detectResult;
        Frame frame = new Frame();
        frame.setBitmap(image.getBitmap());
        JSONObject oldResult = detectLandMark(frame, null);
        // getResultCode reads the code out of the legacy JSON, and any non-zero value is passed to
        // the callback and returned.
        detectResult = getResultCode(oldResult);
        if (detectResult != 0) {
            HiAILog.e(TAG, "detect from non-plugin interface failed. result: " + detectResult);
            if (callback != null) {
                callback.onError(detectResult);
            }
            return detectResult;
        }
        HiAILog.i(TAG, "detect from non-plugin interface successfully");
        List<FaceLandmark> result = convertResult(oldResult);
        if (text != null) {
            text.addAll(result);
        }
        if (callback != null) {
            callback.onResult(result);
        }
        return 0;
    }

    /**
     * Builds the binder callback that shares resultCode, the landmark list and the lock and
     * condition with detectLandMark. Errors go through onFail. Results are parsed, rescaled and
     * then delivered either to the user callback or, in synchronous mode, by signalling the
     * waiting caller.
     */
    private IHiAIVisionCallback getVisionCallback(int[] resultCode, List<FaceLandmark> faceLandmark,
        VisionCallback<List<FaceLandmark>> callback, Lock callbackLock, Condition condition) {
        IHiAIVisionCallback.Stub visionCallback = new IHiAIVisionCallback.Stub() {
            @Override
            public void onError(int code) throws RemoteException {
                onFail(resultCode, code, condition, callbackLock, callback);
            }

            @Override
            public void onInfo(Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "FaceLandMarkDetector onInfo");
            }

            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "FaceLandMarkDetector onResult");
                // A null bundle or an empty "land_mark" is reported as 101 through onFail.
                if (bundle == null || TextUtils.isEmpty(bundle.getString("land_mark"))) {
                    onFail(resultCode, 101, condition, callbackLock, callback);
                    return;
                }
                List<FaceLandmark> landMarkList;
                String faceLandmarkStr = bundle.getString("land_mark");
                try {
                    // The "land_mark" string is a JSON object whose "landmark" entry convertResult
                    // turns into FaceLandmark items.
                    JSONObject faceLandmarkJSON = new JSONObject(faceLandmarkStr);
                    landMarkList = convertResult(faceLandmarkJSON);
                } catch (JSONException e) {
                    HiAILog.e(TAG, "FaceLandMarkDetector convert json result failed!");
                    return;
                }
                for(FaceLandmark face : landMarkList) {
                    faceLandmark.add(face);
                }
                // Positions are rescaled to the input image before success is recorded and anyone
                // is notified.
                resizeResultNew(faceLandmark);
                resultCode[0] = 0;
                if (callback != null) {
                    callback.onResult(faceLandmark);
                } else {
                    // Only synchronous callers wait on the condition, so it is signalled only when
                    // there is no user callback.
                    signal(callbackLock, condition);
                    HiAILog.d(TAG, "FaceLandMarkDetector nofity All end");
                }
            }
        };
        HiAILog.d(TAG, "FaceLandMarkDetector callback" + visionCallback);

        return visionCallback;
    }

    /**
     * on fail
     * @param resultCode result code holder
     * @param code error code
     * @param condition condition
     * @param callbackLock callback lock
     * @param callback callback
     */
    public void onFail(int[] resultCode, int code, Condition condition, Lock callbackLock,
        VisionCallback<List<FaceLandmark>> callback) {
        HiAILog.d(TAG, "FaceLandMarkDetector onError");
        // The code is stored before notifying so a synchronous caller woken by signalAll reads it
        // from resultCode[0]; in asynchronous mode only the user callback is told.
        resultCode[0] = code;
        if (callback != null) {
            callback.onError(code);
        } else {
            // A Condition may only be signalled while its own lock is held, hence the lock and
            // unlock around signalAll.
            callbackLock.lock();
            try {
                condition.signalAll();
            } finally {
                callbackLock.unlock();
            }
        }
    }

    // resize result to original scale
    private void resizeResultNew(List<FaceLandmark> faceLandMarkResult) {
        if (faceLandMarkResult == null) {
            return;
        }
        // Skipped when both scale factors are exactly 1; otherwise each position is divided per
        // axis and truncated to whole numbers, e.g. scaleX 0.5 turns x=101 into 202 and scaleY 0.3
        // turns y=10 into 33.
        if (getScaleX() != 1.0F || getScaleY() != 1.0F) {
            int resultSize = faceLandMarkResult.size();
            for (int i = 0; i < resultSize; i++) {
                FaceLandmark faceLandmarkItem = faceLandMarkResult.get(i);
                faceLandmarkItem.getPositionF().set((int) (faceLandmarkItem.getPositionF().x / getScaleX()), (int) (faceLandmarkItem.getPositionF().y / getScaleY()));
            }
        }
    }

    /**
     * Bridges the Frame API to the plugin path: runs the VisionImage overload synchronously with a
     * null callback on the frame's original bitmap, then rebuilds the legacy shape with
     * "resultCode" and a "landmark" JSON string that convertResult can read back.
     */
    private JSONObject detectLandMarkNew(Frame frame) {
        List<FaceLandmark> faceLandMarkResult = new ArrayList<FaceLandmark>(0);
        int code = detectLandMark(VisionImage.fromBitmap(frame.getBitmap()), faceLandMarkResult, null);
        if (code == 0) {
            JSONObject resultData = new JSONObject();
            getGson();
            try {
                resultData.put("resultCode", code);
                // A separate Gson with HTML escaping disabled leaves characters such as < and =
                // unescaped in the stored string.
                resultData.put("landmark", new GsonBuilder().disableHtmlEscaping().create().toJson(faceLandMarkResult));
            } catch (JSONException e) {
                HiAILog.e(TAG, "convert json error");
                return assemblerResultCode(101);
            }
            return resultData;
        }
        return assemblerResultCode(code);
    }

    // resize result to original scale
    private JSONObject resizeResult(JSONObject landMarkResult, Frame frame) {
        // Only frames marked for resize are changed: landmarks are parsed, divided by the single
        // frame scale on both axes, truncated, and written back as the "landmark" string; if that
        // write fails, the original entry stays.
        if (frame.isNeedResize()) {
            List<FaceLandmark> faceLandMarkResult = convertResult(landMarkResult);
            if (faceLandMarkResult != null) {
                Gson gson = getGson();
                int resultSize = faceLandMarkResult.size();
                for (int i = 0; i < resultSize; i++) {
                    FaceLandmark faceLandmarkItem = faceLandMarkResult.get(i);
                    faceLandmarkItem.getPositionF().set((int) (faceLandmarkItem.getPositionF().x / frame.getScale()), (int) (faceLandmarkItem.getPositionF().y / frame.getScale()));
                }
                try {
                    landMarkResult.put("landmark", gson.toJson(faceLandMarkResult));
                } catch (JSONException e) {
                    HiAILog.e(TAG, "scaleResult error: " + e.getMessage());
                }
            }
        }
        return landMarkResult;
    }
}
