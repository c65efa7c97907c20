package com.huawei.hinote.rescenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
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
import com.huawei.hinote.rescenter.download.engine.DownloadService;
import com.huawei.hinote.rescenter.ui.main.activity.DetailsPageActivity;
import com.huawei.hinote.rescenter.ui.main.activity.MixListActivity;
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
        main.findViewById(R.id.rc_layout_column_header_more).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals("sticker", more.getStringExtra("columnId"));
        MixListActivity list = Robolectric.buildActivity(MixListActivity.class, more).setup().get();
        // one tab for the column's one content type, named by it
        await(() -> list.getBinding().tabLayout.getSubTabCount() == 1);
        assertEquals(list.getString(R.string.rc_tab_sticker), list.getBinding().tabLayout.getSubTabAt(0).getText());
        await(() -> shows(list.getWindow().getDecorView(), "Dogs"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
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

    @Test
    public void aStickerPackDownloadedFromItsDetailsPageJoinsTheStickerCollections() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Account account = new Account("user@example.com", "com.huawei.hwid");
        AccountManager.get(app).addAccountExplicitly(account, null, null);
        AccountManager.get(app).setUserData(account, "uid", "1001");
        AccountManager.get(app).setAuthToken(account, "accessToken", "token");
        LoginManager.getInstance().silentLogin();

        Intent intent = new Intent(app, DetailsPageActivity.class).putExtra("contentId", "sticker1");
        DetailsPageActivity details = Robolectric.buildActivity(DetailsPageActivity.class, intent).setup().get();
        await(() -> shows(details.getWindow().getDecorView(), "Cats"));
        // past the resource center's guard against fast repeated taps
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        details.findViewById(R.id.detail_button).performClick();
        // the host's network is no Wi-Fi: the download is confirmed
        ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_right_button).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        await(() -> AppDatabase.getInstance().getStickerDao().countActiveByCategory("sticker1") == 2);
        assertEquals(2, AppDatabase.getInstance().getStickerDao().countActiveByCategory("sticker1"));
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
