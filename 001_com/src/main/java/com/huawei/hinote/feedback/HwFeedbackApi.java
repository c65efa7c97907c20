/*
 * Wraps the feedback SDK behind one shared instance. init checks the activity and parameters,
 * builds a Builder of key-value device, locale, app and log settings, and passes it to the SDK
 * with a listener. The listener forwards each onSdkInit result to the callback field and sets the
 * initialized flag only when classification is 0. Because of this, later init calls return 0
 * early, while failed attempts can run again. openFeedback calls init when the flag is clear and
 * then opens the page. release shuts the SDK down and clears the flag, so the next call configures
 * the SDK again.
 */
package com.huawei.hinote.feedback;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.VersionCompatUtil;
import com.huawei.hinote.common.utils.resource.LanguageUtils;
import com.huawei.phoneservice.faq.base.entity.Builder;
import com.huawei.phoneservice.faq.base.util.SdkListener;
import com.huawei.phoneservice.feedback.utils.SdkFeedbackProblemManager;
import com.huawei.phoneservice.feedbackcommon.utils.SdkProblemManager;

import java.util.UUID;

/**
 * Singleton wrapper around the feedback SDK; the initialized flag is set from the SDK's init
 * callback and cleared by release, so init can run again until the SDK reports classification 0.
 */
public class HwFeedbackApi {
    /**
     * Receives every onSdkInit result through notifyCallback, which does nothing while this is
     * null.
     */
    private HwFeedBackApiCallback callback;
    /**
     * Created on the first init that gets past validation and kept afterwards, so every later SDK
     * init gets the same listener object.
     */
    private SdkListener sdkListener;
    /**
     * Copied from the parameters on each valid init and handed to the SDK just before the feedback
     * page opens; stays null until a valid init has run.
     */
    private String fileProviderAuthorities;
    /**
     * True only after the SDK reported classification 0; any other classification and release both
     * reset it.
     */
    private boolean initialized = false;

    public static HwFeedbackApi getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Holder idiom: the instance is built when this class is first loaded, on the first
     * getInstance call, under the JVM's thread-safe class initialization.
     */
    private static class SingletonHolder {
        private static final HwFeedbackApi instance = new HwFeedbackApi();

        static HwFeedbackApi getInstance() {
            return instance;
        }
    }

    private HwFeedbackApi() {
    }

    /**
     * Builds the listener handed to the SDK's init; its callbacks tie SDK results back to this
     * instance's flag and callback field.
     */
    private void initSdkListener(){
        /*
          监听反馈Sdk的初始化结果及错误回调
        **/
        sdkListener = new SdkListener(){
            @Override
            public void onSdkInit(int classification, int code, String msg) {
                Logger.logInfoFormatted("HwFeedbackApi", "initSdkListener onSdkInit result:"+ classification + " code:"+ code + " msg:" + msg);
                notifyCallback(classification, code, msg);
                // Set after notifying, so a callback that reads the flag still sees the previous
                // value; any nonzero classification leaves the SDK marked uninitialized, so the
                // next init or openFeedback retries.
                HwFeedbackApi.this.initialized = (classification == 0);
            }

            @Override
            public boolean haveSdkErr(String eventName) {
                Logger.logWarnWithTag("HwFeedbackApi", "initSdkListener haveSdkErr key:" + eventName);
                // Returns true only for the accessToken event name; every other name yields false.
                if ("accessToken".equals(eventName)) {
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onSdkErr(String eventName, String eventData) {
                Logger.logWarnWithTag("HwFeedbackApi", "initSdkListener onSdkErr key:" + eventName);
            }
        };
    }

    private void notifyCallback(int result, int code, String msg) {
        if (callback != null) {
            callback.onResult(result, code, msg);
        }
    }

    private void openFeedbackPage(Activity activity) {
        // Pushed right before navigation, so the page uses the authorities from the most recent
        // valid init.
        SdkProblemManager.setFileProviderAuthorities(fileProviderAuthorities);
        SdkFeedbackProblemManager.getManager().gotoFeedback(activity, null, -1);
    }

    /**
     * Returns -1 for a null, finishing or destroyed activity or for null or incomplete parameters,
     * 0 when already initialized, and otherwise whatever the SDK's init returns; the flag itself
     * changes only in onSdkInit.
     */
    public int init(Activity activity, HwFeedbackParameters hwFeedbackParameters) {
        if (activity == null
                || activity.isFinishing()
                || activity.isDestroyed()
                || hwFeedbackParameters == null) {
            Logger.logError("HwFeedbackApi", "init -> invalid parameters");
            return -1;
        }
        if (!hwFeedbackParameters.isValid()) {
            Logger.logError("HwFeedbackApi", "init -> invalid hwFeedback parameters");
            return -1;
        }
        // Stored before the initialized check, so a later openFeedback uses the newest authorities
        // even when the SDK is already set up.
        fileProviderAuthorities = hwFeedbackParameters.getFileProviderAuthorities();
        String logServerPath = hwFeedbackParameters.getLogServerPath();
        Logger.logInfoFormatted("HwFeedbackApi", "init mIsInit = " + this.initialized);

        if (this.initialized) {
            return 0;
        }
        // Settings go to the SDK as string pairs; shaSN is a fresh random UUID on every init, and
        // logRootPath is the app's data directory.
        Builder builder = new Builder();
        builder.set("channel", "1111")
                .set("language", LanguageUtils.getCurrentLanguage())
                .set("country", VersionCompatUtil.getCountryCode())
                .set("appVersion", hwFeedbackParameters.getAppVersion())
                .set("shaSN", UUID.randomUUID().toString())
                .set("romVersion", VersionCompatUtil.getOsVersion())
                .set("osVersion", Build.VERSION.RELEASE)
                .set("logServerAppId", "<LOG_SERVER_APP_ID>")
                .set("logRootPath", AppGlobalContext.getApplication().getApplicationInfo().dataDir)
                .set("logServerPath", logServerPath)
                .set("logServerSecretKey", activity.getString(R.string.log_server_secret_key))
                .set("disableHAReport", "true")

                .set("isSelect", "0")
                .set("Type", "2")
                // 参数值为随机生成的UUID
                .set("shaSN", java.util.UUID.randomUUID().toString());
        // Created only once and kept across release, so re-initializing reuses the same listener.
        if(sdkListener == null){
            initSdkListener();
        }
        return SdkProblemManager.getSdk().init(activity.getApplication(), builder, sdkListener);
    }

    public void release() {
        // The flag is cleared unconditionally after the SDK release, so the next init or
        // openFeedback builds and sends the whole configuration again.
        SdkProblemManager.getSdk().release();
        initialized = false;
    }

    public void openFeedback(Activity activity, HwFeedbackParameters hwFeedbackParameters) {
        // Opens the page after this check whatever init returned, since the result code is not
        // examined here.
        if (!initialized) {
            init(activity, hwFeedbackParameters);
        }
        openFeedbackPage(activity);
    }

    /**
     * Immutable holder for the three strings init needs; isValid rejects any that is null or
     * empty.
     */
    public static class HwFeedbackParameters {
        private final String authorities;
        private final String appVersion;
        private final String logServerPath;

        public HwFeedbackParameters(String authorities, String appVersion, String logServerPath){
            this.authorities = authorities;
            this.appVersion = appVersion;
            this.logServerPath = logServerPath;
        }

        public boolean isValid(){
            // TextUtils.isEmpty treats null and "" alike, so an appVersion of "" fails while " "
            // passes.
            return !TextUtils.isEmpty(authorities)
                    && !TextUtils.isEmpty(appVersion)
                    && !TextUtils.isEmpty(logServerPath);
        }

        public String getAppVersion() {
            return appVersion;
        }

        public String getFileProviderAuthorities() {
            return authorities;
        }

        public String getLogServerPath() {
            return logServerPath;
        }
    }

    /**
     * Receives the SDK's classification, code and message as result, code and msg.
     */
    public interface HwFeedBackApiCallback {
        void onResult(int result, int code, String msg);
    }
}
