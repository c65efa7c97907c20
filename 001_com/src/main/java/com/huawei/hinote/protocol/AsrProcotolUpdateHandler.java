/*
 * Runs the same consent check as the app handler, but for the voice-to-text privacy statement and
 * user agreement. It uses agreement types 10436 and 938 and local versions kept in common shared
 * preferences. checkUpdate must run first to fill the cached versions, change flags and history
 * lists that the other methods read. confirmAgreement saves both versions through PrivacySpUtils
 * and signs them through the dialog with the HMS access token and user id. It then initialises the
 * speech service before telling the listener. Opening a document here needs no network check, and
 * cancelling without a listener does nothing.
 */
package com.huawei.hinote.protocol;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hinote.R;
import com.huawei.hinote.asr.mall.hms.HmsHelper;
import com.huawei.hinote.asr.utils.AsrAppUtils;
import com.huawei.hinote.common.dialog.UserAgreementBaseDialog;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.data.sp.SpUtils;
import com.huawei.hinote.data.sp.privacy.PrivacySpUtils;
import com.huawei.hinote.edit.asr.AsrConfigHelper;
import com.huawei.hinote.edit.asr.privacy.VersionResponseBean;
import com.huawei.hinote.protocol.activity.ProcotolDetailActivity;
import com.huawei.hinote.protocol.utils.ProtocolUtils;

import java.util.ArrayList;
import java.util.List;

public class AsrProcotolUpdateHandler implements IProcotolUpdateHandler {

    private final Activity activity;

    private String privacyVersion = "";
    private String userAgreementVersion = "";
    private boolean privacyChanged;
    private boolean userAgreementChanged;
    /**
     * Passed unchanged to both document-opening calls in ProtocolUtils.
     */
    private final int agreementType;
    private UserAgreementBaseDialog.OnDialogClickListener dialogClickListener;
    /**
     * Used only by confirmAgreement, which signs both versions through it.
     */
    private UserAgreementBaseDialog dialog;
    private ArrayList<VersionResponseBean.HistoryVersion> privacyHistoryVersions;
    private ArrayList<VersionResponseBean.HistoryVersion> userAgreementHistoryVersions;

    public AsrProcotolUpdateHandler(Activity activity, int agreementType, UserAgreementBaseDialog.OnDialogClickListener listener, UserAgreementBaseDialog dialog) {
        this.activity = activity;
        this.dialogClickListener = listener;
        this.agreementType = agreementType;
        this.dialog = dialog;

        // Both lists start empty, so showHistoryDetail has lists to pass even when checkUpdate saw
        // no history.
        privacyHistoryVersions = new ArrayList<>();
        userAgreementHistoryVersions = new ArrayList<>();
    }


    private boolean isPrivacyOutdated() {
        // The empty default applies when nothing is stored, so any non-empty new version counts as
        // outdated.
        String localVer = SpUtils.getCommonSharedPreferences(activity).getString("PRIVACY_VOICE_AGREE_VERSION", "");
        Logger.debug("AsrProcotolUpdateHandler", "checkPrivacyStatementChanged localVersion={0} , newVersion={1}", localVer, privacyVersion);
        return AppProcotolUpdateHandler.compareVersion(localVer, privacyVersion) < 0;
    }

    private boolean isUserAgreementOutdated() {

        String localVer = SpUtils.getCommonSharedPreferences(activity).getString("TERMS_VOICE_TEXT_VERSION", "");
        Logger.debug("AsrProcotolUpdateHandler", "checkUserAgreementChanged localVersion={0} , newVersion={1}", localVer, userAgreementVersion);
        return AppProcotolUpdateHandler.compareVersion(localVer, userAgreementVersion) < 0;
    }


    @Override
    public void showHistoryDetail() {
        if (activity != null) {
            Intent intent = ProcotolDetailActivity.getAsrProtocolIntent(activity, privacyHistoryVersions, userAgreementHistoryVersions,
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
        // With no listener, a cancel does nothing in this handler.
        if (dialogClickListener != null) {
            dialogClickListener.onDeclined();
        }
    }

    @Override
    public boolean isPrivacyStatementChanged() {
        return privacyChanged;
    }

    @Override
    public boolean isProtocolAgreed() {
        // 判断隐私协议和用户协议是否都已赞同
        boolean privacyAgreeed = PrivacySpUtils.isVoicePrivacyAgreed(activity);
        boolean protocolAgreeed = PrivacySpUtils.isVoiceToTextUserAgreed(activity);
        return privacyAgreeed && protocolAgreeed;
    }

    @Override
    public void jumpToUserAgreement() {
        if (activity != null) {
            ProtocolUtils.jumpToAsrUserAgreementActivity(activity,
                    userAgreementVersion, agreementType);
        }
    }

    @Override
    public String getPrivacyVersion() {
        return privacyVersion;
    }

    @Override
    public void jumpToPrivacyStatement() {
        if (activity != null) {
            ProtocolUtils.jumpToAsrPrivacyStatementActivity(activity,
                    privacyVersion, agreementType, false);
        }
    }

    @Override
    public String getUserAgreementText() {
        // There is no regional wording here; an unchanged agreement yields an empty string.
        return userAgreementChanged ? activity.getString(R.string.notepad_user_privacy_title) : "";
    }

    @Override
    public void confirmAgreement() {
        //更新保存在sp中的版本号
        PrivacySpUtils.saveVoiceToTextUserAgreement(activity, String.valueOf(userAgreementVersion));
        PrivacySpUtils.saveVoicePrivacyAgreement(activity, String.valueOf(privacyVersion));
        //更新hms上传的数据
        String accessToken = HmsHelper.getInstance().getAccessToken();
        String openId = HmsHelper.getInstance().getUid();
        // Signs the versions just saved, using the HMS access token and uid read immediately
        // before.
        dialog.signPrivacyAndAgreement(accessToken, openId, true, userAgreementVersion, privacyVersion);
        //同意并开始开启开关
        AsrAppUtils.init(activity.getApplication(), AsrConfigHelper.getConfig(activity), true, true);

        // The listener hears of agreement only after the versions are saved and signed and the
        // speech service is initialised.
        if (dialogClickListener != null) {
            dialogClickListener.onAgreed();
        }
    }

    @Override
    public String getPrivacyText() {
        // Empty when unchanged; otherwise the services-privacy title, with no regional variant.
        return privacyChanged ? activity.getString(R.string.notepad_services_privacy_title) : "";
    }

    /**
     * 检查是否有更新
     *
     * @param requestResultBean 版本请求返回值
     * @return 是否成功检查到有更新, false 没有检查到更新或者更新时发生异常
     */
    @Override
    public boolean checkUpdate(VersionResponseBean requestResultBean) {
        // A null or failed response leaves the cached state as it was and returns false.
        if (requestResultBean == null || requestResultBean.getErrorCode() != 0) {
            Logger.warn("AsrProcotolUpdateHandler", "checkUpdate requestResultBean is null or not success");
            return false;
        }

        List<VersionResponseBean.VersionInfo> versionInfoList = requestResultBean.getVersionInfo();
        // 找到正式版本并比较
        if (CollectionUtils.isEmpty(versionInfoList)) {
            Logger.warn("AsrProcotolUpdateHandler", "checkUpdate versionInfoList is null");
            return false;

        }


        // 10436 sets the privacy version and 938 the user agreement version; repeated entries
        // overwrite earlier ones, and missing ones keep the previous value.
        for (VersionResponseBean.VersionInfo versionInfo : versionInfoList) {
            if (versionInfo.getAgrType() == 10436) {
                privacyVersion = String.valueOf(versionInfo.getMatchedVersion());
            }
            if (versionInfo.getAgrType() == 938) {
                userAgreementVersion = String.valueOf(versionInfo.getMatchedVersion());
            }
        }

        // The flags are set before the history step, so from here the method returns true whether
        // or not a change was found.
        privacyChanged = isPrivacyOutdated();
        userAgreementChanged = isUserAgreementOutdated();

        List<VersionResponseBean.HistoryVersionInfo> historyVersionList = requestResultBean.getHistoryVersionInfoList();
        if (CollectionUtils.isEmpty(historyVersionList)) {
            Logger.warn("AsrProcotolUpdateHandler", "checkUpdate historyVersionInfoList is null");
            return true;
        }

        for (VersionResponseBean.HistoryVersionInfo historyVersionInfo : historyVersionList) {
            // Each history list is replaced wholesale by that type's online versions; with no
            // history entries, both keep their earlier contents.
            if (historyVersionInfo.getAgrType() == 10436) {
                privacyHistoryVersions = historyVersionInfo.getVersionsOfBranches()
                        .getBranchVersionList().getOnlineVersionList();
            }
            if (historyVersionInfo.getAgrType() == 938) {
                userAgreementHistoryVersions = historyVersionInfo.getVersionsOfBranches()
                        .getBranchVersionList().getOnlineVersionList();
            }
        }

        return true;
    }
}
