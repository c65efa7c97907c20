package com.huawei.hinote.backup;

import android.os.Bundle;

import com.huawei.hinote.backup.helper.mobile.assistant.HiNoteRestore;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.permission.PermissionUtils;

/**
 * Marks every call as a system backup session, then passes it to the parent provider.
 */
public class SystemBackupContentProvider extends HiNoteBackupContentProvider {
    /**
     * call
     *
     * @param method method
     * @param arg arg
     * @param extras extras
     * @return Bundle
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // The tag is put into the caller's own extras Bundle, overwriting any session value it
        // already held.
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putString("hinote_session", "com.huawei.KoBackup");
        Logger.info("HiNoteBackup::SystemBackupContentProvider", "call");
        // Version 999 together with backup_recover_start restores from the staged clone directory,
        // after the same permission check as the normal flow.
        if (extras.getInt("version", -1) == 999 && "backup_recover_start".equals(method)) {
            PermissionUtils.enforceCallingPermission(getContext(), getReadPermission());
            return HiNoteRestore.getInstance().restore();
        }
        return super.call(method, arg, extras);
    }
}
