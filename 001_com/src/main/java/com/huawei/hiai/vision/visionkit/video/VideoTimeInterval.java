/*
 * Describes one time segment of a video: begin and end timestamps, begin and end frames, and a
 * float feature vector for the segment. fromBundle and toBundle move these five fields through an
 * Android Bundle under VideoKey names. The SerializedName annotations give Gson JSON names that
 * match the Java field names, not the snake_case Bundle keys.
 */
package com.huawei.hiai.vision.visionkit.video;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;

/**
 * 时间段类
 *
 */
public class VideoTimeInterval {

    /**
     * 开始时间戳
     */
    @SerializedName("beginTimeStamp")
    private int beginTimeStamp = 0;

    /**
     * 结束时间戳
     */
    @SerializedName("endTimeStamp")
    private int endTimeStamp = 0;

    /**
     * 开始帧
     */
    @SerializedName("beginFrame")
    private int beginFrame = 0;

    /**
     * 结束帧
     */
    @SerializedName("endFrame")
    private int endFrame = 0;

    /**
     * 对应时间段的特征值
     */
    @SerializedName("feature")
    private float[] feature;

    /**
     * Leaves every int at 0 and feature null. fromBundle starts from this state, so any value
     * missing from a bundle keeps these defaults.
     */
    public VideoTimeInterval(){

    }

    /**
     * 从bundle中解析出VideoTimeInterval
     *
     * @param bundle 包含开始时间戳，结束时间戳，开始帧，结束帧，以及特征值的bundle
     * @return VideoTimeInterval 视频时间段
     */
    public static VideoTimeInterval fromBundle(Bundle bundle) {
        VideoTimeInterval interval = new VideoTimeInterval();
        if(bundle != null) {
            // getInt returns 0 for an absent key, so a bundle without begin_time_stamp gives a
            // begin timestamp of 0.
            interval.setBeginTimeStamp(bundle.getInt(VideoKey.BEGIN_TIME_STAMP));
            interval.setEndTimeStamp(bundle.getInt(VideoKey.END_TIME_STAMP));
            interval.setBeginFrame(bundle.getInt(VideoKey.BEGIN_FRAME));
            interval.setEndFrame(bundle.getInt(VideoKey.END_FRAME));
            // getFloatArray returns null for an absent key, which leaves feature null.
            interval.setFeature(bundle.getFloatArray(VideoKey.VIDEO_FEATURE));
        }
        return interval;
    }

    /**
     * 获取开始帧
     *
     * @return 返回开始帧
     */
    public int getBeginFrame() {
        return beginFrame;
    }

    /**
     * 获取开始时间戳
     *
     * @return 返回开始时间
     */
    public int getBeginTimeStamp() {
        return beginTimeStamp;
    }

    /**
     * 获取结束帧
     *
     * @return 返回结束帧
     */
    public int getEndFrame() {
        return endFrame;
    }

    /**
     * 获取结束时间戳
     *
     * @return 返回结束时间
     */
    public int getEndTimeStamp() {
        return endTimeStamp;
    }

    /**
     * 获取时间段对应的特征值
     *
     * @return 返回对应时间段的特征值
     */
    public float[] getFeature() {
        return feature;
    }

    /**
     * 设置开始帧
     *
     * @param beginFrame 开始帧
     */
    public void setBeginFrame(int beginFrame) {
        this.beginFrame = beginFrame;
    }

    /**
     * 设置开始时间戳
     *
     * @param beginTimeStamp 开始时间戳
     */
    public void setBeginTimeStamp(int beginTimeStamp) {
        this.beginTimeStamp = beginTimeStamp;
    }

    /**
     * 设置结束帧
     *
     * @param endFrame 结束帧
     */
    public void setEndFrame(int endFrame) {
        this.endFrame = endFrame;
    }

    /**
     * 设置结束时间戳
     *
     * @param endTimeStamp 结束时间戳
     */
    public void setEndTimeStamp(int endTimeStamp) {
        this.endTimeStamp = endTimeStamp;
    }

    /**
     * 设置时间段的特征值
     *
     * @param feature 时间段的特征值
     */
    public void setFeature(float[] feature) {
        // Keeps the given array itself, so later changes the caller makes to that array show
        // through getFeature.
        this.feature = feature;
    }

    /**
     * 将本类转换为Bundle
     *
     * @return 返回包含本类属性值的Bundle
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(VideoKey.BEGIN_TIME_STAMP, beginTimeStamp);
        bundle.putInt(VideoKey.END_TIME_STAMP, endTimeStamp);
        bundle.putInt(VideoKey.BEGIN_FRAME, beginFrame);
        bundle.putInt(VideoKey.END_FRAME, endFrame);
        // A null feature is stored as null, and fromBundle then reads back null. For example, a
        // begin frame of 10 and an end frame of 40 written here are read back as 10 and 40.
        bundle.putFloatArray(VideoKey.VIDEO_FEATURE, feature);
        return bundle;
    }
}
