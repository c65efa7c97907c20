/*
 * Implements page element editing by delegating element work to a NoteManager and text styling of
 * the current element to a TextStyleHelper. The constructor creates the helper and registers it
 * with the NoteManager, so both act on the element the manager reports as current. Adding,
 * counting, copying and committing elements go to the NoteManager. Layout actions such as hiding
 * the picture area, resetting the note manager and placing a picture go to the
 * NotePageElementLayout. Text elements are recognised as DragTextNote instances; only these count
 * as a selection or have their text written to the database on commit.
 */
package com.huawei.hinote.edit.editor.page.element;

import android.content.Context;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.edit.attachment.callback.AddAttachmentSuccessCallback;
import com.huawei.hinote.edit.editor.base.NoteElementUtil;
import com.huawei.hinote.edit.manager.NoteManager;
import com.huawei.hinote.edit.manager.TextStyleHelper;
import com.huawei.hinote.edit.note.DragTextNote;
import com.huawei.hinote.edit.note.NoteElement;
import com.huawei.hinote.edit.richedit.TextStyleManager;
import com.huawei.hinote.edit.richedit.span.TitleSpan;
import com.huawei.hinote.edit.ui.NotePageElementLayout;
import com.huawei.hinote.edit.utils.NoteElementDBUtils;
import com.huawei.hinote.edit.view.DragTextView;

import java.util.Optional;

/**
 * 组合编辑实现类
 */
public class ElementEditor implements IElementEditor {
    private final Context context;
    private final NoteManager noteManager;
    private final NotePageElementLayout pageLayout;
    private final TextStyleHelper textStyleHelper;

    public ElementEditor(@NonNull NotePageElementLayout pageLayout,
                         @NonNull NoteManager noteManager,
                         @NonNull Context context) {
        this.noteManager = noteManager;
        this.pageLayout = pageLayout;
        this.context = context;
        this.textStyleHelper = new TextStyleHelper(context, noteManager);
        // The helper is registered before any style call, so style calls from this editor and the
        // manager share one helper.
        this.noteManager.setTextStyleHelper(textStyleHelper);
    }

    @Override
    public int getPageElementCount() {
        return noteManager.getDisplayedCount();
    }

    @Override
    public void commitEdit() {
        NoteElement element = noteManager.getCurrentElement();
        // Only a DragTextNote with non-empty text is written to the database; other elements and
        // empty text skip the write, but focus is cleared in every case.
        if (element instanceof DragTextNote && !element.getContentText().toString().isEmpty()) {
            NoteElementDBUtils.updateTextContent(element, noteManager.getPageContext());
        }

        noteManager.clearElementFocus();
    }

    @Override
    public View getContentView() {
        // Returns the same overlay view as getOverlayView.
        return noteManager.getOverlayView();
    }


    @Override
    public void addElement(PageElementEntity element) {
        // The callback refreshes the layout only when the manager reports state 1.
        noteManager.addNoteElement(element, this::onEditStateChanged);
    }

    @Override
    public void clearSelection() {
        if (pageLayout != null) {
            pageLayout.hidePictureArea();
        }
    }

    @Override
    public void refreshLayout() {
        if (pageLayout != null) {
            pageLayout.resetNoteManager();
        }
    }

    @Override
    public void centerPage() {
        // The visible rect is in view pixels, and dividing its centre by the page scale gives
        // unscaled page coordinates. Example: a visible rect of (0,0,1200,800) at scale 2 has
        // centre (600,400), so the picture is placed at page point (300,200).
        Rect visibleRect = new Rect();
        pageLayout.getLocalVisibleRect(visibleRect);
        float scale = pageLayout.getPageScale();
        float cx = visibleRect.centerX() / scale;
        float cy = visibleRect.centerY() / scale;
        pageLayout.addPicture(cx, cy);
    }

    @Override
    public void setAttachmentCallback(AddAttachmentSuccessCallback addAttachmentSuccessCallback) {
        noteManager.setAttachmentCallback(addAttachmentSuccessCallback);
    }

    @Override
    public <T extends TitleSpan> void applyTitleSpan(Class<? extends T> spanClass) {
        textStyleHelper.changeListSpanForCurrent(spanClass);
    }

    private void onEditStateChanged(int state) {
        // Any state other than 1 is ignored.
        if (state == 1) {
            refreshLayout();
        }
    }

    @Override
    public void setTextSize(int textSize) {
        // Passes the size value unchanged to the helper's applyTextAlignmentForCurrent.
        textStyleHelper.applyTextAlignmentForCurrent(textSize);
    }

    @Override
    public Optional<DragTextView> getFocusedDragTextView() {
        NoteElement noteElement = noteManager.getCurrentElement();
        if (noteElement instanceof DragTextNote) {
            // The view is found among the ancestors of the note's content view.
            return findDragTextView(noteElement.getContentView());
        } else {
            return Optional.empty();
        }
    }

    @Override
    public void resetStyle() {
        textStyleHelper.refreshSelectionForCurrent();
    }

    @Override
    public void setBold(boolean isBold) {
        // The helper receives the negation of the argument, so setBold(true) passes false.
        textStyleHelper.toggleStyleTypeOneForCurrent(!isBold);
    }

    @Override
    public void setUnderline(boolean underline) {
        // The helper receives the negation of the argument, as in setBold.
        textStyleHelper.toggleCurrentStyleFlag(!underline);
    }

    @Override
    public void setTextColor(int colorIndex) {
        textStyleHelper.setTextStyleValueForCurrent(colorIndex);
    }

    @Override
    public void setItalic(boolean isItalic) {
        // The helper receives the negation of the argument, as in setBold.
        textStyleHelper.toggleStyleTypeTwoForCurrent(!isItalic);
    }

    @Override
    public void setFontStyle(int alignmentType) {
        // The alignmentType value is forwarded as an align span for the current element.
        textStyleHelper.addAlignSpanForCurrent(alignmentType);
    }

    @Override
    public void updateText(CharSequence text, boolean fromOcr) {
        // A new default element is always added; for empty text it keeps the default content it
        // was created with.
        PageElementEntity entity = noteManager.createDefaultPageElement();
        if (!StringUtils.isEmpty(text)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            // Styles the whole range from 0 to the text's length, and both the plain text and the
            // HTML are taken from this builder.
            TextStyleManager.updateTextStyle(context, builder, 0, text.length(), 0);
            entity.setContentText(builder.toString());
            entity.setHtml(NoteElementUtil.contentToHtml(builder));
        }

        // With a null callback, adding this element triggers no layout refresh.
        noteManager.addNoteElement(entity, null);
    }

    @Override
    public Optional<NoteElement> getSelectedElement() {
        NoteElement element = noteManager.getCurrentElement();
        if (element instanceof DragTextNote) {
            return Optional.of(element);
        } else {
            return Optional.empty();
        }
    }

    @Override
    public int getAttachmentCount() {
        return noteManager.getAttachmentCount();
    }

    @Override
    public void updateElement(int pageIndex, int elementIndex, PageElementEntity entity, boolean copy) {
        // Forwards the same page and element indices and the copy flag to addCopiedElement.
        noteManager.addCopiedElement(pageIndex, elementIndex, entity, copy);
    }

    @Override
    public int getPictureCount() {
        return noteManager.getPictureCount();
    }

    @Override
    public void addTabSpan() {
        textStyleHelper.addTabSpanForCurrent();
    }

    @Override
    public void deleteTabSpan() {
        textStyleHelper.deleteTabSpanForCurrent();
    }

    @Override
    public View getOverlayView() {
        return noteManager.getOverlayView();
    }

    private Optional<DragTextView> findDragTextView(View contentView) {
        if (contentView == null) {
            return Optional.empty();
        }

        // Starts from the parent, so the content view itself is never returned even if it is a
        // DragTextView; the walk stops when an ancestor has no parent.
        ViewParent parent = contentView.getParent();
        while (parent != null) {
            if (parent instanceof DragTextView) {
                return Optional.of((DragTextView) parent);
            }

            parent = parent.getParent();
        }

        return Optional.empty();
    }
}
