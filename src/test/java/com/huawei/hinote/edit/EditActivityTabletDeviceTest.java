/*
 * Robolectric tests of the editor on a tablet-sized screen. They cover the tabs for notes opened
 * before, text kept across tab switches, and several tool-bar tools: the magnifier, the sticker
 * import dialog, the eraser sizes and the eraser menu's pressure switch. Each test creates its own
 * notes and opens the editor through open(), which runs setup() and drains the main looper. Views
 * are then reached by id, by ViewTree searches, or through the tool-bar presenter that EditContext
 * holds. await() holds off each tap until a tool row built asynchronously exists. tab() finds a
 * note's tab row, and onScreen() checks that a view could really be tapped.
 */
package com.huawei.hinote.edit;

import static com.huawei.hinote.edit.EditActivityTest.type;
import static com.huawei.hinote.home.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.aop.helper.ClickGuard;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.sp.login.LoginInfoSp;
import com.huawei.hinote.data.sp.toolbar.ToolBarLocationSp;
import com.huawei.hinote.data.utils.NoteDbUtils;
import com.huawei.hinote.edit.multitab.view.TitleTabViewHolder;
import com.huawei.hinote.edit.toolbar.PadToolBarAdapter;
import com.huawei.hinote.edit.toolbar.PadToolBarPresenter;
import com.huawei.hinote.edit.ui.NoteEditTextView;
import com.huawei.hinote.home.ViewTree;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.List;

/**
 * The editor on a tablet (the tablet test JVM): the notes opened last stand as tabs above the pages.
 */
@RunWith(RobolectricTestRunner.class)
// a tablet's screen, whose title bar has room for the tabs
@Config(qualifiers = "w800dp-h1280dp")
public class EditActivityTabletDeviceTest {
    /**
     * Runs before each test, so every editor opened sees the tablet brand and an agreed contract.
     */
    @Before
    public void setUp() {
        // a tablet of the vendor's tablet brand
        ShadowSystemProperties.override("ro.product.brand", "HiMatePad");
        LoginInfoSp.getInstance().setIsAgreeContract(true);
    }

    private static ActivityController<EditActivity> open(NoteMainEntity note) {
        // setup() runs create, start, resume and visible; idling afterwards lets start-up work
        // finish before the controller is returned.
        ActivityController<EditActivity> controller = Robolectric.buildActivity(EditActivity.class,
                EditActivity.getStartIntent(RuntimeEnvironment.getApplication(), note.getId())).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static View tab(RecyclerView tabs, String noteId, int id) {
        // Only tab rows currently attached as children are searched; a row scrolled out of view is
        // not found, and the method then returns null.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TitleTabViewHolder holder = (TitleTabViewHolder) tabs.getChildViewHolder(tabs.getChildAt(i));
            if (noteId.equals(holder.getNoteId())) {
                // Returns the view with the given id inside the matching note's tab row.
                return holder.itemView.findViewById(id);
            }
        }
        return null;
    }

    /** a view a user can tap: shown, with room inside its window */
    private static boolean onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Only the top edge is checked against the root's height, e.g. a view whose top is at 1300
        // in a root 1280 high fails. A view off to a side still passes.
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && at[1] < view.getRootView().getHeight();
    }

    @Test
    public void aNoteOpenedBeforeIsATabThatSwitchesTheEditorOrOpensInASplitWindow() {
        NoteMainEntity first = NoteDbUtils.createEmptyNote();
        NoteMainEntity second = NoteDbUtils.createEmptyNote();
        // Both notes are stored before any editor opens, so each can be opened by id.
        NotesMainDaoImpl.getInstance().addNote(first);
        NotesMainDaoImpl.getInstance().addNote(second);
        // The first note is opened and fully closed before the second opens, so it counts among
        // the notes opened before and gets a tab.
        open(first).pause().stop().destroy();
        EditActivity activity = open(second).get();
        RecyclerView tabs = activity.findViewById(R.id.note_list_recycler_view);
        // the tab of the note opened before (beside those another test may have opened)
        tab(tabs, first.getId(), com.huawei.hinote.edit.R.id.title).performClick();
        ShadowLooper.idleMainLooper();
        // The click on the first note's title swaps the note inside this activity; the check reads
        // the current note id from the same activity object.
        assertEquals(first.getId(), activity.getCurrentNoteId());
        // the selected tab's menu: open the other note in a split window
        tab(tabs, first.getId(), R.id.tab_left_menu).performClick();
        // The menu item comes from the latest popup window, which the tab's left menu is expected
        // to show.
        View other = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.secondary_item);
        // Idling before the check lets the popup lay out, so onScreen sees a real size and
        // position.
        ShadowLooper.idleMainLooper();
        assertTrue(onScreen(other));
        other.performClick();
        // The split window is started for a result. Its intent names the second note, the one
        // other than the selected tab, and its launch options ask for the split secondary
        // windowing mode.
        ShadowActivity.IntentForResult split = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(second.getId(), split.intent.getStringExtra("noteUuid"));
        assertEquals("splitSecondary", split.options.getString("com.huawei.multiwindow.windowingMode"));
    }

    @Test
    public void switchingTabsKeepsEachNotesText() {
        NoteMainEntity first = NoteDbUtils.createEmptyNote();
        NoteMainEntity second = NoteDbUtils.createEmptyNote();
        NotesMainDaoImpl.getInstance().addNote(first);
        NotesMainDaoImpl.getInstance().addNote(second);
        // The first note gets text and is closed before the second note opens, so its tab exists
        // when the switch is made.
        ActivityController<EditActivity> groceries = open(first);
        type(groceries.get(), "Groceries");
        groceries.pause().stop().destroy();
        ActivityController<EditActivity> controller = open(second);
        EditActivity activity = controller.get();
        type(activity, "Meeting");
        RecyclerView tabs = activity.findViewById(R.id.note_list_recycler_view);
        // The editor switches to the first note and back to the second, draining the looper after
        // each click. The text view found afterwards must still hold "Meeting".
        tab(tabs, first.getId(), com.huawei.hinote.edit.R.id.title).performClick();
        ShadowLooper.idleMainLooper();
        tab(tabs, second.getId(), com.huawei.hinote.edit.R.id.title).performClick();
        ShadowLooper.idleMainLooper();
        NoteEditTextView text = (NoteEditTextView) ViewTree.find(activity.getWindow().getDecorView(),
                NoteEditTextView.class::isInstance);
        assertEquals("Meeting", text.getText().toString());
        // Pausing comes before the database read, so the saved text is what the editor wrote on
        // leaving the foreground.
        controller.pause();
        ShadowLooper.idleMainLooper();
        String pageId = NotePageDaoImpl.getInstance().getNotePageList(second.getId()).get(0).getId();
        List<PageElementEntity> saved = AppDatabase.getInstance().getPageElementDao().getTextElementList(pageId);
        assertEquals("Meeting", saved.get(0).getContentText());
    }

    @Test
    public void theMagnifierButtonOpensTheMagnifier() throws Exception {
        NoteMainEntity note = NoteDbUtils.createEmptyNote();
        NotesMainDaoImpl.getInstance().addNote(note);
        EditActivity activity = open(note).get();
        // the tool bar's magnifier button
        RecyclerView tools = (RecyclerView) ViewTree.find(activity.getWindow().getDecorView(),
                view -> view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof PadToolBarAdapter);
        // Scrolling first gets the magnifier row laid out; the wait then holds until its view
        // holder exists, since it is null while the row is not laid out.
        tools.scrollToPosition(PadToolBarAdapter.getMagnifierId());
        await(() -> tools.findViewHolderForAdapterPosition(PadToolBarAdapter.getMagnifierId()) != null);
        ClickGuard.tap(tools.findViewHolderForAdapterPosition(PadToolBarAdapter.getMagnifierId()).itemView
                .findViewById(R.id.img_item));
        // The amplifier flag may be set only once posted work runs, so the test waits on it before
        // asserting.
        await(() -> EditContext.get(activity).isAmplifierOpened());
        assertTrue(EditContext.get(activity).isAmplifierOpened());
    }

    @Test
    public void theStickerImportDialogShowsItsChoicesOnOneLineEach() throws Exception {
        NoteMainEntity note = NoteDbUtils.createEmptyNote();
        NotesMainDaoImpl.getInstance().addNote(note);
        EditActivity activity = open(note).get();
        // the tool bar's sticker: the first tap picks the tool, the second opens its panel
        PadToolBarPresenter tools = (PadToolBarPresenter) EditContext.get(activity).getSubToolBarPresenter().get();
        // Each of the two taps looks the tool view up again through the presenter rather than
        // keeping one reference.
        await(() -> tools.getToolViewOptional(10).isPresent());
        ClickGuard.tap(tools.getToolViewOptional(10).get().findViewById(R.id.img_item));
        ClickGuard.tap(tools.getToolViewOptional(10).get().findViewById(R.id.img_item));
        // the panel's import
        ClickGuard.tap(EditContext.get(activity).getStickerPanel().get().findViewById(R.id.add_new_collection_btn));
        ShadowLooper.idleMainLooper();
        // The dialog is the latest one shown, which the import button is expected to have opened;
        // its title is found by id inside the dialog's window.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        TextView title = (TextView) ViewTree.find(dialog.getWindow().getDecorView(),
                view -> view.getId() == R.id.item_title);
        // the row gives its title its room (the host's text measure is a pixel a character, a real font's is wider)
        assertEquals(((View) title.getParent()).getWidth(), title.getWidth());
    }

    /**
     * The eraser's sizes after the eraser is picked, then the pen, then the eraser again, on the side tool bar of a
     * short window (room for one size), with an eraser width the user picked before.
     */
    private static RecyclerView eraserSizesPickedAgainOnASideToolBar(int width) throws Exception {
        // The tool-bar location is stored before open(), so the editor is built with that
        // placement.
        new ToolBarLocationSp().setLocation(2);
        NoteMainEntity note = NoteDbUtils.createEmptyNote();
        NotesMainDaoImpl.getInstance().addNote(note);
        EditActivity activity = open(note).get();
        // The eraser width is written after the editor opens but before any tool is picked; the
        // callers check the size list and the stored width against it.
        EditContext.get(activity).getEditSpManager().getToolBarEraserSp().setWidth(width);
        PadToolBarPresenter tools = (PadToolBarPresenter) EditContext.get(activity).getSubToolBarPresenter().get();
        // Each pick waits for its tool view to exist and drains the main looper before the next,
        // so the three picks happen in order.
        for (int type : new int[] {2, 0, 2}) {
            await(() -> tools.getToolViewOptional(type).isPresent());
            ClickGuard.tap(tools.getToolViewOptional(type).get().findViewById(R.id.img_item));
            ShadowLooper.idleMainLooper();
        }
        // The returned list is the layout's high-tool recycler view as it stands after the third
        // pick.
        return tools.getLayout().getHighToolRecyclerView();
    }

    @Test
    @Config(qualifiers = "w800dp-h400dp")
    public void theEraserPickedAgainOnASideToolBarShowsItsSize() throws Exception {
        // 30 is the width stored before the picks; exactly one size row is expected.
        assertEquals(1, eraserSizesPickedAgainOnASideToolBar(30).getChildCount());
    }

    /** the switch of the eraser's menu that the eraser's tool, tapped once picked, opens */
    private static Switch eraserMenusPressureSwitch(PadToolBarPresenter tools) throws Exception {
        await(() -> tools.getToolViewOptional(2).isPresent());
        // Each call is a single tap, so whether it opens or closes the menu depends on the state
        // the previous tap left.
        ClickGuard.tap(tools.getToolViewOptional(2).get().findViewById(R.id.img_item));
        ShadowLooper.idleMainLooper();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.switch_pressure);
    }

    @Test
    public void theEraserMenusPressureSwitchComesBackAsTheUserLeftIt() throws Exception {
        // a pencil is connected, so the menu shows its pressure switch
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                "huawei_bt_pencil_connection_state", 2);
        NoteMainEntity note = NoteDbUtils.createEmptyNote();
        NotesMainDaoImpl.getInstance().addNote(note);
        EditActivity activity = open(note).get();
        PadToolBarPresenter tools = (PadToolBarPresenter) EditContext.get(activity).getSubToolBarPresenter().get();
        await(() -> tools.getToolViewOptional(2).isPresent());
        // This first tap picks the eraser, so the helper's tap that follows opens the menu.
        ClickGuard.tap(tools.getToolViewOptional(2).get().findViewById(R.id.img_item));
        ShadowLooper.idleMainLooper();
        Switch pressure = eraserMenusPressureSwitch(tools);
        assertTrue(onScreen(pressure));
        // The starting state is read rather than assumed, and the switch seen after reopening must
        // show the opposite.
        boolean wasOn = pressure.isChecked();
        ClickGuard.tap(pressure);
        // the tool tapped again closes the menu, once more opens it
        eraserMenusPressureSwitch(tools);
        assertEquals(!wasOn, eraserMenusPressureSwitch(tools).isChecked());
    }

    @Test
    @Config(qualifiers = "w800dp-h400dp")
    public void aTapOnTheSideToolBarsEraserSizeKeepsTheWidthItShows() throws Exception {
        RecyclerView sizes = eraserSizesPickedAgainOnASideToolBar(40);
        // The first size row's eraser_layout is tapped, and the stored width must still be the 40
        // written before the picks.
        ClickGuard.tap(sizes.getChildAt(0).findViewById(R.id.eraser_layout));
        assertEquals(40, EditContext.get(sizes.getContext()).getEditSpManager().getToolBarEraserSp().getWidth());
    }
}
