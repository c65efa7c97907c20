package com.huawei.hinote.thumbnail.outline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NoteOutlineEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.edit.constants.OutlineOperateType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OutlineOperationActivityTest {
    @Test
    public void aPageAddedToTheOutlineIsSavedUnderItsTitle() {
        NoteMainEntity note = new NoteMainEntity();
        note.setId("outlined-note");
        NotesMainDaoImpl.getInstance().addNote(note);
        NotePageEntity page = new NotePageEntity();
        page.setId("outlined-page");
        page.setNotesId("outlined-note");
        page.setPageNumber(1);
        NotePageDaoImpl.getInstance().addPage(page);

        // as the page menu starts it (OutlineOperateUtils)
        Intent intent = new Intent("add_outline")
                .setClassName("com.huawei.hinote", OutlineOperationActivity.class.getName())
                .putExtra("add_outline_type", OutlineOperateType.PAGE.getType())
                .putExtra("current_level", 0)
                .putExtra("page_entity", page)
                .putExtra("outline_title", "Intro");
        Robolectric.buildActivity(OutlineOperationActivity.class, intent).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<NoteOutlineEntity> outlines = AppDatabase.getInstance().getNoteOutlineDao().getAllFirstLevelEntity("outlined-note");
        assertEquals(1, outlines.size());
        assertEquals("Intro", outlines.get(0).getTitle());
        assertEquals("outlined-page", outlines.get(0).getNotePageId());
    }
}
