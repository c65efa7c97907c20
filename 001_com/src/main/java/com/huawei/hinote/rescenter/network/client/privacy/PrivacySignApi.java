/*
 * Builds and sends the request that records the signed-in user's agreement to two agreement types.
 * configureParams fills the body with the service name, the user's access token and a JSON request
 * holding one signature entry per agreement type, and the result or error is then handed to the
 * callbacks held by the inherited request. One client version string is shared by both entries and
 * the wrapper, and it may come from a stored preference rather than the app version.
 */
package com.huawei.hinote.rescenter.network.client.privacy;

import androidx.annotation.NonNull;

import com.huawei.hinote.rescenter.RcAppManager;
import com.huawei.hinote.rescenter.network.client.base.bean.ErrorData;
import com.huawei.hinote.rescenter.network.client.base.interfaces.AuthApi;
import com.huawei.hinote.rescenter.network.client.base.interfaces.PostParamsUrlEncode;
import com.huawei.hinote.rescenter.storage.SharedPreferencesUtil;
import com.huawei.hinote.rescenter.ui.privacy.bean.SignResultBean;
import com.huawei.hinote.rescenter.ui.privacy.bean.SignVersionBean;
import com.huawei.hinote.rescenter.ui.privacy.bean.SignatureInfoBean;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.json.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

public class PrivacySignApi extends BasePrivacyApi<SignResultBean> implements PostParamsUrlEncode, AuthApi {

    @Override
    protected void configureUrl() {
    }

    @Override
    protected void configureParams() {
        putBody("nsp_svc", "as.user.sign");
        // Token and user id are read from the login bridge when the body is built, so they reflect
        // the login state at that moment.
        putBody("access_token", RcAppManager.getLoginBridge().getAccessToken());
        SignatureInfoBean csBean = new SignatureInfoBean();
        csBean.setCountry("CN");
        // Both entries are identical apart from agrType: each is marked agreed, with country CN,
        // language zh_cn, sign type 0 and the current user id as sign id.
        csBean.setAgrType(10000163);
        csBean.setAgree(true);
        csBean.setLanguage("zh_cn");
        csBean.setSignType(0L);
        csBean.setSignId(RcAppManager.getLoginBridge().getUserId());
        // A value stored under sign_client_version in the MaterialMartPrivacy preferences takes
        // priority; without one, the default is "notes", a space, then the app version name.
        String clientVersion = SharedPreferencesUtil.getStringFromPreferences(
                "MaterialMartPrivacy", RcAppManager.getContext(),
                "sign_client_version", "notes" + " " + RcAppManager.getBaseBridge().getVersionName());
        csBean.setClientVersion(clientVersion);

        SignatureInfoBean adBean = new SignatureInfoBean();
        adBean.setCountry("CN");
        adBean.setAgrType(10663);
        adBean.setAgree(true);
        adBean.setLanguage("zh_cn");
        adBean.setSignType(0L);
        adBean.setSignId(RcAppManager.getLoginBridge().getUserId());
        adBean.setClientVersion(clientVersion);

        List<SignatureInfoBean> sign = new ArrayList<>();
        sign.add(csBean);
        sign.add(adBean);
        SignVersionBean signVersionBean = new SignVersionBean();
        // The wrapper carries both entries in the order 10000163 then 10663, plus the same client
        // version, and is serialised to JSON so it travels as the single request body field.
        signVersionBean.setSignInfo(sign);
        signVersionBean.setClientVersion(clientVersion);
        putBody("request", GsonUtil.toJson(signVersionBean));
    }

    @Override
    public String getUrl() {
        return "/agreementservice/user";
    }

    @Override
    protected void configureHeaders() {
        // Runs the afterRequest hook in place of adding headers; with BasePrivacyApi's empty hook
        // this adds nothing.
        afterRequest();
    }

    @Override
    public final void onSuccess(@NonNull SignResultBean result, Headers headers) {
        Logger.debug("PrivacySignApi", "PrivacySignApi onSuccess:{0}", Thread.currentThread());
        if (successCallback != null) {
            successCallback.onResult(result);
        }
    }

    @Override
    public final void onFailure(ErrorData errorData, Headers headers) {
        Logger.warn("PrivacySignApi", "PrivacySignApi onFail:{0}", errorData);
        if (errorCallback != null) {
            errorCallback.onResult(errorData);
        }
    }
}
