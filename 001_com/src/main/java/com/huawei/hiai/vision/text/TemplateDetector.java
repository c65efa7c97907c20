/*
 * Runs template-based text recognition, where the caller supplies an image and a JSON template
 * description and receives a TemplateText. detectTemplate checks the inputs and stores the
 * template JSON with the image size in the configuration. It then prepares the engine and sends
 * the configuration's Bundle with the bitmap through getResult, using a callback from
 * getVisionCallback. In synchronous mode that callback fills a shared TemplateText, records error
 * codes in a one-slot array and signals the condition the caller waits on; in asynchronous mode it
 * forwards straight to the caller's callback. convertResult separately parses a JSON result's
 * common_text into a TemplateText.
 */
package com.huawei.hiai.vision.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.text.Card;
import com.huawei.hiai.vision.visionkit.text.config.TemplateConfiguration;
import com.huawei.hiai.vision.visionkit.text.config.VisionCardConfiguration;
import com.huawei.hiai.vision.visionkit.text.templateocr.TemplateText;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Template OCR related detection
 */
public class TemplateDetector extends VisionBase {
    private static final String TAG = TemplateDetector.class.getSimpleName();

    /**
     * 60s
     */
    private static final int MAX_DETECT_TIME = 60000;

    /**
     * Used only by getEngineType, and always the default instance, since no constructor or setter
     * replaces it.
     */
    private TemplateConfiguration mTemplateConfiguration;

    /**
     * Holds the template JSON, process mode and request Bundle; each detectTemplate call
     * overwrites the template stored in it.
     */
    private VisionCardConfiguration mVisionConfiguration;

    public TemplateDetector(Context context) {
        super(context);
        mVisionConfiguration = new VisionCardConfiguration.Builder().build();
        mTemplateConfiguration = new TemplateConfiguration();
    }

    public TemplateDetector(Context context, VisionCardConfiguration configuration) {
        super(context);
        // A null configuration falls back to the builder default.
        if (configuration == null) {
            mVisionConfiguration = new VisionCardConfiguration.Builder().build();
        } else {
            mVisionConfiguration = configuration;
        }
        mTemplateConfiguration = new TemplateConfiguration();
    }

    /**
     * Only the newer configuration is replaced, and a null argument is stored as given.
     */
    public void setVisionConfiguration(VisionCardConfiguration visionConfiguration) {
        mVisionConfiguration = visionConfiguration;
    }

    /**
     * Get the api id.
     *
     * @return the api id.
     */
    @Override
    protected int getAPIID() {
        return 659512;
    }

    /**
     * Detect the template text in an image (plug-in interface).
     *
     * @param image     The image to be detected.
     * @param inputJson The template description.
     * @param outCard   Template detection results.
     * @param callBack  Asynchronous detection results.
     * @return Detection result code.
     */
    public int detectTemplate(VisionImage image, JSONObject inputJson, TemplateText outCard,
                              VisionCallback<Card> callBack) {
        HiAILog.d(TAG, "detect template in plugin");
        // With neither an output object nor a callback there is nowhere to deliver a result, so
        // the call fails with 200 at once.
        if (outCard == null && callBack == null) {
            return 200;
        }
        // A fresh lock, condition and code array per call; resultCodeArr is an alias of the same
        // one-element array.
        Lock imeLock = new ReentrantLock();
        Condition conditionResultAvailable = imeLock.newCondition();
        final int[] visionCallbackCodeArr = new int[1];
        int[] resultCodeArr = visionCallbackCodeArr;
        TemplateText finalCard = new TemplateText();
        final VisionCallback<Card> visionCallback = callBack;
        IHiAIVisionCallback iHiAIVisionCallback =
                getVisionCallback(finalCard, visionCallback, imeLock, conditionResultAvailable, resultCodeArr);
        try {
            // An image failing checkVisionImage and a null template both fail with 200, reported
            // through the callback and returned.
            if (isInputParametersNull(image, inputJson)) {
                int resultCode = 200;
                iHiAIVisionCallback.onError(resultCode);
                return resultCode;
            }
            // The template is stored with the full input image's width and height, taken before
            // the bitmap to send is chosen.
            int inputWidth = image.getBitmap().getWidth();
            int inputHeight = image.getBitmap().getHeight();
            mVisionConfiguration.setTemplateInputJson(inputJson.toString(), inputWidth, inputHeight);

            // plugin初始状态
            int errorCode = prepare();
            // Any status other than 0 from prepare is sent to the callback and returned, and no
            // request is made.
            if (errorCode != 0) {
                HiAILog.e(TAG, "Can't start engine, try restart app, status " + errorCode);
                iHiAIVisionCallback.onError(errorCode);
                return errorCode;
            }
        } catch (RemoteException exception) {
            HiAILog.e(TAG, "onError exception: RemoteException");
        }
        boolean isAsync = callBack != null;
        // 对图像大小进行判断是否需要分块
        Bitmap targetBitmap;
        // Process mode 1 lets getTargetBitmap choose the bitmap to send; any other mode sends the
        // original bitmap unchanged.
        if (mVisionConfiguration.getProcessMode() == 1) {
            targetBitmap = getTargetBitmap(image);
        } else {
            targetBitmap = image.getBitmap();
        }
        Bundle param = mVisionConfiguration.getParam();
        param.putParcelable("bitmap_input", targetBitmap);
        HiAILog.d(TAG, "target bitmap is " + targetBitmap.getWidth() + " * " + targetBitmap.getHeight());
        VisionParam visionParam = new VisionParam(imeLock, conditionResultAvailable,
                MAX_DETECT_TIME, TimeUnit.MILLISECONDS);
        // A nonzero return from getResult is passed straight back, before the callback's stored
        // code is checked.
        int resultCode = getResult(isAsync, param, mVisionConfiguration.getProcessMode(), iHiAIVisionCallback,
                visionParam);
        if (resultCode != 0) {
            return resultCode;
        }
        if (resultCodeArr[0] != 0) {
            // onresult上报结果不为0
            return resultCodeArr[0];
        }
        HiAILog.e(TAG, "resultCodeArr index 0 not zero");
        // Copies the callback's TemplateText into the caller's instance through setCard.
        outCard.setCard(finalCard);
        return 0;
    }

    // 接口内部的绑定回调函数
    private IHiAIVisionCallback getVisionCallback(TemplateText finalCard, final VisionCallback<Card> visionCallBack,
                                                       final Lock visionLock, final Condition resultAvailable, final int[] resultCodeArr) {
        // The mode is fixed once here: when a callback is given, results bypass the lock and
        // condition entirely.
        final boolean isAsync = visionCallBack != null;
        IHiAIVisionCallback.Stub visionCallback = new IHiAIVisionCallback.Stub() {
            @Override
            public void onInfo(Bundle rMediaData) {
            }

            @Override
            public void onResult(Bundle rMediaData) {
                // Resets the stored code before building the result from the Bundle with
                // TemplateText.fromBundle.
                resultCodeArr[0] = 0;
                Card resultCard = TemplateText.fromBundle(rMediaData);
                finalCard.setCard(resultCard);
                if (isAsync) {
                    visionCallBack.onResult(finalCard);
                    return;
                }
                // signalAll requires holding the lock, and unlocking in finally keeps it from
                // staying held if signalling throws.
                visionLock.lock();
                try {
                    resultAvailable.signalAll();
                } finally {
                    HiAILog.d(TAG, "template tetector callback unlock onResult");
                    visionLock.unlock();
                }
            }

            @Override
            public void onError(int rMediaCode) {
                HiAILog.d(TAG, "template tetector onError");
                // Asynchronous errors go only to the caller and do not set resultCodeArr.
                if (isAsync) {
                    visionCallBack.onError(rMediaCode);
                    return;
                }
                resultCodeArr[0] = rMediaCode;
                visionLock.lock();
                try {
                    resultAvailable.signalAll();
                } finally {
                    HiAILog.d(TAG, "template tetector callback unlock onError");
                    visionLock.unlock();
                }
            }
        };
        return visionCallback;
    }

    @Override
    protected List<PluginRequest> getPluginRequest() {
        // A single request for this detector's API id, in a list sized for exactly one entry.
        PluginRequest templateRequest = new PluginRequest(getAPIID());
        List<PluginRequest> requestList = new ArrayList<>(1);
        requestList.add(templateRequest);
        return requestList;
    }

    /**
     * Returns true for an image that fails checkVisionImage as well as for a null template, so
     * detectTemplate maps both cases to the same code.
     */
    private boolean isInputParametersNull(VisionImage visionImage, JSONObject inputJson) {
        int frameCheckCode = checkVisionImage(visionImage);
        if (frameCheckCode != 210) {
            return true;
        }
        return inputJson == null;
    }

    /**
     * Get the engine type
     *
     * @return The engine type
     */
    @Override
    public int getEngineType() {
        // Always reports the engine type of the default TemplateConfiguration.
        return mTemplateConfiguration.getEngineType();
    }

    /**
     * Convert the detection result JSONObject into templateText
     *
     * @param result Detect the result of JSONObject
     * @return Card detection results
     */
    public Card convertResult(JSONObject result) {
        // A null input or a missing common_text key returns null; otherwise Gson parses that
        // string as a TemplateText, and the instanceof check turns a null parse into a null
        // return.
        if (result == null) {
            HiAILog.e(TAG, "JSONObject is null");
            return (Card) Optional.empty().orElse(null);
        }
        if (!result.has("common_text")) {
            HiAILog.e(TAG, "convertResult no common card result ");
            return (Card) Optional.empty().orElse(null);
        }
        Gson gson = getGson();
        try {
            String item = result.getString("common_text");
            if (item == null) {
                HiAILog.d(TAG, "There is no card in the object(result)");
                return (Card) Optional.empty().orElse(null);
            }
            Object commonCard = gson.fromJson(item, new TypeToken<TemplateText>() {
            }.getType());
            if (commonCard instanceof TemplateText) {
                return (TemplateText) commonCard;
            }
            return (Card) Optional.empty().orElse(null);
        } catch (JSONException e) {
            // A getString failure returns null instead of propagating the exception.
            HiAILog.e(TAG, "get json string error: JSONException");
            return (Card) Optional.empty().orElse(null);
        }
    }
}
