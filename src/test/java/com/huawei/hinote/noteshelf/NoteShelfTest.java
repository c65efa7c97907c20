/*
 * Runs the phone note shelf end to end: sorting on the home screen, folders, card menus, select
 * mode, the move screen, the recycle bin, and the new-note screen with its papers and covers
 * together with the editor it opens. Tests store notes and folders directly through the DAOs and
 * AppDatabase, build activities with Robolectric, and tap views through tap, which idles the main
 * looper for a second afterwards. They poll with await because the shelf loads on a worker thread.
 * Data and preferences persist across tests, so awaitNotes compares only the test's own ids, and
 * tests that change the category or the layout restore it, mostly in finally blocks. The shared
 * helpers are static, and some are public for the e-ink device test.
 */
package com.huawei.hinote.noteshelf;

import static com.huawei.hinote.home.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.HomeActivity;
import com.huawei.hinote.R;
import com.huawei.hinote.common.aop.helper.ClickGuard;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.CategoryEntity;
import com.huawei.hinote.data.entity.CoverInfo;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.ShadingInfo;
import com.huawei.hinote.data.entity.TemplateInfo;
import com.huawei.hinote.data.sp.cloud.CloudSyncSp;
import com.huawei.hinote.data.sp.login.LoginInfoSp;
import com.huawei.hinote.data.sp.note.HomePageStateSp;
import com.huawei.hinote.data.sp.note.NewNoteSp;
import com.huawei.hinote.data.sp.note.NoteItemRecycleSp;
import com.huawei.hinote.data.utils.NoteDbUtils;
import com.huawei.hinote.cover.NoteCoverManager;
import com.huawei.hinote.cover.data.TabData;
import com.huawei.hinote.data.CurrentVersionNote;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.convert.manager.ImportManager;
import com.huawei.hinote.edit.convert.manager.ImportManagerTest;
import com.huawei.hinote.home.ViewTree;
import com.huawei.hinote.noteshelf.activity.CustomCoverPageActivity;
import com.huawei.hinote.noteshelf.activity.InkNoteTemplateActivity;
import com.huawei.hinote.noteshelf.activity.MoveCategoryActivity;
import com.huawei.hinote.noteshelf.activity.NewNoteActivity;
import com.huawei.hinote.noteshelf.activity.NoteFolderActivity;
import com.huawei.hinote.noteshelf.activity.SettingsActivity;
import com.huawei.hinote.noteshelf.adapter.CoverAdapter;
import com.huawei.hinote.noteshelf.adapter.MergeCoverAdapter;
import com.huawei.hinote.noteshelf.adapter.NoteBookAdapter;
import com.huawei.hinote.noteshelf.adapter.ShadingAdapter;
import com.huawei.hinote.noteshelf.fragment.CoverFragment;
import com.huawei.hinote.noteshelf.fragment.ShadingItemFragment;
import com.huawei.hinote.noteshelf.helper.BaseToolbarMenuHelper;
import com.huawei.hinote.noteshelf.manager.NotebookContainer;
import com.huawei.hinote.noteshelf.view.NoteGridView;
import com.huawei.hinote.noteshelf.view.SimpleMenuView;
import com.huawei.hinote.shading.NoteShadingManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class NoteShelfTest {
    @Before
    public void supportedDevice() {
        // Applied before each test and before any activity is built; unlike the e-ink test, no
        // system version is set here.
        ShadowSystemProperties.override("ro.product.brand", "HUAWEI");
    }

    private static void addNote(String id, long modifiedTime) {
        // The title equals the id so that cards can be matched either way; modifiedTime sets the
        // note's place on the shelf, with the newest first.
        NoteMainEntity note = CurrentVersionNote.make(id);
        note.setNoteTitle(id);
        note.setModifiedTime(modifiedTime);
        NotesMainDaoImpl.getInstance().addNote(note);
    }

    public static void tap(View view) {
        // Public so other test classes can reuse it; idling one virtual second after the click
        // lets delayed handlers, popups and started activities settle.
        ClickGuard.tap(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    // the shelf loads on its own worker: wait until it shows the expected notes (among those of other tests)
    static void awaitNotes(NoteBookHomeFragment shelf, String... ids) throws InterruptedException {
        // Each poll reads mNoteBookAdapter again by reflection, since it stays null until the
        // shelf builds it. The adapter's ids are filtered down to the expected set and must then
        // equal ids in order. For example, items [b, q, a] with ids (b, a) filter to [b, a] and
        // pass, while [a, b] fails. With no ids, any adapter that has been built passes.
        await(() -> {
            NoteBookAdapter adapter = ReflectionHelpers.getField(shelf, "mNoteBookAdapter");
            return adapter != null && Arrays.asList(ids).equals(adapter.getNoteItems().stream()
                .map(NoteItem::getId).filter(Arrays.asList(ids)::contains).collect(Collectors.toList()));
        });
    }

    @Test
    public void homeShowsTheNotesSortedAsPicked() throws Exception {
        addNote("a", 100L);
        addNote("b", 200L);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        NoteBookHomeFragment shelf =
            (NoteBookHomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_fragment);
        // b, at 200, is newer than a, at 100, so the first load lists b first.
        awaitNotes(shelf, "b", "a");

        // Entry 1 of the sort dialog's list is then clicked, after which the shelf must list a
        // before b.
        moreMenu(home, R.id.choose_sort_mode);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        awaitNotes(shelf, "a", "b");
        // The settings entry in the same More menu must start SettingsActivity.
        moreMenu(home, R.id.menu_item_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    // "More" in the home toolbar, then the item of its menu
    private static void moreMenu(HomeActivity home, int item) {
        // The first tap shows the popup, and the item is then looked up in the latest popup's
        // content view, so the item must belong to that menu.
        tap(home.findViewById(R.id.notepad_menu_more));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item));
    }

    @Test
    public void aFolderMadeFromTheAddMenuWithoutANameTakesTheDefaultName() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        NoteBookHomeFragment shelf =
            (NoteBookHomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_fragment);
        // Waits only until the shelf's adapter exists, so the add tile can be tapped.
        awaitNotes(shelf);
        addMenu(home, R.id.item_add_folder);
        // Confirms the folder dialog without typing a name.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // The expected default title is whatever getRootCategoryId returns; the new folder is
        // found by that title among all stored categories.
        String defaultName = NotebookContainer.getInstance().getRootCategoryId();
        CategoryEntity made = AppDatabase.getInstance().getCategoryDao().getCategoryList().stream()
            .filter(folder -> defaultName.equals(folder.getNoteTitle())).findFirst().orElse(null);
        // the open shelf shows the new folder at once
        awaitNotes(shelf, made.getId());
    }

    @Test
    public void aFolderOpensInItsOwnScreenWithItsNotes() throws Exception {
        // The folder's modified time is now, so it sorts ahead of the notes with small fixed times
        // and its row stays on the first screen.
        addFolder("folder", System.currentTimeMillis());
        addNote("loose", 20L);
        // loose stays at the top level, while filed is read back and stored again with the folder
        // as its parent.
        addNote("filed", 20L);
        NoteMainEntity filed = NotesMainDaoImpl.getInstance().getNote("filed");
        filed.setParentId("folder");
        NotesMainDaoImpl.getInstance().addNote(filed);
        // the home's list: the folder's row opens it
        HomeActivity home = openHome("folder");
        // Switches to the list layout, where openListedFolder taps the folder row, and then
        // switches straight back so the stored layout is restored before any assertion can fail.
        shadowOf(home).clickMenuItem(R.id.notepad_menu_switch_layout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent open = openListedFolder(home, "folder");
        shadowOf(home).clickMenuItem(R.id.notepad_menu_switch_layout);
        assertEquals(NoteFolderActivity.class.getName(), open.getComponent().getClassName());
        // Built from the intent the row started, so the folder screen opens on that folder.
        NoteFolderActivity folder = Robolectric.buildActivity(NoteFolderActivity.class, open).setup().get();
        Fragment shown = folder.getSupportFragmentManager().findFragmentById(R.id.folder_fragment);
        AtomicReference<List<String>> ids = new AtomicReference<>();
        // Polls the folder fragment's adapter until it contains filed. The last ids read are kept
        // in an AtomicReference because the lambda cannot assign a local, and afterwards they must
        // not include loose.
        await(() -> {
            NoteBookAdapter adapter = ReflectionHelpers.getField(shown, "mNoteBookAdapter");
            ids.set(adapter == null ? null : adapter.getNoteItems().stream().map(NoteItem::getId).collect(Collectors.toList()));
            return ids.get() != null && ids.get().contains("filed");
        });
        assertTrue(ids.get().toString(), !ids.get().contains("loose"));
    }

    @Test
    public void theSettingsScreenOpensTheNewNoteTemplateSetting() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.settings_note_template).performClick();
        // The template setting must start NewNoteActivity with setTemplateMode 1; because
        // getIntExtra defaults to 0 here, a missing extra fails the check.
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(NewNoteActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("setTemplateMode", 0));
        // the template screen opens with its own title
        NewNoteActivity template = Robolectric.buildActivity(NewNoteActivity.class, next).setup().get();
        // The screen's title must be the template-setting string rather than the usual new-note
        // title.
        assertEquals(template.getString(R.string.hinote_settings_note_template),
            ((TextView) template.findViewById(R.id.tv_title)).getText().toString());
    }

    public static HomeActivity openHome(String... ids) throws InterruptedException {
        // Builds a fresh HomeActivity on every call and waits for the given ids in order.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        awaitNotes((NoteBookHomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_fragment), ids);
        return home;
    }

    // the card of a note on the shelf, scrolled into view (other tests' notes may stand before it)
    public static View card(HomeActivity home, String id) {
        // Idles first so that pending adapter updates are applied, then finds the id's adapter
        // position, scrolls the grid there and idles 100 ms so a holder is bound; the id must be
        // in the adapter.
        shadowOf(Looper.getMainLooper()).idle();
        NoteBookHomeFragment shelf =
            (NoteBookHomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_fragment);
        NoteBookAdapter adapter = ReflectionHelpers.getField(shelf, "mNoteBookAdapter");
        int position = adapter.getNoteItems().stream().map(NoteItem::getId).collect(Collectors.toList()).indexOf(id);
        RecyclerView list = ((NoteGridView) home.findViewById(R.id.note_book_grid_view)).getMainRecyclerView();
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    // the new-note tile comes first; a single tap opens the add menu
    static void addMenu(HomeActivity home, int item) {
        // The tile is read from holder 0 without scrolling, so the grid must be at its top. The
        // entry is tapped through tapShown, which fails when the entry is hidden.
        NoteGridView grid = home.findViewById(R.id.note_book_grid_view);
        tap(grid.getMainRecyclerView().findViewHolderForAdapterPosition(0).itemView
            .findViewById(R.id.note_card_item_view));
        tapShown(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item));
    }

    // a menu entry a user can tap: shown, with room on screen
    public static void tapShown(View entry) {
        // The assertion message names the view, so a hidden entry is easy to spot.
        assertTrue(entry + " has no room on screen", onScreen(entry));
        tap(entry);
    }

    static RecyclerView shownList(View view, Class<?> adapter) {
        // Searches the view tree for a RecyclerView that is shown and whose adapter is an instance
        // of the given class, so hidden lists with the same adapter type are skipped.
        return (RecyclerView) ViewTree.find(view, v -> v instanceof RecyclerView && v.isShown()
                && adapter.isInstance(((RecyclerView) v).getAdapter()));
    }

    public static void noteMenu(HomeActivity home, String id, int item) {
        // card scrolls the note's card into view, its grid_item_menu button opens the popup, and
        // the entry must be visible before it is tapped.
        tap(card(home, id).findViewById(R.id.grid_item_menu));
        tapShown(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item));
    }

    @Test
    public void tappingANoteCardOpensItInTheEditor() throws Exception {
        addNote("tapped", 300L);
        HomeActivity home = openHome("tapped");
        tap(card(home, "tapped").findViewById(R.id.note_card_item_view));
        // with animations on, the card opens after its press feedback
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The started intent must carry the editor's action and the note id under noteUuid.
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals("com.huawei.hinote.edit.activity", edit.getAction());
        assertEquals("tapped", edit.getStringExtra("noteUuid"));
    }

    @Test
    public void tappingANoteStillDownloadingOpensNothingAndLeavesTheOpenEditorOpen() throws Exception {
        LoginInfoSp.getInstance().setIsAgreeContract(true);
        NoteMainEntity open = NoteDbUtils.createEmptyNote();
        NotesMainDaoImpl.getInstance().addNote(open);
        // An editor is opened first on another note, so the test can check that tapping the
        // downloading card does not finish it.
        EditActivity editor = Robolectric.buildActivity(EditActivity.class,
            EditActivity.getStartIntent(RuntimeEnvironment.getApplication(), open.getId())).setup().get();
        addNote("downloading", 310L);
        // its content is still on its way from the cloud
        CloudSyncSp.addToUpdatingNoteSet("downloading");
        HomeActivity home = openHome("downloading");
        tap(card(home, "downloading").findViewById(R.id.note_card_item_view));
        // No activity may start for a note that is still in the updating set.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void aNoteMadeFromTheAddMenuOpensInTheEditorFromItsCard() throws Exception {
        HomeActivity home = openHome();
        addMenu(home, R.id.item_add_note);
        NewNoteActivity newNote =
            Robolectric.buildActivity(NewNoteActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Saves with the screen's defaults; the intent started by the save carries the new note's
        // id.
        tap(newNote.findViewById(R.id.save));
        Intent made = shadowOf(newNote).getNextStartedActivity();
        // Set before the editor is built, as in the other tests that run it.
        LoginInfoSp.getInstance().setIsAgreeContract(true);
        // The editor is run through its whole lifecycle before the note is looked up; await polls
        // until the DAO returns a note for the id from the intent.
        Robolectric.buildActivity(EditActivity.class, made).setup().pause().stop().destroy();
        String id = made.getStringExtra("noteUuid");
        await(() -> NotesMainDaoImpl.getInstance().getNote(id) != null);
        // A new home is built so the shelf loads with the saved note.
        HomeActivity again = openHome(id);
        tap(card(again, id).findViewById(R.id.note_card_item_view));
        Intent edit = shadowOf(again).getNextStartedActivity();
        // A missing intent is turned into a null id, so the failure shows the mismatch instead of
        // a null pointer.
        assertEquals(id, edit == null ? null : edit.getStringExtra("noteUuid"));
        // locked, its card leads to the editor's lock check
        NoteDbUtils.lockNote(NotesMainDaoImpl.getInstance().getNote(id), RuntimeEnvironment.getApplication());
        HomeActivity locked = openHome(id);
        tap(card(locked, id).findViewById(R.id.note_card_item_view));
        Intent lockCheck = shadowOf(locked).getNextStartedActivity();
        assertEquals(id, lockCheck == null ? null : lockCheck.getStringExtra("noteUuid"));
    }

    @Test
    public void aPictureImportedFromTheAddMenuBecomesANoteThatOpens() throws Exception {
        ImportManager.getInstance().resetState();
        HomeActivity home = openHome();
        addMenu(home, R.id.item_import_picture);
        // The picture entry starts an activity for a result; its intent is kept so the result is
        // delivered to that same request.
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        File picture = new File(home.getCacheDir(), "imported.png");
        // A 40 by 30 PNG is written with ImageIO into the cache directory as the picked picture.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The file's URI comes back as the result data; ImportManagerTest.openedNote returns the
        // note that the import opened, which must have exactly one page.
        String id = ImportManagerTest.openedNote(home).getId();
        assertEquals(1, NotePageDaoImpl.getInstance().getNotePageList(id).size());
    }

    @Test
    public void theNoteMenuFavouritesPinsRenamesCopiesAndDeletes() throws Exception {
        addNote("menu", 400L);
        // the menu shows its sync-dependent items (pin, rename, ...) only for a note no sync has marked
        CloudSyncSp.removeCloudCache("menu");
        HomeActivity home = openHome("menu");
        // Each noteMenu call opens the card's menu again, because tapping an entry closes the
        // popup.
        noteMenu(home, "menu", R.id.favorite);
        noteMenu(home, "menu", R.id.fix_top);
        noteMenu(home, "menu", R.id.rename);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.rename_input)).setText("renamed");
        tap(rename.getButton(AlertDialog.BUTTON_POSITIVE));
        noteMenu(home, "menu", R.id.copy);
        // The copy is made after a delay. The predicate finds a note other than menu whose title
        // starts with renamed, so the copy must carry the new title.
        Predicate<NoteMainEntity> copy = n -> !"menu".equals(n.getId()) && n.getNoteTitle().startsWith("renamed");
        await(() -> NotesMainDaoImpl.getInstance().getAllNote().stream().anyMatch(copy));
        noteMenu(home, "menu", R.id.delete);
        // Confirms the delete dialog.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));

        NoteMainEntity note = NotesMainDaoImpl.getInstance().getNote("menu");
        // Expects the favorite and pin flags at 1, the new title, and a delete time that is set;
        // getNote still finds the note, so it was binned rather than removed.
        assertEquals(Arrays.asList(1, 1, "renamed", true),
            Arrays.asList(note.getIsFavorite(), note.getIsTop(), note.getNoteTitle(), note.getDeleteTime() != null));
        assertTrue(NotesMainDaoImpl.getInstance().getAllNote().stream().anyMatch(copy));
    }

    @Test
    public void aNewNoteFromTheAddMenuOpensInTheEditorOnThePickedPaper() throws Exception {
        HomeActivity home = openHome();
        addMenu(home, R.id.item_add_note);
        NewNoteActivity newNote =
            Robolectric.buildActivity(NewNoteActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Opens the paper panel; shownList picks the visible paper list by its ShadingAdapter.
        tap(newNote.findViewById(R.id.bottom_page_container));
        RecyclerView papers = shownList(newNote.getWindow().getDecorView(), ShadingAdapter.class);
        // Taps the paper at position 1, whose id the check below expects to be base2.
        tap(papers.findViewHolderForAdapterPosition(1).itemView);
        tap(newNote.findViewById(R.id.save));
        Intent edit = shadowOf(newNote).getNextStartedActivity();
        assertEquals("com.huawei.hinote.edit.activity", edit.getAction());
        // The editor intent carries the new note entity as a serializable extra, and its
        // background holds the id of the picked paper.
        assertEquals("base2", ((NoteMainEntity) edit.getSerializableExtra("note_entity")).getBackground());
        // the editor (the user agreed at the app's start) keeps the note, left without a title, as untitled
        LoginInfoSp.getInstance().setIsAgreeContract(true);
        Robolectric.buildActivity(EditActivity.class, edit).setup().pause().stop().destroy();
        String title = NotesMainDaoImpl.getInstance().getNote(edit.getStringExtra("noteUuid")).getNoteTitle();
        assertTrue(title, title.startsWith("Untitled"));
    }

    @Test
    public void aNewNoteSavedWithoutPickingACoverKeepsTheStoredCoverPosition() throws Exception {
        // Stores cover position 3 before the screen opens; saving without touching the cover panel
        // must leave 3 in place, not the default 0 used when reading it back.
        NewNoteSp.newNoteEditor().putInt("cover_position", 3);
        HomeActivity home = openHome();
        addMenu(home, R.id.item_add_note);
        NewNoteActivity newNote =
            Robolectric.buildActivity(NewNoteActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        tap(newNote.findViewById(R.id.save));
        assertEquals(3, NewNoteSp.newNoteQuery().getIntOrDefault("cover_position", 0));
    }

    @Test
    public void aPaperTappedAfterThePaperListReloadsIsTheOneNowShownThere() throws Exception {
        HomeActivity home = openHome();
        addMenu(home, R.id.item_add_note);
        NewNoteActivity newNote =
            Robolectric.buildActivity(NewNoteActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        tap(newNote.findViewById(R.id.bottom_page_container));
        RecyclerView papers = shownList(newNote.getWindow().getDecorView(), ShadingAdapter.class);
        // FragmentManager.findFragment returns the fragment that hosts the paper list.
        ShadingItemFragment shown = FragmentManager.findFragment(papers);
        // the list loads again: as many papers, in another order
        List<ShadingInfo> reloaded =
            NoteShadingManager.getInstance().loadShadings(ReflectionHelpers.getField(shown, "collectionName"));
        Collections.reverse(reloaded);
        shown.getViewModel().getShadingList().setValue(reloaded);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Taps position 1 after the reload, so the note's background must be the id at index 1 of
        // the reversed list, not the paper that was shown there before.
        tap(papers.findViewHolderForAdapterPosition(1).itemView);
        tap(newNote.findViewById(R.id.save));
        Intent edit = shadowOf(newNote).getNextStartedActivity();
        assertEquals(reloaded.get(1).getId(), ((NoteMainEntity) edit.getSerializableExtra("note_entity")).getBackground());
    }

    @Test
    public void aDateChangePurgesTheNotesWhoseTimeInTheBinIsOver() throws Exception {
        // the app's start empties the bin of expired notes once a day: wait for it, then let the day pass
        await(() -> NoteItemRecycleSp.recycleTimeQuery().getLong("last_recycle_time") != 0);
        NoteMainEntity expired = new NoteMainEntity();
        expired.setId("expired");
        expired.setDeleteTag(1);
        // A delete time 31 days back, which the test expects to count as expired.
        expired.setDeleteTime(System.currentTimeMillis() - Duration.ofDays(31).toMillis());
        NotesMainDaoImpl.getInstance().addNote(expired);
        // The home is opened so the app is running when the date-change broadcast arrives.
        openHome();
        // Resetting last_recycle_time to 0 makes the daily purge due again by the time the
        // broadcast comes.
        NoteItemRecycleSp.recycleTimeEditor().putLong("last_recycle_time", 0L);

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // Idling delivers the broadcast, but the purge may finish later, so the note's removal is
        // polled.
        await(() -> NotesMainDaoImpl.getInstance().getNote("expired") == null);
    }

    @Test
    public void theRecycleBinRestoresOneNoteAndDeletesAnotherForGood() throws Exception {
        for (String id : new String[] {"restored", "erased"}) {
            NoteMainEntity note = CurrentVersionNote.make(id);
            note.setNoteTitle(id);
            note.setDeleteTag(1);
            // Subtracting the id's length gives restored now minus 8 and erased now minus 6, so
            // erased is the more recent deletion and lists first.
            note.setDeleteTime(System.currentTimeMillis() - id.length());
            NotesMainDaoImpl.getInstance().addNote(note);
        }
        // the shelf's category switch (the choice outlives the test's application: put it back)
        try {
            HomeActivity home = openHome();
            showRecentlyDeleted(home);
            awaitNotes((NoteBookHomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_fragment),
                "erased", "restored");
            // a card's menu in the bin offers just its page's items
            assertEquals(Arrays.asList("Delete permanently", "Recover"), cardMenu(home, "restored"));
            // Recover is tapped on restored; Delete on erased asks for permanent deletion, whose
            // dialog title is checked below.
            noteMenu(home, "restored", R.id.recover);
            noteMenu(home, "erased", R.id.delete);
            assertEquals("Delete this note permanently? This cannot be undone.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
            tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        } finally {
            // Puts the stored category back to all notes even if a step failed.
            HomePageStateSp.getCachedEditor().putString("NOTE_CURRENT_CATEGORY", "allNoteCategoryUuid");
        }
        // restored is out of the bin with delete tag 0; erased must leave the database, which is
        // polled because the removal finishes later.
        assertEquals(0, NotesMainDaoImpl.getInstance().getNote("restored").getDeleteTag());
        await(() -> NotesMainDaoImpl.getInstance().getNote("erased") == null);
    }

    private static void addFolder(String id, long modifiedTime) {
        // Stores a top-level folder, with no parent set, whose title equals its id.
        CategoryEntity folder = new CategoryEntity();
        folder.setId(id);
        folder.setNoteTitle(id);
        folder.setModifiedTime(modifiedTime);
        AppDatabase.getInstance().getCategoryDao().insertOrReplace(folder);
    }

    @Test
    public void aNoteMovedFromItsMenuGoesIntoTheFolderPickedOnTheMoveScreen() throws Exception {
        addFolder("target", 600L);
        addNote("moved", 500L);
        // target, at 600, is newer than moved, at 500, so the shelf lists the folder first.
        HomeActivity home = openHome("target", "moved");
        noteMenu(home, "moved", R.id.move);
        MoveCategoryActivity move =
            Robolectric.buildActivity(MoveCategoryActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView folders = move.findViewById(R.id.move_category_list);
        // The move screen's private categories list gives the position; lastIndexOf takes the last
        // entry with that id if the list holds more than one.
        List<NoteItem> shown = ReflectionHelpers.getField(move, "categories");
        int position = shown.stream().map(NoteItem::getId).collect(Collectors.toList()).lastIndexOf("target");
        folders.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        // The row is scrolled into view and idled so its holder exists, then tapped and confirmed.
        tap(folders.findViewHolderForAdapterPosition(position).itemView);
        tap(move.findViewById(R.id.move_category_confirm));
        assertEquals("target", NotesMainDaoImpl.getInstance().getNote("moved").getParentId());
    }

    // More -> select puts the shelf in select mode; a tap on a card checks it
    private static void select(HomeActivity home, String... ids) {
        // Calls handleMoreMenuClick on the shelf's private toolbar helper directly, with the
        // all-notes category, instead of tapping More. It then taps the popup's batch entry to
        // enter select mode, and each card tap checks one note.
        NoteBookHomeFragment shelf =
            (NoteBookHomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_fragment);
        BaseToolbarMenuHelper menu = ReflectionHelpers.getField(shelf, "mHomeToolbarMenuHelper");
        menu.handleMoreMenuClick(home.findViewById(R.id.note_book_grid_view), "allNoteCategoryUuid", true, true);
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
            .findViewById(R.id.batch_manager));
        for (String id : ids) {
            tap(card(home, id).findViewById(R.id.note_card_item_view));
        }
    }

    @Test
    public void twoNotesSelectedOnHomeMoveIntoTheFolderPicked() throws Exception {
        addFolder("box", 610L);
        addNote("first", 510L);
        addNote("second", 505L);
        HomeActivity home = openHome("box", "first", "second");
        select(home, "first", "second");
        // The toolbar's move action starts the picker; its intent is kept so that the result can
        // be routed back.
        shadowOf(home).clickMenuItem(R.id.notepad_menu_move);
        Intent picker = shadowOf(home).getNextStartedActivity();
        MoveCategoryActivity move = Robolectric.buildActivity(MoveCategoryActivity.class, picker).setup().get();
        RecyclerView folders = move.findViewById(R.id.move_category_list);
        List<NoteItem> shown = ReflectionHelpers.getField(move, "categories");
        int position = shown.stream().map(NoteItem::getId).collect(Collectors.toList()).lastIndexOf("box");
        folders.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        tap(folders.findViewHolderForAdapterPosition(position).itemView);
        tap(move.findViewById(R.id.move_category_confirm));
        // The two activities were built separately, so the picker's result code and intent are
        // delivered to the home explicitly.
        shadowOf(home).receiveResult(picker, shadowOf(move).getResultCode(), shadowOf(move).getResultIntent());
        // The move is applied after a delay, so both notes' parents are polled.
        await(() -> "box".equals(NotesMainDaoImpl.getInstance().getNote("first").getParentId())
            && "box".equals(NotesMainDaoImpl.getInstance().getNote("second").getParentId()));
    }

    @Test
    public void aFolderSelectedOnHomeIsNoTargetOfItsOwnMove() throws Exception {
        addFolder("crate", 620L);
        HomeActivity home = openHome("crate");
        select(home, "crate");
        shadowOf(home).clickMenuItem(R.id.notepad_menu_move);
        MoveCategoryActivity move =
            Robolectric.buildActivity(MoveCategoryActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        List<NoteItem> shown = ReflectionHelpers.getField(move, "categories");
        // The filter takes every entry in the picker with the id crate and expects exactly one,
        // with isEnable false.
        assertEquals(Arrays.asList(false), shown.stream().filter(item -> "crate".equals(item.getId()))
            .map(NoteItem::isEnable).collect(Collectors.toList()));
    }

    @Test
    public void twoNotesSelectedOnHomeAreDeletedIntoRecentlyDeleted() throws Exception {
        addNote("third", 520L);
        addNote("fourth", 515L);
        HomeActivity home = openHome("third", "fourth");
        select(home, "third", "fourth");
        // The toolbar's delete action asks for confirmation, and both notes must then carry delete
        // tag 1.
        shadowOf(home).clickMenuItem(R.id.notepad_menu_delete);
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        await(() -> NotesMainDaoImpl.getInstance().getNote("third").getDeleteTag() == 1
            && NotesMainDaoImpl.getInstance().getNote("fourth").getDeleteTag() == 1);
    }

    @Test
    public void theNoteMenuLabelsEachEntry() throws Exception {
        addNote("labelled", 530L);
        HomeActivity home = openHome("labelled");
        tap(card(home, "labelled").findViewById(R.id.grid_item_menu));
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Each entry is looked up by id and its label is read through SimpleMenuView's text view,
        // so the expected order follows the id list, not the popup's layout.
        List<String> labels = Arrays.asList(R.id.copy, R.id.export, R.id.move, R.id.rename, R.id.share, R.id.change_cover)
            .stream().map(id -> ((SimpleMenuView) menu.findViewById(id)).getTv().getText().toString())
            .collect(Collectors.toList());
        assertEquals(Arrays.asList("Copy", "Export", "Move", "Rename", "Share", "Change cover"), labels);
    }

    @Test
    public void aFolderDeletedFromItsMenuGoesToTheBinWithItsNotes() throws Exception {
        addFolder("doomed", 700L);
        addNote("inside", 10L);
        NoteMainEntity inside = NotesMainDaoImpl.getInstance().getNote("inside");
        inside.setParentId("doomed");
        NotesMainDaoImpl.getInstance().addNote(inside);
        HomeActivity home = openHome("doomed");
        // Deletes the folder from its card menu and confirms; the note inside must follow it into
        // the bin.
        noteMenu(home, "doomed", R.id.delete);
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        await(() -> NotesMainDaoImpl.getInstance().getNote("inside").getDeleteTag() == 1);
        // The folder's own row stays in the database with delete tag 1, like the note inside it.
        assertEquals(Arrays.asList(1, 1), Arrays.asList(
            AppDatabase.getInstance().getCategoryDao().getCategoryById("doomed").getDeleteTag(),
            NotesMainDaoImpl.getInstance().getNote("inside").getDeleteTag()));
    }

    @Test
    public void theNoteMenuChangesTheNotesCoverToTheOnePicked() throws Exception {
        addNote("covered", 900L);
        NoteMainEntity note = NotesMainDaoImpl.getInstance().getNote("covered");
        // The note starts with icon base_11, so picking another cover shows up as a change.
        note.setNoteIcon("base_11");
        NotesMainDaoImpl.getInstance().addNote(note);
        HomeActivity home = openHome("covered");
        noteMenu(home, "covered", R.id.change_cover);
        NewNoteActivity change =
            Robolectric.buildActivity(NewNoteActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // coverTab opens the panel at the tab whose value is simple; the first entry of its
        // MergeCoverAdapter list is expected to be fresh_1.
        RecyclerView fresh = shownList(coverTab(change, "simple"), MergeCoverAdapter.class);
        tap(fresh.findViewHolderForAdapterPosition(0).itemView);
        tap(change.findViewById(R.id.save));
        assertEquals("fresh_1", NotesMainDaoImpl.getInstance().getNote("covered").getNoteIcon());
    }

    // the cover panel's page under the given tab, the tab tapped
    private static View coverTab(NewNoteActivity screen, String tab) {
        // Opens the cover panel, finds the tab's index by its value in the fragment's private tabs
        // list, taps that tab's label and returns the view of the page fragment at the same index,
        // so tabs and pageFragments must share their order.
        tap(screen.findViewById(R.id.note_cover_container));
        CoverFragment covers = ReflectionHelpers.getField(screen, "mCoverFragment");
        List<TabData> tabs = ReflectionHelpers.getField(covers, "tabs");
        int index = tabs.stream().map(TabData::getValue).collect(Collectors.toList()).indexOf(tab);
        RecyclerView tabList = ReflectionHelpers.getField(covers, "tabRecyclerView");
        tap(tabList.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.tab_label));
        return ((List<Fragment>) ReflectionHelpers.getField(covers, "pageFragments")).get(index).getView();
    }

    @Test
    public void aCoverMadeFromAPictureIsAddedToTheUsersCoversAndApplied() throws Exception {
        addNote("custom", 950L);
        HomeActivity home = openHome("custom");
        noteMenu(home, "custom", R.id.change_cover);
        NewNoteActivity change =
            Robolectric.buildActivity(NewNoteActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // the user's covers begin with the entry that adds one: from the gallery, through the cover page
        tap(shownList(coverTab(change, "user"), CoverAdapter.class).findViewHolderForAdapterPosition(0).itemView);
        // The source dialog's entry 1 starts the picture pick whose intent is answered below.
        RecyclerView sources = ShadowDialog.getLatestDialog().findViewById(R.id.rc_dialog_list);
        tap(sources.findViewHolderForAdapterPosition(1).itemView);
        File picture = new File(change.getCacheDir(), "picture.png");
        // Writes a 40 by 30 bitmap as a PNG at quality 100 with the Android Bitmap API.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picked file's URI is returned to the pick request that was started.
        shadowOf(change).receiveResult(shadowOf(change).getNextStartedActivity(), Activity.RESULT_OK,
            new Intent().setData(Uri.fromFile(picture)));
        // the cover page (whose preview needs an image decoder this host lacks) answers with the picture's file
        Intent page = shadowOf(change).getNextStartedActivity();
        assertEquals(CustomCoverPageActivity.class.getName(), page.getComponent().getClassName());
        // The cover page's result carries the picture's path under file_path, after which saving
        // applies the cover.
        shadowOf(change).receiveResult(page, Activity.RESULT_OK, new Intent().putExtra("file_path", picture.getPath()));
        tap(change.findViewById(R.id.save));
        // The saved icon is mapped to a cover id and then to its cover info, whose type must be
        // user; when no info is found, orElse yields the raw icon, so the failure shows it.
        String icon = NotesMainDaoImpl.getInstance().getNote("custom").getNoteIcon();
        assertEquals("user", NoteCoverManager.getInstance().findCoverInfo(NoteCoverManager.getInstance()
            .getCoverIdFromIcon(icon)).map(CoverInfo::getCoverType).orElse(icon));
    }

    @Test
    public void aGalleryPictureSentWithItsClipDataOpensTheCoverPage() throws Exception {
        addNote("clipped", 960L);
        HomeActivity home = openHome("clipped");
        noteMenu(home, "clipped", R.id.change_cover);
        NewNoteActivity change =
            Robolectric.buildActivity(NewNoteActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Same path as the previous test up to the picture's answer, which this time also carries
        // ClipData; the cover page must still start.
        tap(shownList(coverTab(change, "user"), CoverAdapter.class).findViewHolderForAdapterPosition(0).itemView);
        tap(((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rc_dialog_list))
            .findViewHolderForAdapterPosition(1).itemView);
        File picture = new File(change.getCacheDir(), "clipped.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        // a gallery answers with the picture both as the data and as the clip data
        Uri uri = Uri.fromFile(picture);
        Intent picked = new Intent().setData(uri);
        picked.setClipData(ClipData.newRawUri(null, uri));
        shadowOf(change).receiveResult(shadowOf(change).getNextStartedActivity(), Activity.RESULT_OK, picked);
        Intent page = shadowOf(change).getNextStartedActivity();
        assertEquals(CustomCoverPageActivity.class.getName(), page == null ? null : page.getComponent().getClassName());
    }

    @Test
    public void thePageTemplateScreenChangesThePaperOfThePageOpenInTheEditor() {
        LoginInfoSp.getInstance().setIsAgreeContract(true);
        // An empty note whose editor is opened; idling lets the editor create its first page
        // before that page's id is read.
        NoteMainEntity note = NoteDbUtils.createEmptyNote();
        NotesMainDaoImpl.getInstance().addNote(note);
        ActivityController<EditActivity> editor = Robolectric.buildActivity(EditActivity.class,
            EditActivity.getStartIntent(RuntimeEnvironment.getApplication(), note.getId())).setup();
        shadowOf(Looper.getMainLooper()).idle();
        String pageId = NotePageDaoImpl.getInstance().getNotePageList(note.getId()).get(0).getId();
        // The template screen is built from the intent made for that page of the open editor.
        InkNoteTemplateActivity templates = Robolectric.buildActivity(InkNoteTemplateActivity.class,
            InkNoteTemplateActivity.buildPageIntent(editor.get(), pageId).get()).setup().get();
        RecyclerView papers = templates.findViewById(R.id.base_recycler_view);
        // The adapter's private templates list gives base2's index; the list is scrolled there and
        // idled so the holder exists.
        List<TemplateInfo> shown = ReflectionHelpers.getField(papers.getAdapter(), "templates");
        int base2 = shown.stream().map(TemplateInfo::getId).collect(Collectors.toList()).indexOf("base2");
        papers.scrollToPosition(base2);
        shadowOf(Looper.getMainLooper()).idle();
        tap(papers.findViewHolderForAdapterPosition(base2).itemView);
        tap(templates.findViewById(R.id.save));
        // Closing the editor and idling lets the page change be stored before the page's
        // background is read.
        editor.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("base2", NotePageDaoImpl.getInstance().getNotePageList(note.getId()).get(0).getBackground());
    }

    private static void addBinned(String id) {
        // Puts a note in the bin with delete tag 1 and a delete time of now.
        NoteMainEntity note = CurrentVersionNote.make(id);
        note.setNoteTitle(id);
        note.setDeleteTag(1);
        note.setDeleteTime(System.currentTimeMillis());
        NotesMainDaoImpl.getInstance().addNote(note);
    }

    // the shelf's category switch to recently deleted (the choice outlives the test's application: put it back after)
    static void showRecentlyDeleted(HomeActivity home) {
        // Opens the category popup, finds the TextView whose text equals the recently deleted
        // label and taps its parent, the row that takes the click.
        tap(home.findViewById(R.id.open_category_button));
        View categories = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        String recentlyDeleted = home.getString(R.string.hinote_category_recent_delete);
        tap((View) ViewTree.find(categories, v -> v instanceof TextView
            && recentlyDeleted.contentEquals(((TextView) v).getText())).getParent());
    }

    // a view a user can tap: shown, with room on screen
    static boolean onScreen(View view) {
        // isShown requires the view and all its ancestors to be visible and attached to a window;
        // a positive width and height rule out views that were never laid out or have collapsed to
        // zero size.
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
    }

    // the labels of a card's menu that a user sees
    private static List<String> cardMenu(HomeActivity home, String id) {
        // Collects the labels of the rows with room on screen in popup order, then dismisses the
        // popup so it is not left open for the next step.
        tap(card(home, id).findViewById(R.id.grid_item_menu));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup menu = (ViewGroup) popup.getContentView();
        List<String> labels = IntStream.range(0, menu.getChildCount()).mapToObj(menu::getChildAt)
            .filter(item -> item instanceof ViewGroup && onScreen(item))
            .map(item -> ((TextView) ViewTree.find(item, v -> v instanceof TextView)).getText().toString())
            .collect(Collectors.toList());
        popup.dismiss();
        return labels;
    }

    @Test
    public void aCardsMenuShowsJustTheItemsOfItsPage() throws Exception {
        addNote("offered", 540L);
        addFolder("offeredFolder", 545L);
        // offeredFolder, at 545, is newer than offered, at 540, so it lists first.
        HomeActivity home = openHome("offeredFolder", "offered");
        assertEquals(Arrays.asList("Change cover", "Copy", "Delete", "Export", "Favorite", "Move", "Lock",
            "Pin", "Rename", "Share"), cardMenu(home, "offered"));
        // The note's menu must show ten labels and the folder's menu five, in popup order.
        assertEquals(Arrays.asList("Rename", "Favorite", "Pin", "Move", "Delete"), cardMenu(home, "offeredFolder"));
    }

    @Test
    public void moreEmptiesRecentlyDeletedAfterAskingAndOffersItThereOnly() throws Exception {
        addBinned("emptied");
        try {
            HomeActivity home = openHome();
            tap(home.findViewById(R.id.notepad_menu_more));
            PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // In the all-notes category the empty-bin entry is GONE.
            assertEquals(View.GONE, more.getContentView().findViewById(R.id.menu_item_clean_recycle_bin).getVisibility());
            // Dismissed so the next tap on More shows a fresh popup.
            more.dismiss();
            showRecentlyDeleted(home);
            awaitNotes((NoteBookHomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_fragment),
                "emptied");
            tap(home.findViewById(R.id.notepad_menu_more));
            View clean = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.menu_item_clean_recycle_bin);
            assertTrue(onScreen(clean));
            // The entry must have room on screen before it is tapped, and it asks for confirmation
            // first.
            tap(clean);
            assertEquals("Delete all items permanently? This cannot be undone.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
            tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
            await(() -> NotesMainDaoImpl.getInstance().getNote("emptied") == null);
            // and the shelf shows the bin empty
            NoteBookHomeFragment shelf =
                (NoteBookHomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_fragment);
            await(() -> ReflectionHelpers.<NoteBookAdapter>getField(shelf, "mNoteBookAdapter").getNoteItems()
                .stream().noneMatch(item -> "emptied".equals(item.getId())));
        } finally {
            HomePageStateSp.getCachedEditor().putString("NOTE_CURRENT_CATEGORY", "allNoteCategoryUuid");
        }
    }

    @Test
    public void fourNotesShowOnTheFirstScreenInGridAndInList() throws Exception {
        long now = System.currentTimeMillis();
        for (String id : new String[] {"w", "x", "y", "z"}) {
            addNote(id, now++);
        }
        // Consecutive times counted up from now make z the newest, so the shelf must list z, y, x,
        // w.
        HomeActivity home = openHome("z", "y", "x", "w");
        assertOnFirstScreen(home, "z", "y", "x", "w");
        // the toolbar's layout switch: the list
        shadowOf(home).clickMenuItem(R.id.notepad_menu_switch_layout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertOnFirstScreen(home, "z", "y", "x", "w");
        // Switches back so the stored layout does not carry over into later tests.
        shadowOf(home).clickMenuItem(R.id.notepad_menu_switch_layout);
    }

    @Test
    public void inListViewANotesFavoriteButtonStoresItAsAFavorite() throws Exception {
        addNote("pear", System.currentTimeMillis());
        HomeActivity home = openHome("pear");
        // Switches to the list layout, where each row has the favorite button.
        shadowOf(home).clickMenuItem(R.id.notepad_menu_switch_layout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        try {
            // The button toggles the flag: the first tap stores 1 and the second stores 0; the
            // finally block restores the layout.
            tapShown(card(home, "pear").findViewById(R.id.fix_favorite));
            assertEquals(1, NotesMainDaoImpl.getInstance().getNote("pear").getIsFavorite());
            tapShown(card(home, "pear").findViewById(R.id.fix_favorite));
            assertEquals(0, NotesMainDaoImpl.getInstance().getNote("pear").getIsFavorite());
        } finally {
            shadowOf(home).clickMenuItem(R.id.notepad_menu_switch_layout);
        }
    }

    // in list mode a folder's row shows on the first screen, with room, and a tap on it opens the folder
    static Intent openListedFolder(HomeActivity home, String id) {
        // Requires the row to be on the first screen, taps its home_folder_list_item and returns
        // the intent the tap started.
        assertOnFirstScreen(home, id);
        tapShown(card(home, id).findViewById(R.id.home_folder_list_item));
        return shadowOf(home).getNextStartedActivity();
    }

    // each note's card is laid out with its title inside the window, without scrolling
    static void assertOnFirstScreen(HomeActivity home, String... ids) {
        // Nothing is scrolled: each id's position comes from the adapter, and its holder must
        // already be laid out. The title's top in window coordinates plus its height must not
        // exceed the decor view's height; for example, a 60-pixel title at 1700 fits a window 1800
        // high, while one at 1760 does not.
        NoteBookHomeFragment shelf =
            (NoteBookHomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_fragment);
        List<String> shown = ((NoteBookAdapter) ReflectionHelpers.getField(shelf, "mNoteBookAdapter"))
            .getNoteItems().stream().map(NoteItem::getId).collect(Collectors.toList());
        RecyclerView list = ((NoteGridView) home.findViewById(R.id.note_book_grid_view)).getMainRecyclerView();
        int height = home.getWindow().getDecorView().getHeight();
        for (String id : ids) {
            RecyclerView.ViewHolder card = list.findViewHolderForAdapterPosition(shown.indexOf(id));
            assertTrue(id + " has no card on the first screen", card != null);
            View title = card.itemView.findViewById(R.id.grid_item_title);
            int[] at = new int[2];
            title.getLocationInWindow(at);
            assertTrue(id + "'s title lies at " + at[1] + " of " + height,
                title.getHeight() > 0 && at[1] + title.getHeight() <= height);
        }
    }
}
