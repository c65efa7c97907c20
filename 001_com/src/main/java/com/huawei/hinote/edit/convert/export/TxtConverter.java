/*
 * Extracts text from note pages and writes it to a TXT file. For each page, handwriting recognized
 * from the page's first handwriting attachment comes first, followed by the page's text elements
 * in ascending Y order. Each piece becomes one line, or, when the flag is false, one escaped XML
 * paragraph that opens with WpsDomUtils.noteParagraphXml. exportNotePagesToTxt drives the TXT
 * path: it gathers all pages into one string, writes it in the default charset, sets a security
 * level and returns an accessible Uri. The export cancel flag is checked at each stage, and the
 * shared loading progress advances once per completed page.
 */
package com.huawei.hinote.edit.convert.export;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.huawei.hinote.common.enums.PageAttr;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.DataSafeUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.edit.convert.loading.ExportLoadingProcessor;
import com.huawei.hinote.edit.convert.model.ExportParam;
import com.huawei.hinote.edit.convert.util.WpsDomUtils;
import com.huawei.hinote.edit.recognize.WritingToTextHelper;
import com.huawei.hinote.search.model.SketchRecognizeResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Export txt converter
 */
public class TxtConverter {
    private static final String TAG = "TxtConverter";

    /**
     * Loads the page's attachments from the database and keeps those not deleted with attachment
     * type 0. Only the first match's file is sent to the recognizer, with the PageAttr width and
     * height, and the recognized label is appended. An empty list, a null parse result or an empty
     * label leaves fullContent unchanged.
     */
    public static void appendHandwriting(NotePageEntity notePage, SpannableStringBuilder fullContent,
                                         ExportParam exportParam, boolean isConvertToTxt) {
        if (notePage == null || fullContent == null || exportParam == null) {
            Logger.logWarnWithTag(TAG, "convertHandWriting params is null");
            return;
        }
        if (ExportProcessor.isExportCancelled(exportParam)) {
            Logger.logWarnWithTag(TAG, "convertHandWriting interrupt");
            return;
        }
        // get the handwriting attachment list.
        List<AttachmentEntity> handwritingAttachments = AppDatabase.getInstance().getAttachmentDao()
                .getAttachmentListByPageId(notePage.getId())
                .stream()
                .filter(TxtConverter::isHandwritingAttachment)
                .collect(Collectors.toList());
        if (handwritingAttachments.isEmpty()) {
            Logger.logWarnWithTag(TAG, "convertHandWriting handwritingAttachments is empty");
            return;
        }
        AttachmentEntity attachmentEntity = handwritingAttachments.get(0);
        String filePath = attachmentEntity.getFilePath();
        WritingToTextHelper writingToTextHelper = WritingToTextHelper.getInstance();
        PageAttr pageAttr = PageAttr.obtain(notePage.getPageOrientation(), notePage.getPageRatio());
        String writeJson = writingToTextHelper.recognizeFile(filePath, pageAttr.getWidth(), pageAttr.getHeight());
        // The recognizer returns JSON that parseSketchResult turns into a result object; null
        // means nothing usable came back.
        SketchRecognizeResult result = WritingToTextHelper.getInstance().parseSketchResult(writeJson);
        if (result == null) {
            Logger.logWarnWithTag(TAG, "convertHandWriting result is null");
            return;
        }
        String content = result.getLabel();
        if (StringUtils.isEmpty(content)) {
            Logger.logWarnWithTag(TAG, "convertHandWriting content is empty");
            return;
        }
        Logger.logInfoFormatted(TAG, "convertHandWriting isConvertToTxt :{0}", isConvertToTxt);
        if (isConvertToTxt) {
            Logger.logInfoFormatted(TAG, "convertHandWriting isConvertToTxt is txt");
            // In TXT mode each block ends with a newline. In the other mode the content is wrapped
            // in a paragraph opened by noteParagraphXml and closed by the matching run and
            // paragraph tags, and it is inserted with XML escaping.
            fullContent.append(content).append('\n');
        } else {
            fullContent.append(WpsDomUtils.noteParagraphXml)
                    .append(TextUtils.htmlEncode(content))
                    .append("</w:t>\n")
                    .append("</w:r>\n")
                    .append("</w:p>\n");
        }
    }

    /**
     * Appends each non-deleted element of type 0 in ascending positionY order. For example,
     * elements at y 300, 50 and 120 are written in the order 50, 120, 300. No qualifying elements
     * means nothing is appended.
     */
    public static void appendInsertText(NotePageEntity notePage, SpannableStringBuilder fullContent,
                                        ExportParam exportParam, boolean isConvertToTxt) {
        if (notePage == null || fullContent == null || exportParam == null) {
            Logger.logWarnWithTag(TAG, "convertInsertText params is null");
            return;
        }
        if (ExportProcessor.isExportCancelled(exportParam)) {
            Logger.logWarnWithTag(TAG, "convertInsertText interrupt");
            return;
        }
        // get the text element list.
        List<PageElementEntity> noteElements = AppDatabase.getInstance().getPageElementDao()
                .getEntitiesByPageId(notePage.getId())
                .stream()
                .filter(TxtConverter::isValidTextElement)
                .sorted(TxtConverter::compareByPositionY)
                .collect(Collectors.toList());
        if (noteElements.isEmpty()) {
            Logger.logWarnWithTag(TAG, "convertInsertText noteElements is empty");
            return;
        }
        for (PageElementEntity element : noteElements) {
            if (isConvertToTxt) {
                fullContent.append(element.getContentText()).append('\n');
            } else {
                // In XML mode the text passes through String.valueOf and htmlEncode, so
                // ampersands, angle brackets and quotes in notes cannot break the markup.
                String contentText = element.getContentText();
                fullContent.append(WpsDomUtils.noteParagraphXml)
                        .append(TextUtils.htmlEncode(String.valueOf(contentText)))
                        .append("</w:t>\n")
                        .append("</w:r>\n")
                        .append("</w:p>\n");
            }
        }
    }

    /**
     * Builds one TXT-mode string for all pages, in list order. Cancellation found before a page
     * returns an empty string and drops the text already gathered. Progress advances once per page
     * unless cancellation happened while that page was processed.
     */
    private static String convertPagesToText(List<NotePageEntity> notePageList, ExportParam exportParam) {
        Logger.logInfoFormatted(TAG, "convertToTxt start");
        SpannableStringBuilder fullContent = new SpannableStringBuilder();
        for (NotePageEntity notePage : notePageList) {
            if (ExportProcessor.isExportCancelled(exportParam)) {
                Logger.logWarnWithTag(TAG, "convertToTxt interrupt");
                return StringUtils.emptyString();
            }
            appendHandwriting(notePage, fullContent, exportParam, true);
            appendInsertText(notePage, fullContent, exportParam, true);
            if (!ExportProcessor.isExportCancelled(exportParam)) {
                ExportLoadingProcessor.getInstance().incrementProgress();
            }
        }
        Logger.logInfoFormatted(TAG, "convertToTxt end");
        return fullContent.toString();
    }

    /**
     * convert note pages to TXT
     *
     * @param context      context
     * @param notePageList notePage list
     * @param desFilePath  desFile Path
     * @param exportParam  exportParam
     * @return the uri of txt file
     */
    public static Optional<Uri> exportNotePagesToTxt(Context context, List<NotePageEntity> notePageList,
                                                     String desFilePath, ExportParam exportParam) {
        // Nothing is written for a missing context, path or param, an empty page list, or an
        // export already cancelled.
        if (context == null || CollectionUtils.isEmpty(notePageList) || StringUtils.isEmpty(desFilePath)
                || exportParam == null) {
            Logger.logWarnWithTag(TAG, "generateNotePageTxtUri params is null");
            return Optional.empty();
        }
        if (ExportProcessor.isExportCancelled(exportParam)) {
            Logger.logWarnWithTag(TAG, "generateNotePageTxtUri interrupt");
            return Optional.empty();
        }
        // The content may be empty if the export was cancelled mid-way. saveTxtFile checks
        // cancellation again before anything is written.
        String content = convertPagesToText(notePageList, exportParam);
        return saveTxtFile(context, content, desFilePath, exportParam);
    }

    private static boolean isHandwritingAttachment(AttachmentEntity attachEntity) {
        // A handwriting attachment is one with isDelete 0 and attachType 0.
        return (attachEntity.getIsDelete() == 0 && attachEntity.getAttachType() == 0);
    }

    private static boolean isValidTextElement(PageElementEntity element) {
        // A text element is one with isDelete 0 and elementType 0.
        return (element.getIsDelete() == 0 && element.getElementType() == 0);
    }

    private static int compareByPositionY(PageElementEntity elem1, PageElementEntity elem2) {
        // Float.compare gives a consistent total order for the sort, so equal positions compare as
        // 0.
        return Float.compare(elem1.getPositionY(), elem2.getPositionY());
    }

    /**
     * Returns true only after the content is written and the security level is set. It returns
     * false for null arguments, for cancellation and for an IOException.
     */
    private static boolean writeTxtToFile(Context context, File txtFile, String content, ExportParam exportParam) {
        if (context == null || txtFile == null || exportParam == null) {
            Logger.logWarnWithTag(TAG, "saveShareTxtToFile params is empty");
            return false;
        }
        if (ExportProcessor.isExportCancelled(exportParam)) {
            Logger.logWarnWithTag(TAG, "saveShareTxtToFile interrupt");
            return false;
        }
        StringBuilder txtContent = new StringBuilder();
        if (!StringUtils.isEmpty(content)) {
            txtContent.append(content);
        } else {
            Logger.logWarnWithTag(TAG, "saveShareTxtToFile content is empty");
            // Empty content is replaced by a single space, so the written file is never zero
            // bytes.
            txtContent.append(" ");
        }

        String fileContent = txtContent.toString();
        try (FileOutputStream fout = new FileOutputStream(txtFile)) {
            // Encoded with the platform default charset, so the bytes depend on the device's
            // settings.
            fout.write(fileContent.getBytes(Charset.defaultCharset()));
            // Export type 2 marks the file S3 and any other type marks it S2.
            if (exportParam.getExportType() == 2) {
                DataSafeUtils.setSecurityLevelS3(txtFile.getCanonicalPath());
            } else {
                DataSafeUtils.setSecurityLevelS2(txtFile.getCanonicalPath());
            }
            return true;
        } catch (IOException exception) {
            Logger.logError(TAG, "saveShareTxtToFile exception");
            // The failure is reported with fixed codes through ExportProcessor rather than through
            // exportParam.
            ExportProcessor.reportExportFault(4, 1, 1);
            return false;
        }
    }

    // save txt to file
    private static Optional<Uri> saveTxtFile(Context context, String harvestTxt, String desFile, ExportParam exportParam) {
        // Writes desFile and maps it to an accessible Uri. It gives an empty Optional on
        // cancellation or when the write fails.
        if (ExportProcessor.isExportCancelled(exportParam)) {
            Logger.logWarnWithTag(TAG, "saveTxtToFile interrupt");
            return Optional.empty();
        }
        File textFile = new File(desFile);
        if (!writeTxtToFile(context, textFile, harvestTxt, exportParam)) {
            Logger.logWarnWithTag(TAG, "saveTxtToFile fail");
            return Optional.empty();
        }
        return ExportProcessor.getAccessibleFileUri(context, textFile);
    }
}
