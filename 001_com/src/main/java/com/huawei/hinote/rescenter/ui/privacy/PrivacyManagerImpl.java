/*
 * Tracks and drives the user's consent to the user agreement and privacy statement, combining a
 * SharedPreferences record on the device with state fetched over the network. In-memory flags
 * (agreed, the two need-sign flags and whether the sign record has loaded) are filled by the
 * record query and sign callbacks and read by isSigned, needUpdateSign and the dialog logic.
 * showPrivacyDialog shows the first-sign dialog when no local record exists, or the update dialog
 * when the loaded record flags a document; accepting either writes the local record and then signs
 * over the network. checkPrivacySign queries the record while it is not loaded and signs when
 * agreement is not shown.
 */
package com.huawei.hinote.rescenter.ui.privacy;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.RcAppManager;
import com.huawei.hinote.rescenter.network.client.base.bean.ErrorData;
import com.huawei.hinote.rescenter.network.client.privacy.PrivacySignApi;
import com.huawei.hinote.rescenter.network.client.privacy.PrivacySignRecordQueryApi;
import com.huawei.hinote.rescenter.network.client.privacy.RevokeAllPrivacySignApi;
import com.huawei.hinote.rescenter.storage.SharedPreferencesUtil;
import com.huawei.hinote.rescenter.ui.common.dialog.CommonDialogFactory;
import com.huawei.hinote.rescenter.ui.common.interfaces.ICallback;
import com.huawei.hinote.rescenter.ui.privacy.bean.SignResultBean;
import com.huawei.hinote.rescenter.ui.privacy.bean.VersionResponseBean;
import com.huawei.hinote.rescenter.ui.privacy.utils.BoldTextSpan;
import com.huawei.hinote.rescenter.ui.privacy.utils.LinkSpan;
import com.huawei.hinote.rescenter.utils.FuzzyDataUtil;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.TimeUtil;
import com.huawei.hinote.rescenter.utils.collection.ListUtil;
import com.huawei.hinote.rescenter.utils.uitools.ActivityUtil;

import java.util.ArrayList;

/**
 * 隐私授权管理
 *
 */

public class PrivacyManagerImpl implements PrivacyManager {
    private static final String TAG = "PrivacyManagerImpl";
    /**
     * Error code that marks a usable sign-record response in onSignRecordLoaded.
     */
    private static final int VALID_VERSION_CODE = 0;

    /**
     * Preferences file written by saveSignLocal; hasLocalSign reads only the two agreement keys
     * from it.
     */
    private static final String SP_NAME_PRIVACY = "MaterialMartPrivacy";
    private static final String KEY_CLIENT_VERSION = "sign_client_version";
    private static final String KEY_SIGN_TIME = "sign_time";
    private static final String KEY_PRIVACY_USER_AGREEMENT = "privacy_user_agreement";
    private static final String KEY_PRIVACY_STATEMENT = "privacy_statement";
    private static final String KEY_USER_ID = "last_privacy_sign_user_id";
    /**
     * Stored value for an accepted document; any other value, including the default 0 for an
     * absent key, counts as not signed.
     */
    private static final int HAVE_AGREE = 1;

    /**
     * Passed to LinkSpan to choose which document a link opens; the detail type is paired with an
     * overridden onClick in the update dialog.
     */
    private static final int OPEN_TYPE_AGREEMENT = 1;
    private static final int OPEN_TYPE_PRIVACY = 2;
    private static final int OPEN_TYPE_DETAIL = 3;

    // 签署记录中的协议类型
    private static final int USER_AGREEMENT_TYPE = 10000163;
    /**
     * Matched against each sign-record entry in updateSignRecordStatus; entries of other types are
     * only logged.
     */
    private static final int PRIVACY_STATEMENT_TYPE = 10663;

    // 是否同意用户协议，同意者协议
    private boolean agreed;
    // 需要签署 用户协议
    private boolean needUserAgreementSign;
    // 需要签署 隐私声明
    private boolean needPrivacyStatementSign;
    // 签署记录是否成功返回
    private boolean signRecordLoaded;

    /**
     * Holder class is initialized on the first getInstance call, and JVM class initialization
     * guarantees the instance is created once without explicit locking.
     */
    private static final class InstanceHolder {
        private static final PrivacyManager INSTANCE = new PrivacyManagerImpl();

        static PrivacyManager get() {
            return INSTANCE;
        }
    }

    public static PrivacyManager getInstance() {
        return InstanceHolder.get();
    }

    @Override
    public void checkPrivacySign() {
        // 先获取签署记录
        if (hasLocalSign() && !isSignRecordLoaded()) {
            // Runs only with a local record and no loaded record; the query fills agreed before
            // signInIfNeeded reads it. If the query fails, agreed keeps its old value, which is
            // false until something sets it, so a network sign follows.
            getSignRecord(this::signInIfNeeded);
        }
    }

    /**
     * The load result is ignored; the decision rests only on agreed.
     */
    private void signInIfNeeded(Boolean isOk) {
        if (!isSigned()) {
            signInNet();
        }
    }

    @Override
    public void saveSignLocal() {
        // The stored and logged version label is "notes " plus the host app's version name.
        String clientVersion = "notes " + RcAppManager.getBaseBridge().getVersionName();
        SharedPreferences.Editor editor = SharedPreferencesUtil.getEditor(RcAppManager.getContext(), SP_NAME_PRIVACY);
        // With no editor nothing is stored, so hasLocalSign stays false and the first-sign dialog
        // will show again.
        if (editor == null) {
            Logger.error(TAG, "editor is null");
        } else {
            editor.putString(KEY_CLIENT_VERSION, clientVersion);
            editor.putString(KEY_SIGN_TIME, TimeUtil.getCurrentFormatTime());
            editor.putInt(KEY_PRIVACY_USER_AGREEMENT, HAVE_AGREE);
            editor.putInt(KEY_PRIVACY_STATEMENT, HAVE_AGREE);
            editor.putString(KEY_USER_ID, RcAppManager.getUserIdSha256());
            // commit writes synchronously, so hasLocalSign sees the new values right after this
            // call.
            editor.commit();
            // The user id reaches the log only through maskSensitive.
            Logger.info(TAG, "signInLocal: userId\uff1a{0},signtime:{1},appversion:{2},"
                    + "userAgreeStatus:{3},privacyAgreeStatus:{4}",
                FuzzyDataUtil.maskSensitive(RcAppManager.getUserIdSha256()), TimeUtil.getCurrentFormatTime(),
                "notes " + RcAppManager.getBaseBridge().getVersionName(),
                HAVE_AGREE, HAVE_AGREE);
        }
    }

    @Override
    public boolean isSigned() {
        // Reflects network state only: set by a successful network sign or by the record query,
        // never by saveSignLocal.
        return agreed;
    }

    @Override
    public void showPrivacyDialog(Activity activity, ICallback<Boolean> resultListener) {
        if (activity == null) {
            return;
        }
        showSignDialog(activity, resultListener);
    }

    @Override
    public boolean needUpdateSign() {
        // True when the last loaded record flags either document for re-signing; a successful
        // network sign clears both flags.
        return needUserAgreementSign || needPrivacyStatementSign;
    }

    @Override
    public boolean hasLocalSign() {
        int userSigned = SharedPreferencesUtil.getIntValue(SP_NAME_PRIVACY,
            RcAppManager.getContext(), KEY_PRIVACY_USER_AGREEMENT, 0);
        int noticeSigned = SharedPreferencesUtil.getIntValue(SP_NAME_PRIVACY,
            RcAppManager.getContext(), KEY_PRIVACY_STATEMENT, 0);
        return userSigned == HAVE_AGREE && noticeSigned == HAVE_AGREE;
    }

    @Override
    public void signInNet() {
        Logger.debug(TAG, "sign in Net");

        // No caller hears the outcome: success updates the flags and failure is only logged.
        new PrivacySignApi().setSuccessCallback(this::onSignSuccess)
                .setErrorCallback(PrivacyManagerImpl::onSignFail)
                .request();
    }

    @Override
    public void getSignRecord(ICallback<Boolean> listener) {
        Logger.info(TAG, "getSignRecord");
        new PrivacySignRecordQueryApi().setSuccessCallback(result -> onSignRecordLoaded(listener, result))
                .setErrorCallback(error -> onSignRecordFail(listener, error))
                .request();
    }

    @Override
    public boolean isSignRecordLoaded() {
        return signRecordLoaded;
    }

    @Override
    public void resetSignStatus() {
        // Clears in-memory state only; the preferences keep their values, so hasLocalSign still
        // returns true and the next checkPrivacySign queries the record again.
        agreed = false;
        needUserAgreementSign = false;
        needPrivacyStatementSign = false;
        signRecordLoaded = false;
    }

    @Override
    public void stopService(ICallback<Boolean> resultListener) {
        Logger.info(TAG, "user revoke privacy clear sp keys");
        new RevokeAllPrivacySignApi().setSuccessCallback(result -> onRevokeSuccess(resultListener, result))
            .setErrorCallback(error -> onRevokeFail(resultListener, error))
            .request();
    }

    private void showSignDialog(Activity activity, ICallback<Boolean> resultListener) {
        // First-time consent takes priority over any update; with a local record and nothing to
        // update, no dialog appears and resultListener is never called.
        if (!hasLocalSign()) {
            Logger.info(TAG, "show first sign dialog");
            showFirstSignDialog(activity, resultListener);
            return;
        }

        if (needUpdateSign()) {
            Logger.info(TAG, "show update sign dialog");
            showUpdateSignDialog(activity, resultListener);
        }
    }

    private void showFirstSignDialog(Activity activity, ICallback<Boolean> resultListener) {
        Resources res = activity.getResources();
        String noticeName = res.getString(R.string.rc_privacy_statement);
        String agreementName = res.getString(R.string.rc_privacy_user_agreement);
        String agree = res.getString(R.string.hinote_agree);
        String internet = res.getString(R.string.hinote_privacy_access_internet);
        // Template arguments in order are the internet-access phrase, the agree label, the
        // agreement name and the statement name; flag 0 is Html.FROM_HTML_MODE_LEGACY.
        Spanned contentStr = Html.fromHtml(
                res.getString(R.string.rc_privacy_notice_content, internet, agree, agreementName, noticeName), 0);
        // Positions are searched in contentStr, the text after HTML parsing, while spans go on the
        // builder copy, so offsets match the displayed text rather than the raw template.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(contentStr);
        setLinkSpan(contentStr,
                spannableStringBuilder,
                noticeName,
                new LinkSpan(activity, "", OPEN_TYPE_PRIVACY));
        setLinkSpan(contentStr,
                spannableStringBuilder,
                agreementName,
                new LinkSpan(activity, "", OPEN_TYPE_AGREEMENT));
        // The internet-access phrase is styled bold rather than made a link.
        setLinkSpan(contentStr, spannableStringBuilder, internet, new BoldTextSpan(activity));
        CommonDialogFactory.showPrivacyTipsDialog(activity,
                res.getString(R.string.rc_privacy_notice_title),
                res.getString(R.string.rc_privacy_notice_subtitle),
                spannableStringBuilder,
                (result) -> onFirstSignDialogResult(resultListener, result));
    }

    private void setLinkSpan(Spanned contentStr, SpannableStringBuilder spanStr, String linkText, ClickableSpan span) {
        // Uses the first occurrence only; e.g. a name of length 6 found at index 20 gets span [20,
        // 26). Missing text gives -1, setSpan rejects the negative start with
        // IndexOutOfBoundsException, and the text is left without that span.
        int start = contentStr.toString().indexOf(linkText);
        int end = start + linkText.length();
        try {
            spanStr.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (IndexOutOfBoundsException e) {
            Logger.error(TAG, "setLinkSpan index out of bounds");
        }
    }

    private void onFirstSignDialogResult(ICallback<Boolean> resultListener, Boolean result) {
        // Accepting stores consent locally before signing over the network; declining stores
        // nothing but still reports false to the listener.
        if (result) {
            saveSignLocal();
            signInNet();
        }
        if (resultListener != null) {
            resultListener.onResult(result);
        }
    }

    private void showUpdateSignDialog(Activity activity, ICallback<Boolean> resultListener) {
        Resources res = activity.getResources();
        Spanned contentStr = null;
        SpannableStringBuilder spannableStringBuilder = null;
        String noticeName = res.getString(R.string.rc_privacy_statement);
        String agreementName = res.getString(R.string.rc_privacy_user_agreement);
        String details = res.getString(R.string.hinote_protocol_update_detail);

        // Chooses the template by which documents need re-signing; the single template takes the
        // details text and one document name.
        if (needUserAgreementSign && needPrivacyStatementSign) {
            // 用户协议 + 隐私声明
            contentStr = Html.fromHtml(
                    res.getString(R.string.hinote_protocol_update_content, details, agreementName, noticeName), 0);
            spannableStringBuilder = new SpannableStringBuilder(contentStr);
            setLinkSpan(contentStr,
                    spannableStringBuilder,
                    noticeName,
                    new LinkSpan(activity, "", OPEN_TYPE_PRIVACY));
            setLinkSpan(contentStr,
                    spannableStringBuilder,
                    agreementName,
                    new LinkSpan(activity, "", OPEN_TYPE_AGREEMENT));
        } else if (needUserAgreementSign) {
            // 用户协议
            contentStr =
                    Html.fromHtml(
                            res.getString(R.string.hinote_protocol_update_content_single, details, agreementName), 0);
            spannableStringBuilder = new SpannableStringBuilder(contentStr);
            setLinkSpan(contentStr,
                    spannableStringBuilder,
                    agreementName,
                    new LinkSpan(activity, "", OPEN_TYPE_AGREEMENT));
        } else if (needPrivacyStatementSign) {
            // 隐私声明
            contentStr = Html.fromHtml(
                    res.getString(R.string.hinote_protocol_update_content_single, details, noticeName), 0);
            spannableStringBuilder = new SpannableStringBuilder(contentStr);
            setLinkSpan(contentStr,
                    spannableStringBuilder,
                    noticeName,
                    new LinkSpan(activity, "", OPEN_TYPE_PRIVACY));
        } else {
            // Neither document needs re-signing, so no dialog is built and resultListener is not
            // called.
            return;
        }

        // The details link overrides onClick to open the privacy detail screen in place of the
        // LinkSpan behaviour.
        setLinkSpan(contentStr, spannableStringBuilder, details, new LinkSpan(activity, "",
                OPEN_TYPE_DETAIL) {
            @Override
            public void onClick(@NonNull View widget) {
                ActivityUtil.startPrivacyDetailActivity(activity);
            }
        });
        CommonDialogFactory.showPrivacyTipsDialog(activity,
                res.getString(R.string.statements_update_title),
                res.getString(R.string.hinote_protocol_update_info_ap),
                spannableStringBuilder,
                (result) -> onUpdateSignDialogResult(resultListener, result));
    }

    private void onUpdateSignDialogResult(ICallback<Boolean> resultListener, Boolean result) {
        // Same acceptance path as the first-sign dialog: local record first, then the network
        // sign.
        if (result) {
            Logger.debug(TAG, "agreeButton click");
            saveSignLocal();
            signInNet();
        }
        if (resultListener != null) {
            resultListener.onResult(result);
        }
    }

    private void onSignSuccess(SignResultBean result) {
        // A nonzero error code is handled like a missing result, leaving every flag unchanged.
        if (result == null || result.getErrorCode() != 0) {
            Logger.error(TAG, "Privacy sign fail, data is null: {0}", result == null);
            return;
        }
        // Clearing both flags makes needUpdateSign false, so showSignDialog stops offering the
        // update dialog.
        agreed = true;
        needUserAgreementSign = false;
        needPrivacyStatementSign = false;
        Logger.info(TAG, "Privacy sign success");
    }

    private static void onSignFail(ErrorData error) {
        Logger.error(TAG, "Privacy sign fail");
    }

    private void onSignRecordLoaded(ICallback<Boolean> rstListener, VersionResponseBean result) {
        boolean loadResult = false;
        // Only a non-null response with the valid code marks the record loaded; otherwise
        // signRecordLoaded stays false and checkPrivacySign will query again.
        if (result != null && result.getErrorCode() == VALID_VERSION_CODE) {
            signRecordLoaded = true;
            updateSignRecordStatus(result);
            loadResult = true;
        } else {
            Logger.warn(TAG, "getSignRecord data is null or code error,{0}", result == null);
        }
        if (rstListener != null) {
            rstListener.onResult(loadResult);
        }
    }

    private void updateSignRecordStatus(VersionResponseBean result) {
        ArrayList<VersionResponseBean.UserSignVersionInfo> signInfo = result.getSignInfo();
        // An empty entry list still counts as loaded, since signRecordLoaded was already set, but
        // leaves every flag as it was.
        if (ListUtil.isEmpty(signInfo)) {
            Logger.warn(TAG, "signInfo is empty");
            return;
        }
        for (VersionResponseBean.UserSignVersionInfo versionInfo : signInfo) {
            if (versionInfo == null) {
                continue;
            }
            Logger.debug(TAG, "updateToSp, type:{0}, version: {1},agree : {2} ", versionInfo.getAgrType(),
                    versionInfo.getVersion(), versionInfo.isAgree());
            // Every non-null entry overwrites agreed, so the last entry decides; e.g. entries
            // [agreement agree=true, statement agree=false] leave agreed false.
            agreed = versionInfo.isAgree();
            if (versionInfo.getAgrType() == USER_AGREEMENT_TYPE) {
                needUserAgreementSign = versionInfo.isNeedSign();
            } else if (versionInfo.getAgrType() == PRIVACY_STATEMENT_TYPE) {
                needPrivacyStatementSign = versionInfo.isNeedSign();
            } else {
                Logger.warn(TAG, "handleUserResponseData other type");
            }
        }
        Logger.info(TAG, "get sign history success");
    }

    /**
     * Failure is reported as false, so callers such as signInIfNeeded still go on to their own
     * check.
     */
    private static void onSignRecordFail(ICallback<Boolean> rstListener, ErrorData error) {
        Logger.error(TAG, "getSignRecord version failed");
        if (rstListener != null) {
            rstListener.onResult(false);
        }
    }


    private static void onRevokeSuccess(ICallback<Boolean> resultListener, SignResultBean result) {
        // With a null response the listener is never called.
        if (result == null) {
            Logger.warn(TAG, "stopService data is null");
            return;
        }
        if (resultListener != null) {
            // Success means error code 0; the local preferences are not changed here.
            resultListener.onResult(result.getErrorCode() == 0);
        }
        Logger.info(TAG, "stopService is end, code: {0}, isAgree: {1}", result.getErrorCode(), true);
    }

    private static void onRevokeFail(ICallback<Boolean> resultListener, ErrorData error) {
        // A request failure always reports false to the listener.
        if (resultListener != null) {
            resultListener.onResult(false);
        }
        Logger.error(TAG, "stopService is fail, code: {0}, isAgree: {1}", error, true);
    }
}
