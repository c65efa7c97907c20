/*
 * Collects element counts for the note open in an editor and sends them as two report events
 * through HiNoteReportManager. reportPageStats is the public entry point. It reads the page count,
 * the current page number and counts from the current page's element editor, and reports event 107
 * at once. It then hands reportNoteElementCount to ThreadUtils.execute, which queries the database
 * by note id and reports event 371. Missing editors or pages turn into zero counts or an empty
 * page id, except that event 371 is skipped entirely without a current page.
 */
package com.huawei.hinote.edit.editor.report;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.report.NoteCategoryReportHelper;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.PageElementCount;
import com.huawei.hinote.edit.editor.IEditor;
import com.huawei.hinote.edit.editor.page.IPageEditor;
import com.huawei.hinote.edit.editor.page.element.IElementEditor;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

public class EditorReport {
    private static final String TAG = "EditorReport";

    /**
     * Every reported value is read from this editor at call time, so the counts reflect its state
     * when reporting runs, not when this object was built.
     */
    private final IEditor editor;

    public EditorReport(@NonNull IEditor editor) {
        this.editor = editor;
    }

    /**
     * Returns the current page's element count from its element editor's getPageElementCount, or 0
     * when there is no current page editor; reportPageStats sends it as fcnt.
     */
    private int getFileElementCount() {
        return editor.getCurrentPageEditor().map(IPageEditor::getElementEditor)
                .map(IElementEditor::getPageElementCount).orElse(0);
    }

    /**
     * Counts text, picture and file elements plus audio attachments, all queried by the note id of
     * the current page, then reports event 371. It returns without reporting when there is no
     * current page or the count query yields nothing.
     */
    private void reportNoteElementCount(final String category) {
        int textCount = 0;
        int pictureCount = 0;
        int fileCount = 0;
        Optional<NotePageEntity> currentPageEntityOptional = editor.getCurrentPage();
        if (!currentPageEntityOptional.isPresent()) {
            Logger.logWarnWithTag(TAG, "reportNoteElementCount->currentPageEntity is null");
            return;
        }
        String noteId = currentPageEntityOptional.get().getNotesId();
        List<PageElementCount> pageElementCount =
                AppDatabase.getInstance().getPageElementDao().getPageElementCount(noteId);
        if (CollectionUtils.isEmpty(pageElementCount)) {
            Logger.logWarnWithTag(TAG, "reportNoteElementCount->pageElementCount is null");
            return;
        }
        // element types: 0 text, 1 picture, 6 file
        for (PageElementCount count : pageElementCount) {
            // Each row carries one type and its count. Types other than 0, 1 and 6 are ignored,
            // and if a type appears in several rows the last row wins. Example: rows (0,3), (1,2),
            // (5,4) give textCount 3, pictureCount 2, fileCount 0.
            if (count.getElementType() == 0) {
                textCount = count.getElementCount();
            }
            if (count.getElementType() == 1) {
                pictureCount = count.getElementCount();
            }
            if (count.getElementType() == 6) {
                fileCount = count.getElementCount();
            }
        }
        // attachment type 2: audio recordings
        List<AttachmentEntity> recordList =
                AppDatabase.getInstance().getAttachmentDao().getAttachmentsByNoteIdAndType(noteId, 2);
        // A null or empty attachment list counts as zero recordings.
        int recordCount = CollectionUtils.isEmpty(recordList) ? 0 : recordList.size();
        // The counts follow the note id in the order text, picture, recording, file, matching
        // tcnt, pcnt, vcnt and fcnt in the format.
        HiNoteReportManager.getInstance().report(371,
                "{\"ctype\":%d,\"noteid\":%s,\"tcnt\":%d,\"pcnt\":%d,\"vcnt\":%d,\"fcnt\":%d}",
                NoteCategoryReportHelper.getCategoryType(category), noteId, textCount, pictureCount, recordCount,
                fileCount);
        Logger.logDebugFormatted(TAG, "reportNoteElementCount->textCount is {0}," +
                "pictureCount is {1},audioCount is {2},attachmentCount is {3}",
                textCount, pictureCount, recordCount, fileCount);
    }

    /**
     * Task body given to ThreadUtils.execute by reportPageStats; it delegates straight to
     * reportNoteElementCount.
     */
    private void reportElementCount(final String category) {
        reportNoteElementCount(category);
    }

    /**
     * 上报文件内指定参数信息
     *
     * @param category 类型
     */
    public void reportPageStats(final String category) {
        // When StringUtils.isNullOrLiteralNull holds for the category, neither event is sent and
        // getCategoryType is never called with it.
        if (StringUtils.isNullOrLiteralNull(category)) {
            Logger.logError(TAG, "category is null");
            return;
        }
        // Picture count of the current page's element editor, sent as tcnt; it is 0 when no page
        // editor exists.
        int manualIndex = editor.getCurrentPageEditor().map(IPageEditor::getElementEditor)
                .map(IElementEditor::getPictureCount).orElse(0);
        // Attachment count of the same element editor, sent as mcnt; it is 0 when no page editor
        // exists.
        int recordToTextIndex = editor.getCurrentPageEditor().map(IPageEditor::getElementEditor)
                .map(IElementEditor::getAttachmentCount).orElse(0);
        int fileCount = getFileElementCount();
        Optional<NotePageEntity> currentPage = editor.getCurrentPage();
        // Without a current page the event is still sent, with an empty page id.
        String pageId = currentPage.isPresent() ? currentPage.get().getId() : "";
        // rcnt is always 0; pcnt is the editor's page count and plast its current page number.
        HiNoteReportManager.getInstance().report(107,
                "{\"ctype\":%d,\"pcnt\":%d,\"plast\":%d,\"tcnt\":%d,\"mcnt\":%d,\"rcnt\":%d,\"pid\":%s,\"fcnt\":%d}",
                NoteCategoryReportHelper.getCategoryType(category), editor.getPageCount(),
                editor.getCurrentPageNumber(), manualIndex, recordToTextIndex, 0, pageId,
                fileCount);

        // The database queries in reportNoteElementCount go through ThreadUtils.execute instead of
        // running in this call, so event 371 can be sent after this method returns.
        ThreadUtils.execute(() -> {
            reportElementCount(category);
        });

        // The log text uses the same format and values as event 107 but calls the editor getters a
        // second time.
        Logger.logDebugFormatted(TAG, String.format(Locale.ROOT,
                "{\"ctype\":%d,\"pcnt\":%d,\"plast\":%d,\"tcnt\":%d,\"mcnt\":%d,\"rcnt\":%d,\"pid\":%s,\"fcnt\":%d}",
                NoteCategoryReportHelper.getCategoryType(category),
                editor.getPageCount(), editor.getCurrentPageNumber(), manualIndex,
                recordToTextIndex, 0, pageId, fileCount));
    }
}
