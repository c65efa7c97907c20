/*
 * Checks under Robolectric that a text note element created with no content still converts to a
 * page element entity. The entity keeps the note's element id, and its content text stays null.
 */
package com.huawei.hinote.edit.editor.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.huawei.hinote.common.enums.PageAttr;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.edit.PadPageContext;
import com.huawei.hinote.edit.PageContext;
import com.huawei.hinote.edit.note.NoteElement;
import com.huawei.hinote.edit.note.NoteElementFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoteElementUtilTest {
    @Test
    public void aTextNoteWithoutContentStillConvertsToItsPageElement() {
        PageContext pageContext = new PadPageContext(PageAttr.obtain(0, 0.7f));
        // The text element is created with null for both trailing arguments, so it carries no
        // content.
        NoteElement note = NoteElementFactory.createTextElement(pageContext, NoteElement.Type.TEXT, null, null).get();
        PageElementEntity entity = NoteElementUtil.toPageElementEntity(note, pageContext).get();
        assertEquals(note.getElementId(), entity.getId());
        // With no content, the entity's content text is expected to be null rather than an empty
        // string.
        assertNull(entity.getContentText());
    }
}
