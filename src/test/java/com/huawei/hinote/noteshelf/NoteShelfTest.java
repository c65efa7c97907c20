package com.huawei.hinote.noteshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import com.huawei.hinote.HomeActivity;
import com.huawei.hinote.R;
import com.huawei.hinote.common.aop.helper.AppClickManager;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.cloud.helper.AbstractDataHelper;
import com.huawei.hinote.noteshelf.activity.NewNoteActivity;
import com.huawei.hinote.noteshelf.activity.NoteFolderActivity;
import com.huawei.hinote.noteshelf.activity.SettingsActivity;
import com.huawei.hinote.noteshelf.adapter.NoteBookAdapter;
import com.huawei.hinote.noteshelf.helper.BaseToolbarMenuHelper;
import com.huawei.hinote.noteshelf.manager.NotebookContainer;
import com.huawei.hinote.noteshelf.view.NoteGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class NoteShelfTest {
    @Before
    public void supportedDevice() {
        ShadowSystemProperties.override("ro.product.brand", "HUAWEI");
    }

    private static void addNote(String id, long modifiedTime) {
        NoteMainEntity note = new NoteMainEntity();
        note.setId(id);
        note.setNoteTitle(id);
        note.setModifiedTime(modifiedTime);
        note.setExtendFields(AbstractDataHelper.getCurrentExtendField());
        NotesMainDaoImpl.getInstance().addNote(note);
    }

    // the click guard drops a tap within its interval of the last one: move the clock past it
    private static void tap(View view) {
        long last = ReflectionHelpers.getField(AppClickManager.getInstance(), "lastClickTime");
        ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(last - SystemClock.elapsedRealtime(), 0) + 1000));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    // the shelf loads on its own worker: wait until it shows the expected notes (among those of other tests)
    private static void awaitNotes(NoteBookHomeFragment shelf, String... ids) throws InterruptedException {
        List<String> shown = null;
        for (int i = 0; i < 100 && !Arrays.asList(ids).equals(shown); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            NoteBookAdapter adapter = ReflectionHelpers.getField(shelf, "mNoteBookAdapter");
            shown = adapter == null ? null : adapter.getNoteItems().stream()
                .map(NoteItem::getId).filter(Arrays.asList(ids)::contains).collect(Collectors.toList());
        }
        assertEquals(Arrays.asList(ids), shown);
    }

    @Test
    public void homeShowsTheNotesSortedAsPicked() throws Exception {
        addNote("a", 100L);
        addNote("b", 200L);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        NoteBookHomeFragment shelf =
            (NoteBookHomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_fragment);
        awaitNotes(shelf, "b", "a");

        BaseToolbarMenuHelper menu = ReflectionHelpers.getField(shelf, "mHomeToolbarMenuHelper");
        menu.handleMoreMenuClick(home.findViewById(R.id.note_book_grid_view), "allNoteCategoryUuid", true, true);
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
            .findViewById(R.id.choose_sort_mode));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        awaitNotes(shelf, "a", "b");
    }

    @Test
    public void aFolderMadeFromTheAddMenuWithoutANameTakesTheDefaultName() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        NoteBookHomeFragment shelf =
            (NoteBookHomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_fragment);
        awaitNotes(shelf);
        NoteGridView grid = home.findViewById(R.id.note_book_grid_view);
        // the new-note tile comes first; a single tap opens the add menu
        tap(grid.getMainRecyclerView().findViewHolderForAdapterPosition(0).itemView
            .findViewById(R.id.note_card_item_view));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
            .findViewById(R.id.item_add_folder));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        String defaultName = NotebookContainer.getInstance().getRootCategoryId();
        assertTrue(AppDatabase.getInstance().getCategoryDao().getCategoryList().stream()
            .anyMatch(folder -> defaultName.equals(folder.getNoteTitle())));
    }

    @Test
    public void aFolderOpensInItsOwnScreen() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NoteFolderActivity.class)
            .putExtra("note_group", "folder").putExtra("note_group_instance", "Folder");
        NoteFolderActivity folder = Robolectric.buildActivity(NoteFolderActivity.class, open).setup().get();
        assertEquals("folder", folder.getCurrentFolderId());
    }

    @Test
    public void theSettingsScreenOpensTheNewNoteTemplateSetting() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.settings_note_template).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(NewNoteActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("setTemplateMode", 0));
    }

    private static HomeActivity openHome(String... ids) throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        awaitNotes((NoteBookHomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_fragment), ids);
        return home;
    }

    // the card of a note on the shelf
    private static View card(HomeActivity home, String id) {
        NoteBookHomeFragment shelf =
            (NoteBookHomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_fragment);
        NoteBookAdapter adapter = ReflectionHelpers.getField(shelf, "mNoteBookAdapter");
        int position = adapter.getNoteItems().stream().map(NoteItem::getId).collect(Collectors.toList()).indexOf(id);
        NoteGridView grid = home.findViewById(R.id.note_book_grid_view);
        return grid.getMainRecyclerView().findViewHolderForAdapterPosition(position).itemView;
    }

    private static void noteMenu(HomeActivity home, String id, int item) {
        tap(card(home, id).findViewById(R.id.grid_item_menu));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item));
    }

    @Test
    public void tappingANoteCardOpensItInTheEditor() throws Exception {
        addNote("tapped", 300L);
        HomeActivity home = openHome("tapped");
        tap(card(home, "tapped").findViewById(R.id.note_card_item_view));
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals("com.huawei.hinote.edit.activity", edit.getAction());
        assertEquals("tapped", edit.getStringExtra("noteUuid"));
    }

    @Test
    public void theNoteMenuFavouritesPinsRenamesCopiesAndDeletes() throws Exception {
        addNote("menu", 400L);
        HomeActivity home = openHome("menu");
        noteMenu(home, "menu", R.id.favorite);
        noteMenu(home, "menu", R.id.fix_top);
        noteMenu(home, "menu", R.id.rename);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.rename_input)).setText("renamed");
        tap(rename.getButton(AlertDialog.BUTTON_POSITIVE));
        noteMenu(home, "menu", R.id.copy);
        Predicate<NoteMainEntity> copy = n -> !"menu".equals(n.getId()) && n.getNoteTitle().startsWith("renamed");
        for (int i = 0; i < 100 && NotesMainDaoImpl.getInstance().getAllNote().stream().noneMatch(copy); i++) {
            Thread.sleep(50);
        }
        noteMenu(home, "menu", R.id.delete);
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));

        NoteMainEntity note = NotesMainDaoImpl.getInstance().getNote("menu");
        assertEquals(Arrays.asList(1, 1, "renamed", true),
            Arrays.asList(note.getIsFavorite(), note.getIsTop(), note.getNoteTitle(), note.getDeleteTime() != null));
        assertTrue(NotesMainDaoImpl.getInstance().getAllNote().stream().anyMatch(copy));
    }
}
