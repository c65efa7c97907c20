/*
 * Owns one lazily created handwriting recognition engine for the process and keeps it in step with
 * the app locale. Callers use getEngine or isEngineReady; the first call while the state is
 * not-init runs initEngine under engineLock, which checks device support, copies the recognition
 * package locally, starts the engine with a language_COUNTRY tag and, on success, publishes the
 * engine and registers a locale-change receiver. Later locale changes destroy and re-init the same
 * engine, either from that receiver or lazily inside getEngine. The volatile initState and engine
 * fields let the fast paths read without locking.
 */
package com.huawei.hinote.edit.recognize;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.huawei.hinote.common.DeviceUtil;
import com.huawei.hinote.common.report.event.StylusRecognizeFaultEvent;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.stylus.baseengine.recognize.HwRecognizeEntry;

import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class RecognizeEngineManager {
    private static final String TAG = "RecognizeEngineManager";

    /**
     * Values of initState. Only NOT_INIT leads to initEngine, so INIT_FAILED and NOT_SUPPORT are
     * kept for the rest of the process.
     */
    private static final int ENGINE_STATE_NOT_INIT = -1;

    private static final int ENGINE_STATE_INIT_SUCCESS = 0;

    private static final int ENGINE_STATE_INIT_FAILED = 1;

    private static final int ENGINE_STATE_NOT_SUPPORT = 2;

    private static volatile RecognizeEngineManager sInstance;

    private static final Object LOCK_INSTANCE = new Object();

    /**
     * Registered after a successful init; re-inits the engine when the current locale tag differs
     * from the one it was last started with.
     */
    class LocalChangeReceiver extends BroadcastReceiver {

        /**
         * Records the new tag before re-init, so a later getEngine sees the tag as current and
         * does not re-init a second time.
         */
        private void reinitEngine(String languageFromContext, Context context, HwRecognizeEntry engine) {
            engine.destroy();
            language = languageFromContext;
            Logger.logInfoFormatted(TAG, "onReceive reInit languageFromContext:{0}", languageFromContext);
            engine.initRecognizeEngine(context, languageFromContext);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !StringUtils.isEqual(Intent.ACTION_LOCALE_CHANGED, intent.getAction())) {
                return;
            }
            String languageFromContext = getLocaleTag();
            // The broadcast does not say what changed; comparing tags skips a re-init when the
            // first locale's language and country are unchanged.
            if (languageFromContext.equals(language)) {
                Logger.logWarnWithTag(TAG, "language not changed");
                return;
            }
            getEngine().ifPresent(engine -> reinitEngine(languageFromContext, context, engine));
        }
    }

    /**
     * Assigned only after a successful init, so a non-null engine comes with INIT_SUCCESS.
     */
    private volatile HwRecognizeEntry engine = null;

    /**
     * Tag the engine was last started with; compared against getLocaleTag to detect locale
     * changes.
     */
    private String language;

    private volatile int initState = ENGINE_STATE_NOT_INIT;

    private final Lock engineLock = new ReentrantLock();

    private BroadcastReceiver localChangeReceiver;

    private RecognizeEngineManager() {
    }

    /**
     * Double-checked locking: volatile sInstance makes a non-null read see a fully built instance,
     * and the lock stops two threads creating separate managers.
     */
    public static RecognizeEngineManager getInstance() {
        if (sInstance == null) {
            synchronized (LOCK_INSTANCE) {
                if (sInstance == null) {
                    sInstance = new RecognizeEngineManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Uses the first locale of the application configuration: language "en" with country "GB"
     * gives "en_GB", and an empty country gives "en_".
     */
    private String getLocaleTag() {
        Locale localeFromContext = AppGlobalContext.getApplication().getResources().getConfiguration().getLocales()
                .get(0);
        return localeFromContext.getLanguage() + "_" + localeFromContext.getCountry();
    }

    private void initEngine() {
        engineLock.lock();
        try {
            // Re-checked under the lock because several callers may have seen NOT_INIT; after a
            // success the waiting ones return at once, after a failure they try again.
            if (initState == ENGINE_STATE_INIT_SUCCESS) {
                Logger.logInfoFormatted(TAG, "The engine has been initialized, enjoy it.");
                return;
            } else if (initState == ENGINE_STATE_NOT_SUPPORT) {
                Logger.logInfoFormatted(TAG, "The device has been verified and does not support text recognition.");
                return;
            } else {
                Application application = AppGlobalContext.getApplication();
                Logger.logInfoFormatted(TAG, "initEngine recognize engine penKitVer:{0}",
                        AppCommonUtils.getStylusVersionName(application));
                HwRecognizeEntry newEngine = new HiNoteRecognizeWrapper(application);
                // An unsupported engine is still accepted in e-ink mode on whitelisted devices;
                // otherwise the state becomes NOT_SUPPORT and the engine is not kept.
                if (!newEngine.isSupportedRecongnize() && !(ScreenUtils.isEInkMode() && DeviceUtil.isInWhiteList())) {
                    Logger.logInfoFormatted(TAG, "initEngine not support");
                    initState = ENGINE_STATE_NOT_SUPPORT;
                    return;
                }
                newEngine.copyRecgApkToLocal(application);
                language = getLocaleTag();
                // An empty Optional means the engine did not start; it is then dropped and a fault
                // event is reported.
                Optional<?> optLangViaInit = newEngine.initRecognizeEngine(application, language);

                if (optLangViaInit.isPresent()) {
                    initState = ENGINE_STATE_INIT_SUCCESS;
                    engine = newEngine;
                    registerLocaleReceiver();
                    Logger.logInfoFormatted(TAG, "initEngine success");
                } else {
                    initState = ENGINE_STATE_INIT_FAILED;
                    Logger.logError(TAG, "initEngine failed");
                    reportInitFault();
                }
            }
        } finally {
            engineLock.unlock();
        }
    }

    private void registerLocaleReceiver() {
        // Stops a second registration; the receiver is not unregistered in this class.
        if (localChangeReceiver != null) {
            Logger.logWarnWithTag(TAG, "receiver already registered");
            return;
        }
        Logger.logInfoFormatted(TAG, "registerLocalChangeReceiver");
        localChangeReceiver = new LocalChangeReceiver();

        IntentFilter filter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);

        AppGlobalContext.getApplication().registerReceiver(localChangeReceiver, filter);
    }

    private void reportInitFault() {
        Logger.logWarnWithTag(TAG, "reportInitFault");
        StylusRecognizeFaultEvent.create(1, -1).report();
    }

    /**
     * 获取识别引擎对象，确保已经初始化
     *
     * @return 识别引擎对象
     */
    public Optional<HwRecognizeEntry> getEngine() {
        // Unsupported devices get an empty result without any init attempt.
        if (initState == ENGINE_STATE_NOT_SUPPORT) {
            Logger.logInfoFormatted(TAG, "new recognize engine");
            return Optional.empty();
        } else if (initState == ENGINE_STATE_NOT_INIT) {
            initEngine();
        } else {
            String languageFromContext = getLocaleTag();
            // Lazily catches a locale change missed by the receiver. This path records the new
            // language under engineLock, so it re-inits once per tag change.
            if (!languageFromContext.equals(language) && engine != null) {
                engineLock.lock();
                try {
                    if (!languageFromContext.equals(language)) {
                        engine.destroy();
                        language = languageFromContext;
                        Logger.logInfoFormatted(TAG, "getEngine  reInit languageFromContext:{0}", languageFromContext);
                        engine.initRecognizeEngine(AppGlobalContext.getApplication(), languageFromContext);
                    }
                } finally {
                    engineLock.unlock();
                }
            }
        }
        // Empty when init failed, including right after a failed initEngine call from this method.
        return Optional.ofNullable(engine);
    }

    /**
     * Triggers the first init if none has been tried; failed and unsupported states return false
     * without a retry.
     */
    public boolean isEngineReady() {
        if (initState == ENGINE_STATE_NOT_INIT) {
            initEngine();
        }
        return initState == ENGINE_STATE_INIT_SUCCESS;
    }
}
