/*
 * Draws nothing; setNoteElement is its only state change.
 */
package com.huawei.hinote.edit.view;

import android.content.Context;
import android.view.View;

import com.huawei.hinote.edit.note.NoteElement;

/**
 * Display view of a page element whose type this version does not know; it shows nothing and
 * keeps the element it stands for.
 */
public class NoteUnkonwSpanView extends View {
    private NoteElement noteElement;

    public NoteUnkonwSpanView(Context context) {
        super(context);
    }

    public void setNoteElement(NoteElement noteElement) {
        this.noteElement = noteElement;
    }
}
