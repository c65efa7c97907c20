/*
 * Stores a stroke as x, y and action arrays. Each setter keeps a copy and ignores null or empty
 * input, leaving the previous value in place. Getters return the stored array itself, so writes
 * through it change this object.
 */
package com.huawei.stylus.baseengine.bean;

/**
 * 笔迹点集合：x、y坐标及对应点的动作。
 *
 */
public class NotePoint {
    // x坐标点集合
    public float[] pointX;

    // y坐标点集合
    public float[] pointY;

    // 对应点的动作集合
    public int[] action;

    public int[] getAction() {
        return action;
    }

    public float[] getPointX() {
        return pointX;
    }

    public float[] getPointY() {
        return pointY;
    }

    public void setAction(int[] action) {
        if (action != null && action.length != 0) {
            this.action = action.clone();
        }
    }

    public void setPointX(float[] pointX) {
        if (pointX != null && pointX.length != 0) {
            this.pointX = pointX.clone();
        }
    }

    public void setPointY(float[] pointY) {
        if (pointY != null && pointY.length != 0) {
            this.pointY = pointY.clone();
        }
    }
}
