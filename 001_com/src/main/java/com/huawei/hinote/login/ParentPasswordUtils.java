/*
 * Starts a parent-password account verification screen and supplies the client id that
 * verification needs. checkAccountAndStartVerify first asks canVerifyParentPassword, which
 * requires both the stored account age range and the installed HMS version to pass. It then builds
 * a view intent for the verify-account URI, aimed at the HMS package, and launches it for a
 * result. getClientId reads the app id from the manifest meta-data and returns the text after its
 * first '=', or an empty string on any lookup failure.
 */
package com.huawei.hinote.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BaseBundle;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.sp.auth.MemoHwAccountSp;
import com.huawei.hms.utils.HMSPackageManager;

/**
 * 父母密码相关工具类
 *
 */
public class ParentPasswordUtils {
    private ParentPasswordUtils() {
    }


    private static Intent buildVerifyAccountIntent(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
            Uri.parse("hwid://com.huawei.hwid/verifyAccount"));
        // Pinning the package keeps the URI from resolving to any app other than the one reported
        // by HMSPackageManager.
        intent.setPackage(HMSPackageManager.getInstance(activity).getHMSPackageName());
        intent.putExtra("VERIFY_ACCOUNT_TYPE", 3);
        // This may be an empty string when the meta-data lookup fails; the intent is still built.
        intent.putExtra("clientID", getClientId());
        intent.putExtra("idTokenSignAlg", 1);
        return intent;
    }

    /**
     * 检查账号并启动家长密码验证
     *
     * @param activity Activity
     * @param requestCode 父母密码验证请求码
     * @return true 已启动验证，false 未启动验证
     */
    public static boolean checkAccountAndStartVerify(Activity activity, int requestCode) {
        if (activity == null) {
            Logger.warn("ParentPasswordUtils",
                "checkAccountAndStartVerifyPasswordActivity->activity is null");
            return false;
        }
        // When either eligibility check fails, nothing is launched and false is returned.
        if (canVerifyParentPassword()) {
            Intent intent = buildVerifyAccountIntent(activity);
            launchVerifyActivity(activity, intent, requestCode);
            // True means a launch was attempted: launchVerifyActivity catches a missing activity
            // and only logs it, so true can still be returned in that case.
            return true;
        }
        return false;
    }

    public static String getClientId() {
        // Every failure path below returns this empty default rather than null.
        String clientID = "";
        /*
         * 获取在AndroidMainfest.xml文件中配置的AppId
         */

        ApplicationInfo appInfo;
        try {
            PackageManager pmManager = AppGlobalContext.getApplication().getPackageManager();
            if (pmManager == null) {
                Logger.error("ParentPasswordUtils",
                    "AppGlobalContext.getApplication().getPackageManager() is null");
                return clientID;
            }
            appInfo = pmManager
                    .getApplicationInfo(AppGlobalContext.getApplication().getPackageName(),
                            PackageManager.GET_META_DATA);
            BaseBundle metaData = appInfo.metaData;
            if (metaData == null) {
                Logger.error("ParentPasswordUtils", "appInfo.metaData is null");
                return clientID;
            }
            String clientIdValue = metaData.getString("com.huawei.hms.client.appid");
            if (clientIdValue == null) {
                Logger.error("ParentPasswordUtils", "clientIdValue is null");
                return clientID;
            }
            // Only the first '=' splits the value. For example, "x=abc" gives index 1 and "abc",
            // while "a=b=c" gives "b=c"; a value with no '=' yields the empty default.
            int index = clientIdValue.indexOf("=");
            if (index < 0) {
                Logger.error("ParentPasswordUtils", "clientIdValue format is error");
                return clientID;
            }
            clientID = clientIdValue.substring(index + 1);

        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("ParentPasswordUtils", "getClientId: not find package");
            return clientID;
        }

        return clientID;

    }

    public static boolean canVerifyParentPassword() {
        // With && short-circuiting, the HMS version is only queried once the account type passes.
        return isHwAccountTypeValid() && isHmsVersionSupported();
    }

    /**
     * 账号类型合法
     */
    private static boolean isHwAccountTypeValid() {
        // With the literal on the left, a null stored value compares as false instead of throwing.
        return "2".equals(MemoHwAccountSp.getAccountAgeRange());
    }

    /**
     * 判断当前HMS版本是否支持
     *
     * @return boolean
     */
    private static boolean isHmsVersionSupported() {
        int hmsVersion = HMSPackageManager.getInstance(AppGlobalContext.getApplication()).getHmsVersionCode();
        Logger.info("ParentPasswordUtils", "hmsVersion: {0}", hmsVersion);
        // Any version code below 50200000, such as 50100000, makes verification unavailable.
        return hmsVersion >= 50200000;
    }

    private static void launchVerifyActivity(Activity activity, Intent intent, int requestCode) {
        Logger.info("ParentPasswordUtils", "startParentPasswordActivity");
        if (activity == null || intent == null) {
            Logger.error("ParentPasswordUtils", "activity or intent is null");
            return;
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException | SecurityException e) {
            Logger.error("ParentPasswordUtils", "ActivityNotFoundException startParentPasswordActivity");
        }
    }
}
