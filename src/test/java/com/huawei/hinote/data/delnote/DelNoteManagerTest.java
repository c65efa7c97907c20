package com.huawei.hinote.data.delnote;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.NoteLockEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.PageElementEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DelNoteManagerTest {
    @Test
    public void aNoteDeletedForGoodLosesItsPageElementsAttachmentsAndLock() throws InterruptedException {
        NoteMainEntity note = new NoteMainEntity();
        note.setId("n1");
        NotesMainDaoImpl.getInstance().addNote(note);
        NotePageEntity page = new NotePageEntity();
        page.setId("p1");
        page.setNotesId("n1");
        NotePageDaoImpl.getInstance().addPage(page);
        PageElementEntity element = new PageElementEntity();
        element.setId("e1");
        element.setNotePageId("p1");
        AppDatabase db = AppDatabase.getInstance();
        db.getPageElementDao().insertOrReplace(element);
        AttachmentEntity attachment = new AttachmentEntity();
        attachment.setId("a1");
        attachment.setNotesId("n1");
        attachment.setNotePageId("p1");
        db.getAttachmentDao().insertOrReplace(attachment);
        NoteLockEntity lock = new NoteLockEntity();
        lock.setId("l1");
        lock.setNoteId("n1");
        db.getNoteLockDao().insertOrReplace(lock);

        NotesMainDaoImpl.getInstance().deleteNoteAndRelationInfo("n1");

        assertNull(NotesMainDaoImpl.getInstance().getNote("n1"));
        // the rest goes on the manager's task thread
        for (int i = 0; i < 50 && db.getNoteLockDao().getEntityByNoteId("n1") != null; i++) {
            Thread.sleep(100);
        }
        assertNull(db.getNoteLockDao().getEntityByNoteId("n1"));
        assertTrue(db.getPageElementDao().getEntitiesByPageId("p1").isEmpty());
        assertTrue(db.getAttachmentDao().getAttachmentsByNoteId("n1").isEmpty());
    }
}
