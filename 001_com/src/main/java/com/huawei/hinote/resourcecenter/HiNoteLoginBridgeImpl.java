/*
 * Answers resource-center login queries from the app's account helpers. Sign-in state and
 * member-center navigation come from HwLoginHelper, the token value and silent login come from
 * LoginManager, and the user id comes from stored account preferences.
 */
package com.huawei.hinote.resourcecenter;

import android.app.Activity;
import android.content.Context;

import com.huawei.hinote.account.manager.HwLoginHelper;
import com.huawei.hinote.data.sp.auth.MemoHwAccountSp;
import com.huawei.hinote.login.manager.LoginManager;
import com.huawei.hinote.rescenter.api.interfaces.HiNoteLoginBridge;
import com.huawei.hinote.rescenter.ui.common.interfaces.ICallback;

/**
 * 资源中心登陆桥接
 *
 */
public class HiNoteLoginBridgeImpl implements HiNoteLoginBridge {
    @Override
    public boolean isSignedIn(Context context) {
        return HwLoginHelper.getInstance().isLoggedIn(context);
    }

    @Override
    public String getAccessToken() {
        // The value returned as the token is whatever LoginManager reports as the login account.
        return LoginManager.getInstance().getLoginAccount();
    }

    @Override
    public String getUserId() {
        return MemoHwAccountSp.getUnionId();
    }

    @Override
    public void startLogin(Activity activity) {
        HwLoginHelper.getInstance().jumpToMemberCenter(activity, 20001);
    }

    @Override
    public void loginWithCallback(Context context, ICallback<Boolean> iCallback) {
        // The caller's callback is passed straight to silentLoginHwAccount, which reports the
        // login result through it.
        LoginManager.getInstance().silentLoginHwAccount(iCallback);
    }
}
