/*
 * Detects document coordinates in a bitmap and runs a refine step on a bitmap from given
 * coordinates, each either through a direct service call or through a plugin request, chosen by
 * VisionBase.sPluginServiceFlag. The Frame-based docDetect and docRefine make the direct service
 * call, and the VisionImage-based overloads send a Bundle with an IHiAIVisionCallback. Each API
 * hands off to the other through the New and Old helpers when the flag points the other way, so
 * callers may use either API. Coordinates are scaled into the bitmap actually sent and scaled back
 * on return. Synchronous plugin calls share a per-call lock and condition with their callback,
 * which stores the result and signals the waiting caller.
 */
package com.huawei.hiai.vision.image.docrefine;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.GsonUtil;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.image.ImageResult;
import com.huawei.hiai.vision.visionkit.image.detector.DocCoordinates;
import com.huawei.hiai.vision.visionkit.image.detector.DocRefineConfiguration;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class DocRefine extends VisionBase {
    private static final String TAG = DocRefine.class.getSimpleName();

    private static final float EPSILON = 0.000001f;  // 浮点数进行比较的基准值

    /**
     * Inclusive lower bound, in pixels, applied by checkImage to both width and height of a
     * VisionImage bitmap.
     */
    private static final int DETECT_MIN_LENGTH = 100;

    /**
     * Inclusive upper bound for both sides. A 100 x 10000 bitmap passes and a 99 x 500 bitmap
     * fails.
     */
    private static final int DETECT_MAX_LENGTH = 10000;

    /**
     * Shared between the Frame-based calls. setDocCoordinates and every Frame-based docRefine that
     * reaches the service call store it, and the Frame-based docDetect sends it as the request
     * parameters when it is non-null.
     */
    private DocCoordinates mDocCoordinates;

    /**
     * Starts as a default-built configuration. Its process mode decides whether the plugin path
     * sends the original or the target bitmap, and its param Bundle carries each plugin request.
     */
    private VisionConfiguration mVisionConfiguration = new DocRefineConfiguration.Builder().build();

    public DocRefine(Context context) {
        super(context);
    }

    /**
     * Reads the "doc" entry, a JSON string, and parses it with Gson into DocCoordinates. It
     * returns null when the object is null, when it lacks "doc", or when that entry cannot be read
     * as a string.
     */
    public DocCoordinates convertResult(JSONObject jsonObject) {
        if (jsonObject == null) {
            HiAILog.e(TAG, "convertResult object is null ");
            return Optional.<DocCoordinates>empty().orElse(null);
        }

        if (!jsonObject.has("doc")) {
            HiAILog.e(TAG, "convertResult no docdetect result ");
            return Optional.<DocCoordinates>empty().orElse(null);
        }

        Gson gson = getGson();
        DocCoordinates docCoordinates = null;
        try {
            String resultDetect = jsonObject.getString("doc");
            docCoordinates = gson.fromJson(resultDetect, DocCoordinates.class);
            return docCoordinates;
        } catch (JSONException e) {
            HiAILog.e(TAG, "convertResult json error: JSONException");
        }
        // Reached only when getString throws, because a successful parse returns inside the try.
        return Optional.<DocCoordinates>empty().orElse(null);
    }

    /**
     * docDetect
     *
     * @param frame frame
     * @param visionCallback cb
     * @return json object
     */
    public JSONObject docDetect(Frame frame, IVisionCallback visionCallback) {
        HiAILog.d(TAG, "doc Detect");
        int result = 0;
        Bitmap bitmap = null;
        // 检查入参合法性
        result = checkFrame(frame);

        if (result == 211) {
            bitmap = frame.getTargetBitmap();
        } else if (result == 210) {
            bitmap = frame.getBitmap();
        } else {
            return assemblerResultCode(result);
        }

        // 判断当前能否用
        result = prepare();
        if (result != 0) {
            HiAILog.e(TAG, "Can't start engine, try restart app, status " + result);
            recyclerBitmap(frame, bitmap);
            return assemblerResultCode(result);
        }

        // 原有的接口，还需要兼容
        if (VisionBase.sPluginServiceFlag) {
            // The plugin path always works on the frame's original bitmap and re-wraps the
            // coordinates as a "doc" string itself.
            return docDetectNew(frame);
        }

        try {
            Gson gson = new Gson();
            Feature mFeature = new Feature();
            mFeature.addDetectType(131083);
            // Parameters are attached only when coordinates were set earlier by setDocCoordinates
            // or by a Frame-based docRefine.
            if (mDocCoordinates != null) {
                mFeature.setParameters(gson.toJson(mDocCoordinates));
            }
            AnnotateResult annotateResult = service.visionDetectImage(bitmap, mFeature, visionCallback);
            // A null result or a null result string is reported as code 101, the same code used
            // for remote and JSON failures below.
            if (annotateResult == null || annotateResult.getResult() == null) {
                HiAILog.e(TAG, "detect error: result is null");
                recyclerBitmap(frame, bitmap);
                return assemblerResultCode(101);
            }

            JSONObject detectJsonObject = new JSONObject(annotateResult.getResult());
            // Maps the detected coordinates from the sent bitmap back to the frame's original size
            // when the frame was resized.
            JSONObject outputJsonObject = resizeResult(detectJsonObject, frame);
            recyclerBitmap(frame, bitmap);
            return outputJsonObject;
        } catch (RemoteException e) {
            HiAILog.e(TAG, "detect error: RemoteException");
        } catch (JSONException e) {
            HiAILog.e(TAG, "convert json error: JSONException");
        }
        recyclerBitmap(frame, bitmap);
        return assemblerResultCode(101);
    }

    /**
     * docRefine
     *
     * @param frame frame
     * @param docCoordinates docCoordinates
     * @param visionCallback cb
     * @return image result
     */
    public ImageResult docRefine(Frame frame, DocCoordinates docCoordinates, IVisionCallback visionCallback) {
        HiAILog.d(TAG, "doc Refine ");
        int result = 0;
        Bitmap bitmap = null;
        DocCoordinates validCoordinates = null;

        // 检查入参合法性
        result = checkFrame(frame);

        if (result == 211) {
            bitmap = frame.getTargetBitmap();
            // scaleDocCoordinates scales a new object built from the input, so a null input still
            // yields null and is rejected below with code 200.
            validCoordinates = scaleDocCoordinates(docCoordinates, frame);
        } else if (result == 210) {
            bitmap = frame.getBitmap();
            validCoordinates = docCoordinates;
        } else {
            return new ImageResult(null, result);
        }

        // 判断坐标点是否合法
        if (validCoordinates == null) {
            HiAILog.e(TAG, "coordinates is null pls check!!");
            recyclerBitmap(frame, bitmap);
            return new ImageResult(null, 200);
        }

        // 判断当前能否用
        result = prepare();
        if (result != 0) {
            HiAILog.e(TAG, "Can't start engine, try restart app, status " + result);
            recyclerBitmap(frame, bitmap);
            return new ImageResult(null, result);
        }

        // 原有的接口，还需要兼容
        if (VisionBase.sPluginServiceFlag) {
            // The plugin path receives the caller's unscaled coordinates, because
            // docRefine(VisionImage, ...) does its own scaling from the process mode.
            return docRefineNew(frame, docCoordinates);
        }

        try {
            Gson gson = getGson();
            Feature mFeature = new Feature();
            mFeature.addDetectType(131084);
            // Stores the unscaled input, not validCoordinates, so a later Frame-based docDetect
            // sends coordinates in the caller's space.
            mDocCoordinates = docCoordinates;
            mFeature.setParameters(gson.toJson(validCoordinates));
            AnnotateResult annotateResult = service.visionDetectImage(bitmap, mFeature, visionCallback);
            recyclerBitmap(frame, bitmap);
            // The bitmap is recycled before buildImageResult turns the service answer into an
            // ImageResult for this frame.
            return buildImageResult(annotateResult, frame);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "detect error: RemoteException");
            recyclerBitmap(frame, bitmap);
            // A failed remote call is reported as 521, unlike the 101 used for the same failure in
            // the detect path.
            return new ImageResult(null, 521);
        }
    }

    /**
     * Runs the plugin docDetect synchronously, with no callback, on the frame's original bitmap.
     * It then packs the filled coordinates as a JSON string under "doc" next to result code 0, so
     * legacy callers see the same shape as the service answer.
     */
    private JSONObject docDetectNew(Frame frame) {
        DocCoordinates docCoordinates = new DocCoordinates();
        VisionImage image = VisionImage.fromBitmap(frame.getBitmap());
        int result = docDetect(image, docCoordinates, null);
        if (result != 0) {
            return assemblerResultCode(result);
        }

        // 处理结果
        JSONObject resultJson = assemblerResultCode(0);
        try {
            resultJson.put("doc", mGson.toJson(docCoordinates));
        } catch (JSONException e) {
            HiAILog.e(TAG, "docdetect set result fail: JSONException");
        }
        return resultJson;
    }

    /**
     * Leaves the JSON untouched unless the frame was resized and "doc" parses with a non-zero
     * scale. Otherwise it multiplies the coordinates by 1/rate and writes them back under "doc".
     * With rate 0.5 the factor is 2, so a corner at x = 150 in the sent bitmap becomes x = 300.
     */
    private JSONObject resizeResult(JSONObject sourceJs, Frame frame) {
        // 判断是否需要进行缩放
        if (!frame.isNeedResize()) {
            return sourceJs;
        }

        // 如果全部或部分结果转换失败，则不进行缩放
        DocCoordinates docCoordinates = convertResult(sourceJs);
        float rate = frame.getScale();
        if (docCoordinates == null || rate == 0) {
            return sourceJs;
        }

        Gson gson = getGson();
        docCoordinates.scaleDocCoordinates(1 / rate);
        try {
            sourceJs.put("doc", gson.toJson(docCoordinates));
        } catch (JSONException e) {
            HiAILog.e(TAG, "scaleResult error: JSONException");
        }
        return sourceJs;
    }

    /**
     * Runs the plugin docRefine synchronously and returns the ImageResult it fills. The returned
     * code is not read here.
     */
    private ImageResult docRefineNew(Frame frame, DocCoordinates docCoordinates) {
        VisionImage image = VisionImage.fromBitmap(frame.getBitmap());
        ImageResult imageResult = new ImageResult();
        docRefine(image, docCoordinates, imageResult, null);
        return imageResult;
    }

    @Override
    protected List<PluginRequest> getPluginRequest() {
        PluginRequest request = new PluginRequest(getAPIID());
        List<PluginRequest> reqs = new ArrayList<PluginRequest>(1);
        reqs.add(request);
        return reqs;
    }

    @Override
    protected VisionConfiguration getConfiguration() {
        return mVisionConfiguration;
    }

    @Override
    protected int getAPIID() {
        return 659567;
    }

    @Override
    public int getEngineType() {
        return 131082;
    }

    /**
     * 人工设置感兴趣区域
     *
     * @param docCoordinates ROI
     */
    public void setDocCoordinates(DocCoordinates docCoordinates) {
        mDocCoordinates = docCoordinates;
    }

    /**
     * 用于设置文档refine的配置信息.
     *
     * @param configuration DocRefineConfiguration
     */
    public void setVisionConfiguration(DocRefineConfiguration configuration) {
        mVisionConfiguration = configuration;
    }

    /**
     * 异步接口，通过异步的方式进行文档的矫正
     * 参数docCoordinates或者cb不可以同时为null，如果cb为null，则认为是同步接口，无论参数docCoordinates是不是为null
     *
     * @param image 待处理图片参数
     * @param docCoordinates 待处理坐标点
     * @param imageResult 输出图像结果
     * @param cb 有参数，则认为是异步调用
     * @return 执行结果错误码
     */
    public int docRefine(VisionImage image, DocCoordinates docCoordinates, ImageResult imageResult,
                         VisionCallback<ImageResult> cb) {
        HiAILog.d(TAG, "refine doc in plugin");
        if (docCoordinates == null && cb == null) {
            return 200;
        }

        // 异步标志位
        boolean boolAsync = false;
        if (cb != null) {
            boolAsync = true;
        }
        // A new lock and condition per call pair this caller with its callback. The callback
        // signals them in synchronous mode.
        Lock callbackLock = new ReentrantLock();
        Condition condition = callbackLock.newCondition();

        // 得到async数据
        ImageResult asyncResult = new ImageResult();

        // 准备回调函数
        IHiAIVisionCallback docRefineCallback = getDocRefineCallback(boolAsync, asyncResult, cb, callbackLock, condition);

        // 兼容老客户端
        try {
            int result = 0;
            if (!checkImage(image)) {
                result = 200;
                docRefineCallback.onError(result);
                return result;
            }
            if (!VisionBase.sPluginServiceFlag) {
                // docRefineOld wraps the bitmap in a Frame and goes through the Frame-based
                // docRefine. Because the flag is off there, that call takes the service path and
                // does not come back here.
                return docRefineOld(image, docCoordinates, imageResult, cb);
            } else {
                result = prepare();
                if (result != 0) {
                    HiAILog.e(TAG, "docRefine detect can't start engine, try restart app, status " + result);
                    docRefineCallback.onError(result);
                    return result;
                }
            }
        } catch (RemoteException e) {
            HiAILog.e(TAG, "onError exception: RemoteException");
        }

        // Must run after prepare, and it may change docCoordinates when the process mode is 1.
        Bundle docRefineBundle = getDocRefineBundle(image, docRefineCallback, docCoordinates);

        VisionParam param = new VisionParam(callbackLock, condition, 5000, TimeUnit.MILLISECONDS);
        // 获取执行结果
        int result = getResult(boolAsync, docRefineBundle, mVisionConfiguration.getProcessMode(), docRefineCallback, param);
        if (result == 0) {
            imageResult.setImageResult(asyncResult);
            result = asyncResult.getResultCode();
        }
        return result;
    }

    /**
     * 异步接口，通过异步的方式进行文档的检测
     * 参数docCoordinates或者cb不可以同时为null，cb为null，则认为是同步接口，无论参数docCoordinates是不是为null
     *
     * @param image 待处理图片参数
     * @param docCoordinates   检测完坐标点输出
     * @param cb             有参数，则认为是异步调用
     * @return 执行结果错误码
     */
    public int docDetect(VisionImage image, DocCoordinates docCoordinates,
                         VisionCallback<DocCoordinates> cb) {
        HiAILog.d(TAG, "detect doc in plugin");
        if (docCoordinates == null && cb == null) {
            return 200;
        }
        // 异步标志位
        boolean boolAsync = false;
        if (cb != null) {
            boolAsync = true;
        }
        if (!checkImage(image)) {
            int errorCode = 200;
            if (boolAsync) {
                cb.onError(errorCode);
            }
            return errorCode;
        }

        // 兼容老客户端接口
        if (!VisionBase.sPluginServiceFlag) {
            return docDetectOld(image, docCoordinates, cb);
        }

        // 判断当前能否用
        int result = prepare();
        if (result != 0) {
            HiAILog.e(TAG, "Can't start engine, try restart app, status " + result);
            if (boolAsync) {
                cb.onError(result);
            }
            return result;
        }

        // 准备回调锁
        Lock callbackLock = new ReentrantLock();
        // 准备任务处理锁
        Condition condition = callbackLock.newCondition();
        // 得到返回数据
        DocCoordinates asyncResult = new DocCoordinates();
        // 准备ResultCode接收数据
        int[] resultCodeArrs = new int[1];

        InputParametersForCvCallback params = new InputParametersForCvCallback();
        params.setIsAsync(boolAsync);
        params.setAsyncResult(asyncResult);
        params.setVisionCallBack(cb);
        params.setCallbackLock(callbackLock);
        params.setCondition(condition);
        params.setResultCodeArr(resultCodeArrs);

        IHiAIVisionCallback docDetectCallback = getDocDetectCallback(params);

        Bundle detectBundle = getDetectBundle(image, docDetectCallback);

        VisionParam param = new VisionParam(callbackLock, condition, 5000, TimeUnit.MILLISECONDS);
        // 获取执行结果
        result = getResult(boolAsync, detectBundle, mVisionConfiguration.getProcessMode(), docDetectCallback, param);
        // On a zero getResult, a non-zero stored code still wins. Otherwise the coordinates are
        // mapped back from target-bitmap space before being copied into the caller's object.
        if (result == 0) {
            result = resultCodeArrs[0];
            if (result == 0) {
                asyncResult = resizeResult(asyncResult);
                docCoordinates.setDocCoordinates(asyncResult);
            }
        }
        return result;
    }

    /**
     * Accepts only images that checkVisionImage reports as 210 and whose bitmap has both sides
     * within the 100 to 10000 pixel limits.
     */
    private boolean checkImage(VisionImage image) {
        int result = checkVisionImage(image, false);
        if (result != 210) {
            return false;
        }
        if (image.getBitmap().getHeight() < DETECT_MIN_LENGTH || image.getBitmap().getWidth() < DETECT_MIN_LENGTH
                || image.getBitmap().getHeight() > DETECT_MAX_LENGTH
                || image.getBitmap().getWidth() > DETECT_MAX_LENGTH) {
            return false;
        }
        return true;
    }

    /**
     * Returns the input itself when it is null or the frame needs no resize. Otherwise it returns
     * a new DocCoordinates multiplied by the frame scale, the inverse of the 1/rate applied in
     * resizeResult.
     */
    private DocCoordinates scaleDocCoordinates(DocCoordinates docCoordinates, Frame frame) {
        if (docCoordinates == null || !frame.isNeedResize()) {
            return docCoordinates;
        }
        DocCoordinates docCoordinatesTmp = new DocCoordinates(docCoordinates);
        docCoordinatesTmp.scaleDocCoordinates(frame.getScale());
        return docCoordinatesTmp;
    }

    /**
     * In synchronous mode the code and bitmap are copied into imageResult. In asynchronous mode
     * the legacy ImageResult goes straight to cb, and imageResult is left alone.
     */
    private int docRefineOld(VisionImage image, DocCoordinates docCoordinates, ImageResult imageResult,
                             VisionCallback<ImageResult> cb) {
        Frame frame = new Frame();
        frame.setBitmap(image.getBitmap());
        ImageResult imageResultIn = docRefine(frame, docCoordinates, null);
        int resultCode = imageResultIn.getResultCode();
        if (resultCode != 0) {
            HiAILog.e(TAG, "refine from non-plugin interface failed. result: " + resultCode);
            if (cb != null) {
                cb.onError(resultCode);
            }
            return resultCode;
        }
        HiAILog.i(TAG, "detect from non-plugin interface successfully");
        if (cb != null) {
            cb.onResult(imageResultIn);
        } else {
            imageResult.setResultCode(resultCode);
            imageResult.setBitmap(imageResultIn.getBitmap());
        }
        return imageResultIn.getResultCode();
    }

    /**
     * Runs the Frame-based docDetect with no callback and reads its result code. On success it
     * parses the "doc" value into coordinates and either passes them to cb or copies them into
     * docCoordinates. A failure to read "doc" returns 101.
     */
    private int docDetectOld(VisionImage image, DocCoordinates docCoordinates, VisionCallback<DocCoordinates> cb) {
        Frame frame = new Frame();
        frame.setBitmap(image.getBitmap());
        JSONObject resultJson = docDetect(frame, null);
        int resultCode = getResultCode(resultJson);
        if (resultCode != 0) {
            HiAILog.e(TAG, "detect from non-plugin interface failed.");
            if (cb != null) {
                cb.onError(resultCode);
            }
            return resultCode;
        }
        HiAILog.i(TAG, "detect from non-plugin interface successfully");
        try {
            Object docValue = resultJson.get("doc");
            DocCoordinates coordinates = GsonUtil.getGson().fromJson(docValue.toString(), DocCoordinates.class);
            if (cb != null) {
                cb.onResult(coordinates);
            } else {
                docCoordinates.setDocCoordinates(coordinates);
            }
        } catch (JSONException e) {
            HiAILog.e(TAG, "json parse error");
            return 101;
        }
        return 0;
    }

    /**
     * Uses the per-axis scales of the base class. When both lie within EPSILON of 1, nothing is
     * scaled. Otherwise each axis is divided by its scale: scaleX 0.5 and scaleY 0.25 multiply x
     * by 2 and y by 4.
     */
    private DocCoordinates resizeResult(DocCoordinates sourceDoc) {
        float widthScale = getScaleX();
        float heightScale = getScaleY();
        // 判断是否需要进行缩放
        if ((Math.abs(widthScale - 1.0) <= EPSILON) && (Math.abs(heightScale - 1.0) <= EPSILON)) {
            return sourceDoc;
        }
        // 如果全部或部分结果转换失败，则不进行缩放
        if (sourceDoc != null) {
            sourceDoc.scaleDocCoordinates(1 / widthScale, 1 / heightScale);
        }
        return sourceDoc;
    }

    /**
     * In process mode 1 the target bitmap is sent, and the coordinates are multiplied by getScaleX
     * and getScaleY so they match it. In any other mode the original bitmap and coordinates are
     * sent as they are.
     */
    private Bundle getDocRefineBundle(VisionImage image, IHiAIVisionCallback docRefineCallback, DocCoordinates docCoordinates) {
        Gson gson = getGson();
        Bitmap tempBitmap = image.getBitmap();
        Bundle tempBundle = mVisionConfiguration.getParam();
        if (mVisionConfiguration.getProcessMode() == 1) {
            tempBitmap = getTargetBitmap(image);
            docCoordinates.scaleDocCoordinates(getScaleX(), getScaleY());
        }
        tempBundle.putParcelable("bitmap_input", tempBitmap);
        String docCoordinatesStr = gson.toJson(docCoordinates);
        tempBundle.putString("docrefine_in_coord", docCoordinatesStr);
        // The refine request sets this function key to 1 and the detect request sets it to 0.
        tempBundle.putInt("key_docrefine_func", 1);
        HiAILog.d(TAG, "target bitmap is " + tempBitmap.getWidth() + " * " + tempBitmap.getHeight());
        return tempBundle;
    }

    /**
     * Same bitmap choice as getDocRefineBundle, but without coordinates, because detection
     * produces them.
     */
    private Bundle getDetectBundle(VisionImage image, IHiAIVisionCallback docDetectCallback) {
        Bitmap tempBitmap = image.getBitmap();
        if (mVisionConfiguration.getProcessMode() == 1) {
            tempBitmap = getTargetBitmap(image);
        }
        Bundle tempBundle = mVisionConfiguration.getParam();
        tempBundle.putParcelable("bitmap_input", tempBitmap);
        tempBundle.putInt("key_docrefine_func", 0);
        HiAILog.d(TAG, "target bitmap is " + tempBitmap.getWidth() + " * " + tempBitmap.getHeight());
        return tempBundle;
    }

    /**
     * Reads the shared values once so the anonymous callback below can capture them.
     */
    private IHiAIVisionCallback getDocDetectCallback(InputParametersForCvCallback params) {
        boolean boolAsync = params.getIsAsync();
        DocCoordinates asyncResult = params.getAsyncResult();
        VisionCallback cb = params.getVisionCallBack();
        Lock callbackLock = params.getCallbackLock();
        Condition condition = params.getCondition();
        int[] resultCodeArrs = params.getResultCodeArr();
        // 注册回调函数
        IHiAIVisionCallback tempCallback = new IHiAIVisionCallback.Stub() {
            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "onResult");
                // Fills asyncResult before either branch so the asynchronous callback and the
                // waiting synchronous caller see the same coordinates.
                getBundleReturn(bundle);
                if (boolAsync) {
                    cb.onResult(asyncResult);
                } else {
                    relaeseLook(callbackLock,condition,"docDetect callback unlock onResult");
                }
            }

            private void getBundleReturn(Bundle bundle)
            {
                if (bundle != null) {
                    // The engine returns the coordinates as an integer list. A missing or empty
                    // list only logs, leaving asyncResult as created.
                    ArrayList<Integer> coordArray = bundle.getIntegerArrayList("docrefine_detect");
                    if (coordArray != null && coordArray.size() > 0) {
                        Optional<DocCoordinates> coordinates = DocCoordinates.toCoordinates(coordArray);
                        DocCoordinates asTempDocCoord = coordinates.get();
                        asyncResult.setDocCoordinates(asTempDocCoord);
                    } else {
                        HiAILog.e(TAG, "get IntegerArrayList from bundle failed!");
                    }
                }
            }

            @Override
            public void onError(int i) throws RemoteException {
                HiAILog.d(TAG, "docDetect callback onError");
                if (boolAsync) {
                    cb.onError(i);
                } else {
                    // Stores the code before signalling, so docDetect reads it as soon as
                    // getResult returns.
                    resultCodeArrs[0] = i;
                    relaeseLook(callbackLock,condition,"docDetect callback unlock onError");
                }
            }

            @Override
            public void onInfo(Bundle info) throws RemoteException {
            }
        };
        return tempCallback;
    }

    /**
     * Sets the ImageResult code from "result_code" and the bitmap from "docrefine_refine" only
     * when that entry is a Bitmap. A missing bundle or a non-Bitmap entry becomes code 101. The
     * result is then delivered to cb, or the synchronous caller is woken.
     */
    private IHiAIVisionCallback getDocRefineCallback(boolean boolAsync, ImageResult imgResult,
                                                     VisionCallback<ImageResult> cb,Lock callbackLock,Condition condition)
    {
        // 注册回调函数
        IHiAIVisionCallback tempCallback = new IHiAIVisionCallback.Stub() {
            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "onResult");
                if (bundle != null) {
                    Parcelable parcelable = bundle.getParcelable("docrefine_refine");
                    if (parcelable instanceof Bitmap) {
                        imgResult.setResultCode(bundle.getInt("result_code"));
                        imgResult.setBitmap((Bitmap) parcelable);
                    }
                    else {
                        imgResult.setResultCode(101);
                    }
                }
                else {
                    imgResult.setResultCode(101);
                }
                if (boolAsync) {
                    cb.onResult(imgResult);
                } else {
                    signal();
                }
            }

            // The lock is taken before signalAll because a ReentrantLock condition may only be
            // signalled by the lock holder. Unlocking in finally releases it even if signalling
            // throws.
            private void signal() {
                callbackLock.lock();
                try {
                    condition.signalAll();
                } finally {
                    HiAILog.d(TAG, "docRefine callback unlock");
                    callbackLock.unlock();
                }
            }

            @Override
            public void onError(int i) throws RemoteException {
                HiAILog.d(TAG, "docRefine callback onError");
                if (boolAsync) {
                    cb.onError(i);
                } else {
                    // The bitmap is cleared so that a synchronous caller sees only the error code.
                    imgResult.setResultCode(i);
                    imgResult.setBitmap(null);
                    signal();
                }
            }

            @Override
            public void onInfo(Bundle info) throws RemoteException {
            }
        };
        return tempCallback;
    }

    /**
     * Signals every waiter on the condition under its lock, releasing it in finally, and logs the
     * given text.
     */
    private void relaeseLook(Lock callbackLock,Condition condition,String writeStr)
    {
        callbackLock.lock();
        try {
            condition.signalAll();
        } finally {
            HiAILog.d(TAG, writeStr);
            callbackLock.unlock();
        }
    }

    /**
     * Define class for callback input parameters
     */
    private class InputParametersForCvCallback {
        private boolean isAsync;
        private DocCoordinates mAsyncResult;
        private VisionCallback<DocCoordinates> mVisionCallBack;
        private Lock mCallbackLock;
        private Condition mCondition;
        /**
         * A shared one-element holder. The callback writes the engine error code into slot 0, and
         * docDetect reads it.
         */
        private int[] mResultCodeArrs;

        public DocCoordinates getAsyncResult() {
            return mAsyncResult;
        }

        public Lock getCallbackLock() {
            return mCallbackLock;
        }

        public Condition getCondition() {
            return mCondition;
        }

        public boolean getIsAsync() {
            return isAsync;
        }

        public int[] getResultCodeArr() {
            return mResultCodeArrs;
        }

        public VisionCallback<DocCoordinates> getVisionCallBack() {
            return mVisionCallBack;
        }

        public void setAsyncResult(DocCoordinates asyncResult) {
            mAsyncResult = asyncResult;
        }

        public void setCallbackLock(Lock callbackLock) {
            mCallbackLock = callbackLock;
        }

        public void setCondition(Condition condition) {
            mCondition = condition;
        }

        public void setIsAsync(boolean isAsync) {
            this.isAsync = isAsync;
        }

        public void setResultCodeArr(int[] resultCodeArrs) {
            mResultCodeArrs = resultCodeArrs;
        }

        public void setVisionCallBack(VisionCallback<DocCoordinates> callBack) {
            mVisionCallBack = callBack;
        }
    }
}
