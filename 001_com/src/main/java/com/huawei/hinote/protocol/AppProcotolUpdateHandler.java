/*
 * Decides whether the app's privacy statement and user agreement need fresh consent, and records
 * that consent. checkUpdate must run first. It takes the latest versions from a server response
 * and compares them with the versions stored in LoginInfoSp. It caches the version strings, change
 * flags and history lists that the getters, text builders, showHistoryDetail and the jump methods
 * then read. confirmAgreement writes the cached versions back to LoginInfoSp with the agreement
 * time and app version, so a later check finds nothing changed. Opening either document first
 * requires a network connection.
 */
package com.huawei.hinote.protocol;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.TimeUtils;
import com.huawei.hinote.common.dialog.UserAgreementBaseDialog;
import com.huawei.hinote.common.network.NetworkManager;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.data.sp.login.LoginInfoSp;
import com.huawei.hinote.edit.asr.privacy.VersionResponseBean;
import com.huawei.hinote.network.NoNetWorkActivity;
import com.huawei.hinote.network.NoNetWorkViewSource;
import com.huawei.hinote.protocol.activity.ProcotolDetailActivity;
import com.huawei.hinote.protocol.utils.ProtocolUtils;

import java.util.ArrayList;
import java.util.List;

public class AppProcotolUpdateHandler implements IProcotolUpdateHandler {

    private final Activity activity;

    /**
     * May be null; onDialogCancel then finishes the activity itself, and confirmAgreement notifies
     * nobody.
     */
    private UserAgreementBaseDialog.OnDialogClickListener dialogClickListener;

    /**
     * Empty until checkUpdate finds a matching entry in the response. Against any stored version,
     * compareVersion never ranks the empty string as newer, so it never reads as outdated.
     */
    private String privacyVersion = "";
    private boolean privacyChanged;
    /**
     * Both lists start empty and are replaced only when the response includes history for the
     * matching agreement type.
     */
    private ArrayList<VersionResponseBean.HistoryVersion> privacyHistoryVersions;
    private ArrayList<VersionResponseBean.HistoryVersion> userAgreementHistoryVersions;

    private String userAgreementVersion = "";
    private boolean userAgreementChanged;

    public AppProcotolUpdateHandler(Activity activity, UserAgreementBaseDialog.OnDialogClickListener listener) {
        this.activity = activity;
        privacyHistoryVersions = new ArrayList<>();
        userAgreementHistoryVersions = new ArrayList<>();

        dialogClickListener = listener;
    }


    private boolean ensureNetwork() {

        // Without a connection the no-network screen is opened, tagged with the privacy-statement
        // source, and false stops the caller from opening the document.
        if (!NetworkManager.getInstance().isNetworkConnected()) {
            Intent intent = new Intent(activity, NoNetWorkActivity.class);
            intent.putExtra("no_network_activity",
                    NoNetWorkViewSource.PRIVACY_STATEMENT.getValue());
            ActivityUtils.startActivitySafely(activity, intent);
            return false;
        }
        return true;
    }

    private boolean isPrivacyOutdated() {
        String localVer = LoginInfoSp.getInstance().getPrivacyVersion();
        Logger.info("AppProcotolUpdateHandler", "checkPrivacyStatementChanged localVersion:{0}, newVersion:{1}",
                localVer, privacyVersion);
        // Shorter version strings sort first, so "9" sorts before "10"; equal lengths compare as strings.
        return compareVersion(localVer, privacyVersion) < 0;
    }

    /**
     * Package-visible so the voice-to-text handler can share it. Example: "12" against "13" have
     * equal lengths and compare as strings to a negative value. An empty stored version against
     * "5" is shorter, so it counts as older.
     */
    static int compareVersion(String a, String b) {
        if (a.length() != b.length()) {
            return Integer.compare(a.length(), b.length());
        }
        return a.compareTo(b);
    }

    private boolean isUserAgreementOutdated() {
        String localVer = LoginInfoSp.getInstance().getProtocolVersion();
        Logger.info("AppProcotolUpdateHandler", "checkUserAgreementChanged localVersion:{0}, newVersion:{1}",
                localVer, userAgreementVersion);
        return compareVersion(localVer, userAgreementVersion) < 0;
    }

    @Override
    public void showHistoryDetail() {
        if (activity != null) {
            Intent intent = ProcotolDetailActivity.getAppProtocolIntent(activity, privacyHistoryVersions, userAgreementHistoryVersions,
                    privacyVersion, userAgreementVersion);
            ActivityUtils.startActivitySafely(activity, intent);
        }
    }

    @Override
    public boolean isUserAgreementChanged() {
        return userAgreementChanged;
    }

    @Override
    public String getUserAgreementVersion() {
        return userAgreementVersion;
    }

    @Override
    public void onDialogCancel() {
        // Without a listener, declining closes the activity; with one, the listener decides.
        if (dialogClickListener == null) {
            activity.finish();
        } else {
            dialogClickListener.onDeclined();
        }
    }

    @Override
    public boolean isPrivacyStatementChanged() {
        return privacyChanged;
    }

    @Override
    public boolean isProtocolAgreed() {
        return LoginInfoSp.getInstance().isAgreeContract();
    }

    @Override
    public void jumpToUserAgreement() {
        if (activity != null && ensureNetwork()) {
            // Marks the document as read before opening it; confirmAgreement reports these read
            // flags, which default to 0.
            LoginInfoSp.getInstance().setIsReadProtocol(1);
            ProtocolUtils.jumpToUserAgreementActivity(activity, userAgreementVersion);
        }
    }

    @Override
    public String getPrivacyVersion() {
        return privacyVersion;
    }

    @Override
    public void jumpToPrivacyStatement() {
        if (activity != null && ensureNetwork()) {
            LoginInfoSp.getInstance().setIsReadPrivacy(1);
            ProtocolUtils.jumpToPrivacyStatementActivity(activity, privacyVersion);
        }
    }

    @Override
    public String getUserAgreementText() {
        // Empty when unchanged, so no text is given for a document that needs no new consent; Hong
        // Kong and EU regions get the oversea wording.
        if (userAgreementChanged) {
            if (ProtocolUtils.isRegionCodeHK() || ProtocolUtils.isRegionCodeEu()) {
                return activity.getString(R.string.hinote_user_protocol_oversea);
            }
            return activity.getString(R.string.hinote_user_protocol);
        } else {
            return "";
        }
    }

    @Override
    public void confirmAgreement() {
        // Reports the protocol and privacy read flags, each 0 when never set, with ret fixed at 1.
        HiNoteReportManager.getInstance().report(150, "{\"protocol\":%d,\"privacy\":%d,\"ret\":%d}",
                LoginInfoSp.getInstance().getIsReadProtocol(0),
                LoginInfoSp.getInstance().getIsReadPrivacy(0),
                1);

        String time = TimeUtils.getCurrentTime();
        String version = AppGlobalContext.getVersionName();
        LoginInfoSp loginInfoSp = LoginInfoSp.getInstance();
        loginInfoSp.setAgreeContractTime(time);
        loginInfoSp.setAgreeContractApplicationVersion(version);
        // Stores the versions found by checkUpdate, so later checks compare against them and
        // report no change; a privacy statement not asked for (outside its regions) keeps its version.
        if (!privacyVersion.isEmpty()) {
            loginInfoSp.setPrivacyVersion(privacyVersion);
        }
        // The user agreement version is stored unconditionally, even when checkUpdate found no
        // entry and left it empty.
        loginInfoSp.setProtocolVersion(userAgreementVersion);
        loginInfoSp.setCustomProtocolVersion(4);
        loginInfoSp.setIsProtocolChange(false);
        loginInfoSp.setIsAgreeContract(true);

        // The listener is notified only after all consent fields are written.
        if (dialogClickListener != null) {
            dialogClickListener.onAgreed();
        }
    }

    @Override
    public String getPrivacyText() {
        // Follows the same rule as getUserAgreementText: empty when unchanged, oversea wording in
        // Hong Kong and EU regions.
        if (privacyChanged) {
            if (ProtocolUtils.isRegionCodeHK() || ProtocolUtils.isRegionCodeEu()) {
                return activity.getString(R.string.hinote_privacy_oversea);
            }
            return activity.getString(R.string.hinote_privacy);
        } else {
            return "";
        }
    }

    /**
     * 检查是否有更新
     *
     * @param requestResultBean 版本请求返回值
     * @return 是否成功检查到有更新, false 没有检查到更新或者更新时发生异常
     */
    @Override
    public boolean checkUpdate(VersionResponseBean requestResultBean) {
        // A null response or a non-zero error code leaves every cached field untouched and returns
        // false.
        if (requestResultBean == null || requestResultBean.getErrorCode() != 0) {
            Logger.warn("AppProcotolUpdateHandler", "checkUpdate requestResultBean is null or not success");
            return false;
        }

        // 找到正式版本并比较
        List<VersionResponseBean.VersionInfo> versionInfoList = requestResultBean.getVersionInfo();
        if (CollectionUtils.isEmpty(versionInfoList)) {
            Logger.warn("AppProcotolUpdateHandler", "checkUpdate versionInfoList is null");
            return false;
        }

        // Agreement type 10416 supplies the privacy version and 901 the user agreement version. A
        // later entry of the same type overwrites an earlier one, and a missing type keeps the
        // previous value.
        for (VersionResponseBean.VersionInfo versionInfo : versionInfoList) {
            if (versionInfo.getAgrType() == 10416) {
                privacyVersion = String.valueOf(versionInfo.getMatchedVersion());
            }
            if (versionInfo.getAgrType() == 901) {
                userAgreementVersion = String.valueOf(versionInfo.getMatchedVersion());
            }
        }

        // The flags are computed before the history step, so they are set even when the response
        // has no history; from here on the method returns true whether or not anything changed.
        privacyChanged = isPrivacyOutdated();
        userAgreementChanged = isUserAgreementOutdated();


        // 处理提示版本点击显示的历史版本
        List<VersionResponseBean.HistoryVersionInfo> historyVersionList = requestResultBean.getHistoryVersionInfoList();
        if (CollectionUtils.isEmpty(historyVersionList)) {
            Logger.warn("AppProcotolUpdateHandler", "checkUpdate historyVersionInfoList is null");
            return true;
        }

        for (VersionResponseBean.HistoryVersionInfo historyVersionInfo : historyVersionList) {
            if (historyVersionInfo.getAgrType() == 10416) {
                // Replaces the whole list with the online versions from the response's branch list
                // for that type.
                privacyHistoryVersions = historyVersionInfo.getVersionsOfBranches()
                        .getBranchVersionList().getOnlineVersionList();
            }
            if (historyVersionInfo.getAgrType() == 901) {
                userAgreementHistoryVersions = historyVersionInfo.getVersionsOfBranches()
                        .getBranchVersionList().getOnlineVersionList();
            }
        }

        return true;
    }

}
