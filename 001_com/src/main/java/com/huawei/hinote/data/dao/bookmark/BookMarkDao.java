package com.huawei.hinote.data.dao.bookmark;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.huawei.hinote.data.entity.NotePageBookMarkEntity;

import java.util.List;

/**
 * 书签表
 */
@Dao
public interface BookMarkDao {

    /**
     * 根据笔记id获取书签list
     * @param noteId 笔记id
     * @return 书签list
     */
    @Query("select * from note_page_book_mark where note_id = :noteId")
    List<NotePageBookMarkEntity> getEntitiesByNoteId(String noteId);

    /**
     * 根据笔记页面id获取书签list
     * @param pageId 笔记页面id
     * @return 书签list
     */
    @Query("select * from note_page_book_mark where note_page_id = :pageId")
    List<NotePageBookMarkEntity> getEntitiesByPageId(String pageId);

    /**
     * 根据笔记id获取笔记所有书签所在的页面id
     * @param noteId 笔记id
     * @return 页面id列表
     */
    @Query("select note_page_id from note_page_book_mark where note_id = :noteId")
    List<String> getPageIdFormEntityByNoteId(String noteId);

    /**
     * 根据笔记页面id获取书签
     * @param noteId 笔记id
     * @param pageList 笔记页面id列表
     * @return 书签list
     */
    @Query("select * from note_page_book_mark where note_id = :noteId and note_page_id in (:pageList)")
    List<NotePageBookMarkEntity> getEntitiesByPageIds(String noteId, List<String> pageList);

    /**
     * 插入书签，如已存在则替换
     * @param markEntities 书签
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrReplace(NotePageBookMarkEntity ...markEntities);

    /**
     * 删除书签
     * @param notePageBookMarkEntity 书签
     */
    @Delete
    void delete(NotePageBookMarkEntity notePageBookMarkEntity);

    /**
     * 根据笔记id删除书签
     * @param noteId 笔记id
     */
    @Query("delete from note_page_book_mark where note_id = :noteId")
    void deleteEntityByNoteId(String noteId);

    /**
     * 根据笔记页面id删除书签
     * @param pageId 笔记页面id
     */
    @Query("delete from note_page_book_mark where note_page_id = :pageId")
    void deleteEntityByPageId(String pageId);

    /**
     * 批量删除书签
     * @param pageIds 笔记pageId列表
     */
    @Query("delete from note_page_book_mark where note_page_id in (:pageIds)")
    void deleteEntities(List<String> pageIds);
}
