/*
 * Two Robolectric tests of dragging content in and out of notes. The first builds a drag entity
 * from a picture's path and checks that its clip has a single item whose URI reads back the
 * picture's bytes. The second drops plain text together with an image URI onto an open editor,
 * then denies the media permission on the screen that the drop starts. It checks that the text
 * still reaches the note's saved page. Between steps the test drains the main looper by hand, so
 * work the editor posts has run before each check.
 */
package com.huawei.hinote.drag;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.DragEvent;
import android.view.View;

import com.huawei.hinote.R;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.data.sp.login.LoginInfoSp;
import com.huawei.hinote.data.utils.NoteDbUtils;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.convert.util.PermissionUtil;
import com.huawei.hinote.edit.convert.util.PermissionUtil.RequestPermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoteDragTest {
    @Test
    public void aPictureDraggedOutOfANoteCarriesItsFileToTheDropTarget() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The file lives in the app's own files directory, and the read below goes through the
        // app's content resolver. So the test passes only if the clip's URI leads back to this
        // file's content.
        File picture = new File(app.getFilesDir(), "sticker.png");
        byte[] bytes = "picture bytes".getBytes(StandardCharsets.UTF_8);
        Files.write(picture.toPath(), bytes);

        // The second constructor argument is null; only the clip data of the built entity is
        // examined.
        ClipData clip = new DragServiceImp("label", null).createHiNoteDragEntity(picture.getPath()).getClipData();
        assertEquals(1, clip.getItemCount());
        try (InputStream in = app.getContentResolver().openInputStream(clip.getItemAt(0).getUri())) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test
    public void theTextDroppedWithFilesIsInsertedWhenTheMediaPermissionIsDenied() {
        ShadowSystemProperties.override("ro.product.brand", "HUAWEI");
        LoginInfoSp.getInstance().setIsAgreeContract(true);
        // a permission screen that an earlier test started but never showed would hold the request
        ReflectionHelpers.callStaticMethod(PermissionUtil.class, "finishRequest");
        Application app = RuntimeEnvironment.getApplication();
        NoteMainEntity note = NoteDbUtils.createEmptyNote();
        Intent intent = EditActivity.getStartIntent(app, note.getId());
        intent.putExtra("note_entity", note);
        // setup() takes the activity through create, start, resume and visible; idling afterwards
        // runs the work the editor posted while starting.
        ActivityController<EditActivity> editor = Robolectric.buildActivity(EditActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();

        // The description lists both a text and an image type, and the items hold one text and one
        // media URI. The drop therefore carries content that asks for the media permission next to
        // plain text.
        ClipData clip = new ClipData("drop", new String[] {"text/plain", "image/png"}, new ClipData.Item("milk"));
        clip.addItem(new ClipData.Item(Uri.parse("content://media/external/images/media/1")));
        View page = editor.get().findViewById(R.id.note_content);
        // The drag-started event goes first so the page sees the drag begin before the drop at
        // (100, 100).
        page.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED)
                .setClipDescription(clip.getDescription()).build());
        page.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
                .setX(100).setY(100).setClipData(clip).setClipDescription(clip.getDescription()).build());
        // The test relies on the drop having started the permission screen, whose intent is read
        // here and used to build that screen.
        Intent ask = shadowOf(app).getNextStartedActivity();
        RequestPermissionActivity screen = Robolectric.buildActivity(RequestPermissionActivity.class, ask).setup().get();
        PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // Replying with the request's own code and permission list makes the screen take this as
        // the answer to its request; the single result is a denial.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();

        // The database is read only after the pause, so the text checked is what the editor wrote
        // on leaving the foreground; get(0) takes the note's first page.
        editor.pause();
        ShadowLooper.idleMainLooper();
        String pageId = NotePageDaoImpl.getInstance().getNotePageList(note.getId()).get(0).getId();
        List<PageElementEntity> texts = AppDatabase.getInstance().getPageElementDao().getTextElementList(pageId);
        assertEquals("milk", texts.get(0).getContentText());
    }
}
