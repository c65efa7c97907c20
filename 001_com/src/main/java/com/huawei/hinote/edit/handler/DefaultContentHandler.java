/*
 * Converts a page's elements to and from the single html string kept on a PageElementEntity.
 * Saving wraps each non-null element in an element tag carrying its type, inside a note root; rich
 * text is written through the project's Html class with link and search-highlight spans removed.
 * Loading parses that string and turns each ElementSpan into an element through the factory, then
 * sorts the result by stack order and swaps a lone blank text element for a fresh one. The factory
 * gets the undo/redo manager once, at construction.
 */
package com.huawei.hinote.edit.handler;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.data.utils.NotePageDbUtils;
import com.huawei.hinote.edit.PageContext;
import com.huawei.hinote.edit.note.NoteElement;
import com.huawei.hinote.edit.note.NoteElementFactory;
import com.huawei.hinote.edit.richedit.ForegroundColorSearchSpan;
import com.huawei.hinote.edit.richedit.Html;
import com.huawei.hinote.edit.richedit.helpter.TabSpanHelper;
import com.huawei.hinote.edit.richedit.span.ElementSpan;
import com.huawei.hinote.edit.undoredo.UndoRedoTaskManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 对note page中element转换的默认处理器
 *
 */
public class DefaultContentHandler implements ContentHandler {
    private static final String TAG = "DefaultContentHandler";
    private final NoteElementFactory elementFactory;
    /**
     * Sorts ascending by getStackOrder, so an element with stack order 0 comes before one with 3.
     */
    private static final Comparator<NoteElement> elementOrder = Comparator.comparingInt(NoteElement::getStackOrder);

    public DefaultContentHandler(UndoRedoTaskManager undoRedoManager) {
        elementFactory = new NoteElementFactory();
        elementFactory.setUndoRedoManager(undoRedoManager);
    }

    /**
     * Rebuilds the html from scratch and overwrites the entity's value; an empty list still yields
     * "<note></note>", and null entries leave no trace.
     */
    private void writeHtml(PageElementEntity entity, List<NoteElement> elements) {
        if (entity == null || elements == null) {
            return;
        }
        StringBuffer htmlBuffer = new StringBuffer();
        htmlBuffer.append("<note>");
        int count = elements.size();
        for (int i = 0; i < count; i++) {
            if (elements.get(i) != null) {
                appendElement(elements.get(i), htmlBuffer);
            }
        }
        htmlBuffer.append("</note>");
        entity.setHtml(htmlBuffer.toString());
    }

    private void appendSpannableText(StringBuffer htmlText, NoteElement ele) {
        if (ele == null || htmlText == null) {
            return;
        }
        try {
            CharSequence chars = ele.getContentText();
            // Works on a new builder so stripping spans leaves the element's own text untouched,
            // and links and search highlights are not written into the saved html.
            SpannableStringBuilder ssb = new SpannableStringBuilder(chars);
            TabSpanHelper.removeAllSpans(ssb, URLSpan.class);
            TabSpanHelper.removeAllSpans(ssb, ForegroundColorSearchSpan.class);
            htmlText.append(Html.toHtml(ssb));
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger.logError(TAG, "initSpannableStringBuilder error");
        }
    }

    /**
     * 填补一个占位的空位
     * @param pageContext
     * @param html 当前页面的html
     * @param layoutDirection 布局方向
     * @param elements 当前用于填补的元素
     */
    private void fillEmptyPlaceholder(PageContext pageContext, String html, String layoutDirection,
                                             List<NoteElement> elements) {
        // 针对空白的笔记添加元素，补全页面的element
        if (elements == null) {
            return;
        }
        // Fires only when parsing gave exactly one TEXT element and the stored html equals this
        // literal character for character; that element is then replaced by one built from empty
        // content at position 0.
        if (elements.size() == 1
                && elements.get(0).getElementType() == NoteElement.Type.TEXT
                && TextUtils.equals(html, "<note><element type=\"Text\"><hw_font size =\"1.0\">&#160;</hw_font>"
                + "</element></note>")) {
            elements.clear();
            elementFactory.createElementWithIndex(pageContext, 1, "", 0, layoutDirection)
                    .ifPresent(ele -> elements.add(ele));
        }
    }

    private void appendElement(NoteElement ele, StringBuffer htmlText) {
        if (ele == null || htmlText == null) {
            return;
        }
        htmlText.append("<element");
        htmlText.append(" type=\"");
        htmlText.append(ele.getElementType());
        htmlText.append("\">");

        // Only SpannableStringBuilder content goes through Html.toHtml; any other CharSequence is
        // appended as getContentString returns it.
        if (ele.getContentText() instanceof SpannableStringBuilder) {
            appendSpannableText(htmlText, ele);
        } else {
            htmlText.append(ele.getContentString());
        }
        htmlText.append("</element>");
    }

    @Override
    public NoteElement[] toElements(PageElementEntity entity, PageContext pageContext) {
        if (entity == null || pageContext == null) {
            return new NoteElement[0];
        }
        String html = entity.getHtml();
        // 需按照范围顺利增加到elementList
        List<NoteElement> elementList = new ArrayList<>();

        // Each ElementSpan marks one element: getType selects what the factory builds, and the
        // span's range gives the content and start index.
        Spanned spanned = Html.fromHtml(html);
        ElementSpan[] elements = spanned.getSpans(0, spanned.length(), ElementSpan.class);
        // 此处需要对ele增加排序处理
        if (elements != null) {
            for (ElementSpan span : elements) {
                int index = span.getType();
                int startIdx = spanned.getSpanStart(span);
                CharSequence content = spanned.subSequence(startIdx, spanned.getSpanEnd(span));
                elementFactory.createElementWithIndex(pageContext, index, content, startIdx, "")
                        .ifPresent(ele -> elementList.add(ele));
            }
            // A parsed page with no ElementSpan still gets one element from empty content; only a
            // null entity or context returns an empty array.
            if (elements.length == 0) {
                // 如果一个元素都没有则填补一个元素
                elementFactory.createElementWithIndex(pageContext, 1, "", 0, "")
                        .ifPresent(ele -> elementList.add(ele));
            }
        }
        // The result follows stack order, not the order getSpans reports the spans in.
        elementList.sort(elementOrder);

        fillEmptyPlaceholder(pageContext, html, "", elementList);

        return elementList.toArray(new NoteElement[0]);
    }

    @Override
    public PageElementEntity toEntity(PageElementEntity entity, List<NoteElement> elements) {
        // A null list returns the entity untouched, even when it is null; only with a list present
        // is a missing entity created.
        if (elements == null) {
            return entity;
        } else if (entity == null) {
            entity = NotePageDbUtils.createPageElement();
        }
        writeHtml(entity, elements);
        return entity;
    }
}
