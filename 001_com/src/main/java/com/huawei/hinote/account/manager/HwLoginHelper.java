/*
 * Signs in by reading the system account service. silentLogin and handleSignInResult both locate
 * the account with findAccount and pass it to deliver. deliver reports the uid, name, age range
 * and region from the account's user data, then the cached token. startSignIn and
 * jumpToMemberCenter open the system account chooser limited to one account type; the chosen name
 * comes back in the result intent for handleSignInResult.
 */
package com.huawei.hinote.account.manager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;

/**
 * Sign-in over the system account service: the signed-in user is the device's account of the
 * vendor account type, with its uid, region and age range in the account's user data and its
 * access token as the account's auth token. No such account, no sign-in.
 */
public class HwLoginHelper {
    static final String ACCOUNT_TYPE = "com.huawei.hwid";
    private static final String TOKEN_TYPE = "accessToken";
    private static final int REQUEST_SIGN_IN = 8888;
    private static final String TAG = "HwLoginHelper";
    private static final HwLoginHelper INSTANCE = new HwLoginHelper();

    /**
     * 登录结果回调
     */
    public interface ILoginSuccessCallback {
        void onGetUid(String uid);

        void onGetAccountName(String account);

        void onGetAccessToken(String accessToken);

        void onGetServiceCountryCode(String region);

        default void onGetAgeRange(String ageRange) {
        }
    }

    private HwLoginHelper() {
    }

    public static HwLoginHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Any account of the type counts, because findAccount with a null name returns the first one.
     * Unlike silentLogin, this does not check the token.
     */
    public boolean isLoggedIn(Context context) {
        return findAccount(context, null) != null;
    }

    /**
     * 静默登录: 已有帐号且有令牌时回调帐号信息, 否则执行失败回调
     *
     * @param context 上下文
     * @param callback 帐号信息回调
     * @param onFailure 失败回调
     */
    public void silentLogin(Context context, ILoginSuccessCallback callback, Runnable onFailure) {
        Account account = findAccount(context, null);
        // peekAuthToken only reads a cached token and never prompts, so a signed-in account with
        // no cached token still takes the failure path.
        String token = account == null ? null : AccountManager.get(context).peekAuthToken(account, TOKEN_TYPE);
        if (token == null) {
            Logger.logInfoFormatted(TAG, "silentLogin: not signed in");
            onFailure.run();
            return;
        }
        deliver(context, account, token, callback);
    }

    public void startSignIn(Activity activity) {
        jumpToMemberCenter(activity, REQUEST_SIGN_IN);
    }

    /**
     * 打开帐号选择页, 结果由handleSignInResult处理
     *
     * @param activity 发起页
     * @param requestCode 请求码
     */
    public void jumpToMemberCenter(Activity activity, int requestCode) {
        // The chooser lists only accounts of ACCOUNT_TYPE. The other arguments are null, so no
        // account is preselected and no account list narrows the choice.
        Intent intent = AccountManager.newChooseAccountIntent(null, null, new String[]{ACCOUNT_TYPE},
            null, null, null, null);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 处理帐号选择页的结果
     *
     * @param data 结果
     * @param callback 帐号信息回调
     */
    public void handleSignInResult(Intent data, ILoginSuccessCallback callback) {
        // A null result intent, or one with no account name, ends in the warning below without any
        // callback.
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        Context context = AppGlobalContext.getApplication();
        Account account = name == null ? null : findAccount(context, name);
        if (account == null) {
            Logger.logWarnWithTag(TAG, "handleSignInResult: no account");
            return;
        }
        // Unlike silentLogin, a missing token does not stop delivery: the account details still go
        // out and only onGetAccessToken is skipped.
        deliver(context, account, AccountManager.get(context).peekAuthToken(account, TOKEN_TYPE), callback);
    }

    /**
     * The callbacks run synchronously in this order: uid, account name, age range, region, then
     * the token if there is one. Absent user data entries arrive as null.
     */
    private static void deliver(Context context, Account account, String token, ILoginSuccessCallback callback) {
        AccountManager manager = AccountManager.get(context);
        callback.onGetUid(manager.getUserData(account, "uid"));
        callback.onGetAccountName(account.name);
        callback.onGetAgeRange(manager.getUserData(account, "ageRange"));
        callback.onGetServiceCountryCode(manager.getUserData(account, "serviceCountryCode"));
        if (token != null) {
            callback.onGetAccessToken(token);
        }
    }

    /**
     * Returns the first account of ACCOUNT_TYPE, or the one whose name matches when a name is
     * given. Returns null when the context is null or nothing matches.
     */
    private static Account findAccount(Context context, String name) {
        if (context == null) {
            return null;
        }
        for (Account account : AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE)) {
            if (name == null || name.equals(account.name)) {
                return account;
            }
        }
        return null;
    }
}
