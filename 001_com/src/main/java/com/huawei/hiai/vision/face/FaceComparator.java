/*
 * Compares the faces in two images through a vision engine and reports whether they show the same
 * person, along with a score. There are two public entry points: a deprecated Frame-based one that
 * returns JSON and a VisionImage-based one that returns an int code. After prepare() succeeds,
 * each checks VisionBase.sPluginServiceFlag; when its own transport does not apply, it delegates
 * to the other and converts the result, with faceCompareNew wrapping the int path in JSON and
 * faceCompareOld unwrapping JSON through convertResult. The plugin path puts both bitmaps into the
 * configuration bundle and either waits on or forwards an engine callback, then merges the outcome
 * in filter; the legacy path calls service.visionCompareFace with a Feature.
 */
package com.huawei.hiai.vision.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.face.FaceCompareConfiguration;
import com.huawei.hiai.vision.visionkit.face.FaceCompareResult;
import com.huawei.hiai.vision.visionkit.face.FaceConfiguration;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceComparator extends VisionBase {
    /**
     * 输入图片数目
     */
    private static final int INPUT_SIZE = 2;
    private static final String TAG = "FaceComparator";
    /**
     * Configuration for the plugin path, supplying the process mode and the parameter bundle that
     * receives the bitmaps; the constructor builds it with defaults and setConfiguration can
     * replace it.
     */
    private FaceCompareConfiguration mCompareConfiguration;
    /**
     * Read only by the legacy path, which serializes it with Gson into the Feature parameters; it
     * stays null until setFaceCompareConfiguration is called, and Gson then writes the string
     * null.
     */
    private FaceConfiguration mFaceCompareConfiguration;

    public FaceComparator(Context context) {
        super(context);
        this.mCompareConfiguration = new FaceCompareConfiguration.Builder().build();
    }

    /**
     * Serves the deprecated JSON entry point on the plugin path by running the int API
     * synchronously (null callback) into a fresh result, then wrapping it as resultCode plus a
     * Gson string under faceCompare, the key convertResult reads back. A non-zero code, or 101
     * after a JSON failure, becomes an object holding only the result code.
     */
    private JSONObject faceCompareNew(Frame compareImage1, Frame compareImage2) {
        FaceCompareResult faceCompareResult = new FaceCompareResult();
        int result = faceCompare(VisionImage.fromBitmap(compareImage1.getBitmap()), VisionImage.fromBitmap(compareImage2.getBitmap()), faceCompareResult, null);
        if (result == 0) {
            JSONObject face = new JSONObject();
            Gson gson = getGson();
            try {
                face.put("resultCode", result);
                face.put("faceCompare", gson.toJson(faceCompareResult));
                return face;
            } catch (JSONException e) {
                HiAILog.e("FaceComparator", "convert json error");
                return assemblerResultCode(101);
            }
        }
        return assemblerResultCode(result);
    }

    /**
     * Serves the int entry point when the plugin service is absent: it wraps the bitmaps in
     * Frames, calls the deprecated JSON method without a callback and reads the code with
     * getResultCode. On failure the code goes to the callback, if one is given, and is returned.
     */
    private int faceCompareOld(VisionImage compareImage1, VisionImage compareImage2, FaceCompareResult compareResult, VisionCallback<FaceCompareResult> compareCallback) {
        HiAILog.i("FaceComparator", "New faceCompare detector in old rom");
        Frame frame1 = new Frame();
        frame1.setBitmap(compareImage1.getBitmap());
        Frame frame2 = new Frame();
        frame2.setBitmap(compareImage2.getBitmap());
        JSONObject oldResult = faceCompare(frame1, frame2, null);
        int result = getResultCode(oldResult);
        if (result != 0) {
            HiAILog.e("FaceComparator", "Detect from non-plugin interface failed. result: " + result);
            if (compareCallback != null) {
                compareCallback.onError(result);
            }
            return result;
        }
        HiAILog.i("FaceComparator", "Detect from non-plugin interface successfully");
        if (compareCallback == null) {
            // Without a callback, the parsed values are copied into the caller's result object; an
            // unparsable result gives 101 and leaves that object untouched.
            FaceCompareResult r = convertResult(oldResult);
            if (r == null) {
                return 101;
            }
            compareResult.setSamePerson(r.isSamePerson());
            compareResult.setSocre(r.getSocre());
            return result;
        }
        // With a callback, the parsed legacy result is passed on; a result that cannot be parsed
        // gives 101.
        FaceCompareResult parsed = convertResult(oldResult);
        if (parsed == null) {
            compareCallback.onError(101);
            return 101;
        }
        compareCallback.onResult(parsed);
        return 0;
    }

    /**
     * Merges the getResult code with the engine callback's outcome. A non-zero getResult code is
     * returned unchanged. On 0, a non-zero callback code wins: onError(7) gives 7, and the initial
     * -1 comes back if no callback has run yet. Only when both codes are 0 are the callback's
     * values copied into the caller's result.
     */
    private int filter(int resultcode, int[] codeList, FaceCompareResult faceCompareResult, FaceCompareResult faceCompareResult1) {
        if (resultcode == 0) {
            if (codeList[0] != 0) {
                return codeList[0];
            }
            faceCompareResult.setSamePerson(faceCompareResult1.isSamePerson());
            faceCompareResult.setSocre(faceCompareResult1.getSocre());
        }
        return resultcode;
    }

    /**
     * Runs the plugin request and collects its outcome. In synchronous mode the lock and condition
     * link the engine callback to the waiting caller; the callback writes into locals that filter
     * reads afterwards.
     */
    private int getFilterResult(FaceCompareResult compareResult, VisionCallback<FaceCompareResult> compareCallback, boolean isAnsyc, Bundle bundle) {
        final Lock callbackLock = new ReentrantLock();
        Condition syncVisionCallback = callbackLock.newCondition();
        final FaceCompareResult faceCompareResult = new FaceCompareResult();
        // A one-element array lets the anonymous callback record a code that the enclosing method
        // reads; -1 means no callback has arrived.
        final int[] codeList = new int[]{-1};
        IHiAIVisionCallback.Stub engineCallback = new IHiAIVisionCallback.Stub() {
            public void onResult(Bundle resultBundle) throws RemoteException {
                HiAILog.d("FaceComparator", "FaceComparator onResult");
                faceCompareResult.setSamePerson(resultBundle.getBoolean("face_cmp_same_person"));
                faceCompareResult.setSocre(resultBundle.getFloat("face_cmp_score"));
                codeList[0] = 0;
                // In asynchronous mode the result goes straight to the caller's callback.
                // Otherwise the condition is signalled, so a waiter on the condition handed to
                // getResult can continue and filter can read the filled values.
                if (isAnsyc) {
                    compareCallback.onResult(faceCompareResult);
                } else {
                    signal(callbackLock, syncVisionCallback);
                    HiAILog.d("FaceComparator", "FaceComparator nofity All end");
                }
            }

            public void onError(int error) throws RemoteException {
                HiAILog.d("FaceComparator", "FaceComparator onError");
                codeList[0] = error;
                if (isAnsyc) {
                    compareCallback.onError(error);
                } else {
                    signal(callbackLock, syncVisionCallback);
                }
            }

            public void onInfo(Bundle resultBundle) throws RemoteException {
                HiAILog.d("FaceComparator", "FaceComparator onInfo");
            }
        };
        // Hands the lock, the condition and 5000 milliseconds to getResult, together with the
        // configured process mode and the engine callback.
        VisionParam visionParam = new VisionParam(callbackLock, syncVisionCallback, 5000, TimeUnit.MILLISECONDS);
        return filter(getResult(isAnsyc, bundle, this.mCompareConfiguration.getProcessMode(), engineCallback, visionParam), codeList, compareResult, faceCompareResult);
    }

    private void recycleBitmap(Frame compareImage1, Bitmap bitmapActual1, Frame compareImage2, Bitmap bitmapActual2) {
        recyclerBitmap(compareImage1, bitmapActual1);
        recyclerBitmap(compareImage2, bitmapActual2);
    }

    /**
     * Prepares the plugin request by putting the two target bitmaps, in order, under bitmap_input
     * in the configuration's parameter bundle; passing a callback selects asynchronous mode.
     */
    private int waitResultCode(VisionImage compareImage1, VisionImage compareImage2, FaceCompareResult compareResult, VisionCallback<FaceCompareResult> compareCallback) {
        boolean isAnsyc = compareCallback != null;
        Bitmap bitmap1 = getTargetBitmap(compareImage1);
        Bitmap bitmap2 = getTargetBitmap(compareImage2);
        Bitmap[] bitmapList = new Bitmap[]{bitmap1, bitmap2};
        Bundle bundle = this.mCompareConfiguration.getParam();
        bundle.putParcelableArray("bitmap_input", bitmapList);
        return getFilterResult(compareResult, compareCallback, isAnsyc, bundle);
    }

    /**
     * Rebuilds a FaceCompareResult from the faceCompare string of a JSON result. It returns null
     * for a null object, a missing or empty faceCompare value, or a JSON read error;
     * faceCompareOld maps null to 101.
     */
    public FaceCompareResult convertResult(JSONObject oldRet) {
        if (oldRet == null) {
            HiAILog.e("FaceComparator", "FaceComparator convertResult object is null ");
            return null;
        } else if (!oldRet.has("faceCompare")) {
            HiAILog.e("FaceComparator", "convertResult no face compare result ");
            return null;
        } else {
            Gson gson = getGson();
            try {
                String configString = oldRet.getString("faceCompare");
                if (!TextUtils.isEmpty(configString)) {
                    return gson.fromJson(configString, FaceCompareResult.class);
                }
                HiAILog.d("FaceComparator", "There is result for face compare!!! ");
                return null;

            } catch (JSONException e) {
                HiAILog.e("FaceComparator", "get json string error: " + e.getMessage());
                return null;
            }
        }
    }

    @Deprecated
    public JSONObject faceCompare(Frame compareImage1, Frame compareImage2, IVisionCallback compareCallback) {
        HiAILog.d("FaceComparator", "faceCompare");
        int result = checkFrame(compareImage1);
        Bitmap bitmapActual1;
        // checkFrame code 211 selects the frame's target bitmap and 210 selects its plain bitmap;
        // any other code is returned as an error object without calling the engine.
        if (result == 211) {
            bitmapActual1 = compareImage1.getTargetBitmap();
        } else if (result == 210) {
            bitmapActual1 = compareImage1.getBitmap();
        } else {
            return assemblerResultCode(result);
        }
        result = checkFrame(compareImage2);
        Bitmap bitmapActual2;
        if (result == 211) {
            bitmapActual2 = compareImage2.getTargetBitmap();
        } else if (result == 210) {
            bitmapActual2 = compareImage2.getBitmap();
        } else {
            return assemblerResultCode(result);
        }
        // prepare must succeed before either transport is used; on failure both bitmaps are
        // recycled and its status is returned.
        int status = prepare();
        if (status != 0) {
            HiAILog.e("FaceComparator", "Can't start engine, try restart app, status " + status);
            recycleBitmap(compareImage1, bitmapActual1, compareImage2, bitmapActual2);
            return assemblerResultCode(status);
        } else if (VisionBase.sPluginServiceFlag) {
            HiAILog.e("FaceComparator", "faceCompareNew sPluginServiceFlag " + VisionBase.sPluginServiceFlag);
            // On the plugin path the frames are passed to the VisionImage API through
            // faceCompareNew.
            return faceCompareNew(compareImage1, compareImage2);
        } else {
            // Legacy path: detect type 65538, the same value getEngineType returns, with the face
            // configuration as JSON parameters.
            Feature feature = new Feature();
            feature.addDetectType(65538);
            feature.setParameters(getGson().toJson(this.mFaceCompareConfiguration));
            try {
                // A non-null AnnotateResult is parsed into the returned JSON. A null result, a
                // RemoteException or a JSON error falls through to recycling and code 101.
                AnnotateResult annotateResult = this.service.visionCompareFace(bitmapActual1, bitmapActual2, feature, compareCallback);
                if (annotateResult != null) {
                    recycleBitmap(compareImage1, bitmapActual1, compareImage2, bitmapActual2);
                    return new JSONObject(annotateResult.getResult());
                }
            } catch (RemoteException e) {
                HiAILog.e("FaceComparator", "faceCompare error: " + e.getMessage());
            } catch (JSONException e2) {
                HiAILog.e("FaceComparator", "faceCompare json error: " + e2.getMessage());
            }
            recycleBitmap(compareImage1, bitmapActual1, compareImage2, bitmapActual2);
            HiAILog.d("FaceComparator", "faceCompare result is null ");
            return assemblerResultCode(101);
        }
    }

    protected int getAPIID() {
        // getPluginRequest builds its plugin request with this same id.
        return 658483;
    }

    public FaceCompareConfiguration getConfiguration() {
        return this.mCompareConfiguration;
    }

    public int getEngineType() {
        return 65538;
    }

    protected List<PluginRequest> getPluginRequest() {
        PluginRequest pluginRequest = new PluginRequest(658483);
        List<PluginRequest> list = new ArrayList<>(1);
        list.add(pluginRequest);
        return list;
    }

    /**
     * Replaces the plugin-path configuration; later calls read its process mode and parameter
     * bundle.
     */
    public void setConfiguration(FaceCompareConfiguration compareConfiguration) {
        this.mCompareConfiguration = compareConfiguration;
    }

    public void setFaceCompareConfiguration(FaceConfiguration faceCompareConfiguration) {
        this.mFaceCompareConfiguration = faceCompareConfiguration;
    }

    /**
     * Main entry point, returning an int code. Both images must pass checkVisionImage with 210,
     * and at least one of the result object or the callback must be given; otherwise 200 is
     * returned and also reported to the callback. With a callback the call is asynchronous;
     * without one, the outcome is written into compareResult.
     */
    public int faceCompare(VisionImage compareImage1, VisionImage compareImage2, FaceCompareResult compareResult, VisionCallback<FaceCompareResult> compareCallback) {
        HiAILog.i("FaceComparator", "faceCompare detector in plugin apk");
        int result1 = checkVisionImage(compareImage1, false);
        int result2 = checkVisionImage(compareImage2, false);
        if (result1 == 210 && result2 == 210 && (compareResult != null || compareCallback != null)) {
            int result = prepare();
            if (result != 0) {
                return result;
            }
            // Without the plugin service, the deprecated JSON method is used through
            // faceCompareOld.
            if (!VisionBase.sPluginServiceFlag) {
                return faceCompareOld(compareImage1, compareImage2, compareResult, compareCallback);
            }
            return waitResultCode(compareImage1, compareImage2, compareResult, compareCallback);
        }
        HiAILog.e("FaceComparator", "Input image or bitmap or compareResult and compareCallback is null");
        if (compareCallback != null) {
            compareCallback.onError(200);
        }
        return 200;
    }
}
