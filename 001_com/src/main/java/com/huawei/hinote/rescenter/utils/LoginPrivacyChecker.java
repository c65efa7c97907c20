/*
 * Decides what happens when the resource button is pressed: it opens the resource center, shows
 * the privacy dialog, or first loads a sign record and then decides. The choice depends on the
 * locally stored privacy consent, the login state and the sign state kept by PrivacyManagerImpl.
 * The flow starts at onResourceButtonClick, branches through doSignLocal or noSignLocal, and ends
 * in handleCheckHistory, showPrivacyDialog or goToResourceCenter. Agreeing in the dialog records
 * consent locally and, when the user is logged in, over the network. A single lazily created
 * instance is shared through a holder class.
 */
package com.huawei.hinote.rescenter.utils;

import android.app.Activity;
import android.content.Context;

import com.huawei.hinote.rescenter.RcAppManager;
import com.huawei.hinote.rescenter.download.engine.DownloadManager;
import com.huawei.hinote.rescenter.ui.privacy.PrivacyManagerImpl;
import com.huawei.hinote.rescenter.utils.thread.UiHandler;
import com.huawei.hinote.rescenter.utils.uitools.ActivityUtil;

/**
 * LoginPrivacyChecker 声明获取管理类
 */
public class LoginPrivacyChecker {
    private LoginPrivacyChecker() {
    }

    /**
     * 获取LoginPrivacyChecker对象
     *
     * @return LoginPrivacyChecker
     */
    public static LoginPrivacyChecker getInstance() {
        // The holder class is loaded on the first call, so the JVM's class initialization creates
        // the instance lazily and only once.
        return LoginPrivacyChecker.InstanceHolder.get();
    }

    /**
     * 清除内存数据
     */
    public void clearMemoryData() {
        Logger.info("LoginPrivacyChecker", "Clearing Memory Data success");
        // Drops the download entries cached in memory and resets the sign status held by
        // PrivacyManagerImpl.
        DownloadManager.getInstance().getDownloadMap().clear();
        PrivacyManagerImpl.getInstance().resetSignStatus();
    }

    /**
     * 资源按钮点击触发事件
     *
     * @param context 上下文信息
     */
    public void onResourceButtonClick(Context context) {
        Logger.info("LoginPrivacyChecker", "onResourceButtonClick");
        // Local consent decides the first branch: without it the dialog is shown, and with it the
        // login state and the sign record decide what happens next.
        if (isPrivacySigned()) {
            doSignLocal(context);
        } else {
            noSignLocal(context);
        }
    }

    /**
     * 持有LoginPrivacyChecker对象
     */
    private static final class InstanceHolder {
        private static final LoginPrivacyChecker INSTANCE = new LoginPrivacyChecker();
        static LoginPrivacyChecker get() {
            return LoginPrivacyChecker.InstanceHolder.INSTANCE;
        }
    }

    /**
     * isPrivacySigned
     *
     * @return true if signed
     */
    private boolean isPrivacySigned() {
        return PrivacyManagerImpl.getInstance().hasLocalSign();
    }

    /**
     * 本地获取数据后的回调处理事件
     *
     * @param context    上下文信息
     * @param hasSigned 是否签名的标志
     */
    private void onSignRecordLoaded(Context context, Boolean hasSigned) {
        // A signed record leads to the full check in handleCheckHistory; otherwise the resource
        // center opens directly.
        if (hasSigned) {
            handleCheckHistory(context);
        } else {
            goToResourceCenter(context);
        }
    }

    /**
     * 本地数据不存在处理事件
     *
     * @param context 上下文信息
     */
    private void noSignLocal(Context context) {
        showPrivacyDialog(context);
    }

    private void checkSignHistory(Context context) {
        Logger.info("LoginPrivacyChecker", "checkSignHistory");
        // The record is fetched asynchronously; the flow continues on the main thread (it may show a
        // dialog).
        PrivacyManagerImpl.getInstance()
                .getSignRecord(hasSigned -> UiHandler.post(() -> onSignRecordLoaded(context, hasSigned)));
    }

    /**
     * 本地已签署时的处理：已登录则检查签署记录，未登录则直接打开资源中心
     *
     * @param context 上下文信息
     */
    private void doSignLocal(Context context) {
        // Logged-out users with local consent go straight in. For logged-in users the sign record
        // is fetched first only if it has not been loaded yet; otherwise the loaded state is
        // checked at once.
        if (isLoggedIn(context)) {
            if (hasNoSignHistory()) {
                checkSignHistory(context);
            } else {
                handleCheckHistory(context);
            }
        } else {
            goToResourceCenter(context);
        }
    }

    /**
     * 查询是否本地数据
     *
     * @return ture if has no history
     */
    private boolean hasNoSignHistory() {
        boolean needCheck = !PrivacyManagerImpl.getInstance().isSignRecordLoaded();
        Logger.info("LoginPrivacyChecker", "do get history:{0}", needCheck);
        return needCheck;
    }

    /**
     * 判断请求网络获取状态查询是否签名确认，更新信息
     *
     * @param context 上下文信息
     */
    private void handleCheckHistory(Context context) {
        // When signed and an update of the agreement is needed, the dialog is shown again. When
        // not signed, the agreement is sent through signInNet and the resource center is opened
        // right after in the same call.
        if (PrivacyManagerImpl.getInstance().isSigned()) {
            if (PrivacyManagerImpl.getInstance().needUpdateSign()) {
                showPrivacyDialog(context);
            } else {
                goToResourceCenter(context);
            }
        } else {
            syncPrivacyAgreement();
            goToResourceCenter(context);
        }
    }

    /**
     * 判断是否登录
     *
     * @param context 上下文信息
     *
     * @return true if logged in
     */
    private boolean isLoggedIn(Context context) {
        return RcAppManager.getLoginBridge().isSignedIn(context);
    }

    /**
     * 打开资源中心界面
     *
     * @param context 上下文信息
     */
    private void goToResourceCenter(Context context) {
        Logger.info("LoginPrivacyChecker", "start ResourceCenter success");
        // A context that is not an Activity cannot start the screen here, so only the log line
        // above is written.
        if (context instanceof Activity) {
            ActivityUtil.startRcMainActivity((Activity) context);
        }
    }

    /**
     * 显示隐私声明界面
     *
     * @param context 上下文，用于接收判断是否为Activity
     */
    private void showPrivacyDialog(Context context) {
        // The dialog needs an Activity; with any other context only a warning is logged and the
        // flow ends.
        if (context instanceof Activity) {
            PrivacyManagerImpl.getInstance()
                    .showPrivacyDialog((Activity) context, isAgree -> onPrivacyAgreed(context, isAgree));
        } else {
            Logger.warn("LoginPrivacyChecker", "context is not activity");
        }
    }

    /**
     * 用户同意隐私声明的所执行的方法
     *
     * @param context 上下文信息
     */
    private void onPrivacyAgreed(Context context, Boolean isAgree) {
        // Declining ends the flow with only a warning, and no consent is saved.
        if (isAgree) {
            agreePrivacy(context);
        } else {
            Logger.warn("LoginPrivacyChecker", "the user canceled the agreement");
        }
    }

    /**
     * 后续的同意后的操作
     *
     * @param context 上下文信息
     */
    private void agreePrivacy(Context context) {
        // The network sync runs only when the user is logged in, but local consent is saved in
        // both cases, after the resource center has been started.
        if (isLoggedIn(context)) {
            syncPrivacyAgreement();
        }
        goToResourceCenter(context);
        // 用户已同意声明，更新本地数据为已经同意，不管是否登录都开启资源中心
        markPrivacyChecked();
    }

    /**
     * 同意声明处理，已登录状态下使用
     */
    private void syncPrivacyAgreement() {
        PrivacyManagerImpl.getInstance().signInNet();
    }

    /**
     * 保存本地签名确认
     */
    private void markPrivacyChecked() {
        PrivacyManagerImpl.getInstance().saveSignLocal();
    }
}
