/*
 * Checks the database protection cycle. A forced backup after an upgrade schedules a job that
 * writes a zipped copy of the database. A third corruption report moves the damaged file into the
 * backups folder and schedules a job that restores the zip. runScheduledJob finds each pending job
 * by id, checks that it targets the backup service, runs it on a service Robolectric creates and
 * waits for it to finish. A note added after the backup proves that the restored database is the
 * backed-up copy.
 */
package com.huawei.hinote.common.dbprotection;

import static com.huawei.hinote.home.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.hinote.common.utils.CommonUtils;
import com.huawei.hinote.data.DbUpgradeHelperCache;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DbBackupHelperTest {
    /**
     * The scheduled job does not run by itself here, so the test starts the service with the job's
     * own extras and waits until the service reports the job finished.
     */
    private static void runScheduledJob(Application app, int jobId) throws InterruptedException {
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        JobInfo job = scheduler.getPendingJob(jobId);
        assertNotNull(job);
        assertEquals(BackupRestoreJobService.class.getName(), job.getService().getClassName());
        BackupRestoreJobService service = Robolectric.setupService(BackupRestoreJobService.class);
        service.onStartJob(new JobParameters(null, null, jobId, job.getExtras(), job.getTransientExtras(), null, 0,
            false, false, false, null, null, null));
        await(() -> shadowOf(service).getIsJobFinished());
    }

    @Test
    public void theDatabaseIsBackedUpAfterAnUpgradeAndRestoredAfterCorruption() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NoteMainEntity note = new NoteMainEntity();
        note.setId("n1");
        note.setNoteTitle("kept");
        note.setCategoryId("c1");
        NotesMainDaoImpl.getInstance().addNote(note);

        // the database upgrade asks the app's backup hook for a forced backup
        DbUpgradeHelperCache.getDbBackup().handleBackup(app, true);
        // Job 200 is the one that the backup request scheduled.
        runScheduledJob(app, 200);
        File backup = new File(app.getDatabasePath("backups"), "backup1.zip");
        assertTrue(backup.length() > 0);
        // The same entity is re-added under a new id; because the backup predates it, "n2" must be
        // missing after the restore.
        note.setId("n2");
        NotesMainDaoImpl.getInstance().addNote(note);

        // the database's third corruption report renames its files and asks for a restore
        CommonUtils.setDbCorruptionNum(2);
        new HiNoteDbErrorHandler(app).onCorruption(SQLiteDatabase.openDatabase(
            app.getDatabasePath("memo").getPath(), null, SQLiteDatabase.OPEN_READWRITE));
        runScheduledJob(app, 100);
        // The damaged file must end up in the backups folder and no longer sit next to the
        // database.
        assertTrue(new File(app.getDatabasePath("backups"), "memo.corrupt").exists());
        assertFalse(app.getDatabasePath("memo.corrupt").exists());
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("memo").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
            Cursor cursor = db.rawQuery("select ID from notes where ID in ('n1', 'n2')", null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("n1", cursor.getString(0));
            // Only "n1" comes back, which shows the restore used the zip written before "n2" was
            // added.
            assertEquals(1, cursor.getCount());
        }
    }
}
