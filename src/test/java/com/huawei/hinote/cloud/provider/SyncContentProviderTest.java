/*
 * Checks the note app's sync content provider the way the cloud-sync app drives it. The tests
 * cover four operations: a query for how many items need sync, a call that deletes named notes
 * when sync stops, a delete that drops synced notes only when asked, and an update that unpacks a
 * downloaded zip into the app's data folder. Every test shares one setup. It makes the device look
 * like the vendor's, installs the cloud-sync package, stores note "n1" and registers the provider
 * with that package as its caller. The tests reach the provider through the application's
 * resolver, so the calling package set on the provider's shadow decides who is asking.
 */
package com.huawei.hinote.cloud.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.android.hicloud.sync.service.aidl.SerializableMap;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.CurrentVersionNote;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SyncContentProviderTest {
    private ContentResolver resolver;

    private SyncContentProvider provider;

    /**
     * Order matters here. The brand and the installed package must exist before the provider is
     * set up and asked. The calling package is set last, on the same provider instance the
     * resolver routes to.
     */
    @Before
    public void cloudSyncAppCalls() {
        // the provider answers on the vendor's devices only, to the installed cloud-sync app
        ShadowSystemProperties.override("ro.product.brand", "HUAWEI");
        PackageInfo hiCloud = new PackageInfo();
        hiCloud.packageName = "com.huawei.hidisk";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(hiCloud);
        // Every test can expect note "n1" in the table; the stop-sync and delete tests either name
        // it or must spare it.
        NoteMainEntity note = CurrentVersionNote.make("n1");
        NotesMainDaoImpl.getInstance().addNote(note);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        provider = Robolectric.setupContentProvider(SyncContentProvider.class);
        shadowOf(provider).setCallingPackage("com.huawei.hidisk");
    }

    @Test
    public void needSyncCountIsAnsweredToTheCloudSyncAppOnly() {
        // The expected count is the note from setUp plus every category, so with 3 categories the
        // cursor's first column must read 4.
        long expected = 1 + AppDatabase.getInstance().getCategoryDao().countAll();
        Uri uri = Uri.parse("content://com.huawei.hinote.cloudSync/is_need_sync");

        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(expected, cursor.getLong(0));
        }
        // Switching the caller on the same provider instance shows that the answer depends on the
        // caller alone: any other package gets a cursor with no rows.
        shadowOf(provider).setCallingPackage("com.example.other");
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertFalse(cursor.moveToFirst());
        }
    }

    @Test
    public void stopSyncDeletesTheNotesTheCloudSyncAppNames() {
        // The map's key names the data kind and its list holds note ids; "n1" here is the note
        // that setUp stored.
        SerializableMap<String, List<String>> deleteData = new SerializableMap<>();
        deleteData.setMap(Map.of("memonote", List.of("n1")));
        Bundle extras = new Bundle();
        extras.putSerializable("deleteData", deleteData);

        Bundle result = resolver.call(Uri.parse("content://com.huawei.hinote.cloudSync"),
            "notepad_cloud_STOPSYNC", null, extras);

        // The provider reports how many notes it deleted under this key, spelled exactly as the
        // provider writes it.
        assertEquals(1, result.getInt("delete_sucess_count"));
        assertNull(NotesMainDaoImpl.getInstance().getNote("n1"));
    }

    @Test
    public void deleteSyncDataDeletesTheSyncedNotesOnlyWhenTheUserAsks() {
        NoteMainEntity synced = CurrentVersionNote.make("n2");
        synced.setGuid("g2");
        NotesMainDaoImpl.getInstance().addNote(synced);
        Uri uri = Uri.parse("content://com.huawei.hinote.cloudSync/delete_sync_data");

        // Without the sync option, the delete leaves a note that carries a guid in place.
        resolver.delete(uri, null, null);
        assertEquals("g2", NotesMainDaoImpl.getInstance().getNote("n2").getGuid());
        // With sync_opt=1 the same delete removes the note that has a guid, while "n1" must still
        // be there afterwards.
        resolver.delete(uri.buildUpon().appendQueryParameter("sync_opt", "1").build(), null, null);

        assertNull(NotesMainDaoImpl.getInstance().getNote("n2"));
        assertEquals("n1", NotesMainDaoImpl.getInstance().getNote("n1").getId());
    }

    @Test
    public void downloadedFilesUnderAFolderEntryAreUnpackedIntoTheAppsData() throws Exception {
        // The provider reads the download from this fixed name in the cache directory, so the zip
        // must be written there before the update.
        File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sync_upload.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // A folder entry comes before the file it holds; the file is expected below the data
            // directory at its entry path.
            out.putNextEntry(new ZipEntry("n1/"));
            out.putNextEntry(new ZipEntry("n1/picture.png"));
            out.write(new byte[] {1, 2, 3});
        }

        // The update returns 0 once the archive is unpacked; the empty values carry nothing the
        // provider needs here.
        assertEquals(0, resolver.update(Uri.parse("content://com.huawei.hinote.cloudSync/set_download_file"),
            new ContentValues(), null, null));
        File dataDir = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir);
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(dataDir, "n1/picture.png").toPath()));
    }
}
