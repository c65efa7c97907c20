/*
 * Static helpers for device, locale and package checks, plus a few resource and window utilities.
 * Most checks read system properties through SystemPropertiesEx and the default Locale. The gate
 * isFeatureSupported combines the brand or OS check in isHuaweiOrHarmony with isSupportedDevice,
 * which falls back to a build version comparison on e-ink devices in the CN region. The OS brand
 * is probed once, when the class loads, and cached; the other checks read their properties on
 * every call.
 */
package com.huawei.hinote.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.DimenRes;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.hinote.common.utils.data.NumberUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *  AppCommonUtils
 *
 */
public class AppCommonUtils {
    private static final String TAG = "AppCommonUtils";

    /**
     * Brand values compared with ro.product.brand by exact, case-sensitive match.
     */
    private static final List<String> huaweiBrands = Arrays.asList("HUAWEI", "HiMatePad");

    /**
     * Subset of huaweiBrands, so a true isTabletBrand also means a true isHuaweiProduct.
     */
    private static final List<String> tabletBrands = Arrays.asList("HiMatePad");

    /**
     * Matches four dot-separated digit runs and is used to pull a version out of the build display
     * id.
     */
    private static final Pattern versionPattern = Pattern.compile("\\d+\\.\\d+\\.\\d+\\.\\d+");

    /**
     * Minimum version for isSystemVersionAtLeast; a local variable of the same name shadows it
     * there, so that method refers to it as AppCommonUtils.systemVersion.
     */
    private static final String systemVersion = "2.1.0.150";

    /**
     * Prefixes accepted by isCnLanguageTagSupported; chineseLanguageTags below is the same list
     * without "en".
     */
    private static final List<String> supportedLanguageTags = Arrays.asList("zh-Hans", "en", "zh-CN");

    private static final List<String> chineseLanguageTags = Arrays.asList("zh-Hans", "zh-CN");

    /**
     * Initialized during class loading, so the reflection probe runs once per process and every
     * later isHarmonyOs call returns the cached answer.
     */
    private static final boolean harmonyOsFlag = detectHarmonyOs();

    private AppCommonUtils() {
    }

    private static boolean detectHarmonyOs() {
        try {
            // A true custom-brand property short-circuits to true before any reflection runs.
            boolean isCustBrand = SystemPropertiesEx.getBoolean("hw_sc.product.useBrandCust", false);
            Logger.logInfoFormatted(TAG, "checkIsHarmonyOs->isCustBrand is {0}", isCustBrand);
            if (isCustBrand) {
                return true;
            }
            Class<?> clazz = Class.forName("com.huawei.system.BuildEx");
            // getOsBrand is invoked as a static method, so the target argument is ignored. Only a
            // String result equal to "harmony" gives true; any other result, a missing class or
            // method, or an invocation failure gives false.
            Object osNameObj = clazz.getMethod("getOsBrand").invoke(clazz);
            Logger.logInfoFormatted(TAG, "HI_NOTE::current OS name:{0}", osNameObj);
            if (osNameObj instanceof String) {
                return "harmony".equals(osNameObj);
            }
        } catch (ClassNotFoundException e) {
            Logger.logWarnWithTag(TAG, "[isHarmonyOS] occur ClassNotFoundException");
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Logger.logWarnWithTag(TAG, "[isHarmonyOS] occur NoSuchMethodException");
        }
        return false;
    }

    /**
     * Corresponding values of resource files, that is, dimension in pixel.
     *
     * @param dimenResId Id corresponding to the ID stored in the resource file
     * @return The corresponding values of resource files, that is, dimension in pixel.
     */
    public static int getDimenPixelOffset(@DimenRes int dimenResId) {
        return getDimenPixelOffsetFor(null, dimenResId);
    }

    /**
     * Corresponding values of resource files, that is, dimension in pixel.
     *
     * @param context      Context
     * @param dimenResId Id corresponding to the ID stored in the resource file
     * @return The corresponding values of resource files, that is, dimension in pixel.
     */
    public static int getDimenPixelOffsetFor(Context context, @DimenRes int dimenResId) {
        // With a null context this uses the application stored by AppGlobalContext.init, so init
        // must have run first. A missing resource returns 0 instead of throwing.
        Context localContext = context == null ? AppGlobalContext.getApplication() : context;
        try {
            return localContext.getResources().getDimensionPixelOffset(dimenResId);
        } catch (Resources.NotFoundException e) {
            Logger.logError(TAG, "dimenResId not found");
            return 0;
        }
    }

    /**
     * get the version name of stylus package
     *
     * @param context 上下文
     * @return the version name of stylus package
     */
    public static String getStylusVersionName(Context context) {
        return getPackageVersionName(context, "com.huawei.featurelayer.sharedfeature.stylus");
    }

    /**
     * 通过包管理器获取包的版本号
     *
     * @param context context
     * @param pkgName 包名
     * @return 版本号 或者 1.0.0
     */
    public static String getPackageVersionName(Context context, String pkgName) {
        // Each failure path returns "1.0.0", so callers cannot tell a fallback from a package that
        // really has that version name.
        if (context == null || StringUtils.isEmpty(pkgName)) {
            Logger.logError(TAG, "getVersionName --> params is null or empty");
            return "1.0.0";
        }

        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return "1.0.0";
            }

            PackageInfo packageInfo = pm.getPackageInfo(pkgName, 0);
            if (packageInfo == null) {
                Logger.logError(TAG, "packageInfo is null.");
                return "1.0.0";
            }
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException exception) {
            Logger.logError(TAG, "getVersionName failed.");
            return "1.0.0";
        }
    }

    /**
     * 检查包是否可用
     *
     * @param context     上下文
     * @param packageName 包名
     * @return 检查结果
     */
    public static boolean isPackageEnabled(Context context, String packageName) {
        boolean res = false;
        if (context == null || StringUtils.isEmpty(packageName)) {
            return res;
        }
        try {
            // GET_UNINSTALLED_PACKAGES lets the lookup find packages that were removed but kept
            // their data, so they report their enabled flag instead of failing. A failed lookup
            // leaves the result false.
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            res = applicationInfo.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            // 该包名对应的程序无法找到，本地没有安装
            Logger.logErrorFormatted(TAG, "{0} is not exist!", packageName);
        }
        Logger.logDebugFormatted(TAG, "{0} result = {1}", packageName, res);
        return res;
    }

    /**
     * 判断asset中的文件夹下，文件是否存在
     *
     * @param path    asset下的文件路径
     * @param name    文件名
     * @param context 上下文
     * @return 判断文件是否存在
     */
    public static boolean isAssetFileExists(String path, String name, Context context) {
        if (path == null || context == null) {
            Logger.logError(TAG, "isAssertFileExists - path or context is null");
            return false;
        }
        AssetManager assets = context.getAssets();
        try {
            // list returns the entry names directly under path, so name must be a bare file name,
            // not a nested path; a null name never matches.
            List<String> strings = Arrays.asList(assets.list(path));
            return strings.contains(name);
        } catch (IOException e) {
            Logger.logError(TAG, "isAssertFileExists - file not exist");
        }
        return false;
    }

    /**
     * 基于SystemProperties进行验证,其中对locale组合进行判断
     * 判断是不是中文，中国 locale
     *
     * @return check result
     */
    public static boolean isChineseRegion() {
        // 先判断Locale中的值
        if (!isZhCnLocale()) {
            return false;
        }

        // 验证用户切换Locale参数
        return Locale.getDefault().getCountry().equals("CN");
    }

    /**
     * 判断定制机，根据ro.product.locale.region=CN?
     */
    public static boolean isRegionCn() {
        String obj = SystemPropertiesEx.get("ro.product.locale.region", "");
        // The comparison is case-insensitive, so "cn" also counts.
        return "CN".equalsIgnoreCase(obj);
    }

    /**
     * 是否是大号字体
     *
     * @param context 上下文
     * @return true大号字体
     */
    public static boolean isLargeFontScale(Context context) {
        if (context == null) {
            return false;
        }
        Configuration configuration = context.getResources().getConfiguration();

        float ratio = configuration.fontScale;
        // The threshold is just above 1.3, so a font scale of exactly 1.3 returns false and 1.31
        // returns true.
        return ratio >= 1.30001F;
    }

    /**
     * 返回鸿蒙标志
     *
     * @return true鸿蒙系统,false非鸿蒙系统
     */
    public static boolean isHarmonyOs() {
        return harmonyOsFlag;
    }

    /**
     * 当前设备是否是华为产品
     *
     * @return {@code true}:是;{@code false}:不是
     */
    public static boolean isHuaweiProduct() {
        // Because the brand list includes the tablet brand, tablets of that brand also count here.
        String brand = SystemPropertiesEx.get("ro.product.brand", "");
        for (String huaweiBrand : huaweiBrands) {
            if (huaweiBrand.equals(brand)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否为支持设备
     */
    public static boolean isSupportedDevice() {
        // 非墨水屏设备或非中国区定制机默认支持
        if (!ScreenUtils.isEInkMode() || !AppCommonUtils.isRegionCn()) {
            return true;
        }
        if (isSystemVersionAtLeast()) {
            return true;
        }
        return false;
    }

    /**
     * 当前语言选择，是否为中文
     */
    public static boolean isChineseLanguage() {
        // Country CN is required first, so "zh-Hans-TW" fails even though its tag matches a
        // prefix.
        String country = Locale.getDefault().getCountry();
        if (!"CN".equals(country)) {
            return false;
        }

        String languageTag = Locale.getDefault().toLanguageTag();
        for (String tag : chineseLanguageTags) {
            // Prefix matching, so "zh-CN" matches "zh-CN-x". A
            // Traditional "zh-Hant-CN" does not match.
            if (languageTag.startsWith(tag)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 是否在主线程
     */
    public static boolean isMainThread() {
        // A thread without a Looper gets null from myLooper, so it returns false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 主要检查是否为中文,基于SystemProperties获取，中文大陆产品定制检查
     * 主要判断是否为中文的简体地区产品定制
     *
     * @return check result
     */
    public static boolean isZhCnLocale() {
        String languages = SystemPropertiesEx.get("ro.product.locale.language", "");
        String region = SystemPropertiesEx.get("ro.product.locale.region", "");
        return "zh".equalsIgnoreCase(languages) && "CN".equalsIgnoreCase(region);
    }

    /**
     * 是否是简体中文
     *
     * @return 是否是
     */
    public static boolean isChineseSimplifiedLocale() {
        // 先验证SystemProperties中的值
        if (!isZhCnLocale()) {
            return false;
        }

        // 验证用户切换Locale参数
        String country = Locale.getDefault().getCountry();
        if (!"CN".equals(country)) {
            return false;
        }

        // Same tag check as isChineseLanguage, but gated first by the factory zh/CN properties.
        String languageTag = Locale.getDefault().toLanguageTag();
        for (String tag : chineseLanguageTags) {
            if (languageTag.startsWith(tag)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 中文地区，语言设定为中文
     */
    public static boolean isCnLanguageTagSupported() {
        // 先验证SystemProperties中的值
        if (!isZhCnLocale()) {
            return false;
        }

        // 验证用户切换Locale参数
        String country = Locale.getDefault().getCountry();
        if (!"CN".equals(country)) {
            return false;
        }

        String languageTag = Locale.getDefault().toLanguageTag();
        // Unlike the simplified check, the "en" prefix also passes here, so an "en-CN" locale on a
        // zh/CN device returns true, while "zh-TW" fails on country.
        for (String tag : supportedLanguageTags) {
            if (languageTag.startsWith(tag)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断系统版本号是否至少为2.1.0.150
     *
     * @return 判断结果，true 则至少为2.1.0.150
     */
    private static boolean isSystemVersionAtLeast() {
        final String systemProperty = "ro.build.display.id";
        String systemVersion = SystemPropertiesEx.get(systemProperty, "");
        Logger.logInfoFormatted(TAG, "systemVersion is {0}", systemVersion);
        Matcher matcher = versionPattern.matcher(systemVersion);
        if (matcher.find()) {
            String currentVersion = matcher.group();
            Logger.logInfoFormatted(TAG, "currentVersion is {0}", currentVersion);
            int num = 0;
            String[] version1Parts = currentVersion.split("\\.");
            String[] version2Parts = AppCommonUtils.systemVersion.split("\\.");
            if (version1Parts.length != version2Parts.length) {
                Logger.logWarnWithTag(TAG, "system version length is not equal");
                return false;
            }
            for (int i = 0; i < version1Parts.length; i++) {
                num = NumberUtils.parseIntOrZero(version1Parts[i]) - NumberUtils.parseIntOrZero(version2Parts[i]);
                if (num == 0) {
                    continue;
                } else {
                    break;
                }
            }
            return num >= 0;
        }
        Logger.logWarnWithTag(TAG, "can not find system version");
        return false;
    }

    /**
     * 是否为平板品牌
     *
     * @return {@code true}:是平板品牌;{@code false}:不是平板品牌
     */
    public static boolean isTabletBrand() {
        String brand = SystemPropertiesEx.get("ro.product.brand", "");
        for (String tablet : tabletBrands) {
            if (tablet.equals(brand)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否为华为或者鸿蒙产品
     *
     * @return boolean - true(华为或鸿蒙);
     *          - false(非华为、非鸿蒙)
     */
    public static boolean isHuaweiOrHarmony() {
        // 中文大陆产品定制
        if (isZhCnLocale()) {
            if (!isHarmonyOs()) {
                Logger.logInfoFormatted(TAG, "HI_NOTE::not harmony os,will return.");
                return false;
            }
        } else if (!isHuaweiProduct()) {
            Logger.logInfoFormatted(TAG, "HI_NOTE::not huawei product,will return.");
            return false;
        }

        return true;
    }

    /**
     * 是否支持当前特性
     * 判断是否为华为或鸿蒙产品，且为支持设备
     *
     * @return 判断结果
     */
    public static boolean isFeatureSupported() {
        // Device support is checked only after the brand or OS check passes.
        if (!isHuaweiOrHarmony()) {
            return false;
        }

        return isSupportedDevice();
    }

    /**
     * 检查List的Index是否正确
     *
     * @param data  list
     * @param index need check index
     * @return check result
     */
    public static boolean isValidIndex(List<?> data, int index) {
        // Returns false for a null list, a negative index, or an index at or past the size, so an
        // empty list rejects every index.
        return !(data == null || index < 0 || index >= data.size());

    }

    /**
     * 设置屏幕常亮的方法
     *
     * @param window 窗口
     * @param isOn   是否有效
     */
    public static void setKeepScreenOn(Window window, boolean isOn) {
        if (window == null) {
            return;
        }
        // The flag keeps the screen on only while this window is visible; clearing it restores the
        // normal timeout.
        if (isOn) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * 设置状态栏和导航栏颜色
     *
     * @param activity         Activity
     * @param statusBarColorId 状态栏颜色ID
     * @param navigationBarId  导航栏颜色ID
     */
    public static void setStatusAndNavBarColors(Activity activity, int statusBarColorId, int navigationBarId) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // 清除半透明状态栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 允许绘制系统栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The two flag changes above let these colors take effect, since a translucent status bar,
        // or a window not drawing system bar backgrounds, ignores them. Both ids are color
        // resources resolved without a theme.
        window.setStatusBarColor(activity.getResources().getColor(statusBarColorId, null));
        window.setNavigationBarColor(activity.getResources().getColor(navigationBarId, null));
    }

    /**
     * The permission explanation popup is shown only in the Chinese region.
     */
    public static boolean isPermissionPopupDisabled() {
        // The popup is enabled only when isChineseRegion holds, which needs both the factory zh/CN
        // properties and the user's country CN.
        return !isChineseRegion();
    }
}
