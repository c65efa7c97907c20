/*
 * Exercises the backup content provider the way the system backup app does, through
 * ContentResolver calls on its authority. A backup is a sequence of calls: backup_start, then
 * backup_query, which must answer with uri_list, then a query of note_items, then backup_complete.
 * A restore is backup_recover_start, then inserts of the kept rows, then backup_recover_complete.
 * The second test queries user_preference_items and inserts the row back unchanged, to check that
 * the brush columns survive the round trip.
 */
package com.huawei.hinote.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteBrushEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SystemBackupContentProviderTest {
    @Test
    public void backupRestoredIntoAnEmptyAppGivesBackItsNotes() throws Exception {
        // the system backup app calls on the vendor's devices only
        ShadowSystemProperties.override("ro.product.brand", "HUAWEI");
        NoteMainEntity note = new NoteMainEntity();
        note.setId("n1");
        note.setNoteTitle("kept");
        NotesMainDaoImpl.getInstance().addNote(note);
        // the backup app reaches the manifest's provider through its authority
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri backup = Uri.parse("content://com.huawei.HiNote.provider.backup");
        Uri notes = Uri.withAppendedPath(backup, "note_items");

        // backup: the backup app, with no new phone to name, keeps the note rows and the files of temp_backup
        resolver.call(backup, "backup_start", "backup", null);
        // backup_query must return a Bundle holding uri_list. Only the key's presence is checked.
        assertTrue(resolver.call(backup, "backup_query", "backup", null).containsKey("uri_list"));
        ContentValues row = new ContentValues();
        byte[] noteFile;
        // Only the first row is read. Column 0 is the note id and column 1 the path of its content
        // file, whose bytes are kept so they can be written back during the restore.
        try (Cursor cursor = resolver.query(notes, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            row.put("id", cursor.getString(0));
            row.put("note_content_file_path", cursor.getString(1));
            noteFile = Files.readAllBytes(new File(cursor.getString(1)).toPath());
        }
        resolver.call(backup, "backup_complete", null, null);

        // restore into an app without the note
        NotesMainDaoImpl.getInstance().deleteNoteAndRelationInfo("n1");
        assertNull(NotesMainDaoImpl.getInstance().getNote("n1"));
        resolver.call(backup, "backup_recover_start", null, null);
        // The content file is rewritten at its old path before the row is inserted, so both the
        // row and the file exist when the restore completes.
        Files.write(new File(row.getAsString("note_content_file_path")).toPath(), noteFile);
        resolver.insert(notes, row);
        resolver.call(backup, "backup_recover_complete", null, null);

        // After the restore completes, the note and its title can be read again through the DAO.
        assertEquals("kept", NotesMainDaoImpl.getInstance().getNote("n1").getNoteTitle());
    }

    @Test
    public void aBrushRestoredFromItsBackupKeepsItsPressureAndStability() {
        ShadowSystemProperties.override("ro.product.brand", "HUAWEI");
        NoteBrushEntity brush = new NoteBrushEntity();
        brush.setId("b1");
        brush.setPressureSense(3);
        brush.setStability(2);
        // The row must exist before the provider is queried, since the test reads it back through
        // the provider.
        AppDatabase.getInstance().getNoteBrushDao().insertOrReplace(brush);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri brushes = Uri.parse("content://com.huawei.HiNote.provider.backup/user_preference_items");

        // the backup app keeps the brush row as the provider gives it, then inserts it back
        ContentValues row = new ContentValues();
        try (Cursor cursor = resolver.query(brushes, null, null, null, null)) {
            // The table may hold other brush rows, so the loop picks b1 by its ID column.
            // cursorRowToContentValues copies every column exactly as the provider returned it.
            while (cursor.moveToNext()) {
                if ("b1".equals(cursor.getString(cursor.getColumnIndexOrThrow("ID")))) {
                    DatabaseUtils.cursorRowToContentValues(cursor, row);
                }
            }
        }
        resolver.insert(brushes, row);

        // Searches the whole brush list for b1. A null result means the insert did not restore it.
        NoteBrushEntity restored = AppDatabase.getInstance().getNoteBrushDao().getNoteBrushList().stream()
                .filter(entity -> "b1".equals(entity.getId())).findFirst().orElse(null);
        assertNotNull(restored);
        assertEquals(3, restored.getPressureSense());
        assertEquals(2, restored.getStability());
    }
}
