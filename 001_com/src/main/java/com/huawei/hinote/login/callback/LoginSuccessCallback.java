/*
 * Takes the account fields that HwLoginHelper reports after a login and passes each one on. The
 * uid and the masked account name go to DeviceSecureManager; the access token and the service
 * country go to the LoginManager singleton.
 */
package com.huawei.hinote.login.callback;

import com.huawei.hinote.account.manager.HwLoginHelper;
import com.huawei.hinote.common.auth.DeviceSecureManager;
import com.huawei.hinote.common.auth.utils.HwAccountStringUtil;
import com.huawei.hinote.common.utils.data.Sha256Utils;
import com.huawei.hinote.login.manager.LoginManager;

public class LoginSuccessCallback implements HwLoginHelper.ILoginSuccessCallback {
    @Override
    public void onGetUid(final String uid) {
        // Only the Sha256Utils hash of the uid is passed on, never the raw value.
        DeviceSecureManager.unbindUserAccount(Sha256Utils.hashString(uid));
    }

    @Override
    public void onGetAccountName(final String account) {
        String maskedInfo = HwAccountStringUtil.maskAccount(account);
        DeviceSecureManager.bindUserAccount(maskedInfo);
    }

    @Override
    public void onGetAccessToken(final String accessToken) {
        LoginManager.getInstance().setLoginAccount(accessToken);
    }

    @Override
    public void onGetServiceCountryCode(String region) {
        LoginManager.getInstance().setServiceCountry(region);
    }
}
