/*
 * Runs label detection on still images and theme detection on videos through a vision service, and
 * returns results either as a JSONObject (deprecated API) or by filling a caller's Label,
 * optionally through a VisionCallback. Each public entry point validates its input, calls
 * prepare(), then branches on sPluginServiceFlag. In plugin mode the deprecated JSON calls route
 * into the Label-based calls, which send a Bundle through getResult. Otherwise the Label-based
 * calls route into the deprecated calls, which use the service directly with Feature objects. The
 * two configurations and the remembered video path are shared instance state that getAPIID,
 * getEngineType and stopDetect read.
 */
package com.huawei.hiai.vision.image.detector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.EngineInfo;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.common.MathUtils;
import com.huawei.hiai.vision.visionkit.common.Video;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.image.detector.Label;
import com.huawei.hiai.vision.visionkit.image.detector.LabelConfiguration;
import com.huawei.hiai.vision.visionkit.image.detector.VisionLabelConfiguration;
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

/**
 * Instances keep state between calls: the old and new configurations and the last video path.
 * prepare, service, getResult, mIsPrepared and sPluginServiceFlag are not declared here and are
 * inherited from VisionBase.
 */
public class LabelDetector extends VisionBase {

    private static final int DETECT_LABEL_280_CLASS = 0;

    private static final int DETECT_LABEL_OBJECT = 1;

    /**
     * The new configuration's detect type that getAPIID compares against to choose the video
     * request id.
     */
    private static final int DETECT_VIDEO_THEME = 2;
    /**
     * 视频单次解析最长时间(秒)
     */
    private static final int VIDEO_THEME_MAX_DETECT_TIME = 300;

    private static final String TAG = "LabelDetector";

    /**
     * checkImage rejects any bitmap narrower than this, and also any bitmap shorter than
     * IMAGE_MIN_HEIGHT.
     */
    private static final int IMAGE_MIN_WIDTH = 12;

    private static final int IMAGE_MIN_HEIGHT = 12;

    private static final int ENGINE_VERSION = 1000006200;
    /**
     * Old-style configuration, serialized as JSON into Feature parameters on the non-plugin path;
     * getEngineType reads its first detect type, and in plugin mode a non-null value switches
     * getAPIID to its old-interface branch.
     */
    private LabelConfiguration mLabelConfiguration;
    /**
     * New-style configuration that supplies the Bundle params, the process mode passed to
     * getResult, and the detect type used by getAPIID.
     */
    private VisionLabelConfiguration mVisionConfiguration;
    /**
     * Path of the most recently submitted video, written by the video calls before the request
     * goes out so that stopDetect() can cancel it while it runs.
     */
    private String mPath = null;

    /**
     * The old configuration is created only outside plugin mode, so in plugin mode getAPIID takes
     * the new-configuration branch until setLabelConfiguration is called.
     */
    public LabelDetector(Context context) {
        super(context);
        this.mVisionConfiguration = new VisionLabelConfiguration.Builder().build();
        if (!sPluginServiceFlag) {
            mLabelConfiguration = new LabelConfiguration();
        }
    }

    /**
     * Leaves mLabelConfiguration null, so getEngineType returns 200 and the old video API refuses
     * to run until setLabelConfiguration supplies one.
     */
    public LabelDetector(Context context, VisionLabelConfiguration configuration) {
        super(context);
        this.mVisionConfiguration = configuration;
    }

    /**
     * Returns the same bitmap when it is already ARGB_8888, otherwise a mutable ARGB_8888 copy, so
     * callers cannot assume the result is a new object.
     */
    private Bitmap bitmapConversion(Bitmap bitmap) {
        if (!Bitmap.Config.ARGB_8888.equals(bitmap.getConfig())) {
            return bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        return bitmap;
    }

    /**
     * 检查图片有效，且宽高不小于最小值
     */
    private boolean checkImage(VisionImage image) {
        if (image == null || image.getBitmap() == null || image.getBitmap().isRecycled()) {
            return false;
        } else {
            int height = image.getBitmap().getHeight();
            int width = image.getBitmap().getWidth();
            // Both sides must be at least 12 pixels; a 12 x 11 bitmap fails because the height is
            // too small.
            return height >= IMAGE_MIN_HEIGHT && width >= IMAGE_MIN_WIDTH;
        }
    }

    /**
     * resultCodeArr is a one-element array so the anonymous stub can hand a code back to the
     * method waiting on the lock; callers seed it with 101, which stays if no callback runs before
     * the wait ends.
     */
    private IHiAIVisionCallback createVisionCallback(final Lock lock, final Condition condition, final Label asyncLabelResult,
                                                     final VisionCallback<Label> visionLabelCallback,
                                                     final int[] resultCodeArr) {
        IHiAIVisionCallback.Stub callback = new IHiAIVisionCallback.Stub() {

            @Override
            public void onInfo(Bundle info) throws RemoteException {
                HiAILog.d(TAG, "label onInfo");
            }

            @Override
            public void onResult(Bundle result) throws RemoteException {
                HiAILog.d(TAG, "label onResult");
                Gson gson = getGson();
                // The result Bundle carries the Label as a JSON string under the "label" key.
                Label res = gson.fromJson(result.getString("label"), Label.class);
                // Fills the shared Label before the code is set and before signalling, so the
                // waiting thread sees a complete result once it wakes.
                detectEngineStartResult(asyncLabelResult, res);
                resultCodeArr[0] = 0;
                if (visionLabelCallback != null) {
                    // With a user callback the shared Label goes straight to it and nothing waits
                    // on the condition; without one, the signal wakes the wait in getResult.
                    visionLabelCallback.onResult(asyncLabelResult);
                } else {
                    signal(lock, condition);
                }
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                HiAILog.d(TAG, "label onError");
                // The error code replaces the seeded 101 so the synchronous caller returns the
                // service's own code.
                resultCodeArr[0] = errorCode;
                if (visionLabelCallback != null) {
                    visionLabelCallback.onError(errorCode);
                } else {
                    signal(lock, condition);
                }
            }

        };
        HiAILog.d(TAG, "LabelDetector callback" + callback);
        return callback;
    }

    /**
     * Copies six fields into the caller's existing Label instead of replacing it, so the reference
     * the caller passed in receives the result.
     */
    private void detectEngineStartResult(Label asyncLabelResult, Label res) {
        asyncLabelResult.setCategory(res.getCategory());
        asyncLabelResult.setCategoryProbability(res.getCategoryProbability());
        asyncLabelResult.setObjectRects(res.getObjectRects());
        asyncLabelResult.setLabelContent(res.getLabelContent());
        asyncLabelResult.setResultFloats(res.getResultFloats());
        asyncLabelResult.setLabelFilterContent(res.getLabelFilterContent());
    }

    /**
     * Bridges the deprecated Frame API to the Label API in plugin mode. It uses the frame's
     * original bitmap and packs a success into the same "resultCode" and "label" shape that
     * convertResult reads. A serialization failure becomes code 101.
     */
    private JSONObject detectNew(Frame frame) {
        Label labelSyncResult = new Label();
        VisionImage image = VisionImage.fromBitmap(frame.getBitmap());
        int resultCode = detect(image, labelSyncResult, null);
        if (resultCode == 0) {
            JSONObject jsonObject = new JSONObject();
            try {
                Gson gson = getGson();
                jsonObject.put("resultCode", resultCode);
                jsonObject.put("label", gson.toJson(labelSyncResult).toString());
                return jsonObject;
            } catch (JSONException | JsonSyntaxException e) {
                HiAILog.e(TAG, "label convert json error");
                return assemblerResultCode(101);
            }
        } else {
            return assemblerResultCode(resultCode);
        }
    }

    /**
     * Bridges the Label API to the deprecated Frame API outside plugin mode, where detect(Frame)
     * calls the service directly. Failures are reported through the callback if present and also
     * returned.
     */
    private int detectOld(VisionImage image, Label labelSyncResult,
                          final VisionCallback<Label> visionLabelCallback) {
        Frame newFrame = new Frame();
        newFrame.setBitmap(image.getBitmap());
        JSONObject oldJSONObject = detect(newFrame, null);
        int resultCode = getResultCode(oldJSONObject);
        if (resultCode != 0) {
            HiAILog.e(TAG, "label detect from non-plugin interface failed. result: " + resultCode);
            if (visionLabelCallback == null) {
                return resultCode;
            } else {
                visionLabelCallback.onError(resultCode);
                return resultCode;
            }
        }
        HiAILog.i(TAG, "label detect from non-plugin interface successfully");
        // In the synchronous case only four fields are copied, and label content only when it is
        // non-null, so earlier content in labelSyncResult survives a result without any.
        if (visionLabelCallback == null) {
            Label res = convertResult(oldJSONObject);
            if (res != null) {
                if (res.getLabelContent() != null) {
                    labelSyncResult.setLabelContent(res.getLabelContent());
                }
                labelSyncResult.setObjectRects(res.getObjectRects());
                labelSyncResult.setCategoryProbability(res.getCategoryProbability());
                labelSyncResult.setCategory(res.getCategory());
            }
            return resultCode;
        }
        Gson gson = getGson();
        // In the asynchronous case the whole response object, not its "label" string, is parsed as
        // a Label and handed to the callback.
        visionLabelCallback.onResult(gson.fromJson(oldJSONObject.toString(), Label.class));
        return 0;
    }

    /**
     * Video counterpart of detectNew: it runs the plugin Label-based video call and wraps a
     * success as JSON; the final 101 is reached only when serialization throws.
     */
    private JSONObject detectVideoThemeNew(Video video) {
        Label labelSyncResult = new Label();
        int resultCode = detectVideoTheme(video, labelSyncResult, null);
        if (resultCode == 0) {
            JSONObject jsonObject = new JSONObject();
            try {
                Gson gson = getGson();
                jsonObject.put("resultCode", resultCode);
                jsonObject.put("label", gson.toJson(labelSyncResult).toString());
                return jsonObject;
            } catch (JSONException | JsonSyntaxException e) {
                HiAILog.e(TAG, "LabelDetector convert json error");
            }
        } else {
            return assemblerResultCode(resultCode);
        }
        return assemblerResultCode(101);
    }

    /**
     * Video counterpart of detectOld, with the same error reporting and the same partial copy into
     * labelSyncResult.
     */
    private int detectVideoThemeOld(Video video, Label labelSyncResult,
                                    final VisionCallback<Label> visionLabelCallback) {
        JSONObject oldJSONObject = detectVideoTheme(video, null);
        int resultCode = getResultCode(oldJSONObject);
        if (resultCode != 0) {
            HiAILog.e(TAG, "LabelDetector from non-plugin interface failed. result: " + resultCode);
            if (visionLabelCallback == null) {
                return resultCode;
            } else {
                visionLabelCallback.onError(resultCode);
                return resultCode;
            }
        }
        HiAILog.i(TAG, "LabelDetector from non-plugin interface successfully");
        if (visionLabelCallback == null) {
            Label res = convertResult(oldJSONObject);
            if (res != null) {
                if (res.getLabelContent() != null) {
                    labelSyncResult.setLabelContent(res.getLabelContent());
                }
                labelSyncResult.setObjectRects(res.getObjectRects());
                labelSyncResult.setCategoryProbability(res.getCategoryProbability());
                labelSyncResult.setCategory(res.getCategory());
            }
            return resultCode;
        }
        Gson gson = getGson();
        visionLabelCallback.onResult(gson.fromJson(oldJSONObject.toString(), Label.class));
        return 0;
    }

    private int getWaitResultCodeLabel(boolean async, Lock lock, Condition condition, IHiAIVisionCallback callback2, Bundle bundle) {
        // Image requests wait at most 5000 ms for the callback to signal, against 300 seconds for
        // video requests.
        VisionParam visionParam = new VisionParam(lock, condition, 5000, TimeUnit.MILLISECONDS);
        return getResult(async, bundle, mVisionConfiguration.getProcessMode(), callback2, visionParam);
    }

    private int getWaitResultCodeVideo(boolean async, Lock lock, Condition condition, IHiAIVisionCallback callback, Bundle bundle) {
        VisionParam visionParam = new VisionParam(lock, condition, VIDEO_THEME_MAX_DETECT_TIME, TimeUnit.SECONDS);
        return getResult(async, bundle, mVisionConfiguration.getProcessMode(), callback, visionParam);
    }

    /**
     * Multiplies every object rectangle by scale. The compound assignment on int fields truncates,
     * so with scale 0.333 a top of 10 becomes 3. Rectangles are scaled before resultCode is read,
     * but a nonzero code or any parse or serialization error returns the untouched original.
     */
    private JSONObject scaleResult(JSONObject original, float scale) {
        Label labelResult = convertResult(original);
        if (labelResult == null) {
            HiAILog.e(TAG, "label is null, return original result");
            return original;
        }
        List<Rect> rects = labelResult.getObjectRects();
        for (Rect rect : rects) {
            rect.top *= scale;
            rect.left *= scale;
            rect.right *= scale;
            rect.bottom *= scale;
        }
        int resultCode;
        try {
            resultCode = original.getInt("resultCode");
        } catch (JSONException | JsonSyntaxException e) {
            HiAILog.e(TAG, "resizeResult label result error: " + e.getMessage());
            return original;
        }

        if (resultCode != 0) {
            return original;
        }
        HiAILog.d(TAG, "label scale result: " + scale);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("resultCode", 0);
            jsonObject.put("label", getGson().toJson(labelResult));
            return jsonObject;
        } catch (JSONException | JsonSyntaxException e) {
            HiAILog.e(TAG, "resizeResult label result error: " + e.getMessage());
            return original;
        }
    }

    /**
     * 标签探测结果转换
     *
     * @param jsonObject 原始数据
     * @return 转换后的数据
     */
    public Label convertResult(JSONObject jsonObject) {
        if (jsonObject == null) {
            HiAILog.e(TAG, "label JSONObject is null" + null);
            return null;
        }
        if (!jsonObject.has("label")) {
            HiAILog.e(TAG, "convertResult no label result ");
            return null;
        }
        try {
            String str = jsonObject.getString("label");
            if (!TextUtils.isEmpty(str)) {
                return getGson().fromJson(str, Label.class);
            } else {
                HiAILog.d(TAG, "There is no label in the object(result)");
                return null;
            }
        } catch (JSONException | JsonSyntaxException e) {
            HiAILog.e(TAG, "label get json string error: " + e.getMessage());
            return null;
        }
    }

    /**
     * 识别标签
     *
     * @param image 待识别的图像。VisionImage支持Bitmap。
     * @param labelSyncResult           识别结果
     * @param visionLabelCallback   异步回调接口。
     * @return 识别结果码
     */
    public int detect(VisionImage image, Label labelSyncResult, final VisionCallback<Label> visionLabelCallback) {
        HiAILog.i(TAG, "label unsing plugin interface");
        if (image == null) {
            HiAILog.e(TAG, "image is null");
            if (visionLabelCallback != null) {
                visionLabelCallback.onError(200);
            }
            return 200;
        }
        int retCode = checkVisionImage(image, getAPIID() == 656425);
        HiAILog.i(TAG, "checkVisionImage retCode = " + retCode);
        if (retCode != 210) {
            if (visionLabelCallback != null) {
                visionLabelCallback.onError(retCode);
            }
            return retCode;
        }
        if (!checkImage(image)) {
            HiAILog.e(TAG, "checkImage fail");
            if (visionLabelCallback != null) {
                visionLabelCallback.onError(200);
            }
            return 200;
        }
        // With neither a Label to fill nor a callback there is nowhere to put the result, so 200
        // is returned without any call to prepare().
        if (labelSyncResult == null && visionLabelCallback == null) {
            return 200;
        }

        int prepareStatus = prepare();
        HiAILog.i(TAG, "prepare result = " + prepareStatus);
        if (prepareStatus != 0) {
            if (visionLabelCallback != null) {
                visionLabelCallback.onError(prepareStatus);
            }
            return prepareStatus;
        }

        // Outside plugin mode the work goes through detectOld and the direct service call;
        // otherwise through the Bundle-based engine request.
        if (!sPluginServiceFlag) {
            return detectOld(image, labelSyncResult, visionLabelCallback);
        } else {
            return detectEngineStart(image, labelSyncResult, visionLabelCallback);
        }
    }

    /**
     * Sends the target bitmap, converted to ARGB_8888, as "bitmap_input", together with the
     * original bitmap's width and height as "originX" and "originY". It then waits up to 5 seconds
     * unless a callback makes the call asynchronous.
     */
    public int detectEngineStart(VisionImage image, Label labelSyncResult,
                                 final VisionCallback<Label> visionLabelCallback) {
        Bundle param = mVisionConfiguration.getParam();
        HiAILog.d(TAG, "label out mode detect");
        Bitmap origin = getTargetBitmap(image);
        HiAILog.d(TAG, "label target bitmap is " + origin.getWidth() + " * " + origin.getHeight());
        param.putParcelable("bitmap_input", bitmapConversion(origin));
        HiAILog.d(TAG, "label originX " + image.getBitmap().getWidth() + " originY " + image.getBitmap().getHeight());
        param.putInt("originX", image.getBitmap().getWidth());
        param.putInt("originY", image.getBitmap().getHeight());

        final Lock lock = new ReentrantLock();
        final Condition condition = lock.newCondition();
        final Label asyncLabelResult = new Label();
        int[] resultCodeArr = {101};

        boolean async = (visionLabelCallback != null);
        IHiAIVisionCallback callback2 = createVisionCallback(lock, condition, asyncLabelResult, visionLabelCallback, resultCodeArr);
        int resultCode = getWaitResultCodeLabel(async, lock, condition, callback2, param);
        // When the wait reports 0, the callback's code decides the outcome: a nonzero code from
        // onError, or the seeded 101 if no result arrived, is returned; otherwise the callback's
        // Label is copied into labelSyncResult.
        if (resultCode == 0) {
            if (resultCodeArr[0] != 0) {
                return resultCodeArr[0];
            }
            detectEngineStartResult(labelSyncResult, asyncLabelResult);
        }
        return resultCode;
    }

    /**
     * 视频主题探测（旧接口）
     *
     * @param video    要识别的视频对象
     * @param callback 异步回调接口。
     * @return 探测成功，返回JSONObject，如非成功，返回包含错误码的JSONObject
     */
    @Deprecated
    public JSONObject detectVideoTheme(Video video, IVisionCallback callback) {
        HiAILog.i(TAG, "label detect video theme, old api");
        if (mLabelConfiguration == null) {
            HiAILog.e(TAG, "label configuration null");
            return assemblerResultCode(200);
        }

        int ret = checkVideo(video);
        if (ret != 210) {
            HiAILog.e(TAG, "label video invalid");
            return assemblerResultCode(ret);
        }
        ret = prepare();
        if (ret != 0) {
            HiAILog.e(TAG, "label can't start engine, try restart app, status " + ret);
            return assemblerResultCode(ret);
        }

        if (sPluginServiceFlag) {
            return detectVideoThemeNew(video);
        }

        try {
            Feature feature = new Feature();
            feature.addDetectType(327692);
            String param = getGson().toJson(mLabelConfiguration);
            feature.setParameters(param);
            // Recorded before the service call so that stopDetect() can name this video while
            // detection is still running.
            mPath = video.getPath();
            AnnotateResult annotateResult = service.visionDetectVideo(video.getPath(), feature, callback);
            if (annotateResult == null || annotateResult.getResult() == null) {
                HiAILog.e(TAG, "label get null result from service");
                return assemblerResultCode(101);
            }
            return new JSONObject(annotateResult.getResult());
        } catch (RemoteException e) {
            HiAILog.e(TAG, "label detect error: " + e.getMessage());
        } catch (JSONException | JsonSyntaxException e) {
            HiAILog.e(TAG, "label convert json error: " + e.getMessage());
        }
        return assemblerResultCode(101);
    }

    /**
     * Plugin-mode video request: the video path goes into the Bundle as "video_input", and the
     * synchronous wait lasts up to VIDEO_THEME_MAX_DETECT_TIME seconds. The result handling
     * matches detectEngineStart.
     */
    public int engineStart(Video video, Label labelSyncResult, VisionCallback<Label> visionLabelCallback) {
        boolean async = (visionLabelCallback != null);
        final Lock lock = new ReentrantLock();
        final Condition condition = lock.newCondition();
        final Label asyncLabelResult = new Label();
        int[] resultCodeArr = {101};
        IHiAIVisionCallback callback = createVisionCallback(lock, condition, asyncLabelResult, visionLabelCallback, resultCodeArr);
        Bundle param = mVisionConfiguration.getParam();
        HiAILog.d(TAG, "label in/out mode detect");
        mPath = video.getPath();
        param.putString("video_input", mPath);
        int resultCode = getWaitResultCodeVideo(async, lock, condition, callback, param);
        if (resultCode == 0) {
            if (resultCodeArr[0] != 0) {
                return resultCodeArr[0];
            }
            detectEngineStartResult(labelSyncResult, asyncLabelResult);
        }
        return resultCode;
    }

    @Override
    protected int getAPIID() {
        if (sPluginServiceFlag && mLabelConfiguration != null) {
            HiAILog.d(TAG, "label plugin with old interface is detected !");
            if (getEngineType() != 327692) {
                return 656415;
            } else {
                return 656417;
            }
        } else {
            HiAILog.d(TAG, "label plugin with new interface is detected !");
            if (mVisionConfiguration.getDetectType() != DETECT_VIDEO_THEME) {
                return 656415;
            } else {
                return 656417;
            }
        }
    }

    @Override
    protected VisionConfiguration getConfiguration() {
        HiAILog.d(TAG, "label getConfiguration");
        return mVisionConfiguration;
    }

    /**
     * Returns 200 without an old configuration, its first detect type when the list has entries,
     * and 131073 when the list is null or empty.
     */
    @Override
    public int getEngineType() {
        if (mLabelConfiguration == null) {
            return 200;
        }
        List<Integer> types = mLabelConfiguration.getDetectTypes();
        if (types != null && types.size() > 0) {
            return mLabelConfiguration.getDetectTypes().get(0);
        } else {
            return 131073;
        }
    }

    @Override
    public List<PluginRequest> getPluginRequest() {
        PluginRequest request = new PluginRequest(getAPIID());
        List<PluginRequest> requests = new ArrayList<>(1);
        requests.add(request);
        return requests;
    }

    /**
     * Returns the engine's version, or 101 when no engine info is available.
     */
    public int getVersion() {
        EngineInfo engineInfo = getEngineInfoNew();
        if (engineInfo != null) {
            HiAILog.d(TAG, "Labeldetector getversion");
            return engineInfo.getVersion();
        } else {
            return 101;
        }
    }

    /**
     * 设置LabelConfiguration，参加 {@link LabelConfiguration}
     */
    public void setLabelConfiguration(LabelConfiguration labelConfiguration) {
        if (labelConfiguration == null) {
            HiAILog.d(TAG, "setLabelConfiguration labelConfiguration is null ");
            mLabelConfiguration = new LabelConfiguration();
        } else {
            mLabelConfiguration = labelConfiguration;
        }
    }

    /**
     * Replaces the configuration that supplies Bundle params, process mode and the detect type for
     * getAPIID.
     */
    public void setVisionConfiguration(VisionLabelConfiguration configuration) {
        this.mVisionConfiguration = configuration;
    }

    /**
     * 终止当前视频探测
     */
    public boolean stopDetect() {
        HiAILog.i(TAG, "label stopDetect");
        if (TextUtils.isEmpty(mPath)) {
            HiAILog.e(TAG, "label video path is null, no video detected now");
            return false;
        }
        String[] paths = new String[]{mPath};
        return stopDetect(paths);
    }

    /**
     * 终止指定路径的视频探测
     */
    public boolean stopDetect(String[] filePaths) {
        if (service == null) {
            HiAILog.e(TAG, "label service null");
            return false;
        }
        if (filePaths == null) {
            HiAILog.e(TAG, "label video path is null, no video detected now");
            return false;
        }
        try {
            Feature feature = new Feature();
            // Uses the first configured detect type, or the video theme type when no old
            // configuration exists; an old configuration must hold at least one type.
            feature.addDetectType(mLabelConfiguration == null ? 327692 : mLabelConfiguration.getDetectTypes().get(0));
            return service.visionStopDetectVideo(filePaths, feature);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "label stop detect error: " + e.getMessage());
        }
        return false;
    }

    /**
     * 执行图片标签探测，此接口已废弃，用户请使用detect(VisionImage image, Label label, VisionCallback<Label> callback)
     *
     * @param frame    要识别的frame对象
     * @param callback 异步回调接口。
     * @return 探测成功，返回JSONObject，如非成功，返回包含错误码的JSONObject
     */
    @Deprecated
    public JSONObject detect(Frame frame, IVisionCallback callback) {
        HiAILog.d(TAG, "label detect");
        int retCode = checkFrame(frame);
        Bitmap targetBitmap;
        if (retCode == 211) {
            targetBitmap = frame.getTargetBitmap();
        } else if (retCode == 210) {
            targetBitmap = frame.getBitmap();
        } else {
            return assemblerResultCode(retCode);
        }
        Bitmap bitmap = bitmapConversion(targetBitmap);

        retCode = prepare();
        if (retCode != 0) {
            HiAILog.e(TAG, "label can't start engine, try restart app, status " + retCode);
            recyclerBitmap(frame, bitmap);
            return assemblerResultCode(retCode);
        }

        // The plugin path hands over the frame itself, and detectNew reads the frame's original
        // bitmap rather than the converted one.
        if (sPluginServiceFlag) {
            return detectNew(frame);
        }

        try {
            Feature feature = new Feature();
            feature.addDetectType(getEngineType());
            String param = getGson().toJson(mLabelConfiguration);
            feature.setParameters(param);
            AnnotateResult annotateResult = service.visionDetectImage(bitmap, feature, callback);
            // The converted bitmap is recycled right after the service call, before the result is
            // inspected.
            recyclerBitmap(frame, bitmap);
            if (annotateResult == null || annotateResult.getResult() == null) {
                HiAILog.e(TAG, "label get null result from service");
                return assemblerResultCode(101);
            }
            float scale = frame.getScale();
            // No rescaling when MathUtils.abs judges scale equal to 1 or scale is not positive;
            // otherwise rectangles are multiplied by 1/scale, so a frame scale of 0.5 doubles
            // every coordinate.
            if (MathUtils.abs(scale, 1.0F) || scale <= 0) {
                return new JSONObject(annotateResult.getResult());
            } else {
                JSONObject origin = new JSONObject(annotateResult.getResult());
                return scaleResult(origin, 1f / scale);
            }
        } catch (RemoteException e) {
            HiAILog.e(TAG, "label detect error: " + e.getMessage());
        } catch (JSONException | JsonSyntaxException e) {
            HiAILog.e(TAG, "label convert json error: " + e.getMessage());
        }
        recyclerBitmap(frame, bitmap);
        return assemblerResultCode(101);
    }

    /**
     * 视频主题探测
     *
     * @param video              要识别的视频对象
     * @param labelSyncResult    识别结果
     * @param visionLabelCallback 异步回调接口
     * @return result code
     */
    public int detectVideoTheme(Video video, Label labelSyncResult, final VisionCallback<Label> visionLabelCallback) {
        HiAILog.i(TAG, "label detect video theme using plugin interface");
        if (mVisionConfiguration == null) {
            HiAILog.e(TAG, "label configuration null");
            return 200;
        }

        int ret = checkVideo(video);
        if (ret != 210) {
            HiAILog.e(TAG, "label video invalid");
            return ret;
        }

        // Outside plugin mode the old configuration is forced to hold only type 327692, and the
        // change persists. A later detect(Frame) therefore sends 327692 as its engine type until
        // setLabelConfiguration replaces the configuration.
        if (!sPluginServiceFlag) {
            if (mLabelConfiguration == null) {
                mLabelConfiguration = new LabelConfiguration();
            }
            if (getEngineType() != 327692) {
                // Cleared because the detect type changes before prepare() runs, so prepare() is
                // not skipped on a state set up for the previous type.
                mIsPrepared = false;
                List<Integer> types = new ArrayList<>();
                types.add(327692);
                mLabelConfiguration.setDetectTypes(types);
            }
        }

        ret = prepare();
        if (ret != 0) {
            HiAILog.e(TAG, "label can't start engine, try restart app, status " + ret);
            return ret;
        }

        if (!sPluginServiceFlag) {
            return detectVideoThemeOld(video, labelSyncResult, visionLabelCallback);
        } else {
            int returnResult = engineStart(video, labelSyncResult, visionLabelCallback);
            HiAILog.d(TAG, "LabelDetector resultCode" + returnResult);
            return returnResult;
        }
    }
}
