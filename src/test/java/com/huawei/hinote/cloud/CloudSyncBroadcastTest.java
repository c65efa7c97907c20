/*
 * Tests cloud sync end to end under Robolectric, driven by the cloud-sync app's broadcasts.
 * STARTSYNC, STOPSYNC and SWITCH_CHANGED, delivered by idling the main looper, add or remove a
 * pending CloudSyncService job on the JobScheduler. runSyncJob then runs that job by hand until it
 * reports finished. GenSyncLogicService is bound under the cloud-sync app's component and holds
 * its sign-in state, switch and records per data type. Tests seed it with putRecord, run a sync,
 * and compare getRecords with the local database. syncChangedNotes must run first: it installs the
 * package, binds the service and uploads, and only then does syncCloudChange pull cloud changes.
 */
package com.huawei.hinote.cloud;

import static com.huawei.hinote.common.aop.helper.ClickGuard.tap;
import static com.huawei.hinote.home.MainLooper.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.huawei.android.hicloud.sync.service.aidl.GenSyncLogicService;
import com.huawei.hinote.cloud.helper.AbstractDataHelper;
import com.huawei.hinote.cloud.provider.SyncContentProvider;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.CurrentVersionNote;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.delnote.DelNoteManager;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.noteshelf.activity.NoteFolderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CloudSyncBroadcastTest {
    /**
     * Shared by all helpers: broadcasts, package installs and service binds go through this
     * application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Installs the cloud-sync package, sends STARTSYNC for hinote with syncScene 1, and idles the
     * main looper so the receiver runs before the scheduler is returned.
     */
    private JobScheduler startSync() {
        // the cloud-sync app is installed on this device
        PackageInfo hiCloud = new PackageInfo();
        hiCloud.packageName = "com.huawei.hidisk";
        shadowOf(app.getPackageManager()).installPackage(hiCloud);
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        app.sendBroadcast(new Intent("com.huawei.android.hicloud.intent.STARTSYNC")
            .putExtra("syncType", "hinote").putExtra("syncScene", 1));
        shadowOf(Looper.getMainLooper()).idle();
        return scheduler;
    }

    @Test
    public void startSyncBroadcastSchedulesTheSyncJobAndStopSyncCancelsIt() {
        JobScheduler scheduler = startSync();

        List<JobInfo> jobs = scheduler.getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(CloudSyncService.class.getName(), jobs.get(0).getService().getClassName());
        // After a start with syncScene 1, the job's transient extras must ask for a full sync.
        assertEquals("SYNC_TYPE_ALL", jobs.get(0).getTransientExtras().getString("EXTRA_DATA_TYPE"));

        // The stop broadcast names only the sync type, and it must remove the pending job.
        app.sendBroadcast(new Intent("com.huawei.android.hicloud.intent.STOPSYNC")
            .putExtra("syncType", "hinote"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scheduler.getAllPendingJobs().isEmpty());
    }

    @Test
    public void switchTurnedOffInTheCloudSyncAppCancelsThePendingSync() {
        JobScheduler scheduler = startSync();
        assertEquals(1, scheduler.getAllPendingJobs().size());

        // the switch of the cloud-sync app's stand-in is off
        app.sendBroadcast(new Intent("com.huawei.android.hicloud.intent.SWITCH_CHANGED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scheduler.getAllPendingJobs().isEmpty());
    }

    /**
     * Runs the pending sync job as the system would, with the cloud-sync app's stand-in bound
     * where the sync SDK binds it, until the job finishes.
     */
    private void runSyncJob() throws InterruptedException {
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        // The job may be scheduled off the main thread, so the test waits until one is pending
        // before taking the first.
        await(() -> !scheduler.getAllPendingJobs().isEmpty());
        JobInfo job = scheduler.getAllPendingJobs().get(0);
        // setupService creates the service. onStartJob gets parameters built from the pending
        // job's id and extras, with every other field null or false.
        CloudSyncService service = Robolectric.setupService(CloudSyncService.class);
        service.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), job.getTransientExtras(),
            null, 0, false, false, false, null, null, null));
        // The service's shadow reports when the service has called jobFinished, and the test waits
        // for that.
        await(() -> shadowOf(service).getIsJobFinished());
        // the system drops the finished job
        scheduler.cancel(job.getId());
        service.onDestroy();
    }

    /**
     * The cloud-sync app is installed with its stand-in bound where the sync SDK binds it; changed
     * notes are synced after the user turns the notes' switch on in the cloud-sync app.
     */
    private void syncChangedNotes(String... noteIds) throws InterruptedException {
        PackageInfo hiCloud = new PackageInfo();
        hiCloud.packageName = "com.huawei.hidisk";
        shadowOf(app.getPackageManager()).installPackage(hiCloud);
        // Binding the cloud-sync component returns GenSyncLogicService's binder, so the sync SDK's
        // bind reaches it in the same process.
        shadowOf(app).setComponentNameAndServiceForBindService(
            new ComponentName("com.huawei.hidisk", GenSyncLogicService.class.getName()),
            Robolectric.setupService(GenSyncLogicService.class).onBind(null));
        // Each note is stored with modified time 1000 and cloud sync state 1. The upload must set
        // that state to 0.
        for (String noteId : noteIds) {
            NoteMainEntity note = CurrentVersionNote.make(noteId);
            note.setNoteTitle("first title");
            note.setModifiedTime(1000L);
            note.setCloudSyncState(1);
            NotesMainDaoImpl.getInstance().addNote(note);
        }
        // Sign-in and switch are set before the switch broadcast, so this time the broadcast leads
        // to a pending sync job.
        GenSyncLogicService.setSignedIn(app, true);
        GenSyncLogicService.setSwitchOn(app, "hinote", true);
        app.sendBroadcast(new Intent("com.huawei.android.hicloud.intent.SWITCH_CHANGED"));
        shadowOf(Looper.getMainLooper()).idle();
        runSyncJob();
    }

    /**
     * Cloud records are keyed by the note's guid, which is read from the local note after it has
     * been uploaded.
     */
    private static String guidOf(String noteId) {
        return NotesMainDaoImpl.getInstance().getNote(noteId).getGuid();
    }

    /**
     * The cloud-sync app tells the app that the cloud changed.
     */
    private void syncCloudChange() throws InterruptedException {
        // Sends the same broadcast as startSync but with syncScene 2, then runs the resulting job
        // straight away.
        app.sendBroadcast(new Intent("com.huawei.android.hicloud.intent.STARTSYNC")
            .putExtra("syncType", "hinote").putExtra("syncScene", 2));
        shadowOf(Looper.getMainLooper()).idle();
        runSyncJob();
    }

    @Test
    public void switchTurnedOnUploadsTheChangedNote() throws InterruptedException {
        syncChangedNotes("synced1");

        // Expects exactly one memonote record, under the note's guid, holding its title. The local
        // sync state must be back to 0.
        Map<String, String> cloudNotes = GenSyncLogicService.getRecords(app, "hinote", "memonote");
        assertEquals(1, cloudNotes.size());
        assertTrue(cloudNotes.get(guidOf("synced1")).contains("first title"));
        assertEquals(0, NotesMainDaoImpl.getInstance().getNote("synced1").getCloudSyncState());
    }

    @Test
    public void notesMadeOrChangedOnAnotherDeviceAreDownloaded() throws InterruptedException {
        syncChangedNotes("synced1");
        String guid = guidOf("synced1");
        String cloudNote = GenSyncLogicService.getRecords(app, "hinote", "memonote").get(guid);
        // The cloud copy of synced1 gets a new title and a later modified time, 2000 instead of
        // 1000. A second record under a new key carries the id tablet1. The pull must update the
        // one note and create the other.
        GenSyncLogicService.putRecord(app, "hinote", "memonote", guid, cloudNote
            .replace("first title", "title from the tablet").replace("\"modifiedTime\":1000", "\"modifiedTime\":2000"));
        GenSyncLogicService.putRecord(app, "hinote", "memonote", "tablet-note", cloudNote
            .replace("first title", "made on the tablet").replace("\"id\":\"synced1\"", "\"id\":\"tablet1\""));

        syncCloudChange();

        NoteMainEntity synced = NotesMainDaoImpl.getInstance().getNote("synced1");
        assertEquals("title from the tablet", synced.getNoteTitle());
        assertEquals(Long.valueOf(2000L), synced.getModifiedTime());
        assertEquals("made on the tablet", NotesMainDaoImpl.getInstance().getNote("tablet1").getNoteTitle());
        // the unchanged folders stay in the cloud
        assertEquals(AppDatabase.getInstance().getCategoryDao().countAll(),
            GenSyncLogicService.getRecords(app, "hinote", "memocategory").size());
    }

    @Test
    public void noteChangedOnBothSidesAsksWhichCopyToKeep() throws InterruptedException {
        changeOnBothSides();
        // keep the cloud copy
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL));
        // After the choice, runSyncJob waits until a job is pending again and runs it.
        runSyncJob();

        assertEquals("title from the tablet", NotesMainDaoImpl.getInstance().getNote("synced1").getNoteTitle());
    }

    @Test
    public void keepingBothCopiesTitlesTheLocalCopyAfterItsNote() throws InterruptedException {
        changeOnBothSides();
        // The positive button keeps both copies. The local copy must then be titled with its own
        // title followed by " copy".
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        runSyncJob();

        assertTrue(NotesMainDaoImpl.getInstance().getAllNote().stream()
            .anyMatch(note -> "title from here copy".equals(note.getNoteTitle())));
    }

    /**
     * Makes both sides change synced1 after the upload. The cloud record gets the tablet title,
     * time 2000 and a different extend field. The local note gets its own title, time 3000 and
     * sync state 1. A NoteFolderActivity is set up before the pull, and the helper returns once a
     * dialog has appeared.
     */
    private void changeOnBothSides() throws InterruptedException {
        syncChangedNotes("synced1");
        String guid = guidOf("synced1");
        // a newer app version on the tablet changed the note before it was changed here
        GenSyncLogicService.putRecord(app, "hinote", "memonote", guid, GenSyncLogicService
            .getRecords(app, "hinote", "memonote").get(guid).replace("first title", "title from the tablet")
            .replace(AbstractDataHelper.getCurrentExtendField(), "hinote_9.0.0")
            .replace("\"modifiedTime\":1000", "\"modifiedTime\":2000"));
        NoteMainEntity local = NotesMainDaoImpl.getInstance().getNote("synced1");
        local.setNoteTitle("title from here");
        local.setModifiedTime(3000L);
        local.setCloudSyncState(1);
        NotesMainDaoImpl.getInstance().updateNote(local);
        Robolectric.buildActivity(NoteFolderActivity.class, new Intent(app, NoteFolderActivity.class)
            .putExtra("note_group", "folder").putExtra("note_group_instance", "Folder")).setup();
        syncCloudChange();
        await(() -> ShadowDialog.getLatestDialog() != null);
    }

    @Test
    public void aNoteMadeOnAnotherDeviceComesWithItsPicture() throws Exception {
        // the cloud-sync app moves the files through the app's sync provider, on the vendor's devices
        ShadowSystemProperties.override("ro.product.brand", "HUAWEI");
        // The provider is set up with the cloud-sync package as its calling package, so its calls
        // arrive as that app's.
        shadowOf(Robolectric.setupContentProvider(SyncContentProvider.class)).setCallingPackage("com.huawei.hidisk");
        // The picture sits under a directory named after its note. After the download, the same
        // bytes must appear under tablet1's directory.
        File picture = new File(app.getFilesDir(), "synced1/picture.png");
        assertTrue(picture.getParentFile().mkdirs());
        Files.write(picture.toPath(), new byte[] {1, 2, 3});
        AttachmentEntity attachment = new AttachmentEntity();
        attachment.setId("synced1-picture");
        attachment.setNotesId("synced1");
        attachment.setAttachType(1);
        attachment.setFilePath(picture.getPath());
        attachment.setCloudSyncState(1);
        AppDatabase.getInstance().getAttachmentDao().insertOrReplace(attachment);
        syncChangedNotes("synced1");

        // the same note, picture and all, made on the tablet
        GenSyncLogicService.putRecord(app, "hinote", "memonote", "tablet-note", GenSyncLogicService
            .getRecords(app, "hinote", "memonote").get(guidOf("synced1")).replace("synced1", "tablet1"));
        syncCloudChange();

        assertArrayEquals(new byte[] {1, 2, 3},
            Files.readAllBytes(new File(app.getFilesDir(), "tablet1/picture.png").toPath()));
    }

    @Test
    public void syncEndsWhenTheCloudSyncAppRefusesTheBind() throws InterruptedException {
        PackageInfo hiCloud = new PackageInfo();
        hiCloud.packageName = "com.huawei.hidisk";
        shadowOf(app.getPackageManager()).installPackage(hiCloud);
        // the cloud-sync app's sync service is disabled
        shadowOf(app).declareComponentUnbindable(
            new ComponentName("com.huawei.hidisk", GenSyncLogicService.class.getName()));
        GenSyncLogicService.setSignedIn(app, true);
        GenSyncLogicService.setSwitchOn(app, "hinote", true);
        app.sendBroadcast(new Intent("com.huawei.android.hicloud.intent.SWITCH_CHANGED"));
        shadowOf(Looper.getMainLooper()).idle();

        runSyncJob();
    }

    @Test
    public void noteDeletedOnEitherSideIsDeletedOnTheOther() throws InterruptedException {
        syncChangedNotes("synced1", "synced2");
        // A null record removes synced1 from the cloud, and synced2 is deleted locally. After the
        // pull, synced1 must be gone here and no memonote records may remain in the cloud.
        GenSyncLogicService.putRecord(app, "hinote", "memonote", guidOf("synced1"), null);
        DelNoteManager.getInstance().deleteNoteById("synced2");

        syncCloudChange();

        assertNull(NotesMainDaoImpl.getInstance().getNote("synced1"));
        assertTrue(GenSyncLogicService.getRecords(app, "hinote", "memonote").isEmpty());
    }

    @Test
    public void aFolderMadeOnAnotherDeviceWithNoFolderGroupArrivesWithTheNotesSyncedAfterIt() throws InterruptedException {
        syncChangedNotes("synced1");
        // the tablet's record of its new folder carries no folder group
        GenSyncLogicService.putRecord(app, "hinote", "memocategory", "tablet-folder", "{\"content\":{"
            + "\"extendFields\":\"hinote\",\"id\":\"tablet-trips\",\"name\":\"Trips\",\"createTime\":2000,"
            + "\"modifiedTime\":2000}}");
        GenSyncLogicService.putRecord(app, "hinote", "memonote", "tablet-note", GenSyncLogicService
            .getRecords(app, "hinote", "memonote").get(guidOf("synced1")).replace("synced1", "tablet1"));

        syncCloudChange();

        // The folder must arrive with its id and name, and the note pulled in the same sync must
        // be stored too.
        assertEquals("Trips", AppDatabase.getInstance().getCategoryDao().getCategoryById("tablet-trips").getName());
        assertNotNull(NotesMainDaoImpl.getInstance().getNote("tablet1"));
    }
}
