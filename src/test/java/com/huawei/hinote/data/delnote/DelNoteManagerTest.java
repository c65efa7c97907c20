/*
 * Covers how the app handles rows tied to notes. deleteNoteAndRelationInfo removes the note at
 * once and its lock, page elements and attachments afterwards on another thread. The recording tag
 * DAO lists tags whose note is gone and gives a page's tag the id of that page's note.
 */
package com.huawei.hinote.data.delnote;

import static com.huawei.hinote.home.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.CurrentVersionNote;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.dao.recordingtag.RecordingTagDaoImpl;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.NoteLockEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.data.entity.RecordingTagEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DelNoteManagerTest {
    @Test
    public void aNoteDeletedForGoodLosesItsPageElementsAttachmentsAndLock() throws InterruptedException {
        AppDatabase db = AppDatabase.getInstance();
        // The note is made at the current version so the start's upgrade does not rewrite it
        // during the test.
        NoteMainEntity note = CurrentVersionNote.make("deleted-n1");
        db.getNotesMainDao().insertOrReplace(note);
        NotePageEntity page = new NotePageEntity();
        page.setId("deleted-p1");
        page.setNotesId("deleted-n1");
        NotePageDaoImpl.getInstance().addPage(page);
        PageElementEntity element = new PageElementEntity();
        element.setId("e1");
        element.setNotePageId("deleted-p1");
        db.getPageElementDao().insertOrReplace(element);
        AttachmentEntity attachment = new AttachmentEntity();
        attachment.setId("a1");
        attachment.setNotesId("deleted-n1");
        attachment.setNotePageId("deleted-p1");
        db.getAttachmentDao().insertOrReplace(attachment);
        NoteLockEntity lock = new NoteLockEntity();
        lock.setId("l1");
        lock.setNoteId("deleted-n1");
        db.getNoteLockDao().insertOrReplace(lock);

        NotesMainDaoImpl.getInstance().deleteNoteAndRelationInfo("deleted-n1");

        // The note row is gone as soon as the call returns, but the related rows may still exist
        // at this point.
        assertNull(NotesMainDaoImpl.getInstance().getNote("deleted-n1"));
        // the rest goes on the manager's task thread
        await(() -> db.getNoteLockDao().getEntityByNoteId("deleted-n1") == null);
        assertTrue(db.getPageElementDao().getEntitiesByPageId("deleted-p1").isEmpty());
        assertTrue(db.getAttachmentDao().getAttachmentsByNoteId("deleted-n1").isEmpty());
    }

    @Test
    public void recordingTagsOfAGoneNoteAreFoundAndAPagesTagTakesItsNoteId() {
        AppDatabase db = AppDatabase.getInstance();
        NoteMainEntity note = new NoteMainEntity();
        note.setId("tagged-n1");
        db.getNotesMainDao().insertOrReplace(note);
        NotePageEntity page = new NotePageEntity();
        page.setId("tagged-p1");
        page.setNotesId("tagged-n1");
        NotePageDaoImpl.getInstance().addPage(page);
        RecordingTagEntity onPage = new RecordingTagEntity();
        onPage.setId("tag-on-page");
        onPage.setNotePageId("tagged-p1");
        RecordingTagEntity orphan = new RecordingTagEntity();
        orphan.setId("tag-orphan");
        orphan.setNoteId("gone-note");
        // The orphan tag names a note id that was never stored, while the page tag has no note id
        // of its own, only its page.
        db.getRecordingTagDao().insertOrReplace(onPage, orphan);

        // Only tags whose note id matches no stored note are listed. The page tag is not listed
        // even though it was stored without a note id.
        assertEquals(List.of("tag-orphan"), RecordingTagDaoImpl.getInstance().selectRecordingTagIdsWhoseNoteNotExists());
        // The page tag was stored without a note id yet reads back with tagged-n1, the note that
        // owns tagged-p1, so its note id is derived from its page.
        assertEquals("tagged-n1", db.getRecordingTagDao().getRecordingTag("tag-on-page").getNoteId());
    }
}
