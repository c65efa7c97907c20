package com.huawei.hinote.data.dao.note.page;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.MapInfo;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.huawei.hinote.data.entity.NotePageEntity;

import java.util.List;
import java.util.Map;

/**
 * NotePage 表操作
 */
@Dao
public interface NotePageDao {
    /**
     * 插入笔记页，如果已经存在，则覆盖
     *
     * @param entities pageEntities
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrReplace(NotePageEntity... entities);

    /**
     * 删除笔记页
     *
     * @param entity pageEntity
     */
    @Delete
    void delete(NotePageEntity entity);

    /**
     * 删除多个笔记页
     *
     * @param entities pageEntities
     */
    @Delete
    void deleteAll(List<NotePageEntity> entities);

    /**
     * 使用笔记ID删除笔记页
     *
     * @param noteId 笔记ID
     */
    @Query("delete from note_page where notes_id = :noteId")
    void deleteByNoteId(String noteId);

    /**
     * 查询笔记
     * 注意： 必须 order by page_number , 因为 前端 顺序依赖需要
     *
     * @param noteUuid 笔记 id
     * @return 笔记列表
     */
    @Query("select * from note_page where notes_id = :noteUuid order by page_number asc")
    List<NotePageEntity> getNotePageList(String noteUuid);

    /**
     * 笔记页总数
     *
     * @return count of pages
     */
    @Query("select count(*) from note_page")
    long countAll();

    /**
     * 分页查询笔记页ID
     *
     * @param offset offset
     * @param limit  limit
     * @return list of pageId
     */
    @Query("select ID from note_page limit :offset , :limit")
    List<String> getPageIdsByLimitAndOffset(int offset, int limit);

    /**
     * 获取 页面 所有 backgroundID
     *
     * @param noteId note id
     * @return backgroundID 列表
     */
    @Query("select distinct bkg_attachment_id from note_page where notes_id = :noteId order by page_number")
    List<String> getBkgAttachmentIds(String noteId);

    /**
     * 分页查询笔记页
     *
     * @param noteUuid 笔记 id
     * @param offset   query的起始位置
     * @param limit    query的最大结果集
     * @return 笔记列表
     */
    @Query("select * from note_page where notes_id = :noteUuid limit :offset , :limit")
    List<NotePageEntity> getNotePageList(String noteUuid, long offset, long limit);

    /**
     * queryPageCountsByNoteId
     *
     * @param noteUuid note id
     * @return 笔记页列表的数量
     */
    @Query("select count(*) from note_page where notes_id = :noteUuid")
    long queryPageCountsByNoteId(String noteUuid);

    /**
     * 从多个笔记中查询总页数
     *
     * @param noteIds 多个笔记ID
     * @return 笔记页列表的数量
     */
    @Query("select count(*) from note_page where notes_id in (:noteIds)")
    long queryPageCountsInNoteIds(List<String> noteIds);

    /**
     * 获取笔记的所有PageId
     *
     * @param noteUuid 笔记ID
     * @return 笔记页ID列表
     */
    @Query("select ID from note_page where notes_id = :noteUuid")
    List<String> getNotePageIds(String noteUuid);

    /**
     * 查询笔记页
     *
     * @param pageUuid 笔记页 id
     * @return 笔记页
     */
    @Query("select * from note_page where ID = :pageUuid")
    NotePageEntity getPageInfo(String pageUuid);

    /**
     * 按ID查询多个笔记页
     *
     * @param pageIds 笔记页ID
     * @return 对应的笔记页列表
     */
    @Query("select * from note_page where ID in (:pageIds)")
    List<NotePageEntity> getEntitiesInIds(List<String> pageIds);

    /**
     * 统计待同步的笔记页数量，排除正在编辑的笔记
     *
     * @param editingId 正在编辑的ID
     * @return 返回待同步的笔记页总数
     */
    @Query("select count(*) from note_page where cloud_sync = 1 and notes_id not in (:editingId)")
    long countDirtyNotePages(List<String> editingId);

    /**
     * 统计待同步的笔记页数量
     *
     * @return 返回待同步的笔记页总数
     */
    @Query("select count(*) from note_page where cloud_sync = 1")
    long countDirtyNotePages();

    /**
     * 获取最后编辑的笔记页
     *
     * @param noteId 笔记ID
     * @return 最后一页的笔记页
     */
    @Query("select * from note_page where notes_id = :noteId order by last_edited desc, modified_time desc limit 1")
    NotePageEntity getLastPageEntity(String noteId);

    /**
     * 通过笔记ID以及页码找到唯一的笔记页
     *
     * @param noteId     笔记ID
     * @param pageNumber 页码
     * @return 返回的笔记页
     */
    @Query("select * from note_page where notes_id = :noteId and page_number = :pageNumber limit 1")
    NotePageEntity getEntityByNoteIdAndPageNumber(String noteId, int pageNumber);

    /**
     * 获取第一页的笔记页
     *
     * @param noteId 笔记ID
     * @return 返回第一页的笔记页
     */
    @Query("select * from note_page where notes_id = :noteId and page_number = 1 limit 1")
    NotePageEntity getFirstPageEntity(String noteId);

    /**
     * 通过背景附件ID查询笔记页
     *
     * @param attachmentId 附件ID
     * @return 通过ID返回的笔记页列表
     */
    @Query("select * from note_page where bkg_attachment_id = :attachmentId")
    List<NotePageEntity> getNotePageListByAttachmentId(String attachmentId);

    /**
     * 查询上次编辑的笔记页的缩略图
     *
     * @param noteId 笔记ID
     * @return 返回上次编辑的笔记页的缩略图
     */
    @Query("select thumbnail from note_page where notes_id = :noteId and last_edited = 1")
    String getLastEditThumbnail(String noteId);

    /**
     * 查询上次编辑的笔记页码
     *
     * @param noteId 笔记ID
     * @return 上次编辑的页码
     */
    @Query("select page_number from note_page where notes_id = :noteId and last_edited = 1 order by page_number")
    int getLastViewedPageNumber(String noteId);

    /**
     * 获取所有笔记页缩略图
     *
     * @return 缩略图路径列表
     */
    @Query("select thumbnail from note_page where thumbnail is not null")
    List<String> selectAllPageThumbnailPaths();

    /**
     * 查询笔记已不存在的笔记页
     *
     * @return 不良的 page Id 就是page表里有notes不存在的部分
     */
    @Query("select ID from note_page where notes_id not in (select notes.ID from notes)")
    List<String> selectPageIdsWhoseNoteNotExists();

    /**
     * 获取所有笔记第一页的缩略图
     *
     * @return 笔记ID到第一页缩略图的映射
     */
    @MapInfo(keyColumn = "notes_id", valueColumn = "THUMBNAIL")
    @Query("select notes_id , THUMBNAIL from note_page where page_number = 1 and THUMBNAIL is not null and notes_id is not null")
    Map<String, String> getThumbnailMapFirstPage();
}
