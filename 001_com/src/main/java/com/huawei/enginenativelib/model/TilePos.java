/*
 * Row and column of a tile. The fields are public and have no setters, so direct field writes are
 * the only way to change them after construction.
 */
package com.huawei.enginenativelib.model;

/**
 * 图块位置
 */
public class TilePos {

    // 行
    public int rowNum;

    // 列
    public int columnNum;

    public TilePos(int rowNum, int columnNum) {
        this.rowNum = rowNum;
        this.columnNum = columnNum;
    }

    public int getRowNum() {
        return rowNum;
    }

    public int getColumnNum() {
        return columnNum;
    }

}
