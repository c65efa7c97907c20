/*
 * Writes a note's stored outline into a PDF as bookmarks. export() checks that there are pages and
 * that the export is not merged, then loads every outline row of the note that owns the first
 * exported page and looks for the root row: level 0, with no parent and no previous row.
 * addOutlineNode then builds one PDOutlineItem per row and points it at the matching page in
 * notePages. It recurses into the row's first child before its next sibling, reading both from the
 * database. The shared nodeCount, reset in export(), caps the number of items at the row count,
 * and the finished outline is attached to the catalog only after the whole tree is built.
 */
package com.huawei.hinote.edit.outline;

import androidx.annotation.NonNull;

import com.huawei.hinote.cloud.utils.OutlineUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.entity.NoteOutlineEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.edit.convert.model.ExportParam;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDDocumentCatalog;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;

import java.util.List;

/**
 * @function 导出大纲
 */
public class ExportOutlineManager {
    private static final String TAG = "ExportOutlineManager::";

    /**
     * Pages being exported; their ids resolve bookmark destinations, and only the first entry's
     * note id selects which outline rows are loaded.
     */
    private final List<NotePageEntity> notePages;

    private final PDDocument document;

    private final ExportParam exportParam;

    /**
     * Counts addOutlineNode calls in one export, including calls rejected by the cap; it must be
     * reset before the first call, which export() does.
     */
    private int nodeCount = 0;

    /**
     * 导出大纲
     *
     * @param document 当前pdf文档
     * @param notePages     导出数据
     * @param exportParam  参数配置
     */
    public ExportOutlineManager(@NonNull PDDocument document,
                                @NonNull List<NotePageEntity> notePages,
                                @NonNull ExportParam exportParam) {
        this.document = document;
        this.notePages = notePages;
        this.exportParam = exportParam;
    }

    /**
     * 根据pageId查找导出的笔记页
     *
     * @param pageId pageId
     * @return NotePageEntity
     */
    private NotePageEntity findNotePageById(String pageId) {
        // A null result leaves the bookmark without a destination, but the bookmark is still
        // added.
        if (StringUtils.isEmpty(pageId)) {
            Logger.w(TAG, "getNotePageByPageId->pageId is null");
            return null;
        }
        // Linear scan over the exported pages; if ids repeat, the first match wins.
        for (NotePageEntity notePage : notePages) {
            if (pageId.equals( notePage.getId())) {
                return notePage;
            }
        }
        return null;
    }
    /**
     * 添加大纲节点
     *
     * @param documentOutline   大纲
     * @param parentNoteOutline 要添加的大纲节点
     * @param curPdOutlineItem  当前节点大纲
     * @param isChild           是否为子节点
     * @param jsonOutlineSize   大纲总数，用于限制递归次数
     */
    private void addOutlineNode(PDDocumentOutline documentOutline, NoteOutlineEntity parentNoteOutline,
            PDOutlineItem curPdOutlineItem, boolean isChild, int jsonOutlineSize) {
        // Pre-increment cap: with 5 outline rows, calls 1 to 5 create items and a 6th call returns
        // at once, so a loop in the next or parent links cannot recurse without end; once the cap
        // is hit, every later branch is dropped too.
        if (++nodeCount > jsonOutlineSize) {
            Logger.w(TAG, "setPdfOutlineData->is error");
            return;
        }

        PDOutlineItem newOutlineItem = new PDOutlineItem();
        newOutlineItem.setTitle( parentNoteOutline.getTitle());
        if (!StringUtils.isEmpty( parentNoteOutline.getNotePageId())) {
            NotePageEntity notePage = findNotePageById(parentNoteOutline.getNotePageId());
            if (notePage != null) {
                // Page numbers are 1-based and PDF page indexes 0-based, so page number 3 maps to
                // index 2; an out-of-range index is reported and the item keeps no destination.
                int pageIndex = notePage.getPageNumber() - 1;
                try {
                    newOutlineItem.setDestination(document.getPage(pageIndex));
                } catch (IndexOutOfBoundsException | IllegalStateException error) {
                    OutlineUtils.handleAnalysisError(5,
                            exportParam.getExportType(), error);
                } catch (Exception error) {
                    Logger.e(TAG, "setPdfOutlineData->other error");
                    OutlineUtils.handleAnalysisError(5,
                            exportParam.getExportType(), error);
                }
            }
        }

        // Placement: a child becomes the first child of the item passed in; with no item and not a
        // child, it becomes the first top-level bookmark; otherwise it goes right after the item
        // passed in. Because each recursive call passes the item just created, siblings end up
        // chained in their stored order.
        if (isChild) {
            curPdOutlineItem.addFirst(newOutlineItem);
        } else if (curPdOutlineItem == null) {
            documentOutline.addFirst(newOutlineItem);
        } else {
            curPdOutlineItem.insertSiblingAfter(newOutlineItem);
        }

        // Depth-first order: the whole child subtree is built under newOutlineItem before the next
        // sibling is inserted after it.
        NoteOutlineEntity childNoteOutline = AppDatabase.getInstance().getNoteOutlineDao()
                .getFirstEntityByParentId(parentNoteOutline.getId());
        if (childNoteOutline != null) {
            addOutlineNode(documentOutline, childNoteOutline, newOutlineItem, true, jsonOutlineSize);
        }

        // Siblings are followed through nextOutlineId, so the chain of rows, not their order in
        // the list, decides the bookmark order.
        if (!StringUtils.isEmpty( parentNoteOutline.getNextOutlineId())) {
            NoteOutlineEntity nextNoteOutline = AppDatabase.getInstance().getNoteOutlineDao()
                    .getEntityById(parentNoteOutline.getNextOutlineId());
            if (nextNoteOutline != null) {
                addOutlineNode(documentOutline, nextNoteOutline,
                        newOutlineItem, false, jsonOutlineSize);
            }
        }
    }
    public void export() {
        // No bookmarks are written when there are no pages or when the export is merged.
        if (CollectionUtils.isEmpty(notePages) || exportParam.isMerged()) {
            Logger.w(TAG, "exportPdfOutline->mExportNotePages is null or export is picture");
            return;
        }

        NotePageEntity notePageEntity = notePages.get(0);
        if (notePageEntity == null || StringUtils.isEmpty( notePageEntity.getNotesId())) {
            Logger.w(TAG, "exportPdfOutline->notePageEntity is null or noteId is null");
            return;
        }

        List<NoteOutlineEntity> outlineEntities = AppDatabase.getInstance().getNoteOutlineDao()
                .getEntitiesByNoteId(notePageEntity.getNotesId());
        if (CollectionUtils.isEmpty(outlineEntities)) {
            Logger.i(TAG, "exportPdfOutline->outlineEntities is null");
            // The empty case is reported, and the catalog is left untouched.
            OutlineUtils.reportOutlineResult(
                    5,
                    1,
                    -1);
            return;
        }

        PDDocumentCatalog documentCatalog = document.getDocumentCatalog();
        if (documentCatalog == null) {
            Logger.w(TAG, "exportPdfOutline->documentCatalog is null");
            return;
        }
        // Reset here so that an earlier export() call on the same manager does not eat into this
        // run's cap.
        nodeCount = 0;
        // Only the first row that meets the root conditions starts the walk; the other top-level
        // rows are reached from it through their next links.
        for (NoteOutlineEntity noteOutline : outlineEntities) {
            if (noteOutline.getLevel() == 0
                    && StringUtils.isEmpty( noteOutline.getParentOutlineId())
                    && StringUtils.isEmpty( noteOutline.getPreOutlineId())) {
                try {
                    Logger.i(TAG, "exportPdfOutline->setPdfOutlineData is start");
                    PDDocumentOutline documentOutline = new PDDocumentOutline();
                    // The cap is the number of rows loaded for the note, so each row can produce
                    // at most one bookmark.
                    addOutlineNode(documentOutline, noteOutline, null, false, outlineEntities.size());
                    // Set only after building, so an IllegalArgumentException during the build
                    // leaves the catalog's outline as it was.
                    documentCatalog.setDocumentOutline(documentOutline);
                    Logger.i(TAG, "exportPdfOutline->setPdfOutlineData is finish");
                    OutlineUtils.reportOutlineResult(
                            5,
                            0,
                            0);
                    return;
                } catch (IllegalArgumentException error) {
                    Logger.e(TAG, "exportPdfOutline->arg error");
                    OutlineUtils.handleAnalysisError(5,
                            exportParam.getExportType(), error);
                    return;
                }
            }
        }
        // Reached when no row qualifies as root; in that case the PDF gets no outline.
        Logger.w(TAG, "exportPdfOutline->first outline root node is null");
    }
}
