/*
 * Detects barcodes in a bitmap through one of two service paths, chosen by the inherited
 * sPluginServiceFlag. On the plugin path, the image is downscaled and put into a Bundle, and
 * getResult sends it with a callback that fills a list or signals a waiting lock. On the legacy
 * path, the thumbnail and a Feature holding the serialized BarcodeConfiguration are sent to
 * visionDetectBarcode, which returns JSON. The deprecated detect(Frame) and detect(VisionImage)
 * forward to each other through detectNew and detectOld, so either entry point reaches whichever
 * path the flag selects. Results move between a List of Barcode and a JSON object whose "barcode"
 * field holds the list as a Gson string.
 */
package com.huawei.hiai.vision.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.GsonUtil;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.barcode.Barcode;
import com.huawei.hiai.vision.visionkit.barcode.BarcodeConfiguration;
import com.huawei.hiai.vision.visionkit.barcode.ZxingBarcodeConfiguration;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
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

public class BarcodeDetector extends VisionBase {
    private static final String TAG = "BarcodeDetector";
    /**
     * Target length in pixels for the longer side of the thumbnail.
     */
    private static final int TARGET_SIZE = 720;
    /**
     * The final rescale in decodeToThumbnail runs only when the image must shrink to half size or
     * less.
     */
    private static final double HALF = 0.5;
    private static final int SIZE_EIGHT = 8;
    /**
     * Wait limit in milliseconds, passed to getResult inside VisionParam.
     */
    private static final int MAX_DETECT_TIME = 5000;
    /**
     * Serialized into the Feature on the legacy path; mVisionConfiguration supplies the Bundle and
     * process mode on the plugin path.
     */
    private BarcodeConfiguration mBarcodeConfiguration = new BarcodeConfiguration();
    private ZxingBarcodeConfiguration mVisionConfiguration;

    /**
     * 条码构造函数
     *
     * @param context Context
     */
    public BarcodeDetector(Context context) {
        super(context);
        this.mVisionConfiguration = new ZxingBarcodeConfiguration.Builder().build();
    }

    /**
     * 条码构造函数,ZxingBarcodeConfiguration类型内置参数
     *
     * @param context Context
     * @param mVisionConfiguration 配置内置参数
     */
    public BarcodeDetector(Context context, ZxingBarcodeConfiguration mVisionConfiguration) {
        super(context);
        // Stored as given; the plugin path calls getParam and getProcessMode on it.
        this.mVisionConfiguration = mVisionConfiguration;
    }

    /**
     * 计算采样率
     *
     * @param scale 原图大小与目标大小的比率
     * @return int
     */
    private static int computeSampleSizeLarger(float scale) {
        // Example: scale 720/4000 = 0.18 gives floor(5.55) = 5, which is rounded down to the power
        // of two 4; scale 0.072 gives 13, which becomes 13/8*8 = 8; any scale above 0.5 gives 1.
        int initialSize = (int) Math.floor(1.0 / scale);
        if (initialSize <= 1) {
            return 1;
        }

        return initialSize <= 8 ? Integer.highestOneBit(initialSize) : initialSize / 8 * 8;
    }

    /**
     * 将bitmap文件设置为720P大小
     *
     * @param frame frame封装
     * @return Bitmap
     */
    private Bitmap decodeToThumbnail(Frame frame) {
        // Source type 1 returns the frame's bitmap untouched, with no scaling or config
        // conversion.
        if (frame.getImageSourceType() == 1) {
            return frame.getBitmap();
        } else {
            Bitmap bitmap;
            bitmap = frame.getBitmap();
            // Source type 2 first shrinks by a coarse factor: a 4000x3000 image gives a sample
            // size of 4 and becomes 1000x750.
            if (frame.getImageSourceType() == 2) {
                int maxNumOfPixels = TARGET_SIZE;
                int originWidth = bitmap.getWidth();
                int originHeight = bitmap.getHeight();

                int initialSize = computeSampleSizeLarger(
                        maxNumOfPixels / (float) (originWidth > originHeight ? originWidth : originHeight));
                float targetScale = 1.0f / initialSize;
                bitmap = resizeBitmapByScale(bitmap, targetScale);
            }

            int originWidth = bitmap.getWidth();
            int originHeight = bitmap.getHeight();
            // Continuing the example, 720/1000 = 0.72 is above HALF, so 1000x750 is kept; a
            // 2000-wide image gives 0.36 and is scaled to 720 wide.
            float targetScale = TARGET_SIZE / (float) (originWidth > originHeight ? originWidth : originHeight);
            if (targetScale <= HALF) {
                Bitmap resizeBitmap = resizeBitmapByScale(bitmap, targetScale);
                bitmap = ensureGlCompatibleBitmap(resizeBitmap);
                return bitmap;
            }

            // Even without resizing, a bitmap with no reported config is converted so that later
            // stages get ARGB_8888.
            bitmap = ensureGlCompatibleBitmap(bitmap);
            return bitmap;
        }
    }

    /**
     * 远程调用plugin service
     *
     * @param frame Frame
     * @return JSONObject
     */
    private JSONObject detectNew(Frame frame) {
        List<Barcode> barCodeResult = new ArrayList<>();
        VisionImage visionImage = VisionImage.fromBitmap(frame.getBitmap());
        // Runs the plugin-based detect synchronously by passing a result list and no callback,
        // then rebuilds the legacy JSON shape from the list.
        int status = detect(visionImage, barCodeResult, null);
        if (status == 0) {
            AnnotateResult annotateResult = convertBarcodeResult(barCodeResult);
            try {
                HiAILog.i(TAG, "barcode detect from plugin interface successfully");
                return new JSONObject(annotateResult.getResult());
            } catch (JSONException | JsonSyntaxException exception) {
                HiAILog.e(TAG, "barcode detect from plugin interface failed. json error: " + exception.getMessage());
                // Failure to parse the rebuilt JSON is reported with the same code 101 that the
                // legacy path uses.
                return assemblerResultCode(101);
            }
        }

        HiAILog.e(TAG, "barcode detect from plugin interface failed. result: " + status);
        return assemblerResultCode(status);
    }

    /**
     * 远程调用vision
     *
     * @param image image
     * @param barCodeResult barCodeResult
     * @param barCodeCallback barCodeCallback
     * @return int
     */
    private int detectOld(VisionImage image, List<Barcode> barCodeResult,
        VisionCallback<List<Barcode>> barCodeCallback) {
        Frame frame = new Frame();
        frame.setBitmap(image.getBitmap());
        // Calls the deprecated Frame entry point; with the plugin flag off, it goes straight to
        // the legacy service call.
        JSONObject result = detect(frame, null);
        int status = getResultCode(result);
        if (status != 0) {
            HiAILog.e(TAG, "barcode detect from non-plugin interface failed. result: " + status);
            // Without a callback, the error reaches the caller only through the return value; with
            // one, onError is also invoked.
            if (barCodeCallback == null) {
                return status;
            }
            barCodeCallback.onError(status);
            return status;
        }
        HiAILog.i(TAG, "barcode detect from non-plugin interface successfully");
        // Results go either to the callback or into the caller's list, never to both.
        if (barCodeCallback == null) {
            barCodeResult.addAll(convertResult(result));
        } else {
            barCodeCallback.onResult(convertResult(result));
        }
        return 0;
    }

    private static Bitmap ensureGlCompatibleBitmap(Bitmap bitmap) {
        // Bitmap.getConfig returns null for formats outside the public Config values; such bitmaps
        // are copied into an immutable ARGB_8888 bitmap.
        if (bitmap != null && bitmap.getConfig() == null) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }

        return bitmap;
    }

    /**
     * 支持多种动态配置参数
     *
     * @param barcodeConfiguration 动态配置的参数
     */
    public void setBarcodeConfiguration(BarcodeConfiguration barcodeConfiguration) {
        // A null argument restores fresh defaults instead of storing null, so the legacy path
        // always has an object to serialize.
        if (barcodeConfiguration == null) {
            HiAILog.e(TAG, "setBarcodeConfiguration barcodeConfiguration is null ");
            this.mBarcodeConfiguration = new BarcodeConfiguration();
            return;
        }

        this.mBarcodeConfiguration = barcodeConfiguration;
    }

    /**
     * BarcodeDetector 类中setConfiguration方法
     *
     * @param configuration plugin service配置参数
     */
    public void setConfiguration(ZxingBarcodeConfiguration configuration) {
        // Unlike setBarcodeConfiguration, there is no null check here.
        this.mVisionConfiguration = configuration;
    }

    /**
     * BarcodeDetector 类中getConfiguration重写方法
     *
     * @return VisionConfiguration
     */
    @Override
    public ZxingBarcodeConfiguration getConfiguration() {
        HiAILog.d(TAG, "BarcodeDetector getConfiguration");
        return this.mVisionConfiguration;
    }

    /**
     * 条码检测旧接口，插件服务可用时转调新接口
     *
     * @param frame Frame类,图片数据源
     * @param callback IVisionCallback,结果回调
     * @return JSONObject,结果返回
     * @deprecated
     */
    @Deprecated
    public JSONObject detect(Frame frame, IVisionCallback callback) {
        HiAILog.d(TAG, "barcode detect");
        int status = checkFrame(frame);
        // Only check codes 210 and 211 allow detection to go on; any other code is returned as the
        // result JSON.
        if (status != 210 && status != 211) {
            return assemblerResultCode(status);
        }

        // The engine must be ready, meaning prepare returns 0, before either path runs.
        status = prepare();
        if (status != 0) {
            HiAILog.e(TAG, "barcode can't start engine, try restart app, status " + status);
            return assemblerResultCode(status);
        }

        if (sPluginServiceFlag) {
            // The callback argument is not used on the plugin path; detectNew always runs
            // synchronously.
            return detectNew(frame);
        }

        try {
            Feature feature = new Feature();
            feature.setParameters(getGson().toJson(mBarcodeConfiguration));
            // Uses the same detect type value that getEngineType reports.
            feature.addDetectType(262145);
            Bitmap bitmap = decodeToThumbnail(frame);
            AnnotateResult annotateResult = service.visionDetectBarcode(bitmap, feature, callback);
            // A missing reply or missing result string becomes code 101 instead of an exception.
            if (annotateResult == null || annotateResult.getResult() == null) {
                HiAILog.e(TAG, "barcode detect error: result is null");
                return assemblerResultCode(101);
            }
            return new JSONObject(annotateResult.getResult());
        } catch (RemoteException exception) {
            HiAILog.e(TAG, "barcode detect error: " + exception.getMessage());
        } catch (JSONException | JsonSyntaxException exception) {
            HiAILog.e(TAG, "barcode convert json error: " + exception.getMessage());
        }
        // Remote and JSON errors are logged in the catch blocks and end here with code 101.
        return assemblerResultCode(101);
    }

    /**
     * BarcodeDetector类中getEngineType获取VisionBase类中接口
     *
     * @return 分析引擎类型
     */
    @Override
    public int getEngineType() {
        return 262145;
    }

    /**
     * BarcodeDetector类中getPluginRequest获取VisionBase类中接口
     *
     * @return PluginRequest
     */
    @Override
    protected List<PluginRequest> getPluginRequest() {
        // Uses the same id that getAPIID reports.
        PluginRequest req = new PluginRequest(659556);
        List<PluginRequest> reqList = new ArrayList<>(1);
        reqList.add(req);
        return reqList;
    }

    /**
     * BarcodeDetector类中设置方法，用于返回接口id，返回给plugin service
     *
     * @return 接口ID
     */
    @Override
    protected int getAPIID() {
        int id = 659556;
        HiAILog.d(TAG, "barcode getAPIID is " + id);
        return id;
    }

    /**
     * 将结果封装成Barcode list
     *
     * @param bundle 存放结果的
     * @return List<Barcode> 条码接口返回的条码，角点坐标
     */
    private List<Barcode> getResultFromBundle(Bundle bundle) {
        List<Barcode> result;
        // Reads the JSON under "barcode_result"; a missing bundle, a missing key or unparseable
        // JSON each give an empty list.
        if (bundle != null && bundle.getString("barcode_result") != null) {
            String json = bundle.getString("barcode_result");

            try {
                JSONObject jsonObject = new JSONObject(json);
                result = convertResult(jsonObject);
            } catch (JSONException | JsonSyntaxException e) {
                HiAILog.e(TAG, "barcode convert json result failed!" + e.toString());
                result = new ArrayList<>(0);
            }
            return result;
        } else {
            HiAILog.e(TAG, "barcode result is null");
            return new ArrayList<>(0);
        }
    }

    /**
     * 根据传入的参数，申请新的回调，实例化barcode的回调监听
     *
     * @param asyncBarcodeResult 接收结果实例化参数
     * @param barCodeCallback 回调监听实例化参数
     * @param callbackLock 接收结果锁参数
     * @param condition 回调锁参数
     * @param resultCodeArr 结果参数
     * @return IHiAIVisionCallback 新实例化的回调
     */
    private IHiAIVisionCallback getVisionCallback(List<Barcode> asyncBarcodeResult,
        VisionCallback<List<Barcode>> barCodeCallback, Lock callbackLock, Condition condition, int[] resultCodeArr) {
        // Chooses whether results go to the caller's callback or wake the thread waiting on the
        // condition.
        final boolean isAsync = barCodeCallback != null;
        return new IHiAIVisionCallback.Stub() {
            /**
             * 信息回调，仅记录日志
             *
             * @param bundle 回调信息
             * @throws RemoteException 返回参数异常报错
             */
            @Override
            public void onInfo(Bundle bundle) throws RemoteException {
                HiAILog.e(TAG, "barcode onInfo");
            }

            /**
             * 将回调结果存到asyncBarcodeResult里，并设置返回值和返回条件
             *
             * @param bundle 存放结果的数据
             * @throws RemoteException 参数异常报错
             */
            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "barcode onResult");
                List<Barcode> result = getResultFromBundle(bundle);
                asyncBarcodeResult.addAll(result);
                // Marks success for the synchronous caller; resultCodeArr stays at -1 until
                // onResult runs.
                resultCodeArr[0] = 0;

                if (isAsync) {
                    // Passes the accumulated list, so it includes results from any earlier
                    // onResult calls on this callback.
                    barCodeCallback.onResult(asyncBarcodeResult);
                } else {
                    signal(callbackLock, condition);
                }
            }

            /**
             * 出现error时候调用
             *
             * @param errorCode 错误码
             * @throws RemoteException 其他异常
             */
            @Override
            public void onError(int errorCode) throws RemoteException {
                HiAILog.e(TAG, "barcode onError");
                // In synchronous mode, only the waiting thread is woken and resultCodeArr keeps
                // -1, so detect returns -1 when getResult itself reports 0.
                if (isAsync) {
                    barCodeCallback.onError(errorCode);
                } else {
                    signal(callbackLock, condition);
                }
            }
        };
    }

    /**
     * 将bitmap转化为指定大小
     *
     * @param bitmap 图片
     * @param scale 目标值的大小比值
     * @return Bitmap
     */
    private static Bitmap resizeBitmapByScale(Bitmap bitmap, float scale) {
        if (bitmap == null) {
            HiAILog.e(TAG, "barcode resizeBitmapByScale: bitmap null");
            return bitmap;
        }

        // Sizes are rounded: 1000x750 at scale 0.25 gives 250x188. If both sizes stay the same,
        // the original object is returned and not copied.
        int width = Math.round(bitmap.getWidth() * scale);
        int height = Math.round(bitmap.getHeight() * scale);
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
            return bitmap;
        }

        // Draws the source through a scaled canvas onto a new ARGB_8888 bitmap of the rounded
        // size.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.scale(scale, scale);
        Paint paint = new Paint(6);
        canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
        return result;
    }

    /**
     * 将条码list转换为AnnotateResult
     *
     * @param barCodeResult 条码数据
     * @return AnnotateResult 分析后的结果
     */
    public AnnotateResult convertBarcodeResult(List<Barcode> barCodeResult) {
        AnnotateResult annotateResult = new AnnotateResult();
        Gson gson = GsonUtil.getGson();
        JSONObject result;
        try {
            result = new JSONObject();
            result.put("resultCode", 0);
            // The list is stored as a JSON string inside the object, which matches convertResult
            // reading it back with getString.
            result.put("barcode", gson.toJson(barCodeResult));
            annotateResult.setResult(result.toString());
        } catch (JSONException | JsonSyntaxException exception) {
            HiAILog.e(TAG, "convertBarcodeResult convert json error: " + exception.getMessage());
            annotateResult.setResult(null);
        }
        return annotateResult;
    }

    /**
     * 将json类型转換为条码list
     *
     * @param object json对象
     * @return  List<Barcode> 条码数据
     */
    public List<Barcode> convertResult(JSONObject object) {
        if (object == null) {
            HiAILog.e(TAG, "barcode convertResult object is null ");
            return new ArrayList<>(0);
        }

        // A missing "barcode" key gives an empty list, not an error.
        if (!object.has("barcode")) {
            HiAILog.e(TAG, "barcode convertResult no barcode result ");
            return new ArrayList<>(0);
        }

        Gson gson = getGson();
        try {
            // The anonymous TypeToken keeps the generic List of Barcode type so that Gson builds
            // Barcode elements.
            return gson.fromJson(object.getString("barcode"), new TypeToken<List<Barcode>>() {
            }.getType());
        } catch (JSONException | JsonSyntaxException jsonError) {
            HiAILog.e(TAG, "barcode convertResult json error: " + jsonError.getMessage());
            return new ArrayList<>(0);
        }
    }

    /**
     * BarcodeDetector类中调用服务api，存储数据，返回结果
     * 如果通过VisionConfiguration实例化的同步或者异步模式，分别获取结果返回
     *
     * @param image 待检测图片
     * @param barCodeResult 存储barCodeResult
     * @param barCodeCallback 存储barCodeCallback
     * @return 返回结果码
     */
    public int detect(VisionImage image, List<Barcode> barCodeResult, VisionCallback<List<Barcode>> barCodeCallback) {
        HiAILog.i(TAG, "barcode detector unsing plugin interface");
        int status = checkVisionImage(image, false);
        // Any check result other than 210 is reported as 200, both to the callback and as the
        // return value.
        if (status != 210) {
            if (barCodeCallback != null) {
                barCodeCallback.onError(200);
            }
            return 200;
        }

        // Needs somewhere to put results: a list for synchronous use or a callback for
        // asynchronous use.
        if (barCodeResult == null && barCodeCallback == null) {
            HiAILog.e(TAG, "barCodeCallback or barCodeCallback is null");
            return 200;
        }

        status = prepare();
        if (status != 0) {
            return status;
        }

        Bitmap bitmap = image.getBitmap();
        // Works on a mutable ARGB_8888 copy, so the caller's bitmap is not changed by the scaling.
        Bitmap argb8888BitmapTarget = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        Frame myFrame = new Frame();
        myFrame.setBitmap(argb8888BitmapTarget);
        Bitmap bitmapConverted = decodeToThumbnail(myFrame);

        if (!sPluginServiceFlag) {
            // With the plugin flag off, the thumbnail goes through the legacy JSON service
            // instead.
            return detectOld(VisionImage.fromBitmap(bitmapConverted), barCodeResult, barCodeCallback);
        }

        final boolean isAsync = (barCodeCallback != null);
        Lock callbackLock = new ReentrantLock();
        Condition condition = callbackLock.newCondition();
        final List<Barcode> asyncBarcodeResult = new ArrayList<>();
        // A one-element array lets the anonymous callback report a code back to this method; -1
        // means no result arrived.
        final int[] resultCodeArr = {-1};

        IHiAIVisionCallback mHiAIVisionCallback = getVisionCallback(asyncBarcodeResult, barCodeCallback, callbackLock,
            condition, resultCodeArr);
        Bundle barcodeParam = mVisionConfiguration.getParam();
        // The service receives the thumbnail inside the configuration bundle under "bitmap_input".
        barcodeParam.putParcelable("bitmap_input", bitmapConverted);

        // Gives getResult the lock, the condition that the callback signals, and the 5000 ms
        // limit.
        VisionParam visionParam = new VisionParam(callbackLock, condition, MAX_DETECT_TIME, TimeUnit.MILLISECONDS);
        status = getResult(isAsync, barcodeParam, mVisionConfiguration.getProcessMode(), mHiAIVisionCallback,
            visionParam);
        if (status == 0) {
            // A successful call is then checked against the callback's own code, so a missing
            // onResult turns into -1.
            status = resultCodeArr[0];
            if (status != 0) {
                return status;
            }

            if (barCodeResult != null) {
                // Copies the collected barcodes into the caller's list only when one was supplied.
                barCodeResult.addAll(asyncBarcodeResult);
            }
        }

        return status;
    }
}
