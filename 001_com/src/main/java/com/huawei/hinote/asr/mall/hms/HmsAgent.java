/*
 * Static entry points to HMS payment and Huawei account sign-in, plus a one-time init that routes
 * HMS agent logging into the app's Logger and passes the Application to ApiClientMgr. Pay and Hwid
 * only forward to the PayApi, SignInApi and CheckSignInApi objects. The init flag makes repeated
 * init calls return true without redoing any setup.
 */
package com.huawei.hinote.asr.mall.hms;

import android.app.Application;

import com.huawei.hinote.asr.mall.hms.common.ApiClientMgr;
import com.huawei.hinote.asr.mall.hms.common.HmsAgentLog;
import com.huawei.hinote.asr.mall.hms.hwid.CheckSignInApi;
import com.huawei.hinote.asr.mall.hms.hwid.SignInApi;
import com.huawei.hinote.asr.mall.hms.hwid.handler.SignInHandler;
import com.huawei.hinote.asr.mall.hms.pay.PayApi;
import com.huawei.hinote.asr.mall.hms.pay.PayHandler;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.entity.pay.WithholdRequest;

/**
 * HMS能力入口
 */
@NotObfuscationPointCut
public final class HmsAgent {
    /**
     * pay
     */
    public static final class Pay {
        /**
         * 支付接口
         *
         * @param req            支付请求
         * @param withholdReq    包月请求
         * @param payhandlercall 支付结果回调
         */
        public static void pay(PayReq req, WithholdRequest withholdReq, PayHandler payhandlercall) {
            // HmsHelper.pay always fills exactly one of req and withholdReq and leaves the other
            // null, so PayApi receives either a one-off payment or a subscription request.
            PayApi.INSTANCE.pay(req, withholdReq, payhandlercall);
        }
    }

    /**
     * 华为帐号
     */
    public static final class Hwid {
        /**
         * 登录华为帐号
         *
         * @param forceLogin    是否直接登录，否则先检查登录状态
         * @param signInHandler 登录结果回调
         */
        public static void signIn(boolean forceLogin, SignInHandler signInHandler) {
            // A forced login goes straight to the shared SignInApi instance. Otherwise a new
            // CheckSignInApi is created for each call and checks the current sign-in state first.
            if (forceLogin) {
                SignInApi.INSTANCE.signIn(signInHandler);
            } else {
                new CheckSignInApi().checkSignIn(signInHandler);
            }
        }
    }

    private static final String VER_020601002 = "020601002";

    /**
     * Used only in the init log line.
     */
    private static final String CURVER = VER_020601002;

    /**
     * Set only after a non-null Application has been accepted, so a failed init with null can be
     * retried later.
     */
    private static boolean sIsInit = false;

    private HmsAgent() {
    }

    /**
     * 初始化
     *
     * @param application 当前应用的Application
     * @return 是否成功
     */
    public static boolean init(Application application) {
        // This early return is why the log callback and ApiClientMgr are set up only once per
        // process.
        if (sIsInit) {
            Logger.logInfo("HmsAgent already init");
            return true;
        }
        // The callback is installed before the null check so that the error logged just below
        // still reaches Logger.
        HmsAgentLog.setHmsAgentLogCallback(new HmsAgentLog.IhmsAgentLogCallback() {
            @Override
            public void error(String tag, String msg) {
                Logger.logError(tag, msg);
            }

            @Override
            public void debug(String tag, String msg) {
                Logger.logDebugFormatted(tag, msg);
            }

            @Override
            public void info(String tag, String msg) {
                Logger.logInfoFormatted(tag, msg);
            }

            @Override
            public void warn(String tag, String msg) {
                Logger.logWarnWithTag(tag, msg);
            }
        });
        if (application == null) {
            HmsAgentLog.error("the param of method HmsAgent.init can not be null !!!");
            return false;
        }
        // The flag is set before ApiClientMgr.init runs, so a second call made during that setup
        // already returns true.
        sIsInit = true;
        HmsAgentLog.info("init HmsAgent " + CURVER + " with hmssdkver 61100301");
        ApiClientMgr.INSTANCE.init(application);
        return true;
    }
}
