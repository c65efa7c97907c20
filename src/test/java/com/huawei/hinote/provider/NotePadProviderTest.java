/*
 * Robolectric tests that store notes and a category through the DAO singletons, then read them
 * back through the content provider by way of the application's ContentResolver and its call
 * method. Each test overrides the brand system property before querying. The first test also
 * checks that once the provider's calling package is set to another package, the same query yields
 * null rather than a cursor. The others check a millisecond delete time, the category table, a
 * content cover's attachment row, and the effects of two call methods.
 */
package com.huawei.hinote.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.hinote.data.dao.category.CategoryDaoImpl;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.CategoryEntity;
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
        // The note is stored before the provider is set up, so the query reads a row already in
        // the database; category "c1" is set on the note but no category row is added in this
        // test.
        NoteMainEntity note = new NoteMainEntity();
        note.setId("n1");
        note.setNoteTitle("shared");
        note.setCategoryId("c1");
        NotesMainDaoImpl.getInstance().addNote(note);
        // The instance is kept only so its shadow can change the calling package later; the
        // queries themselves go through the resolver.
        NotePadProvider provider = Robolectric.setupContentProvider(NotePadProvider.class);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri notes = Uri.parse("content://com.google.provider.HiNote/notes");
        String[] projection = {"note_title"};

        // The selection "ID = ?" with "n1" narrows the answer to the one stored row, and
        // moveToFirst must succeed before the column is read; try-with-resources closes the cursor
        // before the second query.
        try (Cursor cursor = resolver.query(notes, projection, "ID = ?", new String[] {"n1"}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("shared", cursor.getString(cursor.getColumnIndex("note_title")));
        }
        // Whatever calling package the first query carried was accepted; once it is set to a
        // different package, the provider must return null, not an empty cursor.
        shadowOf(provider).setCallingPackage("com.example.other");
        assertNull(resolver.query(notes, projection, "ID = ?", new String[] {"n1"}, null));
    }

    @Test
    public void aDeletedNotesDeletionTimeIsAnsweredInFullMilliseconds() {
        ShadowSystemProperties.override("ro.product.brand", "HUAWEI");
        // The value has a non-zero millisecond part (123): an answer cut to whole seconds would
        // read back as 1_700_000_000_000 and fail the equality below.
        long deleted = 1_700_000_000_123L;
        NoteMainEntity note = new NoteMainEntity();
        note.setId("n1");
        note.setCategoryId("c1");
        note.setDeleteTag(1);
        note.setDeleteTime(deleted);
        NotesMainDaoImpl.getInstance().addNote(note);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri notes = Uri.parse("content://com.google.provider.HiNote/notes");

        try (Cursor cursor = resolver.query(notes, new String[] {"delete_time"}, "ID = ?", new String[] {"n1"}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(deleted, cursor.getLong(cursor.getColumnIndex("delete_time")));
        }
    }

    @Test
    public void tablesAContentCoverAndCallsAreAnsweredToThePermittedCaller() {
        ShadowSystemProperties.override("ro.product.brand", "HUAWEI");
        NoteMainEntity note = new NoteMainEntity();
        note.setId("n1");
        // Unlike the notes in the tests above, this note is a content cover and has no category
        // id.
        note.setIsContentCover(1);
        NotesMainDaoImpl.getInstance().addNote(note);
        CategoryEntity folder = new CategoryEntity();
        folder.setId("c1");
        folder.setName("Trips");
        CategoryDaoImpl.getInstance().addCategory(folder);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The base uri has no path; "category" and "attachment" are appended for the queries, and
        // it is passed bare to call.
        Uri provider = Uri.parse("content://com.google.provider.HiNote");

        // pages, lock and categories are read from their own tables as asked
        try (Cursor cursor = resolver.query(Uri.withAppendedPath(provider, "category"), new String[] {"name"},
            "ID = ?", new String[] {"c1"}, null)) {
            // With a single-column projection, "name" is at index 0.
            assertTrue(cursor.moveToFirst());
            assertEquals("Trips", cursor.getString(0));
        }
        // a content cover note's cover attachment names the cover, not a file
        try (Cursor cursor = resolver.query(Uri.withAppendedPath(provider, "attachment"), new String[] {"file_path"},
            "attach_type = ? and notes_id = ?", new String[] {"5", "n1"}, null)) {
            // No attachment row is stored in this test, so the type 5 row for "n1" comes from the
            // cover note itself, its path being "ContentCover_" followed by the note id.
            assertTrue(cursor.moveToFirst());
            assertEquals("ContentCover_n1", cursor.getString(0));
        }
        // Only the presence of the "app_lock_status" key in the returned bundle is checked, not
        // its value.
        assertTrue(resolver.call(provider, "get_app_lock_satus", null, null).containsKey("app_lock_status"));
        // The returned bundle is ignored; the call's effect is checked instead in the
        // "faRefreshSp" preferences, whose "isRefreshFa" flag must read true (false being the
        // default when absent).
        resolver.call(provider, "open_fa_card_refresh", null, null);
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("faRefreshSp", 0)
            .getBoolean("isRefreshFa", false));
    }
}
