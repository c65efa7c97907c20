package com.huawei.hinote.rescenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.huawei.hinote.contentserver.ContentServer;
import com.huawei.hinote.data.sp.SpUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.edit.resource.view.StickerPanel;
import com.huawei.hinote.login.manager.LoginManager;
import com.huawei.hinote.noteshelf.activity.CenterNewNoteActivity;
import com.huawei.hinote.noteshelf.entity.NoteTemplateInfo;
import com.huawei.hinote.rescenter.download.engine.DownloadService;
import com.huawei.hinote.rescenter.ui.main.activity.DetailsPageActivity;
import com.huawei.hinote.rescenter.ui.main.activity.MixListActivity;
import com.huawei.hinote.rescenter.ui.main.activity.RcManagementActivity;
import com.huawei.hinote.rescenter.ui.main.activity.RcMainActivity;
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
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class ResourceCenterTest {
    /**
     * One server for the test JVM: the resource center keeps the content domain it first reads
     * for the life of the process, as a device does.
     */
    private static final ContentServer SERVER = new ContentServer();

    private static String serverUrl;

    @Before
    public void onAChineseDeviceWithTheServer() throws Exception {
        // the resource center is offered on devices sold in China with a Chinese system language
        ShadowSystemProperties.override("ro.product.brand", "HUAWEI");
        ShadowSystemProperties.override("ro.product.locale.language", "zh");
        ShadowSystemProperties.override("ro.product.locale.region", "CN");
        SpUtils.getCommonSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("contentApiDomain", serverUrl()).commit();
    }

    private static synchronized String serverUrl() throws IOException {
        if (serverUrl == null) {
            serverUrl = SERVER.start();
        }
        return serverUrl;
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The resource center ignores a tap within 500 ms (of the wall clock) of the one before. */
    static void pastTheFastTapGuard() throws InterruptedException {
        Thread.sleep(600);
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theStickerPanelOpensTheResourceCenterWithTheServersPages() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StickerPanel panel = new StickerPanel(host);
        pastTheFastTapGuard();
        panel.findViewById(com.huawei.hinote.R.id.market).performClick();
        // the first visit asks to agree to the resource center's privacy statement
        ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_right_button).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(RcMainActivity.class.getName(), next.getComponent().getClassName());
        RcMainActivity main = Robolectric.buildActivity(RcMainActivity.class, next).setup().get();
        HwSubTabWidget tabs = main.getBinding().subTab;
        await(() -> tabs.getSubTabCount() == 2);
        assertEquals("Covers and papers", tabs.getSubTabAt(1).getText());
        await(() -> shows(main.getWindow().getDecorView(), "Cats"));
        assertTrue(shows(main.getWindow().getDecorView(), "Cats"));
    }

    @Test
    public void aColumnsMoreOpensItsListByContentTypeWhoseItemOpensItsDetailsPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RcMainActivity.class);
        RcMainActivity main = Robolectric.buildActivity(RcMainActivity.class, intent).setup().get();
        await(() -> shows(main.getWindow().getDecorView(), "Cats"));
        pastTheFastTapGuard();
        main.findViewById(R.id.rc_layout_column_header_more).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals("sticker", more.getStringExtra("columnId"));
        MixListActivity list = Robolectric.buildActivity(MixListActivity.class, more).setup().get();
        // one tab for the column's one content type, named by it
        await(() -> list.getBinding().tabLayout.getSubTabCount() == 1);
        assertEquals(list.getString(R.string.rc_tab_sticker), list.getBinding().tabLayout.getSubTabAt(0).getText());
        await(() -> shows(list.getWindow().getDecorView(), "Dogs"));
        pastTheFastTapGuard();
        View dogs = find(list.getWindow().getDecorView(), "Dogs");
        while (!dogs.hasOnClickListeners()) {
            dogs = (View) dogs.getParent();
        }
        dogs.performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(DetailsPageActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("sticker2", details.getStringExtra("contentId"));
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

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

        Intent intent = new Intent(app, DetailsPageActivity.class).putExtra("contentId", contentId);
        DetailsPageActivity details = Robolectric.buildActivity(DetailsPageActivity.class, intent).setup().get();
        await(() -> shows(details.getWindow().getDecorView(), title));
        pastTheFastTapGuard();
        details.findViewById(R.id.detail_button).performClick();
        // the host's network is no Wi-Fi: the download is confirmed
        ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_right_button).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        return details;
    }

    @Test
    public void aStickerPackDownloadedFromItsDetailsPageJoinsTheStickerCollections() throws Exception {
        download("sticker1", "Cats");
        await(() -> AppDatabase.getInstance().getStickerDao().countActiveByCategory("sticker1") == 2);
        assertEquals(2, AppDatabase.getInstance().getStickerDao().countActiveByCategory("sticker1"));
    }

    @Test
    public void aDownloadedCoverIsOfferedForANewNote() throws Exception {
        DetailsPageActivity details = download("cover1", "Blue cover");
        await(() -> AppDatabase.getInstance().getCoverDao().queryCovers("cover1", 1).size() == 1);
        pastTheFastTapGuard();
        details.findViewById(R.id.detail_button).performClick();
        Intent newNote = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CenterNewNoteActivity.class.getName(), newNote.getComponent().getClassName());
        NoteTemplateInfo info = new NoteTemplateInfo();
        info.setTemplateMode(newNote.getIntExtra("setTemplateMode", 0));
        info.setResourceContentId(newNote.getStringExtra("resourceContentId"));
        info.initNoteTemplateInfo(RuntimeEnvironment.getApplication());
        assertEquals("cover1-1.png", info.getCoverId());
    }

    @Test
    public void aDownloadedCoverIsListedUnderManagementAndDeletedThere() throws Exception {
        download("cover2", "Red cover");
        await(() -> AppDatabase.getInstance().getCoverDao().queryCovers("cover2", 1).size() == 1);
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
        manager.findViewById(R.id.delete_image).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> AppDatabase.getInstance().getCoverDao().queryCovers("cover2", 1).isEmpty());
        assertTrue(AppDatabase.getInstance().getCoverDao().queryCovers("cover2", 1).isEmpty());
    }

    @Test
    public void theSearchScreenShowsHotWordsAndTheItemsAKeywordFinds() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        View root = search.getWindow().getDecorView();
        await(() -> shows(root, "Grid"));
        assertTrue(shows(root, "Grid"));
        HwSearchView searchView = search.findViewById(R.id.rc_layout_navigation_search);
        searchView.setQuery("Cat", true);
        await(() -> shows(root, "Cat faces"));
        assertTrue(shows(root, "Cat faces"));
    }
}
