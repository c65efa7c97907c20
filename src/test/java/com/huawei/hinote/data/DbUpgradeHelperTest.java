/*
 * Drives the opening of older database files: one written by the generated greenDAO DaoMaster at
 * its schema version, and a current one wound back to version 31 by dropping two columns. Each
 * test lets the start's pool go idle and closes the open AppDatabase. It then leaves the older
 * file in place under the name memo and calls resetInstance, so the next getInstance opens and
 * converts that file. Finally it reads the notes back through the DAOs.
 */
package com.huawei.hinote.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.data.gen.DaoMaster;
import com.huawei.hinote.data.gen.DaoSession;
import com.huawei.hinote.home.MainLooper;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DbUpgradeHelperTest {
    /**
     * Polls through MainLooper.await until the common pool has no running task and an empty queue,
     * so no start work can reopen or write the database while its file is replaced.
     */
    private static void awaitStartsWork() throws InterruptedException {
        MainLooper.await(() -> CommonThreadPoolManager.EXECUTOR.getActiveCount() == 0
            && CommonThreadPoolManager.EXECUTOR.getQueue().isEmpty());
    }

    @Test
    public void legacyGreenDaoDatabaseIsConvertedWithItsNotes() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        File file = app.getDatabasePath("legacy");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        DaoMaster.createAllTables(new StandardDatabase(db), false);
        DaoSession session = new DaoMaster(db).newSession();
        NoteMainEntity note = new NoteMainEntity();
        note.setId("n1");
        note.setNoteTitle("title");
        session.getNoteMainEntityDao().insert(note);
        NotePageEntity page = new NotePageEntity();
        page.setId("p1");
        page.setNotesId("n1");
        session.getNotePageEntityDao().insert(page);
        PageElementEntity element = new PageElementEntity();
        element.setId("e1");
        element.setNotePageId("p1");
        element.setContentText("hello");
        session.getPageElementEntityDao().insert(element);
        // Stamping the file with DaoMaster.SCHEMA_VERSION makes it look like a database left
        // behind by the greenDAO code.
        db.setVersion(DaoMaster.SCHEMA_VERSION);
        db.close();
        // the app's start opened a new database: the older one takes its place, once the start's work
        // on its threads (which would open the database again) is done
        awaitStartsWork();
        AppDatabase.getInstance().close();
        // The current memo file is deleted first so the rename can take its name. renameTo returns
        // false when it cannot rename, which the assertion catches.
        app.deleteDatabase("memo");
        assertTrue(file.renameTo(app.getDatabasePath("memo")));

        // Dropping the singleton makes the next getInstance reopen memo, which is now the legacy
        // file.
        AppDatabase.resetInstance();

        // The note, page and page element are read back through three different access paths, and
        // each one shows that one table survived the conversion.
        assertEquals("title", NotesMainDaoImpl.getInstance().getNote("n1").getNoteTitle());
        assertEquals("p1", NotePageDaoImpl.getInstance().getNotePageList("n1").get(0).getId());
        assertEquals("hello", AppDatabase.getInstance().getPageElementDao().getEntitiesByPageId("p1")
            .get(0).getContentText());
    }

    @Test
    public void version31DatabaseIsMigratedKeepingItsNotes() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        NoteMainEntity note = new NoteMainEntity();
        note.setId("n1");
        note.setNoteTitle("title");
        // The cover flag is put only in the JSON in data1. After the migration the re-added
        // is_content_cover column must read 1, so the migration has to fill that column from this
        // JSON.
        note.setData1("{\"isContentCover\":\"1\"}");
        NotesMainDaoImpl.getInstance().addNote(note);
        awaitStartsWork();
        AppDatabase.getInstance().close();
        // version 31 had neither the column 31_32 adds nor the one 32_33 adds
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("memo").getPath(), null,
            SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("ALTER TABLE notes DROP COLUMN is_content_cover");
        db.execSQL("ALTER TABLE note_brush DROP COLUMN stability");
        // setVersion writes the user version that the opener compares with its own to choose which
        // migration steps to run.
        db.setVersion(31);
        db.close();

        AppDatabase.resetInstance();

        NoteMainEntity upgraded = NotesMainDaoImpl.getInstance().getNote("n1");
        assertEquals("title", upgraded.getNoteTitle());
        assertEquals(1, upgraded.getIsContentCover());
    }
}
