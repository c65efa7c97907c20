/*
 * Decides whether the component that started an Activity may use it, given the permission that
 * guards it. The decision draws on the referrer package and checks in PermissionUtils and
 * SignatureUtils.
 */
package com.huawei.hinote.common.utils.data;

import android.app.Activity;
import android.text.TextUtils;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.permission.PermissionUtils;
import com.huawei.hinote.common.utils.permission.SignatureUtils;

/**
 * 权限校验
 */
public final class PermissionCheckUtils {
    /**
     * 判断调用者是否有指定Activity的访问权限
     *
     * @param activity 被调用的Activity
     * @param permission 访问该组件需要的权限
     * @return true 有权限
     */
    public static boolean hasPermission(Activity activity, String permission) {
        if (activity == null || StringUtils.isEmpty(permission)) {
            Logger.logInfoFormatted("PermissionCheckUtils", "hasPermission params is null");
            return false;
        } else {
            // An empty referrer grants access at once; the log labels this case self. Otherwise
            // access passes if the caller package holds the permission or SignatureUtils' invoker
            // check accepts the activity.
            String callerPkgName = SignatureUtils.getReferrer(activity);
            if (TextUtils.isEmpty(callerPkgName)) {
                Logger.logInfoFormatted("PermissionCheckUtils", "callingPackage is null, self");
                return true;
            } else {
                return PermissionUtils.isPermissionGranted(
                        activity.getBaseContext(), callerPkgName, permission)
                        || SignatureUtils
                        .isActivityInvokerChecked(activity, permission);
            }
        }
    }
}
