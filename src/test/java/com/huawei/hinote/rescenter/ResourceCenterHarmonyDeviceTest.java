/*
 * Drives the resource center end to end against one in-process content server: browsing, search,
 * downloads, sticker import into the editor, cover management, disabling the service, web pages,
 * deep links and the privacy update dialog. Before each test, setup sets the brand and points the
 * content domain at the server, which starts once for the whole JVM. The helpers open a screen by
 * tapping, taking the started intent and building that activity; sign a user in through
 * AccountManager; download an item and run the download service by hand; and open an empty note in
 * the editor. A real sleep comes before each tap the resource center guards against fast repeats.
 */
package com.huawei.hinote.rescenter;

import static com.huawei.hinote.home.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.cloud.helper.UserConfigDataHelper;
import com.huawei.hinote.common.aop.helper.ClickGuard;
import com.huawei.hinote.common.dialog.AgreementServerStandIn;
import com.huawei.hinote.contentserver.ContentServer;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.sp.SpUtils;
import com.huawei.hinote.data.sp.login.LoginInfoSp;
import com.huawei.hinote.data.sticker.dao.StickerCollectionDao;
import com.huawei.hinote.data.utils.NoteDbUtils;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.resource.view.StickerCollectionActivity;
import com.huawei.hinote.edit.resource.view.StickerPanel;
import com.huawei.hinote.edit.toolbar.PadToolBarPresenter;
import com.huawei.hinote.home.ViewTree;
import com.huawei.hinote.login.manager.LoginManager;
import com.huawei.hinote.noteshelf.activity.CenterNewNoteActivity;
import com.huawei.hinote.rescenter.deeplink.DeepLinkUtil;
import com.huawei.hinote.rescenter.download.engine.DownloadService;
import com.huawei.hinote.rescenter.ui.common.webview.RcWebViewActivity;
import com.huawei.hinote.rescenter.ui.complain.RcComplainWebViewActivity;
import com.huawei.hinote.rescenter.ui.main.activity.CategoryListActivity;
import com.huawei.hinote.rescenter.ui.main.activity.DetailsPageActivity;
import com.huawei.hinote.rescenter.ui.main.activity.MixListActivity;
import com.huawei.hinote.rescenter.ui.main.activity.QuickEntryDetailActivity;
import com.huawei.hinote.rescenter.ui.main.activity.RcAboutActivity;
import com.huawei.hinote.rescenter.ui.main.activity.RcMainActivity;
import com.huawei.hinote.rescenter.ui.main.activity.RcManagementActivity;
import com.huawei.hinote.rescenter.ui.main.activity.StyleTypeActivity;
import com.huawei.hinote.rescenter.ui.privacy.ui.RcPrivacyDetailActivity;
import com.huawei.hinote.rescenter.ui.privacy.ui.RcPrivacyWebViewActivity;
import com.huawei.hinote.rescenter.ui.rank.WeekRankActivity;
import com.huawei.hinote.rescenter.ui.search.SearchActivity;
import com.huawei.uikit.hwsearchview.widget.HwSearchView;
import com.huawei.uikit.hwsubtab.widget.HwSubTabWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class ResourceCenterHarmonyDeviceTest {
    /**
     * One server for the test JVM: the resource center keeps the content domain it first reads
     * for the life of the process, as a device does.
     */
    private static final ContentServer SERVER = new ContentServer();

    /**
     * URL of the started server; null until the first setup starts it.
     */
    private static String serverUrl;

    @Before
    public void onAChineseDeviceWithTheServer() throws Exception {
        // the resource center is offered on devices sold in China with a Chinese system language (this
        // JVM's device: a Chinese HarmonyOS one, where the editor opens)
        ShadowSystemProperties.override("ro.product.brand", "HUAWEI");
        // Written again before every test, because each test starts with empty preferences while
        // the server keeps running.
        SpUtils.getCommonSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("contentApiDomain", serverUrl()).commit();
    }

    /**
     * The synchronized lazy start ensures the server is started at most once and its URL is reused
     * afterwards.
     */
    private static synchronized String serverUrl() throws IOException {
        if (serverUrl == null) {
            serverUrl = SERVER.start();
        }
        return serverUrl;
    }

    /** The resource center ignores a tap within 500 ms (of the wall clock) of the one before. */
    static void pastTheFastTapGuard() throws InterruptedException {
        // 600 ms, 100 more than the guard's window. It is a real sleep because the guard measures
        // wall time, which idling the looper does not advance.
        Thread.sleep(600);
    }

    /**
     * Matches exact text only, anywhere under the given view.
     */
    static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    @Test
    public void theStickerPanelOpensTheResourceCenterWithTheServersPages() throws Exception {
        // A bare FragmentActivity is enough of a host for the panel, which is built without an
        // editor.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StickerPanel panel = new StickerPanel(host);
        pastTheFastTapGuard();
        // The market entry in the panel starts the resource center.
        panel.findViewById(com.huawei.hinote.R.id.market).performClick();
        // the first visit asks to agree to the resource center's privacy statement
        ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_right_button).performClick();
        // The panel only requests the start; the main activity is then built and set up from that
        // intent.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(RcMainActivity.class.getName(), next.getComponent().getClassName());
        RcMainActivity main = Robolectric.buildActivity(RcMainActivity.class, next).setup().get();
        HwSubTabWidget tabs = main.getBinding().subTab;
        // Waits for both tabs, the second of which is titled from the server's data.
        await(() -> tabs.getSubTabCount() == 2);
        assertEquals("Covers and papers", tabs.getSubTabAt(1).getText());
        await(() -> shows(main.getWindow().getDecorView(), "Cats"));
        assertTrue(shows(main.getWindow().getDecorView(), "Cats"));
    }

    @Test
    public void theColumnsMoreAndTheQuickEntriesOpenTheBrowsePagesWithTheServersItems() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RcMainActivity.class);
        RcMainActivity main = Robolectric.buildActivity(RcMainActivity.class, intent).setup().get();
        await(() -> shows(main.getWindow().getDecorView(), "Cats"));
        // the sticker column's more: its items by label, one tab a label
        CategoryListActivity categories =
                open(main, main.findViewById(R.id.rc_layout_column_header_more), CategoryListActivity.class);
        await(() -> shows(categories.getWindow().getDecorView(), "Dogs"));
        assertTrue(shows(categories.getWindow().getDecorView(), "Faces"));
        // the quick entries: the week's ranking, a page of columns, a column's list
        WeekRankActivity rank = open(main, find(main.getWindow().getDecorView(), "Week rank"), WeekRankActivity.class);
        await(() -> shows(rank.getWindow().getDecorView(), "Cats"));
        assertTrue(shows(rank.getWindow().getDecorView(), "Cats"));
        StyleTypeActivity page = open(main, find(main.getWindow().getDecorView(), "Boutique"), StyleTypeActivity.class);
        await(() -> shows(page.getWindow().getDecorView(), "Blue cover"));
        assertTrue(shows(page.getWindow().getDecorView(), "Blue cover"));
        QuickEntryDetailActivity papers =
                open(main, find(main.getWindow().getDecorView(), "Papers"), QuickEntryDetailActivity.class);
        await(() -> shows(papers.getWindow().getDecorView(), "Grid paper"));
        assertTrue(shows(papers.getWindow().getDecorView(), "Grid paper"));
        // all stickers by content type: one tab, named by it; an item opens its details page
        MixListActivity list = open(main, find(main.getWindow().getDecorView(), "All stickers"), MixListActivity.class);
        // A single tab is expected, titled with the app's sticker tab string.
        await(() -> list.getBinding().tabLayout.getSubTabCount() == 1);
        assertEquals(list.getString(R.string.rc_tab_sticker), list.getBinding().tabLayout.getSubTabAt(0).getText());
        await(() -> shows(list.getWindow().getDecorView(), "Dogs"));
        DetailsPageActivity details =
                open(list, find(list.getWindow().getDecorView(), "Dogs"), DetailsPageActivity.class);
        // The details page identifies its item only by the contentId extra.
        assertEquals("sticker2", details.getIntent().getStringExtra("contentId"));
    }

    @Test
    public void theResourceCentersItemsAreShownWithoutALoadingSpinnerOverThem() throws Exception {
        RcMainActivity main = Robolectric.buildActivity(RcMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RcMainActivity.class)).setup().get();
        View root = main.getWindow().getDecorView();
        await(() -> shows(root, "Cats"));
        // One more idle lets any loading indicator that is hidden on load finish hiding before the
        // check.
        ShadowLooper.idleMainLooper();
        // a spinner, not a download button's progress bar
        assertNull(ViewTree.find(root, v -> v instanceof ProgressBar && ((ProgressBar) v).isIndeterminate() && v.isShown()));
    }

    /** Taps the view (or the nearest parent that takes taps) and opens the page it starts. */
    private static <T extends Activity> T open(Activity from, View view, Class<T> page) throws InterruptedException {
        // Every guarded tap goes through here, so each open waits out the fast-tap window first.
        pastTheFastTapGuard();
        // Walks up parents until one has a click listener, so the view passed in must have a
        // clickable ancestor.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // The started intent must name the expected activity, which is then built and set up fresh
        // from it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(page.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(page, next).setup().get();
    }

    static View find(View view, String text) {
        // contentEquals compares characters only, so a styled label still matches its plain text.
        return ViewTree.find(view, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /**
     * Adds an account with a uid in its user data and an access token as its auth token, then runs
     * a silent login so the app counts the user as signed in.
     */
    private static void signIn() {
        Application app = RuntimeEnvironment.getApplication();
        Account account = new Account("user@example.com", "com.huawei.hwid");
        AccountManager.get(app).addAccountExplicitly(account, null, null);
        AccountManager.get(app).setUserData(account, "uid", "1001");
        AccountManager.get(app).setAuthToken(account, "accessToken", "token");
        LoginManager.getInstance().silentLogin();
    }

    /** Signs in, downloads an item from its details page and returns the page. */
    private static DetailsPageActivity download(String contentId, String title) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn();

        // The item to download is chosen only by the contentId extra.
        Intent intent = new Intent(app, DetailsPageActivity.class).putExtra("contentId", contentId);
        DetailsPageActivity details = Robolectric.buildActivity(DetailsPageActivity.class, intent).setup().get();
        // Waits until the title is shown, so the details have loaded before the download button is
        // pressed.
        await(() -> shows(details.getWindow().getDecorView(), title));
        pastTheFastTapGuard();
        details.findViewById(R.id.detail_button).performClick();
        // the host's network is no Wi-Fi: the download is confirmed
        ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_right_button).performClick();
        // Confirming only asks for the download service. The service is built from that intent and
        // its start command is run by hand, with flags 0 and start id 1.
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        // The page is returned so a caller can wait for its button to change after the download.
        return details;
    }

    @Test
    public void aStickerPackDownloadedFromItsDetailsPageIsInsertedFromTheEditorsStickerPanel() throws Exception {
        download("sticker1", "Cats");
        // Two stickers become active under the pack's id once the download has been stored.
        await(() -> AppDatabase.getInstance().getStickerDao().countActiveByCategory("sticker1") == 2);
        assertEquals(2, AppDatabase.getInstance().getStickerDao().countActiveByCategory("sticker1"));
        // the panel lists the collections a cloud sync has taken: the sync lists the user's settings
        // records and has the sticker one (config type 5) uploaded
        UserConfigDataHelper.instance.getLocalIds(0, new ArrayList<>());
        // Runs both sync steps directly, in this order. The collections passed in are fresh, and
        // nothing reads them afterwards.
        UserConfigDataHelper.instance.queryResults(List.of("5"), new HashSet<>());
        EditActivity editor = openANote();
        // the tool bar's sticker: the first tap picks the tool, the second opens its panel
        PadToolBarPresenter tools = (PadToolBarPresenter) EditContext.get(editor).getSubToolBarPresenter().get();
        // Waits until the toolbar has created tool 10's view before tapping it twice.
        await(() -> tools.getToolViewOptional(10).isPresent());
        tools.getToolViewOptional(10).get().findViewById(com.huawei.hinote.R.id.img_item).performClick();
        tools.getToolViewOptional(10).get().findViewById(com.huawei.hinote.R.id.img_item).performClick();
        StickerPanel panel = EditContext.get(editor).getStickerPanel().get();
        RecyclerView collections = panel.findViewById(com.huawei.hinote.R.id.collection_list);
        RecyclerView stickers = panel.findViewById(com.huawei.hinote.R.id.sticker_list);
        // after the recent and favourite collections, the downloaded pack
        await(() -> collections.findViewHolderForAdapterPosition(2) != null);
        collections.findViewHolderForAdapterPosition(2).itemView.performClick();
        await(() -> stickers.findViewHolderForAdapterPosition(0) != null);
        stickers.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Exactly one picture on the page shows that the sticker was inserted.
        await(() -> editor.getCurrentPictureSize() == 1);
        assertEquals(1, editor.getCurrentPictureSize());
    }

    /**
     * Accepts the agreement, inserts an empty note and opens the editor on its id. It then runs
     * one second of main-looper time so the editor's start-up posts complete before the caller
     * uses it.
     */
    private static EditActivity openANote() {
        LoginInfoSp.getInstance().setIsAgreeContract(true);
        NoteMainEntity note = NoteDbUtils.createEmptyNote();
        NotesMainDaoImpl.getInstance().addNote(note);
        EditActivity editor = Robolectric.buildActivity(EditActivity.class,
                EditActivity.getStartIntent(RuntimeEnvironment.getApplication(), note.getId())).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return editor;
    }

    // a picture from the gallery, as its answer to the sticker panel's import (request 102), opens the importer
    private static StickerCollectionActivity importPicture(EditActivity editor, String name) throws Exception {
        File picture = new File(editor.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ReflectionHelpers.callInstanceMethod(editor, "onActivityResult", ClassParameter.from(int.class, 102),
                ClassParameter.from(int.class, Activity.RESULT_OK),
                ClassParameter.from(Intent.class, new Intent().setData(Uri.fromFile(picture))));
        // peek waits without taking the intent, so getNextStartedActivity below still returns it.
        await(() -> shadowOf(editor).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(StickerCollectionActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aPictureImportedInTheEditorBecomesAStickerCollectionThatIsThenRenamed() throws Exception {
        EditActivity editor = openANote();
        StickerCollectionActivity importer = importPicture(editor, "cat.png");
        // Checks the save button is laid out inside the window before it is tapped.
        assertOnScreen(importer.findViewById(com.huawei.hinote.R.id.save_button));
        importer.findViewById(com.huawei.hinote.R.id.save_button).performClick();
        // The importer finishing marks the end of the save.
        await(importer::isFinishing);
        StickerCollectionDao dao = AppDatabase.getInstance().getStickerCollectionDao();
        // The first collection with delete state 0 is taken as the imported one.
        String id = dao.getByDeleteState(0).get(0).getId();
        // The new collection holds exactly the imported picture.
        assertEquals(1, AppDatabase.getInstance().getStickerDao().countActiveByCategory(id));
        // the sticker panel's collection title opens it for editing
        Intent edit = new Intent(editor, StickerCollectionActivity.class).putExtra("collection_id", id);
        StickerCollectionActivity editing = Robolectric.buildActivity(StickerCollectionActivity.class, edit).setup().get();
        ((EditText) editing.findViewById(com.huawei.hinote.R.id.title_edit)).setText("Pets");
        editing.findViewById(com.huawei.hinote.R.id.save_button).performClick();
        await(editing::isFinishing);
        assertEquals("Pets", dao.getById(id).getName());
    }

    @Test
    public void aCollectionSavedFromItsEditorStaysInTheList() throws Exception {
        EditActivity editor = openANote();
        StickerCollectionActivity importer = importPicture(editor, "fox.png");
        importer.findViewById(com.huawei.hinote.R.id.save_button).performClick();
        await(importer::isFinishing);
        StickerCollectionDao dao = AppDatabase.getInstance().getStickerCollectionDao();
        String id = dao.getByDeleteState(0).get(0).getId();
        Intent edit = new Intent(editor, StickerCollectionActivity.class).putExtra("collection_id", id);
        StickerCollectionActivity editing = Robolectric.buildActivity(StickerCollectionActivity.class, edit).setup().get();
        editing.findViewById(com.huawei.hinote.R.id.save_button).performClick();
        await(editing::isFinishing);
        // Saving without any change must leave the delete flag at 0.
        assertEquals(0, dao.getById(id).getIsDeleted());
    }

    @Test
    public void cancellingAPicturesImportClosesItWithoutACollection() throws Exception {
        StickerCollectionActivity importer = importPicture(openANote(), "dog.png");
        // Counted before the cancel, so the check does not depend on collections stored earlier.
        int collections = AppDatabase.getInstance().getStickerCollectionDao().getByDeleteState(0).size();
        View cancel = importer.findViewById(com.huawei.hinote.R.id.cancel_button);
        assertOnScreen(cancel);
        cancel.performClick();
        await(importer::isFinishing);
        // Cancelling leaves the number of live collections unchanged.
        assertEquals(collections, AppDatabase.getInstance().getStickerCollectionDao().getByDeleteState(0).size());
    }

    @Test
    public void theResourceCentersSearchButtonOpensItsSearch() throws Exception {
        RcMainActivity main = Robolectric.buildActivity(RcMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RcMainActivity.class)).setup().get();
        assertOnScreen(main.findViewById(R.id.iv_search));
        pastTheFastTapGuard();
        main.findViewById(R.id.iv_search).performClick();
        // The search button starts the search activity, which is checked by class name only.
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theResourceCentersBackButtonLeavesIt() throws Exception {
        RcMainActivity main = Robolectric.buildActivity(RcMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RcMainActivity.class)).setup().get();
        assertOnScreen(main.findViewById(R.id.rc_layout_navigation_back));
        pastTheFastTapGuard();
        main.findViewById(R.id.rc_layout_navigation_back).performClick();
        // The back button finishes the main activity itself; nothing else is started.
        assertTrue(main.isFinishing());
    }

    // laid out with a size, inside the window
    private static void assertOnScreen(View view) {
        // Runs pending layout first. The view must then have a positive size, and its right and
        // bottom edges must lie within the root view. On failure the message shows the size and
        // position, for example 0x0 at 0,0 for a view that was never laid out.
        ShadowLooper.idleMainLooper();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        assertTrue(view.getWidth() + "x" + view.getHeight() + " at " + at[0] + "," + at[1], view.getWidth() > 0
                && view.getHeight() > 0 && at[0] + view.getWidth() <= root.getWidth() && at[1] + view.getHeight() <= root.getHeight());
    }

    @Test
    public void aDownloadedCoverIsOfferedForANewNote() throws Exception {
        DetailsPageActivity details = download("cover1", "Blue cover");
        // Waits for both cover images to be stored and for the button to show the user label,
        // which is what makes the next tap start a note.
        await(() -> AppDatabase.getInstance().getCoverDao().queryCovers("cover1", 1).size() == 2
                && shows(details.findViewById(R.id.detail_button), details.getString(R.string.rc_download_button_user)));
        pastTheFastTapGuard();
        details.findViewById(R.id.detail_button).performClick();
        // The start is read from the application's shadow, not the details page's.
        Intent newNote = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CenterNewNoteActivity.class.getName(), newNote.getComponent().getClassName());
        // the new-note screen starts on the downloaded cover: saving opens the note in the editor
        CenterNewNoteActivity screen = Robolectric.buildActivity(CenterNewNoteActivity.class, newNote).setup().get();
        ClickGuard.tap(screen.findViewById(com.huawei.hinote.R.id.save));
        Intent edit = shadowOf(screen).getNextStartedActivity();
        LoginInfoSp.getInstance().setIsAgreeContract(true);
        // Building the editor is what stores the note. Its id comes from the entity carried in the
        // intent.
        Robolectric.buildActivity(EditActivity.class, edit).setup();
        String id = ((NoteMainEntity) edit.getSerializableExtra("note_entity")).getId();
        await(() -> NotesMainDaoImpl.getInstance().getNote(id) != null);
        // The note's icon path names the cover's first image.
        assertTrue(NotesMainDaoImpl.getInstance().getNote(id).getNoteIcon().contains("cover1-1.png"));
    }

    @Test
    public void aDownloadedCoverIsListedUnderManagementAndDeletedThere() throws Exception {
        download("cover2", "Red cover");
        // Waits until both cover images are stored before opening the management screen.
        await(() -> AppDatabase.getInstance().getCoverDao().queryCovers("cover2", 1).size() == 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RcManagementActivity.class);
        RcManagementActivity manager = Robolectric.buildActivity(RcManagementActivity.class, intent).setup().get();
        await(() -> shows(manager.getWindow().getDecorView(), "Red cover"));
        assertTrue(shows(manager.getWindow().getDecorView(), "Red cover"));
        // edit, select all, delete, confirm
        pastTheFastTapGuard();
        manager.findViewById(R.id.edit_image).performClick();
        pastTheFastTapGuard();
        manager.findViewById(R.id.edit_image).performClick();
        pastTheFastTapGuard();
        // Each tap here is guarded, so a sleep comes before every one.
        manager.findViewById(R.id.delete_image).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the delete removes every image of the cover.
        await(() -> AppDatabase.getInstance().getCoverDao().queryCovers("cover2", 1).isEmpty());
        assertTrue(AppDatabase.getInstance().getCoverDao().queryCovers("cover2", 1).isEmpty());
    }

    @Test
    public void stoppingTheServiceOnTheAboutPageClosesTheResourceCenter() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RcMainActivity.class);
        RcMainActivity main = Robolectric.buildActivity(RcMainActivity.class, intent).setup().get();
        pastTheFastTapGuard();
        // Settings opens a dialog whose about row starts the about page.
        main.findViewById(R.id.iv_main_setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.about_layout).performClick();
        Intent about = shadowOf(main).getNextStartedActivity();
        RcAboutActivity page = Robolectric.buildActivity(RcAboutActivity.class, about).setup().get();
        pastTheFastTapGuard();
        assertOnScreen(page.findViewById(R.id.rc_disable_button));
        page.findViewById(R.id.rc_disable_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(page::isFinishing);
        assertTrue(page.isFinishing());
        // The about page's result is handed back to the main activity by hand; receiving it is
        // what finishes main.
        shadowOf(main).receiveResult(about, shadowOf(page).getResultCode(), null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void thePrivacyComplaintAndDeepLinkedPagesLoadTheirTrustedUrlsAndAnOutsideLinkIsRefused() throws Exception {
        // the route service's resource center domains (every trust-list one joins the web views' trust list)
        String grs = "grs." + RuntimeEnvironment.getApplication().getPackageName() + ".domainResourceCenterTrustlist";
        System.setProperty(grs + "PrivacyHtml", "https://privacy.example.com");
        System.setProperty(grs + "Feedback", "https://feedback.example.com/complain");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RcAboutActivity.class);
        RcAboutActivity about = Robolectric.buildActivity(RcAboutActivity.class, intent).setup().get();
        RcPrivacyWebViewActivity privacy =
                open(about, about.findViewById(R.id.rc_personal_information_layout), RcPrivacyWebViewActivity.class);
        // The privacy page loads the trusted domain with a fixed path and query parameters for
        // region, language, content tag and client.
        assertEquals("https://privacy.example.com/terms/scope/vendor/notes-content-store/privacy-statement.htm?"
                + "code=CN&language=zh-cn&contenttag=di&clientVersion=notes 12.4.3.380", loaded(privacy));
        // a web page deep link opens a trusted url only
        DeepLinkUtil.jumpWithLink("rescenter://jump?pageName=Webview&data="
                + Uri.encode("{\"url\":\"https://privacy.example.com/help.htm\"}"), about);
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals("https://privacy.example.com/help.htm",
                loaded(Robolectric.buildActivity(RcWebViewActivity.class, web).setup().get()));
        DeepLinkUtil.jumpWithLink("rescenter://jump?pageName=Webview&data="
                + Uri.encode("{\"url\":\"https://elsewhere.example.org/\"}"), about);
        // A host missing from the trust list starts nothing.
        assertNull(shadowOf(about).getNextStartedActivity());
        // an item's complaint: the details page's complain entry, then the tip's tap
        Intent item = new Intent(about, DetailsPageActivity.class).putExtra("contentId", "sticker1");
        DetailsPageActivity details = Robolectric.buildActivity(DetailsPageActivity.class, item).setup().get();
        await(() -> shows(details.getWindow().getDecorView(), "Cats"));
        assertOnScreen(details.findViewById(R.id.iv_complain));
        details.findViewById(R.id.iv_complain).performClick();
        // The complain entry opens a dialog; open taps its complain row and builds the complaint
        // page.
        RcComplainWebViewActivity complaint = open(details,
                ShadowDialog.getLatestDialog().findViewById(R.id.complain_layout), RcComplainWebViewActivity.class);
        // The complaint page adds a lang parameter to the trusted feedback URL.
        assertEquals("https://feedback.example.com/complain?lang=zh_cn", loaded(complaint));
    }

    @Test
    public void aSignedInUsersUpdateDialogForANewPrivacyStatementOpensTheVersionHistories() throws Exception {
        String grs = "grs." + RuntimeEnvironment.getApplication().getPackageName() + ".domainResourceCenterPrivacyApi";
        // try-with-resources closes the agreement server, and finally clears the property, so
        // neither carries over into later tests in this JVM.
        try (AgreementServerStandIn agreements = new AgreementServerStandIn()) {
            System.setProperty(grs, agreements.domain());
            signIn();
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            View market = new StickerPanel(host).findViewById(com.huawei.hinote.R.id.market);
            pastTheFastTapGuard();
            market.performClick();
            // agreed while signed in: the dialog's agreement and the checker's sync each sign the current versions
            Dialog agreement = ShadowDialog.getLatestDialog();
            agreement.findViewById(R.id.base_dialog_right_button).performClick();
            // Both signings must finish before the new statement is published below.
            await(() -> agreements.signRequests() == 2);
            // Takes the resource center start off the shadow, so the next started activity read
            // later is the details page.
            shadowOf(host).getNextStartedActivity();
            // a new privacy statement (type 10663): the next visit asks to sign it, its details open the histories
            agreements.publish(10663, 20250301);
            pastTheFastTapGuard();
            market.performClick();
            // A different dialog object shows that the update dialog has replaced the first one.
            await(() -> ShadowDialog.getLatestDialog() != agreement);
            TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.rc_tips_detail);
            String details = host.getString(R.string.hinote_protocol_update_detail);
            // Finds where the details phrase sits in the dialog text, then clicks the first
            // ClickableSpan over it.
            int start = text.getText().toString().indexOf(details);
            ((Spanned) text.getText()).getSpans(start, start + details.length(), ClickableSpan.class)[0].onClick(text);
            RcPrivacyDetailActivity page = Robolectric.buildActivity(RcPrivacyDetailActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup().get();
            RecyclerView statements = page.findViewById(R.id.recycle_statement);
            await(() -> statements.getAdapter() != null);
            // the statement's three versions, the agreement's two, and the latest version's date
            assertEquals(3, statements.getAdapter().getItemCount());
            // The agreement list's count is read without waiting, because the statement list above
            // has already loaded.
            assertEquals(2, ((RecyclerView) page.findViewById(R.id.recycle_agreements)).getAdapter().getItemCount());
            assertEquals("Updated on 2025年3月1日",
                    ((TextView) page.findViewById(R.id.last_update_date)).getText().toString());
        } finally {
            // Cleared even on failure, so the privacy domain does not carry over into the next
            // test.
            System.clearProperty(grs);
        }
    }

    @Test
    public void aWebPageDeepLinkWhoseUrlHoldsALonePercentSignOpensThatUrl() throws Exception {
        String grs = "grs." + RuntimeEnvironment.getApplication().getPackageName() + ".domainResourceCenterTrustlist";
        System.setProperty(grs + "PrivacyHtml", "https://privacy.example.com");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RcAboutActivity.class);
        RcAboutActivity about = Robolectric.buildActivity(RcAboutActivity.class, intent).setup().get();
        DeepLinkUtil.jumpWithLink("rescenter://jump?pageName=Webview&data="
                + Uri.encode("{\"url\":\"https://privacy.example.com/sale.htm?off=50%\"}"), about);
        Intent web = shadowOf(about).getNextStartedActivity();
        // The URL is read from the started intent's extra; the page itself is not built.
        assertEquals("https://privacy.example.com/sale.htm?off=50%", web.getStringExtra("url"));
    }

    private static String loaded(Activity page) {
        // Every web page activity here uses the same web view id; its shadow returns the last URL
        // passed to loadUrl.
        return shadowOf((WebView) page.findViewById(R.id.rc_activity_web_view_web)).getLastLoadedUrl();
    }

    @Test
    public void theSearchScreenShowsHotWordsAndTheItemsAKeywordFinds() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        View root = search.getWindow().getDecorView();
        // The hot word is shown before any search is run.
        await(() -> shows(root, "Grid"));
        assertTrue(shows(root, "Grid"));
        HwSearchView searchView = search.findViewById(R.id.rc_layout_navigation_search);
        // Passing true submits the query, so the search runs at once.
        searchView.setQuery("Cat", true);
        await(() -> shows(root, "Cat faces"));
        assertTrue(shows(root, "Cat faces"));
    }
}
