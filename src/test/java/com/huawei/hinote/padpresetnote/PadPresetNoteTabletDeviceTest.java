/*
 * Builds a guide note with the app's own export, publishes it on an in-process content server,
 * then drives the home shelf until the guide card appears and a tap downloads it and opens it as
 * the preset note. guideNote imports a one-page PDF on a folder screen and exports it to a fresh
 * cache directory. It then waits for the export's loading state and the shared thread pool to go
 * idle before reading the single exported file. The test points the content API domain at the
 * server before home is built, and the finally block stops the server even when an assertion
 * fails.
 */
package com.huawei.hinote.padpresetnote;

import static com.huawei.hinote.home.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.HomeActivity;
import com.huawei.hinote.R;
import com.huawei.hinote.common.aop.helper.ClickGuard;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.contentserver.ContentServer;
import com.huawei.hinote.data.DataInitHelperTest;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.sp.SpUtils;
import com.huawei.hinote.data.sp.note.PresetNoteEditSp;
import com.huawei.hinote.edit.convert.loading.ExportLoadingProcessor;
import com.huawei.hinote.edit.convert.manager.ExportManager;
import com.huawei.hinote.edit.convert.manager.ImportManager;
import com.huawei.hinote.edit.convert.manager.ImportManagerTest;
import com.huawei.hinote.hmwnoteshelf.activity.HmwFolderActivity;
import com.huawei.hinote.noteshelf.NoteBookHomeFragment;
import com.huawei.hinote.noteshelf.adapter.NoteBookAdapter;
import com.huawei.hinote.noteshelf.view.NoteGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

/**
 * The usage guide on a tablet of the region it is made for (the tablet test JVM): the content
 * platform holds its package, which the shelf's guide card downloads and opens as the preset note.
 */
@RunWith(DataInitHelperTest.CnRegionDevice.class)
public class PadPresetNoteTabletDeviceTest {
    /** A note exported in the app's format, which the platform's package holds as guideusage.hinote. */
    private static byte[] guideNote() throws Exception {
        // The folder activity only provides the context that the import and export run in.
        HmwFolderActivity folder = Robolectric.buildActivity(HmwFolderActivity.class).setup().get();
        NoteMainEntity guide = ImportManagerTest.importPdf(folder, 1);
        File dir = new File(folder.getCacheDir(), "guide");
        // mkdirs returns false if the directory already exists, so the assertion guarantees an
        // empty directory and listFiles below finds only this export.
        assertTrue(dir.mkdirs());
        long time = System.currentTimeMillis();
        // The processor and the export call are given the same time value.
        ExportLoadingProcessor.getInstance().setTaskTime(time);
        new ExportManager().exportNoteToCustom(folder, guide, dir.getPath(), time);
        // Waits until the export has left its loading state and no task is active on the common
        // pool, so the file read below has been fully written.
        await(() -> !ExportLoadingProcessor.getInstance().isLoading()
                && CommonThreadPoolManager.EXECUTOR.getActiveCount() == 0);
        // Takes the first file in the directory, the only one the export is expected to have
        // written.
        return Files.readAllBytes(dir.listFiles()[0].toPath());
    }

    @Test
    public void theGuideTappedOnTheShelfIsDownloadedAndOpensAsThePresetNote() throws Exception {
        // Set before anything is built, so the shelf and the guide flow see the tablet brand.
        ShadowSystemProperties.override("ro.product.brand", "HiMatePad");
        // Clears import state that an earlier test in the same JVM may have left behind.
        ImportManager.getInstance().resetState();
        ContentServer server = new ContentServer();
        try {
            // Stored with commit, not apply, so the domain is saved before the home screen first
            // reads it.
            SpUtils.getCommonSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("contentApiDomain", server.start()).commit();
            // Published under preset1 with the file name that the guide download asks for.
            server.publish("preset1", "guideusage.hinote", guideNote());
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            NoteBookHomeFragment shelf =
                    (NoteBookHomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_fragment);
            AtomicReference<List<String>> shown = new AtomicReference<>();
            // The shelf's adapter field is read by reflection and is null until the shelf has
            // loaded. The card ids it lists are kept in shown, so the guide card's position can be
            // found afterwards.
            await(() -> {
                NoteBookAdapter adapter = ReflectionHelpers.getField(shelf, "mNoteBookAdapter");
                shown.set(adapter == null ? null
                        : adapter.getNoteItems().stream().map(NoteItem::getId).collect(Collectors.toList()));
                return shown.get() != null && shown.get().contains("guideUsageUuid");
            });
            RecyclerView cards = ((NoteGridView) home.findViewById(R.id.note_book_grid_view)).getMainRecyclerView();
            // The card's adapter position is its index in the id list captured above.
            int position = shown.get().indexOf("guideUsageUuid");
            // Scrolling brings the card into the layout; the next await waits until its view
            // holder is bound.
            cards.scrollToPosition(position);
            await(() -> cards.findViewHolderForAdapterPosition(position) != null);
            ClickGuard.tap(cards.findViewHolderForAdapterPosition(position).itemView
                    .findViewById(R.id.note_card_item_view));
            // the download's confirmation
            await(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().isShowing());
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            AtomicReference<Intent> edit = new AtomicReference<>();
            // Other activities may start first. Each started intent is taken off the shadow in
            // turn, and only the one carrying padPresetNoteType is kept.
            await(() -> {
                Intent started = shadowOf(home).getNextStartedActivity();
                if (started != null && started.hasExtra("padPresetNoteType")) {
                    edit.set(started);
                }
                return edit.get() != null;
            });
            assertEquals("com.huawei.hinote.edit.activity", edit.get().getAction());
            // The editor opens a copy of the guide: its id is the one the preset preferences keep,
            // and the note sits in the preset category.
            String copy = edit.get().getStringExtra("noteUuid");
            assertEquals(PresetNoteEditSp.getPresetCopiedId(), copy);
            assertEquals("system_category_preset_category_id",
                    NotesMainDaoImpl.getInstance().getNote(copy).getCategoryId());
        } finally {
            // Stopped in finally, so a failing test does not leave the server running.
            server.stop();
        }
    }
}
