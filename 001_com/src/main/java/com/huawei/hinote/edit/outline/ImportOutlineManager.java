/*
 * Reads the bookmark tree of an imported PDF and stores it as outline rows of a note, splicing the
 * new rows into the note's existing top-level chain. getPDFOutline opens the PDF from the Uri
 * unless a document was passed in, then calls saveNoteOutlines. That method picks the splice
 * points: the first existing top-level row whose page lies after the import position, and the row
 * before it, or the last root row when no such row exists. addRootOutlines and addChildOutlines
 * walk the PDF tree depth-first, and createOutlineEntity turns each item into a row linked to its
 * previous sibling and mapped to a note page; the rows collect in outlineEntities. saveOutlines
 * links the last new root to the following row and writes everything, after which the full outline
 * is saved to a file and the note is marked modified.
 */
package com.huawei.hinote.edit.outline;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.cloud.utils.OutlineUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.DataSafeUtils;
import com.huawei.hinote.common.utils.file.ReflectionUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NoteOutlineEntity;
import com.huawei.hinote.edit.convert.manager.PdfCustomResourceCache;
import com.huawei.hinote.edit.convert.model.ImportParam;
import com.huawei.hinote.thumbnail.outline.LoadOutlineData;
import com.huawei.hinote.thumbnail.outline.OutlineBean;
import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.io.MemoryUsageSetting;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDDocumentCatalog;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageTree;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 导入pdf大纲
 *
 */
public class ImportOutlineManager {
    private static final String TAG = "ImportOutlineManager::";

    /**
     * Rows created in the current run, in depth-first creation order; cleared at the start of
     * getPDFOutline so rows from an earlier run are not saved again.
     */
    private final List<NoteOutlineEntity> outlineEntities = new ArrayList<>();

    /**
     * Identity set over the underlying COS dictionaries: if the same dictionary is reached twice
     * through looping or shared sibling or child links, the walk stops instead of running forever.
     */
    private final Set<COSDictionary> visitedOutlineItems = Collections.newSetFromMap(new IdentityHashMap<>());

    private final AtomicBoolean isRunning = new AtomicBoolean(false);

    private final NoteMainEntity noteMain;

    private final ImportParam importParam;

    private final PDDocument document;

    public ImportOutlineManager(@NonNull ImportParam importParam,
                                @NonNull NoteMainEntity noteMain,
                                PDDocument document) {
        this.importParam = importParam;
        this.noteMain = noteMain;
        this.document = document;
    }

    /**
     * preEntity starts at null for each parent, so the first child has no previous link. Recursion
     * stops below level 9: items at level 9 are stored, but their children are skipped, which
     * keeps levels between 0 and 9.
     */
    private void addChildOutlines(PDDocument document, PDOutlineItem parentItem, int level, String parentId) {
        PDOutlineItem currentItem = parentItem.getFirstChild();
        NoteOutlineEntity preEntity = null;
        // A repeated item ends this sibling list; that item and every later sibling are dropped.
        while (currentItem != null && markVisited(currentItem)) {
            // 添加来自pdf的数据
            preEntity = createOutlineEntity(document, preEntity, level, parentId, currentItem);
            if (level < 9) {
                addChildOutlines(document, currentItem, level + 1, preEntity.getId());
            }
            currentItem = currentItem.getNextSibling();
        }
    }
    /**
     * 添加大纲根节点
     *
     * @param document the PDF document
     * @param outline the outline
     */
    private void addRootOutlines(PDDocument document, PDDocumentOutline outline, NoteOutlineEntity preEntity) {
        // Cleared before and after the walk, so visits from an earlier run do not block items in
        // this one.
        visitedOutlineItems.clear();
        PDOutlineItem currentItem = outline.getFirstChild();
        while (currentItem != null && markVisited(currentItem)) {
            // The first new root is linked to the preEntity passed in, which is the existing row
            // before the insertion point, or null when there is none.
            preEntity = createOutlineEntity(document, preEntity, 0, null, currentItem);
            // 添加子结点数据
            addChildOutlines(document, currentItem, 1, preEntity.getId());
            currentItem = currentItem.getNextSibling();
        }
        visitedOutlineItems.clear();
    }

    private boolean markVisited(PDOutlineItem item) {
        // Set.add returns false when the dictionary is already present, and that is what ends the
        // caller's loop.
        if (visitedOutlineItems.add(item.getCOSObject())) {
            return true;
        }
        Logger.w(TAG, "markVisited->outline item repeated");
        return false;
    }

    /**
     * 创建NoteOutlineEntity对象
     *
     * @param document    pdf文档
     * @param preEntity   上一个NoteOutlineEntity对象
     * @param level       大纲层级
     * @param parentId    父节点ID
     * @param currentItem pdfbox解析的一个大纲item
     */
    private NoteOutlineEntity createOutlineEntity(PDDocument document, NoteOutlineEntity preEntity, int level, String parentId, PDOutlineItem currentItem) {
        NoteOutlineEntity noteOutline = new NoteOutlineEntity();
        noteOutline.setIndexId(null);
        // Every imported item gets a fresh UUID, so importing the same PDF twice produces separate
        // rows.
        noteOutline.setId(StringUtils.generateUuid());
        noteOutline.setNoteId(noteMain.getId());
        noteOutline.setLevel(level);
        noteOutline.setParentOutlineId(parentId);
        noteOutline.setTitle(currentItem.getTitle());
        noteOutline.setType(0);

        // A failure while resolving the destination only leaves notePageId unset; the row is still
        // created and linked.
        try {
            PDPage destPage = currentItem.findDestinationPage(document);
            setOutlineNotePageId(noteOutline, destPage, document);
        } catch (IOException | IndexOutOfBoundsException | IllegalStateException error) {
            OutlineUtils.handleAnalysisError(4,
                    -10, error);
        }

        // Both links are set, so an existing database row passed in as preEntity is changed in
        // memory here, and saveOutlines must write it back.
        if (preEntity != null) {
            noteOutline.setPreOutlineId(preEntity.getId());
            preEntity.setNextOutlineId(noteOutline.getId());
        }

        outlineEntities.add(noteOutline);
        return noteOutline;
    }

    /**
     * 获取当前导入pdf页面，前面的那一页首条大纲数据，
     * 作为大纲首条数据，把本次导入的大纲数据拼接上去
     *
     */
    private NoteOutlineEntity getCurrentPageNextOutline() {
        // With no failed files this returns null, and the caller then appends the new outline
        // after the last root row.
        if (CollectionUtils.isEmpty(importParam.getFailedFiles())) {
            Logger.w(TAG, "getCurrentPageNextOutline->NotePageEntityIds is null");
            return null;
        }
        // 列表中第一个PageEntity所在的pdf页数
        int currentPageNum = importParam.getStartIndex() - importParam.getFailedFiles().size();
        if (currentPageNum <= 0) {
            Logger.w(TAG, "getCurrentPageNextOutline->CurrentPageNum is error");
            return null;
        }
        // 查询当前note的所有第一层大纲
        List<NoteOutlineEntity> outlineEntities = AppDatabase.getInstance()
                .getNoteOutlineDao().getAllFirstLevelEntity(noteMain.getId());
        if (CollectionUtils.isEmpty(outlineEntities)) {
            return null;
        }
        LinkedList<OutlineBean> outlineList = new LinkedList<>();
        HashMap<String, NoteOutlineEntity> outlineMap = new HashMap<>();
        HashMap<String, List<NoteOutlineEntity>> subMap = new HashMap<>();
        // 返回排好顺序的大纲列表
        AbstractCollection<OutlineBean> outlineBean = new LoadOutlineData().load(outlineList,
                outlineMap, subMap, outlineEntities, true);

        if (CollectionUtils.isEmpty(outlineBean)) {
            Logger.w(TAG, "getCurrentPageNextOutline->outlineBeans is null");
            return null;
        }
        // The first bean past currentPageNum is returned, so the result depends on the order that
        // load() produces.
        for (OutlineBean outline : outlineBean) {
            if (outline.getPageNumber() <= currentPageNum) {
                continue;
            }
            NoteOutlineEntity entity = outline.getOutline();
            // A bean without an entity ends the search with null instead of trying the later
            // beans.
            if (entity == null) {
                Logger.w(TAG, "getCurrentPageNextOutline->entity is null");
                return null;
            }
            return entity;
        }
        return null;
    }

    /**
     * 获取笔记大纲列表中，导入新大纲数据时会到目标位置的大纲数据。
     *
     * @param currentPageNextOutline currentPageNextOutline
     * @return 位于currentPageNextOutline之前的那个一级大纲
     */
    private NoteOutlineEntity getCurrentPagePreOutline(NoteOutlineEntity currentPageNextOutline) {
        if (currentPageNextOutline == null) {
            Logger.w(TAG, "setCurrentPagePreOutline->currentPageNextOutline is null");
            return null;
        }
        // With no previous row, the existing next row is the head of the chain, and the new rows
        // are placed in front of it without a predecessor.
        String pagePreOutlineId = currentPageNextOutline.getPreOutlineId();
        if (StringUtils.isEmpty(pagePreOutlineId)) {
            Logger.w(TAG, "setCurrentPagePreOutline->preOutlineId is null");
            return null;
        }
        // The lookup is limited to level 0, so only a top-level row can serve as the splice
        // predecessor.
        return AppDatabase.getInstance().getNoteOutlineDao().getEntityByIdAndLevel(
                pagePreOutlineId, 0);
    }

    /**
     * 获取pdf大纲
     *
     * @return PDDocumentOutline
     */
    @Nullable
    private PDDocumentOutline getPdDocumentOutline(PDDocument document) {
        // Null comes back for a missing document, catalog or outline, or for an outline with no
        // items; only the missing outline is reported, and each null result leads the caller to
        // saveEmptyOutline.
        if (document == null) {
            Logger.w(TAG, "getPdDocumentOutline document is null");
            return null;
        }

        PDDocumentCatalog documentCatalog = document.getDocumentCatalog();
        if (documentCatalog == null) {
            Logger.w(TAG, "getPdDocumentOutline documentCatalog is null");
            return null;
        }

        PDDocumentOutline documentOutline = documentCatalog.getDocumentOutline();
        if (documentOutline == null) {
            Logger.w(TAG, "getPdDocumentOutline documentOutline is null");
            OutlineUtils.reportOutlineResult(
                    4,
                    1,
                    -1);
            return null;
        }

        // 判断PDF大纲是否存在,不存在提前返回
        if (documentOutline.getFirstChild() == null) {
            Logger.i(TAG, "getPdDocumentOutline firstChild is null");
            return null;
        }

        return documentOutline;
    }

    /**
     * 根据uri找到文件，并获取其输入流
     *
     * @param pdfUri pdfUri
     * @return InputStream
     */
    private InputStream getPdfInputStream(Uri pdfUri) {
        // The content resolver is tried first; if it throws FileNotFoundException or
        // SecurityException, the error is reported and the file behind the Uri is opened instead.
        try {
            return AppGlobalContext.getApplication()
                    .getContentResolver().openInputStream(pdfUri);
        } catch (FileNotFoundException | SecurityException error) {
            // 打开失败时，改为通过uri对应的文件获取输入流
            Logger.e(TAG, "getPdfInputStream -> exception");
            OutlineUtils.handleAnalysisError(1,
                    -10, error);
            return getPdfInputStreamSub(pdfUri);
        }
    }

    /**
     * 通过uri对应的文件获取输入流
     *
     * @param pdfUri pdfUri
     * @return InputStream
     */
    private InputStream getPdfInputStreamSub(Uri pdfUri) {
        // A null File or a failed open yields a null stream, which getPDFOutline treats as no
        // document.
        File pdfFile = ReflectionUtils.getFileFromUri(pdfUri);
        if (pdfFile == null) {
            Logger.w(TAG, "getPdfInputStreamSub -> file null");
            return null;
        }
        try {
            return new FileInputStream(pdfFile);
        } catch (FileNotFoundException error) {
            Logger.e(TAG, "getPdfInputStreamSub -> exception");
            OutlineUtils.handleAnalysisError(1,
                    -10, error);
            return null;
        }
    }

    /**
     * 判断当前EditActivity是否被销毁
     *
     * @return true表示被销毁，false表示没有被销毁
     */
    private boolean isEditActivityDestroyed() {
        Activity activity = importParam.getActivity();
        // Any one of the three conditions counts as destroyed, so outline work stops when the
        // Activity is missing or leaving.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return true;
        }
        return false;
    }

    /**
     * 保存大纲
     *
     * @param parentEntity the root of preOutline
     * @param nextEntity   当前页之后的第一个一级大纲
     */
    private void saveOutlines(NoteOutlineEntity parentEntity, NoteOutlineEntity nextEntity) {
        // The predecessor is written first because createOutlineEntity changed its nextOutlineId
        // to point at the first new root.
        if (parentEntity != null) {
            AppDatabase.getInstance().getNoteOutlineDao().insertOrReplace(
                    parentEntity);
        }
        // Without a following row, the new rows are simply appended as they are.
        if (nextEntity == null) {
            Logger.i(TAG, "saveCurrentPageOutline->currentPageNextOutline is null");
            AppDatabase.getInstance().getNoteOutlineDao().insertOrReplace(
                    outlineEntities.stream().toArray(NoteOutlineEntity[]::new));
            return;
        }
        NoteOutlineEntity lastOutlineEntity;
        // 从后往前找到本次导入的最后一个一级大纲
        for (int i = outlineEntities.size() - 1; i >= 0; i--) {
            lastOutlineEntity = outlineEntities.get(i);
            if (lastOutlineEntity.getLevel() == 0  // 如果是第一层大纲
                    && StringUtils.isEmpty( lastOutlineEntity.getNextOutlineId())) { // 且后面没有大纲
                // lastOutline与当前页的第一个大纲拼装成双向链表
                lastOutlineEntity.setNextOutlineId( nextEntity.getId());
                nextEntity.setPreOutlineId( lastOutlineEntity.getId());
                // 将nextEntity更新到数据库
                AppDatabase.getInstance().getNoteOutlineDao().insertOrReplace(
                        nextEntity);
                break;
            }
        }
        // All new rows are written in one batch, including the tail whose next link was just set.
        AppDatabase.getInstance().getNoteOutlineDao().insertOrReplace(
                outlineEntities.stream().toArray(NoteOutlineEntity[]::new));
    }

    /**
     * 解析新添加的Pdf无大纲，创建内容为空的大纲json文件
     */
    private void saveEmptyOutline() {
        // An existing outline file is kept, so a PDF without bookmarks does not replace it.
        if (OutlineUtils.hasOutlineFile(noteMain.getId())) {
            Logger.d(TAG, "saveEmptyOutline file exist already");
            return;
        }

        Logger.d(TAG, "saveEmptyOutline noteId={0}", noteMain.getId());
        String emptyOutlineFilePath = OutlineUtils.createOutlineFile(noteMain.getId());
        if (StringUtils.isEmpty( emptyOutlineFilePath)) {
            Logger.w(TAG, "saveEmptyOutline got empty file path");
            return;
        }
        // 检查输出路径
        DataSafeUtils.setSecurityLevelS3(emptyOutlineFilePath);
        OutlineUtils.saveOutlinePathToAttachment(emptyOutlineFilePath, noteMain.getId());
        updateNoteData();
    }

    /**
     * 保存笔记大纲，将更新后的大纲更新到数据库和大纲文件中
     *
     * @param document document对象
     */
    private void saveNoteOutlines(PDDocument document) {
        PDDocumentOutline documentOutline = getPdDocumentOutline(document);
        if (documentOutline == null) {
            // 解析新添加的Pdf无大纲，创建内容为空的大纲json文件
            saveEmptyOutline();
            return;
        }

        // 获取PDF文件在当前页后的大纲
        NoteOutlineEntity nextEntity = getCurrentPageNextOutline();
        // 获取之前列表中大纲的最后一条大纲
        NoteOutlineEntity preEntity;
        // A null next row means the new outline goes at the end, so the predecessor is the note's
        // last root row; otherwise it is the row just before next.
        if (nextEntity == null) {
            preEntity = AppDatabase.getInstance().getNoteOutlineDao().getLastRootEntity(
                    noteMain.getId());
        } else {
            preEntity = getCurrentPagePreOutline(nextEntity);
        }
        long start = System.currentTimeMillis();
        addRootOutlines(document, documentOutline, preEntity);
        Logger.i(TAG, "saveNoteOutlines->parse outline time is {0}ms",
                System.currentTimeMillis() - start);

        // Nothing parsed means nothing to save, and no outline file is written.
        if (CollectionUtils.isEmpty(outlineEntities)) {
            return;
        }
        // 在保存数据到数据库之前,先判断保存参数是否存在
        if (isEditActivityDestroyed()) {
            Logger.i(TAG, "saveNoteOutlines->editActivity is destroy");
            return;
        }
        saveOutlines(preEntity, nextEntity);
        OutlineUtils.reportOutlineResult(4,
                0, 0);

        // The file is rebuilt from every outline row of the note, not only from this import's
        // rows.
        List<NoteOutlineEntity> allOutlines = AppDatabase.getInstance().getNoteOutlineDao()
                .getEntitiesByNoteId(noteMain.getId());
        String saveFilePath = OutlineUtils.saveOutlinesToFile(allOutlines, noteMain.getId());
        if (StringUtils.isEmpty( saveFilePath)) {
            Logger.w(TAG, "saveNoteOutlines->saveFilePath is null");
            return;
        }
        // 检查输出路径
        DataSafeUtils.setSecurityLevelS3(saveFilePath);
        OutlineUtils.saveOutlinePathToAttachment(saveFilePath, noteMain.getId());
        updateNoteData();
    }

    /**
     * 设置当前大纲对应的页面值
     *
     * @param page the pdPage
     */
    private void setOutlineNotePageId(NoteOutlineEntity noteOutline, PDPage page, PDDocument document) {
        if (noteOutline == null || page == null || document == null) {
            return;
        }
        // The page is located by its position in the document's page tree, then translated to a
        // note page.
        PDPageTree pdPages = document.getPages();
        if (pdPages == null) {
            Logger.w(TAG, "setOutlineNotePageId->pdPages is null");
            return;
        }

        int pageIndex = pdPages.indexOf(page);
        if (pageIndex == -1) {
            Logger.w(TAG, "setOutlineNotePageId->pageIndex is -1");
            return;
        }

        // Maps a PDF page index to a note page id; if the page is at index 2 and the map has key
        // 2, that entry's value becomes notePageId. An index with no key leaves notePageId unset.
        Map<Integer,String> pdfToPageMap = importParam.getIndexNameMap();
        if (CollectionUtils.isMapEmpty(pdfToPageMap)) {
            Logger.w(TAG, "setOutlineNotePageId->pdfToPageRelationship is null");
            return;
        }

        for (Integer noteIndex : pdfToPageMap.keySet()) {
            if (pageIndex != noteIndex) {
                continue;
            }
            noteOutline.setNotePageId( pdfToPageMap.get(noteIndex));
            return;
        }
    }

    /**
     * 更新笔记
     */
    private void updateNoteData() {
        // The note is reloaded through the DAO and the fresh copy is updated, rather than the
        // noteMain held by this manager.
        NoteMainEntity note = NotesMainDaoImpl.getInstance()
                .getNote(noteMain.getId());
        if (note == null) {
            Logger.w(TAG, "updateNoteData->note is null");
            return;
        }
        note.setModifiedTime(System.currentTimeMillis());
        note.setCloudSyncState(1);
        NotesMainDaoImpl.getInstance().updateNote(note);
    }

    /**
     * 获取pdf文档大纲数据
     *
     */
    public void getPDFOutline() {
        // Checked before anything is opened, and checked again after loading, since parsing can
        // take long enough for the editor to close.
        if (isEditActivityDestroyed()) {
            Logger.i(TAG, "getPDFOutline->EditActivity is destroy");
            return;
        }
        Uri pdfUri = importParam.getUri();
        if (pdfUri == null) {
            Logger.w(TAG, "getPDFOutline uri is null");
            return;
        }
        // 每次开始获取PDF大纲时，清空outlineEntities数据
        outlineEntities.clear();
        // A document passed in is used directly and is not closed here; a document loaded from the
        // Uri is closed by try-with-resources, and it buffers in temporary files only.
        if (document == null) {
            try (InputStream inputStream = getPdfInputStream(pdfUri);
                 PDDocument pdfDocument = (inputStream == null) ? null :
                         PDDocument.load(inputStream,
                         MemoryUsageSetting.setupTempFileOnly())) {
                // 在解析数据阶段,再次判断EditActivity是否存在
                if (isEditActivityDestroyed()) {
                    Logger.i(TAG, "getPDFOutline->EditActivity is destroy");
                    return;
                }
                if (pdfDocument != null) {
                    pdfDocument.setResourceCache(new PdfCustomResourceCache());
                }
                // 保存大纲
                saveNoteOutlines(pdfDocument);
            } catch (IOException | SecurityException error) {
                Logger.e(TAG, "getPDFOutline pdf file by uri failed");
                OutlineUtils.handleAnalysisError(1,
                        -10, error);
            } catch (OutOfMemoryError error) {
                Logger.e(TAG, "getPDFOutline pdf file oom");
                // Out of memory while loading or parsing falls back to an empty outline file
                // instead of failing the import.
                saveEmptyOutline();
            }
        } else {
            saveNoteOutlines(document);
        }
    }
}
