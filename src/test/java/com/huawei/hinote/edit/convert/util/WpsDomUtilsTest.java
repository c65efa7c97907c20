package com.huawei.hinote.edit.convert.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WpsDomUtilsTest {
    @Test
    public void aDocumentConversionAsksTheDocumentAppToEditTheFile() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Uri uri = Uri.parse("content://com.huawei.hinote/files/note.pdf");

        WpsDomUtils.startConvertActivity(activity, uri, 2);
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.huawei.notepad.action.convertwps", request.getAction());
        assertEquals("cn.wps.moffice_eng", request.getComponent().getPackageName());
        assertEquals(uri, request.getData());
        assertEquals("EditMode", request.getStringExtra("OpenMode"));
        assertEquals("PDF", request.getStringExtra("fileFormat"));
        assertEquals(activity.getPackageName(), request.getStringExtra("ThirdPackage"));
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, request.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // a document type other than 1 or 2 asks for nothing
        WpsDomUtils.startConvertActivity(activity, uri, 3);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
