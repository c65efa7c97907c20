/*
 * Keeps an editor's cached list of a note's pages in step with the page database and hands each
 * change to abstract hooks that subclasses implement for the page views. Most page operations
 * reload pageEntities from NotePageDaoImpl before calling their hook, so subclasses read a fresh
 * list, and they return early without calling the hook when the note has no pages. The focused
 * page number (1-based, 0 when none) chooses the current page and filters undo/redo step events.
 * Template, background and last-page changes are written to the database with a cloud sync state
 * of 1. The static orientationMap is shared across editors and records page ids whose orientation
 * or ratio changed.
 */
package com.huawei.hinote.edit.editor;

import android.content.Context;
import android.graphics.Rect;
import android.text.Selection;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.core.math.MathUtils;

import com.huawei.hinote.R;
import com.huawei.hinote.cloud.shading.ShadingPersist;
import com.huawei.hinote.cloud.shading.ShadingSaver;
import com.huawei.hinote.cloud.utils.CloudSyncUtils;
import com.huawei.hinote.common.constants.NoteEditMode;
import com.huawei.hinote.common.enums.PageAttr;
import com.huawei.hinote.common.enums.PageSize;
import com.huawei.hinote.common.enums.TemplateAttr;
import com.huawei.hinote.common.message.HomePageRefreshFuncMsg;
import com.huawei.hinote.common.operationlog.enums.OtherType;
import com.huawei.hinote.common.operationlog.helper.LogCollectHelper;
import com.huawei.hinote.common.operationlog.utils.OperaLogUtil;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.GlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.GsonUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.ShadingTemplateInfo;
import com.huawei.hinote.data.paper.entity.PaperEntity;
import com.huawei.hinote.data.utils.NotePageEntityBuilder;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.editor.base.NoteElementUtil;
import com.huawei.hinote.edit.editor.page.IPageEditor;
import com.huawei.hinote.edit.editor.page.IPageStepChangeListener;
import com.huawei.hinote.edit.editor.page.element.ITextEditor;
import com.huawei.hinote.edit.editor.undoredo.IUndoRedoChangeListener;
import com.huawei.hinote.edit.message.LaserPenAttrMsgBody;
import com.huawei.hinote.edit.note.NoteElement;
import com.huawei.hinote.edit.presenter.EditorPresenter;
import com.huawei.hinote.edit.ui.NoteEditTextView;
import com.huawei.hinote.edit.ui.NotePageTrueSizeLayout;
import com.huawei.hinote.edit.view.DragTextView;
import com.huawei.hinote.shading.NoteShadingManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

public abstract class Editor implements IEditor {
    private static final String TAG = "Editor-base";
    /**
     * Static and concurrent, so every editor instance shares it; keys are page ids, and
     * markOrientationChanged adds at most one true value per page id.
     */
    public static final Map<String, LinkedList<Boolean>> orientationMap = new ConcurrentHashMap<>();
    private final EditorVM viewModel;
    private final Context context;
    private final View view;
    protected IPageChangeListener pageChangeListener;
    /**
     * Cached pages of the loaded note in the order the DAO returns them; index i holds page number
     * i + 1 wherever the code indexes by page number.
     */
    protected List<NotePageEntity> pageEntities;
    protected boolean textEditing = false;
    protected int pageOffset = 0;
    protected NoteMainEntity noteEntity;
    protected EditorPresenter presenter;
    /**
     * Held in a final field so the same listener instance is handed to every page editor that
     * gains focus.
     */
    private final IPageStepChangeListener stepChangeListener = this::onPageStepChanged;
    /**
     * 1-based; loadNote resets it to 0, and it stays 0 until onPageFocused runs. getCurrentPage
     * falls back to the first page while it is out of range.
     */
    private int focusedPageNumber;
    private IUndoRedoChangeListener undoRedoListener;
    private boolean readOnly;

    public Editor(@NonNull Context context, @NonNull View view) {
        this.context = context;
        this.viewModel = new EditorVM();
        this.view = view;
    }

    @Override
    public EditorVM getViewModel() {
        return viewModel;
    }

    @Override
    public void applyLaserPenAttr(LaserPenAttrMsgBody body) {

    }

    @Override
    public void setSelectedElementType(NoteElement.Type type) {
        Logger.debug("Editor-base", "deleteNoteElementByType, type={0}", type);
    }

    /**
     * LiveData allows setValue only on the main thread, so calls from other threads use postValue,
     * which delivers the value on the main thread later.
     */
    @Override
    public void switchMode(NoteEditMode mode) {
        Logger.debug("Editor-base", "switchMode, mode={0}", mode);
        if (ThreadUtils.isMainThread()) {
            getViewModel().getEditMode().setValue(mode);
        } else {
            getViewModel().getEditMode().postValue(mode);
        }
    }

    @Override
    public void clearCache() {

    }

    /**
     * The attributes are read as name → background, type → page color, count → orientation and
     * ratio → page ratio. The call returns without writing anything when the named page is not
     * found, or when nothing would change. An empty name counts as unchanged for the background.
     */
    @Override
    public final void applyTemplate(int pn, TemplateAttr templateAttr) {
        if (templateAttr == null) {
            return;
        }
        List<NotePageEntity> pages = NotePageDaoImpl.getInstance().getNotePageList(noteEntity.getId());
        if (CollectionUtils.isEmpty(pages)) {
            Logger.error(TAG, "page number is zero");
            return;
        }
        NotePageEntity pageEntity = null;
        for (NotePageEntity page : pages) {
            if (pn == page.getPageNumber()) {
                pageEntity = page;
                break;
            }
        }
        if (pageEntity == null) {
            Logger.warn(TAG, "updateTemplate got null entity");
            return;
        }

        String template = templateAttr.getName();
        int pageState = templateAttr.getType();
        int orientation = templateAttr.getCount();
        float ratio = templateAttr.getRatio();
        Logger.info(TAG, "updateTemplate pageNumber={0},templateId={1},pageColor={2},orientation={3},ratio={4}",
                pn, template, pageState, orientation, ratio);
        if ((StringUtils.isEmpty(template) || StringUtils.isEqual(template, pageEntity.getBackground()))
                && pageState == pageEntity.getPageColor()
                && orientation == pageEntity.getPageOrientation()
                && PageAttr.ratioEquals(ratio, pageEntity.getPageRatio())) {
            Logger.debug(TAG, "template attr not changed");
            return;
        }

        // From here on the page counts as changed: the edit context gets the new color state and
        // the entity is marked with sync state 1 before its fields are rewritten.
        EditContext.getInstance(context).setPageState(pageState);
        pageEntity.setCloudSyncState(1);
        applyBackground(templateAttr, pageEntity, template);
        pageEntity.setPageColor(pageState);

        // updateAllElements runs before the ratio and orientation setters, so pageEntity still
        // holds the old values while the new ones are passed alongside.
        if (pageEntity.getPageOrientation() != orientation
                || !PageAttr.ratioEquals(pageEntity.getPageRatio(), ratio)) {
            NoteElementUtil.updateAllElements(pageEntity, orientation, ratio);
            pageEntity.setPageRatio(ratio);
            pageEntity.setPageOrientation(orientation);
            markOrientationChanged(pageEntity.getId());
        }
        // The updated page is written first and the cache reloaded after, so the hook receives the
        // edited entity while the list matches the database.
        NotePageDaoImpl.getInstance().updatePage(pageEntity);
        pageEntities = NotePageDaoImpl.getInstance().getNotePageList(noteEntity.getId());
        onPageEntityUpdated(pageEntity);
    }

    /**
     * With no template name and a shading background, the shading JSON is rebuilt for the new
     * orientation and ratio. If that JSON does not parse, the background is left unchanged. In
     * every other case the name, which may be empty, replaces the background.
     */
    private void applyBackground(TemplateAttr attr, NotePageEntity pageEntity, String templateBg) {
        if (StringUtils.isEmpty(templateBg) && pageEntity.getBackground().contains("ShadingFile://")) {
            //更改排版（ShadingFile://）：更新ShadingFile://背景
            String json = pageEntity.getBackground().substring(14);
            ShadingTemplateInfo info = GsonUtils.fromJson(json, ShadingTemplateInfo.class);
            if (info != null) {
                pageEntity.setBackground(buildShadingBackground(pageEntity, attr, info));
            }
        } else {
            pageEntity.setBackground(templateBg);
        }
    }

    /**
     * Returns an empty string when no paper matches the rewritten PDF path or when no size
     * directory exists for the ratio and orientation. The caller then stores that empty string as
     * the background.
     */
    private String buildShadingBackground(NotePageEntity pageEntity, TemplateAttr attr, ShadingTemplateInfo info) {
        String oldPdf = info.getPdf();
        //横/竖切换需要修改 pdf url
        String oldScreen = (attr.getCount() ^ 1) == 1 ? "LandscapeScreen" : "PortraitScreen";
        String newScreen = attr.getCount() == 1 ? "LandscapeScreen" : "PortraitScreen";
        String newPdf = oldPdf.replace(oldScreen, newScreen);
        PaperEntity paperEntity = AppDatabase.getInstance().getPaperDao().findByFilePath(newPdf);
        if (paperEntity == null) {
            Logger.warn(TAG, "getPaperEntityByFilePath result null");
            return StringUtils.emptyString();
        }

        String shadingDirStr = ShadingPersist.getPageSizeDir(attr.getRatio(), attr.getCount());
        if (StringUtils.isEmpty(shadingDirStr)) {
            Logger.error(TAG, "get shading dir type failed");
            return StringUtils.emptyString();
        }

        // 更新阴影图的路径
        String notesId = pageEntity.getNotesId();
        String shadingFilePath = notesId + File.separator + shadingDirStr;
        // The file name comes from the old PDF path, so the new file path keeps the old file name
        // under the note's size directory.
        String pngFile = FileUtils.getFileName(info.getPdf());

        info = new ShadingTemplateInfo(paperEntity.getId(), newPdf);
        info.setFilePath(shadingFilePath + File.separator + pngFile);

        // Re-adds the same prefix that applyBackground strips, so the result can be parsed again
        // on the next layout change.
        return "ShadingFile://" + GsonUtils.toJson(info);
    }

    /**
     * Acts only in TEXT mode. When there is no current page editor, element editor or focused drag
     * view, the Optional chain does nothing.
     */
    protected void refreshTextDrag() {
        if (getViewModel().getEditMode().getValue() != NoteEditMode.TEXT) {
            Logger.debug(TAG, "not text mode.");
            return;
        }
        getCurrentPageEditor().map(IPageEditor::getElementEditor)
                .flatMap(ITextEditor::getFocusedDragTextView)
                .ifPresent(DragTextView::updatePopupWindow);
    }

    protected abstract void onPageEntityUpdated(NotePageEntity entity);

    /**
     * Stores its argument as the flag that isReadOnly returns.
     */
    @Override
    public void setEnabled(boolean isVisible) {
        Logger.info(TAG, "setReadOnly isReadOnly={0}", isVisible);
        this.readOnly = isVisible;
    }

    /**
     * Both page-number arguments are only logged; the cache is reloaded for the whole note before
     * the views refresh.
     */
    @Override
    public void changePageStyle(int currentPageNumber, int pageNumber) {
        Logger.debug(TAG, "onRefresh current={0} total={1}", currentPageNumber, pageNumber);
        List<NotePageEntity> pages = NotePageDaoImpl.getInstance().getNotePageList(noteEntity.getId());
        if (CollectionUtils.isEmpty(pages)) {
            Logger.error(TAG, "onRefresh page number is zero");
            return;
        }
        this.pageEntities = pages;
        onRefreshPageViews();
    }

    protected abstract void onRefreshPageViews();

    /**
     * Replaces the cached entry whose id matches, searching from the end and stopping at the first
     * hit. It does nothing when no id matches or the cache is empty, and the database is not
     * touched.
     */
    @Override
    public void updatePageEntity(NotePageEntity pageEntity) {
        if (pageEntity == null) {
            Logger.warn(TAG, "upDatePageEntity -> pageEntity is null");
            return;
        }
        if (CollectionUtils.isEmpty(pageEntities)) {
            Logger.info(TAG, "upDatePageEntity -> mPageEntities is empty");
            return;
        }
        for (int i = pageEntities.size() - 1; i >= 0; i--) {
            if (StringUtils.isEqual(pageEntities.get(i).getId(), pageEntity.getId())) {
                pageEntities.set(i, pageEntity);
                break;
            }
        }
    }

    @Override
    public int getWidth() {
        return view.getWidth();
    }

    @Override
    public int getHeight() {
        return view.getHeight();
    }

    /**
     * Reloads before calling the hook, so the list the subclass sees already reflects the deleted
     * page.
     */
    @Override
    public final void removePage(int index, String text) {
        Logger.debug(TAG, "onDeletePage pageNumber={0}", index);
        List<NotePageEntity> pages = NotePageDaoImpl.getInstance().getNotePageList(noteEntity.getId());
        if (CollectionUtils.isEmpty(pages)) {
            Logger.error(TAG, "onDeletePage page number is zero");
            return;
        }
        pageEntities = pages;
        onDeletePageView(index, text);
    }

    protected abstract void onDeletePageView(int pageNumber, String text);

    /**
     * The first argument is stored as the background string and the second as the page color,
     * applied to the current page and then to every page of the note.
     */
    @Override
    public final void updatePageBackground(String noteId, int pageNumber) {
        getCurrentPage().ifPresent(pageEntity -> applyShadingToNote(noteId, pageNumber, pageEntity));
    }

    private void applyShadingToNote(String templateId, int pageColor, NotePageEntity pageEntity) {
        // The current page is written only when its background or color differs. The reload below
        // happens either way.
        if (!StringUtils.isEqual(templateId, pageEntity.getBackground()) || pageColor != pageEntity.getPageColor()) {
            pageEntity.setBackground(templateId);
            pageEntity.setPageColor(pageColor);
            pageEntity.setCloudSyncState(1);
            NotePageDaoImpl.getInstance().updatePage(pageEntity);
        }
        //替换笔记全部为同样背景
        pageEntities = NotePageDaoImpl.getInstance().getNotePageList(noteEntity.getId());
        if (!CollectionUtils.isEmpty(pageEntities)) {
            // A lambda cannot change a local int, so the count of changed pages is kept in an
            // AtomicInteger.
            AtomicInteger modCount = new AtomicInteger(0);
            // Each page is compared with pageEntity, which already holds the new background and
            // color, so matching pages are skipped.
            pageEntities.forEach(page -> updatePageShading(pageEntity, pageColor, templateId, modCount, page));
            Logger.debug(TAG, "change all page shading modCount:{0}", modCount.get());
            // The batch update runs only when at least one page was changed; the view hook is
            // called in both cases.
            if (modCount.get() > 0) {
                NotePageDaoImpl.getInstance().updatePages(pageEntities);
            }
        }
        onPageListChanged();
    }

    protected abstract void onPageListChanged();

    /**
     * Marks the page for sync, copies the color and background, and counts it, but only when its
     * background or color differs from the target.
     */
    private void updatePageShading(NotePageEntity target, int pageColor, String background, AtomicInteger modCount, NotePageEntity page) {
        if (!isSameBackground(page, target)) {
            page.setCloudSyncState(1);
            page.setPageColor(pageColor);
            page.setBackground(background);
            modCount.incrementAndGet();
        }
    }

    private boolean isSameBackground(NotePageEntity left, NotePageEntity right) {
        return StringUtils.isEqual(left.getBackground(), right.getBackground())
                && left.getPageColor() == right.getPageColor();
    }

    @Override
    public void addUndoRedoListener(IUndoRedoChangeListener listener) {
        this.undoRedoListener = listener;
    }

    @Override
    public void destroy() {

    }

    @Override
    public void setAmplifierEnabled(boolean editing) {

    }

    @Override
    public void refreshView() {

    }

    @Override
    public void setLocked(boolean lockedNote, boolean lockedBook) {

    }

    @Override
    public void setReadOnly(boolean readOnly) {

    }

    /**
     * Leaves any edit mode by switching to NOT_INIT, which also goes through the main-thread check
     * in switchMode.
     */
    @Override
    public void clearSelection() {
        Logger.info(TAG, "quitEditMode");
        switchMode(NoteEditMode.NOT_INIT);
    }

    /**
     * Updates the in-memory modified time and sync state, writes the time and state 1 to the notes
     * table, then posts a home page refresh event and flags the UI as syncing.
     */
    @Override
    public void updateNoteInfo() {
        if (noteEntity == null) {
            Logger.warn(TAG, "saveModifiedTime mNoteEntity is null");
            return;
        }
        noteEntity.setModifiedTime(System.currentTimeMillis());
        noteEntity.setCloudSyncState(1);
        AppDatabase.getInstance()
                .getNotesMainDao()
                .updateModifyTime(System.currentTimeMillis(), 1, noteEntity.getId());
        Logger.info(TAG, "saveModifiedTime {0}", noteEntity.getModifiedTime());
        //刷新首页
        EventBus.getDefault().post(new HomePageRefreshFuncMsg());
        CloudSyncUtils.setUiDataSyncing(true);
    }

    /**
     * Copies the stored note's properties into the existing noteEntity object instead of replacing
     * it, so code that holds this reference sees the new values.
     */
    @Override
    public void flushNoteInfo() {
        if (noteEntity != null) {
            NoteMainEntity noteMainEntity = AppDatabase.getInstance().getNotesMainDao().getNote(noteEntity.getId());
            noteEntity.updateProperties(noteMainEntity);
        }
    }

    /**
     * Makes the focused page the note's only last page, reading the tags from a fresh reload. For
     * example, with pages 2 and 5 tagged and page 3 focused, pages 2 and 5 are cleared and page 3
     * is tagged. With page 5 focused, only page 2 is cleared.
     */
    @Override
    public void saveNoteInfo() {
        if (CollectionUtils.isEmpty(pageEntities)) {
            Logger.warn(TAG, "saveCurrentPage mNoteEntity is null");
            return;
        }

        // Read before the reload; the focused number does not depend on the cache.
        int pn = getCurrentPageNumber();
        pageEntities = NotePageDaoImpl.getInstance().getNotePageList(noteEntity.getId());
        List<NotePageEntity> pages = new ArrayList<>();
        NotePageEntity nowLastPage = null;
        for (NotePageEntity page : pageEntities) {
            // 记录原last page (即原来可能是多个 last page)
            if (page.getLastPageTag() == 1) {
                pages.add(page);
            }
            if (page.getPageNumber() == pn) {
                nowLastPage = page;
            }
        }

        // When no reloaded page has the focused number, nothing is written, including clearing
        // stale tags.
        if (nowLastPage == null) {
            Logger.warn(TAG, "saveCurrentPage nowLastPage is null");
            return;
        }
        if (pages.size() > 1) {
            Logger.warn(TAG, "saveCurrentPage this note has more than one last page");
        }

        // 同步数据库,可能会出现多个last page,下面的则用于修正
        boolean updateNoteMain = true;
        for (NotePageEntity page : pages) {
            // Reference comparison works here because both values come from the same reloaded
            // list.
            if (nowLastPage == page) {
                updateNoteMain = false;
                continue;
            }

            page.setLastPageTag(0);
            page.setCloudSyncState(1);
            // Each rewritten page gets sync state 1 and a modified time one higher than before.
            page.setModifiedTime(page.getModifiedTime() + 1);
            NotePageDaoImpl.getInstance().updatePage(page);
        }

        if (updateNoteMain) {
            nowLastPage.setLastPageTag(1);
            nowLastPage.setCloudSyncState(1);
            nowLastPage.setModifiedTime(nowLastPage.getModifiedTime() + 1);
            NotePageDaoImpl.getInstance().updatePage(nowLastPage);
        }

        Logger.info(TAG, "saveCurrentPage success, pn={0}", pn);
    }

    @Override
    public int getPageCount() {
        // Counts the cache, not the database; safeSize is used so an unloaded cache does not fail.
        return CollectionUtils.safeSize(pageEntities);
    }

    @Override
    public void setSaveMode(int pn) {
    }

    @Override
    public void addPageChangeListener(IPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Runs the load hook only while the cache is empty; it does not reload from the database.
     */
    protected void ensurePagesLoaded() {
        if (CollectionUtils.isEmpty(pageEntities)) {
            onPagesLoaded();
        }
    }

    @NonNull
    protected Context getContext() {
        return context;
    }

    /**
     * Returns -1 when nothing is loaded; otherwise clamps to 1..size, so 0 becomes 1 and 9 becomes
     * 5 for five pages.
     */
    protected int getClampedPageNumber(int targetPageNumber) {
        if (pageEntities == null) {
            Logger.warn(TAG, "getCorrectPageNo pageEntities is null");
            return -1;
        }
        return MathUtils.clamp(targetPageNumber, 1, pageEntities.size());
    }

    /**
     * Empty when nothing is loaded. An out-of-range focus, such as 0 right after loadNote, yields
     * the first page.
     */
    @Override
    public Optional<NotePageEntity> getCurrentPage() {
        if (CollectionUtils.isEmpty(pageEntities)) {
            return Optional.empty();
        }

        if (focusedPageNumber < 1 || focusedPageNumber > pageEntities.size()) {
            return Optional.ofNullable(pageEntities.get(0));
        } else {
            return Optional.ofNullable(pageEntities.get(focusedPageNumber - 1));
        }
    }

    protected abstract void onBatchMoveDone();

    protected abstract void onAddPageView(int pn);

    /**
     * Despite the name, this reloads the cache and calls the add-page view hook with the given
     * page number.
     */
    @Override
    public final void setBackgroundColor(int pageNumber) {
        Logger.info(TAG, "onAddPage pageNumber={0}", pageNumber);
        List<NotePageEntity> pages = NotePageDaoImpl.getInstance().getNotePageList(noteEntity.getId());
        if (CollectionUtils.isEmpty(pages)) {
            Logger.error(TAG, "page size is 0");
            return;
        }
        this.pageEntities = pages;
        onAddPageView(pageNumber);
    }

    /**
     * Rejects the move before touching the database when no note is loaded or the numbers are
     * invalid against the current cached count.
     */
    @Override
    public void scrollToPage(int fromPageNumber, int toPageNumber) {
        Logger.info(TAG, "onPageMoved from={0},to={1}", fromPageNumber, toPageNumber);
        if (noteEntity == null) {
            Logger.warn(TAG, "note entity is null");
            return;
        }
        if (!isValidPageMove(fromPageNumber, toPageNumber)) {
            Logger.warn(TAG, "move param invalid");
            return;
        }

        List<NotePageEntity> pages = NotePageDaoImpl.getInstance().getNotePageList(noteEntity.getId());
        if (CollectionUtils.isEmpty(pages)) {
            Logger.error(TAG, "page number is zero");
            return;
        }
        pageEntities = pages;
        onMovePageView(fromPageNumber, toPageNumber);
    }

    protected abstract void onMovePageView(int fromPageNumber, int toPageNumber);

    /**
     * Out-of-range numbers clamp to the nearest page: 0 gives page 1 and 99 with five pages gives
     * page 5. Null is returned when the cache is null or isValidIndex rejects the index.
     */
    protected NotePageEntity getPageEntityByNumber(int pn) {
        if (pageEntities == null) {
            Logger.warn(TAG, "getCorrectPageNo pageEntities is null");
            return null;
        }
        int index = MathUtils.clamp(pn - 1, 0, pageEntities.size() - 1);
        if (!AppCommonUtils.isValidIndex(pageEntities, index)) {
            Logger.warn(TAG, "getPageEntityByPageNumber: index invalid.");
            return null;
        }
        return pageEntities.get(index);
    }

    @Override
    public final boolean isReadOnly() {
        return readOnly;
    }

    /**
     * The order matters: noteEntity must be set before loadPageEntities, because creating a
     * missing first page reads this field. The load hook runs before any page is selected. An
     * invalid requested number falls back to the last page.
     */
    @Override
    public void loadNote(NoteMainEntity noteEntity, int pn) {
        if (noteEntity == null) {
            Logger.error(TAG, "noteEntity is null");
            return;
        }
        this.focusedPageNumber = 0;
        this.noteEntity = noteEntity;

        Logger.info(TAG, "openNote noteId={0},pageNumber={1}", noteEntity.getId(), pn);
        loadPageEntities(noteEntity);
        syncShadingAttachment(noteEntity);
        onPagesLoaded();

        if (isValidPageNumber(pn)) {
            setPageSelected(pn, true);
            logOpenPage(pn);
        } else {
            int lastPn = getLastPageNumber();
            setPageSelected(lastPn, true);
            logOpenPage(lastPn);
        }
    }

    /**
     * A note with no stored pages gets page 1 created from the note's own attributes, and the list
     * is read again so the cache holds it.
     */
    private void loadPageEntities(NoteMainEntity noteEntity) {
        List<NotePageEntity> pages = NotePageDaoImpl.getInstance().getNotePageList(noteEntity.getId());
        if (CollectionUtils.isEmpty(pages)) {
            Logger.warn(TAG, "create first page");
            createPage(1);
            pages = NotePageDaoImpl.getInstance().getNotePageList(noteEntity.getId());
        }
        pageEntities = pages;
    }

    /**
     * Logs the open event only for a page inside the cache. The note id and title are masked, and
     * the text count is the number of elements of type 0 on that page.
     */
    private void logOpenPage(int pn) {
        if (noteEntity == null || pn < 1 || pn > CollectionUtils.safeSize(pageEntities)) {
            return;
        }
        NotePageEntity page = pageEntities.get(pn - 1);
        if (page == null) {
            return;
        }
        String noteId = noteEntity.getId();
        String title = noteEntity.getNoteTitle();
        int pageNum = getPageCount();
        String msgFormat = "noteId:%s noteN:%s pageN:%d pageC:%d textC:%d";
        LogCollectHelper.getInstance().logOther(
                OtherType.OPEN_NOTE,
                OperaLogUtil.getLogMsg(msgFormat,
                        OperaLogUtil.getMaskId(noteId), OperaLogUtil.getMaskName(title), pn, pageNum,
                        AppDatabase.getInstance().getPageElementDao().countPageElementsByPageIdAndType(page.getId(), 0)));
    }

    /**
     * Runs after pages were moved in a batch. It reloads the list and lets the subclass rebuild
     * its views.
     */
    @Override
    public void finishEditing() {
        if (noteEntity == null) {
            Logger.warn(TAG, "onPageBatchMoved->note entity is null");
            return;
        }
        List<NotePageEntity> pages = NotePageDaoImpl.getInstance().getNotePageList(noteEntity.getId());
        if (CollectionUtils.isEmpty(pages)) {
            Logger.error(TAG, "onPageBatchMoved->page number is zero");
            return;
        }
        this.pageEntities = pages;
        onBatchMoveDone();
    }

    protected abstract void onPagesLoaded();

    /**
     * Prefers the DAO's last page for the note. If there is none, it takes the first cached page
     * tagged 1, and it falls back to 1 when neither exists or nothing is loaded.
     */
    private int getLastPageNumber() {
        if (pageEntities == null || noteEntity == null) {
            return 1;
        }
        NotePageEntity lastPage = NotePageDaoImpl.getInstance().getLastPageEntity(noteEntity.getId());
        if (lastPage != null) {
            return lastPage.getPageNumber();
        }
        return pageEntities.stream().filter(Editor::isLastPage)
                .findFirst()
                .map(NotePageEntity::getPageNumber)
                .orElse(1);
    }

    private static boolean isLastPage(NotePageEntity page) {
        return page.getLastPageTag() == 1;
    }

    /**
     * 检测页码
     *
     * @param pn 页码
     * @return true 页码有效，否则非法
     */
    private boolean isValidPageNumber(int pn) {
        // True only for 1 <= pn <= size: with four pages, pn 6 clamps to 4, which is not 6, so it
        // is invalid.
        return pageEntities != null && MathUtils.clamp(pn, 1, pageEntities.size()) == pn;
    }

    /**
     * With three pages, 1→3 is valid, while 2→2, 0→1 and 1→4 are rejected.
     */
    private boolean isValidPageMove(int fromPageNumber, int toPageNumber) {
        int pageCount = getPageCount();
        return fromPageNumber != toPageNumber
                && fromPageNumber > 0 && fromPageNumber <= pageCount
                && toPageNumber > 0 && toPageNumber <= pageCount;
    }

    /**
     * The new page takes the note's background, color, orientation and ratio. After insertion, its
     * shading template is saved.
     */
    private void createPage(int pageNumber) {
        NotePageEntity pageEntity = new NotePageEntityBuilder()
                .setNotesId(noteEntity.getId())
                .setPageNumber(pageNumber)
                .setBackground(noteEntity.getBackground())
                .setPageColor(noteEntity.getPageColor())
                .setPageOrientation(noteEntity.getPageOrientation())
                .setPageRatio(noteEntity.getPageRatio())
                .build();
        NotePageDaoImpl.getInstance().addPage(pageEntity);
        NoteShadingManager.getInstance().saveTemplate(pageEntity);
    }

    /**
     * Forwards undo/redo sizes only for the focused page; events from other page editors are
     * logged and dropped.
     */
    private void onPageStepChanged(IPageEditor pageEditor, int newUndoSize, int newRedoSize) {
        if (pageEditor == null) {
            Logger.warn(TAG, "mStepChangeListenerWrapper pageEditor is null");
            return;
        }
        int pn = pageEditor.getPageNumber();
        if (pn != focusedPageNumber) {
            Logger.warnFormat(TAG, "page[{0}] stepChange,focusedPage={1},skip", pn, focusedPageNumber);
            return;
        }
        Logger.info(TAG, "page[{0}] stepChange,undoSize={1},redoSize={2}", focusedPageNumber, newUndoSize, newRedoSize);
        IUndoRedoChangeListener listener = this.undoRedoListener;
        if (listener != null) {
            listener.onUndoRedoChanged(focusedPageNumber, newUndoSize, newRedoSize);
        }
    }

    /**
     * Sets the focus even when pageEditor is null. The step listener, page state and listener
     * callbacks are applied only for a real editor.
     */
    protected void onPageFocused(int pn, IPageEditor pageEditor) {
        Logger.info(TAG, "onPageFocused,pageNumber={0}", pn);
        this.focusedPageNumber = pn;
        if (pageEditor == null) {
            Logger.warn(TAG, "onPageFocused pageEditor null");
            return;
        }
        pageEditor.setStepChangeListener(stepChangeListener);
        // The editor's step count is passed to both the edit context and the global state as the
        // page state.
        int index = pageEditor.getStepCount();
        EditContext.getInstance(context).setPageState(index);
        GlobalContext.setState(index);
        IPageChangeListener listener = this.pageChangeListener;
        if (listener != null) {
            listener.onPageSwitched(pageEditor);
        }
        IUndoRedoChangeListener undoRedoListener = this.undoRedoListener;
        if (undoRedoListener != null) {
            // The listener receives the element count as the undo value and the step index as the
            // redo value.
            int undoCount = pageEditor.getElementCount();
            int redoCount = pageEditor.getStepIndex();
            undoRedoListener.onUndoRedoChanged(focusedPageNumber, undoCount, redoCount);
        }
    }

    /**
     * Restores the note shading and the shading folder only when a type 9 attachment exists for
     * the note but no file exists at its PDF template path.
     */
    private void syncShadingAttachment(NoteMainEntity noteEntity) {
        //判断Shading文件是否存在，若不存在进行拉取
        AttachmentEntity attachmentEntity = AppDatabase.getInstance()
                .getAttachmentDao()
                .getAttachmentByNoteIdAndType(noteEntity.getId(), 9);
        String path = ShadingPersist.getPdfTemplatePath(noteEntity.getId());
        if (attachmentEntity != null && !FileUtils.isFileExists(path)) {
            ShadingSaver shadingSaver = new ShadingSaver();
            shadingSaver.restoreNoteShading(noteEntity);
            shadingSaver.restoreShadingFolder(noteEntity, noteEntity.getId());
        }
    }

    /**
     * The key is ignored; each absent page id gets a new empty list.
     */
    private static LinkedList<Boolean> createOrientationList(String key) {
        return new LinkedList<>();
    }

    /**
     * computeIfAbsent creates the list atomically, and a value is added only while the list is
     * empty, so repeated changes to one page leave a single entry.
     */
    private void markOrientationChanged(String pageId) {
        LinkedList<Boolean> booleans = orientationMap.computeIfAbsent(pageId, k -> createOrientationList(k));
        Logger.debug(
                TAG,
                "orientation map put,current key num：{0}",
                orientationMap.size()
        );
        if (booleans.size() < 1) {
            booleans.offerLast(true);
        }
    }

    // Walks up to the enclosing page layout and returns its bottom container view.
    private static View findBottomView(View view) {
        // Ends with null when the chain reaches a null view or a parent that is not a View, such
        // as the top of the hierarchy, before any page layout is found.
        View xml = view;
        while (true) {
            if (xml == null) {
                break;
            }
            if (xml instanceof NotePageTrueSizeLayout) {
                return xml.findViewById(R.id.container_bottom_view);
            }
            ViewParent parent = xml.getParent();
            if (!(parent instanceof View)) {
                break;
            }
            xml = (View) parent;
        }
        return null;
    }

    @Override
    public void setPresenter(EditorPresenter presenter) {
        this.presenter = presenter;
    }

    public boolean isTextEditing() {
        return textEditing;
    }

    /**
     * Returns the screen Y of the text view's bottom view, or the page container's bottom if that
     * is higher on screen. For example, with the text bottom at 1800 and the container at 1600, it
     * returns 1600. Returns -1 when the edit text, its layout or the bottom view is missing.
     */
    protected int computeTextBottom(DragTextView textView) {
        NoteEditTextView input = textView.getNoteEditTextView();
        if (input == null || input.getLayout() == null || textView.getBottomView() == null) {
            Logger.warn(TAG, "the edit text layout is null");
            return -1;
        }

        // 最细粒度的定位到光标的位置
        int contentPos = Selection.getSelectionStart(input.getText());
        int lineIndex = input.getLayout().getLineForOffset(contentPos);
        // The top of the line after the cursor line is where the cursor line ends; Android's
        // Layout accepts the line count itself here.
        int beneathLineTop = input.getLayout().getLineTop(lineIndex + 1);
        Logger.info(TAG, "the cursor start:{0}, line:{1}, top:{2}", contentPos, lineIndex, beneathLineTop);

        Rect rect = new Rect();
        input.getDrawingRect(rect);
        Logger.info(TAG, "the text show rect is: {0}", rect);

        // The drawing rect's top includes the vertical scroll, so subtracting it gives the
        // position inside the visible area.
        int beneathLineTopWithScroll = beneathLineTop - rect.top;

        float pageScale = 1;
        // A scale of 1 is kept when no page editor is current.
        if (getCurrentPageEditor().isPresent()) {
            pageScale = getCurrentPageEditor().get().getScale();
        }
        Logger.info(TAG, "the page scale is {0}, textHeight:{1}", pageScale, (int) (beneathLineTopWithScroll * pageScale));

        int[] editLoad = new int[2];
        input.getLocationOnScreen(editLoad);
        float paddingInDp = 135;
        int bottomY = (int) (beneathLineTopWithScroll * pageScale) + editLoad[1] + (int) (pageScale * paddingInDp);
        Logger.info(TAG, "edit text location:{0}, {1}, bottomHeight:{2}", editLoad[0], editLoad[1], bottomY);

        int[] textFootLoad = new int[2];
        textView.getBottomView().getLocationOnScreen(textFootLoad);
        Logger.info(TAG, "text view bottom location:{0}, {1}", textFootLoad[0], textFootLoad[1]);
        int textBottomY = textFootLoad[1];

        // Found by walking up the parents; when no page layout encloses the text view, only the
        // text view's own bottom is used.
        View containerBottomView = findBottomView(textView);
        if (containerBottomView != null) {
            int[] pageFootLoad = new int[2];
            containerBottomView.getLocationOnScreen(pageFootLoad);
            Logger.info(TAG, "container view bottom location:{0}, {1}", textFootLoad[0], textFootLoad[1]);
            return Math.min(textBottomY, pageFootLoad[1]);
        }
        return textBottomY;
    }

    @Override
    public int getCurrentPageNumber() {
        return focusedPageNumber;
    }

    public void setTextEditing(boolean textEditing) {
        this.textEditing = textEditing;
    }

    /**
     * Falls back to orientation 1 when no note is loaded.
     */
    @Override
    @Deprecated
    public int getPageOrientation() {
        if (noteEntity == null) {
            Logger.warn(TAG, "mNoteEntity is null when getPageOrientation.");
            return 1;
        }
        return noteEntity.getPageOrientation();
    }

    /**
     * Falls back to the device's default page size ratio when no note is loaded.
     */
    @Override
    @Deprecated
    public float getPageRatio() {
        if (noteEntity == null) {
            Logger.warn(TAG, "mNoteEntity is null when getPageRatio.");
            return PageSize.getDefaultForDevice().getRatio();
        }
        return noteEntity.getPageRatio();
    }

    /**
     * Only passes the flag to the shared edit context; no view in this class is changed.
     */
    public void setTextToolBarVisible(boolean visible) {
        EditContext.getInstance(context).setShowing(visible);
    }
}
