/*
 * Holds the shot-type detection output for a video and converts it to and from an Android Bundle.
 * The output is an interval plus a list of VideoShotType entries. fromBundle reads the interval
 * and the list under VideoKey.VIDEO_SHOT_TYPE_LIST and turns each element into a VideoShotType.
 * toBundle writes the same keys, so its output can be passed back to fromBundle.
 */
package com.huawei.hiai.vision.visionkit.video;

import android.os.Bundle;
import android.os.Parcelable;

import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.ArrayList;

/**
 * 视频镜头类型检测的结果类
 *
 */
public class VideoShotTypeResult{

    private static final String TAG = "VideoShotTypeResult";
    private int interval = 0;
    private ArrayList<VideoShotType> videoShotTypes;

    public VideoShotTypeResult(){
        videoShotTypes = new ArrayList<>();
    }

    /**
     * 从bundle中解析视频各个镜头的信息
     *
     * @param bundle 包含视频各个镜头信息的bundle
     * @return 包含视频各个镜头信息的VideoShotTypeResult
     */
    public static VideoShotTypeResult fromBundle(Bundle bundle){
        VideoShotTypeResult result = new VideoShotTypeResult();
        if(bundle != null){
            // An absent interval key reads as 0. For example, a bundle with interval 5 and a list
            // of two Bundles yields interval 5 and two VideoShotType entries.
            result.setInterval(bundle.getInt(VideoKey.INTERVAL));
            ArrayList<Parcelable> list = null;
            try {
                list = bundle.getParcelableArrayList(VideoKey.VIDEO_SHOT_TYPE_LIST);
            } catch (ArrayIndexOutOfBoundsException e) {
                HiAILog.e(TAG, "list is null");
            }
            if (list != null) {
                ArrayList<VideoShotType> videoShotTypes = new ArrayList<>(list.size());
                for(Parcelable b : list){
                    // Elements that are not Bundles are replaced with an empty Bundle, so the
                    // entry count always matches the size of the input list.
                    videoShotTypes.add(VideoShotType.fromBundle(b instanceof Bundle ? (Bundle) b : new Bundle()));
                }
                result.setVideoShotTypes(videoShotTypes);
            }
        }
        return result;
    }

    /**
     * 获取间隔时间
     *
     * @return 返回间隔时间
     */
    public int getInterval(){
        return interval;
    }

    /**
     * 获取视频镜头信息的列表
     *
     * @return 返回视频镜头信息的列表
     */
    public ArrayList<VideoShotType> getVideoShotTypes(){
        return videoShotTypes;
    }

    /**
     * 设置间隔时间
     *
     * @param interval 时间间隔
     */
    public void setInterval(int interval){
        this.interval = interval;
    }

    /**
     * 设置视频镜头信息
     *
     * @param list 视频镜头信息列表
     */
    public void setVideoShotTypes(ArrayList<VideoShotType> list) {
        if(list != null) {
            // Replaces the list instead of appending to it, unlike CameraMovementResult, and keeps
            // the caller's list object. A null list leaves the current list in place.
            videoShotTypes = list;
        }
    }

    /**
     * 将本类转换为Bundle
     *
     * @return 返回包含本类属性值的Bundle
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(VideoKey.INTERVAL, interval);
        if(videoShotTypes != null) {
            ArrayList<Bundle> arrayList = new ArrayList<>(videoShotTypes.size());
            for (VideoShotType item : videoShotTypes) {
                arrayList.add(item.toBundle());
            }
            bundle.putParcelableArrayList(VideoKey.VIDEO_SHOT_TYPE_LIST, arrayList);
        }
        return bundle;
    }

    public VideoShotTypeResult setVideoShotTypeResult(VideoShotTypeResult intermediate){
        // Does not use this object. It returns a new result that shares the argument's list, and a
        // null argument throws NullPointerException.
        return new VideoShotTypeResult(intermediate.getInterval(), intermediate.getVideoShotTypes());
    }

    public VideoShotTypeResult(int interval, ArrayList<VideoShotType> videoShotTypes) {
        this.videoShotTypes = new ArrayList<>();
        this.interval = interval;
        this.videoShotTypes = videoShotTypes;
    }
}
