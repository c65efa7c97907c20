/*
 * Drives the feedback screen end to end against a local server. Each test points the feedback
 * library at the server through a JVM system property, opens the screen the way the app does,
 * fills it in and submits. Success is judged twice: by the history list the screen shows and by
 * what the server recorded. The property is cleared after each test, so no later test reaches a
 * closed server.
 */
package com.huawei.hinote.feedback;

import static com.huawei.hinote.home.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.huawei.hinote.HomeActivity;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.noteshelf.manager.FeedbackManager;
import com.huawei.phoneservice.feedback.R;
import com.huawei.phoneservice.feedback.ui.ProblemSuggestActivity;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackResponse;
import com.huawei.phoneservice.feedbackcommon.network.FeedbackWebConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class HwFeedbackApiTest {
    @Before
    public void supportedDevice() {
        // Runs before each test, so the device reports that brand before the feedback entry is
        // opened.
        ShadowSystemProperties.override("ro.product.brand", "HUAWEI");
    }

    @After
    public void tearDown() {
        System.clearProperty(FeedbackWebConstants.SERVER_SETTING);
    }

    @Test
    public void aProblemWithAPictureAndTheLogsIsSentAndListedInTheHistory() throws Exception {
        // Try-with-resources closes the server even when an assertion fails, so the next test can
        // start its own.
        try (FeedbackServerStandIn server = new FeedbackServerStandIn()) {
            System.setProperty(FeedbackWebConstants.SERVER_SETTING, server.address());
            Activity feedback = openFeedback();
            // The log file is written before submitting so that the upload has content; mkdirs
            // makes its folder if that folder is missing.
            File log = new File(feedback.getApplicationInfo().dataDir, "log/app.log");
            log.getParentFile().mkdirs();
            Files.write(log.toPath(), "pen lag at 12:00".getBytes(StandardCharsets.UTF_8));
            GridView pictures = feedback.findViewById(R.id.feedback_sdk_gv_pictures);
            // Builds the first picture cell straight from the adapter and clicks its add button,
            // which starts a picker activity rather than opening one.
            pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.feedback_sdk_iv_add).performClick();
            Intent picker = shadowOf(feedback).getNextStartedActivity();
            // Answers the picker as a user choosing a file, so the form holds one picture whose
            // path later shows in the history item.
            shadowOf(feedback).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File("/sdcard/a.jpg"))));
            ((EditText) feedback.findViewById(R.id.feedback_sdk_et_desc)).setText("the pen lags");
            feedback.findViewById(R.id.feedback_sdk_btn_submit).performClick();

            ListView history = feedback.findViewById(R.id.feedback_sdk_lv_history);
            // Waits, through polls that also run the main looper, for the submission to finish and
            // the history to list the one problem.
            await(() -> history.getAdapter().getCount() == 1);
            FeedBackResponse.ProblemEnity item = (FeedBackResponse.ProblemEnity) history.getAdapter().getItem(0);
            assertEquals("the pen lags", item.getProblemDesc());
            assertEquals("/sdcard/a.jpg", item.getPicURL().getDownloadURL());
            // The server's first feedback record names the zipped logs and carries the app's
            // version, and the zip itself arrived as a file.
            assertEquals("log.zip", server.feedbacks.get(0).get("zipFileName").getAsString());
            assertEquals(AppGlobalContext.getVersionName(), server.feedbacks.get(0).get("appVersion").getAsString());
            assertTrue(server.files.containsKey("log.zip"));
        }
    }

    @Test
    public void aProblemWithoutAPictureIsListedInTheHistory() throws Exception {
        try (FeedbackServerStandIn server = new FeedbackServerStandIn()) {
            System.setProperty(FeedbackWebConstants.SERVER_SETTING, server.address());
            Activity feedback = openFeedback();
            ((EditText) feedback.findViewById(R.id.feedback_sdk_et_desc)).setText("the eraser skips");
            feedback.findViewById(R.id.feedback_sdk_btn_submit).performClick();

            ListView history = feedback.findViewById(R.id.feedback_sdk_lv_history);
            await(() -> history.getAdapter().getCount() == 1);
            assertEquals("the eraser skips",
                ((FeedBackResponse.ProblemEnity) history.getAdapter().getItem(0)).getProblemDesc());
        }
    }

    @Test
    public void anEmptyDescriptionIsNotSent() throws Exception {
        try (FeedbackServerStandIn server = new FeedbackServerStandIn()) {
            System.setProperty(FeedbackWebConstants.SERVER_SETTING, server.address());
            Activity feedback = openFeedback();
            ((EditText) feedback.findViewById(R.id.feedback_sdk_et_desc)).setText("  ");
            feedback.findViewById(R.id.feedback_sdk_btn_submit).performClick();
            // Runs the main looper so the toast raised by the click is shown before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(feedback.getString(R.string.feedback_sdk_desc_empty), ShadowToast.getTextOfLatestToast());
            // Nothing reached the server.
            assertTrue(server.feedbacks.isEmpty());
        }
    }

    /** Opens feedback through the app's entry, and starts the screen the intent resolves to. */
    private static Activity openFeedback() {
        // setup runs the home activity through create, start and resume before the feedback entry
        // is used.
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        FeedbackManager.getInstance().sendLogFeedback(home);
        // Robolectric records the intent the app starts rather than launching it, so the screen is
        // built here from that same intent.
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Resolving through the package manager checks that the manifest routes the intent to the
        // feedback screen, not merely that some intent was sent.
        assertEquals(ProblemSuggestActivity.class.getName(),
            home.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(ProblemSuggestActivity.class, intent).setup().get();
    }
}
