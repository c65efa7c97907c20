package com.huawei.hinote.data.dao.note.page;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.huawei.hinote.data.entity.NoteLockEntity;

import java.util.List;

/**
 * NoteLockDao
 */
@Dao
public interface NoteLockDao {
    /**
     * 通过笔记ID查找加锁信息
     *
     * @param noteId 笔记ID
     * @return 返回查询的加密信息
     */
    @Query("select * from note_lock where note_id = :noteId limit 1")
    NoteLockEntity getEntityByNoteId(String noteId);

    /**
     * 统计未删除笔记的加锁信息数量
     *
     * @return count
     */
    @Query("select count(*) from note_lock join notes on notes.ID = note_id where delete_flag = 0 ")
    int countEntitiesByCategoryLocked();

    /**
     * 查找表中所有数据
     *
     * @return 返回查找的所有加密信息数据
     */
    @Query("select * from note_lock")
    List<NoteLockEntity> getAllEntities();

    /**
     * 插入加锁信息到数据库
     *
     * @param entity 需要插入的加锁信息
     * @return 插入行的ID
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertOrReplace(NoteLockEntity entity);

    /**
     * 删除加密信息
     *
     * @param entity 需要删除的加锁信息
     */
    @Delete
    void delete(NoteLockEntity entity);

    /**
     * 根据笔记ID删除加锁信息
     *
     * @param noteId 笔记ID
     */
    @Query("delete from note_lock where note_id = :noteId")
    void deleteByNoteId(String noteId);
}
