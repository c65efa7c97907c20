/*
 * Keeps the signed-in Huawei account as process-wide singleton state and drives HMS sign-in and
 * payment through HmsAgent. login either reuses a cached Account that is still valid or calls
 * HmsAgent.Hwid.signIn. That result passes through handleLoginResult into setHwAccount, which
 * updates the account field and the signInState LiveData, and registers or unregisters a receiver
 * that clears the account when the system removes it. pay builds either a PayReq or a
 * WithholdRequest from a PayInfoBean, and the HMS result flows through onPayResult,
 * handlePayResult and handlePayCallback to the caller's PayResultCallback. The static init only
 * forwards to HmsAgent.init.
 */
package com.huawei.hinote.asr.mall.hms;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hinote.asr.mall.remote.connect.bean.Account;
import com.huawei.hinote.asr.mall.remote.connect.bean.PayInfoBean;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.NumberUtils;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.entity.pay.WithholdRequest;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import java.util.Objects;

public class HmsHelper {
    /**
     * 获取当前帐号的AccessToken
     *
     * @return AccessToken，未登录时为空字符串
     */
    public String getAccessToken() {
        // account stays null until a sign-in succeeds, and it is reset to null after a failure or
        // removal. Callers get an empty string here rather than null.
        if (account == null) {
            Logger.logWarnWithTag(TAG, "Account is null");
            return "";
        }
        return account.getAccessToken();
    }

    /**
     * 获取当前帐号的Uid
     *
     * @return Uid，未登录时为空字符串
     */
    public String getUid() {
        if (account == null) {
            Logger.logWarnWithTag(TAG, "Account is null");
            return "";
        }
        return account.getUid();
    }

    /**
     * 监听帐号移除广播，收到后清除当前帐号
     */
    private class RemoveAccountReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logInfoFormatted(TAG, "RemoveAccountReceiver");
            if (intent == null) {
                return;
            }
            if (INTENT_ACTION_REMOVE_ACCOUNT.equals(intent.getAction())) {
                setHwAccount(context, null);
            }
        }
    }

    private static final String TAG = "HmsHelper";

    private static final String INTENT_ACTION_REMOVE_ACCOUNT = "com.huawei.hwid.ACTION_REMOVE_ACCOUNT";

    /**
     * Non-null exactly while the receiver is registered, so repeated register or unregister calls
     * do nothing.
     */
    private RemoveAccountReceiver removeAccountReceiver;

    /**
     * Starts as false and changes only in setHwAccount, when the signed-in state actually flips.
     */
    private MutableLiveData<Boolean> signInState = new MutableLiveData<>(false);

    private Account account;

    /**
     * 构造方法
     */
    private HmsHelper() {
        Logger.logInfoFormatted(TAG, "HmsHelper");
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialisation guarantees there is only one, without locking.
     */
    private static class SingletonHolder {
        private static final HmsHelper INSTANCE = new HmsHelper();

        private SingletonHolder() {
        }
    }

    /**
     * 获取单例
     *
     * @return hmshelper
     */
    public static HmsHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 初始化
     *
     * @param application 应用
     */
    public static void init(Application application) {
        Logger.logInfoFormatted(TAG, "init");

        // HMS Agent初始化
        HmsAgent.init(application);
    }

    /**
     * Copies the PayInfoBean fields one to one. sdkChannel is the only field converted, from a
     * String to an int through NumberUtils.parseIntOrZero.
     */
    private PayReq buildPayReq(@NonNull PayInfoBean payInfoBean) {
        PayReq payReq = new PayReq();
        payReq.productName = payInfoBean.getProductName();
        payReq.productDesc = payInfoBean.getProductDesc();
        payReq.merchantId = payInfoBean.getMerchantId();
        payReq.applicationID = payInfoBean.getApplicationId();
        payReq.amount = payInfoBean.getAmount();
        payReq.requestId = payInfoBean.getRequestId();
        payReq.sdkChannel = NumberUtils.parseIntOrZero(payInfoBean.getSdkChannel());
        payReq.url = payInfoBean.getUrl();
        payReq.urlVer = payInfoBean.getUrlver();
        payReq.sign = payInfoBean.getSign();
        payReq.merchantName = payInfoBean.getMerchantName();
        payReq.serviceCatalog = payInfoBean.getServiceCatalog();
        payReq.country = payInfoBean.getCountry();
        payReq.currency = payInfoBean.getCurrency();
        payReq.extReserved = payInfoBean.getExtReserved();
        return payReq;
    }

    /**
     * Sets the same fields as buildPayReq plus tradeType. A field added to one builder usually
     * needs adding to the other.
     */
    private WithholdRequest buildWithholdRequest(@NonNull PayInfoBean payInfoBean) {
        WithholdRequest withholdRequest = new WithholdRequest();
        withholdRequest.productName = payInfoBean.getProductName();
        withholdRequest.productDesc = payInfoBean.getProductDesc();
        withholdRequest.merchantId = payInfoBean.getMerchantId();
        withholdRequest.applicationID = payInfoBean.getApplicationId();
        withholdRequest.amount = payInfoBean.getAmount();
        withholdRequest.requestId = payInfoBean.getRequestId();
        withholdRequest.sdkChannel = NumberUtils.parseIntOrZero(payInfoBean.getSdkChannel());
        withholdRequest.url = payInfoBean.getUrl();
        withholdRequest.urlVer = payInfoBean.getUrlver();
        withholdRequest.sign = payInfoBean.getSign();
        withholdRequest.merchantName = payInfoBean.getMerchantName();
        withholdRequest.serviceCatalog = payInfoBean.getServiceCatalog();
        withholdRequest.tradeType = payInfoBean.getTradeType();
        withholdRequest.country = payInfoBean.getCountry();
        withholdRequest.currency = payInfoBean.getCurrency();
        withholdRequest.extReserved = payInfoBean.getExtReserved();
        return withholdRequest;
    }

    /**
     * Only return code 0 builds a PayHandleResult and calls the callback, always with code 0. Code
     * 30000, every other code and a null PayResultInfo are only logged, and the callback is not
     * called.
     */
    private void handlePayResult(@NonNull PayInfoBean payInfoBean, PayResultInfo payResultInfo,
        PayResultCallback payResultCallback) {
        if (payResultInfo != null) {
            int payResultCode = payResultInfo.getReturnCode();
            Logger.logInfoFormatted(TAG, "handlePayResult: payResultCode = " + payResultCode);
            PayHandleResult payResult;
            switch (payResultCode) {
                case 0:

                    // 获取到应用ID，用于信息校验
                    String appID = payInfoBean.getApplicationId();

                    // 构造支付结果，用于校验支付签名
                    payResult = new PayHandleResult(payResultInfo, appID);
                    Logger.logInfoFormatted(TAG, "pay successfully");
                    if (payResultCallback != null) {
                        payResultCallback.onResult(0, payResult);
                    }
                    break;
                case 30000:
                    Logger.logError(TAG, "payment failure\uff1auser cancelled");
                    break;
                default:
                    Logger.logError(TAG, "payment failure, error");
                    break;
            }
        } else {
            Logger.logError(TAG, "payment failure: PayResultInfo is null");
        }
    }

    /**
     * A success with a non-empty uid stores a new Account. A success with an empty uid, or any
     * failure other than -1006, clears the account. A -1006 result leaves the cached account as it
     * was.
     */
    private void handleLoginResult(Context context, AccountCallback callback, int retCode,
        AuthHuaweiId authHuaweiId) {
        if (retCode == 0 && authHuaweiId != null) {
            Logger.logInfoFormatted(TAG, "login successful");
            if (TextUtils.isEmpty(authHuaweiId.getUid())) {
                Logger.logWarnWithTag(TAG, "signInResult uid is empty");
                setHwAccount(context, null);
            } else {
                setHwAccount(context, new Account(authHuaweiId));
            }
        } else if (retCode == -1006) {
            Logger.logInfoFormatted(TAG, "login request repeated, please wait.");
        } else {
            Logger.logInfoFormatted(TAG, "login failed");
            setHwAccount(context, null);
        }
        // The callback receives retCode together with the account field after the update. For
        // example, on -1006 it may receive the earlier cached account, or null.
        if (Objects.nonNull(callback)) {
            callback.onResult(retCode, account);
        }
    }

    /**
     * Every branch forwards to notifyPayResult. A code of 0 with a null payResult falls into the
     * last branch and forwards 0 together with null.
     */
    private void handlePayCallback(PayResultCallback payResultCallback, int payResultCode,
        PayHandleResult payResult) {
        if (payResultCode == 0 && payResult != null) {
            notifyPayResult(payResultCallback, 0, payResult);
        } else if (payResultCode == 10) {
            Logger.logError(TAG, "check pay sign failed, but pay successfully");
            notifyPayResult(payResultCallback, payResultCode, payResult);
        } else {
            Logger.logError(TAG, "other pay error");
            notifyPayResult(payResultCallback, payResultCode, payResult);
        }
    }

    /**
     * retCode is not consulted. The outcome is decided only by the return code inside
     * payResultInfo.
     */
    private void onPayResult(PayInfoBean payInfoBean, PayResultCallback payResultCallback, int payResultCode,
        PayResultInfo payResultInfo) {
        handlePayResult(payInfoBean, payResultInfo,
            (code, payresult) -> handlePayCallback(payResultCallback, code, payresult));
    }

    private void notifyPayResult(PayResultCallback callBack, int code, PayHandleResult result) {
        if (callBack != null) {
            callBack.onResult(code, result);
        }
    }

    /**
     * The receiver is toggled only when the signed-in state changes. Replacing one account with
     * another keeps the state true and leaves the registration as it is, and clearing an account
     * that is already null only resets the field. LiveData.setValue must be called on the main
     * thread.
     */
    private void setHwAccount(Context context, Account hwAccount) {
        this.account = hwAccount;
        Boolean preSignInState = signInState.getValue();
        boolean currentSignInState = this.account != null;
        Logger.logInfoFormatted(TAG,
            "setHwAccount. preSignInState=" + preSignInState + ", currentSignInState=" + currentSignInState);
        // Objects.equals compares the boxed previous value with the autoboxed new one, so false
        // and false count as equal.
        if (!Objects.equals(preSignInState, currentSignInState)) {
            signInState.setValue(currentSignInState);
            if (currentSignInState) {
                registerRemoveAccountReceiver(context);
            } else {
                unregisterRemoveAccountReceiver(context);
            }
        }
    }

    private void registerRemoveAccountReceiver(Context context) {
        if (context == null) {
            Logger.logError(TAG, "registerRemoveAccountReceiver -> context is null");
            return;
        }
        // This guard stops the same receiver from being registered twice.
        if (this.removeAccountReceiver == null) {
            this.removeAccountReceiver = new RemoveAccountReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(INTENT_ACTION_REMOVE_ACCOUNT);
            context.registerReceiver(this.removeAccountReceiver, intentFilter);
        }
    }

    private void unregisterRemoveAccountReceiver(Context context) {
        if (context == null) {
            Logger.logError(TAG, "unregisterRemoveAccountReceiver -> context is null");
            return;
        }
        if (this.removeAccountReceiver != null) {
            context.unregisterReceiver(this.removeAccountReceiver);
            // Cleared after unregistering so that a later sign-in registers a fresh receiver.
            this.removeAccountReceiver = null;
        }
    }

    /**
     * The MutableLiveData is returned as the read-only LiveData type, so callers can observe it
     * but not set it.
     */
    public LiveData<Boolean> getSignInState() {
        Logger.logInfoFormatted(TAG, "mIsSignIn = {0}", signInState.getValue());
        return signInState;
    }

    public void login(Context context, boolean forceLogin, AccountCallback callback) {
        Logger.logInfoFormatted(TAG, "login");
        // Without forceLogin, a cached account that isValid and has a non-empty uid is returned at
        // once with code 0, and HMS is not contacted.
        if (!forceLogin && this.account != null && this.account.isValid()
            && !TextUtils.isEmpty(this.account.getUid())) {
            Logger.logInfoFormatted(TAG, "login account is still valid !");
            if (callback != null) {
                callback.onResult(0, this.account);
            }
            return;
        }
        // The lambda captures context so that handleLoginResult can register or unregister the
        // removal receiver.
        HmsAgent.Hwid.signIn(forceLogin, (retCode,
            authHuaweiId) -> handleLoginResult(context, callback, retCode, authHuaweiId));
    }

    /**
     * pay order
     *
     * @param payInfoBean       支付信息
     * @param isWithholdSub     pay=false; subscribe=true
     * @param payResultCallback 支付结果回调
     */
    public void pay(@NonNull PayInfoBean payInfoBean, boolean isWithholdSub, PayResultCallback payResultCallback) {
        Logger.logInfoFormatted(TAG, "pay");
        // Despite the @NonNull annotation, a null bean is checked here and the method returns
        // without calling the callback.
        if (payInfoBean == null) {
            Logger.logError(TAG, "pay payInfoBean is null");
            return;
        }

        // Exactly one request is built: isWithholdSub true gives only a WithholdRequest, and false
        // gives only a PayReq.
        PayReq payReq = isWithholdSub ? null : buildPayReq(payInfoBean);
        WithholdRequest withholdReq = isWithholdSub ? buildWithholdRequest(payInfoBean) : null;
        HmsAgent.Pay.pay(payReq, withholdReq, (retCode, payResultInfo) ->
            onPayResult(payInfoBean, payResultCallback, retCode, payResultInfo));
    }
}
