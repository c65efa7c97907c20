package com.huawei.hinote.common.mall.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.huawei.hinote.asr.utils.AsrAppUtils;
import com.huawei.hinote.common.mall.bean.NotePadProductInfo;
import com.huawei.hinote.common.mall.bean.RemainTime;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.edit.asr.AsrConfigHelper;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

// A plain Application until the manifest's HiNoteApplication is in the build.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountViewModelTest {
    private StoreServerStandIn store;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobalContext.init(app);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        store = new StoreServerStandIn();
        // the route service's setting points the store's base address at the stand-in
        System.setProperty("grs." + app.getPackageName() + ".BaseCloudUrl", store.url());
        AsrAppUtils.init2(app, AsrConfigHelper.getConfig(app), false, false);
    }

    @After
    public void tearDown() {
        HuaweiIdAuthManager.setAuthResult(null);
        store.close();
    }

    @Test
    public void theAccountScreenListsTheStoresProductsAndTheUsersRemainingTime() {
        Application app = RuntimeEnvironment.getApplication();
        HuaweiIdAuthManager.setAuthResult(new AuthHuaweiId("uid-1", "Ann", "", "token-1"));
        AccountViewModel model = new AccountViewModel();

        model.loadProducts(app);
        model.loadRemainTime(app);
        await(() -> model.getProductsByType().getValue() != null && model.getRemainTimes().getValue() != null);

        List<String> products = model.getProductsByType().getValue().values().stream()
            .flatMap(List::stream).map(NotePadProductInfo::getProductId).sorted().collect(Collectors.toList());
        assertEquals(List.of("sku-10h", "sku-free"), products);
        List<RemainTime> remain = model.getRemainTimes().getValue();
        assertEquals(1, remain.size());
        assertEquals(3600, remain.get(0).getCount());
    }

    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("no answer from the store", condition.getAsBoolean());
    }
}
