/*
 * Holds the camera-movement detection output for a video and converts it to and from an Android
 * Bundle. The output is a time interval plus a list of CameraMovement entries. fromBundle reads
 * the interval and the list stored under VideoKey keys, turning each list element into a
 * CameraMovement. toBundle writes the same keys back, so its output can be passed again to
 * fromBundle.
 */
package com.huawei.hiai.vision.visionkit.video;

import android.os.Bundle;
import android.os.Parcelable;

import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.ArrayList;

/**
 * 视频运镜检测的结果类
 *
 */
public class CameraMovementResult{
    private static final String TAG = "CameraMovementResult";
    private int interval = 0;
    /**
     * The no-argument constructor starts this list empty. The two-argument constructor stores the
     * caller's list object itself, which may be null, so toBundle checks for null before looping.
     */
    private ArrayList<CameraMovement> cameraMovements;

    public CameraMovementResult(){
        cameraMovements = new ArrayList<>();
    }

    /**
     * 从bundle中解析出视频各个镜头的运镜信息
     *
     * @param bundle 包含视频各个镜头的运镜信息的bundle
     * @return 视频各个镜头的运镜信息
     */
    public static CameraMovementResult fromBundle(Bundle bundle){
        CameraMovementResult result = new CameraMovementResult();
        if(bundle != null){
            // getInt yields 0 when the key is absent, so a bundle without an interval gives
            // interval 0.
            result.setInterval(bundle.getInt(VideoKey.INTERVAL));
            ArrayList<Parcelable> list = null;
            try {
                list = bundle.getParcelableArrayList(VideoKey.CAMERA_MOVE_TYPE_LIST);
            } catch (ArrayIndexOutOfBoundsException e) {
                // When this exception is caught, list stays null and the result keeps its empty
                // movement list.
                HiAILog.e(TAG, "list is null");
            }
            if (list != null) {
                ArrayList<CameraMovement> cameraMovements = new ArrayList<>(list.size());
                for(Parcelable b : list){
                    // Each element is cast to Bundle, which matches the Bundles that toBundle
                    // writes.
                    cameraMovements.add(CameraMovement.fromBundle((Bundle) b));
                }
                result.setVideoCameraMovements(cameraMovements);
            }
        }
        return result;
    }

    /**
     * 获得设置的时间间隔
     *
     * @return 返回设置的时间间隔
     */
    public int getInterval(){
        return interval;
    }

    /**
     * 获得视频各个镜头的运镜信息列表
     *
     * @return 返回视频各个镜头的运镜信息列表
     */
    public ArrayList<CameraMovement> getVideoCameraMovements(){
        return cameraMovements;
    }

    /**
     * 设置时间间隔
     *
     * @param interval 时间间隔
     */
    public void setInterval(int interval){
        this.interval = interval;
    }
    /**
     * 追加 CameraMovement
     *
     * @param list CameraMovement列表
     */
    public void setVideoCameraMovements(ArrayList<CameraMovement> list) {
        if(list != null) {
            // Appends rather than replaces. Calling this twice with lists of 2 and then 3 entries
            // leaves 5 entries, and a null list is ignored.
            cameraMovements.addAll(list);
        }
    }


    /**
     * 将本类转换成包含本类属性值的Bundle
     *
     * @return 返回包含本类属性值的Bundle
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(VideoKey.INTERVAL, interval);
        if(cameraMovements != null) {
            ArrayList<Bundle> arrayList = new ArrayList<>(cameraMovements.size());
            for (CameraMovement item : cameraMovements) {
                arrayList.add(item.toBundle());
            }
            bundle.putParcelableArrayList(VideoKey.CAMERA_MOVE_TYPE_LIST, arrayList);
        }
        return bundle;
    }

    public CameraMovementResult setVideoCameraMovements(CameraMovementResult intermediate){
        // Does not use this object. It returns a new result that shares the argument's list, and a
        // null argument throws NullPointerException.
        return new CameraMovementResult(intermediate.getInterval(), intermediate.getVideoCameraMovements());
    }

    public CameraMovementResult(int interval, ArrayList<CameraMovement> cameraMovements) {
        this.cameraMovements = new ArrayList<>();
        this.interval = interval;
        this.cameraMovements = cameraMovements;
    }
}
