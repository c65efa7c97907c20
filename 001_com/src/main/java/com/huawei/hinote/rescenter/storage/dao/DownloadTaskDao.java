package com.huawei.hinote.rescenter.storage.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.huawei.hinote.rescenter.storage.entity.DownloadEntity;
import com.huawei.hinote.rescenter.storage.entity.DownloadSimpleEntity;
import com.huawei.hinote.rescenter.storage.entity.DownloadStatusEntity;

import java.util.List;

/**
 * Download task dao
 *
 */
@Dao
public interface DownloadTaskDao {
    /**
     * Query by download id and user id.
     *
     * @param contentId content id
     * @param userIdSha256 user id
     * @return DownloadEntity
     */
    @Query("select * from download_entity where user_Id == :userIdSha256 and content_id = :contentId")
    DownloadEntity queryByContentId(String contentId, String userIdSha256);

    /**
     * Query simple download info by download id and user id.
     *
     * @param contentId content id
     * @param userIdSha256 user id
     *
     * @return DownloadSimpleEntity
     */
    @Query("select * from download_entity where user_Id == :userIdSha256 and content_id = :contentId")
    DownloadSimpleEntity getSimpleDownload(String contentId, String userIdSha256);

    /**
     * Query all resource status for UI.
     *
     * @param userIdSha256 user id
     *
     * @return all resource status
     */
    @Query("select content_id, resource_status from download_entity where user_Id == :userIdSha256")
    List<DownloadStatusEntity> getStatusCheckList(String userIdSha256);

    /**
     * Query simple download info by user id and content type.
     *
     * @param userIdSha256 user id
     * @param contentType content type
     *
     * @return List of DownloadSimpleEntity
     */
    @Query("select * from download_entity where user_Id == :userIdSha256 and content_type == :contentType order by created_ime desc")
    List<DownloadSimpleEntity> queryByUserAndType(String userIdSha256, String contentType);

    /**
     * Query all download task by user id.
     *
     * @param userIdSha256 user id
     * @return list of download entity
     */
    @Query("select * from download_entity where user_Id == :userIdSha256 order by created_ime asc")
    List<DownloadEntity> getDownloadList(String userIdSha256);

    /**
     * Query all completed download task by user id.
     *
     * @param userIdSha256 user id
     * @param completeCode download status value of a completed task
     *
     * @return all completed task list
     */
    @Query("select * from download_entity where user_Id == :userIdSha256 and status == :completeCode order by created_ime asc")
    List<DownloadEntity> queryDownloadEntities(String userIdSha256, int completeCode);

    /**
     * Query all download content id by download status.
     *
     * @param userIdSha256 user id
     * @param statusCode status
     * @return string list
     */
    @Query("select content_id from download_entity where user_Id == :userIdSha256 and status == :statusCode order by modified_time asc")
    List<String> queryContentIdsByStatus(String userIdSha256, int statusCode);

    /**
     * Insert or update download task.
     *
     * @param downloadEntity download entity to insert
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DownloadEntity downloadEntity);

    /**
     * Insert or update download tasks.
     *
     * @param downloadEntities download tasks to insert
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<DownloadEntity> downloadEntities);

    /**
     * Delete download task by download id and user id.
     *
     * @param contentId content id
     * @param userIdSha256 user id
     */
    @Query("delete from download_entity where user_Id == :userIdSha256 and content_id == :contentId")
    void delete(String contentId, String userIdSha256);

    /**
     * Update download task status and progress.
     *
     * @param contentId download id
     * @param userIdSha256 user id
     * @param status download status value
     * @param progress download progress.
     */
    @Query("update download_entity set status = :status, progress = :progress where user_Id == :userIdSha256 and content_id == :contentId")
    void updateProgress(String contentId, String userIdSha256, int status, long progress);

    /**
     * Update resource status of download.
     *
     * @param contentId content id
     * @param userIdSha256 user id
     * @param resourceStatus resource status
     */
    @Query("update download_entity set resource_status = :resourceStatus where user_Id == :userIdSha256 and content_id == :contentId")
    void updateResourceStatus(String contentId, String userIdSha256, int resourceStatus);
}
