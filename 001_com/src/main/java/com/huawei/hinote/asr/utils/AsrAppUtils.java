/*
 * Collects static helpers around shared module state: the Application and AsrConfig stored by
 * init, device and system identity, the path from a HagResponseBean to its first body, and small
 * Intent, window, SKU and string helpers. When init is told network work is enabled, it also
 * starts HmsAgent, may fetch and store the ability id through Repository, and resumes queued batch
 * tasks if the network is up. getDeviceId returns a hashed hardware serial on qualifying devices
 * and otherwise a random UUID kept through SpUtil.
 */
package com.huawei.hinote.asr.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.huawei.android.os.BuildEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.hinote.asr.R;
import com.huawei.hinote.asr.app.AsrActivityStacker;
import com.huawei.hinote.asr.batch.AsrBatchTaskQueue;
import com.huawei.hinote.asr.mall.Repository;
import com.huawei.hinote.asr.mall.hms.HmsAgent;
import com.huawei.hinote.asr.mall.remote.connect.bean.HagResponseBean;
import com.huawei.hinote.asr.mall.remote.connect.bean.ProductAbilityInfo;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.Sha256Utils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.Collection;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Static helpers whose application and config are set only by init.
 */
public final class AsrAppUtils {
    /**
     * Volatile, so the reference written by init is visible to getApplication on other threads.
     */
    private static volatile Application application;
    private static AsrConfig config;
    /**
     * Caches the device serial after the first successful read; it stays empty when the read
     * fails, so the next getDeviceId call tries again.
     */
    private static String serialNumber = StringUtils.emptyString();

    private AsrAppUtils() {
    }

    /**
     * 英文的点号后面添加空格
     *
     * @param content 输入的字符串
     */
    public static String formatDots(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        // Matches a run of letters, a dot and one following letter, and each match has its dot
        // replaced by a dot and a space: "end.Next" becomes "end. Next". Digits around a dot do
        // not match, so "3.14" is left alone.
        String regex = "[a-zA-Z]+\\.[a-zA-Z]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(content);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, m.group().replace(".", ". "));
        }
        m.appendTail(sb);
        String temp = sb.toString();
        if (!TextUtils.isEmpty(temp)) {
            content = temp;
        }
        // A trailing dot also gets a space even when nothing matched inside the text: "Done."
        // becomes "Done. ".
        if (content.endsWith(".")) {
            return content + " ";
        }
        return content;
    }

    /**
     * 获取Application实例
     */
    public static Application getApplication() {
        // Null until init has run; the error is only logged and null is still returned.
        if (application == null) {
            Logger.logError("AsrAppUtils", "Application is null");
        }
        return application;
    }

    /**
     * 获取配置项
     */
    public static AsrConfig getConfig() {
        // Before init runs, a fresh default config is returned on each call and never stored.
        return config == null ? new AsrConfig() : config;
    }

    /**
     * 获取客户端版本号: the app's version name, sent with each store request.
     */
    public static String getClientVersion() {
        return AppUtils.getVersionName(getApplication());
    }


    /**
     * 获取HagResponseBean中的Body实例
     *
     * @param response HagResponseBean的实例
     * @return this.getResultIntents() 的第一个元素中abilities下的第一个元素commands中的第一个元素body
     */
    public static Optional<HagResponseBean.ResultIntentsBean.AbilitiesBean.CommandsBean.BodyBean> getFirstBody(HagResponseBean response) {
        // Follows the first resultIntent, its first ability and that ability's first command to
        // the body; a null response or any null or empty list on the way yields an empty Optional.
        return Optional.ofNullable(response)
                .map(HagResponseBean::getResultIntents)
                .map(Collection::stream)
                .flatMap(Stream::findFirst)
                .map(HagResponseBean.ResultIntentsBean::getAbilities)
                .map(Collection::stream)
                .flatMap(Stream::findFirst)
                .map(HagResponseBean.ResultIntentsBean.AbilitiesBean::getCommands)
                .map(Collection::stream)
                .flatMap(Stream::findFirst)
                .map(HagResponseBean.ResultIntentsBean.AbilitiesBean.CommandsBean::getBody);
    }

    /**
     * 获取布尔型参数
     *
     * @return boolean
     */
    public static boolean getBooleanExtra(Intent intent, String key, boolean defaultValue) {
        // A null intent returns defaultValue unchanged.
        if (intent != null) {
            defaultValue = intent.getBooleanExtra(key, defaultValue);
        }
        return defaultValue;
    }

    public static int getIntExtra(Intent intent, String key, int defaultValue) {
        return new SafeIntent(intent).getIntExtra(key, defaultValue);
    }

    public static String getLocaleTag() {
        // Joins language and country with a dash, as in "zh-CN"; a locale without a country gives
        // a trailing dash, as in "en-".
        return Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
    }

    public static String getDeviceModel() {
        // Rewrites DXX to DBY2 inside the model name, so the DBY2- check in isDby2Device also
        // matches models reported with DXX.
        return Build.MODEL.replace("DXX", "DBY2");
    }

    /**
     * 获取设备统一ID
     *
     * @param context 上下文
     * @return 设备ID
     */
    public static String getDeviceId(Context context) {
        // Falls back to the stored UUID unless each check passes in turn: isZhCnLocale true on a
        // DBY2 device, the privileged phone-state permission granted, and ro.secure not reading 0,
        // which is logged as a root build. Only then is the serial used.
        if (!AppCommonUtils.isZhCnLocale() || !isDby2Device()) {
            Logger.logDebugFormatted("AsrAppUtils", "normal device version");
            return AsrAppUtils.getOrCreateUuid(context);
        }
        if (ContextCompat.checkSelfPermission(context, "android.permission.READ_PRIVILEGED_PHONE_STATE")
                != PackageManager.PERMISSION_GRANTED) {
            Logger.logDebugFormatted("AsrAppUtils", "READ_PRIVILEGED_PHONE_STATE denied");
            return AsrAppUtils.getOrCreateUuid(context);
        }
        if (SystemPropertiesEx.getInt("ro.secure", 0) == 0) {
            Logger.logDebugFormatted("AsrAppUtils", "root version");
            return AsrAppUtils.getOrCreateUuid(context);
        }
        if (TextUtils.isEmpty(serialNumber)) {
            try {
                // Build.getSerial throws SecurityException without the needed permission; the
                // catch leaves serialNumber empty and the return below falls back to the UUID.
                serialNumber = Build.getSerial();
            } catch (SecurityException e) {
                Logger.logWarnWithTag("AsrAppUtils", "get Serial exception");
            }
        }
        // Returns a hash from Sha256Utils rather than the serial itself.
        return TextUtils.isEmpty(serialNumber) ? AsrAppUtils.getOrCreateUuid(context) : Sha256Utils.hashString(serialNumber);
    }

    /**
     * 获取系统版本,鸿蒙返回的是"HarmonyOS_" + SystemPropertiesEx.get("hw_sc.build.platform.version", "")
     *
     * @return String
     */
    public static String getSystemVersion() {
        if (AsrAppUtils.isHarmonyOs()) {
            return "HarmonyOS_" + SystemPropertiesEx.get("hw_sc.build.platform.version", "");
        }
        return BuildEx.EMUI_VERSION;
    }

    /**
     * 获取HagResponseBean中的Body的userTaskId
     *
     * @param response HagResponseBean的实例
     * @return userTaskId，不存在时返回空字符串
     */
    public static String getUserTaskId(HagResponseBean response) {
        // Same walk as getFirstBody, then reads userTaskId; a missing step and a null id both give
        // an empty string.
        return Optional.ofNullable(response)
                .map(HagResponseBean::getResultIntents)
                .map(Collection::stream)
                .flatMap(Stream::findFirst)
                .map(HagResponseBean.ResultIntentsBean::getAbilities)
                .map(Collection::stream)
                .flatMap(Stream::findFirst)
                .map(HagResponseBean.ResultIntentsBean.AbilitiesBean::getCommands)
                .map(Collection::stream)
                .flatMap(Stream::findFirst)
                .map(HagResponseBean.ResultIntentsBean.AbilitiesBean.CommandsBean::getBody)
                .map(HagResponseBean.ResultIntentsBean.AbilitiesBean.CommandsBean.BodyBean::getUserTaskId)
                .orElse("");
    }

    private static String getOrCreateUuid(Context context) {
        // A null context yields an empty id, and nothing is stored.
        if (context == null) {
            return StringUtils.emptyString();
        }
        String uuid = SpUtil.getString(context, "uuid", StringUtils.emptyString());
        // A UUID is generated only when nothing is stored under "uuid", and it is saved there so
        // later calls read the same value.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SpUtil.putString(context, "uuid", uuid);
        }
        return uuid;
    }

    /**
     * 初始化Application
     *
     * @param application 应用实例
     * @param asrConfig 配置项
     */
    public static void init(final Application application, AsrConfig asrConfig, boolean isConnectWork,
                             boolean isAduSupport) {
        // Null arguments leave application and config unset, so getApplication keeps returning
        // null and getConfig keeps building defaults.
        if (application == null || asrConfig == null) {
            Logger.logErrorObject("application or asrConfig is null");
            return;
        }
        Logger.logInfoFormatted("AsrAppUtils", "init isConnectWork : {0}", isConnectWork);
        AsrAppUtils.application = application;
        AsrAppUtils.config = asrConfig;
        AsrActivityStacker.getInstance().init(application);
        // Without connected work, init stops here, and HmsAgent start, the ability id fetch and
        // the batch-task resume are all skipped.
        if (!isConnectWork) {
            return;
        }
        HmsAgent.init(application);
        if (isAduSupport) {
            // With a null callback, the fetched id is only stored, not reported.
            AsrAppUtils.initAbilityId(application, null);
        }
        // Batch tasks resume only if the network is connected at init time; nothing here retries
        // later.
        boolean isNotwork = !NetworkUtil.isNetworkConnected();
        if (!isNotwork) {
            AsrBatchTaskQueue.resumeAsrBatchTask(application);
        }
    }

    public static void initAbilityId(final Application application, final InitAbilityIdCallback callback) {
        // Handles the lookup result in the callback passed to Repository; on resultCode 0 it takes
        // the ability id of the first candidate, or an empty string when any step is missing.
        Repository.getInstance().getProductAbilityId(application, (resultCode, productAbilityInfo) -> {
            if (resultCode == 0) {
                String abilityId = Optional.ofNullable(productAbilityInfo)
                        .map(ProductAbilityInfo::getCandidateAbilityDetailList)
                        .map(Collection::stream)
                        .flatMap(Stream::findFirst)
                        .map(ProductAbilityInfo.CandidateAbilityDetailListBean::getAbility)
                        .map(ProductAbilityInfo.CandidateAbilityDetailListBean.AbilityBean::getAbilityId)
                        .orElse("");

                // Only a non-empty id is stored under "abilityId", so an empty result leaves any
                // earlier stored id in place while the callback still gets the empty string.
                if (!TextUtils.isEmpty(abilityId)) {
                    Logger.logInfoFormatted("AsrAppUtils", "initAbilityId success");
                    SpUtil.putString(application, "abilityId", abilityId);
                }
                if (callback != null) {
                    callback.onAbilityIdResult(abilityId);
                }
            } else {
                // On a nonzero resultCode the callback is not invoked at all, so a caller waiting
                // on it gets no reply.
                Logger.logWarnWithTag("AsrAppUtils", "getAbilityId. error: " + resultCode);
            }
        });
    }

    /**
     * 判断Activity是否全屏
     */
    public static boolean isFullscreen(Activity activity) {
        if (activity == null) {
            return false;
        }
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        // True only when the FLAG_FULLSCREEN bit is set in the window's current attributes.
        return (layoutParams.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    /**
     * 判断skuId是否DBY2DeviceSkuId
     *
     * @param skuId String
     * @return boolean
     */
    public static boolean isPadSkuForDby2(String skuId) {
        // Reads the SKU ids from string resources through AppGlobalContext, not the application
        // set by init; a null skuId never matches a non-null resource string.
        return TextUtils.equals(skuId, AppGlobalContext.getApplication().getString(R.string.PAD_SKU_FOR_DBY2_1))
                || TextUtils.equals(skuId, AppGlobalContext.getApplication().getString(R.string.PAD_SKU_FOR_DBY2_2));
    }

    /**
     * 判断skuId是否HiNotePadSkuId
     *
     * @param skuId String
     * @return boolean
     */
    public static boolean isPadSkuForHinote(String skuId) {
        return TextUtils.equals(skuId, AppGlobalContext.getApplication().getString(R.string.PAD_SKU_FOR_HINOTE));
    }

    private static boolean isHarmonyOs() {
        // 低于该EMUI SDK版本时不查询系统品牌
        if (BuildEx.VERSION.EMUI_SDK_INT >= 25) {
            try {
                // The brand query may be absent from the system library; NoSuchMethodError is
                // caught and treated as a non-match.
                return TextUtils.equals("harmony", com.huawei.system.BuildEx.getOsBrand());
            } catch (NoSuchMethodError e) {
                Logger.logError("AsrAppUtils", "isHarmonyOs get exception");
                return false;
            }
        }
        return false;
    }

    /**
     * Judge whether it is a DBY2 device
     */
    private static boolean isDby2Device() {
        // Matches the exact model HMW-AL10, or any model containing DBY2- after the DXX rewrite in
        // getDeviceModel.
        return TextUtils.equals(Build.MODEL, "HMW-AL10") || getDeviceModel().contains("DBY2-");
    }

    /**
     * Judge HMOS version is over 4.0
     */
    public static boolean isVersionOverHmos4() {
        if (!AsrAppUtils.isHarmonyOs()) {
            return false;
        }
        String version = SystemPropertiesEx.get("hw_sc.build.platform.version", "");
        Logger.logInfoFormatted("AsrAppUtils", "isVersionOverHMOS4 version={0}", version);
        // Needs at least three dot-separated parts and a first part of 4 or more: "4.0.0" gives
        // true, "3.1.0" gives false, and "4.0" gives false because it has only two parts.
        String[] versions = version.split("\\.");
        if (versions.length < 3) {
            return false;
        }
        try {
            return Integer.parseInt(versions[0]) >= 4;
        } catch (NumberFormatException e) {
            Logger.logWarnWithTag("AsrAppUtils", "isVersionOverHMOS4 number parse exception");
            return false;
        }
    }

    /**
     * 描述对象
     *
     * @param o 待描述对象
     * @param <T> 泛型
     * @return String
     */
    public static <T> String describeObject(T o) {
        // Builds the class name, an @ and the hex hashCode, as in "java.lang.Object@1b6d3586"; a
        // class that overrides hashCode changes the suffix.
        return o == null ? "null" : (o.getClass().getName() + "@" + Integer.toHexString(o.hashCode()));
    }

    public static void startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        // Null arguments are logged and skipped; a missing target activity or a SecurityException
        // is also only logged, so the caller gets no signal that nothing started.
        if (activity == null || intent == null) {
            Logger.logErrorObject("startActivityForResult: context or intent is null");
            return;
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Logger.logError("AsrAppUtils",
                    "StartActivityForResult failed >> ActivityNotFoundException, intent: " + intent.getAction());
        } catch (SecurityException e) {
            Logger.logError("AsrAppUtils",
                    "StartActivityForResult fail >> SecurityException, intent: " + intent.getAction());
        }
    }

    /**
     * Called by initAbilityId only when the lookup's resultCode is 0, possibly with an empty
     * string.
     */
    public interface InitAbilityIdCallback {

        void onAbilityIdResult(String abilityId);
    }
}
