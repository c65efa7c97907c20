/*
 * Builds the request that queries which versions of the two agreement types the signed-in user has
 * signed. It posts to the same path as PrivacySignApi, but with service name as.user.query, the
 * access token and a JSON request of two agreement entries. The response arrives as a
 * VersionResponseBean and is passed to whichever callback is set.
 */
package com.huawei.hinote.rescenter.network.client.privacy;

import androidx.annotation.NonNull;

import com.huawei.hinote.rescenter.RcAppManager;
import com.huawei.hinote.rescenter.network.client.base.bean.ErrorData;
import com.huawei.hinote.rescenter.network.client.base.interfaces.AuthApi;
import com.huawei.hinote.rescenter.network.client.base.interfaces.PostParamsUrlEncode;
import com.huawei.hinote.rescenter.ui.privacy.bean.VersionQueryBean;
import com.huawei.hinote.rescenter.ui.privacy.bean.VersionResponseBean;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.json.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

public class PrivacySignRecordQueryApi extends BasePrivacyApi<VersionResponseBean>
        implements PostParamsUrlEncode, AuthApi {

    @Override
    protected void configureUrl() {
    }

    @Override
    protected void configureParams() {
        putBody("nsp_svc", "as.user.query");
        putBody("access_token", RcAppManager.getLoginBridge().getAccessToken());
        // Each query entry names country CN, branch id "0", sign type 0 and the current user id;
        // unlike the sign request, this list puts 10663 before 10000163 and sets no language or
        // agree flag.
        VersionQueryBean.AgreementInfo adBean = new VersionQueryBean.AgreementInfo();
        adBean.setCountry("CN");
        adBean.setAgrType(10663);
        adBean.setBranchId("0");
        adBean.setSignType(0L);
        adBean.setSignId(RcAppManager.getLoginBridge().getUserId());

        VersionQueryBean.AgreementInfo csBean = new VersionQueryBean.AgreementInfo();
        csBean.setCountry("CN");
        csBean.setAgrType(10000163);
        csBean.setBranchId("0");
        csBean.setSignType(0L);
        csBean.setSignId(RcAppManager.getLoginBridge().getUserId());

        List<VersionQueryBean.AgreementInfo> sign = new ArrayList<>();
        sign.add(adBean);
        sign.add(csBean);
        VersionQueryBean versionQueryBean = new VersionQueryBean();
        versionQueryBean.setAgrInfo(sign);
        // Always built from the app version name, without the stored sign_client_version value
        // that PrivacySignApi prefers.
        versionQueryBean.setClientVersion("notes" + " " + RcAppManager.getBaseBridge().getVersionName());
        putBody("request", GsonUtil.toJson(versionQueryBean));
    }

    @Override
    public String getUrl() {
        return "/agreementservice/user";
    }

    @Override
    public final void onSuccess(@NonNull VersionResponseBean result, Headers headers) {
        Logger.debug("BaseOperationApi", "OperationHttpCallback onSuccess:{0}", result.toString());
        if (successCallback != null) {
            successCallback.onResult(result);
        }
    }

    @Override
    public final void onFailure(ErrorData errorData, Headers headers) {
        Logger.warn("BaseOperationApi", "operation request onFail:{0}", errorData);
        if (errorCallback != null) {
            errorCallback.onResult(errorData);
        }
    }
}
