/*
 * Builds a version lookup for the same two agreement types, taking the country from the device's
 * locale region instead of a fixed value. Unlike the other requests here, it sends no service name
 * or access token and does not implement AuthApi or PostParamsUrlEncode. It puts the lists and
 * flags directly as body values and posts to the common getVersion path.
 */
package com.huawei.hinote.rescenter.network.client.privacy;

import androidx.annotation.NonNull;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.hinote.rescenter.RcAppManager;
import com.huawei.hinote.rescenter.network.client.base.bean.ErrorData;
import com.huawei.hinote.rescenter.ui.privacy.bean.VersionQueryBean;
import com.huawei.hinote.rescenter.ui.privacy.bean.VersionResponseBean;
import com.huawei.hinote.rescenter.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

public class PrivacyVersionQueryApi extends BasePrivacyApi<VersionResponseBean> {

    @Override
    protected void configureUrl() {
    }

    @Override
    protected void configureParams() {
        // Falls back to an empty region when the system property is not set, and that empty value
        // then becomes the country of all four entries.
        String region = SystemPropertiesEx.get("ro.product.locale.region", "");
        List<VersionQueryBean.AgreementInfo> queryList = new ArrayList<>();
        // First list pins branch id "0" for both agreement types and is sent as agrInfo.
        queryList.add(createAgreementInfo(region, 10000163, "0"));
        queryList.add(createAgreementInfo(region, 10663, "0"));
        // Second list repeats both agreement types with a null branch id and is sent as
        // historyVersionRequest, alongside obtainVersion set to true.
        List<VersionQueryBean.AgreementInfo> versionList = new ArrayList<>();
        versionList.add(createAgreementInfo(region, 10000163, null));
        versionList.add(createAgreementInfo(region, 10663, null));
        putBody("agrInfo", queryList);
        putBody("clientVersion", "notes" + " " + RcAppManager.getBaseBridge().getVersionName());
        putBody("historyVersionRequest", versionList);
        putBody("obtainVersion", Boolean.TRUE);
    }

    @Override
    public String getUrl() {
        return "/agreementservice/common/user/getVersion";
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

    /**
     * Sets only country, agreement type and branch id, passing a null branch id straight through;
     * sign type and sign id are left unset.
     */
    private VersionQueryBean.AgreementInfo createAgreementInfo(String region, int agrType, String branchId) {
        VersionQueryBean.AgreementInfo csBean = new VersionQueryBean.AgreementInfo();
        csBean.setCountry(region);
        csBean.setAgrType(agrType);
        csBean.setBranchId(branchId);
        return csBean;
    }
}
