/*
 * Opens the editor and the query over the recent_del_note_sp preference store used by
 * DelNoteManager and DelNoteRelationTask; cleanLimitRecords also opens it by that name.
 */
package com.huawei.hinote.data.delnote;

import com.huawei.hinote.data.sp.SpEditor;
import com.huawei.hinote.data.sp.SpQuery;
import com.huawei.hinote.data.sp.SpUtils;

public class DelNoteSp {
    private static final String SP_NAME = "recent_del_note_sp";

    private static final SpUtils spUtils = SpUtils.newInstance();

    private DelNoteSp() {
    }

    public static SpEditor getEditor() {
        return spUtils.openEditor(SP_NAME);
    }

    public static SpQuery getQuery() {
        return spUtils.openQuery(SP_NAME);
    }
}
