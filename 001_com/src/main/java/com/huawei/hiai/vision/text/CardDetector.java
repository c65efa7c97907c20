/*
 * Runs card text recognition for one configured card type and returns the result as a typed Card.
 * The plugin path, detect(VisionImage, ...), first checks the image. If the plugin service flag is
 * off, it falls back to the frame-based legacy route. Otherwise it prepares the engine, adds the
 * bitmap to the configuration's Bundle and passes it to getResult with a callback from
 * getVisionCallback. In synchronous mode that callback fills a shared Card, records errors in a
 * one-slot array and signals a condition the caller waits on. The deprecated detect(Frame, ...)
 * path calls the bound service directly and returns JSON, or routes to detectNew when no service
 * is bound but the plugin flag is set. The configured card type decides both which empty Card is
 * created and how JSON results are parsed.
 */
package com.huawei.hiai.vision.text;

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
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;
import com.huawei.hiai.vision.visionkit.text.BankCard;
import com.huawei.hiai.vision.visionkit.text.Card;
import com.huawei.hiai.vision.visionkit.text.DriverLicense;
import com.huawei.hiai.vision.visionkit.text.DrivingPermit;
import com.huawei.hiai.vision.visionkit.text.IDCard;
import com.huawei.hiai.vision.visionkit.text.Passport;
import com.huawei.hiai.vision.visionkit.text.config.CardConfiguration;
import com.huawei.hiai.vision.visionkit.text.config.VisionCardConfiguration;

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
 * Card OCR related detection functions, detection of bank card, identity card, driving license and passport
 */
public class CardDetector extends VisionBase {
    private static final String TAG = CardDetector.class.getSimpleName();

    // 20s
    private static final int MAX_DETECT_TIME = 20000;

    /**
     * Older configuration form; it supplies the engine type and the JSON parameters sent on the
     * service path, and convert prefers its card type.
     */
    private CardConfiguration mCardConfiguration;

    /**
     * Newer configuration form; it supplies the card type for getCardInstance, the request Bundle
     * and the process mode, and getConfiguration returns it.
     */
    private VisionCardConfiguration mVisionConfiguration;

    /**
     * Both configuration forms start as independent defaults here, rather than one being converted
     * from the other.
     */
    public CardDetector(Context context) {
        super(context);
        mVisionConfiguration = new VisionCardConfiguration.Builder().build();
        mCardConfiguration = new CardConfiguration();
    }

    public CardDetector(Context context, VisionCardConfiguration configuration) {
        super(context);
        // A null configuration falls back to the builder default, so toCardConfiguration is always
        // given a non-null value in this constructor.
        if (configuration == null){
            mVisionConfiguration = new VisionCardConfiguration.Builder().build();
        } else {
            mVisionConfiguration = configuration;
        }
        mCardConfiguration = VisionCardConfiguration.toCardConfiguration(mVisionConfiguration);
    }

    /**
     * Replaces both fields, rebuilding the older form from the new one; unlike the constructor, a
     * null argument is passed on as given.
     */
    public void setVisionConfiguration(VisionCardConfiguration visionConfiguration) {
        mVisionConfiguration = visionConfiguration;
        mCardConfiguration = VisionCardConfiguration.toCardConfiguration(visionConfiguration);
    }

    /**
     * Set card recognition configuration parameters, which was explained in
     * CardConfiguration.
     *
     * @param configuration card style recognition configuration parameters
     * @deprecated instead by setVisionConfiguration. This configuration will be set obsolete. use setVisionConfiguration to replace this
     */
    @Deprecated
    public void setCardConfiguration(CardConfiguration configuration) {
        // A null argument is logged and ignored, leaving both current configurations unchanged.
        if (configuration == null) {
            HiAILog.e(TAG,"setCardConfiguration null == cardConfiguration");
            return;
        }
        mCardConfiguration = configuration;
        mVisionConfiguration = VisionCardConfiguration.fromCardConfiguration(configuration);
    }

    @Override
    protected List<PluginRequest> getPluginRequest() {
        // A single request for this detector's API id; the list is sized for exactly that one
        // entry.
        PluginRequest cardRequest = new PluginRequest(getAPIID());
        List<PluginRequest> requestList = new ArrayList<>(1);
        requestList.add(cardRequest);
        return requestList;
    }

    @Override
    protected int getAPIID() {
        return 659506;
    }

    @Override
    protected VisionConfiguration getConfiguration() {
        // The base class sees whichever configuration the constructor or setVisionConfiguration
        // last stored.
        return mVisionConfiguration;
    }

    /**
     * Detect the card information image (plug-in interface).
     *
     * @param image    The image information to be detected.
     * @param outCard  Card detection results.
     * @param callBack Asynchronous test results.
     * @return Card test result error code.
     */
    public int detect(VisionImage image, Card outCard, VisionCallback<Card> callBack) {
        HiAILog.d(TAG, "detect text in plugin");
        // With neither an output Card nor a callback there is nowhere to deliver a result, so the
        // call fails with 200 before any work.
        if (outCard == null && callBack == null) {
            return 200;
        }
        // A fresh lock, condition and one-element code array per call let the callback hand back
        // its status and wake a waiting synchronous caller. The array is needed because the
        // anonymous callback can only capture effectively final variables.
        Lock imeLock = new ReentrantLock();
        Condition conditionResultAvailable = imeLock.newCondition();
        final int[] resultCodeArr = new int[1];
        // Empty Card of the configured type for the callback to fill; for an unknown card type it
        // is null, which is reported as 101 once the request succeeds.
        Card finalCard = getCardInstance();
        IHiAIVisionCallback iHiAIVisionCallback =
                getVisionCallback(finalCard, callBack, imeLock, conditionResultAvailable, resultCodeArr);
        try {
            // Any code other than 210 goes to the callback, which forwards it to the caller's
            // callback in asynchronous mode, and is also returned.
            int checkCode = checkVisionImage(image);
            if (checkCode != 210) {
                iHiAIVisionCallback.onError(checkCode);
                return checkCode;
            }
            // 获取新plugin接口走api版本
            if (!sPluginServiceFlag) {
                // On this legacy route the callback built above is never used; detectOld reports
                // to callBack itself.
                return detectOld(image, outCard, callBack);
            }
            // plugin初始状态
            int status = prepare();
            if (status != 0) {
                HiAILog.e(TAG, "card detect can't start engine, try restart app, status " + status);
                iHiAIVisionCallback.onError(status);
                return status;
            }
        } catch (android.os.RemoteException exception) {
            HiAILog.e(TAG, "onError exception: RemoteException");
        }
        // A supplied callback selects asynchronous mode, in which results go to that callback
        // instead of outCard.
        boolean isAsync = callBack != null;
        // 对图像大小进行判断是否需要分块
        Bitmap targetBitmap = getTargetBitmap(image);
        Bundle param = mVisionConfiguration.getParam();
        param.putParcelable("bitmap_input", targetBitmap);
        HiAILog.d(TAG, "target bitmap is " + targetBitmap.getWidth() + " * " + targetBitmap.getHeight());
        VisionParam visionParam = new VisionParam(imeLock, conditionResultAvailable,
                MAX_DETECT_TIME, TimeUnit.MILLISECONDS);
        // A nonzero return from getResult is passed straight back, before the code stored by the
        // callback is looked at.
        int resultCode = getResult(isAsync, param, mVisionConfiguration.getProcessMode(), iHiAIVisionCallback,
                visionParam);
        if (resultCode != 0) {
            return resultCode;
        }
        // Reached only when getCardInstance found no class for the configured card type.
        if (finalCard == null) {
            return 101;
        }
        // In synchronous mode onError stores its code here and onResult resets it to 0; in
        // asynchronous mode it stays 0.
        if (resultCodeArr[0] != 0) {
            return resultCodeArr[0];
        }
        // Copies the callback's card into the caller's own instance through setCard.
        outCard.setCard(finalCard);
        return 0;
    }

    /**
     * Detect the card information image (non-plugin interface).
     *
     * @param visionImage Image information to be detected.
     * @param outCard     Card detection results.
     * @param callBack    Asynchronous test results.
     * @return Card test result error code.
     */
    private int detectOld(VisionImage visionImage, Card outCard, VisionCallback<Card> callBack) {
        // Wraps the image's bitmap in a Frame and runs the deprecated JSON detection with no
        // callback.
        Frame frame = new Frame();
        frame.setBitmap(visionImage.getBitmap());
        JSONObject result = detect(frame, null);
        // 如果旧接口失败也回调错码
        int resultCode = getResultCode(result);
        if (resultCode != 0) {
            HiAILog.e(TAG, "card detect from non-plugin interface failed. result: " + resultCode);
            // Errors are sent to the callback when one was given, and are returned either way.
            if (callBack == null) {
                return resultCode;
            }
            callBack.onError(resultCode);
            return resultCode;
        }
        HiAILog.i(TAG, "detect from non-plugin interface successfully");
        // For a synchronous success the parsed Card goes into outCard; convertResult yields null
        // when common_text is missing or the card type is unknown.
        if (callBack == null) {
            outCard.setCard(convertResult(result));
            return resultCode;
        }
        // For an asynchronous success the parsed card goes only to the callback, and outCard is
        // not touched.
        callBack.onResult(convertResult(result));
        return 0;
    }

    /**
     * Builds the binder callback for one detect call. In synchronous mode, onResult and onError
     * both signal resultAvailable under visionLock so the waiting caller wakes, and onError also
     * records its code in resultCodeArr. In asynchronous mode, results and errors go straight to
     * the caller's callback, though onResult still fills finalCard first.
     */
    private IHiAIVisionCallback getVisionCallback(Card finalCard, final VisionCallback<Card> visionCallBack,
                                                       final Lock visionLock, final Condition resultAvailable, final int[] resultCodeArr) {
        final boolean isAsync = visionCallBack != null;
        // 接口内部的绑定回调函数
        IHiAIVisionCallback.Stub visionCallback = new IHiAIVisionCallback.Stub() {
            // Progress information is ignored; only onResult and onError finish a request.
            @Override
            public void onInfo(Bundle rMediaData) {
            }

            @Override
            public void onResult(Bundle rMediaData) {
                // Clears any earlier code before the card is stored.
                resultCodeArr[0] = 0;
                // A null Bundle or an unknown card_type gives null here, and that null is then
                // passed to setCard.
                Card resultCard = getCardFromBundle(rMediaData);
                finalCard.setCard(resultCard);
                if (isAsync) {
                    visionCallBack.onResult(finalCard);
                    return;
                }
                // signalAll requires holding the condition's lock, and unlocking in finally keeps
                // the lock from staying held if signalling throws.
                visionLock.lock();
                try {
                    resultAvailable.signalAll();
                } finally {
                    HiAILog.d(TAG, "cardDetect callback unlock onResult");
                    visionLock.unlock();
                }
            }

            @Override
            public void onError(int rMediaCode) {
                HiAILog.d(TAG, "cardDetect visionCallback onError");
                // Asynchronous errors bypass resultCodeArr, so no code is recorded there.
                if (isAsync) {
                    visionCallBack.onError(rMediaCode);
                    return;
                }
                resultCodeArr[0] = rMediaCode;
                visionLock.lock();
                try {
                    resultAvailable.signalAll();
                } finally {
                    HiAILog.d(TAG, "cardDetect callback unlock onError");
                    visionLock.unlock();
                }
            }
        };
        return visionCallback;
    }

    /**
     * Detect the card information image (old version interface).
     *
     * @param frame    Apply for the video image information to be detected.
     * @param callback Asynchronous detection callback.
     * @return Return card detection results in JSON format.
     * @deprecated Original recognition interface.
     * Use the new card recognition interface instead:
     * {@link #detect(VisionImage, Card, VisionCallback)}
     */
    @Deprecated
    public JSONObject detect(Frame frame, IVisionCallback callback) {
        HiAILog.d(TAG, "Card detect");
        // the overseas version is not supported
        if (CardConfiguration.isOverseasVersion()) {
            return assemblerResultCode(-2);
        }
        if (frame == null) {
            HiAILog.e(TAG, "Input frame is null");
            return assemblerResultCode(200);
        }
        Bitmap targetBmp;
        // Code 211 takes the Frame's target bitmap and 210 its plain bitmap; any other code is
        // returned as the error result.
        int frameCheckCode = checkFrame(frame);
        if (frameCheckCode == 211) {
            // 对图像大小进行判断是否需要分块
            targetBmp = frame.getTargetBitmap();
        } else {
            if (frameCheckCode != 210) {
                return assemblerResultCode(frameCheckCode);
            }
            targetBmp = frame.getBitmap();
        }
        // From here on, every exit recycles the bitmap through recyclerBitmap, except the hand-off
        // to detectNew.
        int status = prepare();
        if (status != 0) {
            HiAILog.e(TAG, "Can't start engine, try restart app, status " + status);
            recyclerBitmap(frame, targetBmp);
            return assemblerResultCode(status);
        }
        if (service == null) {
            if (sPluginServiceFlag) {
                // With no bound service but the plugin flag set, the frame is routed through
                // detectNew, which calls the plugin-based detect.
                return detectNew(frame);
            }
            HiAILog.e(TAG, "null == service");
            recyclerBitmap(frame, targetBmp);
            return assemblerResultCode(500);
        }
        try {
            // The service request is described by the engine type and by mCardConfiguration
            // serialised to JSON with Gson.
            Gson gson = getGson();
            Feature feature = new Feature();
            feature.addDetectType(this.getEngineType());
            feature.setParameters(gson.toJson(mCardConfiguration));
            AnnotateResult annotateResult = service.visionDetectTexts(targetBmp, feature, callback);
            // A non-null AnnotateResult's string is parsed as the returned JSON; a null result, a
            // RemoteException or unparsable JSON all end in 101.
            if (annotateResult != null) {
                // 回收bitmap
                recyclerBitmap(frame, targetBmp);
                return new JSONObject(annotateResult.getResult());
            }
        } catch (RemoteException e) {
            HiAILog.e(TAG, "detect error: RemoteException");
        } catch (JSONException e) {
            HiAILog.e(TAG, "convert json error: JSONException");
        }
        recyclerBitmap(frame, targetBmp);
        return assemblerResultCode(101);
    }

    /**
     * Card recognition new interface (for some card types, detection by default)
     *
     * @param frame to be identified video frame
     * @return return card information (including the type of card)
     */
    private JSONObject detectNew(Frame frame) {
        // If the card type is unknown this card is null, and detect then returns 200, because
        // neither an output card nor a callback is available.
        Card card = getCardInstance();
        // synchronous detection, no callback
        int resultCode = detect(VisionImage.fromBitmap(frame.getBitmap()), card, null);
        if (resultCode == 0) {
            JSONObject cardJson = new JSONObject();
            try {
                // Success is encoded as resultCode 0 plus the card serialised under common_text,
                // the key convertResult reads back.
                cardJson.put("resultCode", 0);
                cardJson.put("common_text", GsonUtil.getGson().toJson(card).toString());
                return cardJson;
            } catch (JSONException e) {
                HiAILog.e(TAG, "detectNew interface convert result to json object error");
            }
        }
        // Reached on a detect failure, or after a JSONException, in which case resultCode is still
        // 0 and assemblerResultCode receives 0.
        return assemblerResultCode(resultCode);
    }

    /**
     * Get the engine type
     *
     * @return The engine type
     */
    @Override
    public int getEngineType() {
        // Reads the older configuration, which the setters rebuild from the newer form.
        return mCardConfiguration.getEngineType();
    }

    /**
     * Convert the detection result JSONObject into Card
     *
     * @param result Detect the result of JSONObject
     * @return Card detection results
     */
    public Card convertResult(JSONObject result) {
        // A null result or a missing common_text key returns null without parsing.
        if (result == null) {
            HiAILog.e(TAG, "JSONObject is null");
            return (Card) Optional.empty().orElse(null);
        }
        if (!result.has("common_text")) {
            HiAILog.e(TAG, "convertResult no common card result ");
            return (Card) Optional.empty().orElse(null);
        }
        return convert(result);
    }

    /**
     * Parses the common_text string with Gson into the class chosen by the configured card type;
     * each branch returns null when the parse does not produce that class.
     */
    private Card convert(JSONObject result) {
        Gson gson = getGson();
        try {
            String item = result.getString("common_text");
            if (item == null) {
                HiAILog.d(TAG, "There is no card in the object(result)");
                return (Card) Optional.empty().orElse(null);
            }
            int cardTypeResult;
            // The newer configuration's card type is consulted only when the older form is null.
            if (mCardConfiguration != null) {
                cardTypeResult = mCardConfiguration.getCardType();
            } else {
                cardTypeResult = mVisionConfiguration.getCardType();
            }
            switch (cardTypeResult) {
                // IDCard
                case 0:
                    // The TypeToken fixes the target class, and the instanceof check guards the
                    // cast, so a null parse, such as the JSON text null, returns null.
                    Object idCard = gson.fromJson(item, new TypeToken<IDCard>() {
                    }.getType());
                    if (idCard instanceof IDCard) {
                        return (IDCard) idCard;
                    }
                    return (Card) Optional.empty().orElse(null);
                // Passport
                case 1:
                    Object passport = gson.fromJson(item, new TypeToken<Passport>() {
                    }.getType());
                    if (passport instanceof Passport) {
                        return (Passport) passport;
                    }
                    return (Card) Optional.empty().orElse(null);
                // DriverLicense
                case 2:
                    Object driverLicense = gson.fromJson(item, new TypeToken<DriverLicense>() {
                    }.getType());
                    if (driverLicense instanceof DriverLicense) {
                        return (DriverLicense) driverLicense;
                    }
                    return (Card) Optional.empty().orElse(null);
                // DrivingPermit
                case 3:
                    Object drivingPermit = gson.fromJson(item, new TypeToken<DrivingPermit>() {
                    }.getType());
                    if (drivingPermit instanceof DrivingPermit) {
                        return (DrivingPermit) drivingPermit;
                    }
                    return (Card) Optional.empty().orElse(null);
                // BankCard
                case 4:
                    Object bankCard = gson.fromJson(item, new TypeToken<BankCard>() {
                    }.getType());
                    if (bankCard instanceof BankCard) {
                        return (BankCard) bankCard;
                    }
                    return (Card) Optional.empty().orElse(null);
                // Card types outside 0 to 4 produce no card.
                default:
                    HiAILog.d(TAG, "There is no card in the object(result)");
                    return (Card) Optional.empty().orElse(null);
            }
        } catch (JSONException e) {
            // A getString failure returns null instead of propagating the exception.
            HiAILog.e(TAG, "get json string error: JSONException");
            return (Card) Optional.empty().orElse(null);
        }
    }

    /**
     * 从Bundle中读取卡片类型
     *
     * @param bundle 包含返回数据的Bundle
     * @return 卡片类型
     */
    private Card getCardFromBundle(Bundle bundle) {
        // Reads card_type and delegates to the matching class's fromBundle. Bundle.getInt defaults
        // to 0, so a Bundle without card_type is parsed as an IDCard.
        if (bundle == null) {
            return (Card) Optional.empty().orElse(null);
        }
        int cardType = bundle.getInt("card_type");
        switch (cardType) {
            // IDCard
            case 0:
                return IDCard.fromBundle(bundle);
            // Passport
            case 1:
                return Passport.fromBundle(bundle);
            // DriverLicense
            case 2:
                return DriverLicense.fromBundle(bundle);
            // DrivingPermit
            case 3:
                return DrivingPermit.fromBundle(bundle);
            // BankCard
            case 4:
                return BankCard.fromBundle(bundle);
            default:
                break;
        }
        HiAILog.d(TAG, "There is no card in the object(result)");
        return (Card) Optional.empty().orElse(null);
    }

    private Card getCardInstance() {
        // Uses the newer configuration's card type, whereas convert prefers the older form; an
        // unknown type returns null, which the callers then report as an error.
        int cardType = mVisionConfiguration.getCardType();
        switch (cardType) {
            case 0:
                return new IDCard();
            case 1:
                return new Passport();
            case 2:
                return new DriverLicense();
            case 3:
                return new DrivingPermit();
            case 4:
                return new BankCard();
            default:
                HiAILog.d(TAG, "There is no card in the object(result)");
                return (Card) Optional.empty().orElse(null);
        }
    }
}
