/*
 * Builds the request that withdraws the signed-in user's consent to both agreement types at once.
 * configureParams posts service name as.user.revokeAll with the access token and a JSON wrapper of
 * two revoke entries to the same path as the sign request. The outcome goes to the callbacks in
 * the same way as the other privacy requests, and the result type is the same SignResultBean that
 * PrivacySignApi returns.
 */
package com.huawei.hinote.rescenter.network.client.privacy;

import androidx.annotation.NonNull;

import com.huawei.hinote.rescenter.RcAppManager;
import com.huawei.hinote.rescenter.network.client.base.bean.ErrorData;
import com.huawei.hinote.rescenter.network.client.base.interfaces.AuthApi;
import com.huawei.hinote.rescenter.network.client.base.interfaces.PostParamsUrlEncode;
import com.huawei.hinote.rescenter.ui.privacy.bean.RevokeAllInfoBean;
import com.huawei.hinote.rescenter.ui.privacy.bean.RevokeInfoBean;
import com.huawei.hinote.rescenter.ui.privacy.bean.SignResultBean;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.json.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

public class RevokeAllPrivacySignApi extends BasePrivacyApi<SignResultBean> implements PostParamsUrlEncode, AuthApi {

    @Override
    protected void configureUrl() {
    }

    @Override
    protected void configureParams() {
        putBody("nsp_svc", "as.user.revokeAll");
        putBody("access_token", RcAppManager.getLoginBridge().getAccessToken());
        // Revoke entries follow the sign entries in order and fields, except that they carry no
        // agree flag: country CN, language zh_cn, sign type 0 and the current user id.
        RevokeInfoBean csBean = new RevokeInfoBean();
        csBean.setCountry("CN");
        csBean.setAgrType(10000163);
        csBean.setLanguage("zh_cn");
        csBean.setSignType(0L);
        csBean.setSignId(RcAppManager.getLoginBridge().getUserId());

        RevokeInfoBean adBean = new RevokeInfoBean();
        adBean.setCountry("CN");
        adBean.setAgrType(10663);
        adBean.setLanguage("zh_cn");
        adBean.setSignType(0L);
        adBean.setSignId(RcAppManager.getLoginBridge().getUserId());

        List<RevokeInfoBean> sign = new ArrayList<>();
        sign.add(csBean);
        sign.add(adBean);
        RevokeAllInfoBean revokeAllInfoBean = new RevokeAllInfoBean();
        revokeAllInfoBean.setRevokeInfo(sign);
        // The client version is always "notes" plus the version name, not the stored preference
        // value PrivacySignApi may use.
        revokeAllInfoBean.setClientVersion("notes" + " " + RcAppManager.getBaseBridge().getVersionName());
        putBody("request", GsonUtil.toJson(revokeAllInfoBean));
    }

    @Override
    public String getUrl() {
        return "/agreementservice/user";
    }

    @Override
    protected void configureHeaders() {
        // Calls the afterRequest hook in place of adding headers, as PrivacySignApi does.
        afterRequest();
    }

    @Override
    public final void onSuccess(@NonNull SignResultBean result, Headers headers) {
        Logger.debug("PrivacySignApi", "RevokeAllPrivacySignApi onSuccess:{0}", Thread.currentThread());
        if (successCallback != null) {
            successCallback.onResult(result);
        }
    }

    @Override
    public final void onFailure(ErrorData errorData, Headers headers) {
        Logger.warn("PrivacySignApi", "RevokeAllPrivacySignApi onFail:{0}", errorData);
        if (errorCallback != null) {
            errorCallback.onResult(errorData);
        }
    }
}
