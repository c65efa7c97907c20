/*
 * Round-trips a PDF outline. The test builds a two-page PDF whose one bookmark points at the
 * second page, imports it through ImportManager by answering the file picker by hand, and checks
 * that the stored outline row names that page. It then exports the note back to PDF and checks
 * that the bookmark's title and target page survive. Both halves wait with await on the managers'
 * busy flags, because import and export finish asynchronously.
 */
package com.huawei.hinote.edit.outline;

import static com.huawei.hinote.home.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NoteOutlineEntity;
import com.huawei.hinote.edit.convert.loading.ExportLoadingProcessor;
import com.huawei.hinote.edit.convert.manager.ExportManager;
import com.huawei.hinote.edit.convert.manager.ImportManager;
import com.huawei.hinote.hmwnoteshelf.activity.HmwFolderActivity;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class OutlineImportExportTest {
    @Test
    public void aPdfOutlineIsImportedWithTheNoteAndExportedWithIt() throws Exception {
        // The import manager is a process-wide singleton, so any import left by an earlier test is
        // cleared first.
        ImportManager.getInstance().resetState();
        HmwFolderActivity home = Robolectric.buildActivity(HmwFolderActivity.class).setup().get();
        File file = new File(home.getCacheDir(), "outlined.pdf");
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.addPage(new PDPage());
            PDDocumentOutline outline = new PDDocumentOutline();
            PDOutlineItem item = new PDOutlineItem();
            item.setTitle("Chapter 2");
            // getPage is zero-based, so index 1 is the second page.
            item.setDestination(document.getPage(1));
            outline.addLast(item);
            document.getDocumentCatalog().setDocumentOutline(outline);
            document.save(file);
        }
        // the home "+" menu's PDF import, then the file manager's answer
        AtomicReference<NoteMainEntity> note = new AtomicReference<>();
        // The last argument receives the created note, and the await below polls for it.
        ImportManager.getInstance().importFileToCreateNote(home, 1, null, note::set);
        // The call launches the picker for a result, and answering that same intent with the
        // file's URI continues the import.
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        await(() -> note.get() != null && !ImportManager.getInstance().isImporting());

        String noteId = note.get().getId();
        List<NoteOutlineEntity> outlines = AppDatabase.getInstance().getNoteOutlineDao().getEntitiesByNoteId(noteId);
        assertEquals(1, outlines.size());
        assertEquals("Chapter 2", outlines.get(0).getTitle());
        // get(1) relies on the page list coming back in page order, so its second entry is the
        // page the bookmark targets.
        assertEquals(AppDatabase.getInstance().getNotePageDao().getNotePageList(noteId).get(1).getId(),
                outlines.get(0).getNotePageId());

        File dir = new File(home.getCacheDir(), "export");
        // mkdirs returns false if the folder already exists, so this needs a fresh export folder.
        assertTrue(dir.mkdirs());
        long time = System.currentTimeMillis();
        // The same timestamp is set as the loading processor's task time and passed to the export.
        // The wait below then watches that processor's loading flag.
        ExportLoadingProcessor.getInstance().setTaskTime(time);
        new ExportManager().exportNoteToPdf(home, note.get(), dir.getPath(), time);
        await(() -> !ExportLoadingProcessor.getInstance().isLoading());
        // The export folder is expected to hold exactly the one exported PDF.
        try (PDDocument exported = PDDocument.load(dir.listFiles()[0])) {
            PDOutlineItem chapter = exported.getDocumentCatalog().getDocumentOutline().getFirstChild();
            assertEquals("Chapter 2", chapter.getTitle());
            // Comparing the underlying COS dictionaries checks that the bookmark resolves to the
            // very page object at index 1.
            assertEquals(exported.getPage(1).getCOSObject(), chapter.findDestinationPage(exported).getCOSObject());
        }
    }
}
