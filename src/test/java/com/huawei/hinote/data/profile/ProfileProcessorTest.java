/*
 * Tests ProfileProcessor against notes in the database. A note at the app's own version supports a
 * named feature and opens for editing once the start has written the data profile. The start's
 * version refresh upgrades only local notes of an earlier version that carry no guid and no error
 * mark.
 */
package com.huawei.hinote.data.profile;

import static com.huawei.hinote.home.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.hinote.common.utils.data.ExtendDataProcessUtils;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.noteshelf.helper.RemindUpgradeHelper;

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
        // The version in the extend fields is what the feature check and the open mode check read
        // for this note.
        note.setExtendFields(processor.getCurrentAppVersion());
        NotesMainDaoImpl.getInstance().addNote(note);
        // the app's start writes the data profile into the user config on a worker
        await(() -> processor.getUserConfigProfile() != null);

        // BrushV2 must be among the features the profile gives to the current version.
        assertTrue(processor.isSupportFeatureByUuid("profileNote", "BrushV2"));
        assertFalse(processor.isJustReadOpenModeByUuid("profileNote"));
    }

    @Test
    public void theStartUpgradesOnlyCompleteLocalNotesOfAnEarlierVersion() throws InterruptedException {
        String earlier = "hinote_1.0.2";
        NoteMainEntity local = new NoteMainEntity();
        local.setId("v-local");
        NoteMainEntity synced = new NoteMainEntity();
        synced.setId("v-synced");
        synced.setGuid("g1");
        NoteMainEntity incomplete = new NoteMainEntity();
        incomplete.setId("v-incomplete");
        // The note gets an errorStateByNoteVersion entry of 1 in its local data, and the test
        // expects that entry to keep it out of the upgrade.
        incomplete.setLocalData1(ExtendDataProcessUtils.updateExtendData(null, "errorStateByNoteVersion", "1"));
        for (NoteMainEntity note : new NoteMainEntity[] {local, synced, incomplete}) {
            note.setExtendFields(earlier);
            NotesMainDaoImpl.getInstance().addNote(note);
        }

        // as the app's start asks, with the cloud switch off
        RemindUpgradeHelper.getInstance().refreshNoteVersionAsync();
        String current = ProfileProcessor.getInstance().getCurrentAppVersion();
        // The wait ends once the local note carries the current version, which shows the refresh
        // has reached it.
        await(() -> current.equals(NotesMainDaoImpl.getInstance().getNote("v-local").getExtendFields()));
        // The note with a guid keeps the earlier version, and so does the one with the error mark.
        assertEquals(earlier, NotesMainDaoImpl.getInstance().getNote("v-synced").getExtendFields());
        assertEquals(earlier, NotesMainDaoImpl.getInstance().getNote("v-incomplete").getExtendFields());
    }
}
