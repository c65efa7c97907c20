/*
 * Converts editor note elements into PageElementEntity rows, and converts rich text to and from an
 * HTML form. Positions and sizes are stored as fractions of the page's pixel width and height
 * through the convertToRatio helpers and restored with the convertToAbsolute helpers.
 * toPageElementEntity dispatches on the element type to one builder per supported kind; each
 * builder rechecks the Java class and returns empty on a mismatch. Text is serialized as
 * <note><element type=...>...</element></note> with link and search-highlight spans removed.
 * updateAllElements rescales stored vertical geometry in the database when a page's orientation or
 * ratio changes.
 */
package com.huawei.hinote.edit.editor.base;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;

import com.huawei.hinote.common.enums.PageAttr;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.data.utils.NotePageDbUtils;
import com.huawei.hinote.edit.PageContext;
import com.huawei.hinote.edit.note.DragTextNote;
import com.huawei.hinote.edit.note.ImageNote;
import com.huawei.hinote.edit.note.NoteAttachment;
import com.huawei.hinote.edit.note.NoteElement;
import com.huawei.hinote.edit.note.RecordTagNote;
import com.huawei.hinote.edit.richedit.ForegroundColorSearchSpan;
import com.huawei.hinote.edit.richedit.Html;
import com.huawei.hinote.edit.richedit.helpter.TabSpanHelper;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * 笔记元素工具类，负责笔记元素与页面元素实体、Html之间的转换。
 */
public class NoteElementUtil {
    private static final String TAG = "NoteElementUtil";

    /**
     * Attachment rows keep scale and, when content text exists, both the plain text and an HTML
     * copy. elementToHtml returns an empty string unless the element is also a DragTextNote.
     */
    private static Optional<PageElementEntity> toAttachmentEntity(NoteElement noteElement,
            PageContext
            pageContext) {
        if (!(noteElement instanceof NoteAttachment)) {
            return Optional.empty();
        }

        NoteAttachment noteAttachment = (NoteAttachment) noteElement;
        PageElementEntity pageElementEntity = NotePageDbUtils.createPageElement();
        pageElementEntity.setNotePageId(noteAttachment.getNotePageId());
        pageElementEntity.setId(noteAttachment.getElementId());
        pageElementEntity.setElementType(noteAttachment.getTypeValue());
        pageElementEntity.setPositionX(convertToRatioWidth(noteAttachment.getPositionX(),
                pageContext));
        pageElementEntity.setPositionY(convertToRatioHeight(noteAttachment.getPositionY(),
                pageContext));
        pageElementEntity.setPositionZ(noteAttachment.getPositionZ());
        pageElementEntity.setAngle(noteAttachment.getAngle());
        pageElementEntity.setScale(noteAttachment.getScale());
        pageElementEntity.setWidth(convertToRatioWidth(noteAttachment.getPixelWidth(), pageContext));
        pageElementEntity.setHeight(convertToRatioHeight(noteAttachment.getPixelHeight(),
                pageContext));
        pageElementEntity.setFilePath(noteElement.getFilePath());
        if (noteElement.getContentText() != null) {
            pageElementEntity.setContentText(noteElement.getContentText().toString());
            pageElementEntity.setHtml(elementToHtml(noteElement));
        }
        return Optional.of(pageElementEntity);
    }

    /**
     * Image rows carry angle but no scale, plus the element's sub type and stretch splits. They
     * store no text or HTML.
     */
    private static Optional<PageElementEntity> toImageEntity(NoteElement imageNote,
            PageContext pageContext) {

        if (!(imageNote instanceof ImageNote)) {
            return Optional.empty();
        }

        ImageNote currentNote = (ImageNote) imageNote;
        PageElementEntity pageElementEntity = NotePageDbUtils.createPageElement();
        pageElementEntity.setNotePageId(currentNote.getNotePageId());
        pageElementEntity.setId(currentNote.getElementId());
        pageElementEntity.setElementType(currentNote.getTypeValue());
        pageElementEntity.setPositionX(convertToRatioWidth(currentNote.getPositionX(),
                pageContext));
        pageElementEntity.setPositionY(convertToRatioHeight(currentNote.getPositionY(),
                pageContext));
        pageElementEntity.setPositionZ(currentNote.getPositionZ());
        pageElementEntity.setWidth(convertToRatioWidth(currentNote.getPixelWidth(), pageContext));
        pageElementEntity.setHeight(convertToRatioHeight(currentNote.getPixelHeight(),
                pageContext));
        pageElementEntity.setAngle(currentNote.getAngle());
        pageElementEntity.setFilePath(currentNote.getFilePath());
        pageElementEntity.setType(currentNote.getSubType());
        pageElementEntity.setStretchSplits(imageNote.getStretchSplits());
        return Optional.of(pageElementEntity);
    }

    /**
     * 录音标签笔记转换
     *
     * @param noteElement 笔记元素
     * @param pageContext 页面数据
     * @return 页面元素实体
     */
    private static Optional<PageElementEntity> toRecordTagEntity(NoteElement noteElement,
            PageContext pageContext) {
        // Recording tags store playback progress and the plain content string. Unlike text and
        // attachment rows, no HTML is produced.
        if (!(noteElement instanceof RecordTagNote)) {
            return Optional.empty();
        }

        RecordTagNote recordTagNote = (RecordTagNote) noteElement;
        PageElementEntity pageElementEntity = NotePageDbUtils.createPageElement();
        pageElementEntity.setNotePageId(recordTagNote.getNotePageId());
        pageElementEntity.setId(recordTagNote.getElementId());
        pageElementEntity.setElementType(recordTagNote.getTypeValue());
        pageElementEntity.setPositionX(convertToRatioWidth(recordTagNote.getPositionX(),
                pageContext));
        pageElementEntity.setPositionY(convertToRatioHeight(recordTagNote.getPositionY(),
                pageContext));
        pageElementEntity.setPositionZ(recordTagNote.getPositionZ());
        pageElementEntity.setWidth(convertToRatioWidth(recordTagNote.getPixelWidth(), pageContext));
        pageElementEntity.setHeight(convertToRatioHeight(recordTagNote.getPixelHeight(),
                pageContext));
        pageElementEntity.setAngle(recordTagNote.getAngle());
        pageElementEntity.setScale(recordTagNote.getScale());
        pageElementEntity.setPlaybackProgress(noteElement.getPlaybackProgress());
        pageElementEntity.setContentText(noteElement.getContentString());
        return Optional.of(pageElementEntity);
    }

    /**
     * 绝对宽度到相对宽度转换
     *
     * @param absoluteWidth 绝对宽度
     * @param pageContext   页面属性
     * @return 相对宽度
     */
    public static float convertToRatioWidth(float absoluteWidth, PageContext pageContext) {
        // Example: x = 540 on a 1080-pixel-wide page gives 0.5. The numerator is a float, so a
        // page width of 0 gives Infinity or NaN rather than an exception.
        if (pageContext == null) {
            Logger.logWarnWithTag(TAG, "convertToRatioWidth pageContext null");
            return 0;
        }

        return absoluteWidth / pageContext.getWidth();
    }

    /**
     * 绝对高度到相对高度转换
     *
     * @param absoluteHeight 绝对高度
     * @param pageContext    页面属性
     * @return 相对高度
     */
    public static float convertToRatioHeight(float absoluteHeight, PageContext pageContext) {
        // Example: y = 600 on a 2400-pixel-high page gives 0.25. A null context gives 0.
        if (pageContext == null) {
            Logger.logWarnWithTag(TAG, "convertToRatioHeight pageContext null");
            return 0;
        }

        return absoluteHeight / pageContext.getHeight();
    }

    /**
     * 相对高度到像素高度的转换
     *
     * @param ratioHeight 相对高度
     * @param pageContext 当前页面属性
     * @return 绝对高度
     */
    public static int convertToAbsoluteHeight(float ratioHeight, PageContext pageContext) {
        if (pageContext == null) {
            Logger.logWarnWithTag(TAG, "convertToAbsoluteHeight pageContext null");
            return 0;
        }

        // The cast truncates toward zero: 0.3333 on a 1000-pixel page gives 333.3, stored as 333.
        // A round trip to a ratio and back can therefore lose up to one pixel.
        return (int) (pageContext.getHeight() * ratioHeight);
    }

    /**
     * 相对宽度到像素宽度的转换
     *
     * @param ratioWidth  相对宽度
     * @param pageContext 当前页面属性
     * @return 绝对宽度
     */
    public static int convertToAbsoluteWidth(float ratioWidth, PageContext pageContext) {
        if (pageContext == null) {
            Logger.logWarnWithTag(TAG, "convertToAbsoluteWidth pageAttr null");
            return 0;
        }
        // Uses the same truncation as the height conversion: 0.5 × 1081 = 540.5 becomes 540.
        return (int) (pageContext.getWidth() * ratioWidth);
    }

    /**
     * Html数据到数据文本转换
     *
     * @param html 待解析的html
     * @return 文本Spannable内容
     */
    public static CharSequence convertToContent(String html) {
        // Null input and anything else rejected by isNullOrLiteralNull map to an empty string
        // without reaching the parser.
        if (StringUtils.isNullOrLiteralNull(html)) {
            return StringUtils.emptyString();
        }
        Spanned result =
                Html.fromHtml(html);
        // An empty parse result is only logged; the empty Spanned is still returned to the caller.
        if (StringUtils.isEmpty(result)) {
            Logger.logErrorObject("convertToContent result is empty!");
        }

        return result;
    }

    /**
     * 内容转换为Html
     *
     * @param content 内容文本
     * @return Html文本
     */
    public static String contentToHtml(CharSequence content) {
        // 负责处理当前Span对象
        String html = StringUtils.emptyString();
        // Only a SpannableStringBuilder is serialized. Any other CharSequence, including a plain
        // String or null, yields an empty string.
        if (content instanceof SpannableStringBuilder) {
            StringBuffer htmlBufferSpannable = new StringBuffer();

            //添加note起始标签
            htmlBufferSpannable.append("<note>");

            // 添加文本元素
            appendTextElement(content, htmlBufferSpannable);

            // 添加note结束标签
            htmlBufferSpannable.append("</note>");
            html = htmlBufferSpannable.toString();
        }
        return html;
    }

    /**
     * 元素转换为Html
     *
     * @param noteElement 笔记元素
     * @return Html文本
     */
    public static String elementToHtml(NoteElement noteElement) {
        String html = StringUtils.emptyString();
        // Only DragTextNote instances are serialized; other elements give an empty string. The
        // type attribute comes from the element's own getElementType, not a fixed TEXT value.
        if (noteElement instanceof DragTextNote) {
            StringBuffer htmlBufferSpannable = new StringBuffer();

            //添加note起始标签
            htmlBufferSpannable.append("<note>");

            // 添加元素部分
            appendElementTag(noteElement, htmlBufferSpannable);

            htmlBufferSpannable.append("</note>");
            html = htmlBufferSpannable.toString();
        }
        return html;
    }

    private static void appendElementText(StringBuffer htmlBufferSpannable, NoteElement noteElement) {
        if (noteElement == null) {
            return;
        }

        // 添加文本内容及样式
        CharSequence content = noteElement.getContentText();
        appendHtmlContent(htmlBufferSpannable, content);
    }

    private static void appendHtmlContent(StringBuffer htmlBufferSpannable, CharSequence content) {
        // Empty content appends nothing, which leaves an empty body between the element tags that
        // the callers always write.
        if (StringUtils.isEmpty(content)) {
            return;
        }
        try {
            // Spans are stripped from a copy, so the caller's text keeps its links and search
            // highlights while the stored HTML contains neither.
            SpannableStringBuilder sbContent = new SpannableStringBuilder(content);
            TabSpanHelper.removeAllSpans(sbContent, URLSpan.class);
            // 移除搜索高亮样式
            TabSpanHelper.removeAllSpans(sbContent, ForegroundColorSearchSpan.class);
            htmlBufferSpannable
                    .append(
                            Html.toHtml(sbContent));
        } catch (ArrayIndexOutOfBoundsException e) {
            // When this exception occurs, nothing from this content is appended. Callers still
            // close the element tag, so the markup stays balanced.
            Logger.logErrorObject("initSpannableStringBuilder, error");
        }
    }

    /**
     * A null element writes nothing, but elementToHtml only calls this after its instanceof check.
     */
    private static void appendElementTag(NoteElement noteElement, StringBuffer htmlBuffer) {
        if (noteElement == null) {
            return;
        }

        htmlBuffer.append("<element");
        htmlBuffer.append(" type=\"");
        htmlBuffer.append(noteElement.getElementType());
        htmlBuffer.append("\">");

        // 添加文本内容及样式
        if (noteElement.getContentText() instanceof SpannableStringBuilder) {
            // Rich content goes through span stripping and Html.toHtml. Any other content type is
            // appended raw from getContentString, without that conversion.
            appendElementText(htmlBuffer, noteElement);
        } else {
            htmlBuffer.append(noteElement.getContentString());
        }

        // 添加元素结束标签
        htmlBuffer.append("</element>");
    }

    private static void appendTextElement(CharSequence content, StringBuffer htmlBufferSpannable) {
        if (content == null) {
            return;
        }

        htmlBufferSpannable.append("<element");
        htmlBufferSpannable.append(" type=\"");
        // contentToHtml always labels the element with the TEXT type's string form, whatever the
        // content came from.
        htmlBufferSpannable.append(NoteElement.Type.TEXT);
        htmlBufferSpannable.append("\">");

        // 添加文本内容及样式
        appendHtmlContent(htmlBufferSpannable, content);

        // 添加元素结束标签
        htmlBufferSpannable.append("</element>");
    }

    private static Optional<PageElementEntity> toDragTextEntity(NoteElement dragTextNote,
            PageContext pageContext) {
        if (!(dragTextNote instanceof DragTextNote)) {
            return Optional.empty();
        }
        DragTextNote dragTextNoteEntity = (DragTextNote) dragTextNote;
        PageElementEntity pageElementEntity = NotePageDbUtils.createPageElement();
        pageElementEntity.setNotePageId(dragTextNoteEntity.getNotePageId());
        pageElementEntity.setId(dragTextNoteEntity.getElementId());
        pageElementEntity.setElementType(dragTextNoteEntity.getTypeValue());
        pageElementEntity.setPositionX(convertToRatioWidth(dragTextNoteEntity.getPositionX(),
                pageContext));
        pageElementEntity.setPositionY(convertToRatioHeight(dragTextNoteEntity.getPositionY(),
                pageContext));
        pageElementEntity.setPositionZ(dragTextNoteEntity.getPositionZ());
        // The angle is reduced modulo 360 before storage: 370 becomes 10 and 720 becomes 0. Java's
        // remainder keeps the sign, so -30 stays -30.
        pageElementEntity.setAngle(dragTextNoteEntity.getAngle() % 360);
        pageElementEntity.setScale(dragTextNoteEntity.getScale());
        // Width is taken from the base width, not the pixel width that the other builders use.
        // sourceDpi receives the layout mode value.
        pageElementEntity.setWidth(
                convertToRatioWidth(dragTextNoteEntity.getBaseWidth(), pageContext));
        pageElementEntity
                .setHeight(convertToRatioHeight(dragTextNoteEntity.getPixelHeight(), pageContext));
        pageElementEntity.setSourceDpi(dragTextNote.getLayoutMode());
        if (dragTextNote.getContentText() != null) {
            pageElementEntity.setContentText(dragTextNote.getContentText().toString());
            pageElementEntity.setHtml(elementToHtml(dragTextNote));
        }
        return Optional.of(pageElementEntity);
    }

    /**
     * 元素类型值转换为笔记元素类型
     *
     * @param typeValue 元素类型值
     * @return 笔记元素类型
     */
    public static NoteElement.Type toElementType(int typeValue) {
        // Value 5 has no case, so it maps to UNKNOWN like any other unlisted value. For example, 4
        // gives AUDIO_TAG and 6 gives ATTACHMENT.
        switch (typeValue) {
            case 0:
                return NoteElement.Type.TEXT;
            case 1:
                return NoteElement.Type.PICTURE;
            case 2:
                return NoteElement.Type.AUDIO;
            case 3:
                return NoteElement.Type.VIDEO;
            case 4:
                return NoteElement.Type.AUDIO_TAG;
            case 6:
                return NoteElement.Type.ATTACHMENT;
            default:
                return NoteElement.Type.UNKNOWN;
        }
    }

    /**
     * 将笔记元素转换为页面元素实体
     *
     * @param noteElement 笔记元素
     * @param pageContext 页面属性
     * @return 页面元素
     */
    public static Optional<PageElementEntity> toPageElementEntity(NoteElement noteElement,
            PageContext pageContext) {
        if (noteElement == null) {
            return Optional.empty();
        }

        // Only TEXT, PICTURE, AUDIO_TAG and ATTACHMENT produce a row. AUDIO, VIDEO, UNKNOWN and
        // any other type give empty, as does a builder whose class check fails.
        switch (noteElement.getElementType()) {
            case TEXT:
                return toDragTextEntity(noteElement, pageContext);
            case PICTURE:
                return toImageEntity(noteElement, pageContext);
            case AUDIO_TAG:
                return toRecordTagEntity(noteElement, pageContext);
            case ATTACHMENT:
                return toAttachmentEntity(noteElement, pageContext);
            default:
                return Optional.empty();
        }
    }

    /**
     * 更新所有元素的坐标和高度
     *
     * @param pageEntity        笔记页面
     * @param targetOrientation 目标方向
     * @param targetRatio       目标比例
     */
    public static void updateAllElements(NotePageEntity pageEntity, int targetOrientation,
            float targetRatio) {
        if (pageEntity == null) {
            Logger.logWarnWithTag(TAG, "updateAllElements pageEntity null");
            return;
        }

        // Both the current and the target orientation and ratio must pass PageAttr validation
        // before any database read happens.
        if (!PageAttr.isValidOrientation(pageEntity.getPageOrientation())
                || !PageAttr.isValidRatio(pageEntity.getPageRatio())) {
            Logger.logWarnWithTag(TAG,
                    "updateAllElements pageEntity orientation or ration invalid");
            return;
        }

        if (!PageAttr.isValidOrientation(targetOrientation) || !PageAttr.isValidRatio(
                targetRatio)) {
            Logger.logWarnWithTag(TAG,
                    "updateAllElements targetOrientation or targetRatio invalid");
            return;
        }

        // Returns early when neither orientation nor ratio changes. The ratios are compared with
        // Float.compare, so equal float values take this early return.
        if (targetOrientation == pageEntity.getPageOrientation() && Float.compare(targetRatio,
                pageEntity.getPageRatio()) == 0) {
            Logger.logWarnWithTag(TAG, "updateAllElements pageOrientation and ratio not changed");
            return;
        }

        // 获取全部元素
        List<PageElementEntity> elementEntityList = NotePageDaoImpl.getInstance()
                .getElementListInPageIds(Collections.singletonList(pageEntity.getId()));
        // A page with no element rows needs no rescaling, and nothing is saved.
        if (CollectionUtils.isEmpty(elementEntityList)) {
            Logger.logDebugFormatted(TAG, "updateAllElements start element empty");
            return;
        }

        Logger.logDebugFormatted(TAG, "updateAllElements start");

        // Orientation value 1 inverts the ratio, for the source and the target alike, so both
        // values are in the same form before the division.
        float srcRatio =
                pageEntity.getPageOrientation() == 1
                        ? 1 / pageEntity.getPageRatio() : pageEntity.getPageRatio();

        float finalTargetRatio = targetOrientation == 1 ? 1
                / targetRatio : targetRatio;

        // Worked example: source orientation 0 with ratio 1.5 and target orientation 1 with ratio
        // 1.5 give srcRatio 1.5, finalTargetRatio 0.667 and delta 0.444. An element at positionY
        // 0.6 with height 0.3 then moves to 0.267 with height 0.133.
        float delta = finalTargetRatio / srcRatio;

        Logger.logDebugFormatted(TAG, "updateAllElements delta = {0}", delta);

        // Rows are edited in memory and written afterwards in one batch. The page entity's own
        // orientation and ratio are not changed here. Calling again with the same target before
        // the page is updated would therefore scale the elements a second time.
        for (PageElementEntity pageElementEntity : elementEntityList) {
            // Only vertical values are scaled; positionX and width stay as fractions of the page
            // width.
            pageElementEntity.setPositionY(pageElementEntity.getPositionY() * delta);
            pageElementEntity.setHeight(pageElementEntity.getHeight() * delta);
        }

        // 数据保存
        AppDatabase.getInstance().getPageElementDao()
                .insertOrReplace(elementEntityList.toArray(new PageElementEntity[0]));
        Logger.logDebugFormatted(TAG, "updateAllElements success");
    }
}
