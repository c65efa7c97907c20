/*
 * Declares element-level editing operations for a note page on top of the text styling contract.
 * These cover adding, copying and counting elements, committing edits, exposing the content and
 * overlay views, clearing the selection, refreshing the layout and placing content at the page
 * centre.
 */
package com.huawei.hinote.edit.editor.page.element;

import android.view.View;

import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.edit.attachment.callback.AddAttachmentSuccessCallback;
import com.huawei.hinote.edit.note.NoteElement;

import java.util.Optional;

/**
 * 笔记元素编辑
 *
 */
public interface IElementEditor extends ITextEditor {
    void addElement(PageElementEntity entity);

    int getPageElementCount();

    void commitEdit();

    View getContentView();

    View getOverlayView();

    void clearSelection();

    void refreshLayout();

    void centerPage();

    void setAttachmentCallback(AddAttachmentSuccessCallback addAttachmentSuccessCallback);

    Optional<NoteElement> getSelectedElement();

    int getAttachmentCount();

    int getPictureCount();

    void updateElement(int pageIndex, int elementIndex, PageElementEntity entity, boolean copy);
}
