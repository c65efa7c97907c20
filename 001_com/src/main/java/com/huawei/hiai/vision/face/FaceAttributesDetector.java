/*
 * Detects face attributes in a bitmap through the VisionBase engine and returns them either as a
 * JSONObject (deprecated Frame API) or as a list of FaceAttributesInfo (VisionImage API). Both
 * entry points first validate the image, where a status of 210 lets processing continue. When
 * sPluginServiceFlag is set, the Frame API delegates to detectNew, which runs the list API and
 * packs its list into JSON. When the flag is clear, the list API delegates to detectOld, which
 * runs the Frame API and unpacks the JSON. Because each hand-off is taken under the opposite flag
 * value, the two never call each other in a loop. On the plugin path, a callback stub fills a
 * shared list and result-code array, then wakes a waiting synchronous caller through a per-call
 * lock and condition.
 */
package com.huawei.hiai.vision.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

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
import com.huawei.hiai.vision.visionkit.face.FaceAttributeConfiguration;
import com.huawei.hiai.vision.visionkit.face.FaceAttributesInfo;
import com.huawei.hiai.vision.visionkit.face.FaceConfiguration;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceAttributesDetector extends VisionBase {
    /**
     * Pixel-count cap handed to the base class through getPicelLimit.
     */
    private static final int MAX_SIZE = 12600000;

    /**
     * Smallest accepted bitmap dimensions, checked after the base checks pass; anything smaller
     * yields status 200.
     */
    private static final int MIN_WIDTH = 64;

    private static final int MIN_HEIGHT = 64;

    /**
     * Not final: getAvailability may overwrite it with the alternate id. That change is static, so
     * it affects getAPIID and getPluginRequest for every instance in the process from then on.
     */
    private static int pluginId = 658453;

    private static final String TAG = "FaceAttributesDetector";

    /**
     * Drives the plugin path: its getParam bundle carries the input bitmap, and its process mode
     * is passed to getResult.
     */
    private FaceAttributeConfiguration mAttributeConfiguration = new FaceAttributeConfiguration.Builder().build();

    /**
     * Serialized with Gson into the Feature parameters on the legacy service path; it stays null
     * until setFaceAttributeConfiguration is called.
     */
    private FaceConfiguration mFaceAttributeConfiguration;

    public FaceAttributesDetector(Context context) {
        super(context);
    }

    /**
     * Skips null and already-recycled bitmaps, so calling it twice on the same bitmap does nothing
     * the second time.
     */
    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    @Override
    protected int checkFrame(Frame frame) {
        // Base validation runs first, and any status other than 210 is returned unchanged.
        int result = super.checkFrame(frame);

        if (result != 210) {
            return result;
        }

        // Either dimension below 64 fails. For example, a 100x50 bitmap passes the width check but
        // fails on height and returns 200.
        if(frame.getBitmap().getHeight() < MIN_HEIGHT
                || frame.getBitmap().getWidth() < MIN_WIDTH) {
            HiAILog.e(TAG, "check input: input image width or height < " + MIN_HEIGHT);
            return 200;
        }

        return 210;
    }

    @Override
    protected int checkVisionImage(VisionImage image) {
        HiAILog.d(TAG, "FaceAttributesDetector checkVisionImage");
        int result = super.checkVisionImage(image, false);
        if (result != 210) {
            return result;
        }

        int height = image.getBitmap().getHeight();
        int width = image.getBitmap().getWidth();
        if (height < MIN_HEIGHT || width < MIN_WIDTH) {
            return 200;
        }

        return 210;
    }

    /**
     * Legacy entry point that returns either a result-code JSON from assemblerResultCode or the
     * service's own JSON result.
     */
    @Deprecated
    public JSONObject detectFaceAttributes(Frame frame, IVisionCallback callback) {
        HiAILog.d(TAG, "face attributesDetector detectFaceAttributes");

        int result = checkFrame(frame);
        Bitmap bitmap;
        // Status 211 selects the frame's target bitmap instead of the original; any other status
        // that is not 210 ends the call with that code.
        if (result == 211) {
            //压缩传输
            bitmap = frame.getTargetBitmap();
        } else if (result != 210) {
            return assemblerResultCode(result);
        } else {
            //原图传输
            bitmap = frame.getBitmap();
        }

        int status = prepare();
        if (status != 0) {
            HiAILog.e(TAG, "AttributesDetector Can't start engine, try restart app, status " + status);

            recyclerBitmap(frame, bitmap);

            return assemblerResultCode(status);
        }

        // On the plugin path, detectNew re-reads frame.getBitmap() rather than the chosen bitmap,
        // and the callback argument is not passed on.
        if (sPluginServiceFlag) {
            return detectNew(frame);
        }

        try {
            Feature feature = new Feature();
            // Uses the same detect type that getEngineType reports.
            feature.addDetectType(131090);
            feature.setParameters(getGson().toJson(mFaceAttributeConfiguration));
            AnnotateResult annotateResult = service.visionDetectImage(bitmap, feature, callback);

            // A missing AnnotateResult, or one without a result string, is reported as code 101.
            if (annotateResult == null || annotateResult.getResult() == null) {
                HiAILog.e(TAG, "AttributesDetector detect error: result is null");
                recyclerBitmap(frame, bitmap);
                return assemblerResultCode(101);
            }
            recyclerBitmap(frame, bitmap);
            return new JSONObject(annotateResult.getResult());
        } catch (RemoteException e) {
            HiAILog.e(TAG, "AttributesDetector detect error: " + e.getMessage());
        } catch (JSONException e) {
            HiAILog.e(TAG, "AttributesDetector convert json error: " + e.getMessage());
        }

        // Reached only after a RemoteException or JSONException, both of which are reported as
        // code 101.
        recyclerBitmap(frame, bitmap);
        return assemblerResultCode(101);
    }

    /**
     * Runs the list API synchronously with a null callback. On success it stores each value as a
     * JSON string: face_attributes holds only the first face, or an empty FaceAttributesInfo when
     * none was found, and face_emotion_attributes holds the whole list. With two faces,
     * face_attributes holds face 0 and face_emotion_attributes holds both.
     */
    private JSONObject detectNew(Frame frame) {
        List<FaceAttributesInfo> list = new ArrayList<FaceAttributesInfo>(0);
        int ret = detectFaceAttributes(VisionImage.fromBitmap(frame.getBitmap()), list, null);
        if (ret == 0) {
            JSONObject jsonObject = new JSONObject();
            Gson gson = getGson();
            try {
                jsonObject.put("resultCode", ret);
                if (list.size() > 0) {
                    jsonObject.put("face_attributes", gson.toJson(list.get(0)));
                } else {
                    jsonObject.put("face_attributes", gson.toJson(new FaceAttributesInfo()));
                }
                jsonObject.put("face_emotion_attributes", gson.toJson(list));
                return jsonObject;
            } catch (JSONException jsex) {
                HiAILog.e(TAG, "convert json error");
            }
            return assemblerResultCode(101);
        }
        return assemblerResultCode(ret);
    }

    public void setConfiguration(FaceAttributeConfiguration configuration) {
        mAttributeConfiguration = configuration;
    }

    @Override
    public int getAvailability() {
        // Tries the current plugin id first. If that returns nonzero, it switches pluginId to the
        // alternate value and returns the second check's result instead.
        int up = super.getAvailability();
        HiAILog.d(TAG, "getAvailability up == " + up);
        if (up == 0) {
            return up;
        }
        pluginId = 658454;
        int down = super.getAvailability();
        HiAILog.d(TAG, "getAvailability down == " + down);
        return down;
    }

    @Override
    protected int getPicelLimit() {
        return MAX_SIZE;
    }

    /**
     * Converts a detection result to the first face's attributes.
     *
     * @param jsonObject jsonObject
     * @return FaceAttributesInfo
     */
    public FaceAttributesInfo convertResult(JSONObject jsonObject) {
        if (jsonObject == null) {
            HiAILog.e(TAG, "convertResult object is null ");
            return null;
        }

        // Returns null for a null object, a missing key, or a JSONException. The value is a JSON
        // string, as written by detectNew, that Gson parses back into one object.
        if (!jsonObject.has("face_attributes")) {
            HiAILog.e(TAG, "convertResult no docdetect result ");
            return null;
        }

        Gson gson = getGson();
        try {
            String json = jsonObject.getString("face_attributes");
            return gson.fromJson(json, FaceAttributesInfo.class);
        } catch (JSONException e) {
            HiAILog.e(TAG, "convertResult json error: " + e.getMessage());
        }

        return null;
    }

    public List<FaceAttributesInfo> convertResultEx(JSONObject jsonObject) {
        if (jsonObject == null) {
            HiAILog.e(TAG, "convertResult object is null ");
            return Collections.emptyList();
        }

        // Prefers the full list key. Otherwise it wraps the single first-face entry in a
        // one-element list; every failure yields an empty list rather than null.
        if (jsonObject.has("face_emotion_attributes")) {
            HiAILog.d(TAG, "convertResult face emotion attribute result " + "face_emotion_attributes");
            Gson gson = getGson();
            try {
                String json = jsonObject.getString("face_emotion_attributes");
                Type type = new TypeToken<List<FaceAttributesInfo>>(){}.getType();
                return gson.fromJson(json, type);
            } catch (JSONException e) {
                HiAILog.e(TAG, "convertResult json error: " + e.getMessage());
            }
            return Collections.emptyList();
        } else if (jsonObject.has("face_attributes")) {
            FaceAttributesInfo info = convertResult(jsonObject);
            if (info != null) {
                List<FaceAttributesInfo> list = new ArrayList<FaceAttributesInfo>(0);
                list.add(info);
                return list;
            } else {
                HiAILog.d(TAG, "convertResult no docdetect result " + "face_emotion_attributes");
                return Collections.emptyList();
            }
        } else {
            HiAILog.d(TAG, "convertResult no docdetect result ");
            return Collections.emptyList();
        }
    }

    @Override
    public int getEngineType() {
        return 131090;
    }

    @Override
    public FaceAttributeConfiguration getConfiguration() {
        return mAttributeConfiguration;
    }

    @Override
    protected int getAPIID() {
        return pluginId;
    }

    @Override
    protected List<PluginRequest> getPluginRequest() {
        PluginRequest request = new PluginRequest(pluginId);
        List<PluginRequest> pluginRequests = new ArrayList<PluginRequest>(1);
        pluginRequests.add(request);
        return pluginRequests;
    }

    public void setFaceAttributeConfiguration(FaceConfiguration configuration) {
        mFaceAttributeConfiguration = configuration;
    }

    private Bundle getRunBundle(Bitmap bitmap, IHiAIVisionCallback callback) {
        // The input bitmap is stored under bitmap_input in the bundle obtained from the current
        // attribute configuration.
        Bundle bundle = mAttributeConfiguration.getParam();
        bundle.putParcelable("bitmap_input", bitmap);
        return bundle;
    }

    /**
     * Builds the binder callback shared with detectFaceAttributes. It writes faces into tmp and
     * the outcome code into result[0]; in async mode it forwards to the VisionCallback, and
     * otherwise it signals the lock and condition that the synchronous caller waits on.
     */
    private IHiAIVisionCallback getiHiAiVisionCallback(final VisionCallback<List<FaceAttributesInfo>> callback,
            final Lock faceAttCallbackLock, final Condition faceAttCondition, final List<FaceAttributesInfo> tmp,
            final int[] result) {
        final boolean isAsync = callback != null;
        return new IHiAIVisionCallback.Stub() {
            @Override
            public void onInfo(Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "FaceAttributeDetector onInfo");
            }

            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "FaceAttributeDetector onResult");

                // fa_json holds a JSON array of faces. A null parse leaves tmp unchanged but still
                // records success code 0.
                String result_json = bundle.getString("fa_json");
                List<FaceAttributesInfo> list = GsonUtil.getGson().fromJson(result_json,
                        new TypeToken<List<FaceAttributesInfo>>() {}.getType());

                if (list != null) {
                    tmp.addAll(list);
                }
                result[0] = 0;
                if (isAsync) {
                    callback.onResult(tmp);
                } else {
                    HiAILog.d(TAG, "lock onResult");
                    signal(faceAttCallbackLock, faceAttCondition);
                }
            }

            @Override
            public void onError(int error) throws RemoteException {
                HiAILog.d(TAG, "FaceAttributeDetector onError");
                // Stores the engine's error so a synchronous caller returns it instead of the -1
                // sentinel.
                result[0] = error;
                if (isAsync) {
                    callback.onError(error);
                } else {
                    signal(faceAttCallbackLock, faceAttCondition);
                }

            }
        };
    }

    /**
     * Bridges the list API to the legacy JSON call by wrapping the original bitmap in a new Frame.
     * A nonzero code from the JSON goes to callback.onError and is returned. On success the
     * converted list is appended to result when given and also delivered to the callback.
     */
    private int detectOld(VisionImage visionImage, List<FaceAttributesInfo> result,
            VisionCallback<List<FaceAttributesInfo>> callback) {
        Frame frame = new Frame();
        frame.setBitmap(visionImage.getBitmap());
        JSONObject jsonObject = detectFaceAttributes(frame, null);
        int resultCode = getResultCode(jsonObject);
        if (resultCode != 0) {
            HiAILog.e(TAG, "detect from non-plugin interface failed. result: " + resultCode);
            if (callback != null) {
                callback.onError(resultCode);
            }
            return resultCode;
        }

        HiAILog.i(TAG, "detect from non-plugin interface successfully");
        List<FaceAttributesInfo> tmp = convertResultEx(jsonObject);

        if (result != null) {
            result.addAll(tmp);
        }

        if (callback != null) {
            callback.onResult(tmp);
        }

        return 0;
    }

    /**
     * Detects face attributes in the image.
     *
     * @param visionImage visionImage
     * @param result result
     * @param callback callback
     * @return int
     */
    public int detectFaceAttributes(VisionImage visionImage, List<FaceAttributesInfo> result,
        final VisionCallback<List<FaceAttributesInfo>> callback) {
        HiAILog.d(TAG, "doDetectFaceAttributes");
        // At least one output channel is required; passing both as null returns 200 before any
        // validation.
        if (result == null && callback == null) {
            return 200;
        }

        boolean isAsync = callback != null;

        int status = checkVisionImage(visionImage);
        if(status != 210) {
            if (isAsync) {
                callback.onError(status);
            }
            return status;
        }

        Bitmap bitmap = getTargetBitmap(visionImage);
        if (!sPluginServiceFlag) {
            return detectOld(visionImage, result, callback);

        }

        int hold = prepare();
        if (hold != 0) {
            HiAILog.e(TAG, "Can't start engine, try restart app, status " + hold);
            recycleBitmap(bitmap);
            return hold;
        }

        // Created per call, so concurrent detections never share wake-ups or result storage.
        final Lock faceAttCallbackLock = new ReentrantLock();
        final Condition faceAttCondition = faceAttCallbackLock.newCondition();

        final List<FaceAttributesInfo> tmp = new ArrayList<>(0);
        // Starts at -1 until a callback writes to it. If getResult returns 0 but neither onResult
        // nor onError has run, the method returns -1.
        final int[] resultCode = {-1};

        final IHiAIVisionCallback iHiAIVisionCallback = getiHiAiVisionCallback(callback, faceAttCallbackLock,
            faceAttCondition, tmp, resultCode);

        Bundle bundle = getRunBundle(bitmap, iHiAIVisionCallback);

        // Bounds the synchronous wait on the condition to 5000 milliseconds.
        VisionParam param = new VisionParam(faceAttCallbackLock, faceAttCondition, 5000,
            TimeUnit.MILLISECONDS);

        // Dispatches the bundle to the engine in sync or async mode, using the configuration's
        // process mode.
        hold = getResult(
            isAsync, bundle, mAttributeConfiguration.getProcessMode(), iHiAIVisionCallback, param);

        if (hold != 0) {
            return hold;
        }

        // An error reported through the callback takes precedence over a successful dispatch.
        if (resultCode[0] != 0) {
            return resultCode[0];
        }

        // Copies the faces collected by the callback stub into the caller's list.
        result.addAll(tmp);
        HiAILog.d(TAG, "get result");
        return 0;
    }
}
