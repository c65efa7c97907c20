/*
 * Backs a thumbnail view of one note's pages: loadNote reads the pages and that note's bookmarks
 * from the database, attaches each page's bookmarks, and publishes the list through pageEntities.
 * Keyword searches run on a shared thread pool and post their items to the single searchResults
 * LiveData that every search method returns, so observers see whichever search posted last.
 * Bookmark toggles, page selections and page additions go out as messages scoped to the note, and
 * incoming messages are handled by the on... methods, which forward to the registered callbacks.
 * noteId is assigned only by loadNote, so loadNote must succeed before the methods that use noteId
 * run.
 */
package com.huawei.hinote.thumbnail.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.viewmodel.BaseViewModel;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NotePageBookMarkEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.utils.NotePageEntityBuilder;
import com.huawei.hinote.edit.constants.AddNotePageType;
import com.huawei.hinote.edit.message.ChangeTemplateMsg;
import com.huawei.hinote.edit.pages.message.NotePageAddMsg;
import com.huawei.hinote.noteshelf.common.NoteBookUtil;
import com.huawei.hinote.search.constant.SearchType;
import com.huawei.hinote.search.helper.AbstractSearchHelper;
import com.huawei.hinote.search.helper.SearchHelperFactory;
import com.huawei.hinote.search.model.AbstractSearchItem;
import com.huawei.hinote.search.model.AbstractSearchResult;
import com.huawei.hinote.thumbnail.callback.EditPageContentChangeCallback;
import com.huawei.hinote.thumbnail.callback.PageBookMarkChangeCallback;
import com.huawei.hinote.thumbnail.callback.TemplateChangeCallback;
import com.huawei.hinote.thumbnail.message.NotePageBookMarkChangeMsg;
import com.huawei.hinote.thumbnail.message.NotePageChangeMsg;
import com.huawei.hinote.thumbnail.message.NotePageSelectMsg;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * 缩略图ViewModel基类
 *
 */
public class BaseThumbnailViewModel extends BaseViewModel {
    private static final String TAG = "BaseThumbnailViewModel";

    /**
     * 当前笔记ID
     */
    protected String noteId;

    /**
     * 笔记页面内容变化回调
     */
    private EditPageContentChangeCallback pageContentChangeCallback;

    /**
     * 笔记页面数据
     */
    protected MutableLiveData<List<NotePageEntity>> pageEntities = new MutableLiveData<>();

    /**
     * 找到的笔记页面
     */
    private final MutableLiveData<List<AbstractSearchItem>> searchResults = new MutableLiveData<>();

    /**
     * 搜索辅助类工厂
     */
    private final SearchHelperFactory searchHelperFactory = new SearchHelperFactory();

    /**
     * 页面书签变化回调
     */
    private PageBookMarkChangeCallback pageBookMarkChangeCallback;

    /**
     * 笔记页面模板变化回调
     */
    private TemplateChangeCallback templateChangeCallback;

    /**
     * BaseThumbnailViewModel构造函数
     *
     * @param application 应用
     */
    public BaseThumbnailViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * 加载笔记页面数据及书签
     *
     * @param uuid 笔记id
     */
    public void loadNote(String uuid) {
        Logger.logInfoFormatted(TAG, "loadNoteEntity");

        // uuid为空，不做处理
        if (StringUtils.isNullOrLiteralNull(uuid)) {
            Logger.logInfoFormatted(TAG, "uuid is null");
            return;
        }

        // Stored before the queries so later searches, message sends and the reload in
        // onNotePageChanged all use the same note.
        noteId = uuid;

        // 从数据库加载笔记页面及书签
        List<NotePageEntity> entities = NotePageDaoImpl.getInstance().getNotePageList(noteId);
        Logger.logDebugFormatted(TAG, "pageEntities size:{0}", entities.size());
        // Bookmarks are read in one query for the whole note and then matched to pages in memory,
        // instead of one query per page.
        List<NotePageBookMarkEntity> pageBookMarkEntities = AppDatabase.getInstance()
                .getBookMarkDao()
                .getEntitiesByNoteId(noteId);
        for (NotePageEntity entity : entities) {
            // Each page gets its own list, which is empty when the page has no bookmarks.
            entity.setPageBookMarks(getBookMarksForPage(entity, pageBookMarkEntities));
        }
        // setValue must run on the main thread, so loadNote, and every handler that calls it, must
        // be called from the main thread.
        pageEntities.setValue(entities);
    }

    /**
     * 获取当前页的书签列表
     * @param entity 当前页
     * @param pageBookMarkEntities 笔记所有的书签
     * @return 当前页的书签列表
     */
    private List<NotePageBookMarkEntity> getBookMarksForPage(NotePageEntity entity,
            List<NotePageBookMarkEntity> pageBookMarkEntities) {
        // Matches by a linear scan over all of the note's bookmarks, so loading n pages costs n
        // times m comparisons. For example, bookmarks on pages A, B and A give page A a list of
        // two entries.
        List<NotePageBookMarkEntity> bookMarks = new ArrayList<>();
        for (NotePageBookMarkEntity bookMark : pageBookMarkEntities) {
            //相同的pageId添加到列表
            if (StringUtils.isEqual(entity.getId(), bookMark.getNotePageId())) {
                bookMarks.add(bookMark);
            }
        }
        return bookMarks;
    }

    /**
     * 根据noteId获取页面的id
     * @param isFilterOn true表示获取有书签的页面id，false表示获取笔记所有页面的id
     * @return 页面id列表
     */
    private List<String> getPageIds(boolean isFilterOn) {
        // With the filter on, only ids of pages that have a bookmark are returned. With it off,
        // all page ids of the note are returned.
        if (isFilterOn) {
            return AppDatabase.getInstance().getBookMarkDao().getPageIdFormEntityByNoteId(noteId);
        }
        return NotePageDaoImpl.getInstance().getNotePageIds(noteId);
    }

    /**
     * 设置笔记页面内容变化回调
     *
     * @param callback 笔记页面内容变化回调
     */
    public void setPageFocusChangeCallback(EditPageContentChangeCallback callback) {
        pageContentChangeCallback = callback;
    }

    /**
     * 设置笔记页面书签变化回调
     * @param callback 笔记页面书签变化回调
     */
    public void setPageBookMarkChangeCallback(PageBookMarkChangeCallback callback) {
        pageBookMarkChangeCallback = callback;
    }

    /**
     * 设置笔记页面模板变化回调
     * @param callback 笔记页面模板变化回调
     */
    public void setTemplateChangeCallback(TemplateChangeCallback callback) {
        templateChangeCallback = callback;
    }

    /**
     * 新建笔记页面
     */
    public void addPageToEnd() {
        // Uses the list published by loadNote, so a note must have been loaded with at least one
        // page.
        List<NotePageEntity> newChapterEntities = getPageEntities().getValue();

        // 当前页面列表为空，生成错误提示
        if (CollectionUtils.isEmpty(newChapterEntities)) {
            Logger.logWarnWithTag(TAG, "page size error!!");
            return;
        }

        // The last page is the template: the new page copies its note id, color, orientation and
        // ratio.
        NotePageEntity pageEntity = newChapterEntities.get(newChapterEntities.size() - 1);
        NotePageEntity newPageEntity = new NotePageEntityBuilder()
                .setNotesId(pageEntity.getNotesId())
                .setPageColor(pageEntity.getPageColor())
                .setPageOrientation(pageEntity.getPageOrientation())
                .setPageRatio(pageEntity.getPageRatio())
                .build();
        // A last page with no background attachment passes its background name on. Otherwise the
        // new page gets the fixed name "base1" instead of copying the attachment.
        if (StringUtils.isNullOrLiteralNull(pageEntity.getBkgAttachmentId())) {
            newPageEntity.setBackground(pageEntity.getBackground());
        } else {
            newPageEntity.setBackground("base1");
        }
        //在末尾增加一页
        NotePageAddMsg.obtain(AddNotePageType.TO_LAST, newPageEntity).sendInNote(noteId);
    }

    /**
     * 根据搜索类别在笔记所有页面中搜索
     *
     * @param helper 笔记搜索辅助类
     * @param keyword 查询的关键字
     * @param type 搜索类型*/
    private void searchPagesByType(AbstractSearchHelper helper, String keyword, SearchType type) {
        // The bookmark filter is never applied here: all pages of the note are searched.
        List<String> pageIds = getPageIds(false);
        if (CollectionUtils.isEmpty(pageIds)) {
            Logger.logWarnWithTag(TAG, "searchByType -> search pageIds is empty");
            // postValue is used because this method runs on an executor thread, not the main
            // thread.
            searchResults.postValue(CollectionUtils.newEmptyArrayList());
            return;
        }

        List<AbstractSearchResult> searchPages =
            helper.searchInKeywords(keyword, pageIds, type);
        List<AbstractSearchItem> results = new ArrayList<>();
        // An empty result still posts a new empty list, so observers are told the search finished.
        if (CollectionUtils.isEmpty(searchPages)) {
            searchResults.postValue(results);
            return;
        }

        for (AbstractSearchResult page : searchPages) {
            results.add(page.getItem());
        }
        searchResults.postValue(results);
    }

    /**
     * 异步根据不同的搜索类别执行搜索
     *
     * @param keyword 查询的关键字
     * @param type 搜索类型
     * @param helper 笔记搜索辅助类
     */
    private void searchPagesByTypeAsync(String keyword, SearchType type, AbstractSearchHelper helper) {
        // Returns at once; the result reaches callers only through searchResults.
        CommonThreadPoolManager.EXECUTOR.execute(() -> searchPagesByType(helper, keyword, type));
    }

    /**
     * 根据搜索类别进行搜索
     *
     * @param keyword 查询的关键字
     * @param type 笔记搜索类别
     * @return 查询结果
     */
    public LiveData<List<AbstractSearchItem>> searchByType (String keyword, SearchType type) {
        // A missing keyword or type clears the results and returns the same LiveData, so callers
        // can observe it in the same way either way.
        if (StringUtils.isEmpty(keyword) || type == null) {
            Logger.logWarnWithTag(TAG, "searchByType->params is error");
            searchResults.postValue(CollectionUtils.newEmptyArrayList());
            return searchResults;
        }

        // The NOTE helper is always used, and the requested type is passed on to it. If the
        // factory has no helper, nothing is posted and the previous results stay.
        searchHelperFactory.getSearchHelper(SearchType.NOTE).ifPresent(helper -> searchPagesByTypeAsync(keyword,
            type, helper));
        return searchResults;
    }

    /**
     * 清除搜索辅助类的缓存结果
     */
    public void releaseSearchHelpers() {
        // Only cached results are dropped, and the helpers stay usable; onCleared releases the
        // helpers themselves.
        searchHelperFactory.clearAllCachedResults();
    }

    /**
     * 获取搜索结果
     *
     * @return 最终的搜索结果
     */
    public LiveData<List<AbstractSearchItem>> getSearchResults() {
        return searchResults;
    }

    public MutableLiveData<List<NotePageEntity>> getPageEntities() {
        return pageEntities;
    }

    @Override
    protected void onCleared() {
        // Helpers are released once the view model is cleared, so no search may be started after
        // this.
        super.onCleared();

        // 释放搜索辅助类
        searchHelperFactory.clearHelpers();
    }

    /**
     * 处理笔记页面变化消息并重新加载笔记
     * @param pageChangeMsg 笔记页面变化消息
     */
    public void onNotePageChanged(NotePageChangeMsg pageChangeMsg) {
        // Only a positive current page reports removed content; a message with page 0 or less only
        // triggers the reload.
        if (pageContentChangeCallback != null && pageChangeMsg.getCurrentPage() > 0) {
            pageContentChangeCallback.onPageContentRemoved(pageChangeMsg.getCurrentPage());
        }
        // Reloads with the stored id. If no note was loaded yet, loadNote returns early because
        // the id is null.
        loadNote(noteId);
    }

    /**
     * 处理笔记页面书签变化消息
     * @param pageChangeMsg 笔记页面书签变化消息
     */
    public void onPageBookMarkChanged(NotePageBookMarkChangeMsg pageChangeMsg) {
        // No callback or no message means the change is ignored.
        if (pageBookMarkChangeCallback == null || pageChangeMsg == null) {
            return;
        }
        pageBookMarkChangeCallback.onBookMarkChanged(pageChangeMsg.getPageEntity());
    }

    /**
     * 处理笔记页面选中消息
     * @param pageSelectMsg 笔记页面选中消息
     */
    public void onNotePageSelected(NotePageSelectMsg pageSelectMsg) {
        // Selection is only forwarded when a content callback is registered, and only for page
        // numbers above 0.
        if (pageContentChangeCallback == null) {
            return;
        }

        // 笔记页面内容修改回调
        if (pageSelectMsg.getCurrentPage() > 0) {
            pageContentChangeCallback.onPageContentChanged(pageSelectMsg.getCurrentPage());
        }
    }

    /**
     * 处理笔记页面模板变化消息
     * @param changeTemplateMsg 笔记页面模板变化消息
     */
    public void onTemplateChanged(ChangeTemplateMsg changeTemplateMsg) {
        if (changeTemplateMsg == null) {
            Logger.logWarnWithTag(TAG, "noteTemplateChange msg null");
            return;
        }

        // The template's name becomes the page background and its type becomes the page color.
        int page = changeTemplateMsg.getCurrentPage();
        String background = changeTemplateMsg.getTemplateAttr().getName();
        int color = changeTemplateMsg.getTemplateAttr().getType();
        List<NotePageEntity> pageEntities = this.pageEntities.getValue();
        // Page numbers start at 1, so page 0 or below, or no loaded pages, ends the handler with
        // no callback.
        if (page < 1 || CollectionUtils.isEmpty(pageEntities)) {
            Logger.logError(TAG, "page is invalid or data is empty");
            return;
        }

        //从数据库获取当前笔记所有的书签,对页面列表进行遍历处理
        List<NotePageBookMarkEntity> bookMarkEntities = AppDatabase.getInstance().getBookMarkDao()
                .getEntitiesByNoteId(noteId);
        // Bookmarks are attached again from the fresh query to every page the loop visits. For a
        // single-page change to page 3 of 5, pages 1 to 3 are refreshed, only page 3 is restyled,
        // and pages 4 and 5 keep their old bookmark lists.
        for (NotePageEntity pageEntity : pageEntities) {
            //重新设置页面书签
            pageEntity.setPageBookMarks(getBookMarksForPage(pageEntity, bookMarkEntities));

            //全页面修改或者当前页修改
            if (changeTemplateMsg.isChangeAll() || page == pageEntity.getPageNumber()) {
                //更新页面背景和颜色
                pageEntity.setBackground(background);
                pageEntity.setPageColor(color);
            }
            // In single-page mode the loop stops at the target so later pages are left as they
            // are.
            if (!changeTemplateMsg.isChangeAll() && page == pageEntity.getPageNumber()) {
                Logger.logDebugFormatted(TAG, "change single page shading");
                //单页修改时找到目标页后跳出循环
                break;
            }
        }
        // 通知模板变化
        if (templateChangeCallback == null) {
            // The in-memory pages are already updated at this point, even though no listener is
            // told.
            Logger.logWarnWithTag(TAG, "noteTemplateChange -> mTemplateChangeCallback null");
            return;
        }
        // A full change asks the listener to redraw everything; a single change names the page.
        if (changeTemplateMsg.isChangeAll()) {
            templateChangeCallback.onTemplateChanged();
        } else {
            templateChangeCallback.onTemplateSelected(page);
        }
    }

    /**
     * 设置一页的书签状态
     * @param pageEntity 要设置的页面对象
     */
    public void toggleBookMark(NotePageEntity pageEntity) {
        // A null page changes nothing in the database and sends no messages.
        if (pageEntity == null) {
            Logger.logError(TAG, "entity is null");
            return;
        }

        //删除或者插入书签
        if (pageEntity.hasBookmark()) {
            // All bookmarks stored for the page id are deleted, and the page's list is cleared to
            // match.
            AppDatabase.getInstance().getBookMarkDao().deleteEntityByPageId(pageEntity.getId());
            pageEntity.setPageBookMarks(null);
        } else {
            NotePageBookMarkEntity pageBookMarkEntity = new NotePageBookMarkEntity();
            pageBookMarkEntity.setId(StringUtils.generateUuid());
            pageBookMarkEntity.setNoteId(pageEntity.getNotesId());
            pageBookMarkEntity.setNotePageId(pageEntity.getId());
            AppDatabase.getInstance().getBookMarkDao().insertOrReplace(pageBookMarkEntity);
            // The page's list is replaced with one holding only the new bookmark.
            pageEntity.setPageBookMarks(Stream.of(pageBookMarkEntity).collect(Collectors.toList()));
        }

        // 更新笔记的修改时间
        NoteBookUtil.touchNoteModifiedTime(pageEntity.getNotesId());

        //设置页面的云同步状态
        pageEntity.setCloudSyncState(1);

        //书签变化更改页面修改时间
        pageEntity.setModifiedTime(System.currentTimeMillis());
        // Bookmark state lives in its own table, but the page row is still saved so its sync state
        // and modified time show the change.
        NotePageDaoImpl.getInstance().updatePage(pageEntity);

        //通知笔记数据变化
        NotePageChangeMsg noteDataChangeMsg = NotePageChangeMsg.obtain(0, hashCode());
        // Current page 0 means receivers reload without reporting removed content; hashCode marks
        // this view model as the sender.
        noteDataChangeMsg.sendInNote(noteId);
        // The same message is also sent application-wide, beyond this note's scope.
        noteDataChangeMsg.sendInApplication();

        // A separate message carries the changed page so bookmark listeners can update it.
        NotePageBookMarkChangeMsg.obtain(pageEntity).sendInNote(noteId);
        // Reports the bookmark state after the toggle, as 1 or 0.
        HiNoteReportManager.getInstance().report(281,
                "{\"type\":%d}", pageEntity.hasBookmark() ? 1 : 0);
    }

    /**
     * 设置页面选中状态
     * @param pageEntity 笔记页面
     */
    public void selectPage(NotePageEntity pageEntity) {
        if (pageEntity == null) {
            Logger.logError(TAG, "entity is null");
            return;
        }
        // Sent in the scope of the page's own note id, not the stored noteId.
        NotePageSelectMsg.obtain(pageEntity.getPageNumber(), hashCode()).sendInNote(pageEntity.getNotesId());
    }

    /**
     * 搜索笔记页面并上报搜索结果数量
     *
     * @param isFilterOn 是否开启书签筛选
     * @param helper 笔记搜索辅助类
     * @param keyword 查询的关键词
     * @param type 搜索类型
     */
    private void searchPages(
            boolean isFilterOn, AbstractSearchHelper helper, String keyword, SearchType type) {
        // The bookmark filter takes effect only in e-ink mode. Otherwise all pages are searched,
        // even with isFilterOn true.
        List<String> pageIds = getPageIds(isFilterOn && ScreenUtils.isEInkMode());
        if (CollectionUtils.isEmpty(pageIds)) {
            Logger.logWarnWithTag(TAG, "search -> search pageIds is empty");
            searchResults.postValue(CollectionUtils.newEmptyArrayList());
            return;
        }

        List<AbstractSearchResult> searchPages =
            helper.searchInKeywords(keyword, pageIds, type);
        List<AbstractSearchItem> results = new ArrayList<>();
        if (!CollectionUtils.isEmpty(searchPages)) {
            for (AbstractSearchResult note : searchPages) {
                results.add(note.getItem());
            }
        }
        searchResults.postValue(results);
        // The report uses isFilterOn as passed, not combined with e-ink mode, together with the
        // number of items found.
        HiNoteReportManager.getInstance()
            .report(301, "{\"type\":%d,\"pcnt\":%d}", isFilterOn ? 1 : 0,
                results.size());
    }

    /**
     * 异步搜索笔记页面
     *
     * @param isFilterOn 是否开启书签筛选
     * @param keyword 查询的关键词
     * @param type 搜索类型
     * @param helper 笔记搜索辅助类
     */
    private void searchPagesAsync(
            boolean isFilterOn, String keyword, SearchType type, AbstractSearchHelper helper) {
        // Runs on the shared executor, so results and the report come later, off the calling
        // thread.
        CommonThreadPoolManager.EXECUTOR.execute(() -> searchPages(isFilterOn, helper, keyword, type));
    }

    /**
     * 根据不同的关键词和筛选条件搜索笔记
     *
     * @param keyword 查询的关键字
     * @param isFilterOn 是否开启书签筛选
     * @param type 搜索类型
     * @return 搜索结果
     */
    public LiveData<List<AbstractSearchItem>> searchNotes(String keyword, boolean isFilterOn, SearchType type) {
        // 当前搜索词为空，清空结果并生成错误提示
        if (StringUtils.isEmpty(keyword)) {
            // An empty keyword clears the results at once without starting a search.
            Logger.logWarnWithTag(TAG, "search -> search content is empty");
            searchResults.postValue(CollectionUtils.newEmptyArrayList());
            return searchResults;
        }
        // Uses the NOTE helper whatever the requested type is. Without a helper, the previous
        // results stay.
        searchHelperFactory.getSearchHelper(SearchType.NOTE).ifPresent(helper -> searchPagesAsync(isFilterOn, keyword,
            type, helper));
        return searchResults;
    }
}
