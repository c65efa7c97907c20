/*
 * Checks that a drag entity built by DragServiceImp from a file path carries one clip item. That
 * item's uri, opened through the app's content resolver, must yield the file's exact bytes.
 */
package com.huawei.hinote.drag;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ClipData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class NoteDragTest {
    @Test
    public void aPictureDraggedOutOfANoteCarriesItsFileToTheDropTarget() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The file sits in the app's own files directory, and the entity's uri must reach it
        // through a content resolver.
        File picture = new File(app.getFilesDir(), "sticker.png");
        byte[] bytes = "picture bytes".getBytes(StandardCharsets.UTF_8);
        Files.write(picture.toPath(), bytes);

        // The second constructor argument is null, and only the file path is given to build the
        // clip.
        ClipData clip = new DragServiceImp("label", null).createHiNoteDragEntity(picture.getPath()).getClipData();
        assertEquals(1, clip.getItemCount());
        try (InputStream in = app.getContentResolver().openInputStream(clip.getItemAt(0).getUri())) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }
}
