/*
 * Static helpers for the home page's system categories. Categories have two id forms: short ids
 * such as "allNoteCategoryUuid" used by the category list, and "system_category_uuid_" ids;
 * toSystemCategoryUuid maps the first to the second, and getCategoryTitle resolves titles from the
 * second. buildCategoryList makes the five fixed entries with note counts read from
 * NotebookContainer at call time. Other helpers read cached home page state and show a dialog once
 * after a note database update.
 */
package com.huawei.hinote.hmwnoteshelf.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.hinote.R;
import com.huawei.hinote.common.dialog.NoteUpdateDialog;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.sp.SpUtils;
import com.huawei.hinote.data.sp.note.HomePageStateSp;
import com.huawei.hinote.noteshelf.manager.NotebookContainer;
import com.huawei.hinote.noteshelf.model.CategoryData;

import java.util.List;
import java.util.Optional;

/**
 * 主页工具类
 *
 */
public class HmwHomeUtil {
    private static final String TAG = "HmwHomeUtil";

    private HmwHomeUtil() {
        // constructor do nothing
    }

    /**
     * 根据系统分类UUID获取分类Title
     *
     * @param uuid 系统分类的UUID
     * @return 分类的名称
     */
    public static Optional<String> getCategoryTitle(String uuid) {
        // An empty id gives an empty Optional instead of a title.
        if (StringUtils.isEmpty(uuid)) {
            Logger.logDebugFormatted(TAG, "categoryUuid is null");
            return Optional.empty();
        }
        // Stays null for any id outside the five cases, so the result is empty; e.g.
        // "system_category_uuid_favorite" gives the favorite title, while
        // "system_category_uuid_read_book" gives an empty result.
        String name = null;
        switch (uuid) {
            case "system_category_uuid_all_note":
                name = AppGlobalContext.getApplication()
                    .getString(R.string.hinote_category_all_note);
                break;
            case "system_category_uuid_unclassified":
                name = AppGlobalContext.getApplication()
                    .getString(R.string.hinote_category_unclassified);
                break;
            case "system_category_uuid_recent_delete":
                name = AppGlobalContext.getApplication()
                    .getString(R.string.hinote_category_recent_delete);
                break;
            case "system_category_uuid_locked":
                name = AppGlobalContext.getApplication().getString(R.string.hinote_category_locked);
                break;
            case "system_category_uuid_favorite":
                name = AppGlobalContext.getApplication()
                    .getString(R.string.hinote_category_favorite);
                break;
            default:
                Logger.logDebugFormatted(TAG, "Unknown categoryUuid");
                break;
        }
        return Optional.ofNullable(name);
    }

    /**
     * 转换成系统分类UUID
     *
     * @param categoryId 分类ID
     * @return 系统分类UUID
     */
    public static String toSystemCategoryUuid(String categoryId) {
        // Empty input and unknown ids both return an empty string, so callers cannot tell them
        // apart; e.g. "lockedCategoryUuid" gives "system_category_uuid_locked".
        if (StringUtils.isEmpty(categoryId)) {
            Logger.logDebugFormatted(TAG, "categoryUuid is null");
            return StringUtils.emptyString();
        }
        String categoryUuid = StringUtils.emptyString();
        switch (categoryId) {
            case "allNoteCategoryUuid":
                categoryUuid = "system_category_uuid_all_note";
                break;
            case "unclassifiedCategoryUuid":
                categoryUuid = "system_category_uuid_unclassified";
                break;
            case "recentDelCategoryUuid":
                categoryUuid = "system_category_uuid_recent_delete";
                break;
            case "lockedCategoryUuid":
                categoryUuid = "system_category_uuid_locked";
                break;
            case "favoriteCategoryUuid":
                categoryUuid = "system_category_uuid_favorite";
                break;
            default:
                Logger.logDebugFormatted(TAG, "Unknown category");
                break;
        }
        return categoryUuid;
    }

    /**
     * 构建可用的分类列表
     *
     * @return 可用分类列表
     */
    public static List<CategoryData> buildCategoryList(Context context) {
        // Entries are added in the order all notes, unclassified, favorite, locked, recently
        // deleted, and that order is the order of the list. The same icon is passed for both icon
        // slots, and each count is a snapshot taken when the list is built.
        List<CategoryData> categoryList = CollectionUtils.newEmptyArrayList();
        // 全部笔记
        categoryList.add(new CategoryData("allNoteCategoryUuid",
                R.drawable.ic_hmw_all_notes,
                R.drawable.ic_hmw_all_notes,
                AppGlobalContext.getApplication().getString(R.string.hinote_category_all_note),
            NotebookContainer.getInstance().getCategoryNoteCount(
                "allNoteCategoryUuid")));
        // 未分类
        categoryList.add(
                new CategoryData("unclassifiedCategoryUuid",
                    R.drawable.ic_hmw_unclass_notes,
                    R.drawable.ic_hmw_unclass_notes,
                    AppGlobalContext.getApplication()
                    .getString(R.string.hinote_category_unclassified),
                NotebookContainer.getInstance().getCategoryNoteCount(
                    "unclassifiedCategoryUuid")));
        // 收藏
       categoryList.add(
               new CategoryData("favoriteCategoryUuid",
                   R.drawable.ic_hmw_favourite_notes,
                   R.drawable.ic_hmw_favourite_notes,
                   AppGlobalContext.getApplication().getString(R.string.hinote_category_favorite),
                   NotebookContainer.getInstance().getCategoryNoteCount(
                       "favoriteCategoryUuid")));

        // 加密
        categoryList.add(
                new CategoryData("lockedCategoryUuid",
                    R.drawable.ic_hmw_locked_notes,
                    R.drawable.ic_hmw_locked_notes,
                    AppGlobalContext.getApplication().getString(R.string.hinote_category_locked),
                    NotebookContainer.getInstance()
                    .getCategoryNoteCount("lockedCategoryUuid")));

        // 回收站
        categoryList.add(
                new CategoryData("recentDelCategoryUuid",
                    R.drawable.ic_hmw_recent_delete_notes,
                    R.drawable.ic_hmw_recent_delete_notes,
                    AppGlobalContext.getApplication()
                    .getString(R.string.hinote_category_recent_delete),
                    NotebookContainer.getInstance()
                    .getCategoryNoteCount("recentDelCategoryUuid")));
        return categoryList;
    }

    /**
     * 检查note数据库是否升级
     * @param context context
     */
    public static void checkNoteDbUpdate(Context context) {
        if (context == null) {
            Logger.logWarnWithTag(TAG, "context is null");
            return;
        }
        SharedPreferences sharedPreferences =
                SpUtils.getCommonSharedPreferences(context);
        // The dialog appears only while the update flag is true; in this code the flag is cleared
        // only on confirm, so closing the dialog another way shows it again on the next call.
        if (sharedPreferences.getBoolean("is_note_db_update", false)) {
            Logger.logInfoFormatted(TAG, "note is update, show dialog");
            NoteUpdateDialog noteUpdateDialog = new NoteUpdateDialog(context);
            noteUpdateDialog.setDlgBtnClickListener(
                    new NoteUpdateDialog.UpdateDlgBtnClickListener() {
                        @Override
                        public void onConfirm() {
                            SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication())
                                .edit()
                                .putBoolean("is_note_db_update", false)
                                .apply();
                            noteUpdateDialog.dismiss();
                        }
                    });
            noteUpdateDialog.show();
        }
    }

    /**
     * Returns a new list on each call, in the same order as buildCategoryList but with the
     * "system_category_uuid_" ids.
     */
    public static List<String> getSystemCategoryUuids() {
        List<String> categories=CollectionUtils.newEmptyArrayList();
        categories.add("system_category_uuid_all_note");
        categories.add("system_category_uuid_unclassified");
        categories.add("system_category_uuid_favorite");
        categories.add("system_category_uuid_locked");
        categories.add("system_category_uuid_recent_delete");
        return categories;
    }

    public static boolean isListViewMode() {
        // Defaults to false when nothing is stored, so the grid layout is used.
        return HomePageStateSp.getCachedQuery().getBooleanOrDefault("isListView", false);
    }

    /**
     * 校验是否是所有笔记条目
     *
     * @param noteItem 条目
     * @return 结果
     */
    public static boolean isAllNoteItem(NoteItem noteItem) {
        // True only for a non-null item whose index id is -1 while the selected category is all
        // notes or read book; e.g. index -1 with all notes selected gives true, and index 3 gives
        // false.
        return noteItem != null && !isValidIndexId(noteItem.getIndexId()) && (
            TextUtils.equals(
                HomePageStateSp.getCachedQuery().getString("selectCategoryUuid"),
                "system_category_uuid_all_note") || TextUtils.equals(
                HomePageStateSp.getCachedQuery().getString("selectCategoryUuid"),
                "system_category_uuid_read_book"));
    }

    /**
     * 判断id是否有效
     */
    public static boolean isValidIndexId(Long indexId) {
        // Null counts as valid; only -1 is invalid, so null gives true, 5 gives true and -1 gives
        // false.
        return indexId == null || indexId != -1L;
    }
}
