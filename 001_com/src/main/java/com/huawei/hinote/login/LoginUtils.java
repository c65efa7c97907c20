/*
 * Static helpers for login-related checks and navigation. They read the stored contract agreement
 * and protocol version from LoginInfoSp, show a confirm dialog that leads to the cloud sync
 * settings, and launch the external cloud login page with a local fallback. No state is kept: each
 * call reads preferences or builds a fresh dialog or intent.
 */
package com.huawei.hinote.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.huawei.android.hicloud.sync.logic.GenCloudSync;
import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.data.sp.login.LoginInfoSp;
import com.huawei.hinote.login.controller.NoteMainHandler;

public class LoginUtils {
    private LoginUtils() {
    }

    /**
     * Goes through the application, so the returned context outlives any activity that calls it.
     */
    public static Context getAppContext() {
        return AppGlobalContext.getApplication().getApplicationContext();
    }

    /**
     * 获取协议签署状态
     *
     * @return 签署状态
     */
    public static boolean isContractAgreed() {
        boolean isAgreed = LoginInfoSp.getInstance().isAgreeContract();
        Logger.debug("LoginUtils", "HI_NOTE_CONTRACT::isAgree:{0}", isAgreed);
        return isAgreed;
    }

    /**
     * 协议版本满足要求且已签署
     *
     * @return 协议版本不低于4且已签署时返回true
     */
    public static boolean isContractAcceptedAndVersionValid() {
        int version = LoginInfoSp.getInstance().getCustomProtocolVersion();
        Logger.debug("LoginUtils", "HI_NOTE_CONTRACT::version:{0}", version);
        // The version gate runs first, so an agreed contract still fails on an old version:
        // version 3 with agreement returns false, and version 4 with agreement returns true.
        if (version < 4) {
            return false;
        }
        return isContractAgreed();
    }

    /**
     * 打开HiSync设置界面
     *
     * @param context Context
     * @param source 启动源
     */
    private static void goToHiSyncSettingPage(Context context ,String source,DialogInterface dialog, int which){
        // The dialog and button arguments are accepted only to match the click-listener shape and
        // are not used.
        GenCloudSync.goToHiSyncSettingActivity(context, source);
    }
    public static void showOpenHiDiskDialog(final Context context, final String source) {
        Logger.info("LoginUtils", "startHiCloudPage");
        // A finishing activity cannot host a dialog, so the method returns before building one.
        if (context == null || ActivityUtils.isActivityFinishing(context)) {
            Logger.warn("LoginUtils", "startHiCloudPage context is null");
            return;
        }
        // The resolved app name fills the second placeholder of the message, after this app's own
        // name.
        final String titleName = ActivityUtils.getCallingAppName(context, "com.huawei.hidisk");
        String message=context.getString(R.string.hinote_open_app, context.getString(R.string.hinote_app_name), titleName);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setNegativeButton(android.R.string.cancel, null);
        // Cancel has no listener and only dismisses; OK opens the sync settings with the caller's
        // source.
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> goToHiSyncSettingPage(context, source,dialog,which));
        builder.show();
    }
    /**
     * 打开华为云空间主页
     *
     * @param context Context
     */
    public static void startHiCloudPage(Context context) {
        Logger.info("LoginUtils", "startHiCloudPage");
        Intent intent = new Intent();
        intent.setAction("com.huawei.hicloud.action.EXTERNAL_LOGIN");
        intent.setPackage("com.huawei.hidisk");
        intent.putExtra("module", "hinote");
        intent.putExtra("need_guide", "true");
        // If the external login activity cannot be started, NoteMainHandler is started on the same
        // context instead.
        if (!ActivityUtils.startActivitySafely(context, intent)) {
            new NoteMainHandler().start(context);
        }
    }
}
