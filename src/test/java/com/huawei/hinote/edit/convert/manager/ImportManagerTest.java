/*
 * Drives the import from the home screen's "+" menu end to end. PDFs built with pdfbox and PNGs
 * written with ImageIO are handed back as the file picker's result, and the tests then poll with
 * await until the database holds the new note and ImportManager reports that no import is running.
 * pdf builds the files, choose opens the menu item and answers the picker, and openedNote waits
 * for the editor launch, which carries the new note's id. pick and importPdf chain these helpers,
 * and importPdf is also used by the export test. Password and failure dialogs are found through
 * ShadowDialog.
 */
package com.huawei.hinote.edit.convert.manager;

import static com.huawei.hinote.home.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.hinote.HomeActivity;
import com.huawei.hinote.HomeLauncherActivity;
import com.huawei.hinote.R;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.edit.convert.util.PermissionUtil.RequestPermissionActivity;
import com.huawei.hinote.hmwnoteshelf.activity.HmwFolderActivity;
import com.huawei.hinote.home.ShareActivity;
import com.huawei.hinote.noteshelf.common.CacheShareFileInfo;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission;
import com.tom_roush.pdfbox.pdmodel.encryption.StandardProtectionPolicy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImportManagerTest {
    @Before
    public void setUp() {
        // the manager is one for the process: no import left running by another test
        ImportManager.getInstance().resetState();
    }

    @Test
    public void eachPageOfAnImportedPdfBecomesANotePage() throws Exception {
        HmwFolderActivity home = Robolectric.buildActivity(HmwFolderActivity.class).setup().get();
        // importPdf builds a blank three-page PDF, imports it and waits until the editor has
        // opened the resulting note.
        NoteMainEntity note = importPdf(home, 3);

        assertNotNull(AppDatabase.getInstance().getNotesMainDao().getNote(note.getId()));
        // The page count is read from the page table, one row per imported PDF page.
        assertEquals(3, AppDatabase.getInstance().getNotePageDao().getNotePageList(note.getId()).size());
    }

    @Test
    public void anEncryptedPdfOpensOnlyWithItsPassword() throws Exception {
        HmwFolderActivity home = Robolectric.buildActivity(HmwFolderActivity.class).setup().get();
        // choose returns as soon as the picker result is delivered, but the password prompt
        // appears asynchronously, so the test waits for it.
        choose(home, 1, pdf(home, 1, "locked.pdf", "secret"));

        // a wrong password brings the dialog back with its error shown, and no note opens
        AlertDialog asked = waitForDialog(null);
        submit(asked, "wrong");
        // Passing the first dialog excludes it, so the dialog shown after the wrong password must
        // be a new dialog object.
        AlertDialog again = waitForDialog(asked);
        assertEquals(View.VISIBLE, again.findViewById(R.id.text_number_error_password).getVisibility());
        // No editor launch has been recorded, so the wrong password opened nothing.
        assertNull(shadowOf(home).getNextStartedActivity());

        submit(again, "secret");
        // openedNote waits both for the editor launch and for the import to end, so the page count
        // below is final.
        NoteMainEntity note = openedNote(home);
        assertEquals(1, AppDatabase.getInstance().getNotePageDao().getNotePageList(note.getId()).size());
    }

    @Test
    public void aPasswordDialogLeftWithBackStillImportsTheOtherFiles() throws Exception {
        HmwFolderActivity home = Robolectric.buildActivity(HmwFolderActivity.class).setup().get();
        // The count is taken first so the check is relative to the notes that already exist.
        long notes = AppDatabase.getInstance().getNotesMainDao().getNoteCount();
        // With two files, choose puts the URIs in ClipData instead of the intent's data URI.
        choose(home, 1, pdf(home, 1, "locked.pdf", "secret"), pdf(home, 2, "open.pdf", null));

        // the user leaves the password dialog with the back key: the locked file is skipped
        waitForDialog(null).onBackPressed();
        // Both conditions are needed: the count alone can rise while the import is still running,
        // and the flag alone can be false before the import has started.
        await(() -> AppDatabase.getInstance().getNotesMainDao().getNoteCount() > notes
                && !ImportManager.getInstance().isImporting());
        // Exactly one note was added, for the open file; the skipped locked file added none.
        assertEquals(notes + 1, AppDatabase.getInstance().getNotesMainDao().getNoteCount());
    }

    @Test
    public void eachImportedPictureBecomesANotePage() throws Exception {
        HmwFolderActivity home = Robolectric.buildActivity(HmwFolderActivity.class).setup().get();
        File a = new File(home.getCacheDir(), "a.png");
        File b = new File(home.getCacheDir(), "b.png");
        // One landscape (40 by 30) and one portrait (30 by 40) all-black RGB picture; source 2
        // picks the picture import item.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", a);
        ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), "png", b);
        NoteMainEntity note = pick(home, 2, a, b);

        assertEquals(2, AppDatabase.getInstance().getNotePageDao().getNotePageList(note.getId()).size());
    }

    @Test
    public void aPdfSharedIntoTheAppBecomesANoteOnceHomeShows() throws Exception {
        ShadowSystemProperties.override("ro.product.brand", "HUAWEI");
        // The folder screen's cache directory holds the PDF that is then shared.
        HmwFolderActivity folder = Robolectric.buildActivity(HmwFolderActivity.class).setup().get();
        Uri pdf = Uri.fromFile(pdf(folder, 2, "shared.pdf", null));
        long notes = AppDatabase.getInstance().getNotesMainDao().getNoteCount();
        // An ACTION_SEND intent with the PDF MIME type and the file URI in EXTRA_STREAM is how
        // another app shares a single file.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, new Intent(Intent.ACTION_SEND)
                .setType("application/pdf").putExtra(Intent.EXTRA_STREAM, pdf)).setup().get();
        // the share goes on through the launcher, which leads to home
        assertEquals(HomeLauncherActivity.class.getName(),
                shadowOf(share).getNextStartedActivity().getComponent().getClassName());

        // The shared file is only imported once home is shown, which the test drives here.
        Robolectric.buildActivity(HomeActivity.class).setup();
        // the app asks for the storage permission on its own screen, where the user allows it
        AtomicReference<Intent> ask = new AtomicReference<>();
        // Each poll takes one started intent off the application's queue and keeps it only if it
        // targets RequestPermissionActivity. Any other launch seen this way is discarded.
        await(() -> {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && started.getComponent() != null
                    && RequestPermissionActivity.class.getName().equals(started.getComponent().getClassName())) {
                ask.set(started);
            }
            return ask.get() != null;
        });
        // a device starts only a screen the manifest declares
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(ask.get(), 0));
        RequestPermissionActivity screen = Robolectric.buildActivity(RequestPermissionActivity.class, ask.get()).setup().get();
        PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // The permission is granted in the shadow app first, so later permission checks pass. The
        // result callback is then called by hand with the same request code, because Robolectric
        // does not deliver it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // The single GRANTED entry matches a request for one permission.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // As in the other tests, waiting on both the count and the importing flag makes sure the
        // import has finished and not just begun.
        await(() -> AppDatabase.getInstance().getNotesMainDao().getNoteCount() > notes
                && !ImportManager.getInstance().isImporting());

        assertEquals(notes + 1, AppDatabase.getInstance().getNotesMainDao().getNoteCount());
        // Once the shared file is imported, the cached share-file info must be empty.
        assertTrue(CacheShareFileInfo.isCacheEmpty());
    }

    @Test
    public void aDamagedPdfIsToldAsFailedAndLeavesTheImportFreeForTheNext() throws Exception {
        HmwFolderActivity home = Robolectric.buildActivity(HmwFolderActivity.class).setup().get();
        File damaged = new File(home.getCacheDir(), "damaged.pdf");
        // The file is only a PDF header with no body, so pdfbox fails to read it and PdfPages
        // rethrows that as the format error.
        Files.write(damaged.toPath(), "%PDF-1.4 no more".getBytes(StandardCharsets.US_ASCII));
        long notes = AppDatabase.getInstance().getNotesMainDao().getNoteCount();
        choose(home, 1, damaged);

        // Failure is reported in an ordinary dialog rather than the password prompt, so the latest
        // showing dialog is taken.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView hint = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sub_title_hint);
        // Count 1 chooses the plural form and also fills the number in the message, as for one
        // failed file.
        assertEquals(home.getResources().getQuantityString(R.plurals.hinote_pdf_import_convert_fail, 1, 1),
                hint.getText().toString());
        assertEquals(notes, AppDatabase.getInstance().getNotesMainDao().getNoteCount());
        // A later valid import succeeding shows the failure did not leave the manager stuck in the
        // importing state.
        assertNotNull(importPdf(home, 1));
    }

    /** The home "+" menu's import (1 PDF, 2 pictures, 6 the app's package), then the note it opens. */
    static NoteMainEntity pick(Activity home, int source, File... files) throws InterruptedException {
        choose(home, source, files);
        return openedNote(home);
    }

    /** Taps the import in the home "+" menu and answers the file manager with the files. */
    static void choose(Activity home, int source, File... files) {
        home.findViewById(R.id.toolbar_new_note).performClick();
        // Any source other than 1 or 2 maps to the package import item, 6 for example.
        int item = source == 1 ? R.id.item_import_pdf : source == 2 ? R.id.item_import_picture : R.id.item_import_hinote;
        // The "+" menu opens as a popup window, and its content view holds the import items.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(item).performClick();
        // The picker request intent is kept so the result can be delivered against it. The queue
        // is then cleared so the later poll for the editor launch does not find the picker.
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).clearNextStartedActivities();
        Intent data = new Intent();
        // One file goes in the data URI and several go in ClipData. At least one file is required,
        // since both branches read files[0].
        if (files.length == 1) {
            data.setData(Uri.fromFile(files[0]));
        } else {
            ClipData clip = ClipData.newRawUri("picked", Uri.fromFile(files[0]));
            for (int i = 1; i < files.length; i++) {
                clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
            }
            data.setClipData(clip);
        }
        // Delivering RESULT_OK for that same request reaches the activity's result handling, which
        // starts the import.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, data);
    }

    /** The imported note, once the home screen has opened it in the editor. */
    public static NoteMainEntity openedNote(Activity home) throws InterruptedException {
        AtomicReference<Intent> edit = new AtomicReference<>();
        await(() -> {
            // Started intents are popped one per poll, and only one with the editor's action is
            // kept.
            Intent started = shadowOf(home).getNextStartedActivity();
            if (started != null && "com.huawei.hinote.edit.activity".equals(started.getAction())) {
                edit.set(started);
            }
            // The wait also needs the import to have ended, so the note read below is complete.
            return edit.get() != null && !ImportManager.getInstance().isImporting();
        });
        // The note is looked up by the id carried in the editor intent's "noteUuid" extra.
        return AppDatabase.getInstance().getNotesMainDao().getNote(edit.get().getStringExtra("noteUuid"));
    }

    public static NoteMainEntity importPdf(Activity home, int pages) throws IOException, InterruptedException {
        // The file name comes from the page count, for example "3 pages.pdf", so importing the
        // same count twice overwrites the file.
        return pick(home, 1, pdf(home, pages, pages + " pages.pdf", null));
    }

    private static File pdf(Activity home, int pages, String name, String password) throws IOException {
        File file = new File(home.getCacheDir(), name);
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                // pdfbox's default page is US Letter, 612 by 792 points, which PdfPages reports as
                // the page size.
                document.addPage(new PDPage());
            }
            if (password != null) {
                // The given password is the user password needed to open the file; a default
                // AccessPermission restricts nothing.
                StandardProtectionPolicy policy = new StandardProtectionPolicy("owner", password, new AccessPermission());
                policy.setEncryptionKeyLength(128);
                document.protect(policy);
            }
            document.save(file);
        }
        return file;
    }

    private static void submit(AlertDialog dialog, String password) {
        ((EditText) dialog.findViewById(R.id.et_input_password)).setText(password);
        // The positive button submits whatever text was put in the password field.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static AlertDialog waitForDialog(AlertDialog previous) throws InterruptedException {
        AtomicReference<AlertDialog> asked = new AtomicReference<>();
        await(() -> {
            // Every shown dialog is checked on each poll, and a later match overwrites an earlier
            // one, so the last showing password dialog other than the excluded one wins.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog != previous && dialog.isShowing() && dialog.findViewById(R.id.et_input_password) != null) {
                    asked.set((AlertDialog) dialog);
                }
            }
            return asked.get() != null;
        });
        return asked.get();
    }
}
