/*
 * Checks HmsHelper's sign-in against HuaweiIdAuthManager. While no auth result is set, login
 * reports no account and the sign-in state stays false. Once a result is set, login passes back an
 * Account and exposes its token, and the state turns true. The teardown clears the result and
 * broadcasts account removal, so the singleton starts the next test signed out.
 */
package com.huawei.hinote.asr.mall.hms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.huawei.hinote.asr.mall.remote.connect.bean.Account;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class HmsHelperTest {
    @After
    public void tearDown() {
        HuaweiIdAuthManager.setAuthResult(null);
        // the account service signs the user out
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.huawei.hwid.ACTION_REMOVE_ACCOUNT"));
        // Idling the main looper delivers the broadcast, so the singleton handles the sign-out
        // before the next test begins.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void nobodyIsSignedInUntilTheAccountServiceHasAnAccount() {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<Account> account = new AtomicReference<>();

        // The callback writes into an AtomicReference so the lambda can hand the account out to
        // the assertions.
        HmsHelper.getInstance().login(app, false, (code, result) -> account.set(result));
        assertNull(account.get());
        assertFalse(HmsHelper.getInstance().getSignInState().getValue());

        // The assertions read back the first argument as the uid and the last as the access token.
        HuaweiIdAuthManager.setAuthResult(new AuthHuaweiId("uid-1", "Ann", "", "token-1"));
        HmsHelper.getInstance().login(app, true, (code, result) -> account.set(result));
        assertEquals("uid-1", account.get().getUid());
        assertEquals("token-1", HmsHelper.getInstance().getAccessToken());
        assertTrue(HmsHelper.getInstance().getSignInState().getValue());
    }
}
