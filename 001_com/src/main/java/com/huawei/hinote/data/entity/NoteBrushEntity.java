/*
 * Maps one row of the note_brush table for Room, holding a brush's type, color, size, alpha and
 * size progress, stability, pressure sense, creation time, selected flag, delete flag and five
 * generic DATA columns. Most members are plain getters and setters. getCreateTime reports a
 * missing time as 0, and isSelected and setSelected convert the int IS_SELECTED flag to and from a
 * boolean.
 */
package com.huawei.hinote.data.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

/**
 * A second brush row with an existing ID violates the unique index, unless the insert's conflict
 * strategy replaces or ignores it.
 */
@NotObfuscationPointCut
@Entity(tableName = "note_brush", indices = {@Index(value = "ID", unique = true)})
public class NoteBrushEntity {

    // A null value lets SQLite assign the row id on insert.
    @ColumnInfo(name = "_id", typeAffinity = ColumnInfo.INTEGER)
    @PrimaryKey(autoGenerate = true)
    private Long indexId;
    @ColumnInfo(name = "ID", typeAffinity = ColumnInfo.TEXT)
    private String id;
    // The int columns start at 0 when never set, so a new entity has type, color, size and both
    // progress values at 0.
    @ColumnInfo(name = "BRUSH_TYPE", typeAffinity = ColumnInfo.INTEGER)
    @NonNull
    private int brushType;
    @ColumnInfo(name = "BRUSH_COLOR", typeAffinity = ColumnInfo.INTEGER)
    @NonNull
    private int brushColor;
    @ColumnInfo(name = "BRUSH_SIZE", typeAffinity = ColumnInfo.INTEGER)
    @NonNull
    private int brushSize;
    @ColumnInfo(name = "DATA1", typeAffinity = ColumnInfo.TEXT)
    private String data1;
    @ColumnInfo(name = "DATA2", typeAffinity = ColumnInfo.TEXT)
    private String data2;
    @ColumnInfo(name = "DATA3", typeAffinity = ColumnInfo.TEXT)
    private String data3;
    @ColumnInfo(name = "DATA4", typeAffinity = ColumnInfo.TEXT)
    private String data4;
    @ColumnInfo(name = "DATA5", typeAffinity = ColumnInfo.TEXT)
    private String data5;
    @ColumnInfo(name = "COLOR_ALPHA_PROGRESS", typeAffinity = ColumnInfo.INTEGER)
    @NonNull
    private int colorAlphaProgress;
    @ColumnInfo(name = "SIZE_PROGRESS", typeAffinity = ColumnInfo.INTEGER)
    @NonNull
    private int sizeProgress;
    @ColumnInfo(name = "stability", typeAffinity = ColumnInfo.INTEGER)
    @NonNull
    private int stability;
    @ColumnInfo(name = "pressure_sense", typeAffinity = ColumnInfo.INTEGER)
    @NonNull
    private int pressureSense;
    // The column is named created_ime, and queries and migrations must use that exact name.
    @ColumnInfo(name = "created_ime",
            typeAffinity = ColumnInfo.INTEGER)
    private Long createTime;
    // Stored as an int; isSelected() treats only the value 1 as selected.
    @ColumnInfo(name = "IS_SELECTED", typeAffinity = ColumnInfo.INTEGER)
    @NonNull
    private int isSelected;
    @ColumnInfo(name = "IS_DELETE",
            typeAffinity = ColumnInfo.INTEGER)
    @NonNull
    private int isDelete;

    public int getBrushColor() {
        return brushColor;
    }

    public int getBrushSize() {
        return brushSize;
    }

    public int getBrushType() {
        return brushType;
    }

    public int getColorAlphaProgress() {
        return colorAlphaProgress;
    }

    // The ternary never returns null, so a NULL creation time reads as 0L. Because Room writes
    // private fields through their getters, a null time is saved as 0.
    public Long getCreateTime() {
        return createTime == null ? 0 : createTime;
    }

    public String getData1() {
        return data1;
    }

    public String getData2() {
        return data2;
    }

    public String getData3() {
        return data3;
    }

    public String getData4() {
        return data4;
    }

    public String getData5() {
        return data5;
    }

    public String getId() {
        return id;
    }

    public Long getIndexId() {
        return indexId;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public int getPressureSense() {
        return pressureSense;
    }

    public int getSizeProgress() {
        return sizeProgress;
    }

    public int getStability() {
        return stability;
    }

    // Only exactly 1 counts as selected, so a stored 2 or -1 reads as false.
    public boolean isSelected() {
        return getIsSelected() == 1;
    }

    public void setBrushColor(int brushColor) {
        this.brushColor = brushColor;
    }

    public void setBrushSize(int brushSize) {
        this.brushSize = brushSize;
    }

    public void setBrushType(int brushType) {
        this.brushType = brushType;
    }

    public void setColorAlphaProgress(int colorAlphaProgress) {
        this.colorAlphaProgress = colorAlphaProgress;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }

    public void setData3(String data3) {
        this.data3 = data3;
    }

    public void setData4(String data4) {
        this.data4 = data4;
    }

    public void setData5(String data5) {
        this.data5 = data5;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIndexId(Long indexId) {
        this.indexId = indexId;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    public void setPressureSense(int pressureSense) {
        this.pressureSense = pressureSense;
    }

    // Writes only 0 or 1, which keeps IS_SELECTED within the values isSelected() tells apart.
    // setIsSelected accepts any int.
    public void setSelected(boolean selected) {
        setIsSelected(selected ? 1 : 0);
    }

    public void setSizeProgress(int sizeProgress) {
        this.sizeProgress = sizeProgress;
    }

    public void setStability(int stability) {
        this.stability = stability;
    }
}
