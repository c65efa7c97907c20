/*
 * Adds item, sub-type, shape and table fields to BasePath for one merged path inside a BaseStroke.
 * The shape and table fields start at 0 until a setter changes them.
 */
package com.huawei.stylus.baseengine.bean;

/**
 * 渲染后，防串擦后结合到一起的笔迹模型
 *
 */
public class CombinePath extends BasePath {
    private short mItemType;
    private short mSubType;
    private byte mShapeType = 0;
    private short mTableFlag = 0;
    private short mTableID = 0;
    private short mTableType = 0;
    /**
     * Unlike the fields above it, this flag and mItemSize have no setter or getter here, so they
     * keep their default values unless set elsewhere in this class.
     */
    private boolean mIsOutScreen;// 是否是悬浮笔迹
    private int mItemSize;

    public CombinePath() {

    }

    public void setItemType(short mItemType) {
        this.mItemType = mItemType;
    }

    public void setSubType(short mSubType) {
        this.mSubType = mSubType;
    }

    public void setShapeType(byte mShapeType) {
        this.mShapeType = mShapeType;
    }

    public void setTableFlag(short mTableFlag) {
        this.mTableFlag = mTableFlag;
    }

    public void setTableID(short mTableID) {
        this.mTableID = mTableID;
    }

    public void setTableType(short mTableType) {
        this.mTableType = mTableType;
    }

    public short getItemType() {
        return mItemType;
    }

    public short getSubType() {
        return mSubType;
    }

    public byte getShapeType() {
        return mShapeType;
    }

    public short getTableFlag() {
        return mTableFlag;
    }

    public short getTableID() {
        return mTableID;
    }

    public short getTableType() {
        return mTableType;
    }
}
