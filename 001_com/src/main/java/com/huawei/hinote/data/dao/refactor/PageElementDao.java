package com.huawei.hinote.data.dao.refactor;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.MapInfo;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.huawei.hinote.data.entity.PageElementCount;
import com.huawei.hinote.data.entity.PageElementEntity;

import java.util.List;
import java.util.Map;

/**
 * 元素的dao接口
 */
@Dao
public interface PageElementDao {
    /**
     * 根据id 获取笔记页面元素实体信息
     *
     * @param id 页面元素id
     * @return 笔记页面元素实体
     */
    @Query("select * from page_element where ID = :id")
    PageElementEntity getEntityById(String id);

    /**
     * 新增或替换笔记页面元素实体
     *
     * @param entities 笔记页面元素实体
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrReplace(PageElementEntity... entities);

    /**
     * 根据页面id和类型获取元素id与文件路径的映射表
     *
     * @param pageIds 页面id列表
     * @param type 页面元素类型
     * @return 元素id与文件路径的映射
     */
    @MapInfo(keyColumn = "ID", valueColumn = "file_path")
    @Query("select ID ,file_path from page_element where note_page_id in (:pageIds) and element_type = :type")
    Map<String, String> findAttachmentFileByPageIdsAndType(final List<String> pageIds, int type);

    /**
     * 根据中id列表批量删除
     *
     * @param ids 笔记页面元素Id列表
     */
    @Query("delete from page_element where ID in (:ids)")
    void deleteByIds(final List<String> ids);

    /**
     * 获取元素列表
     *
     * @param pageId 页面id
     * @return 笔记页面元素实体列表
     */
    @Query("select * from page_element where note_page_id = :pageId")
    List<PageElementEntity> getEntitiesByPageId(String pageId);

    /**
     * 删除笔记元素
     *
     * @param pageElementId 笔记页面元素实体
     */
    @Delete
    void delete(PageElementEntity pageElementId);

    /**
     * 根据页面id获取预览列表
     *
     * @param pageId 页面id
     * @return 笔记页面元素实体列表
     */
    @Query("select * from page_element where note_page_id = :pageId and file_path is not null order by modified_time desc")
    List<PageElementEntity> getPreviewListByPageId(String pageId);

    /**
     * 获取所有元素的文件路径
     *
     * @return 文件路径列表
     */
    @Query("select file_path from page_element where file_path is not null")
    List<String> selectAllElementFilePaths();

    /**
     * 根据元素类型和内容文本匹配获取元素
     *
     * @param elementType 页面元素类型
     * @param textLike1   内容匹配模式1
     * @param textLike2   内容匹配模式2
     * @return 页面元素实体列表
     */
    @Query("select * from page_element where element_type = :elementType and (content_text like :textLike1 or content_text like :textLike2)")
    List<PageElementEntity> getEntitiesByElementTypeAndContentText(int elementType, String textLike1, String textLike2);

    /**
     * 根据页面id和元素类型获取元素列表
     *
     * @param pageId 页面id
     * @param elementType 页面元素类型
     * @return 页面元素实体列表
     */
    @Query("select * from page_element where note_page_id = :pageId and element_type = :elementType order by x , y")
    List<PageElementEntity> getEntitiesByPageIdAndElementType(String pageId, int elementType);

    /**
     * 获取所有文本元素
     *
     * @param pageId 页面id
     * @return 页面元素实体列表
     */
    @Query("select * from page_element where note_page_id = :pageId and element_type = 0 order by modified_time desc")
    List<PageElementEntity> getTextElementList(String pageId);

    /**
     * 获取存有附件列表的页面id列表
     *
     * @return 页面id列表
     */
    @Query("select note_page_id from page_element where element_type != 0")
    List<String> getAllPageIdHasAttachmentInElement();

    /**
     * 统计页面中指定类型的元素数量
     *
     * @param pageId 页面id
     * @param noteElementType 页面元素类型
     * @return 笔记元素数量
     */
    @Query("select count(*) from page_element where note_page_id = :pageId and element_type = :noteElementType")
    long countPageElementsByPageIdAndType(String pageId, int noteElementType);

    /**
     * 获取文件路径不以指定前缀开头的指定类型元素
     *
     * @param appPicturePathPrefix 文件路径匹配模式
     * @param elementType          页面元素类型
     * @return PageElementEntity
     */
    @Query("select * from page_element where element_type = :elementType and file_path not like :appPicturePathPrefix")
    List<PageElementEntity> getErrorPictureEles(String appPicturePathPrefix, int elementType);

    /**
     * 删除笔记下所有页面的元素
     *
     * @param noteId 笔记uuid
     */
    @Query("delete from page_element where exists (select ID from note_page where ID = page_element.note_page_id and notes_id = :noteId)")
    void deleteByNoteIdExist(String noteId);

    /**
     * 获取笔记下所有页面元素的文件路径
     *
     * @param noteId 笔记uuid
     * @return 文件路径列表
     */
    @Query("select file_path from page_element where exists (select ID from note_page where ID = page_element.note_page_id and notes_id = :noteId)")
    List<String> getFilePathByNoteIdExist(String noteId);

    /**
     * 根据页面id删除页面元素
     *
     * @param notePageId 页面id
     */
    @Query("delete from page_element where note_page_id =:notePageId")
    void deleteElementByPageId(String notePageId);

    /**
     * 查询页面id为空的元素id
     *
     * @return id集合
     */
    @Query("select distinct ID from page_element where note_page_id is null")
    List<String> findPageElementIdWithoutNotePageId();

    /**
     * 更新状态
     *
     * @param pageId 页面id
     * @param cloudSyncState  云同步状态
     */
    @Query("update page_element set cloud_sync = :cloudSyncState where note_page_id =:pageId")
    void updateCloudSyncStatusByPageId(String pageId, int cloudSyncState);

    /**
     * 获取未设置源dpi的文本元素id与扩展数据1的映射
     *
     * @return map
     */
    @MapInfo(keyColumn = "ID", valueColumn = "DATA1")
    @Query("select ID ,DATA1 from page_element where element_type = 0 and sourceDpi = 0 and DATA1 is not null")
    Map<String, String> getMapIdAndExtendData1();

    /**
     * 更新笔记元素源dpi字段
     *
     * @param id 笔记页面元素id
     * @param sourceDpi 源dpi
     */
    @Query("update page_element set sourceDpi = :sourceDpi where ID = :id")
    void updateSourceDpiById(String id, int sourceDpi);

    /**
     * 批量获取页面元素详情
     *
     * @param pageIds 批量页id
     * @return 页面元素集合
     */
    @Query("select * from page_element where note_page_id in (:pageIds)")
    List<PageElementEntity> findEntitiesInPageIds(List<String> pageIds);

    /**
     * 按类型获取笔记中的元素个数
     *
     * @param noteId 笔记uuid
     * @return 笔记元素数量
     */
    @Query("select COUNT(ID) as elementCount,element_type as elementType from page_element where " +
            " note_page_id in (select note_page.ID from note_page where note_page.notes_id = :noteId) " +
            "and (element_type = 0 or element_type = 1 or element_type = 6) GROUP BY  element_type")
    List<PageElementCount> getPageElementCount(final String noteId);
}
