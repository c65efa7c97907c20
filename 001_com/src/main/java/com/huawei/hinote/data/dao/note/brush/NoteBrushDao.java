/*
 * Declares Room access to note_brush. It has bulk and single inserts that replace a row on key
 * clash, with the single insert returning the row id. It also has deletes matched by entity and a
 * list of the rows whose IS_DELETE is 0, newest created_ime first.
 */
package com.huawei.hinote.data.dao.note.brush;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.huawei.hinote.data.entity.NoteBrushEntity;

import java.util.List;

/**
 * NoteBrushDao
 *
  */
@Dao
public interface NoteBrushDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void addEntities(NoteBrushEntity... entitys);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertOrReplace(NoteBrushEntity entity);

    @Delete
    void deleteNoteBrush(NoteBrushEntity... entitys);

    @Query("select * from note_brush where IS_DELETE = 0 order by created_ime desc")
    List<NoteBrushEntity> getNoteBrushList();
}
