package com.huawei.hinote.data.profile;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileProcessorTest {
    @Test
    public void aNoteOfTheAppsVersionHasItsFeaturesAndOpensForEditing() throws InterruptedException {
        ProfileProcessor processor = ProfileProcessor.getInstance();
        NoteMainEntity note = new NoteMainEntity();
        note.setId("profileNote");
        note.setCategoryId("c1");
        note.setExtendFields(processor.getCurrentAppVersion());
        NotesMainDaoImpl.getInstance().addNote(note);
        // the app's start writes the data profile into the user config on a worker
        for (int i = 0; i < 50 && processor.getUserConfigProfile() == null; i++) {
            Thread.sleep(50);
        }

        assertTrue(processor.isSupportFeatureByUuid("profileNote", "BrushV2"));
        assertFalse(processor.isJustReadOpenModeByUuid("profileNote"));
    }
}
