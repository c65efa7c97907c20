/*
 * Extends the note-list view model with two category helpers. One reads a category by id through
 * the app database's category DAO, and the other writes an updated category through the
 * CategoryDaoImpl singleton.
 */
package com.huawei.hinote.hmwnoteshelf.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.category.CategoryDaoImpl;
import com.huawei.hinote.data.entity.CategoryEntity;
import com.huawei.hinote.noteshelf.viewmodel.impl.NoteViewModel;

/**
 * Note list ViewModel.
 */
public class HmwNoteViewModel extends NoteViewModel {
    public HmwNoteViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * The result comes straight from the DAO call, with no caching or null handling here.
     */
    public CategoryEntity findCategoryById(String categoryId) {
        return AppDatabase.getInstance().getCategoryDao().getCategoryById(categoryId);
    }
    public void saveCategory(CategoryEntity category) {
        // A null category is ignored silently, and no update is issued.
        if (category == null) {
            return;
        }
        CategoryDaoImpl.getInstance().updateCategory(category);
    }
}
