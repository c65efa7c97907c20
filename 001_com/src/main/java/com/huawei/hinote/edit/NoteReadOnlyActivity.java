/*
 * Opens a note in the shared editor as read-only, with version-update handling turned off. The
 * title bar is hidden once the parent has built the two toolbars. When the window regains focus in
 * e-ink mode after audio has been set up, the record view is shown again.
 */
package com.huawei.hinote.edit;

import android.content.res.Configuration;
import android.view.View;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ScreenUtils;

public class NoteReadOnlyActivity extends EditActivity {
    private static final String TAG = "NoteReadOnlyActivity";

    @Override
    protected boolean isReadOnly() {
        return true;
    }

    @Override
    protected boolean isVersionUpdate() {
        return false;
    }

    @Override
    protected void initTwoTollBarView(boolean isExistsUndoAndRedo) {
        super.initTwoTollBarView(isExistsUndoAndRedo);
        // This runs after the parent call, so it overrides whatever visibility the parent gave the
        // title bar.
        mBinding.titleBar.setVisibility(View.GONE);
    }

    @Override
    protected void initEditorView() {
        super.initEditorView();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Logger.logInfoFormatted(TAG, "onWindowFocusChanged {0}", hasFocus);
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && mHasAudioInit && ScreenUtils.isEInkMode()) {
            showRecordView();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.logDebugFormatted(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

}
