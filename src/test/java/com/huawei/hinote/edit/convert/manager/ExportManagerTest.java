/*
 * Exercises note export end to end under Robolectric. A note is imported from a PDF through the
 * import test's helpers, sometimes given a text element, then exported to PDF, text, pictures, the
 * app's package or a document for another app, or shared or printed; a recording is exported as
 * its audio file. export() makes a fresh cache folder, runs one ExportManager call into it and
 * waits through waitForExport until the loading tracker is idle and the shared thread pool has no
 * active task, so assertions read finished files. Results are read back with PDFBox, zip streams,
 * the content resolver and the intents the shadow activity recorded.
 */
package com.huawei.hinote.edit.convert.manager;

import static com.huawei.hinote.common.aop.helper.ClickGuard.tap;
import static com.huawei.hinote.home.MainLooper.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.data.sp.login.LoginInfoSp;
import com.huawei.hinote.data.utils.NoteDbUtils;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.constants.FunctionType;
import com.huawei.hinote.edit.convert.loading.ExportLoadingProcessor;
import com.huawei.hinote.edit.convert.util.WpsDomUtils;
import com.huawei.hinote.edit.message.FunctionalMsg;
import com.huawei.hinote.edit.message.text.TextAddNewMsgBody;
import com.huawei.hinote.edit.presenter.model.AudioMeta;
import com.huawei.hinote.hmwnoteshelf.activity.HmwFolderActivity;
import com.huawei.hinote.HomeActivity;
import com.huawei.hinote.noteshelf.NoteShelfTest;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDResources;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.StreamSupport;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ExportManagerTest {
    @Before
    public void setUp() {
        // Clears the import manager's state from an earlier test, since the import helpers below
        // all go through this single instance.
        ImportManager.getInstance().resetState();
    }

    @Test
    public void aNoteExportsAsPdfTxtAndPictures() throws Exception {
        HmwFolderActivity home = Robolectric.buildActivity(HmwFolderActivity.class).setup().get();
        // The PDF and image exports below expect this note to have 2 pages.
        NoteMainEntity note = ImportManagerTest.importPdf(home, 2);
        write(note, "garden plan");

        // The folder is new for this export, so its first file is the PDF.
        File pdfDir = export(home, dir -> new ExportManager().exportNoteToPdf(home, note, dir, taskTime()));
        try (PDDocument pdf = PDDocument.load(pdfDir.listFiles()[0])) {
            assertEquals(2, pdf.getNumberOfPages());
        }
        File txtDir = export(home, dir -> new ExportManager().exportNoteToTxt(home, note, dir, taskTime()));
        assertTrue(txtDir.listFiles()[0].getName().endsWith(".txt"));
        // The text file holds the page's text followed by one newline.
        assertEquals("garden plan\n", Files.readString(txtDir.listFiles()[0].toPath()));
        File imageDir = export(home, dir -> new ExportManager().exportNoteToImages(home, note, dir, taskTime()));
        // the pictures go into a folder of the note's
        assertEquals(2, imageDir.listFiles()[0].listFiles().length);
    }

    @Test
    public void aRecordingExportsAsItsAudioFile() throws Exception {
        HmwFolderActivity home = Robolectric.buildActivity(HmwFolderActivity.class).setup().get();
        // A small made-up recording in the app's files folder.
        File audio = new File(home.getFilesDir(), "1700000000000.m4a");
        Files.write(audio.toPath(), new byte[] {1, 2, 3});

        File dir = export(home, d -> new ExportManager().exportAudios(home,
                Collections.singletonList(new AudioMeta(audio.getPath(), 0, 1000)), d, taskTime()));
        File[] exported = dir.listFiles();
        // Exactly one file comes out, byte for byte the recording.
        assertEquals(1, exported.length);
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(exported[0].toPath()));
    }

    @Test
    public void aNoteExportedInTheAppsPackageImportsBackAsAnEqualNote() throws Exception {
        HmwFolderActivity home = Robolectric.buildActivity(HmwFolderActivity.class).setup().get();
        NoteMainEntity note = ImportManagerTest.importPdf(home, 2);
        write(note, "garden plan");

        File dir = export(home, d -> new ExportManager().exportNoteToCustom(home, note, d, taskTime()));
        File pack = dir.listFiles()[0];
        // The file name doubles as the failure message.
        assertTrue(pack.getName(), pack.getName().endsWith(".hinote"));
        // Imports the package back through the shelf with the same 6 the refused-package test
        // passes to choose.
        NoteMainEntity copy = ImportManagerTest.pick(home, 6, pack);

        // The import makes a new note with its own id rather than overwriting the exported one.
        assertNotEquals(note.getId(), copy.getId());
        assertEquals(note.getNoteTitle(), copy.getNoteTitle());
        // The copy keeps both pages and the first page's text element.
        List<NotePageEntity> pages = AppDatabase.getInstance().getNotePageDao().getNotePageList(copy.getId());
        assertEquals(2, pages.size());
        assertEquals("garden plan", AppDatabase.getInstance().getPageElementDao()
                .getTextElementList(pages.get(0).getId()).get(0).getContentText());
    }

    @Test
    public void aNoteExportedAsDocKeepsItsMarkupCharactersAsText() throws Exception {
        HmwFolderActivity home = Robolectric.buildActivity(HmwFolderActivity.class).setup().get();
        NoteMainEntity note = ImportManagerTest.importPdf(home, 1);
        write(note, "salt & <pepper>");

        // the document app gets the text as text, not as markup
        new ExportManager().exportNoteToDoc(home, note, taskTime());
        waitForExport();
        // The conversion intent's data URI opens a zip whose first entry is the document's XML;
        // readAllBytes stops at the end of that entry.
        Intent convert = shadowOf(home).getNextStartedActivity();
        try (ZipInputStream zip = new ZipInputStream(home.getContentResolver().openInputStream(convert.getData()))) {
            zip.getNextEntry();
            // The characters &, < and > come out as &amp;, &lt; and &gt; inside the run's text
            // element.
            assertTrue(new String(zip.readAllBytes(), StandardCharsets.UTF_8).contains("<w:t>salt &amp; &lt;pepper&gt;</w:t>"));
        }
    }

    @Test
    public void aPackageWhoseFilesDoNotMatchTheirDigestsIsRefused() throws Exception {
        HmwFolderActivity home = Robolectric.buildActivity(HmwFolderActivity.class).setup().get();
        NoteMainEntity note = ImportManagerTest.importPdf(home, 1);
        File pack = export(home, d -> new ExportManager().exportNoteToCustom(home, note, d, taskTime())).listFiles()[0];
        File tampered = new File(home.getCacheDir(), "tampered.hinote");
        // Copies every entry under its own name but appends a zero byte to each entry under
        // files/, so those files differ from the exported ones while the rest stay as they were.
        try (ZipFile zip = new ZipFile(pack); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(tampered))) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                // A fresh ZipEntry, so no size or CRC of the source entry is carried into the
                // copy.
                out.putNextEntry(new ZipEntry(entry.getName()));
                zip.getInputStream(entry).transferTo(out);
                if (entry.getName().startsWith("files/")) {
                    out.write(0);
                }
            }
        }
        // Counted before the import, to show afterwards that no note was added.
        long notes = AppDatabase.getInstance().getNotesMainDao().getNoteCount();

        // Counted before the import, so the wait below only ends on a newer toast.
        int toasts = ShadowToast.shownToastCount();
        ImportManagerTest.choose(home, 6, tampered);
        // the export's own toast came before: the import's comes after it
        await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(home.getString(R.string.hinote_dlg_import_convert_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(notes, AppDatabase.getInstance().getNotesMainDao().getNoteCount());
        // the untouched package still imports
        assertNotEquals(note.getId(), ImportManagerTest.pick(home, 6, pack).getId());
    }

    @Test
    public void aNoteIsSharedAsItsPdfOrItsPagePicturesThroughTheFileProvider() throws Exception {
        HmwFolderActivity home = Robolectric.buildActivity(HmwFolderActivity.class).setup().get();
        NoteMainEntity note = ImportManagerTest.importPdf(home, 2);

        export(home, d -> new ExportManager().exportNotePdfAndShare(home, note, d, taskTime(), null));
        // The started activity is the chooser; the ACTION_SEND intent sits in its EXTRA_INTENT.
        Intent send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The PDF arrives as a stream URI that the content resolver can open.
        Uri pdf = send.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = home.getContentResolver().openInputStream(pdf); PDDocument doc = PDDocument.load(in)) {
            assertEquals(2, doc.getNumberOfPages());
        }
        export(home, d -> new ExportManager().shareNoteImages(home, note, d, taskTime(), null));
        send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Pictures are shared as one ACTION_SEND_MULTIPLE with one stream per page, 2 here.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void aNotePrintsAsItsPagePicturesOnlyWhereThePrintServiceIs() throws Exception {
        HmwFolderActivity home = Robolectric.buildActivity(HmwFolderActivity.class).setup().get();
        NoteMainEntity note = ImportManagerTest.importPdf(home, 2);
        print(home, note);
        // With no activity of the print service's package known, the print starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());

        // the print service's stand-in: an activity of its package that takes the pictures
        ComponentName printService = new ComponentName("com.huawei.printservice", "com.huawei.printservice.Print");
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(printService);
        // The filter lets the added activity answer ACTION_SEND_MULTIPLE for images in the default
        // category.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND_MULTIPLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(printService, filter);
        print(home, note);
        Intent print = shadowOf(home).getNextStartedActivity();
        // The print intent names the print service's package and asks for the Print action.
        assertEquals("com.huawei.printservice", print.getPackage());
        assertEquals("Print", print.getStringExtra("ActionType"));
        List<Uri> pages = print.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, pages.size());
        // The first page's URI opens and gives at least one byte rather than an empty stream.
        assertTrue(home.getContentResolver().openInputStream(pages.get(0)).read() >= 0);
    }

    @Test
    public void aNoteExportedAsDocGoesToTheDocumentAppToConvert() throws Exception {
        HmwFolderActivity home = Robolectric.buildActivity(HmwFolderActivity.class).setup().get();
        NoteMainEntity note = ImportManagerTest.importPdf(home, 1);
        write(note, "garden plan");

        new ExportManager().exportNoteToDoc(home, note, taskTime());
        waitForExport();
        Intent convert = shadowOf(home).getNextStartedActivity();
        // The intent carries the convert action, the document app's package and edit mode.
        assertEquals("com.huawei.notepad.action.convertwps", convert.getAction());
        assertEquals("cn.wps.moffice_eng", convert.getComponent().getPackageName());
        assertEquals("EditMode", convert.getStringExtra("OpenMode"));
        // the document app gets the note's document, with its text, packed with its files
        try (ZipInputStream zip = new ZipInputStream(home.getContentResolver().openInputStream(convert.getData()))) {
            // The first entry is the XML document, whose text run holds the page text.
            assertTrue(zip.getNextEntry().getName().endsWith(".xml"));
            assertTrue(new String(zip.readAllBytes(), StandardCharsets.UTF_8).contains("<w:t>garden plan</w:t>"));
        }
    }

    @Test
    public void aNoteExportedAsDocListensForTheDocumentAppsResult() throws Exception {
        // a fresh process: no receiver is left from an earlier run
        WpsDomUtils.unregisterWpsBroadcastReceiver(RuntimeEnvironment.getApplication());
        HmwFolderActivity home = Robolectric.buildActivity(HmwFolderActivity.class).setup().get();
        NoteMainEntity note = ImportManagerTest.importPdf(home, 1);

        new ExportManager().exportNoteToDoc(home, note, taskTime());
        waitForExport();
        // The convert intent is checked first, so the receiver check below runs after the export
        // has started.
        assertEquals("com.huawei.notepad.action.convertwps", shadowOf(home).getNextStartedActivity().getAction());
        // the document app answers with a broadcast once it has converted the file
        assertTrue(shadowOf(home.getApplication()).hasReceiverForIntent(
                new Intent("com.huawei.notepad.action.convertwps")));
    }

    @Test
    public void aNoteWithATextBoxExportsAsPdfAndPicturesWithItsText() throws Exception {
        // The same brand and agreement setup the editor needs in the other editor tests.
        ShadowSystemProperties.override("ro.product.brand", "HUAWEI");
        LoginInfoSp.getInstance().setIsAgreeContract(true);
        HmwFolderActivity home = Robolectric.buildActivity(HmwFolderActivity.class).setup().get();
        NoteMainEntity note = NoteDbUtils.createEmptyNote();
        NotesMainDaoImpl.getInstance().addNote(note);
        // the user types into the note's page and leaves the editor, which saves the text box
        ActivityController<EditActivity> editor = Robolectric.buildActivity(EditActivity.class,
                EditActivity.getStartIntent(home, note.getId())).setup();
        // A TEXT functional message with content adds a text box to the open page, as typing does.
        TextAddNewMsgBody text = new TextAddNewMsgBody();
        text.setContent("garden plan");
        FunctionalMsg.obtain(FunctionType.TEXT, text).sendInActivity(editor.get());
        // Leaving the editor is what saves the text box; the looper is drained so the save
        // finishes before the export.
        editor.pause().stop().destroy();
        ShadowLooper.idleMainLooper();

        File pdfDir = export(home, dir -> new ExportManager().exportNoteToPdf(home, note, dir, taskTime()));
        try (PDDocument pdf = PDDocument.load(pdfDir.listFiles()[0])) {
            // the page holds two pictures: its paper and the text box drawn as a picture
            PDResources resources = pdf.getPage(0).getResources();
            // Counts only the XObjects that are images among the page's resources.
            assertEquals(2, StreamSupport.stream(resources.getXObjectNames().spliterator(), false)
                    .filter(resources::isImageXObject).count());
        }
        File imageDir = export(home, dir -> new ExportManager().exportNoteToImages(home, note, dir, taskTime()));
        // One page makes one picture in the note's folder.
        assertEquals(1, imageDir.listFiles()[0].listFiles().length);
    }

    @Test
    public void aNoteExportedFromTheEditorAsPdfIsSavedInDocuments() throws Exception {
        // the editor runs on a device the app's device check supports, for a user who agreed at the first start
        ShadowSystemProperties.override("ro.product.brand", "HUAWEI");
        LoginInfoSp.getInstance().setIsAgreeContract(true);
        HmwFolderActivity home = Robolectric.buildActivity(HmwFolderActivity.class).setup().get();
        NoteMainEntity note = ImportManagerTest.importPdf(home, 2);
        // the user has allowed the storage permission
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EditActivity editor = Robolectric.buildActivity(EditActivity.class,
                EditActivity.getStartIntent(home, note.getId())).setup().get();
        // The more button opens a popup that holds the export item.
        tap(editor.findViewById(R.id.more_hover));
        ShadowLooper.idleMainLooper();
        View export = shadowOf(home.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.export_note);
        // The export item must be tappable before it is tapped.
        assertTrue(onScreen(export));
        tap(export);
        ShadowLooper.idleMainLooper();
        RecyclerView formats = ShadowDialog.getLatestDialog().findViewById(R.id.rc_dialog_list);
        // the formats: pictures, PDF, the app's package
        tap(formats.findViewHolderForAdapterPosition(1).itemView);
        waitForExport();

        // The success toast shows once the export has finished.
        assertEquals(editor.getString(R.string.hinote_export_success), ShadowToast.getTextOfLatestToast());
        // The newest .pdf in the public Documents folder, found by last-modified time.
        File pdf = Arrays.stream(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                .listFiles((dir, name) -> name.endsWith(".pdf"))).max(Comparator.comparing(File::lastModified)).get();
        try (PDDocument doc = PDDocument.load(pdf)) {
            assertEquals(2, doc.getNumberOfPages());
        }
    }

    @Test
    public void aNoteExportedAsPicturesFromItsCardMenuWritesEachPageAndEnds() throws Exception {
        ShadowSystemProperties.override("ro.product.brand", "HUAWEI");
        NoteMainEntity note = ImportManagerTest.importPdf(Robolectric.buildActivity(HmwFolderActivity.class).setup().get(), 2);
        // the user has allowed the storage permission
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = NoteShelfTest.openHome(note.getId());
        // Opens the note card's menu on the home shelf and picks its export item.
        NoteShelfTest.noteMenu(home, note.getId(), R.id.export);
        RecyclerView formats = ShadowDialog.getLatestDialog().findViewById(R.id.rc_dialog_list);
        // the formats: pictures, PDF, the app's package
        View pictureRow = formats.findViewHolderForAdapterPosition(0).itemView;
        // The row must have been laid out with a size, as a row a user can tap.
        assertTrue(pictureRow.getWidth() > 0 && pictureRow.getHeight() > 0);
        tap(pictureRow);
        waitForExport();

        // the app's relative path "sdcard/Pictures/hinote" names the storage's public pictures folder, as on a device
        File pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "hinote");
        // the pictures go into a folder of the note's
        assertEquals(2, pictures.listFiles()[0].listFiles().length);
    }

    /** a view a user can tap: shown, with room inside its window */
    private static boolean onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // at[1] is the view's top inside its window; it must lie above the root view's bottom, so
        // a view pushed below the window fails.
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && at[1] < view.getRootView().getHeight();
    }

    /** A text element on the note's first page, as the editor keeps typed text. */
    private static void write(NoteMainEntity note, String text) {
        PageElementEntity element = new PageElementEntity();
        // The id comes from the note id, so writing twice to one note replaces its element through
        // insertOrReplace.
        element.setId("text-" + note.getId());
        // The element goes on the first of the note's pages.
        element.setNotePageId(AppDatabase.getInstance().getNotePageDao().getNotePageList(note.getId()).get(0).getId());
        element.setContentText(text);
        AppDatabase.getInstance().getPageElementDao().insertOrReplace(element);
    }

    static long taskTime() {
        // as the export dialog does: the loading tracker and the export share the task's time
        long time = System.currentTimeMillis();
        ExportLoadingProcessor.getInstance().setTaskTime(time);
        return time;
    }

    private static void print(HmwFolderActivity home, NoteMainEntity note) throws InterruptedException {
        // Clears the recorded activity starts, so a null afterwards means this print started
        // nothing.
        shadowOf(home).clearNextStartedActivities();
        new ExportManager().printNoteToImages(home, note);
        waitForExport();
    }

    static File export(HmwFolderActivity home, java.util.function.Consumer<String> export)
            throws InterruptedException {
        // nanoTime keeps each call's folder apart, so listFiles()[0] sees only this export's
        // output.
        File dir = new File(home.getCacheDir(), "export" + System.nanoTime());
        // mkdirs returns false if the folder already exists or cannot be made, and either case
        // fails the test here.
        assertTrue(dir.mkdirs());
        export.accept(dir.getPath());
        waitForExport();
        return dir;
    }

    private static void waitForExport() throws InterruptedException {
        // the loading ends on the export's thread, which then hands the result to the main thread
        await(() -> !ExportLoadingProcessor.getInstance().isLoading()
                && CommonThreadPoolManager.EXECUTOR.getActiveCount() == 0);
    }
}
