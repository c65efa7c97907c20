/*
 * Hosts the note folder fragment on a full-screen window and keeps its container as wide as the
 * screen, resizing it on every configuration change. The system bar colours follow the grid or
 * list layout mode read from HomePageStateSp when the activity is built. Activity results and back
 * presses go to the fragment, and each resume reloads the folder list. Home or recents presses go
 * to the popup manager for this activity. onCreate registers the home-key receiver and the home
 * shadow view and onDestroy removes them, and each start begins a cloud sync.
 */
package com.huawei.hinote.noteshelf.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.hinote.R;
import com.huawei.hinote.cloud.utils.CloudSyncUtils;
import com.huawei.hinote.common.penkit.HomeKeyBroadcastUtil;
import com.huawei.hinote.common.penkit.HomeKeyObserver;
import com.huawei.hinote.common.popup.HiNotePopupManager;
import com.huawei.hinote.common.ui.CommonBaseActivity;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.ColorUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.sp.note.HomePageStateSp;
import com.huawei.hinote.edit.convert.manager.ImportManager;
import com.huawei.hinote.home.HalfMembraneShadowManager;
import com.huawei.hinote.home.HalfMembraneType;
import com.huawei.hinote.noteshelf.fragment.NoteFolderFragment;
import com.huawei.hinote.noteshelf.helper.LoadingRestoreHelper;
import com.huawei.hinote.noteshelf.ui.NoteHomeView;

/**
 * main Folder activity
 */
public class NoteFolderActivity extends CommonBaseActivity implements NoteHomeView {
    private static final String TAG = "NoteFolderActivity";

    /**
     * The view with id folder_fragment, whose width updateContentWidth sets.
     */
    private View folderContainer;

    /**
     * Cached by updateContentWidth the first time the fragment is found; null until then.
     */
    private NoteFolderFragment folderFragment;

    /**
     * Read once when the activity is built; "Grid" when nothing is stored.
     */
    private String layoutMode = HomePageStateSp.getCachedQuery().getStringOrDefault("layoutMode", "Grid");

    private final BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only home or recents intents are forwarded, and only when a popup manager exists for
            // this activity.
            if (HomeKeyBroadcastUtil.isHomeOrRecentsIntent(intent)) {
                Logger.logDebugFormatted(TAG, "isHomeOrRecentPressed");
                HiNotePopupManager.getManagerForContext(NoteFolderActivity.this)
                    .ifPresent(HiNotePopupManager::dispatchHomeRecentPressed);
            }
        }
    };

    // =================== Helper Methods =======================

    private void applyImmersiveFlags() {
        Window window = getWindow();
        int uiOptions = window.getDecorView().getSystemUiVisibility();
        // ORs the layout flags into the current ones so existing flags are kept.
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        window.getDecorView().setSystemUiVisibility(uiOptions);
    }

    /**
     * Picks up the fragment lazily, then sizes the container to the screen content width. It runs
     * again on every configuration change.
     */
    // The bars take the folder's background: the theme's background in grid mode, the list
    // background in list mode, as NoteFolderFragment colours the view.
    private void resetSystemBarColor(String mode) {
        // equals is called on the literal, so a null mode gives the second colour instead of an
        // exception.
        int bgColor = "Grid".equals(mode)
                ? ColorUtils.getThemeColor(this, android.R.attr.colorBackground)
                : ColorUtils.getThemeColor(this, 33620252);
        getWindow().setNavigationBarColor(bgColor);
        getWindow().setStatusBarColor(bgColor);
    }

    private void updateContentWidth() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.folder_fragment);
        // If the fragment is not found yet, the field stays null and the next call tries again.
        if (folderFragment == null && fragment instanceof NoteFolderFragment) {
            folderFragment = (NoteFolderFragment) fragment;
            Logger.logDebugFormatted(TAG, "NoteFolderFragment:{0}", folderFragment);
        }
        ViewGroup.LayoutParams layoutParams = folderContainer.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth(this);
        Logger.logDebugFormatted(TAG, "updateContentWidth width:{0}", layoutParams.width);
        folderContainer.setLayoutParams(layoutParams);
    }

    // ================= Override Methods ====================

    @Override
    public void finish() {
        super.finish();
        // Applies the fade animations to every finish, including the one in onNavigateUp.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The import manager gets the result first, then the fragment.
        ImportManager.getInstance().processFileManagerResult(requestCode, resultCode, data, this);
        folderFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // If the fragment consumes back to leave batch management, the activity stays open.
        if (folderFragment != null && folderFragment.shouldExitBatchManage()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateContentWidth();
        Logger.logInfoFormatted(TAG, "onConfigurationChanged");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this runs first in onCreate.
        getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        ScreenUtils.setActivityFullScreenIfNeeded(this);
        applyImmersiveFlags();
        super.onCreate(savedInstanceState);
        // The base bar colours are set first, then replaced by the colours for the layout mode.
        setSystemBarColor();
        resetSystemBarColor(layoutMode);
        setContentView(R.layout.activity_note_folder);
        // Must be found before updateContentWidth, which reads its layout params.
        folderContainer = findViewById(R.id.folder_fragment);
        updateContentWidth();
        // Paired with the removals in onDestroy.
        HomeKeyObserver.getInstance().addObserver(homeKeyReceiver);
        HalfMembraneShadowManager.getInstance().addShadowView(HalfMembraneType.HOME, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HomeKeyObserver.getInstance().removerObserver(homeKeyReceiver);
        HalfMembraneShadowManager.getInstance().removeShadowView(HalfMembraneType.HOME, this);
    }

    @Override
    public boolean onNavigateUp() {
        finish();
        return super.onNavigateUp();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
        @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the home shadow for this instance, keyed by its hash code.
        HalfMembraneShadowManager.getInstance().setShadowVisibility(HalfMembraneType.HOME, hashCode(), false);
        reloadFolderUi();
        // Shows the loading dialog again if a delete is still running when the screen returns.
        if (LoadingRestoreHelper.getInstance().isDeleting()) {
            LoadingRestoreHelper.getInstance().showLoadingDialog(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        CloudSyncUtils.startSync();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public String getCurrentFolderId() {
        // Empty string while no fragment has been found.
        return folderFragment == null ? "" : folderFragment.getFolderId();
    }

    public void reloadFolderUi() {
        if (folderFragment != null) {
            folderFragment.reloadHomeUi();
        }
    }
}
