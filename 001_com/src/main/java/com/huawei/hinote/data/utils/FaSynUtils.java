/*
 * Tells a separate ability service, named by fixed package and class names, that local data
 * changed, keeping at most one notification pending at a time. notifyFaChanged posts a delayed
 * message to a handler on the main looper. When it fires, sendFaChangedIntent builds an intent
 * carrying the action, the flag read from PasswordValidityPeriodSp and the bound account id, then
 * starts the service through AbilityUtils. If that start throws IllegalStateException, the same
 * intent is retried as a foreground ability.
 */
package com.huawei.hinote.data.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.sp.auth.MemoHwAccountSp;
import com.huawei.hinote.data.sp.auth.PasswordValidityPeriodSp;
import com.huawei.ohos.localability.AbilityUtils;

/**
 *
 * FA侧同步工具类
 *
 *
 */
public class FaSynUtils {
    private static final String TAG = "FaSynUtils";

    private static final String FA_CLASS_PACKAGE_NAME = "com.huawei.ohos.hinote";

    private static final String FA_CLASS_NAME = "com.huawei.ohos.hinote.ServiceAbility";

    private static final String FA_CLASS_FOREGROUND_NAME =
        "com.huawei.ohos.hinote.ForegroundServiceAbility";

    private static final String FA_CLASS_ACTION = "providerChangedEvent";

    private static final String FA_IS_UNLOCKED = "isUnLocked";

    private static final String FA_HW_ACCOUNT_ID = "hwAccountId";

    /**
     * Delay in milliseconds before a pending notification is sent; calls arriving meanwhile are
     * merged into it.
     */
    private static final int NOTIFICATION_RATE_INTERVAL = 100;

    /**
     * Message code shared by notifyFaChanged and the handler.
     */
    private static final int MSG_FA_NOTIFICATION = 100;

    /**
     * Runs on the main thread, so the intent is built and sent there; other message codes are only
     * logged.
     */
    private static final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_FA_NOTIFICATION) {
                handleNotifyMessage();
            } else {
                Logger.logWarnWithTag(TAG, "msg is error");
            }
        }
    };

    static void handleNotifyMessage() {
        sendFaChangedIntent();
    }

    private static String getBindHwId() {
        Logger.logDebugFormatted(TAG, "getBindHwId start");
        return MemoHwAccountSp.getHuaweiId();
    }

    private static void sendFaChangedIntent() {
        Logger.logInfoFormatted(TAG, "handleMessage start.");
        Context context = AppGlobalContext.getApplication();
        boolean isUnlocked =
            PasswordValidityPeriodSp.isPasswordValidityEnabled(context.getApplicationContext());
        Logger.logInfoFormatted(TAG, "handleMessage isUnlocked {0}", isUnlocked);
        Intent intentFa = new Intent();
        intentFa.setComponent(
            new ComponentName(FA_CLASS_PACKAGE_NAME, FA_CLASS_NAME));
        intentFa.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentFa.setAction(FA_CLASS_ACTION);
        intentFa.putExtra(FA_IS_UNLOCKED, isUnlocked);
        intentFa.putExtra(FA_HW_ACCOUNT_ID, getBindHwId());

        try {
            AbilityUtils.startAbility(context.getApplicationContext(), intentFa);
            Logger.logInfoFormatted(TAG, "send notify success");
        } catch (SecurityException | IllegalArgumentException exception) {
            Logger.logError(TAG, "notifyFaChanged startAbility get exception");
        } catch (IllegalStateException exception) {
            Logger.logError(TAG, "notifyFaChanged startAbility get exception state");
            startForegroundAbilitySafely(context.getApplicationContext(), intentFa);
        }
    }

    /**
     * 以前台方式启动 FA ServiceAbility
     *
     * @param context 上下文
     * @param intent Intent
     */
    public static void startForegroundAbilitySafely(Context context, Intent intent) {
        Logger.logInfoFormatted(TAG, "startForegroundAbilitySafely start.");
        if (context == null || intent == null) {
            Logger.logWarnWithTag(TAG, "startForegroundAbilitySafely params is null");
            return;
        }
        try {
            // Overwrites the component of the caller's intent, so the intent passed in now targets
            // the foreground service class.
            intent.setComponent(
                new ComponentName(FA_CLASS_PACKAGE_NAME, FA_CLASS_FOREGROUND_NAME));
            AbilityUtils.startForegroundAbility(context, intent);
            Logger.logInfoFormatted(TAG, "send fore notify success");
        } catch (SecurityException | IllegalArgumentException | IllegalStateException exception) {
            Logger.logError(TAG, "startForegroundAbility get exception");
        } catch (Exception e) {
            Logger.logError(TAG, "startForegroundAbility get base exception.");
        }
    }

    /**
     * 通知本地FA数据变化
     *
     * @param context 上下文对象
     */
    public static void notifyFaChanged(Context context) {
        if (context == null) {
            Logger.logWarnWithTag(TAG, "notifyFaChanged -> context is null.");
            return;
        }
        Logger.logInfoFormatted(TAG, "enter notifyFaChanged.");

        // Example: calls at 0, 30 and 80 ms post a single message that fires at 100 ms; a call at
        // 120 ms posts a new one for 220 ms.
        if (!messageHandler.hasMessages(MSG_FA_NOTIFICATION)) {
            messageHandler.sendEmptyMessageDelayed(MSG_FA_NOTIFICATION,
                NOTIFICATION_RATE_INTERVAL);
        } else {
            Logger.logWarnWithTag(TAG, "notify is over-frequent");
        }
    }
}
