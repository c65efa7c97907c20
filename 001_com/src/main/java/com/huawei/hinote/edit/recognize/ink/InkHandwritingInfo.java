/*
 * Feeds ink tracks to the recognizer: getPointSize counts the points of usable tracks, and
 * getPointStatus copies those points into caller arrays sized from that count. Both skip null
 * tracks, pen type 6 and tracks with fewer than 2 or more than 3000 points, so the copy fills
 * exactly the counted slots.
 */
package com.huawei.hinote.edit.recognize.ink;

import android.eink.view.edit.HWPoint;
import android.eink.view.edit.IHWTrack;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.edit.recognize.OnlineHandwritingInfo;

import java.util.List;

/**
 * 电子墨水笔迹类
 */

public class InkHandwritingInfo extends OnlineHandwritingInfo<IHWTrack> {
    private static final String TAG = "InkHandwritingInfo";

    /**
     * 从List<IHWTrack>构造OnlineHandwritingInfo
     *
     * @param points 笔迹轨迹列表
     */
    public InkHandwritingInfo(List<IHWTrack> points) {
        super(points);
    }

    /**
     * 空轨迹与笔类型为6的轨迹不参与识别
     */
    private boolean isFilteredPen(IHWTrack track) {
        return track == null || track.getPenType() == 6;
    }

    @Override
    public int getPointSize() {
        // More than 20000 tracks, or none, gives 0, which callers treat as nothing to recognize.
        if (CollectionUtils.isEmpty(points) || points.size() > 20000) {
            Logger.logWarnWithTag(TAG, "stroke size too large or empty. ");
            return 0;
        }
        int pointSize = 0;
        for (IHWTrack trace : points) {
            if (isFilteredPen(trace)) {
                Logger.logDebugFormatted(TAG,
                    "getPointSize: mark pen and highlighter filtered.");
                continue;
            }
            List<HWPoint> hwPoints = trace.getPoints();
            if (CollectionUtils.isEmpty(hwPoints)) {
                continue;
            }
            // Single-point tracks are dropped, so every counted stroke has separate start and end
            // points.
            if (hwPoints.size() < 2) {
                Logger.logWarnWithTag(TAG, "point size is too low");
                continue;
            }
            if (hwPoints.size() > 3000) {
                Logger.logWarnWithTag(TAG, "point size too large.");
                continue;
            }
            // For example, tracks of 5, 2 and 1 points give 5+2=7, because the 1-point track is
            // skipped.
            pointSize += hwPoints.size();
        }
        Logger.logInfoFormatted(TAG, "getPointSize: {0}", pointSize);
        return pointSize;
    }

    @Override
    public boolean getPointStatus(float[] xs, float[] ys, int[] strokeEndSymbol) {
        if (!checkParamsValid(xs, ys, strokeEndSymbol)) {
            Logger.logWarnWithTag(TAG, "getPointStatus: params is invalid");
            return false;
        }
        // One index runs across all kept tracks, so the points are laid out track after track in
        // the flat arrays.
        int idx = 0;
        for (IHWTrack trace : points) {
            if (isFilteredPen(trace)) {
                Logger.logDebugFormatted(TAG,
                    "getPointSize: mark pen and highlighter filtered.");
                continue;
            }
            List<HWPoint> hwPoints = trace.getPoints();
            if (CollectionUtils.isEmpty(hwPoints)) {
                continue;
            }
            if (hwPoints.size() < 2) {
                Logger.logWarnWithTag(TAG, "point size is too low");
                continue;
            }
            if (hwPoints.size() > 3000) {
                continue;
            }
            int tmpIdx = 0;
            for (HWPoint hwPoint : hwPoints) {
                xs[idx] = hwPoint.x;
                ys[idx] = hwPoint.y;
                // Each point is marked 0 for a stroke start, 1 for a stroke end and 2 in between;
                // a 3-point track gives 0, 2, 1.
                if (tmpIdx == 0) {
                    strokeEndSymbol[idx] = 0;
                } else if (tmpIdx == hwPoints.size() - 1) {
                    strokeEndSymbol[idx] = 1;
                } else {
                    strokeEndSymbol[idx] = 2;
                }
                tmpIdx++;
                idx++;
            }
        }
        Logger.logInfoFormatted(TAG, "getPointStatus: success");
        return true;
    }
}
