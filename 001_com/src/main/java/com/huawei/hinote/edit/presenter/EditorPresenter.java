/*
 * Presenter that turns toolbar, thumbnail, page and record-tag messages into calls on the attached
 * EditorView, and keeps the stored page records of one note in order. attachView binds the
 * presenter to the shared EditContext for undo/redo callbacks and registers a RecordTagManager
 * callback; detachView removes both and stops the cropped-image worker thread. Nearly every
 * handler checks its message and then acts through getView().ifPresent, so nothing happens while
 * no view is attached. Page operations query NotePageDaoImpl by noteId, so setNoteId must run
 * first. Page numbers start at 1 and stay contiguous: a delete shifts later stored pages down by
 * one, and an insert shifts them up before the new page is stored.
 */
package com.huawei.hinote.edit.presenter;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.common.constants.NoteEditMode;
import com.huawei.hinote.common.operationlog.enums.UpdateNoteType;
import com.huawei.hinote.common.operationlog.helper.LogCollectHelper;
import com.huawei.hinote.common.operationlog.utils.OperaLogUtil;
import com.huawei.hinote.common.thread.CommonHandlerThreadManager;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.utils.permission.MediaPermissionUtils;
import com.huawei.hinote.common.utils.resource.LanguageUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.data.entity.RecordingTagEntity;
import com.huawei.hinote.data.enums.edit.PenKitBrushType;
import com.huawei.hinote.data.sticker.entity.StickerEntity;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.PageContext;
import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.base.BasePresenter;
import com.huawei.hinote.edit.base.BaseUI;
import com.huawei.hinote.edit.base.UiInterface;
import com.huawei.hinote.edit.constants.AddNotePageType;
import com.huawei.hinote.edit.constants.Font;
import com.huawei.hinote.edit.constants.FunctionType;
import com.huawei.hinote.edit.constants.NoteElementOperationType;
import com.huawei.hinote.edit.constants.ToolBarType;
import com.huawei.hinote.edit.convert.loading.LoadingDialogProcessor;
import com.huawei.hinote.edit.convert.loading.PermissonDialogProcessor;
import com.huawei.hinote.edit.convert.util.PermissionUtil;
import com.huawei.hinote.edit.editor.base.EditorUtil;
import com.huawei.hinote.edit.editor.base.NoteElementUtil;
import com.huawei.hinote.edit.editor.undoredo.IUndoRedoChangeListener;
import com.huawei.hinote.edit.message.AmplifierMsgBody;
import com.huawei.hinote.edit.message.BrushAttributeMsgBody;
import com.huawei.hinote.edit.message.BrushMsgBodyNew;
import com.huawei.hinote.edit.message.BrushMsgBodySp;
import com.huawei.hinote.edit.message.ChangeTemplateMsg;
import com.huawei.hinote.edit.message.EraserModeMsgBody;
import com.huawei.hinote.edit.message.EraserTypeMsgBody;
import com.huawei.hinote.edit.message.EraserWidthMsgBody;
import com.huawei.hinote.edit.message.FunctionalMsg;
import com.huawei.hinote.edit.message.ImageCroppedMsg;
import com.huawei.hinote.edit.message.ImagePreInsertMsg;
import com.huawei.hinote.edit.message.LaserPenAttrMsgBody;
import com.huawei.hinote.edit.message.LaserPenMsgBody;
import com.huawei.hinote.edit.message.LassoAttrMsgBody;
import com.huawei.hinote.edit.message.MessageBody;
import com.huawei.hinote.edit.message.NoteElementMsgBody;
import com.huawei.hinote.edit.message.PageLayoutMsg;
import com.huawei.hinote.edit.message.PressureEraserMsg;
import com.huawei.hinote.edit.message.ThumbnailPageBatchMovedMsg;
import com.huawei.hinote.edit.message.ThumbnailPageMovedMsg;
import com.huawei.hinote.edit.message.TooBarToEditFuncMsg;
import com.huawei.hinote.edit.message.ToolBarEnableMsg;
import com.huawei.hinote.edit.message.text.TextAddNewMsgBody;
import com.huawei.hinote.edit.message.text.TextColorMsgBody;
import com.huawei.hinote.edit.message.text.TextGravityMsgBody;
import com.huawei.hinote.edit.message.text.TextIndentMsgBody;
import com.huawei.hinote.edit.message.text.TextListMsgBody;
import com.huawei.hinote.edit.message.text.TextRefreshPenalMsgBody;
import com.huawei.hinote.edit.message.text.TextSizeMsgBody;
import com.huawei.hinote.edit.message.text.TextStyleMsgBody;
import com.huawei.hinote.edit.note.NoteElement;
import com.huawei.hinote.edit.pages.message.ImportFileMsg;
import com.huawei.hinote.edit.pages.message.NotePageAddMsg;
import com.huawei.hinote.edit.record.RecordTagManager;
import com.huawei.hinote.edit.richedit.span.ArabicSpan;
import com.huawei.hinote.edit.richedit.span.CellSpan;
import com.huawei.hinote.edit.richedit.span.HwBulletSpan;
import com.huawei.hinote.edit.richedit.span.LetterSpan;
import com.huawei.hinote.edit.richedit.span.NumberSpan;
import com.huawei.hinote.edit.view.EditorView;
import com.huawei.hinote.edit.view.helper.AddPageStatisticsReportHelper;
import com.huawei.hinote.thumbnail.message.NotePageChangeMsg;
import com.huawei.hinote.thumbnail.message.NotePageDeleteMsg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

/**
 * This class is the presenter class of EditorPage
 *
 */
public class EditorPresenter extends BasePresenter<EditorView> implements IUndoRedoChangeListener {
    private static final String TAG = "EditorPresenter";

    /**
     * Spacing tables are indexed by the data argument of getSpacingValue (0 to 2). This default
     * table is used when type matches none of 1 to 4, and its first entry, 10, is returned for any
     * out-of-range data.
     */
    private static final int[] defaultSpacingTable = {10, 6, 2};

    /**
     * Selected for type 1; spacingTableTwo, Three and Four are selected for types 2, 3 and 4.
     */
    private static final int[] spacingTableOne = {6, 4, 2};

    private static final int[] spacingTableTwo = {10, 6, 2};

    private static final int[] spacingTableThree = {10, 6, 2};

    private static final int[] spacingTableFour = {48, 32, 16};

    /**
     * Set to true by onReceiveNotePageAdd before the view is told about the new page; no method in
     * this class resets it.
     */
    private final AtomicBoolean notePageAdded = new AtomicBoolean(false);

    /**
     * Gates the media-permission request in checkPermissionAndRun; when false, the picture flow
     * goes straight to handlePermissionResult even without the permission.
     */
    private boolean needPermissionCheck = true;

    /**
     * Key for every page query, insert and renumbering below, and the scope passed to
     * NotePageChangeMsg.sendInNote; it is null until setNoteId is called.
     */
    private String noteId;

    /**
     * Shared edit state taken from the view's context in attachView; it stays null if attachView
     * gets a null view, and handleImageCropped returns early in that case.
     */
    private EditContext editContext;

    /**
     * Worker thread that writes cropped bitmaps to disk. It is created lazily by
     * getCroppedImageHandler and quit by releaseHandlerThread.
     */
    private HandlerThread croppedImageThread;

    /**
     * Handler bound to croppedImageThread's looper; it is always replaced together with the thread
     * so it never points at a looper from an earlier thread.
     */
    private Handler croppedImageHandler;

    /**
     * Kept so detachView can pass RecordTagManager.removeCallback the same instance that
     * attachView registered.
     */
    private RecordTagManager.RecordTagChangeCallback recordTagCallback;

    /**
     * Builds a new thread and handler when there is none yet or when the old thread is no longer
     * alive, for example after releaseHandlerThread quit it. The thread is started before
     * getLooper is called, because HandlerThread.getLooper returns null for a thread that has not
     * started. The uncaught-exception handler is installed before start so the worker is covered
     * from its first task.
     */
    private Handler getCroppedImageHandler() {
        Logger.debug(TAG, "initHandler");
        if (croppedImageThread == null || !croppedImageThread.isAlive()) {
            String tag = "cropped-image-thread";
            croppedImageThread = CommonHandlerThreadManager.getInstance().newHandlerThread(tag);
            croppedImageThread.setUncaughtExceptionHandler(new CommonThreadPoolManager.MyThreadUncaughtExceptionHandler(
                tag + "-Worker"));
            croppedImageThread.start();
            croppedImageHandler = new Handler(croppedImageThread.getLooper());
        }
        return croppedImageHandler;
    }

    /**
     * attach the editor view and register callbacks
     *
     * @param view editor view
     */
    @Override
    public void attachView(@NonNull EditorView view) {
        // The parent attaches the view first; only then is the EditContext looked up and this
        // presenter made its undo/redo listener, which feeds onUndoRedoChanged.
        super.attachView(view);
        if (view != null) {
            editContext = EditContext.getInstance(view.getContext());
            editContext.setUndoRedoChangeListener(this);
        }
        // Runs even when the view is null, so a callback is always registered; each attach builds
        // a new callback and overwrites the field, so detachView removes only the latest one.
        registerRecordTagCallback();
    }

    /**
     * To register Audio Tag callback to EditorPresenter
     *
     */
    private void registerRecordTagCallback() {
        // Of the five callbacks, only onTagsAdded (saving tags) and onAllCleared (view selection)
        // do work; the others only log.
        recordTagCallback = new RecordTagManager.RecordTagChangeCallback() {
            @Override
            public void onTagsAdded(List<RecordTagManager.BriefRecordTagInfo> tags, String currentPageId,
                boolean isHighLight) {
                // Null or empty batches and highlight events are ignored, so only new
                // non-highlight tags are saved.
                if (tags == null || tags.isEmpty() || isHighLight) {
                    return;
                }
                // The page and total counts already include the new batch, so subtracting the
                // batch size gives each tag's slot. Example: page count 5, total 10, three new
                // tags: the loop passes slot 2 and number 8, then 3 and 9, then 4 and 10, as
                // newAddTagNum drops from 3 to 1.
                int pageTagNum = RecordTagManager.getInstance().getPageTagCounts().get(currentPageId);
                int totalTagNum = RecordTagManager.getInstance().getTotalCount();
                int newAddTagNum = tags.size();
                for (RecordTagManager.BriefRecordTagInfo info : tags) {
                    Logger.debug(TAG, "onRecordTagAdd, pageTagNum:{0}, size:{1}", pageTagNum, newAddTagNum);
                    // The slot (pageTagNum - newAddTagNum) arrives in saveRecordTag as currentPage
                    // and sets the grid cell in calcPositionX/Y; the second value becomes the tag
                    // number written to both records.
                    saveRecordTagFor(EditorPresenter.this, info.getTagCount(), info.getTagId(),
                        (pageTagNum - newAddTagNum), (totalTagNum - newAddTagNum + 1));
                    // Called after every tag. calcPositionX/Y take the scroll-point branch only
                    // while getScrollPoint() is non-null, and otherwise fall back to the grid
                    // slot.
                    EditContext.getInstance(getView().map(BaseUI::getContext).orElse(null))
                        .replaceScrollPoint(null);
                    newAddTagNum--;
                }
            }

            @Override
            public void onTagsRemoved() {
                Logger.debug(TAG, "onRecordTagDelete");
            }

            @Override
            public void onTagsReset() {
                Logger.debug(TAG, "onRecordTagInitDone");
            }

            @Override
            public void onAllCleared() {
                Logger.debug(TAG, "onRecordTagClearAll");
                // When every tag is cleared, the view's selected element type is set to AUDIO_TAG.
                getView().ifPresent(view -> view.setSelectedElementType(NoteElement.Type.AUDIO_TAG));
            }

            @Override
            public void onTotalCountChanged(int totalTagNumber) {
                Logger.debug(TAG, "onRecordTagClick");
            }
        };
        RecordTagManager.getInstance().addCallback(recordTagCallback);
    }

    /**
     * Undoes what attachView set up: the undo/redo listener, the tag callback, and the
     * worker thread.
     */
    @Override
    public void detachView() {
        // Tears down in the reverse order of attachView: parent detach, undo/redo listener, tag
        // callback, then the worker thread.
        super.detachView();
        if (editContext != null) {
            editContext.setUndoRedoChangeListener(null);
        }
        // Removes the instance stored by registerRecordTagCallback, so tag events stop reaching
        // this presenter.
        RecordTagManager.getInstance().removeCallback(recordTagCallback);
        releaseHandlerThread();
    }

    /**
     * quitSafely lets save tasks already due on the queue finish before the looper stops; clearing
     * both fields makes the next crop create a fresh thread.
     */
    private void releaseHandlerThread() {
        if (croppedImageThread != null) {
            croppedImageThread.quitSafely();
            croppedImageThread = null;
        }
        croppedImageHandler = null;
    }

    /**
     * receive import msg
     *
     * @param importFileMsg importFileMsg
     */
    public void onReceiveImportFile(ImportFileMsg importFileMsg) {
        Logger.info(TAG, "received import file msg.");
        if (importFileMsg == null) {
            Logger.error(TAG, "msg is null");
            return;
        }
        // Only the import type is passed on; the view performs the import.
        getView().ifPresent(view -> view.importFile(importFileMsg.getImportType()));
    }

    /**
     * receive note page add msg
     *
     * @param addMsg addMsg
     */
    public void onReceiveNotePageAdd(NotePageAddMsg addMsg) {
        Logger.info(TAG, "received note add msg.");
        if (addMsg == null) {
            Logger.error(TAG, "msg is null");
            return;
        }
        // The flag is set before the view's addPageCallback runs, so code reading it from inside
        // that callback already sees true.
        notePageAdded.set(true);
        getView().ifPresent(view -> view.addPageCallback(addMsg.getType(), addMsg.getPage()));
    }

    /**
     * receive note page delete msg
     *
     * @param deleteMsg deleteMsg
     */
    public void onReceiveNotePageDelete(NotePageDeleteMsg deleteMsg) {
        Logger.infoMessage("received note delete msg.");
        if (deleteMsg == null) {
            Logger.error(TAG, "msg is null");
            return;
        }
        // Only the view removes the page here; this method changes no database rows.
        getView().ifPresent(view -> view.removePage(deleteMsg.getPageNumber()));
    }

    /**
     * delete the page
     *
     * @param currentPageNumber current page number
     * @param pageNumber will be deleted page number
     */
    public void deletePage(int currentPageNumber, int pageNumber) {
        Logger.info(TAG, "deletePage currentPage={0},deletePage:{1}", currentPageNumber, pageNumber);
        // The page list is re-read from the database on each call. A note with no pages or only
        // one page is left untouched, so a delete never empties a note.
        List<NotePageEntity> pageList = NotePageDaoImpl.getInstance().getNotePageList(noteId);
        if (pageList == null || pageList.size() <= 1) {
            Logger.warn(TAG, "deletePage -> The notes contain at least one page.");
            return;
        }
        // Needs exactly one page with that number; a missing number or a duplicate aborts before
        // anything is deleted.
        Optional<NotePageEntity> willDeletePage = findPageByNumber(pageList, pageNumber);
        if (!willDeletePage.isPresent()) {
            Logger.warn(TAG, "deletePage current page is not exist.");
            return;
        }
        // 删除前记录
        logDeletePage(willDeletePage.get(), pageNumber);

        // 删除本地数据库的记录、文件，以及 view 里的页面
        String thumbnail = willDeletePage.get().getThumbnail();
        // The thumbnail file is deleted only when the entity holds a non-empty path.
        if (!StringUtils.isEmpty(thumbnail)) {
            FileUtils.deleteFile(thumbnail);
        }

        // The attachment file is deleted only when EditorUtil yields a path for this page.
        EditorUtil.getCurrentAttachmentPath(willDeletePage.get()).ifPresent(FileUtils::deleteFile);
        //标记页面的删除逻辑
        willDeletePage.get().setIsDelete(1);
        // The entity now carries isDelete = 1 when it is handed to the DAO along with its relation
        // info.
        NotePageDaoImpl.getInstance().deletePageAndRelationInfo(willDeletePage.get());

        // 删除页面上所有的对应的录音标签
        RecordTagManager.getInstance().removePage(willDeletePage.get().getId(), false);

        // Page elements stored under this page id are removed. Removing the entity from the
        // in-memory list makes pageSize below the count after the delete.
        AppDatabase.getInstance().getPageElementDao().deleteElementByPageId(willDeletePage.get().getId());
        pageList.remove(willDeletePage.get());

        //更新本地删除的页码之后紧邻的pageNumber
        updatePageNumbersAfterDelete(pageNumber);

        // 获取删除后处于展示状态的页码
        int pageSize = CollectionUtils.safeSize(pageList);
        // Picks the page to show after the delete. Example with 5 pages left at 4: current 5 and
        // deleted 5 gives 4 (clamped to the size); current 3 and deleted 2 gives 2 (shifted down);
        // current 2 and deleted 4 gives 2 (unchanged).
        int finalPageNumber = currentPageNumber > pageSize ? pageSize
            : currentPageNumber > pageNumber ? currentPageNumber - 1 : currentPageNumber;
        // The view is told the new size, the deleted number and the deleted id first, then the
        // page to show.
        getView().ifPresent(
            view -> applyPageDeleted(pageSize, pageNumber, willDeletePage, finalPageNumber, view));
        // The new current page is sent both to listeners of this note and to application-wide
        // listeners.
        NotePageChangeMsg pageChangeMsg = NotePageChangeMsg.obtain(finalPageNumber);
        pageChangeMsg.sendInNote(noteId);
        pageChangeMsg.sendInApplication();
    }

    /**
     * The Optional is read without a check; the only caller, deletePage, has already returned if
     * it was empty.
     */
    private static void applyPageDeleted(int pageSize, int pageNumber, Optional<NotePageEntity> deletedPage,
                                         int currentPageNumber, EditorView view) {
        view.notifyDeletePage(pageSize, pageNumber, deletedPage.get().getId());
        view.updateCurrentPage(currentPageNumber);
    }

    /**
     * 查找待删除的页面
     *
     * @param pageList      页面列表
     * @param pageNumber    删除的页码
     * @return 返回删除的页面，如果匹配该页码的页面数量不为1，就会返回空的Optional对象
     */
    private Optional<NotePageEntity> findPageByNumber(List<NotePageEntity> pageList, int pageNumber) {
        // Collects every page whose stored number equals pageNumber, so duplicate numbers can be
        // detected instead of silently choosing one.
        List<NotePageEntity> willDeletePageList = pageList.stream()
            .filter(item -> matchesPageNumber(pageNumber, item))
            .collect(Collectors.toList());
        // Zero matches and several matches both yield an empty Optional, and deletePage treats
        // both as "page not found".
        if (willDeletePageList.size() != 1) {
            Logger.warnFormat(TAG, "getWillDeletePage -> this pageNo{0} empty", pageNumber);
            return Optional.empty();
        }
        return Optional.of(willDeletePageList.get(0));
    }

    private static boolean matchesPageNumber(int pageNumber, NotePageEntity notePageEntity) {
        return notePageEntity.getPageNumber() == pageNumber;
    }

    /**
     * Renumbers the stored pages after a single deleted page. Numbers below 1 are ignored.
     * Otherwise batchUpdatePageNumber gets the deleted number, the note and a delta of -1, closing
     * the gap.
     */
    private void updatePageNumbersAfterDelete(int pageNumber) {
        //更新noteId下删除页之后的pageNumber
        if (pageNumber < 1) {
            Logger.warn(TAG, "currentPage not smaller one");
            return;
        }
        NotePageDaoImpl.getInstance().batchUpdatePageNumber(pageNumber, noteId, -1);
    }

    /**
     * refresh the page after delete then refresh page count, refresh page number and refresh current
     * page number
     *
     * @param currentPageNumber current page number
     * @param willDeletePageList will deleted
     */
    public void refreshAfterDelete(int currentPageNumber, List<NotePageEntity> willDeletePageList) {
        // Requires a page number of at least 1 and a non-empty list; otherwise nothing is
        // refreshed.
        if (currentPageNumber < 1 || willDeletePageList == null || willDeletePageList.size() < 1) {
            Logger.error(TAG, "refreshAfterDelete param is illegal.");
            return;
        }
        Logger.info(TAG, "refreshAfterDelete currentPage={0}", currentPageNumber);
        // Read after the rows are deleted, so its size is the remaining page count.
        List<NotePageEntity> dbNotePageList = NotePageDaoImpl.getInstance().getNotePageList(noteId);
        int count = 0;
        // Counts deleted pages that come before the current page. The early break assumes the list
        // is in ascending page order. Example: current 5, deleted pages 2, 3 and 7 gives count 2,
        // since the loop stops at 7.
        for (NotePageEntity willDelete : willDeletePageList) {
            // 获取删除在选择前的页面的个数
            if (willDelete.getPageNumber() >= currentPageNumber) {
                break;
            } else {
                ++count;
            }
        }

        // safeSize is used so a null list counts as zero pages.
        final int pageCount = CollectionUtils.safeSize(dbNotePageList);

        // 删除后需要展示的页码
        final int pageNumber = Math.min(currentPageNumber - count, pageCount);
        // Both values are final and captured by the lambda; view updates are posted to the main
        // thread so callers may run on any thread. Example: current 5, count 2, 3 pages left gives
        // min(3, 3) = 3.
        ThreadUtils.runOnMainThread(() -> refreshPageCount(pageCount, pageNumber));
    }

    private void refreshPageCount(int pageCount, int pageNumber) {
        getView().ifPresent(view -> applyPageNumber(pageCount, pageNumber, view));
    }

    /**
     * Page count is set before the current page, so the target page is within range when it is
     * selected; the page-change message goes last.
     */
    private static void applyPageNumber(int pageCount, int pageNumber, EditorView view) {
        view.setPageCount(pageCount);
        view.updateCurrentPage(pageNumber);
        view.sendPageChangeMessage(pageNumber);
    }

    /**
     * 记录删除前的页面信息
     *
     * @param entity 笔记页面实体
     */
    private void logDeletePage(NotePageEntity entity, int pageNumber) {
        // The note id and page id pass through getMaskId before they enter the operation log; only
        // the page number is logged as is.
        LogCollectHelper.getInstance().logUpdate(UpdateNoteType.DELETE_PAGE,
            OperaLogUtil.getLogMsg("noteId:%s pageN:%d pageId:%s", OperaLogUtil.getMaskId(noteId), pageNumber,
                OperaLogUtil.getMaskId(entity.getId())));
    }

    /**
     * Get spacing value
     *
     * @param data data
     * @param type type
     * @return int value
     */
    public int getSpacingValue(int data, int type) {
        // Out-of-range data returns defaultSpacingTable[0] for any type; the bounds come from the
        // default table's length, 3. Example: type 4 with data 1 gives 32; type 9 with data 2
        // gives the default entry 2; data 3 gives 10.
        if (data < 0 || data > defaultSpacingTable.length - 1) {
            return defaultSpacingTable[0];
        }
        int[] list = defaultSpacingTable;
        switch (type) {
            case 1:
                list = spacingTableOne;
                break;
            case 2:
                list = spacingTableTwo;
                break;
            case 3:
                list = spacingTableThree;
                break;
            case 4:
                list = spacingTableFour;
                break;
            default:
                break;
        }
        return list[data];
    }

    /**
     * Set need permission check
     *
     * @param needPermissionCheck need permission check
     */
    public void setNeedPermissionCheck(boolean needPermissionCheck) {
        this.needPermissionCheck = needPermissionCheck;
    }

    /**
     * Get NeedPermissionCheck
     *
     * @return true / false
     */
    public boolean isNeedPermissionCheck() {
        return needPermissionCheck;
    }

    @Override
    public void onUndoRedoChanged(int pageNumber, int canUndoCount, int canRedoCount) {
        // Called by the EditContext after undo/redo stack changes, with the counts for the given
        // page.
        Logger.info(TAG, "onUndoRedoChange,pageNumber={0},undoSize={1},redoSize={2}", pageNumber, canUndoCount,
            canRedoCount);
        // Undo and redo buttons are enabled when their counts are non-zero. The messages go to the
        // view's activity context, or to null when no view is attached.
        ToolBarEnableMsg.obtain(ToolBarType.REVOKE, canUndoCount != 0)
            .sendInActivity(getView().map(BaseUI::getContext).orElse(null));
        ToolBarEnableMsg.obtain(ToolBarType.RESTORE, canRedoCount != 0)
            .sendInActivity(getView().map(BaseUI::getContext).orElse(null));
    }

    /**
     * interface EditorUiInterface
     *
     */
    public interface EditorUiInterface extends UiInterface {
    }

    /**
     * Stores the position at which the view will place the next image; a null message is logged
     * and dropped.
     */
    public void onReceiveImagePreInsert(ImagePreInsertMsg imagePreInsertMsg) {
        Logger.debug(TAG, "handleImagePreInsertMessage");

        if (imagePreInsertMsg == null) {
            Logger.error(TAG, "imagePreInsertMsg is null.");
            return;
        }
        getView().ifPresent(view -> applyImagePreInsert(imagePreInsertMsg, view));
    }

    private static void applyImagePreInsert(ImagePreInsertMsg imagePreInsertMsg, EditorView view) {
        view.setPrepareImagePosition(imagePreInsertMsg.getPositionX(), imagePreInsertMsg.getPositionY());
    }

    /**
     * handle image cropping
     *
     * @param imageCroppedMsg imageCroppedMsg
     */
    public void handleImageCropped(ImageCroppedMsg imageCroppedMsg) {
        // Flow: build a unique PNG path, hand the bitmap to EditContext, schedule a saving dialog,
        // write the file on the worker thread, and add the image element at once without waiting
        // for the write.
        if (imageCroppedMsg == null) {
            Logger.warn(TAG, "imageCroppedMsg is null");
            return;
        }

        // 用于存放拼接后的截图保存路径
        String applicationDataDir =
            getView().map(BaseUI::getContext).orElse(AppGlobalContext.getApplication())
                .getApplicationInfo().dataDir;
        // The path is files/image/<uuid>.png under the app's data directory. The directory comes
        // from the view's context, or from the application context when no view is attached.
        String path =
            applicationDataDir + File.separator + "files" + File.separator + "image" + File.separator
                + StringUtils.generateUuid() + ".png";
        Bitmap croppedBitmap = imageCroppedMsg.getBitmap();

        // Checked after the path is built, so a null or recycled bitmap ends the method before any
        // state changes or files are written.
        if (croppedBitmap == null || croppedBitmap.isRecycled()) {
            Logger.warn(TAG, "bitmap is null or recycled");
            return;
        }

        if (editContext == null) {
            Logger.warn(TAG, "handleImageCropMessage->mEditContext is null");
            return;
        }
        // The path and bitmap pair is stored in EditContext before the save task is posted.
        editContext.setCroppedImage(new Pair<>(path, croppedBitmap));
        // The same runnable instance is scheduled here and removed in saveCroppedBitmap. If the
        // write finishes within 300 ms, the saving dialog never appears.
        Runnable runnable = this::showSavingDialog;
        ThreadUtils.runOnMainThreadDelayed(runnable, 300L);
        // File I/O runs on the cropped-image thread, not on the caller's thread.
        getCroppedImageHandler().post(() -> saveCroppedBitmap(path, croppedBitmap, runnable));
        // The element is added right after the write is posted, with the same path and the
        // message's crop rectangle and angle.
        addCroppedImageElement(path, imageCroppedMsg.getCropRect(), imageCroppedMsg.getAngle());
    }

    /**
     * PNG is lossless, so the quality value 100 does not change the output. After success or an
     * IOException, the pending dialog runnable is removed and any shown loading dialog is
     * dismissed, so a failed write does not leave the dialog open.
     */
    private static void saveCroppedBitmap(String imageSavePath, Bitmap croppedBitmap, Runnable runnable) {
        try (FileOutputStream out = new FileOutputStream(imageSavePath)) {
            croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            Logger.warn(TAG, "failed to save cropped image.");
        }
        ThreadUtils.removeMainThreadCallback(runnable);
        LoadingDialogProcessor.getInstance().dismiss();
    }

    /**
     * With a crop rectangle, width, height, left, top and angle are copied and position reload is
     * turned off, so buildPageElement keeps the cropped geometry.
     */
    private void addCroppedImageElement(String path, RectF contentRectF, int angle) {
        String uuid = UUID.randomUUID().toString();
        NoteElementMsgBody msgBody = new NoteElementMsgBody(uuid, 1, NoteElementOperationType.ADD);
        msgBody.setContentType(1);
        msgBody.setImgPath(path);
        if (contentRectF != null) {
            msgBody.setHeight(contentRectF.height());
            msgBody.setWidth(contentRectF.width());
            msgBody.setPositionX(contentRectF.left);
            msgBody.setPositionY(contentRectF.top);
            msgBody.setAngle(angle);
            msgBody.setNeedReloadPostionInfo(false);
        }
        // Passing false means buildPageElement never sets the attachment content text for cropped
        // images.
        addNoteElement(msgBody, false);
    }

    /**
     * add stretchable image
     *
     * @param imagePath imagePath
     */
    public void addStretchableImage(String imagePath) {
        // Built with content type 6. buildPageElement takes its fixed-geometry branch for any type
        // other than 1, so the reload flag set here does not move it into the reload branch.
        String uuid = UUID.randomUUID().toString();
        NoteElementMsgBody msgBody = new NoteElementMsgBody(uuid, 6, NoteElementOperationType.ADD);
        msgBody.setContentType(6);
        msgBody.setNeedReloadPostionInfo(true);
        msgBody.setImgPath(imagePath);
        // Goes directly to the view instead of through addNoteElement, so there is no
        // operation-type check; buildPageElement is called with false.
        getView().ifPresent(view -> applyNoteElementUpdate(msgBody, view));
    }

    /**
     * receive functional msg
     *
     * @param functionalMsg functionalMsg
     */
    public void onReceiveFunctionalMsg(FunctionalMsg functionalMsg) {
        // A message with no body or no type is dropped before any view change.
        if (functionalMsg == null || functionalMsg.getBody() == null
            || functionalMsg.getType() == null) {
            Logger.errorMessage("functional msg is null!");
            return;
        }
        Object[] arg = new Object[]{functionalMsg.getType(), functionalMsg.isFlag()};
        Logger.info(TAG, "receive FunctionalMsg msg: {0},{1}", arg);
        FunctionType functionType = functionalMsg.getType();
        // Always removes the click-to-add image view first, whatever the type.
        handleStateChange(functionType);
        // Every type except PICTURE closes the picture popup and the tool and attribute panels.
        // PICTURE leaves them open; handlePermissionResult may close them later through
        // refreshPanels.
        if (functionType != FunctionType.PICTURE) {
            refreshPanels();
        }
        // The three plain pen types only switch the edit mode and ignore the body; every other
        // type goes to handleFunctionType together with its body and flag.
        if (functionType == FunctionType.PEN) {
            switchMode(NoteEditMode.PEN);
        } else if (functionType == FunctionType.MARKER) {
            switchMode(NoteEditMode.MARK_PEN);
        } else if (functionType == FunctionType.PENCIL) {
            switchMode(NoteEditMode.PENCIL);
        } else {
            handleFunctionType(functionType, functionalMsg.getBody(), functionalMsg.isFlag());
        }
    }

    private void refreshPanels() {
        getView().ifPresent(view -> applyPanelRefresh(view));
    }

    /**
     * Closes the picture popup, then the tool panel, then the attribute panel.
     */
    private static void applyPanelRefresh(EditorView view) {
        view.dismissPicturePopup();
        view.hideToolPanel();
        view.hideAttributePanel();
    }

    private void handleStateChange(FunctionType functionType) {
        getView().ifPresent(view -> refreshToolbar(view));
    }

    private static void refreshToolbar(EditorView view) {
        view.removeClickAddImageView();
    }

    /**
     * Dispatches by function type. The boolean reaches only the PICTURE and STICKER branches, as
     * "from activity". TEXT switches mode before reading its body; unlisted types do nothing.
     */
    private void handleFunctionType(FunctionType functionType, MessageBody messageBody,
                                    boolean isAttachBoolean) {
        switch (functionType) {
            case ONE_STROKE_SHAPING:
                switchMode(NoteEditMode.ONE_STROKE_SHAPING);
                break;
            case LASER_PEN:
                handleLaserPen(messageBody);
                break;
            case REVOKE:
                getView().ifPresent(view -> revokeAction(view));
                break;
            case RESTORE:
                getView().ifPresent(view -> restoreAction(view));
                break;
            case AMPLIFIER:
                handleAmplifierMessage(messageBody);
                break;
            case BRUSH:
                handleBrush(messageBody);
                break;
            case BRUSH_ATTRIBUTE:
                handleBrushAttributeMessage(messageBody);
                break;
            case ERASER_ATTRIBUTE:
                handleEraserAttribute(messageBody);
                break;
            case ERASER:
                handleEraserMessage(messageBody);
                break;
            case LASSO:
                switchToLasso();
                break;
            case LASSO_ATTR:
                handleLassoAttr(messageBody);
                break;
            case TEXT:
                switchMode(NoteEditMode.TEXT);
                handleTextMessage(messageBody);
                break;
            case PICTURE:
                handlePictureMessage(messageBody, isAttachBoolean);
                break;
            case STICKER:
                handleStickerMessage(messageBody, isAttachBoolean);
                break;
            case ATTACHMENT:
                switchMode(NoteEditMode.ATTACHMENT);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the edit mode from the EditContext tied to the view's context.
     */
    private static boolean isLassoMode(EditorView noteEditorBase) {
        return EditContext.getInstance(noteEditorBase.getContext()).getEditMode() == NoteEditMode.LASSO;
    }

    private void refreshLassoState() {
        // Removes the click-to-add image view only while the editor is in lasso mode; it runs
        // before page-layout and thumbnail changes are applied.
        getView().filter(EditorPresenter::isLassoMode).ifPresent(view -> refreshEditorView(view));
    }

    private static void refreshEditorView(EditorView view) {
        view.removeClickAddImageView();
    }

    /**
     * Switches to STICKER mode, lets handleTextMessage apply the body if it is one of the text
     * types, and then opens the sticker panel.
     */
    private void handleStickerMessage(MessageBody messageBody, boolean isFromActivityMsg) {
        switchMode(NoteEditMode.STICKER);
        handleTextMessage(messageBody);
        showStickerPanel(isFromActivityMsg);
    }

    private void showStickerPanel(boolean isFromActivityMsg) {
        getView().ifPresent(view -> applyPanelFlow(isFromActivityMsg, view));
    }

    private static void applyPanelFlow(boolean isFromActivityMsg, EditorView view) {
        // The first argument is always true in this path; the second passes on whether the request
        // came from an activity message.
        view.prepareAddSticker(true, isFromActivityMsg);
    }

    /**
     * The checks are separate ifs rather than else-ifs, so a body that is an instance of several
     * of these types triggers each matching handler. A null or non-text body matches none and is
     * ignored.
     */
    private void handleTextMessage(MessageBody messageBody) {
        if (messageBody instanceof TextAddNewMsgBody) {
            getView().ifPresent(view -> addTextElement(messageBody, view));
        }
        if (messageBody instanceof TextStyleMsgBody) {
            handleTextStyle((TextStyleMsgBody) messageBody);
        }
        if (messageBody instanceof TextSizeMsgBody) {
            handleTextSize((TextSizeMsgBody) messageBody);
        }
        if (messageBody instanceof TextGravityMsgBody) {
            handleTextGravity((TextGravityMsgBody) messageBody);
        }
        if (messageBody instanceof TextIndentMsgBody) {
            handleTextIndent((TextIndentMsgBody) messageBody);
        }
        if (messageBody instanceof TextListMsgBody) {
            handleTextList((TextListMsgBody) messageBody);
        }
        if (messageBody instanceof TextColorMsgBody) {
            handleTextColor((TextColorMsgBody) messageBody);
        }
        if (messageBody instanceof TextRefreshPenalMsgBody) {
            handleTextRefreshPanel((TextRefreshPenalMsgBody) messageBody);
        }
    }

    private static void addTextElement(MessageBody messageBody, EditorView view) {
        // The cast holds because handleTextMessage only calls this after the TextAddNewMsgBody
        // instanceof check.
        view.addNewTextNoteElement((TextAddNewMsgBody) messageBody);
    }

    private void handleTextGravity(TextGravityMsgBody textGravityMsgBody) {
        if (textGravityMsgBody == null) {
            Logger.error(TAG, "text gravity msgBody is null");
            return;
        }
        getView().ifPresent(view -> applyTextGravity(textGravityMsgBody, view));
    }

    private static void applyTextGravity(TextGravityMsgBody textGravityMsgBody, EditorView view) {
        view.setTextGravity(textGravityMsgBody.getType());
    }

    private void handleTextSize(TextSizeMsgBody textSizeMsgBody) {
        if (textSizeMsgBody == null) {
            Logger.error(TAG, "text size msgBody is null");
            return;
        }
        getView().ifPresent(view -> applyTextSize(textSizeMsgBody, view));
    }

    private static void applyTextSize(TextSizeMsgBody textSizeMsgBody, EditorView view) {
        view.setTextSizeIndex(textSizeMsgBody.getTextSizeIndex());
    }

    /**
     * Only bold, italic and underline are handled, each turned on or off by isEnable; any other
     * style type is logged and ignored.
     */
    private void handleTextStyle(TextStyleMsgBody textStyleMsgBody) {
        if (textStyleMsgBody == null) {
            Logger.error(TAG, "text style msgBody is null");
            return;
        }
        Font.Type type = textStyleMsgBody.getType();
        boolean isEnable = textStyleMsgBody.isEnable();
        if (type == Font.Type.BOLD) {
            getView().ifPresent(view -> applyBoldStyle(isEnable, view));
        } else if (type == Font.Type.ITALIC) {
            getView().ifPresent(view -> applyItalicStyle(isEnable, view));
        } else if (type == Font.Type.UNDERLINED) {
            getView().ifPresent(view -> applyUnderlineStyle(isEnable, view));
        } else {
            Logger.errorMessage("invalid text style type");
        }
    }

    private static void applyUnderlineStyle(boolean isEnable, EditorView view) {
        view.setUnderline(isEnable);
    }

    private static void applyItalicStyle(boolean isEnable, EditorView view) {
        view.setItalic(isEnable);
    }

    private static void applyBoldStyle(boolean isEnable, EditorView view) {
        view.setBold(isEnable);
    }

    /**
     * Maps the list symbol style to a span class. LETTERS uses ArabicSpan when LanguageUtils
     * reports an Arabic locale and LetterSpan otherwise; unknown styles are logged.
     */
    private void handleTextList(TextListMsgBody textListMsgBody) {
        if (textListMsgBody == null) {
            Logger.error(TAG, "TextListMsgBody is null");
            return;
        }
        Font.SymbolStyle type = textListMsgBody.getType();
        switch (type) {
            case DIGIT:
                getView().ifPresent(view -> insertDigitList(view));
                break;
            case LETTERS:
                if (LanguageUtils.isArabic()) {
                    getView().ifPresent(view -> insertArabicList(view));
                } else {
                    getView().ifPresent(view -> insertLetterList(view));
                }
                break;
            case CIRCLE:
                getView().ifPresent(view -> insertCircleList(view));
                break;
            case SQUARE:
                getView().ifPresent(view -> insertSquareList(view));
                break;
            default:
                Logger.error(TAG, "invalid text list type");
                break;
        }
    }

    private static void insertSquareList(EditorView view) {
        view.insertListSpan(CellSpan.class);
    }

    private static void insertCircleList(EditorView view) {
        view.insertListSpan(HwBulletSpan.class);
    }

    private static void insertLetterList(EditorView view) {
        view.insertListSpan(LetterSpan.class);
    }

    private static void insertDigitList(EditorView view) {
        view.insertListSpan(NumberSpan.class);
    }

    private static void insertArabicList(EditorView view) {
        view.insertListSpan(ArabicSpan.class);
    }

    private void handleTextColor(TextColorMsgBody textColorMsgBody) {
        if (textColorMsgBody == null) {
            Logger.error(TAG, "text size msgBody is null");
            return;
        }
        getView().ifPresent(view -> applyTextColor(textColorMsgBody, view));
    }

    private static void applyTextColor(TextColorMsgBody textColorMsgBody, EditorView view) {
        view.setTextColor(textColorMsgBody.getTextColor());
    }

    /**
     * Types other than ADD and DELETE are rejected first, so exactly one of the two branches below
     * runs.
     */
    private void handleTextIndent(TextIndentMsgBody textIndentMsgBody) {
        if (textIndentMsgBody == null) {
            Logger.error(TAG, "TextIndentMsgBody is null");
            return;
        }
        Font.Indent indentAction = textIndentMsgBody.getType();
        if (indentAction != Font.Indent.ADD && indentAction != Font.Indent.DELETE) {
            Logger.error(TAG, "invalid text indent type");
            return;
        }
        if (indentAction == Font.Indent.ADD) {
            getView().ifPresent(view -> increaseIndent(view));
        }
        if (indentAction == Font.Indent.DELETE) {
            getView().ifPresent(view -> decreaseIndent(view));
        }
    }

    private static void decreaseIndent(EditorView view) {
        view.removeIndent();
    }

    private static void increaseIndent(EditorView view) {
        view.addIndent();
    }

    /**
     * Does nothing without an attached view, so mode switches requested before attachView are
     * lost.
     */
    private void switchMode(NoteEditMode mode) {
        getView().ifPresent(view -> applySwitchMode(mode, view));
    }

    private static void applySwitchMode(NoteEditMode mode, EditorView view) {
        view.switchMode(mode);
    }

    private void revokeAction(EditorView view) {
        view.undoEdit();
    }

    private void restoreAction(EditorView view) {
        view.redoEdit();
    }

    /**
     * A LaserPenMsgBody only enters laser mode; a LaserPenAttrMsgBody only updates attributes and
     * leaves the mode as it is.
     */
    private void handleLaserPen(MessageBody msgBody) {
        if (msgBody instanceof LaserPenMsgBody) {
            switchMode(NoteEditMode.LASER);
        }
        if (msgBody instanceof LaserPenAttrMsgBody) {
            handleLaserPenAttr((LaserPenAttrMsgBody) msgBody);
        }
    }

    private void handleLaserPenAttr(LaserPenAttrMsgBody laserPenAttrMsgBody) {
        getView().ifPresent(view -> applyLaserPenAttr(laserPenAttrMsgBody, view));
    }

    private static void applyLaserPenAttr(LaserPenAttrMsgBody laserPenAttrMsgBody, EditorView view) {
        view.setLaserPenAttr(laserPenAttrMsgBody);
    }

    private void handleAmplifierMessage(MessageBody msgBody) {
        if (msgBody instanceof AmplifierMsgBody) {
            handleAmplifier((AmplifierMsgBody) msgBody);
        }
    }

    private void handleAmplifier(AmplifierMsgBody amplifierMsgBody) {
        getView().ifPresent(view -> applyAmplifierStatus(amplifierMsgBody, view));
    }

    private static void applyAmplifierStatus(AmplifierMsgBody amplifierMsgBody, EditorView view) {
        view.setAmplifierStatus(amplifierMsgBody.getStatus());
    }

    private void handleBrushAttributeMessage(MessageBody msgBody) {
        // With no view, or a view whose mode is NOT_INIT, PEN is selected first, so brush
        // attributes always apply to an initialized mode.
        if (getView().map(EditorView::getNoteEditMode).orElse(NoteEditMode.NOT_INIT) == NoteEditMode.NOT_INIT) {
            switchMode(NoteEditMode.PEN);
        }
        if (msgBody instanceof BrushAttributeMsgBody) {
            handleBrushAttribute((BrushAttributeMsgBody) msgBody);
        }
    }

    private void handleBrushAttribute(BrushAttributeMsgBody attrMsgBody) {
        if (attrMsgBody == null) {
            Logger.warn(TAG, "attrMsgBody is null");
            return;
        }
        getView().ifPresent(view -> applyBrushAttribute(attrMsgBody, view));
    }

    private static void applyBrushAttribute(BrushAttributeMsgBody attrMsgBody, EditorView view) {
        view.setBrushAttribute(attrMsgBody);
    }

    /**
     * The new-style body is checked before the SP body; a body of neither type is ignored.
     */
    private void handleBrush(MessageBody msgBody) {
        if (msgBody instanceof BrushMsgBodyNew) {
            handleBrushNew((BrushMsgBodyNew) msgBody);
        } else if (msgBody instanceof BrushMsgBodySp) {
            handleBrushSp((BrushMsgBodySp) msgBody);
        }
    }

    private void handleBrushSp(BrushMsgBodySp brushMsgBodySp) {
        if (brushMsgBodySp == null) {
            Logger.warn(TAG, "msgBody is null");
            return;
        }
        // MARKER and HIGHLIGHTER map to MARK_PEN, brush types in pencilAndTwoBTypes map to PENCIL,
        // and all others to PEN. The mode is switched before the SP toolbar is shown.
        if (brushMsgBodySp.getBrushType() == PenKitBrushType.MARKER
            || brushMsgBodySp.getBrushType() == PenKitBrushType.HIGHLIGHTER) {
            switchMode(NoteEditMode.MARK_PEN);
        } else {
            if (PenKitBrushType.BrushType.pencilAndTwoBTypes.contains(brushMsgBodySp.getBrushType())) {
                switchMode(NoteEditMode.PENCIL);
            } else {
                switchMode(NoteEditMode.PEN);
            }
        }
        getView().ifPresent(view -> applyBrushSp(brushMsgBodySp, view));
    }

    private static void applyBrushSp(BrushMsgBodySp brushMsgBodySp, EditorView view) {
        view.showSpBrushToolBar(brushMsgBodySp);
    }

    private void handleBrushNew(BrushMsgBodyNew brushNew) {
        if (brushNew == null) {
            Logger.warn(TAG, "msgBody is null");
            return;
        }
        // Same mode mapping as handleBrushSp; the two differ only in which toolbar the view shows
        // afterwards.
        if (brushNew.getBrushType() == PenKitBrushType.MARKER
            || brushNew.getBrushType() == PenKitBrushType.HIGHLIGHTER) {
            switchMode(NoteEditMode.MARK_PEN);
        } else {
            if (PenKitBrushType.BrushType.pencilAndTwoBTypes.contains(brushNew.getBrushType())) {
                switchMode(NoteEditMode.PENCIL);
            } else {
                switchMode(NoteEditMode.PEN);
            }
        }
        getView().ifPresent(view -> applyBrushNew(brushNew, view));
    }

    private static void applyBrushNew(BrushMsgBodyNew brushNew, EditorView view) {
        view.showBrushToolBar(brushNew);
    }

    private void handleLassoAttr(MessageBody msgBody) {
        if (msgBody instanceof LassoAttrMsgBody) {
            handleLassoAttrBody((LassoAttrMsgBody) msgBody);
        }
    }

    private void handleLassoAttrBody(LassoAttrMsgBody lassoAttrMsgBody) {
        if (lassoAttrMsgBody == null) {
            Logger.error(TAG, "LassoAttrMsgBody is null");
            return;
        }
        getView().ifPresent(view -> applyLassoAttr(lassoAttrMsgBody, view));
    }

    private static void applyLassoAttr(LassoAttrMsgBody lassoAttrMsgBody, EditorView view) {
        view.updateLassoAttr(lassoAttrMsgBody.getAttr(), lassoAttrMsgBody.isEnabled());
    }

    private void switchToLasso() {
        switchMode(NoteEditMode.LASSO);
    }

    /**
     * Attribute messages adjust the width or pressure without switching modes, unlike
     * handleEraserMessage, which always enters ERASER mode.
     */
    private void handleEraserAttribute(MessageBody messageBody) {
        if (messageBody instanceof EraserWidthMsgBody) {
            handleEraserWidth((EraserWidthMsgBody) messageBody);
        }
        if (messageBody instanceof PressureEraserMsg) {
            getView().ifPresent(EditorView::updateEraserPressure);
        }
    }

    private void handleEraserMessage(MessageBody msgBody) {
        // The mode is switched before the body is read, so even a body of neither type still
        // leaves the editor in eraser mode.
        switchMode(NoteEditMode.ERASER);
        if (msgBody instanceof EraserModeMsgBody) {
            handleEraserMode((EraserModeMsgBody) msgBody);
        }
        if (msgBody instanceof EraserTypeMsgBody) {
            handleEraserType((EraserTypeMsgBody) msgBody);
        }
    }

    private void handleEraserType(EraserTypeMsgBody eraserTypeMsgBody) {
        if (eraserTypeMsgBody == null) {
            Logger.warn(TAG, "msgBody is null");
            return;
        }
        getView().ifPresent(view -> applyEraserType(eraserTypeMsgBody, view));
    }

    private static void applyEraserType(EraserTypeMsgBody eraserTypeMsgBody, EditorView view) {
        // Both eraser handlers call updateEraserMode: this one with the eraser type,
        // applyEraserMode with the eraser function type.
        view.updateEraserMode(eraserTypeMsgBody.getEraserType());
    }

    private void handleEraserMode(EraserModeMsgBody eraserModeMsgBody) {
        if (eraserModeMsgBody == null) {
            Logger.warn(TAG, "msgBody is null");
            return;
        }
        getView().ifPresent(view -> applyEraserMode(eraserModeMsgBody, view));
    }

    private static void applyEraserMode(EraserModeMsgBody eraserModeMsgBody, EditorView view) {
        view.updateEraserMode(eraserModeMsgBody.getEraserFuncType());
    }

    private void handleEraserWidth(EraserWidthMsgBody eraserWidthMsgBody) {
        if (eraserWidthMsgBody == null) {
            Logger.warn(TAG, "msgBody is null");
            return;
        }
        getView().ifPresent(view -> applyEraserWidth(eraserWidthMsgBody, view));
    }

    private static void applyEraserWidth(EraserWidthMsgBody eraserWidthMsgBody, EditorView view) {
        int progress = eraserWidthMsgBody.getTargetValue();
        // Valid widths run from 2 to 120 inclusive; anything outside becomes 120. Example: 1 gives
        // 120, 150 gives 120, 60 stays 60.
        if (progress < 2 || progress > 120) {
            Logger.warn(TAG, "eraserRadius invalid. set to max.");
            progress = 120;
        }
        view.setBrushThickness(progress);
    }

    private void handlePictureMessage(MessageBody messageBody, boolean isFromActivityMsg) {
        // Both flags are read before switchMode so they describe the mode the editor was in before
        // the picture request; this needs editContext to be set.
        boolean fromNotPicture = (editContext.getEditMode() != NoteEditMode.PICTURE);
        boolean fromText = (editContext.getEditMode() == NoteEditMode.TEXT);
        switchMode(NoteEditMode.PICTURE);
        handleTextMessage(messageBody);
        showPictureDialogs(fromNotPicture, isFromActivityMsg, fromText);
    }

    private void showPictureDialogs(boolean fromNotPicture, boolean isFromActivityMsg, boolean fromText) {
        getView().ifPresent(view -> checkPermissionAndRun(fromNotPicture, isFromActivityMsg, fromText, view));
    }

    /**
     * The toolbar image view is updated first. A permission request is made only when media
     * permission is missing, EditContext still allows asking, and needPermissionCheck is true.
     * Otherwise the result handler runs at once, even without the permission.
     */
    private void checkPermissionAndRun(boolean fromNotPicture, boolean isFromActivityMsg, boolean fromText,
                                       EditorView view) {
        view.updateImageViewOnClickToolBar();
        Runnable runnable = () -> handlePermissionResult(view, fromNotPicture, isFromActivityMsg, fromText);
        if (!MediaPermissionUtils.isMediaPermissionGranted(view.getContext(), true) && EditContext.getInstance(
            view.getContext()).canRequestPermission() && needPermissionCheck) {
            // The result handler is handed to PermissionUtil together with the permission, and a
            // permission popup is shown right after.
            PermissionUtil.requestPermission(view.getContext(), MediaPermissionUtils.getMediaPermission(true),
                runnable);
            PermissonDialogProcessor.showPermissionPopWindow(view.getContext(),
                MediaPermissionUtils.getMediaPermission(true));
        } else {
            runnable.run();
        }
    }

    private void handlePermissionResult(EditorView view, boolean fromNotPicture, boolean isFromActivityMsg,
                                        boolean fromText) {
        // Panels are closed when arriving from another mode while pages are waiting to be
        // inserted, or when already in picture mode with a current page view. Every other case
        // opens the image editor. Example: from another mode with a pending count of 0 gives
        // prepareImageEdit.
        boolean hasPageToBeInserted = (view.getPendingPageCount() != 0);
        boolean isPageExisted = view.hasCurrentPageView();
        if ((fromNotPicture && hasPageToBeInserted) || (!fromNotPicture && isPageExisted)) {
            refreshPanels();
        } else {
            view.prepareImageEdit(isFromActivityMsg, fromText);
        }
    }

    private void showSavingDialog() {
        // Uses the activity held by editContext; this runs on the main thread via the delayed post
        // in handleImageCropped.
        LoadingDialogProcessor.getInstance().showLoading(editContext.getActivity(), R.string.hinote_saving);
    }

    private static void applyTextPanelRefresh(EditorView view) {
        // Called only from handleTextRefreshPanel.
        view.refreshTextPanel();
    }

    /**
     * Function onReceivePageLayout
     *
     * @param pageLayoutMsg pageLayoutMsg
     * @param isFromActivityMsg whether be message
     */
    public void onReceivePageLayout(PageLayoutMsg pageLayoutMsg, boolean isFromActivityMsg) {
        Logger.infoMessage("receive page layout msg");
        if (pageLayoutMsg == null) {
            Logger.errorMessage("functional msg is null!");
            return;
        }
        // The lasso-mode cleanup runs before the view moves to the new page.
        refreshLassoState();
        getView().ifPresent(view -> applyPageLayout(pageLayoutMsg, isFromActivityMsg, view));
    }

    private static void applyPageLayout(PageLayoutMsg pageLayoutMsg, boolean isFromActivityMsg, EditorView view) {
        view.setCurrentPage(pageLayoutMsg.getPageIndex(), isFromActivityMsg);
    }

    /**
     * receive change template msg
     *
     * @param changeTemplateMsg changeTemplateMsg
     */
    public void onReceiveChangeTemplate(ChangeTemplateMsg changeTemplateMsg) {
        Logger.infoMessage("receive template msg");
        if (changeTemplateMsg == null) {
            Logger.errorMessage("functional msg is null!");
            return;
        }
        getView().ifPresent(view -> applyTemplate(changeTemplateMsg, view));
    }

    private static void applyTemplate(ChangeTemplateMsg changeTemplateMsg, EditorView view) {
        // A change-all request updates every page background from the template's name and type;
        // otherwise only the page given in the message gets the new template.
        if (changeTemplateMsg.isChangeAll()) {
            view.updatePageBackground(changeTemplateMsg.getTemplateAttr().getName(),
                changeTemplateMsg.getTemplateAttr().getType());
        } else {
            view.changePageTemplate(changeTemplateMsg.getCurrentPage(), changeTemplateMsg.getTemplateAttr());
        }
    }

    private void saveRecordTag(int playbackProgress, String tagId, int currentPage, int newAddTagNumber) {
        // One timestamp is shared by the page element and the recording tag, so both records of a
        // tag carry the same create time.
        long createTime = System.currentTimeMillis();
        savePageElement(playbackProgress, createTime, tagId, currentPage, newAddTagNumber);
        saveRecordingTag(playbackProgress, createTime, tagId, currentPage, newAddTagNumber);
    }

    /**
     * Static bridge so the anonymous tag callback can pass the presenter in explicitly.
     */
    static void saveRecordTagFor(EditorPresenter presenter, int playbackProgress, String tagId, int currentPage,
                                 int newAddTagNumber) {
        presenter.saveRecordTag(playbackProgress, tagId, currentPage, newAddTagNumber);
    }

    private void savePageElement(int playbackProgress, long createTime, String tagId, int currentPage,
                                 int newAddTagNumber) {
        // The element uses the tag id as its own id, so it matches the RecordingTagEntity saved
        // next. It is handed to the view rather than written to the database here.
        PageElementEntity pageElementEntity = new PageElementEntity();
        pageElementEntity.setCreateTime(createTime);
        pageElementEntity.setId(tagId);
        pageElementEntity.setElementType(4);
        // Without a view the page id becomes the empty string.
        pageElementEntity.setNotePageId(getView().map(EditorView::getCurrentPageId).orElse(""));
        pageElementEntity.setIsDelete(0);
        // The tag number is stored as text; the slot in currentPage decides only the position.
        pageElementEntity.setContentText(String.valueOf(newAddTagNumber));
        pageElementEntity.setPositionX(calcPositionX(currentPage));
        pageElementEntity.setPositionY(calcPositionY(currentPage));
        // Fixed size of 0.15 by 0.15 in the same coordinate space as the positions set above.
        pageElementEntity.setWidth(0.15f);
        pageElementEntity.setHeight(0.15f);
        pageElementEntity.setPlaybackProgress(playbackProgress);
        pageElementEntity.setCloudSyncState(1);
        pageElementEntity.setModifiedTime(System.currentTimeMillis());
        getView().ifPresent(view -> applyPageElement(pageElementEntity, view));
    }

    private static void applyPageElement(PageElementEntity pageElementEntity, EditorView view) {
        view.addTagNoteElement(pageElementEntity);
    }

    /**
     * The scroll-point position wins whenever EditContext has one. Otherwise orientation 0 puts X
     * in a column step and the other orientations put X in a row step; without a view the
     * orientation defaults to 1.
     */
    private float calcPositionX(int pageNumber) {
        if (EditContext.getInstance(getView().map(BaseUI::getContext).orElse(null))
            .getScrollPoint() != null) {
            return calcMaxPositionX();
        }
        int orientation = getView().map(EditorView::getCurrentPageOrientation).orElse(1);
        if (orientation == 0) {
            return calcHorizontalOffset(pageNumber);
        }
        return calcVerticalOffset(pageNumber);
    }

    /**
     * Mirror of calcPositionX: the same slot feeds the opposite helper. Example slot 9:
     * orientation 0 gives X 0.29 and Y 0.166; orientation 1 gives X 0.166 and Y 0.29.
     */
    private float calcPositionY(int pageNumber) {
        if (EditContext.getInstance(getView().map(BaseUI::getContext).orElse(null))
            .getScrollPoint() != null) {
            return calcMaxPositionY();
        }
        int orientation = getView().map(EditorView::getCurrentPageOrientation).orElse(1);
        if (orientation == 0) {
            return calcVerticalOffset(pageNumber);
        }
        return calcHorizontalOffset(pageNumber);
    }

    /**
     * Without a page context the fixed value 0.87 is returned; otherwise the scroll point's x is
     * converted by NoteElementUtil and capped at 0.87.
     */
    private float calcMaxPositionX() {
        PageContext pageContext = getPageContext();
        if (pageContext == null) {
            return 0.87f;
        }
        float normalizedX = editContext.getScrollPoint().x;
        float maxPositionX = NoteElementUtil.convertToAbsoluteWidth(normalizedX, pageContext);
        return Math.min(maxPositionX, 0.87f);
    }

    /**
     * Same as calcMaxPositionX for the y axis, also capped at 0.87.
     */
    private float calcMaxPositionY() {
        PageContext pageContext = getPageContext();
        if (pageContext == null) {
            return 0.87f;
        }
        float normalizedY = editContext.getScrollPoint().y;
        float maxPositionY = NoteElementUtil.convertToAbsoluteHeight(normalizedY, pageContext);
        return Math.min(maxPositionY, 0.87f);
    }

    @Nullable
    private PageContext getPageContext() {
        // Returns null when no view is attached, which both max-position helpers turn into 0.87.
        Optional<EditorView> optionalMNoteEditor = getView();
        if (!optionalMNoteEditor.isPresent()) {
            return null;
        }
        EditorView mNoteEditor = optionalMNoteEditor.get();
        return mNoteEditor.getPageContext();
    }

    /**
     * Steps of 0.116 per full group of 7, using integer division before the multiply. Slot 20
     * gives 20 / 7 = 2, so 0.05 + 0.232 = 0.282. Slots 56 and above clamp to step 7, giving 0.862.
     */
    private float calcVerticalOffset(int count) {
        // 录音标签的存放顺序为横向，每行7个，最多8行
        float offsetX;
        if (count < 56) {
            offsetX = (count / 7) * 0.116f;
        } else {
            offsetX = 7 * 0.116f;
        }
        final float positionX = 0.05f;
        return positionX + offsetX;
    }

    /**
     * Steps of 0.135 per position inside a group of 7. Slot 20 gives 20 % 7 = 6, so 0.02 + 0.81 =
     * 0.83. Slots 56 and above clamp to step 6, so together with calcVerticalOffset they stay in
     * the last grid cell.
     */
    private float calcHorizontalOffset(int count) {
        float offsetY;
        final float positionY = 0.02f;
        if (count >= 56) {
            offsetY = 6 * 0.135f;
        } else {
            offsetY = (count % 7) * 0.135f;
        }
        return positionY + offsetY;
    }

    private void saveRecordingTag(int playbackProgress, long createTime, String tagId,
                                  int currentPage, int newAddTagNumber) {
        // Progress and tag number are stored as text here, while the page element above keeps the
        // progress as a number.
        RecordingTagEntity recordingTagEntity = new RecordingTagEntity();
        recordingTagEntity.setCreateTime(createTime);
        recordingTagEntity.setTagProgress(String.valueOf(playbackProgress));
        recordingTagEntity.setId(tagId);
        recordingTagEntity.setIsDelete(0);
        recordingTagEntity.setPositionX(calcPositionX(currentPage));
        recordingTagEntity.setPositionY(calcPositionY(currentPage));
        recordingTagEntity.setTagNum(String.valueOf(newAddTagNumber));
        // Without a view the page id is the empty string, as in savePageElement.
        recordingTagEntity.setNotePageId(getView().map(EditorView::getCurrentPageId).orElse(""));
        recordingTagEntity.setNoteId(noteId);
        recordingTagEntity.setCloudSyncState(1);
        recordingTagEntity.setModifiedTime(System.currentTimeMillis());
        // insertOrReplace means a tag saved again under the same id replaces the earlier row
        // instead of duplicating it.
        AppDatabase.getInstance().getRecordingTagDao().insertOrReplace(recordingTagEntity);
        LogCollectHelper.getInstance().logUpdate(UpdateNoteType.ADD_TAG,
            OperaLogUtil.getLogMsg("pageId:%s", OperaLogUtil.getMaskId(recordingTagEntity.getNotePageId())));
    }

    /**
     * Function onReceiveToolBarMsg
     *
     * @param toolBarToEditFuncMsg toolBarToEditFuncMsg
     */
    public void onReceiveToolBarMsg(TooBarToEditFuncMsg toolBarToEditFuncMsg) {
        // A null message or missing type is dropped without logging.
        if (toolBarToEditFuncMsg == null) {
            return;
        }
        ToolBarType type = toolBarToEditFuncMsg.getToolBarType();
        if (type == null) {
            return;
        }
        Logger.info("onReceiveToolBarToEditFuncMsg {0}", type.name());
        // Layout changes go to the edit preferences and then refresh the view; undo, redo,
        // preview, clean and scale changes go straight to the view.
        switch (type) {
            case CHANGE_TO_SINGLE_PAGE:
                setContinuousMode(false);
                break;
            case CHANGE_TO_CONTINUOUS:
                setContinuousMode(true);
                break;
            case CHANGE_TO_VERTICAL:
                setVerticalMode(true);
                break;
            case CHANGE_TO_HORIZONTAL:
                setVerticalMode(false);
                break;
            case OPEN_FREE_MOVE:
                setFreeMove(true);
                break;
            case CLOSE_FREE_MOVE:
                setFreeMove(false);
                break;
            case REVOKE:
                getView().ifPresent(EditorView::undoEdit);
                break;
            case RESTORE:
                getView().ifPresent(EditorView::redoEdit);
                break;
            case PREVIEW:
                getView().ifPresent(EditorView::openThumbnailDefault);
                break;
            case CLEAN:
                getView().ifPresent(EditorPresenter::cleanAll);
                break;
            case SCALE_FOLLOW_CHANGED:
                getView().ifPresent(EditorView::updateScaleFollow);
                break;
            default:
                break;
        }
    }

    /**
     * Removes the click-to-add image view before clearing the page content.
     */
    private static void cleanAll(EditorView view) {
        refreshToolbar(view);
        view.clearPageContent();
    }

    private void setVerticalMode(boolean isvertical) {
        // The preference is written first, and refreshEditorContext then has the view apply it;
        // both setters need editContext to be set.
        editContext.getEditSpManager().getScrollingDirectionSp().setVertical(isvertical);
        getView().ifPresent(EditorView::refreshEditorContext);
    }

    private void setContinuousMode(boolean iscontinuous) {
        editContext.getEditSpManager().getPageFlipModeSp().setContinuous(iscontinuous);
        getView().ifPresent(EditorView::refreshEditorContext);
    }

    private void setFreeMove(boolean isOpen) {
        // Free move updates the preference and sets the view's flag directly, with no full editor
        // refresh.
        editContext.getEditSpManager().getPageFlipModeSp().setFreeMove(isOpen);
        getView().ifPresent(view -> applyCanvasFlag(isOpen, view));
    }

    private static void applyCanvasFlag(boolean isOpen, EditorView view) {
        view.setFreeMoveEnabled(isOpen);
    }

    /**
     * Handle TextRefreshPanel
     *
     * @param msgBody TextRefreshPenalMsgBody
     */
    private void handleTextRefreshPanel(TextRefreshPenalMsgBody msgBody) {
        if (msgBody == null) {
            Logger.error(TAG, "TextRefreshPenalMsgBody-> msgBody is null");
            return;
        }
        getView().ifPresent(view -> applyTextPanelRefresh(view));
    }

    /**
     * add page
     *
     * @param currentPageNumber current page number
     * @param addNotePageType add note page type
     * @param newNotePageEntity new note page entity
     */
    public void addPage(final int currentPageNumber, final AddNotePageType addNotePageType,
                         @NonNull final NotePageEntity newNotePageEntity) {
        // Invalid input is reported with the arguments (1, 4) and success with (0, 0). The page
        // number and the stored page list are checked before anything is changed.
        if (currentPageNumber < 1) {
            Logger.error(TAG, "currentPage is illegal.");
            AddPageStatisticsReportHelper.reportAddPage(newNotePageEntity, currentPageNumber, 1, 4);
            return;
        }
        List<NotePageEntity> dbNotePageList = NotePageDaoImpl.getInstance().getNotePageList(noteId);
        if (dbNotePageList == null || dbNotePageList.size() < 1) {
            Logger.error(TAG, "note content is null.");
            AddPageStatisticsReportHelper.reportAddPage(newNotePageEntity, currentPageNumber, 1, 4);
            return;
        }
        // Stored numbers are shifted and the entity is inserted, and the in-memory list is
        // renumbered and sorted, before the view sees it.
        final int newPageNumber = addPageToList(currentPageNumber, addNotePageType, newNotePageEntity,
            dbNotePageList);
        LogCollectHelper.getInstance().logUpdate(UpdateNoteType.ADD_PAGE,
            OperaLogUtil.getLogMsg("noteId:%s pageN:%d pageId:%s", OperaLogUtil.getMaskId(noteId), newPageNumber,
                OperaLogUtil.getMaskId(newNotePageEntity.getId())));

        // The view gets the updated list, then the new page as current, then the page-change
        // message.
        getView().ifPresent(view -> applyPageList(dbNotePageList, newPageNumber, view));
        // The note's page ratio is copied onto the entity after addPage has stored it and the view
        // has received the list; nothing is copied when the note is not found.
        Optional.ofNullable(NotesMainDaoImpl.getInstance().getNote(noteId))
            .ifPresent(entity -> copyPageRatio(newNotePageEntity, entity));
        AddPageStatisticsReportHelper.reportAddPage(newNotePageEntity, currentPageNumber, 0, 0);
    }

    private int addPageToList(int currentPageNumber, AddNotePageType addNotePageType,
                              @NonNull NotePageEntity newNotePageEntity, List<NotePageEntity> dbNotePageList) {
        // Stored pages are shifted before the new page takes its slot, so two rows never share a
        // number.
        updatePageNumbersForAdd(currentPageNumber, addNotePageType, noteId, dbNotePageList);
        newNotePageEntity.setNotesId(noteId);
        int newPageNumber = 1;
        // TO_FIRST gives 1, TO_NEXT gives current + 1, and any other type appends at size + 1.
        // Example: 4 pages and TO_LAST gives 5, so no existing page shifts below.
        if (addNotePageType != AddNotePageType.TO_FIRST) {
            if (addNotePageType == AddNotePageType.TO_NEXT) {
                newPageNumber = currentPageNumber + 1;
            } else {
                newPageNumber = 1 + dbNotePageList.size();
            }
        }

        // Mirrors the stored shift on the pages already in the list.
        for (NotePageEntity page : dbNotePageList) {
            // Example: 4 pages, current 2, TO_NEXT gives new number 3. Pages 3 and 4 become 4 and
            // 5 in memory, the new page is stored as 3, and sorting yields 1, 2, 3 (new), 4, 5.
            if (page.getPageNumber() >= newPageNumber) {
                page.setPageNumber(page.getPageNumber() + 1);
            }
        }

        // 添加数据库的地方在这里
        newNotePageEntity.setPageNumber(newPageNumber);
        NotePageDaoImpl.getInstance().addPage(newNotePageEntity);
        // Sorting puts the new page at its slot, so the view gets the list in page order.
        dbNotePageList.add(newNotePageEntity);
        dbNotePageList.sort(Comparator.comparing(NotePageEntity::getPageNumber));
        return newPageNumber;
    }

    private void updatePageNumbersForAdd(int currentPageNumber, AddNotePageType addNotePageType, String noteId,
                                         List<NotePageEntity> dbNotePageList) {
        // TO_LAST leaves stored numbers as they are. TO_FIRST passes 0 with +1 to shift every
        // page. TO_NEXT passes the current page with +1, and is skipped when the current page is
        // already the last one.
        if (addNotePageType == AddNotePageType.TO_LAST) {
            Logger.debug(TAG, "add to last one, do nothing");
            return;
        }

        if (addNotePageType == AddNotePageType.TO_FIRST) {
            NotePageDaoImpl.getInstance().batchUpdatePageNumber(0, noteId, 1);
        }

        if (addNotePageType == AddNotePageType.TO_NEXT && currentPageNumber != dbNotePageList.size()) {
            if (currentPageNumber < 1) {
                Logger.warn(TAG, "currentPage not smaller one");
                return;
            }
            NotePageDaoImpl.getInstance().batchUpdatePageNumber(currentPageNumber, noteId, 1);
        }
    }

    private static void applyPageList(List<NotePageEntity> dbNotePageList, int newPageNumber, EditorView view) {
        // Same order as applyPageNumber: list change, then current page, then the page-change
        // message.
        view.notifyAddPage(dbNotePageList, newPageNumber);
        view.updateCurrentPage(newPageNumber);
        view.sendPageChangeMessage(newPageNumber);
    }

    private static void copyPageRatio(NotePageEntity newNotePageEntity, NoteMainEntity noteEntity) {
        newNotePageEntity.setPageRatio(noteEntity.getPageRatio());
    }

    /**
     * add page to database without refreshing Ui
     *
     * @param currentPageNumber current page num
     * @param addNotePageType note page type to add
     * @param newNotePageEntity notePage entity
     * @param currentNotePageNumber current note page num
     */
    public void addPageWithoutUi(int currentPageNumber, AddNotePageType addNotePageType,
                                 @NonNull NotePageEntity newNotePageEntity, int currentNotePageNumber) {
        // Stores one page without touching the view or shifting existing numbers. The only caller
        // here, batchAddNotePages, uses TO_LAST with numbers past the stored count. Failures are
        // reported with (1, 4), as in addPage.
        if (currentPageNumber < 1) {
            Logger.error(TAG, "currentPage is illegal.");
            AddPageStatisticsReportHelper.reportAddPage(newNotePageEntity, currentPageNumber, 1, 4);
            return;
        }
        if (currentNotePageNumber < 1) {
            Logger.error(TAG, "note content is null.");
            AddPageStatisticsReportHelper.reportAddPage(newNotePageEntity, currentPageNumber, 1, 4);
            return;
        }

        int newPageNum = addPageToDatabase(currentPageNumber, addNotePageType,
            newNotePageEntity, currentNotePageNumber);
        Logger.debug(TAG, "addPageWithoutUi->newPageNum is {0}", newPageNum);
        LogCollectHelper.getInstance().logUpdate(UpdateNoteType.ADD_PAGE,
            OperaLogUtil.getLogMsg("noteId:%s pageN:%d pageId:%s",
                OperaLogUtil.getMaskId(noteId), newPageNum, OperaLogUtil.getMaskId(newNotePageEntity.getId())));
        Optional.ofNullable(NotesMainDaoImpl.getInstance().getNote(noteId))
            .ifPresent(entity -> copyPageRatioFromNote(newNotePageEntity, entity));
        AddPageStatisticsReportHelper.reportAddPage(newNotePageEntity, currentPageNumber, 0, 0);
    }

    private int addPageToDatabase(int currentPageNum, AddNotePageType addNotePageType,
                                  @NonNull NotePageEntity newNotePageEntity, int currentNotePageNumber) {
        newNotePageEntity.setNotesId(noteId);
        int newPageNum = 1;
        // TO_FIRST gives 1 and TO_NEXT gives current + 1; any other type uses
        // currentNotePageNumber as the exact number to store.
        if (addNotePageType == AddNotePageType.TO_FIRST) {
            newPageNum = 1;
        } else if (addNotePageType == AddNotePageType.TO_NEXT) {
            newPageNum = currentPageNum + 1;
        } else {
            newPageNum = currentNotePageNumber;
        }

        newNotePageEntity.setPageNumber(newPageNum);
        NotePageDaoImpl.getInstance().addPage(newNotePageEntity);
        return newPageNum;
    }

    private static void copyPageRatioFromNote(NotePageEntity newNotePageEntity, NoteMainEntity noteEntity) {
        newNotePageEntity.setPageRatio(noteEntity.getPageRatio());
    }

    /**
     * add picture
     *
     * @param contentPath content path
     * @param isFromActivityMsg msg from activity
     */
    public void addImageElement(String contentPath, boolean isFromActivityMsg) {
        // Image element of content type 1 with no explicit geometry; any operation type other than
        // ADD is ignored by addNoteElement.
        String uuid = UUID.randomUUID().toString();
        NoteElementMsgBody msgBody = new NoteElementMsgBody(uuid, 1, NoteElementOperationType.ADD);
        msgBody.setContentType(1);
        msgBody.setImgPath(contentPath);
        addNoteElement(msgBody, isFromActivityMsg);
    }

    /**
     * add sticker
     *
     * @param contentPath content path
     * @param isFromActivityMsg msg from activity
     * @param entity sticker entity
     */
    public void addStickerElement(String contentPath, boolean isFromActivityMsg, StickerEntity entity) {
        // Same as addImageElement but with the sticker entity attached. buildPageElement copies
        // its stretch splits and sets type 1 only on its reload-position branch.
        String uuid = UUID.randomUUID().toString();
        NoteElementMsgBody msgBody = new NoteElementMsgBody(uuid, 1, NoteElementOperationType.ADD);
        msgBody.setContentType(1);
        msgBody.setImgPath(contentPath);
        msgBody.setStickerEntity(entity);
        addNoteElement(msgBody, isFromActivityMsg);
    }

    /**
     * handle ThumbnailPageBatchMovedMsg
     *
     * @param msgBody ThumbnailPageBatchMovedMsg
     */
    public void onReceiveThumbnailBatch(ThumbnailPageBatchMovedMsg msgBody) {
        Logger.infoMessage("onReceiveThumbnailBatchUpdateMsg->start...");
        if (msgBody == null) {
            Logger.errorMessage("functional msg is null!");
            return;
        }
        // The whole page set is reloaded before jumping to the index in the message, since a batch
        // move can change many page numbers.
        refreshLassoState();
        getView().ifPresent(view -> applyThumbnailBatchMoved(msgBody, view));
    }

    private static void applyThumbnailBatchMoved(ThumbnailPageBatchMovedMsg msgBody, EditorView view) {
        view.reloadPages();
        view.updateCurrentPage(msgBody.getPageIndex());
    }

    /**
     * handle ThumbnailPageMovedMsg
     *
     * @param msgBody ThumbnailPageMovedMsg
     */
    public void onReceiveThumbnailMoved(ThumbnailPageMovedMsg msgBody) {
        Logger.infoMessage("receive thumbnail update msg");
        if (msgBody == null) {
            Logger.errorMessage("functional msg is null!");
            return;
        }
        refreshLassoState();
        // The page list is re-read after the move; an empty result leaves the view unchanged.
        List<NotePageEntity> dbNotePageList = NotePageDaoImpl.getInstance().getNotePageList(noteId);

        if (dbNotePageList == null || dbNotePageList.size() < 1) {
            Logger.error(TAG, "note content is null.");
            return;
        }
        getView().ifPresent(view -> applyThumbnailMoved(dbNotePageList, msgBody, view));
    }

    private static void applyThumbnailMoved(List<NotePageEntity> dbNotePageList, ThumbnailPageMovedMsg msgBody,
                                            EditorView view) {
        // The view gets the fresh list with the source and target numbers, then the target becomes
        // the current page.
        view.notifyPageUpdate(dbNotePageList, msgBody.getFromPage(), msgBody.getToPage());
        view.updateCurrentPage(msgBody.getToPage());
    }

    private void addNoteElement(NoteElementMsgBody msgBody, boolean isFromActivityMsg) {
        NoteElementOperationType operationType = msgBody.getOperationType();
        // Only ADD creates an element; every other operation type is ignored.
        switch (operationType) {
            case ADD:
                getView().ifPresent(view -> applyNoteElement(msgBody, isFromActivityMsg, view));
                break;
            default:
                break;
        }
    }

    /**
     * Always passes false, so elements added by addStretchableImage never get the attachment
     * content text.
     */
    private void applyNoteElementUpdate(NoteElementMsgBody msgBody, EditorView view) {
        view.addNewNoteElement(buildPageElement(msgBody, false));
    }

    private void applyNoteElement(NoteElementMsgBody msgBody, boolean isFromActivityMsg, EditorView view) {
        view.addNewNoteElement(buildPageElement(msgBody, isFromActivityMsg));
    }

    private PageElementEntity buildPageElement(NoteElementMsgBody msgBody, boolean isFromActivityMsg) {
        PageElementEntity entity = new PageElementEntity();
        entity.setElementType(msgBody.getContentType());
        // Content type 1 with position reload set: only the file path is stored and the view picks
        // the position (needDecideLastPosition true). A sticker adds type 1 and its stretch
        // splits, and activity-originated images get the content text "addPictureByAttachment".
        if (msgBody.getContentType() == 1 && msgBody.isNeedReloadPostionInfo()) {
            StickerEntity stickerEntity = msgBody.getStickerEntity();
            if (stickerEntity != null) {
                Logger.debug(TAG, "buildPageElementEntity: found stretchable picture.");
                entity.setType(1);
                entity.setStretchSplits(stickerEntity.getStretchSplits());
            }
            entity.setFilePath(msgBody.getImgPath());
            entity.setNeedDecideLastPosition(true);
            if (isFromActivityMsg) {
                entity.setContentText("addPictureByAttachment");
            }
        } else {
            // Every other case copies the message's size, position and angle and tells the view to
            // keep them.
            entity.setHeight(msgBody.getHeight());
            entity.setWidth(msgBody.getWidth());
            entity.setPositionX(msgBody.getPositionX());
            entity.setPositionY(msgBody.getPositionY());
            entity.setAngle(msgBody.getAngle());
            entity.setNeedDecideLastPosition(false);
            entity.setFilePath(msgBody.getImgPath());
        }
        entity.setId(msgBody.getUuid());
        // Id comes from the message uuid; the page id comes from the view's current page, or is
        // empty when no view is attached.
        entity.setNotePageId(getView().map(EditorView::getCurrentPageId).orElse(""));
        return entity;
    }

    /**
     * batch add note pages to the end of the note
     *
     * @param currentNotePageNumber current page number
     * @param addList pages to add
     */
    public void batchAddNotePages(int currentNotePageNumber, List<NotePageEntity> addList) {
        if (CollectionUtils.isEmpty(addList)) {
            Logger.warn(TAG, "batchAddNotePages->addList is error");
            return;
        }
        // The stored count is read once before the loop. Example: 4 stored pages and 3 new ones
        // get numbers 5, 6 and 7 through the pre-increment, and maxTotalPages is 7.
        int currentPageCount = (int) NotePageDaoImpl.getInstance().queryPageCountsByNoteId(noteId);
        int maxTotalPages = currentPageCount + addList.size();
        Logger.debug(TAG, "batchAddNotePages->maxTotalPages is {0}", maxTotalPages);
        int index = 0;
        for (NotePageEntity entity : addList) {
            addPageWithoutUi(currentNotePageNumber, AddNotePageType.TO_LAST, entity, currentPageCount + (++index));
        }
        // After all inserts the page count and current page are set on the main thread to the last
        // added page, and the change is broadcast.
        ThreadUtils.runOnMainThread(() -> notifyPageChanged(maxTotalPages));
    }

    private void notifyPageChanged(int maxTotalPages) {
        getView().ifPresent(view -> applyPageChange(maxTotalPages, view));
        // The broadcast carries maxTotalPages as the page number, matching the page the view was
        // just moved to.
        NotePageChangeMsg pageChangeMsg = NotePageChangeMsg.obtain(maxTotalPages);
        pageChangeMsg.sendInNote(noteId);
        pageChangeMsg.sendInApplication();
    }

    private static void applyPageChange(int maxTotalPages, EditorView view) {
        view.setPageCount(maxTotalPages);
        view.setCurrentPage(maxTotalPages, true);
    }

    /**
     * delete note page
     *
     * @param currentPageNumber current page number
     * @param willDeletePageList will delete
     */
    public void batchDeleteNotePages(int currentPageNumber, List<NotePageEntity> willDeletePageList) {
        if (currentPageNumber < 1 || willDeletePageList == null || willDeletePageList.size() < 1) {
            Logger.error(TAG, "batchDeleteNotePages param is illegal.");
            return;
        }

        // 复制一份 list，避免原始集合更改
        List<NotePageEntity> dataList = new ArrayList<>(willDeletePageList);
        int listSize = dataList.size();
        // 处理删除的录音标签
        List<String> notePageIdList = new ArrayList<>();
        // The page rows are passed to the NotePageDao's deleteAll before the per-page loop runs.
        AppDatabase.getInstance().getNotePageDao().deleteAll(dataList);
        Logger.info(TAG, "batchDeleteNotePages: start, check list size :" + listSize);

        // Walks from the end, which with an ascending list means the highest page number first.
        // Example: deleting pages 2 and 4 of 5 removes 4 (page 5 becomes 4) and then 2 (pages 3
        // and 4 become 2 and 3); each page's stored number is still right when it is deleted.
        for (int i = listSize - 1; i >= 0; --i) {
            // 记录将要被删除的 notePageId
            notePageIdList.add(dataList.get(i).getId());
            deletePageWithoutUi(dataList.get(i).getPageNumber(), dataList.get(i));
        }

        // Ids are processed in chunks of at most 800, so each delete call for elements, recording
        // tags and tag-manager pages gets a bounded list.
        List<List<String>> partition = CollectionUtils.partition(notePageIdList, 800);
        for (List<String> ids : partition) {
            // 删除页面上所有的对应的录音标签
            AppDatabase.getInstance().getPageElementDao().deleteByIds(ids);
            AppDatabase.getInstance().getRecordingTagDao().deleteRecordingTags(ids);
            RecordTagManager.getInstance().removePages(ids);
        }

        // Counted after every deletion and renumbering, so the view gets the final page count.
        int pageTotalCount = (int) AppDatabase.getInstance().getNotePageDao().queryPageCountsByNoteId(noteId);

        // The view removes the deleted pages by id using the ids collected in the loop.
        getView().ifPresent(view -> applyPagesDeleted(pageTotalCount, notePageIdList, view));
        Logger.info(TAG, "batchDeleteNotePages: end");

        // 此行代码要放在最后面
        refreshAfterDelete(currentPageNumber, dataList);
    }

    private static void applyPagesDeleted(int pageTotalCount, List<String> notePageIdList, EditorView view) {
        view.notifyBatchDeletePage(pageTotalCount, notePageIdList);
    }

    /**
     * just delete the page
     *
     * @param pageNumber delete page number
     * @param willDeletePage delete which page entity
     */
    private void deletePageWithoutUi(int pageNumber, NotePageEntity willDeletePage) {
        // Same file and row cleanup as deletePage but with no view update. Page elements and
        // recording tags are removed in bulk by batchDeleteNotePages afterwards.
        Logger.info(TAG, "deletePageWithoutUi deletePage:{0}", pageNumber);
        if (willDeletePage == null) {
            Logger.warn(TAG, "deletePageWithoutUi current page is not exist.");
            return;
        }

        logDeletePage(willDeletePage, pageNumber);

        // 删除本地数据库的记录、文件，以及 view 里的页面
        String thumbnail = willDeletePage.getThumbnail();
        if (!StringUtils.isEmpty(thumbnail)) {
            FileUtils.deleteFile(thumbnail);
        }

        EditorUtil.getCurrentAttachmentPath(willDeletePage).ifPresent(FileUtils::deleteFile);

        willDeletePage.setIsDelete(1);
        NotePageDaoImpl.getInstance().deleteAllPageAndRelationInfo(willDeletePage);

        // Renumbering per deleted page is why batchDeleteNotePages must walk its list from the
        // highest number down.
        updatePageNumbersAfterDelete(pageNumber);
    }

    /**
     * Must be set before any page operation, since every DAO call and page-change message above
     * uses this id.
     */
    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    private boolean needRequestMediaPermission = true;

    public boolean isNeedRequestMediaPermission() {
        return needRequestMediaPermission;
    }

    public void setNeedRequestMediaPermission(boolean needRequestMediaPermission) {
        this.needRequestMediaPermission = needRequestMediaPermission;
    }
}
