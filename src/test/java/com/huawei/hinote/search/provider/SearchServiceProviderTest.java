/*
 * Tests the content provider that answers search-suggestion queries. Each test stores notes
 * through the notes DAO, sets up the provider and queries one fixed URI. The tests check the
 * returned columns for a matching note, that a locked note yields no rows, and that a caller with
 * neither permission nor signature gets a null cursor.
 */
package com.huawei.hinote.search.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteLockEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class SearchServiceProviderTest {
    /**
     * The last path segment is the searched text and matches the seeded title; the uri column
     * echoes this whole URI.
     */
    private static final Uri QUERY = Uri.parse("content://com.huawei.hinote.provider.searchservice/search_suggest_query/Groceries");

    /**
     * Runs before every test, so every query is made with the brand property set.
     */
    @Before
    public void onAVendorDevice() {
        ShadowSystemProperties.override("ro.product.brand", "HUAWEI");
    }

    @Test
    public void aNoteTitledWithTheTextIsAnsweredWithItsDeepLink() {
        NoteMainEntity note = new NoteMainEntity();
        note.setId("note-1");
        note.setNoteTitle("Groceries");
        note.setModifiedTime(1000L);
        NotesMainDaoImpl.getInstance().addNote(note);
        // The provider is set up after the note is stored.
        SearchServiceProvider provider = Robolectric.setupContentProvider(SearchServiceProvider.class);

        // Try-with-resources closes the cursor even when an assertion fails.
        try (Cursor cursor = provider.query(QUERY, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(1, cursor.getCount());
            assertEquals("Groceries", cursor.getString(cursor.getColumnIndexOrThrow("title")));
            // The deep link ends with searchId set to the note's id.
            assertEquals("hwhinote://com.huawei.hinote/hinote?searchId=note-1",
                    cursor.getString(cursor.getColumnIndexOrThrow("deep_link")));
            assertEquals(QUERY.toString(), cursor.getString(cursor.getColumnIndexOrThrow("uri")));
        }
    }

    @Test
    public void aLockedNoteIsNotAnsweredByItsTitle() {
        NoteMainEntity note = new NoteMainEntity();
        note.setId("note-1");
        note.setNoteTitle("Groceries");
        note.setModifiedTime(1000L);
        NotesMainDaoImpl.getInstance().addNote(note);
        NoteLockEntity lock = new NoteLockEntity();
        lock.setId("lock-1");
        lock.setNoteId("note-1");
        // The lock refers to the note by its id; the same matching title then yields zero rows.
        NotesMainDaoImpl.getInstance().addLockedNote(lock);
        SearchServiceProvider provider = Robolectric.setupContentProvider(SearchServiceProvider.class);

        try (Cursor cursor = provider.query(QUERY, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
    }

    @Test
    public void aCallerWithoutThePermissionOrSignatureIsRefused() {
        SearchServiceProvider provider = Robolectric.setupContentProvider(SearchServiceProvider.class);
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        // The package is installed with no permissions and no signatures, so as the calling
        // package it has neither.
        shadowOf(provider.getContext().getPackageManager()).installPackage(other);
        shadowOf(provider).setCallingPackage("com.example.other");
        // Refusal shows up as a null cursor rather than as an exception.
        assertNull(provider.query(QUERY, null, null, null, null));
    }
}
