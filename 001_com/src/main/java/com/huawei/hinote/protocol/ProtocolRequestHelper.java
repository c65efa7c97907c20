/*
 * queryProtocolVersion posts a JSON body from buildRequest, parses the answer in the OkHttp
 * callback, and lets AppProcotolUpdateHandler compare versions. It then either stores versions in
 * LoginInfoSp or raises the change flag, and finally reports to the caller. OkHttp delivers
 * results on its background thread, so the callback passed in must not touch views directly. Every
 * failure path calls onFailure, and every other path calls onSuccess.
 */
package com.huawei.hinote.protocol;

import androidx.annotation.NonNull;

import com.alibaba.fastjson2.JSON;
import com.huawei.hinote.R;
import com.huawei.hinote.asr.utils.GsonUtil;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.sp.login.LoginInfoSp;
import com.huawei.hinote.edit.asr.privacy.VersionResponseBean;
import com.huawei.hinote.protocol.bean.QueryRequestBean;
import com.huawei.hinote.protocol.bean.RequestResultBean;
import com.huawei.hinote.protocol.callback.ProtocolQueryCallback;
import com.huawei.hinote.protocol.utils.ProtocolUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Asks the agreement server for the current versions of the user agreement and privacy
 * statement; a version newer than the agreed one marks the protocol as changed. While none is
 * kept (the consent screen's Agree), the published ones are kept.
 */
public class ProtocolRequestHelper {
    private static final String TAG = "ProtocolRequestHelper";
    /**
     * The two agreement types sent in each request; ProtocolUtils names them TYPE_USER_AGREEMENT
     * and TYPE_PRIVACY.
     */
    private static final int[] AGREEMENT_TYPES = {901, 10416};

    private ProtocolRequestHelper() {
    }

    /**
     * 查询协议最新版本
     *
     * @param callback 查询结果回调
     */
    public static void queryProtocolVersion(ProtocolQueryCallback callback) {
        // The address comes from resources and passes through the domain override first.
        String url = ProtocolUtils.replaceCorrectDomain(
            AppGlobalContext.getApplication().getString(R.string.protocol_request_getversion_url));
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"),
            JSON.toJSONString(buildRequest()));
        Request request = new Request.Builder().url(url).post(body).build();
        // A new client is created for each call, and enqueue runs the request off the calling
        // thread.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException exception) {
                Logger.logWarnWithTag(TAG, "queryProtocolVersion onFailure");
                callback.onFailure();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                ResponseBody responseBody = response.body();
                // A non-2xx status or an empty body counts as failure, the same as a network
                // error.
                String answer = (response.isSuccessful() && responseBody != null) ? responseBody.string() : null;
                // This first parse only checks the error code and that a version list exists; the
                // same text is parsed again into VersionResponseBean for the handler.
                RequestResultBean result = answer != null ? JSON.parseObject(answer, RequestResultBean.class) : null;
                if (result == null || result.getErrorCode() != 0 || result.getVersionInfoList() == null) {
                    callback.onFailure();
                    return;
                }
                // a version newer than the one the user agreed to (kept by the update dialog's Agree)
                IProcotolUpdateHandler handler = new AppProcotolUpdateHandler(null, null);
                LoginInfoSp login = LoginInfoSp.getInstance();
                // checkUpdate's result gates both branches below. When it is false, nothing is
                // stored, but onSuccess is still called.
                boolean answered = handler.checkUpdate(GsonUtil.fromJson(answer, VersionResponseBean.class));
                // An empty stored protocol version means none is kept yet (agreeProtocol clears
                // it), so the published versions are stored and the change flag is not raised.
                if (answered && login.getProtocolVersion().isEmpty()) {
                    // none kept yet: the consent screen's Agree agrees to the published versions
                    login.setProtocolVersion(handler.getUserAgreementVersion());
                    login.setPrivacyVersion(handler.getPrivacyVersion());
                } else if (answered && (handler.isUserAgreementChanged() || handler.isPrivacyStatementChanged())) {
                    login.setIsProtocolChange(true);
                }
                callback.onSuccess();
            }
        });
    }

    private static QueryRequestBean buildRequest() {
        // One entry per agreement type, each with branch 0 and the region from getGrsRegion. The
        // request also carries the app's version name and asks for version data.
        List<QueryRequestBean.AgreementInfo> agreementInfos = new ArrayList<>();
        for (int type : AGREEMENT_TYPES) {
            QueryRequestBean.AgreementInfo info = new QueryRequestBean.AgreementInfo();
            info.setBranchId(0);
            info.setCountry(ProtocolUtils.getGrsRegion());
            info.setProtocolNumber(type);
            agreementInfos.add(info);
        }
        QueryRequestBean requestBean = new QueryRequestBean();
        requestBean.setAgreementInfoList(agreementInfos);
        requestBean.setClientVersion(AppGlobalContext.getVersionName());
        requestBean.setObtainVersion(true);
        return requestBean;
    }
}
