/*
 * Robolectric tests of the voice-to-text user agreement and privacy statement activities, each
 * started with a version under the key "procotol_version_number". setUp marks the active network
 * as validated before any activity starts, so code that checks connectivity finds the device
 * online. The tests check the agreement page's loaded address and hidden withdraw button, and that
 * volume keys leave the page open. They also check that withdrawing consent through the
 * confirmation dialog rewrites the stored agreement state and finishes the privacy page.
 */
package com.huawei.hinote.edit.asr.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.huawei.hinote.R;
import com.huawei.hinote.data.sp.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class VoiceTextStatementActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // The capabilities are attached to whatever network getActiveNetwork returns, so they
        // answer any query made for the active network.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    @Test
    public void theUserAgreementShowsTheAskedVersion() {
        Intent intent = new Intent(app, VoiceTextUserStatementActivity.class)
                .putExtra("procotol_version_number", "7");
        VoiceTextUserStatementActivity activity =
                Robolectric.buildActivity(VoiceTextUserStatementActivity.class, intent).setup().get();

        // The WebView shadow records the last URL it was given. Only the start and the tail of the
        // query are checked, so the parameters between them may change.
        String url = shadowOf((WebView) activity.findViewById(R.id.map_webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://agreement.invalid/voice/terms?"));
        // The version extra "7" must arrive as the last query parameter.
        assertTrue(url, url.endsWith("&contenttag=default&version=7"));
        assertEquals(View.GONE, activity.findViewById(R.id.disable_button).getVisibility());
    }

    @Test
    public void aVolumeKeyLeavesTheUserAgreementOpen() {
        Intent intent = new Intent(app, VoiceTextUserStatementActivity.class)
                .putExtra("procotol_version_number", "7");
        VoiceTextUserStatementActivity activity =
                Robolectric.buildActivity(VoiceTextUserStatementActivity.class, intent).setup().get();

        // A full press, down then up, is dispatched, so a handler acting on either phase would
        // show up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));

        // isFinishing stays false only if neither key event led to finish.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withdrawingThePrivacyConsentIsRecorded() {
        SharedPreferences prefs = SpUtils.getCommonSharedPreferences(app);
        // The stored state before the page opens is agreement value 1 and an agreed version
        // matching the extra "3". With this state the withdraw button is expected to be visible.
        prefs.edit().putInt("voice_to_text_agreement", 1).putString("PRIVACY_VOICE_AGREE_VERSION", "3").apply();
        Intent intent = new Intent(app, VoiceTextPrivacyStatementV2Activity.class)
                .putExtra("procotol_version_number", "3");
        VoiceTextPrivacyStatementV2Activity activity =
                Robolectric.buildActivity(VoiceTextPrivacyStatementV2Activity.class, intent).setup().get();

        View disable = activity.findViewById(R.id.disable_button);
        assertEquals(View.VISIBLE, disable.getVisibility());
        disable.performClick();
        // The withdraw click opens a confirmation dialog, and its positive button confirms.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // This runs work the confirmation posted to the main thread before the preferences and
        // finishing state are read.
        ShadowLooper.idleMainLooper();

        // Withdrawal moves the agreement value from 1 to 2 and removes the stored version key
        // entirely rather than blanking it.
        assertEquals(2, prefs.getInt("voice_to_text_agreement", 0));
        assertFalse(prefs.contains("PRIVACY_VOICE_AGREE_VERSION"));
        assertTrue(activity.isFinishing());
    }
}
