package com.huawei.hinote.search;

import android.app.Activity;
import android.database.SQLException;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.resource.ColorUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.widget.textview.ForegroundColorSearchSpan;
import com.huawei.hinote.common.widget.textview.NoteListTextView;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.data.utils.NoteDbUtils;
import com.huawei.hinote.search.constant.SearchResultType;
import com.huawei.hinote.search.constant.SearchType;
import com.huawei.hinote.search.model.AbstractSearchItem;
import com.huawei.hinote.search.model.HmwNotePageSearchItem;
import com.huawei.hinote.search.model.HmwTextSearchItem;
import com.huawei.hinote.search.model.NotePageSearchItem;
import com.huawei.hinote.search.model.TextSearchItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 搜索工具类
 *
 */
public class SearchUtils {

    /**
     * 墨水屏下转换搜索结果类型
     *
     * @param result 搜索到的数据
     * @return 处理后的数据
     */
    public static List<AbstractSearchItem> prepareSearchResults(List<AbstractSearchItem> result) {
        // Result types are rewritten in place on the given items, and the same list is returned.
        if (CollectionUtils.isEmpty(result)) {
            return CollectionUtils.newEmptyArrayList();
        }
        // 不是墨水屏直接返回
        if (!ScreenUtils.isEInkMode()) {
            return result;
        }
        result.forEach(SearchUtils::convertToHmwType);
        result.forEach(SearchUtils::logSearchItemType);
        return result;
    }

    /**
     * 将笔记页面搜索项转换为HMW文本搜索项列表
     *
     * @param notePageSearchItem 原始数据
     *
     * @return 处理后的数据
     */
    public static List<HmwTextSearchItem> convertToHmwTextItems(NotePageSearchItem notePageSearchItem) {
        if (notePageSearchItem == null || notePageSearchItem.getNote() == null) {
            return CollectionUtils.newEmptyArrayList();
        }
        NoteMainEntity noteEntity = notePageSearchItem.getNote();
        List<TextSearchItem> searchItems = notePageSearchItem.getPageItems();
        List<HmwTextSearchItem> textSearchItems = new ArrayList<>();
        // The first entry carries only the note and is marked selected. Page hits follow in source
        // order, unselected.
        HmwTextSearchItem hmwTextSearchItem = new HmwTextSearchItem();
        hmwTextSearchItem.setNote(noteEntity);
        hmwTextSearchItem.setSelected(true);
        textSearchItems.add(hmwTextSearchItem);
        if (CollectionUtils.isEmpty(searchItems)) {
            return textSearchItems;
        }
        searchItems.forEach(e -> {
            HmwTextSearchItem tempItem = new HmwTextSearchItem();
            tempItem.setSelected(false);
            tempItem.setNote(noteEntity);
            tempItem.setPage(e.getPage());
            tempItem.setBounds(e.getBounds());
            tempItem.setText(e.getText());
            tempItem.setPageNumber(e.getPageNumber());
            tempItem.setModifiedTime(e.getModifiedTime());
            tempItem.setHighlighted(e.isHighlighted());
            textSearchItems.add(tempItem);
        });
        return textSearchItems;
    }

    /**
     * 根据搜索结果，转换为需要的数据
     *
     * @param result 源数据列表
     * @return 处理后的列表数据
     */
    public static List<AbstractSearchItem> convertToHmwItems(List<AbstractSearchItem> result) {
        if (CollectionUtils.isEmpty(result)) {
            return CollectionUtils.newEmptyArrayList();
        }
        // 不是墨水屏直接返回
        if (!ScreenUtils.isEInkMode()) {
            return result;
        }
        List<AbstractSearchItem> ret = new ArrayList<>();
        result.forEach(abstractSearchItem -> {
            SearchResultType resultType = abstractSearchItem.getResultType();
            if (resultType == SearchResultType.HMW_NOTE_AND_PAGE
                    || abstractSearchItem.getResultType() == SearchResultType.NOTE_AND_PAGE) {
                // Items of these types that are not NotePageSearchItem are left out of the result.
                if (abstractSearchItem instanceof NotePageSearchItem) {
                    // 搜索到的关键词、笔记、页面 合并的ITEM
                    NotePageSearchItem notePageSearchItem = (NotePageSearchItem) abstractSearchItem;
                    // 转成需要的数据类型
                    List<HmwTextSearchItem> textSearchItems = convertToHmwTextItems(
                            notePageSearchItem);
                    HmwNotePageSearchItem hmwNotePageSearchItem = new HmwNotePageSearchItem();
                    hmwNotePageSearchItem.setTextItems(textSearchItems);
                    hmwNotePageSearchItem.setModifiedTime(notePageSearchItem.getModifiedTime());
                    hmwNotePageSearchItem.setKeywords(notePageSearchItem.getKeywords());
                    hmwNotePageSearchItem.setTitle(notePageSearchItem.getTitle());
                    hmwNotePageSearchItem.setResultType(SearchResultType.HMW_NOTE_AND_PAGE);
                    ret.add(hmwNotePageSearchItem);
                }
            } else {
                // 其他类型直接保留
                ret.add(abstractSearchItem);
            }
        });
        return ret;
    }

    /**
     * 在关键词列表中查找文本包含的关键词，用于展示本地搜索关键词高光
     *
     * <p>This method searches for the associated string within the text. It iterates through
     * the list of keywords and checks if the text contains the associated string. If a match
     * is found, that string is returned. If no match is found, an empty string is returned.</p>
     *
     * @param text             要搜索的文本字符串。
     * @param localKeywordList 用于搜索相关字符串的关键词列表。
     *
     * @return 文本中包含的第一个关键词。如果没有找到，则返回空字符串。
     */
    public static String findMatchingKeyword(String text, List<String> localKeywordList) {
        String localKeyword = StringUtils.emptyString();
        if (CollectionUtils.isEmpty(localKeywordList) || TextUtils.isEmpty(text)) {
            return localKeyword;
        }
        for (String keyword : localKeywordList) {
            // The first keyword in list order that the text contains wins, not the longest. An
            // empty keyword matches any text.
            if (text.contains(keyword)) {
                localKeyword = keyword;
                break;
            }
        }
        return localKeyword;
    }

    /**
     * 获取最大结果数量
     *
     * @param searchType 搜索类型
     * @param activity 当前页面
     * @return 最大结果数量
     */
    public static int getMaxResultCount(SearchType searchType, Activity activity) {
        if (!ScreenUtils.isHalfScreenLayout(activity)) {
            // Title searches show 12 results in a normal window and 6 in a small one. Other search
            // types show 3 and 2.
            return searchType == SearchType.TITLE ? 12 : 3;
        }
        return searchType == SearchType.TITLE ? 6 : 2;
    }

    /**
     * 获取Item占据的span个数
     *
     * @param list  列表
     * @param index item下标
     * @return Item占据的span个数，默认占据一个span
     */
    public static int getItemSpanCount(List<AbstractSearchItem> list, int index) {
        if (!CollectionUtils.isValidIndex(list, index)) {
            return 1;
        }
        // HMW categories span two columns, the same two units MoveToFillRowSort counts for
        // categories.
        return list.get(index).getResultType() == SearchResultType.HMW_CATEGORY
                ? 2 : 1;
    }

    /**
     * 为给定的文本视图中搜索到的词语添加前景颜色高光<br>
     *
     * <p>This method takes a list of query strings, a query text, and a text view,
     * and applies a foreground color highlight to the first occurrence of the query text
     * found in the text view's content. The query text is compared case-insensitively.</p>
     *
     * @param queryList     用于高亮的查询字符串列表
     * @param queryText     用于在文本视图内容中搜索的查询文本
     * @param noteTextView  要应用高亮的文本视图
     */
    public static void highlightKeyword(List<String> queryList, String queryText,
            NoteListTextView noteTextView) {
        if (CollectionUtils.isEmpty(queryList) || TextUtils.isEmpty(queryText) || noteTextView == null) {
            Logger.logInfoFormatted("SearchUtils", "highLight -> parameters error");
            return;
        }
        String showText = noteTextView.getText().toString();
        // 匹配列表中的查询字符串和查询文本
        String matchQueryText = findMatchingKeyword(queryText, queryList);
        SpannableString mSpan = new SpannableString(showText);
        ForegroundColorSearchSpan searchSpan = new ForegroundColorSearchSpan(
                ColorUtils.getThemeColor(noteTextView.getContext(), 33620227));

        // 转换为小写以进行比较
        String lowerTitle = showText.toLowerCase(Locale.ROOT)
                .replace("ς", "σ");
        String lowerKeyword = matchQueryText.toLowerCase(Locale.ROOT)
                .replace("ς", "σ");
        // If the keyword is absent from the text, or runs past its end, no span is set. If
        // no keyword matched at all, matchQueryText is empty and the span has zero length.
        int titleIndexOf = lowerTitle.indexOf(lowerKeyword);
        int titleEnd = titleIndexOf + matchQueryText.length();
        if (titleIndexOf >= 0 && titleEnd <= showText.length()) {
            mSpan.setSpan(searchSpan, titleIndexOf, titleEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        noteTextView.setText(mSpan);
    }

    /**
     * 将搜索结果项转换为HMW对应类型<br>
     *
     * <p>This method takes a {@link AbstractSearchItem} and converts its result type based on predefined mappings.
     * The conversion rules are as follows:: </p>
     * <ul>
     *     <li>If the original type is {@link SearchResultType#NOTE}, it is converted to {@link SearchResultType#HMW_NOTE}.</li>
     *     <li>If the original type is {@link SearchResultType#CATEGORY}, it is converted to {@link SearchResultType#HMW_CATEGORY}.</li>
     *     <li>If the original type is {@link SearchResultType#NOTE_AND_PAGE}, it is converted to {@link SearchResultType#HMW_NOTE_AND_PAGE}.</li>
     * </ul>
     *
     * @param item 需要转换类型的搜索结果项
     */
    private static void convertToHmwType(AbstractSearchItem item) {
        // These are independent checks, but no target type is a later source type, so each item is
        // rewritten at most once.
        if (item.getResultType() == SearchResultType.NOTE) {
            item.setResultType(SearchResultType.HMW_NOTE);
        }
        if (item.getResultType() == SearchResultType.CATEGORY) {
            item.setResultType(SearchResultType.HMW_CATEGORY);
        }
        if (item.getResultType() == SearchResultType.NOTE_AND_PAGE) {
            item.setResultType(SearchResultType.HMW_NOTE_AND_PAGE);
        }
    }

    /**
     * 日志记录搜索结果项的类型。
     *
     * @param item 需要记录类型的搜索结果项
     */
    private static void logSearchItemType(AbstractSearchItem item) {
        Logger.logDebugFormatted("SearchUtils", "abstractSearchItem type {0}",
                item.getResultType().getSearchResultType());
    }

    /**
     * A failed query for one page is logged and skipped, so the note's other pages are still
     * counted.
     */
    private static void addPageElements(List<PageElementEntity> search, NotePageEntity notePageEntity) {
        try {
            List<PageElementEntity> pageElementEntities = AppDatabase.getInstance().getPageElementDao()
                    .getEntitiesByPageId(notePageEntity.getId());
            search.addAll(pageElementEntities);
        } catch (SQLException | IllegalStateException | IllegalArgumentException e) {
            Logger.logErrorObject("reportNoteClick:fail");
        }
    }

    private static void reportNoteStatistics(NoteMainEntity noteEntity) {
        String noteId = noteEntity.getId();
        NotePageDaoImpl instance = NotePageDaoImpl.getInstance();
        List<NotePageEntity> notePageList = instance.getNotePageList(noteId);
        List<PageElementEntity> search = new ArrayList<>();
        notePageList.forEach(notePageEntity -> {
            addPageElements(search, notePageEntity);
        });
        // Element types 0, 1 and 2 are counted as text, media and record. A type with no elements
        // counts as 0.
        Map<Integer, List<PageElementEntity>> elementType = search.stream()
                .collect(Collectors.groupingBy(PageElementEntity::getElementType, Collectors.toList()));
        NotePageEntity lastPage = NoteDbUtils.getLastPage(noteId);
        // plast is reported as -1 when the note has no last page.
        int pageLast = lastPage == null ? -1 : lastPage.getPageNumber();
        int pageCount = notePageList.size();
        int textCount = elementType.get(0) == null ?
                0 : elementType.get(0).size();
        int mediaCount = elementType.get(1) == null ?
                0 : elementType.get(1).size();
        int recordCount = elementType.get(2) == null ?
                0 : elementType.get(2).size();
        HiNoteReportManager.getInstance().report(143,
                "{\"pcnt\":%d,\"plast\":%d,\"tcnt\":%d,\"mcnt\":%d,\"rcnt\":%d}", pageCount, pageLast, textCount,
                mediaCount, recordCount);
    }

    private static void reportPageStatistics(NotePageEntity pageEntity, NoteMainEntity note) {
        List<PageElementEntity> pageElementEntityList = new ArrayList<>();
        try {
            pageElementEntityList = AppDatabase.getInstance().getPageElementDao()
                    .getEntitiesByPageId(pageEntity.getId());
        } catch (SQLException | IllegalStateException | IllegalArgumentException e) {
            Logger.logError("SearchUtils", "reportPageClick:fail");
        }
        int pageCount = NotePageDaoImpl.getInstance()
                .getNotePageList(note.getId())
                .size();
        Map<Integer, List<PageElementEntity>> elementType = pageElementEntityList.stream()
                .collect(Collectors.groupingBy(PageElementEntity::getElementType, Collectors.toList()));
        int textCount = elementType.get(0) == null ? 0 : elementType.get(
                0)
                .size();
        int mediaCount = elementType.get(1) == null ?
                0 : elementType.get(1).size();
        int recordCount = elementType.get(2) == null ?
                0 : elementType.get(2).size();
        HiNoteReportManager.getInstance().report(144,
                "{\"pcnt\":%d,\"pnum\":%d,\"tcnt\":%d,\"mcnt\":%d,\"rcnt\":%d}", pageCount,
                pageEntity.getPageNumber(), textCount, mediaCount, recordCount);
    }

    /**
     * 报告笔记点击事件。
     *
     * <p>This method is called when a note is clicked. It reports statistics about the note
     * if the noteEntity is not null. If the noteEntity is null, it logs a warning message.</p>
     *
     * @param noteEntity 要报告的笔记实体。可以为 null。
     */
    public static void reportNoteClick(NoteMainEntity noteEntity) {
        if (noteEntity == null) {
            Logger.logWarnWithTag("SearchUtils", "reportNoteClick : noteEntity is null");
            return;
        }
        // Gathering the statistics takes several database reads, so it runs on the background
        // executor instead of the caller's thread.
        CommonThreadPoolManager.BACKGROUND_EXECUTOR.execute(() -> reportNoteStatistics(noteEntity));
    }

    /**
     * 报告页面点击事件<br>
     *
     * <p>This method checks if the provided {@code NotePageEntity} and {@code NoteMainEntity} are not null.
     * If they are valid, it executes a background task to report statistics about the page.
     * If either entity is null, a warning is logged.</p>
     *
     * @param pageEntity   页面实体，不能为空
     * @param note         笔记实体，不能为空
     */
    public static void reportPageClick(NotePageEntity pageEntity, NoteMainEntity note) {
        if (pageEntity == null || note == null) {
            Logger.logWarnWithTag("SearchUtils", "reportPageClick : pageEntity or note is null");
            return;
        }
        CommonThreadPoolManager.BACKGROUND_EXECUTOR.execute(() -> reportPageStatistics(pageEntity, note));
    }
}
