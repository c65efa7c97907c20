/*
 * Drives the note editor's recorder end to end under Robolectric. Each test opens a new empty note
 * through openANewNote and records with the recorder controls. It then checks what was kept
 * through AppDatabase's DAOs, the started notification service, media playback, or the
 * speech-to-text and purchase flows. The static store lives for the whole class, while an
 * agreement server is opened per test. Both are reached through system properties that each such
 * test sets and then clears in its finally block, together with the signed-in account. The note
 * field and awaitRecords only work after openANewNote has run in the same test.
 */
package com.huawei.hinote.edit.record;

import static com.huawei.hinote.common.aop.helper.ClickGuard.tap;
import static com.huawei.hinote.home.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.asr.mall.StoreServerStandIn;
import com.huawei.hinote.common.dialog.AgreementServerStandIn;
import com.huawei.hinote.common.dialog.CommonAsrPadDialog;
import com.huawei.hinote.common.mall.bean.NotePadProductInfo;
import com.huawei.hinote.common.mall.ui.AccountActivity;
import com.huawei.hinote.common.mall.ui.RecordAccountActivity;
import com.huawei.hinote.common.mall.viewmodel.AccountViewModel;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.RecordItemEntity;
import com.huawei.hinote.data.sp.login.LoginInfoSp;
import com.huawei.hinote.data.utils.NoteDbUtils;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.EditActivityTest;
import com.huawei.hinote.edit.asr.NonRealTimeAsrTaskManager;
import com.huawei.hinote.home.ViewTree;
import com.huawei.hiai.asr.batchrecognize.service.BatchRecognizeService;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecorderViewTest {
    /** The app reads the store's address once a process, so the tests share one store. */
    private static StoreServerStandIn store;

    /**
     * Set by openANewNote and read by awaitRecords and the DAO queries, so it always names the
     * note opened last.
     */
    private NoteMainEntity note;

    @BeforeClass
    public static void startStore() throws IOException {
        store = new StoreServerStandIn();
    }

    @AfterClass
    public static void stopStore() {
        store.close();
    }

    /**
     * Prepares the app state the editor checks before it will record, then starts EditActivity on
     * a note that already exists in the database.
     */
    private ActivityController<EditActivity> openANewNote() {
        // The brand property is overridden so code that reads it sees this value on the test host.
        ShadowSystemProperties.override("ro.product.brand", "HUAWEI");
        LoginInfoSp.getInstance().setIsAgreeContract(true);
        Application app = RuntimeEnvironment.getApplication();
        // Granting RECORD_AUDIO lets the recorder start without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        note = NoteDbUtils.createEmptyNote();
        // The note is stored before the activity starts, because the start intent carries only its
        // id.
        NotesMainDaoImpl.getInstance().addNote(note);
        ActivityController<EditActivity> editor = Robolectric.buildActivity(EditActivity.class,
                EditActivity.getStartIntent(app, note.getId())).setup();
        // Runs the work the activity posted during setup so its views are ready when this returns.
        ShadowLooper.idleMainLooper();
        return editor;
    }

    /**
     * Opens a new note in the editor and starts and stops a recording with the recorder bar.
     */
    private EditActivity recordInANewNote() {
        EditActivity editor = openANewNote().get();
        // The same control is clicked twice: the first click starts the recording and the second
        // stops it.
        editor.findViewById(R.id.record_control_layout).performClick();
        editor.findViewById(R.id.record_control_layout).performClick();
        return editor;
    }

    /**
     * Saving a recording finishes asynchronously, so this waits until the DAO returns a non-empty
     * list for the current note and then queries it again to return the records.
     */
    private List<RecordItemEntity> awaitRecords() throws InterruptedException {
        await(() -> !AppDatabase.getInstance().getRecordItemDao().getEntityByNoteId(note.getId()).isEmpty());
        return AppDatabase.getInstance().getRecordItemDao().getEntityByNoteId(note.getId());
    }

    /**
     * Measures and lays out a list at exactly 800 by 800 so RecyclerView binds view holders.
     * Without this, findViewHolderForAdapterPosition can return null for the lists shown in popup
     * windows and activities here.
     */
    private static RecyclerView layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 800);
        return list;
    }

    @Test
    public void aRecordingStartedAndStoppedInTheEditorIsKeptWithTheNote() throws Exception {
        recordInANewNote();

        // Exactly one record item is expected for one start and stop.
        assertEquals(1, awaitRecords().size());
    }

    @Test
    public void aTagMarkedWhileRecordingIsKeptOnTheNotesPage() throws Exception {
        EditActivity editor = openANewNote().get();
        // the tool bar's recorder tool, its last, as the user swipes to it
        RecyclerView tools = editor.findViewById(R.id.tool_recycler_view);
        // With n tools the recorder sits at index n - 1; for example, 8 tools put it at position
        // 7.
        int recorder = tools.getAdapter().getItemCount() - 1;
        // Scrolling and idling lets RecyclerView bind the holder at that position so its view can
        // be found.
        tools.scrollToPosition(recorder);
        ShadowLooper.idleMainLooper();
        EditActivityTest.tapOnScreen(tools.findViewHolderForAdapterPosition(recorder).itemView.findViewById(R.id.voice_start_view));
        // The tag button is tapped only once the recorder view reports it is recording.
        await(() -> editor.getRecorderView().isRecording());
        ShadowLooper.idleMainLooper();
        EditActivityTest.tapOnScreen(editor.findViewById(R.id.record_tag_button));
        // Stopping the recording saves the tag, so the tag DAO is queried only after this tap.
        EditActivityTest.tapOnScreen(editor.findViewById(R.id.record_control_layout));

        assertEquals(1, AppDatabase.getInstance().getRecordingTagDao().getAllPageRecordingTagByNoteId(note.getId()).size());
    }

    @Test
    public void leavingTheEditorWhileRecordingKeepsTheRecordingUnderAForegroundNotification() {
        ActivityController<EditActivity> editor = openANewNote();
        View recordControl = editor.get().findViewById(R.id.record_control_layout);
        // A single click starts a recording that is still running when the activity pauses.
        recordControl.performClick();

        // Pausing while recording is expected to start RecordNotificationService; the next started
        // service intent is checked by class name.
        editor.pause();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RecordNotificationService.class.getName(), started.getComponent().getClassName());
        // The service is built from the same intent and given a start command, so whatever it does
        // on start runs here.
        RecordNotificationService service =
                Robolectric.buildService(RecordNotificationService.class, started).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // The second click stops the recording this test started.
        recordControl.performClick();
    }

    @Test
    public void aRecordingPlaysBackFromTheNotesRecordList() throws Exception {
        EditActivity editor = recordInANewNote();
        awaitRecords();
        ShadowLooper.idleMainLooper();
        // the host's player: each recording plays for a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));

        // Clicking the record layout opens a popup window whose content holds the record list.
        editor.findViewById(R.id.record_layout).performClick();
        RecyclerView list = layOut(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.recorder_setting));
        View play = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recorder_start_play);

        // The same play button toggles: the first click starts playback and the second stops it.
        play.performClick();
        assertTrue(editor.getRecorderView().isMediaPlaying());
        play.performClick();
        assertFalse(editor.getRecorderView().isMediaPlaying());
    }

    @Test
    public void withMinutesTheRecordingsTextGoesAsABatchTaskToTheBatchRecognizer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (AgreementServerStandIn agreements = new AgreementServerStandIn()) {
            // These properties point the app at the agreement server's domain and the shared
            // store's URL for this test only.
            System.setProperty("hinote.protocol.domain", agreements.domain());
            System.setProperty("grs.com.huawei.hinote.BaseCloudUrl", store.url());
            HuaweiIdAuthManager.setAuthResult(new AuthHuaweiId("uid-2", "Bea", "", "token-2"));
            // The user is given 60 minutes, which is more than the recording below needs.
            store.giveMinutes("uid-2", 60);
            // the system binds the app's own batch recognition service
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BatchRecognizeService.class),
                    Robolectric.buildService(BatchRecognizeService.class).create().get().onBind(null));
            EditActivity editor = openANewNote().get();
            // a recording longer than 30 s is recognized as a batch task
            editor.findViewById(R.id.record_control_layout).performClick();
            // Advancing the main looper clock by 31 seconds makes the recording longer than 30 s
            // before the second click stops it.
            ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
            editor.findViewById(R.id.record_control_layout).performClick();
            // The record id is the key the batch task queue is read under below.
            String record = awaitRecords().get(0).getId();
            askForTheTextOfTheRecording(editor, agreements, "uid-2");
            // the user's minutes cover the recording: the next step starts the task
            await(() -> ShadowDialog.getLatestDialog() instanceof CommonAsrPadDialog && ViewTree.find(
                    ShadowDialog.getLatestDialog().getWindow().getDecorView(), view -> view instanceof TextView
                    && app.getString(R.string.duration_enough).contentEquals(((TextView) view).getText())) != null);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_start_asr).performClick();

            // the store creates the user's task, and the task goes to the batch recognizer, which refuses it
            // (the speech service's credentials are not on this host): the agent keeps it queued for a retry
            await(() -> store.tasks().contains("uid-2"));
            // The queue is a SharedPreferences file keyed by record id; a stored value containing
            // retryTimes 1 shows the refused task was kept for another try.
            await(() -> app.getSharedPreferences("asr_batch_task_queue", 0).getString(record, "")
                    .contains("\"retryTimes\":1"));
        } finally {
            // Cleanup runs even on failure, so later tests do not inherit the properties, the auth
            // result or the signed-in account.
            System.clearProperty("hinote.protocol.domain");
            System.clearProperty("grs.com.huawei.hinote.BaseCloudUrl");
            HuaweiIdAuthManager.setAuthResult(null);
            // Broadcasting the account removal action signs the user out, and idling delivers it.
            app.sendBroadcast(new Intent("com.huawei.hwid.ACTION_REMOVE_ACCOUNT"));
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void theRecordingsTextGoesOnWhenTheAgreementServerListsNoVersionOfThePrivacyStatement() throws Exception {
        try (AgreementServerStandIn agreements = new AgreementServerStandIn()) {
            System.setProperty("hinote.protocol.domain", agreements.domain());
            System.setProperty("grs.com.huawei.hinote.BaseCloudUrl", store.url());
            HuaweiIdAuthManager.setAuthResult(new AuthHuaweiId("uid-3", "Cy", "", "token-3"));
            // The agreement server withholds the version for the same agreement number that
            // askForTheTextOfTheRecording later waits on.
            agreements.withhold(10436);
            EditActivity editor = recordInANewNote();
            awaitRecords();
            ShadowLooper.idleMainLooper();
            askForTheTextOfTheRecording(editor, agreements, "uid-3");
            // The flow is expected to reach the ASR dialog even without a listed version.
            await(() -> ShadowDialog.getLatestDialog() instanceof CommonAsrPadDialog);
        } finally {
            System.clearProperty("hinote.protocol.domain");
            System.clearProperty("grs.com.huawei.hinote.BaseCloudUrl");
            HuaweiIdAuthManager.setAuthResult(null);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.huawei.hwid.ACTION_REMOVE_ACCOUNT"));
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * The record list: the recording picked and its text asked for; the voice service's agreement, not yet
     * signed: the user agrees.
     */
    private static void askForTheTextOfTheRecording(EditActivity editor, AgreementServerStandIn agreements,
            String user) throws InterruptedException {
        // Marks the active network as validated so the speech-to-text path sees the device as
        // online.
        ConnectivityManager network = editor.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), online);
        editor.findViewById(R.id.record_layout).performClick();
        View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Edit mode shows the check boxes; the list is laid out afterwards so the first row's
        // holder exists.
        tap(window.findViewById(R.id.record_edit));
        RecyclerView list = layOut(window.findViewById(R.id.recorder_setting));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.record_check_box).performClick();
        tap(window.findViewById(R.id.record_voice_to_text));
        // Waits for the agreement dialog to show and accepts it; the helper returns only once the
        // agreement server records that the user agreed to agreement 10436.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> agreements.hasAgreed(user, 10436));
    }

    @Test
    public void withNoMinutesBoughtTheRecordingsTextLeadsToTheBuyPageWhereAPurchaseIsUnpaid() throws Exception {
        try (AgreementServerStandIn agreements = new AgreementServerStandIn()) {
            System.setProperty("hinote.protocol.domain", agreements.domain());
            System.setProperty("grs.com.huawei.hinote.BaseCloudUrl", store.url());
            HuaweiIdAuthManager.setAuthResult(new AuthHuaweiId("uid-1", "Ann", "", "token-1"));
            EditActivity editor = recordInANewNote();
            awaitRecords();
            ShadowLooper.idleMainLooper();
            askForTheTextOfTheRecording(editor, agreements, "uid-1");
            // no minutes bought: the next step offers buying time, which opens the account page
            await(() -> ShadowDialog.getLatestDialog() instanceof CommonAsrPadDialog);
            // The start button is clicked first, and then the following alert's positive button,
            // which leads to the account page.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_start_asr).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();

            // The next started activity intent is read from the editor and expected to name
            // RecordAccountActivity.
            Intent next = shadowOf(editor).getNextStartedActivity();
            assertEquals(RecordAccountActivity.class.getName(), next.getComponent().getClassName());
            // no minutes: the recording is not queued for batch speech-to-text, and it stays
            List<RecordItemEntity> records = awaitRecords();
            assertEquals(1, records.size());
            // getTaskStatus returns the given default -1 when no batch task exists for the record
            // id.
            assertEquals(-1, NonRealTimeAsrTaskManager.getInstance().getTaskStatus(records.get(0).getId(), -1));
            // the account page: the store's packages, and no minutes left
            AccountActivity account = Robolectric.buildActivity(RecordAccountActivity.class, next).setup().get();
            AccountViewModel model = new ViewModelProvider(account).get(AccountViewModel.class);
            // Products and remaining times load asynchronously, so the assertions below wait for
            // both LiveData values.
            await(() -> model.getProductsByType().getValue() != null && model.getRemainTimes().getValue() != null);
            // Product ids from all type groups are flattened and sorted, so the comparison does
            // not depend on grouping or order.
            assertEquals(List.of("sku-10h", "sku-1h"), model.getProductsByType().getValue().values().stream()
                    .flatMap(List::stream).map(NotePadProductInfo::getProductId).sorted().collect(Collectors.toList()));
            // The plural string is formatted for a count of 0, matching what the remaining time
            // view should show.
            String noMinutes = account.getResources().getQuantityString(R.plurals.remain_minutes, 0, 0);
            TextView remainTime = account.findViewById(R.id.account_remain_time);
            assertEquals(noMinutes, remainTime.getText().toString());
            // buying the first package: the store takes the order, the payment service answers unpaid
            ShadowLooper.idleMainLooper();
            // The product list is laid out before buying so the buy button acts on a bound list.
            layOut(account.findViewById(R.id.list));
            account.findViewById(R.id.account_buy).performClick();
            await(() -> !store.orders().isEmpty());
            ShadowLooper.idleMainLooper();
            // Only the first package, sku-1h, is ordered, and the remaining time stays at zero
            // minutes because the payment reports unpaid.
            assertEquals(List.of("sku-1h"), store.orders());
            assertEquals(noMinutes, remainTime.getText().toString());
        } finally {
            System.clearProperty("hinote.protocol.domain");
            System.clearProperty("grs.com.huawei.hinote.BaseCloudUrl");
            HuaweiIdAuthManager.setAuthResult(null);
            // the account service signs the user out
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.huawei.hwid.ACTION_REMOVE_ACCOUNT"));
            ShadowLooper.idleMainLooper();
        }
    }
}
