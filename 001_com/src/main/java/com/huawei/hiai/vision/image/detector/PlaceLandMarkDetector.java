/*
 * Detects place landmarks in an image and returns them as PlaceLandMark lists, either in a
 * caller's list with a return code or through a VisionCallback. The public detect(VisionImage, …)
 * checks the configuration mode, the image and its size, then prepares the engine. With the plugin
 * service it runs detectEngineStart: the bitmap goes to the engine in a Bundle, and the call waits
 * on a lock and condition that the binder callback signals. Without the plugin service, detectOld
 * routes through the deprecated Frame-based detect and its service call. detectNew runs the other
 * way, letting the Frame API reuse the plugin path, and convertResult and convertLandmarkResult
 * move between the typed list and JSON holding a "placeLandMarks" string.
 */
package com.huawei.hiai.vision.image.detector;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.GsonUtil;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.image.detector.CloudPlaceLandMarkConfiguration;
import com.huawei.hiai.vision.visionkit.image.entity.PlaceLandMark;
import com.huawei.hiai.vision.visionkit.image.entity.PlaceLandMarkConfiguration;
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

public class PlaceLandMarkDetector extends VisionBase {
    /**
     * checkImage compares against the literal 300 instead of these constants, so changing them
     * alone does not change the size check.
     */
    private static final int MIN_HEIGHT = 300;
    private static final int MIN_WIDTH = 300;
    private static final String TAG = "PlaceLandMarkDetector";
    /**
     * Read only by the deprecated Frame path; if it was never set through
     * setPlaceLandMarkConfiguration, that path returns code 200 without calling the service.
     */
    private PlaceLandMarkConfiguration mConfiguration;
    /**
     * Defaults to the builder's configuration; its process mode decides whether
     * detect(VisionImage) runs at all (mode 0 returns -2) and is passed to getResult.
     */
    private CloudPlaceLandMarkConfiguration mVisionConfiguration = new CloudPlaceLandMarkConfiguration.Builder().build();

    public PlaceLandMarkDetector(Context context) {
        super(context);
    }

    /**
     * Passes a null callback, so detect fills placeLandMarks before returning. Success is
     * repackaged as JSON, a JSON failure becomes 101, and any other code is returned as its own
     * result-code object.
     */
    private JSONObject detectNew(Frame mFrame) {
        List<PlaceLandMark> placeLandMarks = new ArrayList<>();
        int resultCode = detect(VisionImage.fromBitmap(mFrame.getBitmap()), placeLandMarks, null);
        if (resultCode == 0) {
            AnnotateResult landmarkResult = convertLandmarkResult(placeLandMarks);
            try {
                HiAILog.i(TAG, "detect from plugin interface successfully");
                return new JSONObject(landmarkResult.getResult());
            } catch (JSONException e) {
                HiAILog.e(TAG, "detect from plugin interface failed. json error: " + e.getLocalizedMessage());
                return assemblerResultCode(101);
            }
        } else {
            HiAILog.e(TAG, "detect from plugin interface failed. result: " + resultCode);
            return assemblerResultCode(resultCode);
        }
    }

    /**
     * Used when prepare succeeds without the plugin service. It adapts the image to the Frame API
     * and reports either through the callback or, with no callback, by adding the converted list
     * to the caller's list.
     */
    private int detectOld(VisionImage image, List<PlaceLandMark> placeLandMarks, VisionCallback<List<PlaceLandMark>> landMarkCallback) {
        Frame frame = new Frame();
        frame.setBitmap(image.getBitmap());
        // Calls the Frame-based detect with no callback. With the plugin flag off, that reaches
        // the service branch instead of looping back through detectNew.
        JSONObject mJsonObject = detect(frame, null);
        int result = getResultCode(mJsonObject);
        if (result != 0) {
            HiAILog.e(TAG, "detect from non-plugin interface failed. result: " + result);
            if (landMarkCallback == null) {
                return result;
            }
            landMarkCallback.onError(result);
            return result;
        }
        HiAILog.i(TAG, "detect from non-plugin interface successfully");
        if (landMarkCallback == null) {
            // placeLandMarks is non-null here, because detect rejects calls where both the list
            // and the callback are null.
            placeLandMarks.addAll(convertResult(mJsonObject));
            return 0;
        }
        landMarkCallback.onResult(convertResult(mJsonObject));
        return 0;
    }

    protected boolean checkImage(VisionImage visionImage) {
        // Both sides must be at least 300 pixels: 300×300 passes and 300×299 fails.
        int height = visionImage.getBitmap().getHeight();
        int width = visionImage.getBitmap().getWidth();
        return height >= 300 && width >= 300;
    }

    /**
     * The list is stored as Gson text under "placeLandMarks" with resultCode 0, which
     * convertResult reads back with getString. If building the JSON fails, the result is set to
     * null.
     */
    public AnnotateResult convertLandmarkResult(List<PlaceLandMark> placeLandMarks) {
        AnnotateResult annotateResult = new AnnotateResult();
        Gson gson = GsonUtil.getGson();
        try {
            JSONObject json = new JSONObject();
            json.put("resultCode", 0);
            json.put("placeLandMarks", gson.toJson(placeLandMarks));
            annotateResult.setResult(json.toString());
        } catch (JSONException e) {
            HiAILog.e(TAG, "convertLandmarkResult convert json error: " + e.getLocalizedMessage());
            annotateResult.setResult(null);
        }
        return annotateResult;
    }

    /**
     * Never returns null. Missing input, a missing key, an empty string or a JSON error all yield
     * Collections.emptyList(), which cannot be added to.
     */
    public List<PlaceLandMark> convertResult(JSONObject mJsonObject) {
        List<PlaceLandMark> landMarks;
        if (mJsonObject == null) {
            HiAILog.e(TAG, "convertResult object is null ");
            return Collections.emptyList();
        }
        if (!mJsonObject.has("placeLandMarks")) {
            HiAILog.e(TAG, "convertResult no placeLandMark result ");
            return Collections.emptyList();
        }
        Gson gson = getGson();
        try {
            String jsonStr = mJsonObject.getString("placeLandMarks");
            if (!TextUtils.isEmpty(jsonStr)) {
                landMarks = (List) gson.fromJson(jsonStr, new TypeToken<List<PlaceLandMark>>() {
                }.getType());
            } else {
                HiAILog.d(TAG, "There is no value in the object(result)");
                landMarks = Collections.emptyList();
            }
            return landMarks;
        } catch (JSONException e) {
            HiAILog.e(TAG, "get json string error: " + e.getLocalizedMessage());
            return Collections.emptyList();
        }
    }

    @Deprecated
    public JSONObject detect(Frame mFrame, IVisionCallback mCallback) {
        String AccuratePlaceLandMark = "PlaceLandMarkDetector detect";
        HiAILog.d(TAG, AccuratePlaceLandMark);
        // Code 211 selects the frame's target bitmap and 210 its original bitmap; any other check
        // code is returned at once as a result-code object.
        int checkCode = checkFrame(mFrame);
        Bitmap bitmap = null;
        if (checkCode == 211) {
            bitmap = mFrame.getTargetBitmap();
        } else if (checkCode == 210) {
            bitmap = mFrame.getBitmap();
        } else {
            return assemblerResultCode(checkCode);
        }
        int result = prepare();
        if (result != 0) {
            HiAILog.e(TAG, "PlaceLandMarkDetector Can't start engine, try restart app, status " + result);
            recyclerBitmap(mFrame, bitmap);
            return assemblerResultCode(result);
        } else if (VisionBase.sPluginServiceFlag) {
            return detectNew(mFrame);
        } else {
            Gson gson = getGson();
            try {
                Feature feature = new Feature();
                // Requests the same type that getEngineType reports.
                feature.addDetectType(131097);
                if (this.mConfiguration != null) {
                    feature.setParameters(gson.toJson(this.mConfiguration));
                    AnnotateResult annotateImage = this.service.visionDetectImage(bitmap, feature, mCallback);
                    // The bitmap is recycled right after the service call and before the result is
                    // inspected, so it is released on both success and null results.
                    recyclerBitmap(mFrame, bitmap);
                    if (annotateImage == null || annotateImage.getResult() == null) {
                        HiAILog.e(TAG, "detect error: result is null");
                        return assemblerResultCode(101);
                    }
                    return new JSONObject(annotateImage.getResult());
                }
                HiAILog.e(TAG, "mConfiguration IS NULL,please setPlaceLandMarkConfiguration");
                return assemblerResultCode(200);
            } catch (RemoteException e) {
                HiAILog.e(TAG, "RemoteException error: " + e.getLocalizedMessage());
            } catch (JSONException e2) {
                HiAILog.e(TAG, "JSONException error: " + e2.getLocalizedMessage());
            }
            // Reached only after a RemoteException or JSONException; both are reported as 101
            // after recycling the bitmap.
            recyclerBitmap(mFrame, bitmap);
            return assemblerResultCode(101);
        }
    }

    /**
     * Each call gets a fresh lock, condition and result list, so results from one call cannot
     * reach another. Both process-mode branches put the same bitmap under "bitmap_input" and
     * differ only in logging. getResult is told whether a callback exists and gets a 5000 ms wait.
     * Only when it returns 0 are the collected landmarks copied into out.
     */
    public int detectEngineStart(VisionImage visionImage, List<PlaceLandMark> out, VisionCallback<List<PlaceLandMark>> landMarkCallback) {
        String BitmapInput = "bitmap_input";
        Bitmap targetBitmap = visionImage.getBitmap();
        Lock mLock = new ReentrantLock();
        Condition mCondition = mLock.newCondition();
        List<PlaceLandMark> aypncLandMarkResult = new ArrayList<>();
        IHiAIVisionCallback mCallback = getCallBack(aypncLandMarkResult, mLock, landMarkCallback, mCondition);
        Bundle bundle = this.mVisionConfiguration.getParam();
        if (this.mVisionConfiguration.getProcessMode() == 1) {
            HiAILog.d(TAG, "out mode detect");
            HiAILog.d(TAG, "target bitmap is" + targetBitmap.getWidth() + " * " + targetBitmap.getHeight());
            bundle.putParcelable(BitmapInput, targetBitmap);
        } else {
            HiAILog.d(TAG, "in mode detect");
            bundle.putParcelable(BitmapInput, targetBitmap);
        }
        int waitResultCode = getResult(landMarkCallback != null, bundle, this.mVisionConfiguration.getProcessMode(), mCallback, new VisionParam(mLock, mCondition, 5000, TimeUnit.MILLISECONDS));
        HiAILog.d(TAG, "waitResultCode = " + waitResultCode);
        if (waitResultCode == 0) {
            for (PlaceLandMark landMark : aypncLandMarkResult) {
                out.add(landMark);
            }
        }
        return waitResultCode;
    }

    @Override // com.huawei.hiai.vision.common.VisionBase
    protected int getAPIID() {
        HiAILog.d(TAG, "PlaceLandMarkDetector getAPIID is 656445");
        return 656445;
    }

    /**
     * Binder callback for the engine. onResult goes to onSuccess; onError goes to the caller's
     * callback if there is one, and otherwise wakes the thread waiting in detectEngineStart.
     * onInfo only logs.
     */
    public IHiAIVisionCallback getCallBack(final List<PlaceLandMark> asyncLandMarkResult, final Lock callbackLock, final VisionCallback<List<PlaceLandMark>> landMarkCallback, final Condition condition) {
        return new IHiAIVisionCallback.Stub() {

            @Override // com.huawei.hiai.vision.common.IHiAIVisionCallback
            public void onInfo(Bundle bundle) throws RemoteException {
                HiAILog.d(PlaceLandMarkDetector.TAG, "PlaceLandMarkDetector onInfo");
            }

            @Override // com.huawei.hiai.vision.common.IHiAIVisionCallback
            public void onResult(Bundle bundle) throws RemoteException {
                HiAILog.i(PlaceLandMarkDetector.TAG, "PlaceLandMarkDetector onResult");
                PlaceLandMarkDetector.this.onSuccess(bundle, asyncLandMarkResult, callbackLock, landMarkCallback, condition);
            }

            @Override // com.huawei.hiai.vision.common.IHiAIVisionCallback
            public void onError(int errorCode) throws RemoteException {
                HiAILog.e(PlaceLandMarkDetector.TAG, "PlaceLandMarkDetector onError");
                VisionCallback visionCallback = landMarkCallback;
                if (visionCallback != null) {
                    visionCallback.onError(errorCode);
                } else {
                    PlaceLandMarkDetector.this.signal(callbackLock, condition);
                }
            }
        };
    }

    @Override
    public int getEngineType() {
        return 131097;
    }

    @Override
    protected List<PluginRequest> getPluginRequest() {
        PluginRequest landmarkPluginRequest = new PluginRequest(656445);
        List<PluginRequest> landmarkPluginRequests = new ArrayList<>(1);
        landmarkPluginRequests.add(landmarkPluginRequest);
        return landmarkPluginRequests;
    }

    /**
     * Parses the "cloud_result" string and appends its landmarks to the shared list, then either
     * hands that list to landMarkCallback or signals the waiting thread. A null bundle, a missing
     * key or bad JSON returns early with neither the callback nor the signal.
     */
    public void onSuccess(Bundle bundle, List<PlaceLandMark> AccuratePlaceLandMark, Lock callbackLock, VisionCallback<List<PlaceLandMark>> landMarkCallback, Condition condition) {
        List<PlaceLandMark> listPlaceLandMark;
        if (bundle == null || bundle.getString("cloud_result") == null) {
            HiAILog.e(TAG, "result is null!");
            return;
        }
        String jsonObj = bundle.getString("cloud_result");
        try {
            listPlaceLandMark = convertResult(new JSONObject(jsonObj));
        } catch (JSONException e) {
            HiAILog.e(TAG, "convert json result failed! " + e.getLocalizedMessage());
            return;
        }
        if (listPlaceLandMark == null) {
            HiAILog.e(TAG, "result is null!");
            return;
        }
        for (PlaceLandMark placeLandMark : listPlaceLandMark) {
            AccuratePlaceLandMark.add(placeLandMark);
            HiAILog.d(TAG, "placeLandMark data = " + placeLandMark.toString());
        }
        if (landMarkCallback != null) {
            landMarkCallback.onResult(AccuratePlaceLandMark);
        } else {
            signal(callbackLock, condition);
        }
    }

    /**
     * Replaces the configuration whose process mode and Bundle parameters drive the plugin path.
     */
    public void setConfiguration(CloudPlaceLandMarkConfiguration configuration) {
        this.mVisionConfiguration = configuration;
    }

    public void setPlaceLandMarkConfiguration(PlaceLandMarkConfiguration configuration) {
        this.mConfiguration = configuration;
    }

    @Override
    public CloudPlaceLandMarkConfiguration getConfiguration() {
        HiAILog.d(TAG, "PlaceLandMarkDetector getConfiguration");
        return this.mVisionConfiguration;
    }

    /**
     * Checks run in a fixed order: mode 0 gives -2, a null image 200, a failed checkVisionImage
     * its own code, no list and no callback 200, an image under 300 pixels 200, and a failed
     * prepare its code. Each error is returned and also sent to landMarkCallback when one is
     * given.
     */
    public int detect(VisionImage visionImage, List<PlaceLandMark> placeLandMarks, VisionCallback<List<PlaceLandMark>> landMarkCallback) {
        if (this.mVisionConfiguration.getProcessMode() == 0) {
            if (landMarkCallback != null) {
                landMarkCallback.onError(-2);
            }
            return -2;
        }
        HiAILog.i(TAG, "PlaceLandMark detector unsing plugin interface");
        if (visionImage == null) {
            HiAILog.e(TAG, "PlaceLandMark detect: image is null");
            if (landMarkCallback != null) {
                landMarkCallback.onError(200);
            }
            return 200;
        }
        int visionImageCode = checkVisionImage(visionImage);
        HiAILog.d(TAG, "checkVisionImage code = " + visionImageCode);
        if (visionImageCode != 210) {
            if (landMarkCallback != null) {
                landMarkCallback.onError(visionImageCode);
            }
            return visionImageCode;
        } else if (placeLandMarks == null && landMarkCallback == null) {
            // No callback exists on this path, so the error is reported only through the return
            // value.
            HiAILog.e(TAG, "placeLandMarks and landMarkCallback is null");
            return 200;
        } else if (!checkImage(visionImage)) {
            HiAILog.e(TAG, "PlaceLandMark detector Input illegal");
            if (landMarkCallback != null) {
                landMarkCallback.onError(200);
            }
            return 200;
        } else {
            int prepareResultCode = prepare();
            HiAILog.d(TAG, "PlaceLandMarkDetector prepare result = " + prepareResultCode);
            if (prepareResultCode != 0) {
                if (landMarkCallback != null) {
                    landMarkCallback.onError(prepareResultCode);
                }
                return prepareResultCode;
            } else if (!VisionBase.sPluginServiceFlag) {
                return detectOld(visionImage, placeLandMarks, landMarkCallback);
            } else {
                return detectEngineStart(visionImage, placeLandMarks, landMarkCallback);
            }
        }
    }
}
