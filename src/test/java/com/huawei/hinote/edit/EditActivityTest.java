package com.huawei.hinote.edit;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;

import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.sp.login.LoginInfoSp;
import com.huawei.hinote.data.utils.NoteDbUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The editor as the shelf opens it: EditActivity.getStartIntent (the edit action) and the note's extras.
 */
@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
    private Application app;

    @Before
    public void setUp() {
        ShadowSystemProperties.override("ro.product.brand", "HUAWEI");
        LoginInfoSp.getInstance().setIsAgreeContract(true);
        app = RuntimeEnvironment.getApplication();
    }

    private EditActivity open(Intent intent) {
        assertEquals(EditActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
        return activity;
    }

    @Test
    public void aNoteOfTheShelfOpensWithItsFirstPage() {
        NoteMainEntity note = NoteDbUtils.createEmptyNote();
        NotesMainDaoImpl.getInstance().addNote(note);
        open(EditActivity.getStartIntent(app, note.getId()));
        assertEquals(1L, NotePageDaoImpl.getInstance().queryPageCountsByNoteId(note.getId()));
    }
}
