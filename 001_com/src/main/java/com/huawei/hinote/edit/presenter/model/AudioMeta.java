/*
 * Holds the metadata of one audio track as a mutable bean. The constructor fixes path, index and
 * duration, and every other field stays at its Java default (null, 0 or false) until its setter is
 * called. No method checks or derives a value, so keeping the fields consistent with each other is
 * up to the caller.
 */
package com.huawei.hinote.edit.presenter.model;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.edit.contract.RecorderContract;

import java.util.List;

/**
 * 音轨信息bean
 */
@NotObfuscationPointCut
public class AudioMeta {
    /** 无转写状态 */
    public static final int NO_TRANS = 0;
    /** 正在转写状态 */
    public static final int DOING_TRANS = 1;
    /** 已完成转写状态 */
    public static final int FINISH_TRANS = 2;
    private String path;
    private long index;
    private int duration;
    private String name;
    private long createTime;
    private boolean mIsSelect;
    private List<RecorderContract.Period> periods;
    private boolean isPlaying;
    private int mPosition;
    private String recordItemId;
    private int tagOffset;
    /**
     * Holds one of NO_TRANS, DOING_TRANS or FINISH_TRANS. An int field starts at 0, so a new
     * instance reads as NO_TRANS until setTransStatus is called, and the setter accepts any other
     * value unchanged.
     */
    private int transStatus;

    public AudioMeta(String path, long index, int duration) {
        this.path = path;
        this.index = index;
        this.duration = duration;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDuration() {
        return duration;
    }

    public long getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public List<RecorderContract.Period> getPeriods() {
        return periods;
    }

    public int getPosition() {
        return mPosition;
    }

    public String getRecordItemId() {
        return recordItemId;
    }

    public int getTagOffset() {
        return tagOffset;
    }

    public int getTransStatus() {
        return transStatus;
    }

    public boolean isIsSelect() {
        return mIsSelect;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public void setIsSelect(boolean isSelect) {
        this.mIsSelect = isSelect;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Stores the given list reference itself, so later changes the caller makes to that list show
     * through getPeriods, and null is kept as it is.
     */
    public void setPeriods(List<RecorderContract.Period> periods) {
        this.periods = periods;
    }

    public void setPlaying(boolean playing) {
        this.isPlaying = playing;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    public void setRecordItemId(String recordItemId) {
        this.recordItemId = recordItemId;
    }

    public void setTagOffset(int tagOffset) {
        this.tagOffset = tagOffset;
    }

    public void setTransStatus(int transStatus) {
        this.transStatus = transStatus;
    }
}
