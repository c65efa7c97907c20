package com.huawei.phoneservice.feedback.mvp.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.feedback.HwFeedbackApi;
import com.huawei.phoneservice.faq.base.constants.FaqConstants;
import com.huawei.phoneservice.feedback.mvp.contract.HistoryView;
import com.huawei.phoneservice.feedback.mvp.contract.UploadView;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackRequest;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackResponse;
import com.huawei.phoneservice.feedbackcommon.entity.FeedbackInfo;
import com.huawei.phoneservice.feedbackcommon.network.FeedbackWebConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

// A plain Application until the manifest's HiNoteApplication is in the build.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadPresenterTest {
    @After
    public void tearDown() {
        System.clearProperty(FeedbackWebConstants.SERVER_SETTING);
    }

    @Test
    public void aProblemWithAPictureAndTheLogsIsSentAndListedBackInTheHistory() throws Exception {
        try (FeedbackServerStandIn server = new FeedbackServerStandIn()) {
            System.setProperty(FeedbackWebConstants.SERVER_SETTING, server.address());
            Activity activity = startFeedback();
            File log = new File(activity.getApplicationInfo().dataDir, "log/app.log");
            log.getParentFile().mkdirs();
            Files.write(log.toPath(), "pen lag at 12:00".getBytes(StandardCharsets.UTF_8));
            Page page = new Page("the pen lags", "/sdcard/a.jpg");
            page.info.setFlag(2);
            page.info.setZipFileName("log");
            UploadPresenter upload = new UploadPresenter(page, activity);
            upload.onStart();
            upload.compressLogs();
            waitFor(() -> page.result);
            assertEquals("sent 1", page.result);
            assertEquals("log.zip", server.feedbacks.get(0).get("zipFileName").getAsString());
            assertEquals("1.0", server.feedbacks.get(0).get("appVersion").getAsString());
            assertTrue(server.files.containsKey("log.zip"));

            HistoryPresenter history = new HistoryPresenter(page);
            history.setContext(activity);
            history.loadHistory(new FeedBackRequest());
            waitFor(() -> page.history);
            assertEquals("the pen lags", page.history.get(0).getProblemDesc());
            assertEquals("/sdcard/a.jpg", page.history.get(0).getPicURL().getDownloadURL());
        }
    }

    @Test
    public void withoutAServerTheSendFailsAndThePageIsTold() throws Exception {
        Activity activity = startFeedback();
        Page page = new Page("x", null);
        UploadPresenter upload = new UploadPresenter(page, activity);
        upload.onStart();
        upload.startUpload(activity, false);
        waitFor(() -> page.result);
        assertTrue(page.result, page.result.startsWith("failed "));
        assertTrue(upload.isIdle());
    }

    private static Activity startFeedback() {
        AppGlobalContext.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(0, HwFeedbackApi.getInstance().init(activity,
            new HwFeedbackApi.HwFeedbackParameters("com.huawei.hinote", "1.0", "log")));
        return activity;
    }

    private static void waitFor(java.util.function.Supplier<Object> value) throws InterruptedException {
        for (int i = 0; i < 500 && value.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(value.get());
    }

    /** The feedback page and the history page, as the presenters drive them. */
    private static final class Page implements UploadView, HistoryView {
        final FeedbackInfo info = new FeedbackInfo();

        final List<String> images;

        String result;

        List<FeedBackResponse.ProblemEnity> history;

        Page(String description, String image) {
            info.setProblemDesc(description);
            images = image == null ? null : Collections.singletonList(image);
        }

        @Override
        public FeedbackInfo getFeedbackInfo() {
            return info;
        }

        @Override
        public List<String> getImagePaths() {
            return images;
        }

        @Override
        public void onUploadStarted() {
        }

        @Override
        public void onUploadFinished() {
        }

        @Override
        public void onUploadSuccess(String feedbackId) {
            result = "sent " + feedbackId;
        }

        @Override
        public void onUploadFailed(String message) {
            result = "failed " + message;
        }

        @Override
        public void showHistory(List<FeedBackResponse.ProblemEnity> page, List<FeedBackResponse.ProblemEnity> all) {
            history = all;
        }

        @Override
        public void setThrowableView(Throwable throwable) {
        }

        @Override
        public void setErrorView(FaqConstants.FaqErrorCode errorCode) {
        }
    }
}
