package com.huawei.hinote.edit.convert.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import androidx.core.content.FileProvider;

import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.edit.convert.loading.ExportLoadingProcessor;
import com.huawei.hinote.edit.presenter.model.AudioMeta;
import com.huawei.hinote.hmwnoteshelf.activity.HmwFolderActivity;
import com.tom_roush.pdfbox.pdmodel.PDDocument;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ExportManagerTest {
    @Before
    public void setUp() {
        ImportManager.getInstance().resetState();
        // the file provider keeps its folders once read, while each test has new ones
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @Test
    public void aNoteExportsAsPdfTxtAndPictures() throws Exception {
        HmwFolderActivity home = Robolectric.buildActivity(HmwFolderActivity.class).setup().get();
        NoteMainEntity note = ImportManagerTest.importPdf(home, 2);

        File pdfDir = export(home, dir -> new ExportManager().exportNoteToPdf(home, note, dir, taskTime()));
        try (PDDocument pdf = PDDocument.load(pdfDir.listFiles()[0])) {
            assertEquals(2, pdf.getNumberOfPages());
        }
        File txtDir = export(home, dir -> new ExportManager().exportNoteToTxt(home, note, dir, taskTime()));
        assertTrue(txtDir.listFiles()[0].getName().endsWith(".txt"));
        File imageDir = export(home, dir -> new ExportManager().exportNoteToImages(home, note, dir, taskTime()));
        // the pictures go into a folder of the note's
        assertEquals(2, imageDir.listFiles()[0].listFiles().length);
    }

    @Test
    public void aRecordingExportsAsItsAudioFile() throws Exception {
        HmwFolderActivity home = Robolectric.buildActivity(HmwFolderActivity.class).setup().get();
        File audio = new File(home.getFilesDir(), "1700000000000.m4a");
        Files.write(audio.toPath(), new byte[] {1, 2, 3});

        File dir = export(home, d -> new ExportManager().exportAudios(home,
                Collections.singletonList(new AudioMeta(audio.getPath(), 0, 1000)), d, taskTime()));
        File[] exported = dir.listFiles();
        assertEquals(1, exported.length);
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(exported[0].toPath()));
    }

    @Test
    public void aNoteExportedInTheAppsPackageImportsBackAsAnEqualNote() throws Exception {
        HmwFolderActivity home = Robolectric.buildActivity(HmwFolderActivity.class).setup().get();
        NoteMainEntity note = ImportManagerTest.importPdf(home, 2);

        File dir = export(home, d -> new ExportManager().exportNoteToCustom(home, note, d, taskTime()));
        File pack = dir.listFiles()[0];
        assertTrue(pack.getName(), pack.getName().endsWith(".hinote"));
        AtomicReference<NoteMainEntity> copy = new AtomicReference<>();
        ImportManagerTest.pick(home, 6, copy, pack);

        assertNotEquals(note.getId(), copy.get().getId());
        assertEquals(note.getNoteTitle(), copy.get().getNoteTitle());
        assertEquals(2, AppDatabase.getInstance().getNotePageDao().getNotePageList(copy.get().getId()).size());
    }

    private static long taskTime() {
        // as the export dialog does: the loading tracker and the export share the task's time
        long time = System.currentTimeMillis();
        ExportLoadingProcessor.getInstance().setTaskTime(time);
        return time;
    }

    private static File export(HmwFolderActivity home, java.util.function.Consumer<String> export)
            throws InterruptedException {
        File dir = new File(home.getCacheDir(), "export" + System.nanoTime());
        assertTrue(dir.mkdirs());
        export.accept(dir.getPath());
        ImportManagerTest.waitFor(() -> !ExportLoadingProcessor.getInstance().isLoading());
        return dir;
    }
}
