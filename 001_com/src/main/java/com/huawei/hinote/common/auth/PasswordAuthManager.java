/*
 * Tracks whether a password check is still valid for locked notes by keeping a persisted validity
 * flag, and clears it when the screen turns off or 60 seconds after the app's last visible
 * activity stops. init registers the screen-off receiver and, for an Application context, the
 * activity start and stop callbacks that drive this. Starting the home, launcher or edit page also
 * triggers a background query of biometric abilities, and the answers are stored as face and
 * fingerprint flags. isAuthValid combines the flag with a check that a note lock's account matches
 * the signed-in account. SharedPreferences listeners can be attached to the "pw_validity_period"
 * file.
 */
package com.huawei.hinote.common.auth;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.text.TextUtils;

import com.huawei.coauth.fusion.FusionAuthType;
import com.huawei.hinote.HomeActivity;
import com.huawei.hinote.HomeLauncherActivity;
import com.huawei.hinote.common.application.ActivityStacker;
import com.huawei.hinote.common.application.IActivityStartCallback;
import com.huawei.hinote.common.application.IActivityStopCallback;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.entity.NoteLockEntity;
import com.huawei.hinote.data.sp.auth.LockSpUtils;
import com.huawei.hinote.data.sp.auth.PasswordValidityPeriodSp;
import com.huawei.hinote.data.utils.FaSynUtils;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.utils.QuickNoteUtil;
import com.huawei.hinote.lock.data.LockedStateMsg;
import com.huawei.hinote.noteshelf.manager.NotebookContainer;
import com.huawei.hinote.search.fwk.IndexesWorkManager;

import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Future;

import org.greenrobot.eventbus.EventBus;

/**
 * 密码校验工具类
 *
 */
public class PasswordAuthManager implements IActivityStartCallback, IActivityStopCallback {
    private static final String TAG = "PasswordAuthManager";

    /**
     * Monitor used only for the inner check of the double-checked creation in getInstance.
     */
    private static final Object INSTANCE_LOCK = new Object();

    /**
     * Volatile so that the instance created under the lock is seen fully built by threads that
     * read it outside the lock.
     */
    private static volatile PasswordAuthManager instance;

    /**
     * Armed by onStop once nothing is in the foreground and cancelled by onStart; a cancelled
     * Timer cannot be scheduled again, so onStop creates a new one each time.
     */
    private Timer noteCheckTimer;
    // 一分钟
    private static final long CHECK_TIMER_DELAY = 60 * 1000;

    /**
     * Holds the last submitted capability query and is never reset to null, so after the first
     * submission preloadUnlock(false) always returns early.
     */
    private Future<?> refreshAuthAbilityFuture;

    /**
     * 获取共享首选项实例
     *
     * @param context 要获取的新的配置环境
     * @return 共享首选项实例
     */
    private Optional<SharedPreferences> getPreferences(Context context) {
        // A null context yields an empty Optional, so callers skip listener registration instead
        // of failing.
        if (context == null) {
            Logger.logError(TAG, "getCommonSettingsPreferences error, not call init method ?");
            return Optional.empty();
        }
        SharedPreferences pref = null;
        // getSharedPreferences can throw IllegalStateException, for example while
        // credential-encrypted storage is still locked; that case is also reported as an empty
        // Optional.
        try {
            pref = context.getSharedPreferences("pw_validity_period", Context.MODE_PRIVATE);
        } catch (IllegalStateException e) {
            Logger.logError(TAG, "getCommonSettingsPreferences cause illegal state");
            return Optional.empty();
        }
        return Optional.ofNullable(pref);
    }

    /**
     * 监听屏幕息屏广播
     */
    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || context == null) {
                Logger.logWarnWithTag(TAG, "Illegal parameter error.");
                return;
            }
            if (!TextUtils.equals(Intent.ACTION_SCREEN_OFF, intent.getAction())) {
                return;
            }
            // Sent to the thread pool because onReceive runs on the main thread, and saveSpState
            // writes preferences, requests an index rebuild and posts an event.
            CommonThreadPoolManager.INSTANCE.execute(this::lockAndSaveState);

            // 快速笔记场景下息屏时关闭编辑页
            if (QuickNoteUtil.isQuickNoteEnabled(context)) {
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                // The broadcast can arrive after the screen is back on, so the edit page is closed
                // only when the device is still non-interactive.
                if (powerManager.isInteractive()) {
                    Logger.logWarnWithTag(TAG, "quick_note receive screen_off broadcast, but screen is on");
                } else {
                    Logger.logWarnWithTag(TAG, "quick_note receive screen_off broadcast, and screen is off, finishEditActivity");
                    ActivityStacker.getInstance().finishActivity(EditActivity.class);
                }
            }
        }

        private void lockAndSaveState() {
            saveSpState(false);
        }
    };

    /**
     * Receives the answers to refreshAuthAbilities; onAuthResult does nothing because this
     * callback is only passed to capability queries.
     */
    private final NoteFusionAuth.NoteAuthCallback authCallback = new NoteFusionAuth.NoteAuthCallback() {
        @Override
        public void onAuthQueried(boolean authAbility, FusionAuthType authType) {
            ThreadUtils.execute(() -> saveAbility(authType, authAbility));
        }

        private void saveAbility(FusionAuthType authType, boolean authAbility) {
            // Any type other than FINGERPRINT, including null, is stored under the face key, and
            // only FINGERPRINT goes to the finger key; the stored value is the reported ability.
            if (authType == null || !authType.equals(FusionAuthType.FINGERPRINT)) {
                LockSpUtils.setFlag(AppGlobalContext.getApplication(), "LOCK_PREFERENCE_FACES_ABILITY", authAbility);
            } else {
                LockSpUtils.setFlag(AppGlobalContext.getApplication(), "LOCK_PREFERENCE_FINGERS_ABILITY", authAbility);
            }
        }

        @Override
        public void onAuthResult(Activity activity, int code, int resultCode) {
        }
    };

    private PasswordAuthManager() {
    }

    /**
     * 获取安全密码单例
     *
     * @return 安全密码校验工具类单例
     */
    public static synchronized PasswordAuthManager getInstance() {
        if (instance == null) {
            synchronized (INSTANCE_LOCK) {
                if (instance == null) {
                    instance = new PasswordAuthManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取便签锁对应的帐号名
     *
     * @param id 便签id
     * @return 便签锁对应的帐号名
     */
    private String getAccountName(String id) {
        NoteLockEntity noteLockEntity = NotebookContainer.getInstance().getNoteLock(id);

        // With no lock entity for the id the name is "", which isAuthValid treats as a lock bound
        // to no account.
        if (noteLockEntity == null) {
            return "";
        }

        return noteLockEntity.getAccoutName();
    }

    /**
     * Answers arrive asynchronously through authCallback, which persists them.
     */
    private void refreshAuthAbilities() {
        NoteFusionAuth.queryAuthAbilities(authCallback);
    }

    /**
     * 提前查询解锁界面使用的生物识别能力
     *
     * @param isForce true时取消进行中的查询重新查询；false时已有查询则不再发起
     */
    public void preloadUnlock(boolean isForce) {
        // Example: once a query has been submitted, preloadUnlock(false) returns at once, while
        // preloadUnlock(true) cancels the previous query, interrupting it if it is running, and
        // submits a new one.
        if (refreshAuthAbilityFuture != null) {
            if (!isForce) {
                return;
            }
            refreshAuthAbilityFuture.cancel(true);
        }
        refreshAuthAbilityFuture = CommonThreadPoolManager.INSTANCE.submit(this::refreshAuthAbilities);
    }

    @Override
    public void onStart(Activity activity) {
        // 首页、编辑页启动时预查询生物识别能力
        if (activity instanceof HomeActivity || activity instanceof EditActivity || activity instanceof HomeLauncherActivity) {
            if (refreshAuthAbilityFuture != null) {
                refreshAuthAbilityFuture.cancel(true);
            }
            refreshAuthAbilityFuture = CommonThreadPoolManager.INSTANCE.submit(this::refreshAuthAbilities);
        }
        // Any activity coming to the foreground cancels the background countdown, so the validity
        // flag survives short trips out of the app.
        if (noteCheckTimer != null) {
            noteCheckTimer.cancel();
        }
    }

    @Override
    public void onStop(Activity activity) {
        // The countdown starts only when the last visible activity stops; if no onStart arrives
        // within 60 seconds, the task writes false on the Timer's own thread.
        if (ActivityStacker.getInstance().getForegroundCount() == 0) {
            noteCheckTimer = new Timer();
            noteCheckTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Logger.logError(TAG, "saveSpState after " + 60 + "s");
                    saveSpState(false);
                }
            }, CHECK_TIMER_DELAY);
        }
    }

    /**
     * Requests an index rebuild, then writes the given value as the validity flag, posts a
     * LockedStateMsg carrying the same value on the default EventBus, and notifies FaSynUtils;
     * every call in this class passes false.
     */
    public void saveSpState(boolean isLocked) {
        IndexesWorkManager.getInstance().requestRebuild();
        PasswordValidityPeriodSp.setPasswordValidityEnabled(AppGlobalContext.getApplication(), isLocked);
        LockedStateMsg lockedStateMsg = new LockedStateMsg();
        lockedStateMsg.setLocked(isLocked);
        EventBus.getDefault().post(lockedStateMsg);
        FaSynUtils.notifyFaChanged(AppGlobalContext.getApplication());
    }

    /**
     * 检查记事本密码有效性
     *
     * @param noteId 待检查便签
     * @return 是否鉴权，没过期则不用再鉴权
     */
    public boolean isAuthValid(String noteId) {
        String accountName = getAccountName(noteId);

        // A lock bound to no account depends only on the persisted flag.
        if (TextUtils.isEmpty(accountName)) {
            return PasswordValidityPeriodSp.isPasswordValidityEnabled(AppGlobalContext.getApplication());
        } else {
            // 检查便签锁帐号和当前帐号是否一致
            if (!DeviceSecureManager.isSameHwIdWithContext(AppGlobalContext.getApplication(), accountName)) {
                return false;
            }
            return PasswordValidityPeriodSp.isPasswordValidityEnabled(AppGlobalContext.getApplication());
        }
    }

    /**
     * 进行安全密码校验模块初始化
     *
     * @param context 上下文环境
     */
    public void init(Context context) {
        if (context == null) {
            Logger.logError(TAG, "init fail");
            return;
        }
        // Activity callbacks are registered only for an Application context; unregistering first
        // keeps repeated init calls from leaving duplicate registrations.
        if (context instanceof Application) {
            // 避免加入多余的监听事件
            ActivityStacker.getInstance().unregisterActivityStartEvent(this);
            ActivityStacker.getInstance().registerActivityStartEvent(this);
            ActivityStacker.getInstance().unregisterActivityStopEvent(this);
            ActivityStacker.getInstance().registerActivityStopEvent(this);
        }
        context.registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    /**
     * 注册监听器
     *
     * @param context 上下文环境
     * @param listener 监听器
     */
    public void registerPrefListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        Optional<SharedPreferences> pref = getPreferences(context);
        if (pref.isPresent() && listener != null) {
            // SharedPreferences holds change listeners weakly, so the caller must keep its own
            // reference for the listener to keep firing.
            pref.get().registerOnSharedPreferenceChangeListener(listener);
        }
    }

    /**
     * 注销监听器
     *
     * @param context 上下文环境
     * @param listener 监听器
     */
    public void unregisterPrefListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        Optional<SharedPreferences> pref = getPreferences(context);
        if (pref.isPresent() && listener != null) {
            // Takes effect only for the same listener object that was registered; a null listener
            // or an unavailable file makes the call do nothing.
            pref.get().unregisterOnSharedPreferenceChangeListener(listener);
        }
    }
}
