/*
 * Starts the resource center's screens, the dialer and external URIs, each method building an
 * Intent with its string extras and passing it to one of two guarded launchers.
 * startActivitySafely adds the new-task flag for non-Activity contexts, while
 * startActivityForResultSafely needs an Activity; both drop null input and only log a missing
 * target activity. The receiving activities must read the same extra keys used here, such as
 * columnId, contentId and privacyUrl. Opening the management screen first goes through
 * RcAppManager.requireLogin.
 */
package com.huawei.hinote.rescenter.utils.uitools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.huawei.hinote.rescenter.RcAppManager;
import com.huawei.hinote.rescenter.ui.complain.RcComplainWebViewActivity;
import com.huawei.hinote.rescenter.ui.main.activity.CategoryListActivity;
import com.huawei.hinote.rescenter.ui.main.activity.DetailsPageActivity;
import com.huawei.hinote.rescenter.ui.main.activity.MixListActivity;
import com.huawei.hinote.rescenter.ui.main.activity.RcAboutActivity;
import com.huawei.hinote.rescenter.ui.main.activity.RcMainActivity;
import com.huawei.hinote.rescenter.ui.main.activity.RcManagementActivity;
import com.huawei.hinote.rescenter.ui.privacy.ui.RcPrivacyDetailActivity;
import com.huawei.hinote.rescenter.ui.privacy.ui.RcPrivacyWebViewActivity;
import com.huawei.hinote.rescenter.ui.search.SearchActivity;
import com.huawei.hinote.rescenter.utils.Logger;

public class ActivityUtil {
    /**
     * startAboutActivity
     *
     * @param activity 当前界面对象
     */
    public static void startAboutActivity(Activity activity) {
        // Launched for a result, so the calling activity receives the outcome under request code
        // 101 in onActivityResult.
        startActivityForResultSafely(activity, new Intent(activity, RcAboutActivity.class),
            101);
    }

    /**
     * 安全的启动Activity
     *
     * @param context 原有Activity
     * @param intent 所启动Activity的Intent
     */
    public static void startActivitySafely(Context context, Intent intent) {
        // Null input is logged and ignored rather than thrown, so callers get no signal that
        // nothing started.
        if (context == null || intent == null) {
            Logger.error("ActivityUtil", "Can't startActivity");
            return;
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a Context that is
        // not an Activity; the flag is added to the caller's Intent object itself.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Only ActivityNotFoundException is caught, for an intent with no matching activity; any
        // other exception from startActivity reaches the caller.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error("ActivityUtil", "startActivity ActivityNotFoundException");
        }
    }

    /**
     * startActivityForResultSafely
     *
     * @param activity activity
     * @param intent intent
     * @param requestCode requestCode
     */
    public static void startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        if (activity == null || intent == null) {
            Logger.error("ActivityUtil", "Can't startActivity");
            return;
        }
        try {
            // startActivityForResult exists only on Activity, so unlike startActivitySafely no
            // new-task flag is added here.
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Logger.error("ActivityUtil", "startActivity ActivityNotFoundException");
        }
    }

    /**
     * 拨打热线电话
     *
     * @param context context
     */
    public static void callHotline(Context context) {
        if (context == null) {
            return;
        }
        // ACTION_DIAL opens the dialer with the number filled in and needs no call permission,
        // since the user still presses call.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:555010"));
        startActivitySafely(context, intent);
    }

    /**
     * 启动二级目录界面
     *
     * @param context 上下文
     * @param columnId 栏目ID
     */
    public static void startCategoryListActivity(Context context, String columnId) {
        Intent categoryIntent = new Intent(context, CategoryListActivity.class);
        // The target activity reads the column under the key columnId; startMixListActivity uses
        // the same key.
        categoryIntent.putExtra("columnId", columnId);
        startActivitySafely(context, categoryIntent);
    }

    /**
     * 启动资源内容申诉页面
     *
     * @param context 上下文
     * @param contentTitle 资源标题
     * @param contentId 资源ID
     * @param contentText 文字信息
     * @param contentUrl 资源链接
     */
    public static void startComplainActivity(Context context, String contentTitle, String contentId, String contentText,
            String contentUrl) {
        Intent intent = new Intent(context, RcComplainWebViewActivity.class);
        // The link goes under contentURL with an upper-case URL, so the receiving activity must
        // use that exact key.
        intent.putExtra("contentTitle", contentTitle);
        intent.putExtra("contentId", contentId);
        intent.putExtra("contentText", contentText);
        intent.putExtra("contentURL", contentUrl);
        startActivitySafely(context, intent);
    }

    /**
     * 启动详情页
     *
     * @param context 上下文
     * @param contentId 资源ID
     */
    public static void startDetailsPageActivity(Context context, String contentId) {
        // Unlike the other launchers here, this one checks the context before building the Intent.
        if (context == null) {
            Logger.warn("ActivityUtil", "draw context is null");
            return;
        }
        Logger.info("ActivityUtil", "startDetailActivity");
        Intent intent = new Intent(context, DetailsPageActivity.class);
        intent.putExtra("contentId", contentId);
        startActivitySafely(context, intent);
    }

    /**
     * 启动混合列表页面
     *
     * @param context 上下文
     * @param columnId 栏目ID
     */
    public static void startMixListActivity(Context context, String columnId) {
        Intent mixListIntent = new Intent(context, MixListActivity.class);
        mixListIntent.putExtra("columnId", columnId);
        startActivitySafely(context, mixListIntent);
    }

    /**
     * 启动隐私声明页面
     *
     * @param context 上下文
     * @param privacyUrl 隐私链接
     */
    public static void startPrivacyWebViewActivity(Context context, String privacyUrl) {
        Intent intent = new Intent(context, RcPrivacyWebViewActivity.class);
        intent.putExtra("privacyUrl", privacyUrl);
        startActivitySafely(context, intent);
    }

    /**
     * RC 启动函数
     *
     * @param activity 当前界面
     */
    public static void startRcMainActivity(Activity activity) {
        Logger.info("ActivityUtil", "startRcMainActivity");
        // Takes an Activity, so startActivitySafely starts the main screen in the caller's task
        // without adding the new-task flag.
        Intent mainIntent = new Intent(activity, RcMainActivity.class);
        startActivitySafely(activity, mainIntent);
    }

    /**
     * openUri
     *
     * @param context context
     * @param uri uri
     */
    public static void openUri(Context context, Uri uri) {
        // The system picks any app that handles the URI; when none does, the failure is only
        // logged.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivitySafely(context, intent);
    }

    /**
     * 启动隐私详情页面
     *
     * @param context 上下文
     */
    public static void startPrivacyDetailActivity(Context context) {
        Intent intent = new Intent(context, RcPrivacyDetailActivity.class);
        startActivitySafely(context, intent);
    }

    /**
     * 开启资源管理中心
     *
     * @param context 上下文
     */
    public static void startRcManagementActivity(Context context) {
        // Starts false so that any context that is not an Activity skips the login check and
        // returns without opening the screen.
        boolean isLoggedIn = false;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            isLoggedIn = RcAppManager.requireLogin(activity, 2);
        }
        // The screen opens only when requireLogin returns true for the activity.
        if (!isLoggedIn) {
            return;
        }
        Intent intent = new Intent(context, RcManagementActivity.class);
        startActivitySafely(context, intent);
    }

    /**
     * startSearchActivity
     *
     * @param context 上下文
     */
    public static void startSearchActivity(Context context) {
        Logger.info("ActivityUtil", "startSearchActivity");
        Intent intent = new Intent(context, SearchActivity.class);
        startActivitySafely(context, intent);
    }
}
