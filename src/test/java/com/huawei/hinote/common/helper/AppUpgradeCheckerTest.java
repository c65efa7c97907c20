/*
 * Checks that the automatic update check asks the update service at most once a day. With a
 * validated network the first call proceeds and an immediate second call is refused. Once the
 * stored time of the last check is moved back one day, a call proceeds again.
 */
package com.huawei.hinote.common.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.huawei.hinote.data.sp.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class AppUpgradeCheckerTest {
    @Test
    public void theAutomaticCheckAsksTheUpdateServiceOnceADay() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // The check needs an active network marked validated; without it, even the first call
        // would return false.
        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), validated);

        assertTrue(AppUpgradeChecker.autoCheckUpdate(app));
        // The first call stored its time under CHECK_UPGRADE_TIME, so a call right after it falls
        // within the day and returns false.
        assertFalse(AppUpgradeChecker.autoCheckUpdate(app));
        // a day later (the rule reads the wall clock, so the last check is moved back a day)
        SharedPreferences prefs = SpUtils.getCommonSharedPreferences(app);
        // 86400000 ms is 24 × 60 × 60 × 1000, one day; subtracting it puts the last check a full
        // day ago.
        prefs.edit().putLong("CHECK_UPGRADE_TIME", prefs.getLong("CHECK_UPGRADE_TIME", 0) - 86400000L).apply();
        assertTrue(AppUpgradeChecker.autoCheckUpdate(app));
    }
}
