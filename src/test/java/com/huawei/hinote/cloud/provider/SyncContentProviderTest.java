package com.huawei.hinote.cloud.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class SyncContentProviderTest {
    @Test
    public void needSyncCountIsAnsweredToTheCloudSyncAppOnly() {
        // the provider answers on the vendor's devices only, to the installed cloud-sync app
        ShadowSystemProperties.override("ro.product.brand", "HUAWEI");
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo hiCloud = new PackageInfo();
        hiCloud.packageName = "com.huawei.hidisk";
        shadowOf(app.getPackageManager()).installPackage(hiCloud);
        NoteMainEntity note = new NoteMainEntity();
        note.setId("n1");
        NotesMainDaoImpl.getInstance().addNote(note);
        long expected = 1 + AppDatabase.getInstance().getCategoryDao().countAll();
        SyncContentProvider provider = Robolectric.setupContentProvider(SyncContentProvider.class);
        ContentResolver resolver = app.getContentResolver();
        Uri uri = Uri.parse("content://com.huawei.hinote.cloudSync/is_need_sync");

        shadowOf(provider).setCallingPackage("com.huawei.hidisk");
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(expected, cursor.getLong(0));
        }
        shadowOf(provider).setCallingPackage("com.example.other");
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertFalse(cursor.moveToFirst());
        }
    }
}
