/*
 * Hosts the notes home screen. onCreate sets up the home context, inflates the layout, styles the
 * system bars, registers the home key receiver, and starts usage timing, the cloud service and the
 * market data load. On demo devices the fetch needs storage read access, so it runs at once or
 * resumes in onRequestPermissionsResult under request code 1. onDestroy undoes the context,
 * receiver and cloud setup.
 */
package com.huawei.hinote.home;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.huawei.hinote.HomeContext;
import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.StatusBarUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.DisplayUtils;
import com.huawei.hinote.common.utils.resource.NavigationBarUtils;
import com.huawei.hinote.cloud.helper.CloudIntentHelper;
import com.huawei.hinote.cloud.manager.CloudManager;
import com.huawei.hinote.common.penkit.HomeKeyBroadcastUtil;
import com.huawei.hinote.common.penkit.HomeKeyObserver;
import com.huawei.hinote.common.popup.HiNotePopupManager;
import com.huawei.hinote.common.report.CountUsedTimeHelper;
import com.huawei.hinote.common.utils.GlobalContext;
import com.huawei.hinote.common.ui.CommonBaseActivity;
import com.huawei.hinote.common.utils.MarketDeviceUtils;
import com.huawei.hinote.market.MarketDataProcessor;
import com.huawei.hinote.edit.convert.manager.ImportManager;
import com.huawei.hinote.noteshelf.NoteBookHomeFragment;
import com.huawei.hinote.noteshelf.layout.NoteShelfLayout;

import java.util.stream.IntStream;

/**
 * Notes main interface
 *
 */
public class NoteHomeActivity extends CommonBaseActivity {
    private View homeFragmentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug("NoteHomeActivity", "onCreate");
        super.onCreate(savedInstanceState);
        // Created before inflation and paired with HomeContext.release in onDestroy.
        HomeContext.create(this);
        setContentView(R.layout.activity_note_home);
        DisplayUtils.setDisplayCutoutMode(getWindow(), this);
        setupWindow();

        homeFragmentView = findViewById(R.id.home_fragment);
        NoteShelfLayout.applyLayout(this, homeFragmentView);
        // receiver is already set here even though it is declared at the end of the class, because
        // field initializers run when the object is built, before onCreate.
        HomeKeyObserver.getInstance().addObserver(receiver);

        CountUsedTimeHelper.getInstance().start();
        CloudManager.getInstance().loadCloudService(this);
        refreshMarketData();
        CloudIntentHelper.refresh();
        GlobalContext.setEnabled(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the refresh repeats on each return to this screen, in addition
        // to the call in onCreate.
        CloudIntentHelper.prepare();
        CloudIntentHelper.refresh();
    }

    /**
     * Fetches only when the device is a demo device and neither consumeFetchFlag nor
     * consumeDuplicateFetch returns true. The checks run in order, so consumeDuplicateFetch is
     * skipped when consumeFetchFlag already returned true.
     */
    private void refreshMarketData() {
        Logger.info("NoteHomeActivity", "rebaseMarketData");
        if (!MarketDeviceUtils.isDemoDevice()) {
            Logger.info("NoteHomeActivity", "isMarketVersion false");
            return;
        }
        if (MarketDataProcessor.getInstance().consumeFetchFlag()) {
            Logger.info("NoteHomeActivity", "getFetchFlagAndReset false");
            return;
        }
        if (MarketDataProcessor.getInstance().consumeDuplicateFetch()) {
            Logger.info("NoteHomeActivity", "isDuplicateFetchAndReset");
            return;
        }
        fetchMarketData();
    }

    private void fetchMarketData() {
        Logger.debug("NoteHomeActivity", "fetchMarketData");
        // 先检查有无文件读取权限，有则复制，没有就先请求读取权限后复制
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestStoragePermission();
        } else {
            Logger.debug("NoteHomeActivity", "fetchWithPermission");
            MarketDataProcessor.getInstance().fetch(this);
        }
    }

    private void requestStoragePermission() {
        Logger.debug("NoteHomeActivity", "fetchWithoutPermission");
        // Request code 1 must match the check in onRequestPermissionsResult, or a grant would
        // never start the fetch.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                               @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Example: with permissions {READ_EXTERNAL_STORAGE} and grantResults {0}, index 0 matches
        // and the fetch starts. A denial gives -1, and an empty result from a cancelled dialog has
        // no indices, so nothing happens and no new request is made.
        if (requestCode == 1 && IntStream.range(0, permissions.length)
                .anyMatch(index -> isStoragePermissionGranted(permissions, grantResults, index))) {
            Logger.info("NoteHomeActivity", "request permission success, do clone display data");
            MarketDataProcessor.getInstance().fetch(this);
        }
    }

    /**
     * 0 is the value of PackageManager.PERMISSION_GRANTED. The index comes from the range over
     * permissions, so grantResults must be at least that long.
     */
    private static boolean isStoragePermissionGranted(String[] permissions, int[] grantResults, int index) {
        return StringUtils.isEqual(permissions[index], Manifest.permission.READ_EXTERNAL_STORAGE)
                && grantResults[index] == 0;
    }

    /**
     * Sets layout flags, then bar colors, then lets StatusBarUtils update the status bar.
     * onConfigurationChanged repeats only that last step.
     */
    private void setupWindow() {
        setStatusBarStyle();
        setWindowColors();
        StatusBarUtils.updateStatusBar(this);
    }

    private void setStatusBarStyle() {
        // Content always extends under the status bar. Only when no navigation bar is shown does
        // it also extend under the navigation area.
        if (!NavigationBarUtils.isNavigationBarShowing(this)) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
        } else {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
        }
    }

    private void setWindowColors() {
        // Translucent status must be cleared and system bar backgrounds enabled, or the two bar
        // color calls below have no visible effect.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setNavigationBarColor(getColor(R.color.hinote_fragment_bg_color));
        getWindow().setStatusBarColor(getColor(R.color.hinote_fragment_bg_color));
    }

    @Override
    protected void onResume() {
        Logger.info("NoteHomeActivity", "onResume");
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HomeContext.release(this);
        // Removes the receiver added in onCreate. As an anonymous inner class, the receiver holds
        // a reference to this activity, which the observer would otherwise keep.
        HomeKeyObserver.getInstance().removerObserver(receiver);
        CloudManager.getInstance().release(null);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // The status bar is updated before super runs the framework's configuration handling.
        StatusBarUtils.updateStatusBar(this);
        super.onConfigurationChanged(newConfig);
        Logger.info("NoteHomeActivity", "onConfigurationChanged");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is offered to ImportManager with its request code. It is then forwarded by
        // hand to the home fragment when that fragment is a NoteBookHomeFragment; any other
        // fragment type gets nothing.
        ImportManager.getInstance().processFileManagerResult(requestCode, resultCode, data, this);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.home_fragment);
        if (fragment instanceof NoteBookHomeFragment) {
            ((NoteBookHomeFragment) fragment).onActivityResult(requestCode, resultCode, data);
        }
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other broadcasts are ignored. If no popup manager exists for this activity, the
            // Optional is empty and nothing is dispatched.
            if (HomeKeyBroadcastUtil.isHomeOrRecentsIntent(intent)) {
                Logger.debug("NoteHomeActivity", "isHomeOrRecentPressed");
                HiNotePopupManager.getManagerForContext(NoteHomeActivity.this)
                    .ifPresent(HiNotePopupManager::dispatchHomeRecentPressed);
            }

        }
    };
}
