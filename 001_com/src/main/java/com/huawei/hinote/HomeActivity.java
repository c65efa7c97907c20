/*
 * Runs the home screen unchanged and checks for a pending shared file on every resume.
 */
package com.huawei.hinote;

import com.huawei.hinote.edit.convert.manager.ImportManager;
import com.huawei.hinote.home.NoteHomeActivity;
import com.huawei.hinote.noteshelf.common.CacheShareFileInfo;

/**
 * The home screen under the name its callers use; the screen itself is NoteHomeActivity. A file
 * shared into the app (ShareActivity) waits in CacheShareFileInfo until the home screen shows and
 * hands it to the import.
 */
public class HomeActivity extends NoteHomeActivity {
    @Override
    protected void onResume() {
        super.onResume();
        // The check runs on each resume, not only on create, so a share that arrives while the
        // home screen exists is imported when it comes back to the foreground.
        if (CacheShareFileInfo.getCacheUri() != null) {
            ImportManager.getInstance().importByShareFile(this);
        }
    }
}
