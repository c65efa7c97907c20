/*
 * Static access to note pages through the app database singleton's note page DAO.
 */
package com.huawei.hinote.data.repository;

import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.entity.NotePageEntity;

/**
 * 笔记页数据仓库
 *
 */
public final class NotePageRepository {
    /**
     * Private so the class cannot be instantiated and is used only through its static methods.
     */
    private NotePageRepository() {
    }

    /**
     * 获取笔记最后访问（编辑）的页
     *
     * @param noteId 笔记ID
     * @return 笔记页，笔记没有页时为null
     */
    public static NotePageEntity getLastVisitedPage(String noteId) {
        // Each call fetches AppDatabase.getInstance(), so it depends on that singleton being
        // available.
        return AppDatabase.getInstance().getNotePageDao().getLastPageEntity(noteId);
    }
}
