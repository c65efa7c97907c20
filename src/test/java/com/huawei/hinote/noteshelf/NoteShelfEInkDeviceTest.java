/*
 * Drives the shelf, the folder screens, the new-note flow and the editor's routing under an e-ink
 * device setup, using a runner that prepares a region's device and its first-start data. Each test
 * stores notes and folders directly through the DAOs, builds activities with Robolectric, taps
 * views through ClickGuard and then idles the main looper. It polls with await wherever a load
 * runs on a worker thread. Several helpers come from NoteShelfTest. The database and preferences
 * are shared between tests, so checks look only at the test's own ids, and tests that switch the
 * layout or the category switch it back before they end.
 */
package com.huawei.hinote.noteshelf;

import static com.huawei.hinote.home.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.HomeActivity;
import com.huawei.hinote.R;
import com.huawei.hinote.common.aop.helper.ClickGuard;
import com.huawei.hinote.common.dialog.AgreementServerStandIn;
import com.huawei.hinote.common.dialog.EditAddViewDialog;
import com.huawei.hinote.common.mall.ui.AccountActivity;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.CurrentVersionNote;
import com.huawei.hinote.data.DataInitHelperTest;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.CategoryEntity;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.sp.login.LoginInfoSp;
import com.huawei.hinote.data.sp.note.HomePageStateSp;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.hmwnoteshelf.activity.HmwFolderActivity;
import com.huawei.hinote.hmwnoteshelf.fragment.NotesContentFragment;
import com.huawei.hinote.home.ViewTree;
import com.huawei.hinote.noteshelf.activity.InkNewNoteActivity;
import com.huawei.hinote.noteshelf.adapter.NoteBookAdapter;
import com.huawei.hinote.noteshelf.view.NoteGridView;
import com.huawei.hinote.shading.NoteShadingManager;
import com.huawei.hinote.shading.ShadingEnum;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/** The shelf on an e-ink device (its own JVM, pom.xml execution "eink") of the region its preset note is for. */
@RunWith(DataInitHelperTest.CnRegionDevice.class)
public class NoteShelfEInkDeviceTest {
    @Before
    public void supportedDevice() {
        // Both overrides are applied before every test and before any activity is built, so each
        // screen created in the test sees them.
        ShadowSystemProperties.override("ro.product.brand", "HUAWEI");
        // the editor opens on a region's e-ink device from this system version on (AppCommonUtils.isSupportedDevice)
        ShadowSystemProperties.override("ro.build.display.id", "2.1.0.150");
    }

    /**
     * Taps through ClickGuard, then advances the main looper by one whole virtual second so that
     * delayed work posted by the click, such as a popup or a started activity, has run before the
     * caller inspects the result.
     */
    private static void tap(View view) {
        ClickGuard.tap(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The title equals the id, so cards and rows can be matched by either one; modifiedTime sets
     * the note's place on the shelf, where later times list first (b at 200 before a at 100).
     */
    private static void addNote(String id, long modifiedTime) {
        NoteMainEntity note = CurrentVersionNote.make(id);
        note.setNoteTitle(id);
        note.setModifiedTime(modifiedTime);
        NotesMainDaoImpl.getInstance().addNote(note);
    }

    // the shelf loads on its own worker: wait until it shows the expected notes (among those of other tests)
    private static HomeActivity openHome(String... ids) throws InterruptedException {
        // setup() runs create, start and resume, but the shelf's items arrive later, so awaitNotes
        // polls until the given ids appear in that relative order, with any other notes ignored.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        NoteShelfTest.awaitNotes(
            (NoteBookHomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_fragment), ids);
        return home;
    }

    @Test
    public void theHomeShelfListsTheNotes() throws Exception {
        // The runner's device setup must put the app in e-ink mode; if it did not, every later
        // assertion would be testing the phone shelf.
        assertTrue(ScreenUtils.isEInkMode());
        addNote("a", 100L);
        addNote("b", 200L);
        // b has the later modified time (200 against 100), so the shelf must list it before a.
        openHome("b", "a");
    }

    @Test
    public void fourNotesShowOnTheFirstScreenInGridAndInList() throws Exception {
        // Consecutive millisecond times counted up from now make w the oldest and z the newest, so
        // the shelf must list them z, y, x, w.
        long now = System.currentTimeMillis();
        for (String id : new String[] {"w", "x", "y", "z"}) {
            addNote(id, now++);
        }
        HomeActivity home = openHome("z", "y", "x", "w");
        NoteShelfTest.assertOnFirstScreen(home, "z", "y", "x", "w");
        // The first clickMenuItem switches the home to the list layout; the one-second idle lets
        // the list rebind before the same four cards are checked again.
        shadowOf(home).clickMenuItem(R.id.notepad_menu_switch_layout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        NoteShelfTest.assertOnFirstScreen(home, "z", "y", "x", "w");
        // a folder's row shows in the list (the home opens in it now) and opens the e-ink folder screen
        addFolder("listed", "");
        // After the loop, now is one past z's time, so the folder becomes newer than z and its row
        // must sort onto the first screen.
        CategoryEntity listed = AppDatabase.getInstance().getCategoryDao().getCategoryById("listed");
        listed.setModifiedTime(now);
        AppDatabase.getInstance().getCategoryDao().insertOrReplace(listed);
        // openListedFolder asserts that the folder row lies on the first screen, taps it and
        // returns the started intent, which must name the e-ink folder activity.
        assertEquals(HmwFolderActivity.class.getName(),
            NoteShelfTest.openListedFolder(openHome("listed"), "listed").getComponent().getClassName());
        // Switches the layout back so that later tests, which share the stored layout choice,
        // start in the layout they expect.
        shadowOf(home).clickMenuItem(R.id.notepad_menu_switch_layout);
    }

    // the e-ink home's More menu is the e-ink one: select, sort and settings, without the phone's speech service
    @Test
    public void theInkHomesMoreMenuIsTheInkOne() throws Exception {
        // With no ids, openHome waits only until the shelf's adapter exists, because an empty id
        // list equals the filtered list of any adapter.
        HomeActivity home = openHome();
        tap(home.findViewById(R.id.notepad_menu_more));
        // The More menu is a popup window, so it is reached through the application shadow's
        // latest popup rather than through the activity's views.
        View more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.GONE), Arrays.asList(
            more.findViewById(R.id.batch_manager).getVisibility(), more.findViewById(R.id.choose_sort_mode).getVisibility(),
            more.findViewById(R.id.menu_asr_service).getVisibility()));
    }

    /**
     * Stores a folder with the given parent id, a title equal to its id and a fixed modified time
     * of 300, written through insertOrReplace.
     */
    private static void addFolder(String id, String parentId) {
        CategoryEntity folder = new CategoryEntity();
        folder.setId(id);
        folder.setNoteTitle(id);
        folder.setParentId(parentId);
        folder.setModifiedTime(300L);
        AppDatabase.getInstance().getCategoryDao().insertOrReplace(folder);
    }

    // a folder's screen as the e-ink search or folder card opens it, once it shows the expected notes
    private static HmwFolderActivity openFolder(String id, String... ids) throws InterruptedException {
        // The folder id goes into the intent under both extra keys.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), HmwFolderActivity.class)
            .putExtra("note_group_instance", id).putExtra("note_group", id);
        HmwFolderActivity screen = Robolectric.buildActivity(HmwFolderActivity.class, open).setup().get();
        // Takes the screen's first fragment as its content fragment.
        NotesContentFragment content = (NotesContentFragment) screen.getSupportFragmentManager().getFragments().get(0);
        // Polls until the fragment's private pageItems list holds exactly the given ids in the
        // given order. Unlike awaitNotes nothing is filtered out, so the folder must contain no
        // other items.
        await(() -> Arrays.asList(ids).equals(ReflectionHelpers.<List<NoteItem>>getField(content, "pageItems")
            .stream().map(NoteItem::getId).collect(Collectors.toList())));
        return screen;
    }

    @Test
    public void theInkFolderScreenListsTheFoldersNotesAndOpensASubfolderInItsOwnScreen() throws Exception {
        addFolder("outer", "");
        addFolder("sub", "outer");
        addNote("inside", 10L);
        // The note is read back, given outer as its parent and passed to addNote a second time so
        // it is stored with the new parent.
        NoteMainEntity inside = NotesMainDaoImpl.getInstance().getNote("inside");
        inside.setParentId("outer");
        NotesMainDaoImpl.getInstance().addNote(inside);
        // The expected order puts the subfolder sub before the note inside.
        HmwFolderActivity screen = openFolder("outer", "sub", "inside");
        RecyclerView list = screen.findViewById(R.id.notes_content_list);
        // Scrolling to the top and idling for 100 ms lets the RecyclerView lay out a holder for
        // position 0; findViewHolderForAdapterPosition returns null for a position that is not
        // laid out.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Position 0 is the subfolder, and its tap must start another folder screen.
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.note_constraintLayout));
        Intent next = shadowOf(screen).getNextStartedActivity();
        // Checks both the target class and that the note_group extra names the subfolder.
        assertEquals(Arrays.asList(HmwFolderActivity.class.getName(), "sub"),
            Arrays.asList(next.getComponent().getClassName(), next.getStringExtra("note_group")));
    }

    // a note renamed while its folder's screen is away shows its new title when the screen comes back, in both layouts
    @Test
    public void theInkFolderScreenShowsANotesNewTitleWhenItComesBack() throws Exception {
        addFolder("titles", "");
        addNote("retitled", 10L);
        NoteMainEntity note = NotesMainDaoImpl.getInstance().getNote("retitled");
        note.setParentId("titles");
        NotesMainDaoImpl.getInstance().addNote(note);
        // The controller is kept, not just the activity, because titleShown drives its pause,
        // stop, restart and resume.
        ActivityController<HmwFolderActivity> screen = Robolectric.buildActivity(HmwFolderActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), HmwFolderActivity.class)
                .putExtra("note_group_instance", "titles").putExtra("note_group", "titles")).setup();
        // The first call keeps the title unchanged and the second changes it, so the second call
        // shows that a rename made in the background reaches the grid card's caudal_title view.
        assertEquals("retitled", titleShown(screen, "retitled", R.id.caudal_title));
        assertEquals("renamed", titleShown(screen, "renamed", R.id.caudal_title));
        RecyclerView list = screen.get().findViewById(R.id.notes_content_list);
        // The adapter's class tells the two layouts apart, so a change of class shows that the
        // switch has taken effect.
        Class<?> grid = list.getAdapter().getClass();
        tap(screen.get().findViewById(R.id.toolbar_list));
        try {
            await(() -> list.getAdapter().getClass() != grid);
            // In the list layout the title is read from list_item_title instead.
            assertEquals("listed", titleShown(screen, "listed", R.id.list_item_title));
        } finally {
            // Taps the switch again even when an assertion fails, so the folder screen's layout
            // returns to its first one for other tests.
            tap(screen.get().findViewById(R.id.toolbar_list));
        }
    }

    // the note's title, changed while the screen is in the background, as its card shows it once the screen is back
    private static String titleShown(ActivityController<HmwFolderActivity> screen, String title, int titleView)
            throws InterruptedException {
        // Always looks up the note with the id retitled, so only the test that stored that note
        // can use this helper; the title argument becomes the note's new title.
        NoteMainEntity note = NotesMainDaoImpl.getInstance().getNote("retitled");
        // Pausing and stopping first makes the rename happen while the screen is in the
        // background; restart then resume replays the screen's return.
        screen.pause().stop();
        note.setNoteTitle(title);
        NotesMainDaoImpl.getInstance().addNote(note);
        screen.restart().resume();
        // The fragment is fetched again after the restart. The wait passes once some item in
        // pageItems carries the new title, and 100 ms of idling then lets the adapter bind it to
        // the view.
        NotesContentFragment content = (NotesContentFragment) screen.get().getSupportFragmentManager().getFragments().get(0);
        await(() -> ReflectionHelpers.<List<NoteItem>>getField(content, "pageItems").stream()
            .anyMatch(item -> title.equals(item.getNoteTitle())));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = screen.get().findViewById(R.id.notes_content_list);
        // Reads position 0, which is the renamed note because it is the only item in its folder.
        return ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(titleView)).getText().toString();
    }

    // the toolbar's layout switch, tapped twice, brings the folder's first layout back
    @Test
    public void theInkFolderScreenSwitchesToTheOtherLayoutAndBack() throws Exception {
        addFolder("switched", "");
        // An empty folder is enough here, since openFolder with no ids waits until pageItems is an
        // empty list.
        HmwFolderActivity screen = openFolder("switched");
        RecyclerView list = screen.findViewById(R.id.notes_content_list);
        Class<?> first = list.getAdapter().getClass();
        tap(screen.findViewById(R.id.toolbar_list));
        // The switch replaces the adapter after a delay, so both checks poll; the second passes
        // only once the first adapter class is back.
        await(() -> list.getAdapter().getClass() != first);
        tap(screen.findViewById(R.id.toolbar_list));
        await(() -> list.getAdapter().getClass() == first);
    }

    @Test
    public void theFolderToolbarsNewNoteOpensTheInkNewNoteScreenWhoseNoteOpensInTheEditor() throws Exception {
        // Sets the stored agreement flag, as the other tests that go on to the editor also do
        // before reaching it.
        LoginInfoSp.getInstance().setIsAgreeContract(true);
        addFolder("target", "");
        HmwFolderActivity screen = openFolder("target");
        // The toolbar's new-note button opens a popup, and its add-note entry starts the e-ink
        // new-note screen.
        tap(screen.findViewById(R.id.toolbar_new_note));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
            .findViewById(R.id.item_add_note));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(InkNewNoteActivity.class.getName(), next.getComponent().getClassName());
        // Built from the intent that was started, so the screen gets whatever the folder screen
        // put in it, including the target folder that the final check expects.
        InkNewNoteActivity newNote = Robolectric.buildActivity(InkNewNoteActivity.class, next).setup().get();
        ((EditText) newNote.findViewById(R.id.new_note_title)).setText("ink");
        // the handwriting list's first page, then save, each where it lies on the screen
        RecyclerView pages = newNote.findViewById(R.id.page_background_list_handwrite);
        // tapShown asserts that the view is shown with a nonzero size before it taps, so a page or
        // button that is hidden in the e-ink layout fails the test instead of being clicked.
        NoteShelfTest.tapShown(pages.getChildAt(0));
        NoteShelfTest.tapShown(newNote.findViewById(R.id.save));

        // The editor is set up and then paused, with the looper idled after each step, so the work
        // posted at setup and at pause has run before the database is read.
        ActivityController<EditActivity> editor =
            Robolectric.buildActivity(EditActivity.class, shadowOf(newNote).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        editor.pause();
        shadowOf(Looper.getMainLooper()).idle();
        NoteMainEntity note = NotesMainDaoImpl.getInstance().getNote(editor.get().getIntent().getStringExtra("noteUuid"));
        // Expects the typed title, the folder id as the category, exactly one page, and as the
        // background the id of the first handwriting shading, which matches the tapped page at
        // index 0.
        assertEquals(Arrays.asList("ink", "target", 1,
                NoteShadingManager.getInstance().loadShadings(ShadingEnum.HANDWRITE.getType()).get(0).getId()),
            Arrays.asList(note.getNoteTitle(), note.getCategoryId(),
                NotePageDaoImpl.getInstance().getNotePageList(note.getId()).size(), note.getBackground()));
    }

    // a screen's new-note control, shown with room on the screen, makes a note in the e-ink new-note screen; its
    // editor closes and the screen comes back
    private static String makeNote(ActivityController<? extends Activity> screen, int control, String title)
            throws InterruptedException {
        // Requires the control to have a visible rect of positive width and height, so a control
        // laid out off screen fails here before any tap.
        View add = screen.get().findViewById(control);
        Rect onScreen = new Rect();
        assertTrue(add.getGlobalVisibleRect(onScreen) && onScreen.width() > 0 && onScreen.height() > 0);
        tap(add);
        // The add-note entry inside the popup must also be shown with room on screen.
        NoteShelfTest.tapShown(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
            .findViewById(R.id.item_add_note));
        InkNewNoteActivity newNote = Robolectric.buildActivity(InkNewNoteActivity.class,
            shadowOf(screen.get()).getNextStartedActivity()).setup().get();
        // The first screen is paused and stopped while the new-note screen and the editor run, so
        // the restart and resume below replay its return.
        screen.pause().stop();
        ((EditText) newNote.findViewById(R.id.new_note_title)).setText(title);
        NoteShelfTest.tapShown(newNote.findViewById(R.id.save));
        Intent made = shadowOf(newNote).getNextStartedActivity();
        // The editor runs its whole lifecycle up to destroy before the first screen resumes; await
        // then polls until the id taken from the noteUuid extra is in the database.
        Robolectric.buildActivity(EditActivity.class, made).setup().pause().stop().destroy();
        screen.restart().resume();
        String id = made.getStringExtra("noteUuid");
        await(() -> NotesMainDaoImpl.getInstance().getNote(id) != null);
        return id;
    }

    @Test
    public void theHomesNewNoteMakesANoteThatTheHomeLists() throws Exception {
        LoginInfoSp.getInstance().setIsAgreeContract(true);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        NoteBookHomeFragment shelf =
            (NoteBookHomeFragment) home.get().getSupportFragmentManager().findFragmentById(R.id.home_fragment);
        // Waits for the first load so that the second wait checks a shelf that was already
        // showing, which must then pick up the note once the home resumes.
        NoteShelfTest.awaitNotes(shelf);
        NoteShelfTest.awaitNotes(shelf, makeNote(home, R.id.notepad_menu_new_note, "from home"));
    }

    @Test
    public void theHomesFolderCardOpensTheInkFolderScreenThatListsANoteMadeThere() throws Exception {
        LoginInfoSp.getInstance().setIsAgreeContract(true);
        addFolder("box", "");
        HomeActivity home = openHome("box");
        // The card's position comes from the private adapter's item list; the grid is scrolled
        // there and idled so that a holder exists before the tap.
        NoteBookAdapter adapter = ReflectionHelpers.getField(
            home.getSupportFragmentManager().findFragmentById(R.id.home_fragment), "mNoteBookAdapter");
        int position = adapter.getNoteItems().stream().map(NoteItem::getId).collect(Collectors.toList()).indexOf("box");
        RecyclerView cards = ((NoteGridView) home.findViewById(R.id.note_book_grid_view)).getMainRecyclerView();
        cards.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tap(cards.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.note_card_item_view));
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(HmwFolderActivity.class.getName(), open.getComponent().getClassName());
        // The folder screen is built from the intent that the card started, so a note made there
        // goes into the box folder.
        ActivityController<HmwFolderActivity> folder = Robolectric.buildActivity(HmwFolderActivity.class, open).setup();
        String id = makeNote(folder, R.id.toolbar_new_note, "in the box");
        NotesContentFragment content =
            (NotesContentFragment) folder.get().getSupportFragmentManager().getFragments().get(0);
        // Passes once the folder's pageItems contains the new note's id, which requires the screen
        // to reload after makeNote's restart and resume.
        await(() -> ReflectionHelpers.<List<NoteItem>>getField(content, "pageItems").stream()
            .anyMatch(item -> id.equals(item.getId())));
    }

    // the folder menu's speech-to-text service: a signed-in user who agrees gets the e-ink account screen
    @Test
    public void theFolderMenusSpeechServiceOpensTheAccountScreen() throws Exception {
        try (AgreementServerStandIn agreements = new AgreementServerStandIn()) {
            // Points the protocol domain property at the agreements object's domain for the length
            // of the block; try-with-resources closes the object afterwards.
            System.setProperty("hinote.protocol.domain", agreements.domain());
            // Sets a signed-in account as the auth result.
            HuaweiIdAuthManager.setAuthResult(new AuthHuaweiId("uid-1", "Ann", "", "token-1"));
            ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
            // The active network is given a validated capability, so any connectivity check in the
            // speech flow sees the device as online.
            NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
            shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), online);
            addFolder("asr", "");
            HmwFolderActivity screen = openFolder("asr");
            // Taps More in the folder toolbar, then the speech service entry of its popup.
            tap(screen.findViewById(R.id.toolbar_more));
            tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.menu_asr_service));
            // the voice service's agreement, not yet signed: the user agrees in the e-ink dialog
            await(() -> ShadowDialog.getLatestDialog() instanceof EditAddViewDialog);
            // its text links the two statements
            CharSequence text = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.question)).getText();
            assertEquals(2, ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class).length);
            // Tapping the right-hand button agrees. The wait requires both that the agreements
            // object recorded the agreement for this user id and code, and that the screen started
            // an activity; it uses peek so that getNextStartedActivity can still take that
            // activity below.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_message_right).performClick();
            await(() -> agreements.hasAgreed("uid-1", 10436) && shadowOf(screen).peekNextStartedActivity() != null);
            assertEquals(AccountActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // The finally block resets global state that other tests share: the domain property,
            // the auth result and the signed-in account.
            System.clearProperty("hinote.protocol.domain");
            HuaweiIdAuthManager.setAuthResult(null);
            // the account service signs the user out
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.huawei.hwid.ACTION_REMOVE_ACCOUNT"));
            // Idling delivers the removal broadcast to its receivers before the next test starts.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // the app's start turns the editor's action over to the e-ink editor (ActivityUtils.initActivityInfo)
    @Test
    public void theEditorsActionOpensTheInkEditorThatTheStartEnabled() {
        // Resolves the editor's start intent through the package manager. The resolved activity's
        // name must be the e-ink editor entry and its targetActivity must be EditActivity, so
        // resolving straight to EditActivity fails the first element.
        ActivityInfo editor = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(
            EditActivity.getStartIntent(RuntimeEnvironment.getApplication(), "note"), 0).activityInfo;
        assertEquals(Arrays.asList("com.huawei.hinote.edit.EditActivityInk", EditActivity.class.getName()),
            Arrays.asList(editor.name, editor.targetActivity));
    }

    @Test
    public void firstStartMakesThePresetNoteAndNoUsageGuide() {
        // No test in this class stores these rows, so they must come from the first start under
        // the runner, which links the preset note's first page to the note and its write-file
        // attachment to that page.
        assertEquals("presetNoteUuid", NotePageDaoImpl.getInstance().getPageInfo("presetNotePage1Uuid").getNotesId());
        assertEquals("presetNotePage1Uuid",
            AppDatabase.getInstance().getAttachmentDao().getEntityById("presetNotePageWriteFile1Uuid").getNotePageId());
        // The usage-guide note, looked up by its id, must not exist on this device.
        assertNull(NotesMainDaoImpl.getInstance().getNote("guideUsageUuid"));
    }

    // the e-ink card menu shows just what the folder page offers, each item with room on screen (no recover there)
    @Test
    public void theInkCardMenuShowsJustTheItemsOfItsPage() throws Exception {
        addFolder("shelved", "");
        addNote("carded", 10L);
        NoteMainEntity carded = NotesMainDaoImpl.getInstance().getNote("carded");
        carded.setParentId("shelved");
        NotesMainDaoImpl.getInstance().addNote(carded);
        addFolder("nested", "shelved");
        // The expected order puts the subfolder nested before the note carded.
        HmwFolderActivity screen = openFolder("shelved", "nested", "carded");
        RecyclerView list = screen.findViewById(R.id.notes_content_list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Position 1 is the note carded, because the subfolder comes first; its title menu view
        // opens the card menu popup.
        tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.title_menu_view));
        // menuShown gives the labels in popup order and keeps only rows with room on screen, so an
        // item that is present but hidden is not counted.
        assertEquals(Arrays.asList("Rename", "Favorite", "Pin", "Copy", "Move", "Share", "Export", "Lock", "Delete"), menuShown());
        // and a folder's card menu, its rows with their words
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.caudal_add_text));
        // The subfolder at position 0 opens its menu from caudal_add_text and must offer these
        // five items.
        assertEquals(Arrays.asList("Rename", "Favorite", "Pin", "Move", "Delete"), menuShown());
    }

    // the labels of the open menu's items that are shown with room on screen
    private static List<String> menuShown() {
        // Reads the latest popup's direct children. Children that are not ViewGroups are skipped,
        // and each remaining row's label comes from the TextView that ViewTree.find returns for
        // it.
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        return IntStream.range(0, menu.getChildCount()).mapToObj(menu::getChildAt)
            .filter(item -> item instanceof ViewGroup && item.isShown() && item.getWidth() > 0 && item.getHeight() > 0)
            .map(item -> ((TextView) ViewTree.find(item, v -> v instanceof TextView)).getText().toString())
            .collect(Collectors.toList());
    }

    // the e-ink More menu offers to empty recently deleted there, not the phone's note template
    @Test
    public void theInkHomesMoreOffersToEmptyRecentlyDeletedThere() throws Exception {
        NoteMainEntity binned = CurrentVersionNote.make("binned");
        // Delete tag 1 together with a delete time of now puts the note in the bin as a recent
        // deletion.
        binned.setDeleteTag(1);
        binned.setDeleteTime(System.currentTimeMillis());
        NotesMainDaoImpl.getInstance().addNote(binned);
        try {
            HomeActivity home = openHome();
            // Switches the shelf's category to recently deleted, then waits for the binned note to
            // show there.
            NoteShelfTest.showRecentlyDeleted(home);
            NoteShelfTest.awaitNotes(
                (NoteBookHomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_fragment), "binned");
            tap(home.findViewById(R.id.notepad_menu_more));
            View more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            View clean = more.findViewById(R.id.menu_item_clean_recycle_bin);
            // The empty-bin entry must be shown with room on screen, and the note template entry
            // must be GONE.
            assertEquals(Arrays.asList(true, View.GONE), Arrays.asList(
                clean.isShown() && clean.getWidth() > 0 && clean.getHeight() > 0,
                more.findViewById(R.id.menu_item_note_template).getVisibility()));
        } finally {
            // Puts the stored current category back to all notes even when an assertion fails,
            // because the choice is kept in preferences that later tests read.
            HomePageStateSp.getCachedEditor().putString("NOTE_CURRENT_CATEGORY", "allNoteCategoryUuid");
        }
    }
}
