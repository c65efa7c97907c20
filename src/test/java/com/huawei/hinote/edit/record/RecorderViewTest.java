package com.huawei.hinote.edit.record;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Application;

import com.huawei.hinote.R;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.RecordItemEntity;
import com.huawei.hinote.data.sp.login.LoginInfoSp;
import com.huawei.hinote.data.utils.NoteDbUtils;
import com.huawei.hinote.edit.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecorderViewTest {
    @Test
    public void aRecordingStartedAndStoppedInTheEditorIsKeptWithTheNote() throws Exception {
        ShadowSystemProperties.override("ro.product.brand", "HUAWEI");
        LoginInfoSp.getInstance().setIsAgreeContract(true);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        NoteMainEntity note = NoteDbUtils.createEmptyNote();
        NotesMainDaoImpl.getInstance().addNote(note);
        EditActivity editor = Robolectric.buildActivity(EditActivity.class,
                EditActivity.getStartIntent(app, note.getId())).setup().get();
        ShadowLooper.idleMainLooper();

        editor.findViewById(R.id.record_control_layout).performClick();
        editor.findViewById(R.id.record_control_layout).performClick();

        List<RecordItemEntity> records = null;
        for (int i = 0; i < 100 && (records == null || records.isEmpty()); i++) {
            Thread.sleep(50);
            records = AppDatabase.getInstance().getRecordItemDao().getEntityByNoteId(note.getId());
        }
        assertEquals(1, records.size());
    }
}
