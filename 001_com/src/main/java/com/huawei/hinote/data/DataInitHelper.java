/*
 * Seeds default data at startup. A one-time pass, guarded by a SharedPreferences flag, moves every
 * note with no category into the unclassified category. When the category table is empty, it
 * creates the smart-notes folder and five system categories with fixed ids and writes those ids to
 * SharedPreferences. init runs the category pass first and then checks the category list, so the
 * folder and categories are created together only on an empty table.
 */
package com.huawei.hinote.data;

import android.text.TextUtils;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.data.dao.category.CategoryDaoImpl;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.CategoryEntity;
import com.huawei.hinote.data.entity.FoldersEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.sp.note.HomePageStateSp;
import com.huawei.hinote.data.sp.note.SystemCategorySp;
import com.huawei.hinote.data.utils.CategoryDbUtils;

import java.util.List;

public class DataInitHelper {
    private static final String TAG = "DataInitHelper";

    private DataInitHelper() {
    }

    /**
     * Looks up text through the global Application's resources, so the global Application must
     * already be set.
     */
    private static String getResourceString(int id) {
        return AppGlobalContext.getApplication().getResources().getString(id);
    }

    private static void initCategoryUuid() {
        // 首次启动,无论是否有笔记,初始预置文件夹的UUID
        if (SystemCategorySp.systemCategoryQuery().getBooleanOrDefault("category_uuid_initialize", false)) {
            Logger.logDebugFormatted(TAG, "initCategory -> category uuid initialized");
            return;
        }
        final List<NoteMainEntity> allNotes = NotesMainDaoImpl.getInstance().getAllNote();
        // With no notes there is nothing to fix, so the flag is set at once.
        if (CollectionUtils.isEmpty(allNotes)) {
            SystemCategorySp.systemCategoryEditor().putBoolean("category_uuid_initialize", true);
            Logger.logDebugFormatted(TAG, "initCategory -> allNotes is empty");
            return;
        }
        // Each note whose category id is null or empty is updated on its own through updateNote.
        allNotes.stream().filter(DataInitHelper::hasEmptyCategory)
            .forEach(DataInitHelper::assignUnclassifiedCategory);

        SystemCategorySp.systemCategoryEditor().putBoolean("category_uuid_initialize", true);
    }

    /**
     * 初始化
     */
    public static void init() {
        initCategoryUuid();
        List<CategoryEntity> list = AppDatabase.getInstance().getCategoryDao().getCategoryList();
        // Any existing category means seeding already happened; this also skips creating the
        // folder.
        if (!CollectionUtils.isEmpty(list)) {
            return;
        }

        createSmartNotesFolder();

        createCategories();
    }

    private static void createSmartNotesFolder() {
        // insertOrReplace overwrites any folder that already has the same id.
        FoldersEntity smartNotes = new FoldersEntity();
        smartNotes.setId("system_hi_note_folder");
        smartNotes.setName(AppGlobalContext.getApplication().getString(com.huawei.hinote.R.string.smart_notes));
        smartNotes.setSource(2);
        smartNotes.setCategory(2);
        smartNotes.setCloudSyncState(1);
        smartNotes.setModifiedTime(System.currentTimeMillis());
        smartNotes.setDeleteTag(0);
        smartNotes.setLevel("1");
        smartNotes.setSequence("3");
        AppDatabase.getInstance().getFoldersDao().insertOrReplace(smartNotes);
        // Stores the folder id so other code can find it through SharedPreferences.
        SystemCategorySp.systemCategoryEditor().putString("noteFolderUuid",
            "system_hi_note_folder");
    }

    private static void createCategories() {
        // Runs for indexes 1 to 5, and each index matches one case in setCategoryByIndex.
        for (int index = 1; index < 6;
                index++) {
            CategoryEntity categoryEntity = CategoryDbUtils.createNoteFolderEntity();
            setCategoryByIndex(index, categoryEntity);
            CategoryDaoImpl.getInstance().addCategory(categoryEntity);
        }
    }

    /**
     * @param noteMainEntity noteMainEntity
     * @return 分类为空时返回true
     */
    private static boolean hasEmptyCategory(NoteMainEntity noteMainEntity) {
        // TextUtils.isEmpty is true for both null and "".
        return TextUtils.isEmpty(noteMainEntity.getCategoryId());
    }

    private static void assignUnclassifiedCategory(NoteMainEntity noteMainEntity) {
        // Uses the same id that case 2 of setCategoryByIndex gives the unclassified category.
        noteMainEntity.setCategoryId("system_category_uuid_unclassified");
        NotesMainDaoImpl.getInstance().updateNote(noteMainEntity);
    }

    private static void setCategoryByIndex(int index, CategoryEntity category) {
        // Each case sets the name, fixed id and matching preference key. Case 1 also makes "all
        // notes" the selected category on the home page, and case 5 alone sets sequence 1000.
        switch (index) {
            case 1:
                category.setName(getResourceString(R.string.hinote_category_all_note));
                category.setId("system_category_uuid_all_note");
                SystemCategorySp.systemCategoryEditor().putString("allNoteCategoryUuid",
                        "system_category_uuid_all_note");

                HomePageStateSp.getCachedEditor().putString("selectCategoryUuid",
                    "system_category_uuid_all_note");
                break;
            case 2:
                category.setName(getResourceString(R.string.hinote_category_unclassified));
                category.setId("system_category_uuid_unclassified");
                SystemCategorySp.systemCategoryEditor().putString("unclassifiedCategoryUuid",
                        "system_category_uuid_unclassified");
                break;
            case 3:
                category.setName(getResourceString(R.string.hinote_category_favorite));
                category.setId("system_category_uuid_favorite");
                SystemCategorySp.systemCategoryEditor().putString("favoriteCategoryUuid",
                        "system_category_uuid_favorite");
                break;
            case 4:
                category.setName(getResourceString(R.string.hinote_category_locked));
                category.setId("system_category_uuid_locked");
                SystemCategorySp.systemCategoryEditor().putString("lockedCategoryUuid",
                        "system_category_uuid_locked");
                break;
            case 5:
                category.setName(getResourceString(R.string.hinote_category_recent_delete));
                category.setId("system_category_uuid_recent_delete");
                category.setSequence(1000);
                SystemCategorySp.systemCategoryEditor().putString("recentDelCategoryUuid",
                        "system_category_uuid_recent_delete");
                break;
            default:
                break;
        }
    }
}
