/*
 * Runs text recognition on a bitmap through a remote vision engine, using either a plugin service
 * or an older background service depending on sPluginServiceFlag. Two configuration objects,
 * mVisionConfiguration and mTextConfiguration, are kept in step by the constructors and setters;
 * they drive the image size checks, the API id and the plugin requests. The VisionImage detect
 * method validates the image, calls prepare, fills the engine Bundle and passes it to getResult
 * with a Binder callback. A synchronous call gets its outcome through a one-element array plus a
 * lock and condition that the callback signals. When the flag is off, detectV1 goes through the
 * deprecated Frame detect to the older service, and convertResult turns its JSON back into Text.
 */
package com.huawei.hiai.vision.text;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.pdk.pluginservice.IPluginService;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.GsonUtil;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.pdk.utils.ProductTypeUtil;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.EngineInfo;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;
import com.huawei.hiai.vision.visionkit.text.Text;
import com.huawei.hiai.vision.visionkit.text.config.TextConfiguration;
import com.huawei.hiai.vision.visionkit.text.config.VisionTextConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class TextDetector extends VisionBase {
    /**
     * Minimum plugin version sent with API id 659468 when the configured language is 11; see
     * getPluginRequest.
     */
    private static final int ARABIC_MIN_VERSION = 1000012200;
    /**
     * Wait limit in milliseconds, handed to getResult through VisionParam together with the
     * callback lock and condition.
     */
    private static final int MAX_DETECT_TIME = 20000;
    private static final String TAG = "TextDetector";
    private static final int DETECT_SCREEN_SHOT_MAXW = 5000;
    private static final int DETECT_SCREEN_SHOT_MAXH = 15210;
    private static final int DETECT_SCREEN_SHOT_MIN_GENERAL_WH = 30;
    private static final int DETECT_SCREEN_SHOT_MAX_GENERAL_H = 5000;

    /**
     * Engine-side configuration, serialized with Gson into the feature parameters on the older
     * service path; checkFrame and getEngineType read its engine type.
     */
    private TextConfiguration mTextConfiguration;

    private VisionTextConfiguration mVisionConfiguration;
    private Context mContext;

    /**
     * Size caps for detect type 196609. They start at the screen-shot constants, and prepare
     * replaces each one with a nonzero max_width or max_height from the ability bundle.
     */
    private int maxScreenOcrWidth = DETECT_SCREEN_SHOT_MAXW;
    private int maxScreenOcrHeight = DETECT_SCREEN_SHOT_MAXH;

    /**
     * Synchronized because prepare clears and refills it. getSupportLanguageList returns this same
     * list object.
     */
    private List<Integer> supportLanguageList;

    /**
     * Builds a default vision configuration. mTextConfiguration is a new TextConfiguration and is
     * not derived from that configuration.
     */
    public TextDetector(Context context) {
        super(context);
        mContext = context;

        mVisionConfiguration = new VisionTextConfiguration.Builder().build();

        mTextConfiguration = new TextConfiguration();
        supportLanguageList = Collections.synchronizedList(new ArrayList<>());
        addDefaultLanguage();
    }

    /**
     * Seeds languages 0 through 10. Language 11 is not among them, so prepare rejects it unless
     * the engine reports a list that contains it.
     */
    private void addDefaultLanguage() {
        supportLanguageList.clear();
        supportLanguageList.add(0);
        supportLanguageList.add(1);
        supportLanguageList.add(2);
        supportLanguageList.add(3);
        supportLanguageList.add(4);
        supportLanguageList.add(5);
        supportLanguageList.add(6);
        supportLanguageList.add(7);
        supportLanguageList.add(8);
        supportLanguageList.add(9);
        supportLanguageList.add(10);
    }

    /**
     * Get the version of cv kit.
     *
     * @return Version of the engine, or 101 if the engine info is unavailable.
     */
    public int getVersion() {
        // Returns 101 instead of a version when engine info cannot be obtained.
        EngineInfo engineInfo = this.getEngineInfoNew();
        if (engineInfo == null) {
            return 101;
        }
        HiAILog.d(TAG, "TextDetector getversion");
        return engineInfo.getVersion();
    }

    // Checks the image size limits of the configured detect type.
    private boolean checkImage(VisionImage image) {
        // Assumes a non-null bitmap; in detect, checkVisionImage runs before this check.
        int height = image.getBitmap().getHeight();
        int width = image.getBitmap().getWidth();
        // Switches on the detect type of mVisionConfiguration. For 196609 a 6000x100 image fails
        // under the default 5000 width cap. For 196610 a 29x100 image fails the minimum of 30. Any
        // other type accepts any size.
        switch (mVisionConfiguration.getDetectType()) {
            case 196609:
                return width <= maxScreenOcrWidth && height <= maxScreenOcrHeight;
            case 196610:
                return width >= DETECT_SCREEN_SHOT_MIN_GENERAL_WH && height >= DETECT_SCREEN_SHOT_MIN_GENERAL_WH;
            default:
                return true;
        }
    }

    /**
     * @param bitmap input bitmap of VisionImage.
     * @param text output text of annotateText.
     * @param callback VisionCallback for asyn.
     * @return Result code, 0 on success.
     */
    public int detect(VisionImage bitmap, Text text, VisionCallback<Text> callback) {
        HiAILog.d(TAG, "detect text in plugin");

        // 必须其中一个参数不为null，否则无法进行测试算法
        if (text == null && callback == null) {
            return 200;
        }
        // Lets the anonymous callback hand a synchronous result code back to this frame. It starts
        // at 0, and only onResult or onError change it.
        int[] resultCode = new int[1];
        Text asynText = new Text();
        Lock callbackLock = new ReentrantLock();
        Condition callbackCondition = callbackLock.newCondition();
        // The callback is built before validation, so validation failures are also sent through
        // onError. For an asynchronous caller that reaches their VisionCallback; for a synchronous
        // caller it records the code and signals the condition.
        IHiAIVisionCallback hiAIVisionCallback = getVisionCallback(asynText, callback, callbackLock,
                callbackCondition, resultCode);
        try {
            // checkVisionImage reports an acceptable image as 210; any other code is returned
            // unchanged.
            int ret = checkVisionImage(bitmap);
            if (ret != 210) {
                hiAIVisionCallback.onError(ret);
                return ret;
            }

            // checkImage runs before prepare, so it uses the size caps from the previous prepare
            // call, or the defaults on first use.
            if (!checkImage(bitmap)) {
                hiAIVisionCallback.onError(200);
                return 200;
            }

            if (mVisionConfiguration == null) {
                hiAIVisionCallback.onError(200);
                return 200;
            }

            if (!sPluginServiceFlag) {
                // 走1.0接口服务
                return detectV1(bitmap, text, callback);
            }

            // prepare also reloads size caps and languages and rejects an unsupported language
            // with -2.
            int status = prepare();
            if (status != 0) {
                HiAILog.e(TAG, "text detect can't start engine, try restart app, status " + status);
                hiAIVisionCallback.onError(status);
                return status;
            }

        } catch (RemoteException e) {
            HiAILog.e(TAG, "onError exception: RemoteException");
        }

        Bundle engineConfig = mVisionConfiguration.getParam();
        // The original size is recorded even when process mode 1 sends a resized target bitmap.
        setWidthAndHeight(bitmap, engineConfig);
        Bitmap inBitmap;
        if (mVisionConfiguration.getProcessMode() == 1) {
            inBitmap = getTargetBitmap(bitmap);
        } else {
            inBitmap = bitmap.getBitmap();
        }
        engineConfig.putParcelable("bitmap_input", inBitmap);
        HiAILog.d(TAG, "target bitmap is " + inBitmap.getWidth() + " * " + inBitmap.getHeight());
        // A non-null callback selects asynchronous mode. The private detect overload then copies
        // asynText into text only when getResult returns 0.
        boolean isAsyn = callback != null;
        VisionParam entity = new VisionParam(callbackLock, callbackCondition, MAX_DETECT_TIME, TimeUnit.MILLISECONDS);
        return detect(getResult(isAsyn, engineConfig, mVisionConfiguration.getProcessMode(), hiAIVisionCallback, entity), text, resultCode, asynText);
    }

    @Override
    protected int checkFrame(Frame frame) {
        int errorCode = super.checkFrame(frame);
        // Only a base result of 200 stops here; other base codes such as 210 or 211 go on to the
        // engine-type checks.
        if (errorCode == 200) {
            return errorCode;
        }
        Bitmap frameBmp = frame.getBitmap();
        if (frameBmp == null) {
            HiAILog.e(TAG, "bitmap is null");
            return 200;
        }
        int bmW = frameBmp.getWidth();
        int bmH = frameBmp.getHeight();

        // Uses the engine type of mTextConfiguration, not the detect type of mVisionConfiguration.
        // The first two cases return 210 even when the base check gave 211, so the Frame detect
        // then uses the original bitmap.
        switch (mTextConfiguration.getEngineType()) {
            case 196609:
                if (bmW > maxScreenOcrWidth || bmH > maxScreenOcrHeight) {
                    HiAILog.e(TAG, "bmW(" + bmW + ")>DETECT_SCREEN_SHOT_MAXW || bmH("
                            + bmH + ")>DETECT_SCREEN_SHOT_MAXH");
                    return 200;
                } else {
                    return 210;
                }
            case 196610:
                if (bmW < DETECT_SCREEN_SHOT_MIN_GENERAL_WH
                        || bmH < DETECT_SCREEN_SHOT_MIN_GENERAL_WH) {
                    HiAILog.e(TAG, "bmW(" + bmW
                            + ")<DETECT_SCREEN_SHOT_MIN_GENERAL_WH || bmH("
                            + bmH
                            + ")<DETECT_SCREEN_SHOT_MIN_GENERAL_WH");
                    return 200;
                } else {
                    return 210;
                }
            case 196611:
            case 196612:
                // For 196611 and 196612 the original size is stored on mTextConfiguration, which
                // the older service path serializes into the feature parameters.
                mTextConfiguration.setOriImageWidth(bmW);
                mTextConfiguration.setOriImageHeight(bmH);
                return errorCode;
            default:
                return errorCode;
        }
    }

    @Deprecated
    public JSONObject detect(Frame frame, IVisionCallback callback) {
        HiAILog.d(TAG, "Text detect");
        Bitmap readBitmap;
        if (frame == null) {
            HiAILog.e(TAG, "Input frame is null");
            return assemblerResultCode(200);
        }
        int checkStatus = checkFrame(frame);
        // 211 selects the frame's target bitmap and 210 the frame's own bitmap; any other code
        // ends the call as a JSON result code.
        if (checkStatus == 211) {
            readBitmap = frame.getTargetBitmap();
        } else if (checkStatus == 210) {
            readBitmap = frame.getBitmap();
        } else {
            return assemblerResultCode(checkStatus);
        }
        int status = prepare();
        if (status != 0) {
            HiAILog.e(TAG, "Can't start engine, try restart app, status " + status);
            // Recycles the bitmap before returning on failure; recyclerBitmap receives both the
            // frame and the chosen bitmap.
            recyclerBitmap(frame, readBitmap);
            return assemblerResultCode(status);
        }
        // 走插件化或者1.0后台服务
        if (sPluginServiceFlag) {
            // 走插件化服务
            return detectV2(frame);
        } else {
            // 走1.0后台服务
            if (service == null) {
                HiAILog.e(TAG, "srevice == null");
                recyclerBitmap(frame, readBitmap);
                return this.assemblerResultCode(500);
            }
            // The older service path passes the chosen bitmap and the caller's callback to the
            // service.
            return detect(readBitmap, frame, callback);
        }
    }

    /**
     * Wraps the bitmap in a Frame and uses the Frame detect with no callback. The JSON result code
     * decides between error and success delivery.
     */
    private int detectV1(VisionImage bitmap, Text text, VisionCallback<Text> callback) {
        Frame frame = new Frame();
        frame.setBitmap(bitmap.getBitmap());
        JSONObject jsonObject = detect(frame, null);
        int status = getResultCode(jsonObject);
        if (status != 0) {
            HiAILog.e(TAG, "detect from non-plugin interface failed. result: " + status);
            if (callback != null) {
                callback.onError(status);
            }
            return status;
        }

        HiAILog.i(TAG, "detect from non-plugin interface successfully");
        // A null callback means text is non-null, because detect returns 200 before reaching here
        // when both are null.
        if (callback == null) {
            text.setText(convertResult(jsonObject));
        } else {
            callback.onResult(convertResult(jsonObject));
        }

        return 0;
    }

    private JSONObject detectV2(Frame frame) {
        JSONObject result;
        VisionImage bitmap = VisionImage.fromBitmap(frame.getBitmap());
        Text resText = new Text();
        // Runs synchronously into resText through the plugin path.
        int status = detect(bitmap, resText, null) ;
        if (status == 0) {
            try {
                // Builds the same shape that convertResult reads: resultCode plus a common_text
                // string holding Text serialized with Gson.
                result = new JSONObject();
                result.put("resultCode", 0);
                result.put("common_text",
                        GsonUtil.getGson().toJson(resText).toString());
                return result;
            } catch (JSONException e) {
                HiAILog.e(TAG, "detectV2 interface convert result to json object error");
                return assemblerResultCode(status);
            }
        } else {
            return assemblerResultCode(status);
        }
    }

    private void setWidthAndHeight(VisionImage bitmap, Bundle distortAryParams) {
        // A missing bitmap is recorded as a size of 0 by 0 rather than failing.
        if (bitmap == null || bitmap.getBitmap() == null) {
            distortAryParams.putInt("origin_width", 0);
            distortAryParams.putInt("origin_height", 0);
        } else {
            distortAryParams.putInt("origin_width", bitmap.getBitmap().getWidth());
            distortAryParams.putInt("origin_height", bitmap.getBitmap().getHeight());
        }
    }

    public int getAvailability() {
        // Without the plugin service, availability is the result of prepare.
        if (!sPluginServiceFlag) {
            return prepare();
        }
        int apiId = getAPIID();
        // API id 659457 defers to the base check. On a lite product any nonzero status there is
        // reported as -2.
        if (apiId == 659457) {
            int status = super.getAvailability();
            if (ProductTypeUtil.isLite() && status != 0) {
                return -2;
            }
            return status;
        }

        IPluginService pluginService = getPluginService();
        if (pluginService == null)  {
            HiAILog.e(TAG, "getAvailability, pluginService is null");
            // 521 signals that the plugin service could not be obtained.
            return 521;
        }

        // 查询插件化服务是否正常
        boolean isOpen;
        try {
            isOpen = pluginService.isOpen(apiId);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "getAvailability, RemoteException: RemoteException");
            return -1;
        }

        // 如果没有被拉起, 判断是否有权限拉起
        if (!isOpen && mContext.checkSelfPermission("com.huawei.hiai.permission.HIAIENGINE_START_COMPONENT")
                != PackageManager.PERMISSION_GRANTED) {
            return -2;
        }

        // 查询插件是否具备
        int result = -1;
        try {
            result = pluginService.checkPluginInstalled(getPluginRequest());
            HiAILog.i(TAG, "getAvailability, result = " + result);
            // Lite 不具备 OCR 通用能力时，查询 OCR 通用云侧能力
            if (result != 0 && ProductTypeUtil.isLite() && mVisionConfiguration.getProcessMode() == 1) {
                List<PluginRequest> requestList = Collections.singletonList(new PluginRequest(659487));
                if (pluginService.checkPluginInstalled(requestList) == 0) {
                    result = 0;
                    HiAILog.i(TAG, "check cloud ocr ok");
                }
            }
        } catch (RemoteException e) {
            HiAILog.e(TAG, "check pluginInstalled RemoteException: RemoteException");
        }
        return result;
    }

    protected VisionConfiguration getConfiguration() {
        return mVisionConfiguration;
    }

    protected int getAPIID() {
        // Maps detect type to API id: 196609 to 659457, 196610 to 659458, and 196611 or 196612 to
        // 659487 when the cloud model value is 2, otherwise 659468. Unknown types also get 659468.
        switch (mVisionConfiguration.getDetectType()) {
            case 196609:
                return 659457;
            case 196610:
                return 659458;
            case 196611:
            case 196612:
                if (mVisionConfiguration.getDetectEndCloudModel() == 2) {
                    return 659487;
                } else  {
                    return 659468;
                }
            default:
                return 659468;
        }
    }

    public int getEngineType() {
        return mTextConfiguration.getEngineType();
    }

    private IHiAIVisionCallback getVisionCallback(final Text asyncResult, final VisionCallback<Text> visionCallBack,
                                                  final Lock callbackLock, final Condition callbackCondition,
                                                  final int[] resultCode) {
        // The mode is fixed when the callback is created and decides whether results go to the
        // caller or wake a waiting thread.
        boolean isAsyn = visionCallBack != null;
        return new IHiAIVisionCallback.Stub() {
            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "onResult");
                // asyncResult is the asynText object owned by detect. For a synchronous call,
                // detect copies it into the caller's Text after the wait.
                resultCode[0] = 0;
                Text mText = Text.fromBundle(bundle);
                asyncResult.setText(mText);
                // The asynchronous path returns without signalling; nothing waits on the condition
                // in that mode.
                if (isAsyn) {
                    visionCallBack.onResult(asyncResult);
                    return;
                }
                // Signalling must happen under the lock that the waiting side uses with the same
                // condition.
                callbackLock.lock();
                try {
                    callbackCondition.signalAll();
                } finally {
                    HiAILog.d(TAG, "textDetector callback unlock onResult");
                    callbackLock.unlock();
                }
            }

            // Info messages from the engine are ignored.
            @Override
            public void onInfo(Bundle bundle) throws RemoteException {

            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                HiAILog.d(TAG, "vision callback onError");
                if (isAsyn) {
                    visionCallBack.onError(errorCode);
                } else {
                    // A synchronous error is stored both in syncResultCode of the base class and
                    // in the shared array that detect reads.
                    syncResultCode = errorCode;
                    resultCode[0] = errorCode;
                    callbackLock.lock();
                    try {
                        callbackCondition.signalAll();
                    } finally {
                        HiAILog.d(TAG, "textDetector callback unlock onError");
                        callbackLock.unlock();
                    }
                }
            }
        };
    }

    private int detect(Bitmap bitmap, Frame frame, IVisionCallback callback) {
        JSONObject jsonObject;
        try {
            Feature feature = new Feature();
            // The feature carries the engine type of mTextConfiguration, not the detect type of
            // mVisionConfiguration.
            feature.addDetectType(mTextConfiguration.getEngineType());
            // Clamp the ROI to the bitmap bounds
            Rect rectROI = mTextConfiguration.getROI();
            int bmWidth = bitmap.getWidth(), bmHeight = bitmap.getHeight();
            if (rectROI != null) {
                // Only right and bottom are clamped. For example, a right edge of 1200 on a
                // 1000-wide bitmap becomes 1000, while left and top stay unchanged. The ROI object
                // is changed in place and then stored back.
                rectROI.right = rectROI.right <= bmWidth ? rectROI.right : bmWidth;
                rectROI.bottom = rectROI.bottom <= bmHeight ? rectROI.bottom : bmHeight;
                mTextConfiguration.setROI(rectROI);
            }
            // Parameters are the Gson JSON of mTextConfiguration, including any original size set
            // in checkFrame.
            feature.setParameters(getGson().toJson(mTextConfiguration));
            AnnotateResult result = service.visionDetectTexts(bitmap, feature, callback);
            if (result == null) {
                // do nothing
            } else {
                // A bitmap that differs from the frame's own is the target bitmap; it is recycled
                // once the service has returned a result.
                if (!bitmap.equals(frame.getBitmap())) {
                    HiAILog.e(TAG, "bitmap is not the same");
                    recyclerBitmap(frame, bitmap);
                }

                jsonObject = new JSONObject(result.getResult());
                return jsonObject;
            }
        } catch (RemoteException e) {
            HiAILog.e(TAG, "detect error: RemoteException");
        } catch (JSONException e) {
            HiAILog.e(TAG, "convert json error: JSONException");
        }
        // A null result, a RemoteException or a JSON parse failure all end with the bitmap
        // recycled and a JSON result code of 101.
        recyclerBitmap(frame, bitmap);
        return assemblerResultCode(101);
    }

    public Text convertResult(JSONObject jsonObj) {
        // Each failure case returns null; Optional.empty().orElse(null) evaluates to null.
        if (jsonObj == null) {
            HiAILog.e(TAG, "JSONObject is null");
            return (Text) Optional.empty().orElse(null);
        }

        if (!jsonObj.has("common_text")) {
            HiAILog.e(TAG, "convertResult no common text result ");
            return (Text) Optional.empty().orElse(null);
        }

        Text detectTextResultBean;

        Gson gson = getGson();
        try {
            // common_text holds Text as a JSON string, the form written by detectV2, and Gson maps
            // it back into a Text.
            String resultStr = jsonObj.getString("common_text");
            if (resultStr != null) {
                detectTextResultBean =
                        gson.fromJson(resultStr, new TypeToken<Text>(){}.getType());
                return detectTextResultBean;
            }
        } catch (JSONException e) {
            HiAILog.e(TAG, "get json string error");
            return (Text) Optional.empty().orElse(null);
        }
        HiAILog.d(TAG, "There is no text in the object(result)");
        return (Text) Optional.empty().orElse(null);
    }

    private int detect(int asynchronyMode, Text text,
                       int[] resultCode, Text asynText) {
        // Mode 0 is synchronous. A nonzero code from the callback wins. For example, if getResult
        // returns 0 and onError stored 200 in resultCode, the call returns 200. Otherwise the
        // callback's Text is copied into the caller's.
        if (asynchronyMode == 0) {
            int status = resultCode[0];
            if (status != 0) {
                return status;
            }
            if (text == null) {
                // A synchronous call with no output Text cannot deliver a result, so it returns
                // 200.
                return 200;
            } else if (asynText == null) {
                return 101;
            } else {
                text.setText(asynText);
            }
        }
        // A nonzero mode is returned to the caller as the status.
        return asynchronyMode;
    }

    @Override
    protected List<PluginRequest> getPluginRequest() {
        int reqApiId = getAPIID();
        PluginRequest request = new PluginRequest(reqApiId);
        List<PluginRequest> list = new ArrayList<>(1);
        // For API id 659468 with language 11, two requests are sent: 659468 with
        // ARABIC_MIN_VERSION, and 659488. Every other case sends only the request for the API id.
        if (reqApiId == 659468 &&
                mVisionConfiguration.getLanguage() == 11) {
            PluginRequest pluginRequest = new PluginRequest(659468,
                    ARABIC_MIN_VERSION);
            list.add(pluginRequest);
            PluginRequest offlineRequest = new PluginRequest(659488);
            list.add(offlineRequest);
        } else {
            list.add(request);
        }
        return list;
    }

    public List<Integer> getSupportLanguageList() {
        return supportLanguageList;
    }

    @Override
    public int prepare() {
        // Any nonzero status from the base prepare is returned before limits or language are
        // checked.
        int ret = super.prepare();
        if (ret != 0) {
            return ret;
        }

        if (mAbility != null) {
            // Bundle.getInt yields 0 for a missing key, and 0 keeps the current cap; for example,
            // max_width 8000 with no max_height gives caps of 8000 by 15210.
            int width = mAbility.getInt("max_width");
            int height = mAbility.getInt("max_height");
            maxScreenOcrWidth = (width == 0) ? maxScreenOcrWidth : width;
            maxScreenOcrHeight = (height == 0) ? maxScreenOcrHeight : height;

            // Only a non-empty engine list replaces the current languages; a missing or empty list
            // keeps them.
            if (mAbility.getIntegerArrayList("support_language_list") != null
                && mAbility.getIntegerArrayList("support_language_list").size() > 0) {
                supportLanguageList.clear();
                supportLanguageList.addAll(mAbility.getIntegerArrayList("support_language_list"));
            }
        }

        if (mVisionConfiguration == null) {
            return 200;
        }

        // 检测是否支持所配置的语种
        if (supportLanguageList == null ||
                !supportLanguageList.contains(mVisionConfiguration.getLanguage())) {
            // -2 means the configured language is not in the supported list.
            return -2;
        }

        return ret;
    }



    public void setTextConfiguration(TextConfiguration textConfiguration) {
        // A null configuration is logged and leaves both current configurations unchanged.
        if (textConfiguration == null) {
            HiAILog.e(TAG, "setTextConfiguration textConfiguration == null");
            return;
        }
        mTextConfiguration = textConfiguration;
        // The vision configuration is rebuilt from the text configuration so that getAPIID,
        // checkImage and prepare follow the new settings.
        mVisionConfiguration = VisionTextConfiguration.fromTextConfiguration(textConfiguration);
    }

    public void setVisionConfiguration(VisionTextConfiguration configuration) {
        // Replaces both configurations. The text configuration is derived from the one passed in.
        this.mVisionConfiguration = configuration;
        mTextConfiguration = VisionTextConfiguration.toTextConfiguration(configuration);
    }

    public TextDetector(Context context, VisionTextConfiguration configuration) {
        super(context);
        mContext = context;
        this.mVisionConfiguration = configuration;

        mTextConfiguration = new TextConfiguration();
        // Copying the detect type into the engine type keeps checkFrame and getEngineType in line
        // with getAPIID. The configuration must not be null, since getDetectType is called on it
        // here.
        mTextConfiguration.setEngineType(mVisionConfiguration.getDetectType());
        supportLanguageList = Collections.synchronizedList(new ArrayList<>());
        addDefaultLanguage();
    }
}
