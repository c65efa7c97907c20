/*
 * Stores a note with one page, one page element and one attachment, copies it with copyNote, and
 * checks that each row reached the copy. It also checks that a second user config write under the
 * same type and key takes effect, and that a null type gets 0 back.
 */
package com.huawei.hinote.data;

import static org.junit.Assert.assertEquals;

import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.userconfig.UserConfigDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.data.enums.ConfigTypeEnum;
import com.huawei.hinote.data.model.UserConfigItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoteStoreTest {
    @Test
    public void noteWithPageElementAndAttachmentIsSavedAndCopied() {
        NoteMainEntity note = new NoteMainEntity();
        note.setId("n1");
        note.setNoteTitle("title");
        NotesMainDaoImpl.getInstance().addNote(note);
        NotePageEntity page = new NotePageEntity();
        page.setId("p1");
        page.setNotesId("n1");
        NotePageDaoImpl.getInstance().addPage(page);
        PageElementEntity element = new PageElementEntity();
        element.setId("e1");
        element.setNotePageId("p1");
        element.setContentText("hello");
        AppDatabase.getInstance().getPageElementDao().insertOrReplace(element);
        AttachmentEntity attachment = new AttachmentEntity();
        attachment.setId("a1");
        attachment.setNotesId("n1");
        attachment.setNotePageId("p1");
        AppDatabase.getInstance().getAttachmentDao().insertOrReplace(attachment);

        NoteMainEntity copy = new NoteMainEntity();
        copy.setId("n2");
        copy.setNoteTitle("copy");
        // copyNote takes the stored source note and a target entity holding the new id and title.
        // The test reads the copy's page id back rather than assuming it, then uses that id to
        // find the copied element and attachment.
        NotesMainDaoImpl.getInstance().copyNote(NotesMainDaoImpl.getInstance().getNote("n1"), copy);

        assertEquals("copy", NotesMainDaoImpl.getInstance().getNote("n2").getNoteTitle());
        List<NotePageEntity> pages = NotePageDaoImpl.getInstance().getNotePageList("n2");
        assertEquals(1, pages.size());
        String pageId = pages.get(0).getId();
        assertEquals("hello", AppDatabase.getInstance().getPageElementDao().getEntitiesByPageId(pageId)
            .get(0).getContentText());
        // The copied attachment must refer to the copy's own page, which is the same id its copied
        // element was found under.
        assertEquals(pageId, AppDatabase.getInstance().getAttachmentDao().getAttachmentsByNoteId("n2")
            .get(0).getNotePageId());
    }

    @Test
    public void userConfigIsStoredUnderItsKeyAndANullTypeIsRefused() {
        UserConfigItem item = new UserConfigItem();
        item.setConfigKey("k");
        item.setConfigInfo("v1");
        UserConfigDaoImpl dao = UserConfigDaoImpl.getInstance();
        dao.updateUserConfig(ConfigTypeEnum.CONFIG_TYPE_PAPER, item);
        item.setConfigInfo("v2");
        // The same item is written twice under the same type and key. The read must return the
        // second value, so the second write has to take effect.
        dao.updateUserConfig(ConfigTypeEnum.CONFIG_TYPE_PAPER, item);

        assertEquals("v2", dao.getUserConfig(ConfigTypeEnum.CONFIG_TYPE_PAPER, "k").get().getConfigInfo());
        // With a null type the update call returns 0.
        assertEquals(0, dao.updateUserConfig(null, item));
    }
}
