package com.huawei.hinote.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class NotePadProviderTest {
    @Test
    public void notesAreAnsweredToThePermittedCallerAndRefusedToOthers() {
        // the provider answers on the vendor's devices only
        ShadowSystemProperties.override("ro.product.brand", "HUAWEI");
        NoteMainEntity note = new NoteMainEntity();
        note.setId("n1");
        note.setNoteTitle("shared");
        note.setCategoryId("c1");
        NotesMainDaoImpl.getInstance().addNote(note);
        NotePadProvider provider = Robolectric.setupContentProvider(NotePadProvider.class);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri notes = Uri.parse("content://com.google.provider.HiNote/notes");
        String[] projection = {"note_title"};

        try (Cursor cursor = resolver.query(notes, projection, "ID = ?", new String[] {"n1"}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("shared", cursor.getString(cursor.getColumnIndex("note_title")));
        }
        shadowOf(provider).setCallingPackage("com.example.other");
        assertNull(resolver.query(notes, projection, "ID = ?", new String[] {"n1"}, null));
    }
}
