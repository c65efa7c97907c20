/*
 * Forwards note-shelf menu events to a ClickMenuProcessor: a menu click shows the menu, and a
 * finish resets the menu state. Until setClickMenuProcessor has been called, both dispatch methods
 * do nothing.
 */
package com.huawei.hinote.noteshelf.director;

import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.noteshelf.processor.ClickMenuProcessor;

import java.util.List;

public class MenuClickDirector {
    private ClickMenuProcessor clickMenuProcessor;

    /**
     * 完成事件
     */
    public void dispatchFinish() {
        if (clickMenuProcessor != null) {
            clickMenuProcessor.resetMenuState();
        }
    }

    /**
     * 菜单点击事件
     *
     * @param view 点击view
     * @param note 笔记bean
     * @param batNoteIdList 批量编辑笔记id
     */
    public void dispatchMenuClick(View view, NoteItem note, List<String> batNoteIdList) {
        if (clickMenuProcessor != null) {
            // The view, note and batch id list are passed through unchanged; the processor decides
            // how they shape the menu.
            clickMenuProcessor.showMenu(view, note, batNoteIdList);
        }
    }

    /**
     * setClickMenuProcessor
     *
     * @param labelMenuProcessor ClickMenuProcessor
     */
    public void setClickMenuProcessor(@NonNull ClickMenuProcessor labelMenuProcessor) {
        // Replaces any earlier processor, so later dispatch calls reach only this one.
        clickMenuProcessor = labelMenuProcessor;
    }
}
