/*
 * Event naming the note-list function that batch management exits from, with an optional title
 * that starts empty.
 */
package com.huawei.hinote.common.message;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.enums.NoteListFunctionEnum;

/**
 * 退出批量管理
 *
 */

public class ExitBatchManageMsg {
    private final NoteListFunctionEnum function;
    private String title = StringUtils.emptyString();

    public ExitBatchManageMsg(@NonNull NoteListFunctionEnum function) {
        this.function = function;
    }

    public NoteListFunctionEnum getFunction() {
        return function;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        // Empty titles are ignored, so a title can be replaced but not cleared.
        if (StringUtils.isEmpty(title)) {
            return;
        }
        this.title = title;
    }
}
