/*
 * Represents one square tile of a row/column grid: its position, its pixel rectangle sized from
 * the shared tile draw size, render and magnifier bitmaps, a state colour and a check flag. The
 * two AtomicBoolean flags can be read and flipped atomically across threads. The other public
 * fields are plain fields with no synchronization.
 */
package com.huawei.enginenativelib.model;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.huawei.enginenativelib.AppContext;
import com.huawei.enginenativelib.engine.StateColor;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 图块实体类（C++和Java传递参数实体）
 */
public class Tile {

    // 位置
    public TilePos tilePos;

    // 绘制矩形
    public Rect rect;

    // 渲染位图
    public Bitmap bitmap;

    // 放大镜位图
    public Bitmap magnifier;

    // 是否正在操作
    public final AtomicBoolean operate = new AtomicBoolean(false);

    /**
     * Independent of operate; this class itself never reads or sets either flag.
     */
    public final AtomicBoolean magnifierOperate = new AtomicBoolean(false);

    public StateColor stateColor;

    public boolean check;

    /**
     * Every tile starts GRAY and unchecked, with no bitmaps. The rect is computed only once here,
     * so a later change to the tile draw size does not move tiles that already exist.
     */
    public Tile(int rowNum, int columnNum) {
        this.tilePos = new TilePos(rowNum, columnNum);
        this.stateColor = StateColor.GRAY;
        this.check = false;
        // All edges use a step of the tile draw size; with size 320, tile (1,2) gives
        // Rect(640,320,960,640).
        int size = AppContext.getInstance().getTileDrawSize();
        this.rect = new Rect(columnNum * size,
                rowNum * size,
                (columnNum+1) * size, (rowNum+1) * size);
    }

    public int getRowNum() {
        return tilePos.getRowNum();
    }

    public int getColumnNum() {
        return tilePos.getColumnNum();
    }

    public Rect getRect() {
        return rect;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public StateColor getStateColor() {
        return stateColor;
    }

    public void setStateColor(StateColor stateColor) {
        this.stateColor = stateColor;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public Bitmap getMagnifier() {
        return magnifier;
    }

    public void setMagnifier(Bitmap magnifier) {
        this.magnifier = magnifier;
    }
}
