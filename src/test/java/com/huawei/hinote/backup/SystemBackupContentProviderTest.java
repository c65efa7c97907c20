package com.huawei.hinote.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.hinote.backup.helper.AbstractBackupHelper;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        SystemBackupContentProvider provider = Robolectric.setupContentProvider(SystemBackupContentProvider.class);
        Uri notes = Uri.parse("content://com.huawei.HiNote.provider.backup/note_items");
        File tempBackup = AbstractBackupHelper.getTempBackupDir(RuntimeEnvironment.getApplication());

        // backup: the backup app keeps the note rows and the files of temp_backup
        Bundle ability = new Bundle();
        ability.putString("database_version", "33");
        Bundle start = new Bundle();
        start.putBundle("new_phone_ability_info", ability);
        provider.call("backup_start", "backup", start);
        provider.call("backup_query", "backup", null);
        ContentValues row = new ContentValues();
        byte[] noteFile;
        try (Cursor cursor = provider.query(notes, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            row.put("id", cursor.getString(0));
            row.put("note_content_file_path", cursor.getString(1));
            noteFile = Files.readAllBytes(new File(cursor.getString(1)).toPath());
        }
        provider.call("backup_complete", null, null);

        // restore into an app without the note
        NotesMainDaoImpl.getInstance().deleteNoteAndRelationInfo("n1");
        assertNull(NotesMainDaoImpl.getInstance().getNote("n1"));
        provider.call("backup_recover_start", null, null);
        Files.write(new File(row.getAsString("note_content_file_path")).toPath(), noteFile);
        provider.insert(notes, row);
        provider.call("backup_recover_complete", null, null);

        assertEquals("kept", NotesMainDaoImpl.getInstance().getNote("n1").getNoteTitle());
    }
}
