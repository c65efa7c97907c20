/*
 * Runs the consent flow for the user agreement and privacy statement, both for the app as a whole
 * and for the speech-to-text feature. Request bodies are built as JSON or as URL-encoded forms and
 * sent with OkHttp's asynchronous enqueue, so the callbacks run off the main thread and post any
 * dialog work through runOnUiThread. The speech path runs loginHwId, onHwIdLoginResult,
 * queryUserAgreement, then handleUserResponseData followed by requestAsrVersion, and ends in a
 * notice dialog, an update dialog or notifyAsrProtocolResult. The shared state is the weak
 * activity reference, the two cached dialogs and the OnDialogClickListener, which most branches
 * finish by calling. Set the listener before starting a query, because each callback reads
 * mListener only when it fires.
 */
package com.huawei.hinote.common.dialog;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.asr.mall.hms.HmsHelper;
import com.huawei.hinote.asr.mall.remote.connect.bean.Account;
import com.huawei.hinote.asr.utils.AsrAppUtils;
import com.huawei.hinote.asr.utils.GsonUtil;
import com.huawei.hinote.base.utils.TimeUtils;
import com.huawei.hinote.common.mall.util.ParseUtils;
import com.huawei.hinote.common.network.SafeOkHttpClientUtil;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.sp.SpUtils;
import com.huawei.hinote.data.sp.privacy.PrivacySpUtils;
import com.huawei.hinote.edit.asr.AsrConfigHelper;
import com.huawei.hinote.edit.asr.privacy.SignVersionBean;
import com.huawei.hinote.edit.asr.privacy.VersionQueryBean;
import com.huawei.hinote.edit.asr.privacy.VersionResponseBean;
import com.huawei.hinote.protocol.AppProcotolUpdateHandler;
import com.huawei.hinote.protocol.AsrProcotolUpdateHandler;
import com.huawei.hinote.protocol.IProcotolUpdateHandler;
import com.huawei.hinote.protocol.utils.ProtocolUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 用户协议和隐私声明更新弹窗
 *
 */
public class UserAgreementBaseDialog {
    private static final String TAG = "AgreementUpdateDialog";

    /**
     * Type handed to the notice dialog's setType; both places in this class that show the notice
     * pass this value.
     */
    private static final int SIGN_ALL_AGREE_TERM = 1;

    /**
     * Weak, so that a pending network callback does not keep a finished activity alive; callbacks
     * check get() for null before touching UI.
     */
    private final WeakReference<Activity> mActivityRef;

    /**
     * Notice dialog for signing both agreements; showAgreementNotice dismisses and replaces it on
     * each call, and dismissDialogs clears it.
     */
    private UserAgreementNoticeDialog mNoticeDialog;

    /**
     * Cached update dialog used by the app-level check only; the speech path creates its own
     * uncached instance in requestAsrVersion.
     */
    private ProcotolUpdateDialog mUpdateDialog;

    private OnDialogClickListener mListener;

    private long mPendingTime;

    public UserAgreementBaseDialog(Activity mActivity) {
        mPendingTime = -1L;
        this.mActivityRef = new WeakReference<>(mActivity);
    }

    /**
     * Percent-encodes a form value as UTF-8; null input or an encoding failure gives null, which
     * string concatenation in the form builders turns into the text "null".
     */
    private String urlEncode(String str) {
        if (str == null) {
            return null;
        }
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.logError(TAG, "not supported encoding exception");
            return null;
        }
    }

    /**
     * Builds one agreement entry; a null branchId is what the history lists pass, while the
     * current-version lists pass "0".
     */
    private VersionQueryBean.AgreementInfo createAgreementInfo(String country, int agrType, String branchId) {
        VersionQueryBean.AgreementInfo agreementInfo = new VersionQueryBean.AgreementInfo();
        agreementInfo.setCountry(country);
        agreementInfo.setAgrType(agrType);
        agreementInfo.setBranchId(branchId);
        return agreementInfo;
    }

    /**
     * JSON body for the app-level version query, holding a current-version list and a history list
     * with the same agreement types. Type 901 is always present, and 10416 is added to both lists
     * only when isRegionAgreementNeeded is true, so in a zh-CN locale each list has two entries
     * and elsewhere one. The country is read from ProtocolUtils.getGrsRegion().
     */
    private String buildAppVersionRequest() {
        String country = ProtocolUtils.getGrsRegion();
        String branchId = String.valueOf(0);
        List<VersionQueryBean.AgreementInfo> agreementInfos = new ArrayList<>();
        agreementInfos.add(createAgreementInfo(country, 901, branchId));
        if (isRegionAgreementNeeded()) {
            agreementInfos.add(createAgreementInfo(country, 10416, branchId));
        }

        List<VersionQueryBean.AgreementInfo> history = new ArrayList<>();
        history.add(createAgreementInfo(country, 901, null));
        if (isRegionAgreementNeeded()) {
            history.add(createAgreementInfo(country, 10416, null));
        }

        VersionQueryBean response = new VersionQueryBean();
        response.setAgreementInfo(agreementInfos);
        response.setHistoryVersionRequest(history);
        // The client version is always "notes " followed by the app's version name, the same
        // format the other builders and postUserSign use.
        response.setClientVersion("notes " + AppGlobalContext.getVersionName());
        response.setObtainVersion(true);
        return GsonUtil.toJson(response);
    }

    /**
     * Same request shape as buildAppVersionRequest, but fixed to country "CN" and agreement types
     * 938 and 10436 for the speech feature, with no region check.
     */
    private String buildAsrVersionRequest() {
        List<VersionQueryBean.AgreementInfo> agreementInfos = new ArrayList<>();
        agreementInfos.add(createAgreementInfo("CN", 938, "0"));
        agreementInfos.add(createAgreementInfo("CN", 10436, "0"));

        List<VersionQueryBean.AgreementInfo> history = new ArrayList<>();
        history.add(createAgreementInfo("CN", 938, null));
        history.add(createAgreementInfo("CN", 10436, null));

        VersionQueryBean response = new VersionQueryBean();
        response.setAgreementInfo(agreementInfos);
        response.setHistoryVersionRequest(history);
        response.setClientVersion("notes " + AppGlobalContext.getVersionName());
        response.setObtainVersion(true);

        return GsonUtil.toJson(response);
    }

    /**
     * Form body for the "as.user.query" service, asking for the user's signing record of types 938
     * and 10436 with signType 2 and the uid as signId. The JSON is encoded as a single value so
     * its own '&', '=' and quote characters cannot split the form fields.
     */
    private String buildUserQueryForm(String accessToken, String uid) {
        VersionQueryBean.AgreementInfo agreement1 = new VersionQueryBean.AgreementInfo();
        agreement1.setCountry("CN");
        agreement1.setAgrType(938);
        agreement1.setBranchId("0");
        agreement1.setSignType(2L);
        agreement1.setSignId(uid);

        VersionQueryBean.AgreementInfo agreement2 = new VersionQueryBean.AgreementInfo();
        agreement2.setCountry("CN");
        agreement2.setAgrType(10436);
        agreement2.setBranchId("0");
        agreement2.setSignType(2L);
        agreement2.setSignId(uid);

        List<VersionQueryBean.AgreementInfo> signInfo = new ArrayList<>();
        signInfo.add(agreement1);
        signInfo.add(agreement2);

        VersionQueryBean signVersionBean = new VersionQueryBean();
        signVersionBean.setAgreementInfo(signInfo);
        signVersionBean.setObtainVersion(true);
        signVersionBean.setClientVersion("notes " + AppGlobalContext.getVersionName());

        String request = GsonUtil.toJson(signVersionBean);
        request = urlEncode(request);
        return "nsp_svc=" + urlEncode("as.user.query") + "&access_token=" + urlEncode(accessToken) + "&request=" + request;
    }

    /**
     * Form body for the "as.user.sign" service, reporting one agree flag for both types 938 and
     * 10436. Each version string goes through ParseUtils.parseLong with a fallback of 0, and
     * language "zh_cn" and sub-version 0 are fixed.
     */
    private String buildUserSignForm(String accessToken, String uid, boolean agree, String userVersion, String privacyVersion) {
        Long originVersion = ParseUtils.parseLong(userVersion, 0L);

        SignVersionBean.SignatureInfo agreeAgreement = new SignVersionBean.SignatureInfo();
        agreeAgreement.setCountry("CN");
        agreeAgreement.setAgrType(938);
        agreeAgreement.setAgree(agree);
        agreeAgreement.setDesignatedVersion(originVersion);
        agreeAgreement.setLanguage("zh_cn");
        agreeAgreement.setSignType(2L);
        agreeAgreement.setSignId(uid);
        agreeAgreement.setDesignatedSubVersion(0L);

        SignVersionBean.SignatureInfo agreePrivacy = new SignVersionBean.SignatureInfo();
        agreePrivacy.setCountry("CN");
        agreePrivacy.setAgrType(10436);
        agreePrivacy.setAgree(agree);
        agreePrivacy.setDesignatedVersion(Long.valueOf(ParseUtils.parseLong(privacyVersion, 0L)));
        agreePrivacy.setLanguage("zh_cn");
        agreePrivacy.setSignType(2L);
        agreePrivacy.setSignId(uid);
        agreePrivacy.setDesignatedSubVersion(0L);

        List<SignVersionBean.SignatureInfo> signInfo = new ArrayList<>();
        signInfo.add(agreeAgreement);
        signInfo.add(agreePrivacy);

        SignVersionBean asrSignVersionBean = new SignVersionBean();
        asrSignVersionBean.setSignInfo(signInfo);
        asrSignVersionBean.setClientVersion("notes " + AppGlobalContext.getVersionName());

        String asrReqest = GsonUtil.toJson(asrSignVersionBean);
        // URLEncoder writes spaces as '+', so the request value swaps them for "%20"; the access
        // token and service name are left as URLEncoder produced them.
        asrReqest = urlEncode(asrReqest).replaceAll("\\+", "%20");
        return "nsp_svc=" + urlEncode("as.user.sign") + "&access_token=" + urlEncode(accessToken) + "&request=" + asrReqest;
    }

    /**
     * Handles the app-level version response on the OkHttp callback thread. A missing activity, an
     * empty body, or a handler that rejects the response all call onAgreed, so the caller carries
     * on as if nothing needs signing.
     */
    private void onQueryPrivacyResponse(@NonNull Response response) throws IOException {
        Activity activity = this.mActivityRef.get();
        if (activity == null) {
            Logger.logError(TAG, "query app version activity is null");
            if (this.mListener != null) {
                this.mListener.onAgreed();
            }
            return;
        }
        ResponseBody responseBody = response.body();
        // string() reads the whole body and can be consumed only once, so the text is kept in
        // results for both logging and parsing.
        String results = responseBody.string();
        if (TextUtils.isEmpty(results)) {
            Logger.logError(TAG, "query app version result is null");
            if (this.mListener != null) {
                this.mListener.onAgreed();
            }
            return;
        }

        Logger.logDebugFormatted(TAG, "query app version result = {0} ", results);
        VersionResponseBean responseBean = GsonUtil.fromJson(results, VersionResponseBean.class);

        // AppProcotolUpdateHandler decides from the parsed response whether an update must be
        // shown; the dialog itself is built on the UI thread.
        IProcotolUpdateHandler updateHandler = new AppProcotolUpdateHandler(activity, this.mListener);

        if (updateHandler.checkUpdate(responseBean)) {
            activity.runOnUiThread(() -> showProtocolUpdateDialog(activity, updateHandler));
        } else {
            Logger.logWarnWithTag(TAG, "handler init failed.");
            if (this.mListener != null) {
                this.mListener.onAgreed();
            }
        }
    }

    /**
     * Stores the signing record returned by queryUserAgreement in the common preferences. A null
     * response, body or parsed bean, a missing preferences object, or a non-zero error code
     * returns without writing anything. On error code 0 it first resets both flags to 0 and stores
     * the uid, then writes each returned entry. For example, a single entry {type 938, version 5,
     * agree true} stores TERMS_VOICE_TEXT_VERSION "5" and voice_to_text_user_agreement 1, while
     * voice_to_text_agreement stays 0.
     */
    private void handleUserResponseData(Response response, String uid) {
        int index;
        if (response != null) {
            ResponseBody responseBody = response.body();
            if (responseBody == null) {
                return;
            }
            String responseData;
            try {
                responseData = response.body().string();
            } catch (IOException e) {
                Logger.logWarnWithTag(TAG, "get response.body error");
                return;
            }
            VersionResponseBean responseBean = GsonUtil.fromJson(responseData, VersionResponseBean.class);
            if (responseBean == null) {
                Logger.logInfoFormatted(TAG, "responseBean is null ");
                return;
            }
            SharedPreferences sharedPreferences = SpUtils.getCommonSharedPreferences(mActivityRef.get());
            if (sharedPreferences == null) {
                Logger.logError(TAG, "mActivity sharedPreferences is null");
                return;
            }
            if (responseBean.getErrorCode() == 0) {
                SharedPreferences.Editor editor = sharedPreferences.edit();

                // 先重置签约状态  同意：1  不同意：2
                editor.putInt("voice_to_text_agreement", 0);
                editor.putInt("voice_to_text_user_agreement", 0);
                editor.putString("voice_to_text_user_id", uid);

                ArrayList<VersionResponseBean.UserSignVersionInfo> userSignVersionInfos = responseBean.getSignInfo();
                if (userSignVersionInfos == null) {
                    // Commits the reset values even when no entries came back, so an empty record
                    // reads as unsigned (0) instead of keeping older flags.
                    editor.commit();
                    Logger.logWarnWithTag(TAG, "userSignVersionInfos is null");
                    return;
                }
                for (VersionResponseBean.UserSignVersionInfo info : userSignVersionInfos) {
                    Logger.logDebugFormatted(TAG, "handleUserResponseData, type:{0}, version: {1},agree : {2} ", info.getAgrType(), info.getVersion(), info.isAgree());
                    if (info.getAgrType() == 10436) {
                        editor.putString("PRIVACY_VOICE_AGREE_VERSION", String.valueOf(info.getVersion()));
                        // 1 means agreed and 2 means declined, matching the reset comment above; 0
                        // is left only for types that were not returned.
                        index = info.isAgree() ? 1 : 2;
                        editor.putInt("voice_to_text_agreement", index);
                    } else if (info.getAgrType() == 938) {
                        editor.putString("TERMS_VOICE_TEXT_VERSION", String.valueOf(info.getVersion()));
                        index = info.isAgree() ? 1 : 2;
                        editor.putInt("voice_to_text_user_agreement", index);
                    } else {
                        Logger.logWarnWithTag(TAG, "handleUserResponseData other type");
                    }
                }
                editor.commit();
            } else {
                Logger.logError(TAG, "UserResponse error");
            }
        }
    }

    /**
     * Shows the signing notice, first dismissing any earlier one so only one is on screen. It
     * creates views, so callers must be on the UI thread; both callers post through runOnUiThread.
     * The versions may be null when reached from the failure path of queryUserAgreement.
     */
    private void showAgreementNotice(String userVersion, String privacyVersion, int type) {
        UserAgreementNoticeDialog userAgreementNoticeDialog = this.mNoticeDialog;
        if (userAgreementNoticeDialog != null) {
            userAgreementNoticeDialog.dismiss();
        }
        Activity activity = this.mActivityRef.get();
        if (activity == null) {
            return;
        }
        this.mNoticeDialog = new UserAgreementNoticeDialog(activity);
        this.mNoticeDialog.setListener(new OnAgreeListener() {
            @Override
            public void onUnAgree(int unagreeType) {
                // Declining reports agree=false, which also clears the common preferences in
                // signPrivacyAndAgreement, and then notifies onDeclined.
                signPrivacyAndAgreement(HmsHelper.getInstance().getAccessToken(), HmsHelper.getInstance().getUid(), false, userVersion, privacyVersion);
                if (mListener != null) {
                    mListener.onDeclined();
                }
            }

            @Override
            public void onAgree(int agreeType) {
                Activity mActivity = mActivityRef.get();
                if (mActivity != null) {
                    // Saves the accepted versions locally and initialises the speech component
                    // before reporting the sign to the server; if the activity is gone, all three
                    // steps are skipped but onAgreed is still delivered.
                    PrivacySpUtils.saveVoiceToTextUserAgreement(mActivity, userVersion);
                    PrivacySpUtils.saveVoicePrivacyAgreement(mActivity, privacyVersion);

                    AsrAppUtils.init(mActivity.getApplication(), AsrConfigHelper.getConfig(mActivity), true, true);

                    // 上报用户的选择结果
                    signPrivacyAndAgreement(HmsHelper.getInstance().getAccessToken(), HmsHelper.getInstance().getUid(), true, userVersion, privacyVersion);
                }
                if (mListener != null) {
                    mListener.onAgreed();
                }
            }
        });
        this.mNoticeDialog.setType(type);
        this.mNoticeDialog.show();
    }

    /**
     * Reuses the cached dialog by swapping in the new handler; when show() returns false, the flow
     * carries on through onAgreed so the caller is not left waiting.
     */
    private void showProtocolUpdateDialog(Activity activity, IProcotolUpdateHandler updateHandler) {
        if (this.mUpdateDialog == null) {
            this.mUpdateDialog = new ProcotolUpdateDialog(activity, updateHandler);
        } else {
            this.mUpdateDialog.setUpdateHandler(updateHandler);
        }
        if (!this.mUpdateDialog.show()) {
            if (this.mListener != null) {
                this.mListener.onAgreed();
            }
        }
    }

    /**
     * A login code of 0 with an account starts the sign-record query with that account's token and
     * uid. Any other result calls onDeclined only when showErrorDialog is true, so a silent login
     * failure never notifies the listener.
     */
    private void onHwIdLoginResult(boolean showErrorDialog, int loginErrorCode, Account account) {
        if (loginErrorCode == 0 && account != null) {
            Logger.logDebugFormatted(TAG, "Hw ID login success");
            queryUserAgreement(account.getAccessToken(), account.getUid());
        } else {
            if (this.mListener != null && showErrorDialog) {
                this.mListener.onDeclined();
            }
        }
    }

    /**
     * Sends the sign form; it is reached from the thread pool in signPrivacyAndAgreement and
     * enqueues again, so it never blocks. On any HTTP response it records client_version and
     * sign_time in the common preferences without reading the server's result. A failure is only
     * logged.
     */
    private void postUserSign(String accessToken, String uid, boolean agree, String version, String privacyVersion) {
        OkHttpClient httpClient = SafeOkHttpClientUtil.createSafeHttpClient();

        String form = buildUserSignForm(accessToken, uid, agree, version, privacyVersion);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8"), form);

        String queryUrl = AppGlobalContext.getApplication().getString(R.string.sign_user_url);

        queryUrl = ProtocolUtils.replaceCorrectDomain(queryUrl);
        Request request = new Request.Builder().url(queryUrl).post(requestBody).build();
        httpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException exception) {
                Logger.logError(TAG, "signUserPrivacyAndUserAgreeLastSignRecord version failed");
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                Logger.logInfoFormatted(TAG, "signUserPrivacyAndUserAgreeLastSignRecord version success");
                if (response == null) {
                    Logger.logError(TAG, "response is null");
                }
                String clientVerison = "notes " + AppGlobalContext.getVersionName();
                SharedPreferences sharedPreferences = SpUtils.getCommonSharedPreferences(mActivityRef.get());
                if (sharedPreferences == null) {
                    Logger.logError(TAG, "mActivity sharedPreferences is null");
                    return;
                }
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("client_version", clientVerison);
                editor.putString("sign_time", TimeUtils.getCurrentTime());
                editor.commit();
            }
        });
    }

    /**
     * True for a zh-CN locale or for EU or HK region codes; it controls whether type 10416 is
     * added to the app-level query.
     */
    private boolean isRegionAgreementNeeded() {
        return AppCommonUtils.isZhCnLocale() || ProtocolUtils.isRegionCodeEu() || ProtocolUtils.isRegionCodeHK();
    }

    /**
     * Used when no dialog is needed. It asks a fresh AsrProcotolUpdateHandler whether the speech
     * protocol is agreed and turns that into onAgreed or onDeclined. Nothing is reported when the
     * activity is gone or no listener is set.
     */
    private void notifyAsrProtocolResult() {
        Activity activity = this.mActivityRef.get();
        if (activity == null) {
            return;
        }
        IProcotolUpdateHandler updateHandler = new AsrProcotolUpdateHandler(activity, 1, this.mListener, this);
        if (this.mListener != null) {
            if (updateHandler.isProtocolAgreed()) {
                this.mListener.onAgreed();
            } else {
                this.mListener.onDeclined();
            }
        }
    }

    /**
     * Speech-feature version check, started right after handleUserResponseData in the same
     * callback, so the stored signing record is already refreshed when this request goes out.
     * Network failures and empty bodies fall back to notifyAsrProtocolResult.
     */
    private void requestAsrVersion() {
        OkHttpClient client = SafeOkHttpClientUtil.createSafeHttpClient();
        String jsonBody = buildAsrVersionRequest();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), jsonBody);
        String host = AppGlobalContext.getApplication().getString(R.string.version_url);

        host = ProtocolUtils.replaceCorrectDomain(host);
        Request request = new Request.Builder().url(host).post(body).build();
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException exception) {
                Logger.logError(TAG, "query asr version failed");
                notifyAsrProtocolResult();
            }

            @Override
            public void onResponse(@NonNull Call call, final @NonNull Response response) throws IOException {
                Activity activity = mActivityRef.get();
                if (activity == null) {
                    Logger.logError(TAG, "query asr activity is null");
                    return;
                }
                ResponseBody responseBody = response.body();
                Objects.requireNonNull(responseBody);
                String results = responseBody.string();
                if (TextUtils.isEmpty(results)) {
                    Logger.logError(TAG, "query asr version result is null");
                    notifyAsrProtocolResult();
                    return;
                }
                Logger.logDebugFormatted(TAG, "query asr version result = {0} ", results);
                VersionResponseBean responseBean = GsonUtil.fromJson(results, VersionResponseBean.class);
                IProcotolUpdateHandler updateHandler = new AsrProcotolUpdateHandler(activity, 1, mListener, UserAgreementBaseDialog.this);
                if (updateHandler.checkUpdate(responseBean)) {
                    // The three outcomes are decided on the UI thread. If the user has agreed and
                    // either document changed, an update dialog is shown. If the user has agreed
                    // and nothing changed, the stored result is reported. If the user has not
                    // agreed, the notice is shown with the handler's current versions.
                    activity.runOnUiThread(new Runnable() {

                        public void run() {
                            if (updateHandler.isProtocolAgreed()) {
                                if (updateHandler.isPrivacyStatementChanged() || updateHandler.isUserAgreementChanged()) {
                                    // This dialog is not stored in mUpdateDialog, so
                                    // dismissDialogs does not release it.
                                    ProcotolUpdateDialog procotolUpdateDialog = new ProcotolUpdateDialog(activity, updateHandler);
                                    procotolUpdateDialog.show();
                                } else {
                                    notifyAsrProtocolResult();
                                }
                            } else {
                                showAgreementNotice(updateHandler.getUserAgreementVersion(), updateHandler.getPrivacyVersion(), SIGN_ALL_AGREE_TERM);
                            }
                        }
                    });
                } else {
                    // The handler rejected the response, so the current agreement state is
                    // reported without showing a dialog.
                    notifyAsrProtocolResult();
                }
            }
        });

    }

    /**
     * 销毁弹窗
     */
    public void dismissDialogs() {
        // Call this when the hosting activity goes away. The notice is dismissed and the update
        // dialog released, and both fields are nulled so the next show builds fresh instances.
        UserAgreementNoticeDialog userAgreementNoticeDialog = this.mNoticeDialog;
        if (userAgreementNoticeDialog != null) {
            userAgreementNoticeDialog.dismiss();
        }
        this.mNoticeDialog = null;
        ProcotolUpdateDialog procotolUpdateDialog = this.mUpdateDialog;
        if (procotolUpdateDialog != null) {
            procotolUpdateDialog.release();
        }
        this.mUpdateDialog = null;
    }

    /**
     * 上报用户对协议的签约结果
     *
     * @param accessToken 用户token
     * @param uid         用户ID
     * @param signFlag    是否同意
     * @param userVersion 用户协议版本
     * @param privacyVersion 隐私声明版本
     */
    public void signPrivacyAndAgreement(final String accessToken, final String uid, final boolean signFlag, final String userVersion, final String privacyVersion) {
        // A decline clears the whole common preferences file, including the flags and versions
        // written by handleUserResponseData, before the decline is sent.
        if (!signFlag) {
            Logger.logInfoFormatted(TAG, "user revoke privacy clear sp keys");
            SpUtils.clearCommonSp(mActivityRef.get());
        }

        if (userVersion == null || privacyVersion == null) {
            Logger.logError(TAG, "sign privacy and agree fail");
        }

        // Moves the request building onto the shared pool, so this method returns at once; the
        // server outcome is only logged or recorded by postUserSign.
        CommonThreadPoolManager.EXECUTOR.execute(() -> {
            postUserSign(accessToken, uid, signFlag, userVersion, privacyVersion);
        });

    }

    /**
     * set listener
     *
     * @param listener paramter
     */
    public void setListener(OnDialogClickListener listener) {
        this.mListener = listener;
    }

    /**
     * query current and history verison
     * 查询应用当前和历史版本
     */
    public void queryAppVersion() {
        // App-level agreement check. A network failure is treated as agreed, and a response goes
        // to onQueryPrivacyResponse, which may show the cached update dialog.
        OkHttpClient client = SafeOkHttpClientUtil.createSafeHttpClient();
        String jsonBody = buildAppVersionRequest();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), jsonBody);
        String host = AppGlobalContext.getApplication().getString(R.string.protocol_request_getversion_url);
        host = ProtocolUtils.replaceCorrectDomain(host);
        Request request = new Request.Builder().url(host).post(body).build();

        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException exception) {
                Logger.logWarnWithTag(TAG, "query app version onFailure");
                if (mListener != null) {
                    mListener.onAgreed();
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                onQueryPrivacyResponse(response);
            }
        });
    }

    /**
     *  查询用户的协议签约状态
     *
     * @param accessToken 用户token
     * @param uid used id
     */
    public void queryUserAgreement(final String accessToken, final String uid) {
        // Fetches the user's signing record for the speech agreements. On a network failure it
        // clears the common preferences and shows the notice with null versions. On any response
        // it stores the record and then always chains requestAsrVersion, even when
        // handleUserResponseData returned early.
        OkHttpClient okHttpClient = SafeOkHttpClientUtil.createSafeHttpClient();

        // 构造请求体
        String requestParam = buildUserQueryForm(accessToken, uid);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8"), requestParam);

        // 构造url
        String queryUrl = AppGlobalContext.getApplication().getString(R.string.query_user_url);
        queryUrl = ProtocolUtils.replaceCorrectDomain(queryUrl);

        Request request = new Request.Builder().url(queryUrl).post(requestBody).build();
        okHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Logger.logError(TAG, "queryAndCheckAsrPrivacyAndUserAgreeLastSignRecord version failed");
                SpUtils.clearCommonSp(mActivityRef.get());
                Activity activity = mActivityRef.get();
                if (activity != null) {
                    activity.runOnUiThread(() -> showAgreementNotice(null, null, SIGN_ALL_AGREE_TERM));
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                Logger.logDebugFormatted(TAG, "queryAndCheckAsrPrivacyAndUserAgreeLastSignRecord success : " + response);
                handleUserResponseData(response, uid);
                requestAsrVersion();
            }
        });
    }

    /**
     * login HWID
     *
     * @param showErrorDialog if show error dialog or not
     */
    public void loginHwId(boolean showErrorDialog) {
        // Starts the account login, whose callback continues into onHwIdLoginResult and from there
        // into the sign-record query.
        HmsHelper hmsHelper = HmsHelper.getInstance();
        hmsHelper.login(AppGlobalContext.getApplication(), showErrorDialog, (loginErrorCode, account) -> {
            onHwIdLoginResult(showErrorDialog, loginErrorCode, account);
        });
    }

    /**
     * 弹窗点击监听器
     */
    public interface OnDialogClickListener {

        /**
         *用户同意
         */
        void onAgreed();

        /**
         * 用户拒绝
         */
        void onDeclined();
    }

}
