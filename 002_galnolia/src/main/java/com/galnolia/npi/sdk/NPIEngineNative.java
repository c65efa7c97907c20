/*
 * Implements NPIEngine by forwarding each call to the static native methods of LocalEngineNative,
 * passing the handle held in mHandler. Only npiCreateEngine sets that handle, so it must run
 * before any extract, query or destroy call; until then mHandler is 0. After an extract call,
 * getNpiTransformResult reads the line count, then each line's point count and coordinates. It
 * turns them into touch-style paths.
 */
package com.galnolia.npi.sdk;

import android.app.Application;
import android.content.Context;
import android.media.Image;

import com.galnolia.HTREngine.sdk.RecognizePath;
import com.galnolia.HTREngine.sdk.RecognizePoint;
import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.npi.local.LocalEngineNative;

import java.util.ArrayList;
import java.util.List;

public class NPIEngineNative extends NPIEngine {
    private static final String TAG = "NPIEngineNative";
    /**
     * Native engine handle; each npiCreateEngine call overwrites it, and npiDestroyEngine leaves
     * it unchanged.
     */
    private long mHandler;
    private long startTime;
    private Application mContext;
    private boolean mIsValid = true;

    public NPIEngineNative(Context context) {
        // Keeps only the application context, so this object does not hold on to an Activity; the
        // cast assumes getApplicationContext returns an Application.
        mContext = (Application) context.getApplicationContext();
    }

    @Override
    public List<RecognizePath> getNpiTransformResult() {
        List<RecognizePath> mResults = new ArrayList<>();
        int line_count = LocalEngineNative.npiGetLineCount(mHandler);

        for (int line_index = 0; line_index < line_count; line_index++){
            int point_count = LocalEngineNative.npiGetLinePointsCount(mHandler, line_index);
            // Both arrays are sized from the native point count of this line so the native call
            // can write that many coordinates into them.
            double[] xs = new double[point_count];
            double[] ys = new double[point_count];

            LocalEngineNative.npiGetLinePoints(mHandler, line_index, xs, ys);
            RecognizePath path = new RecognizePath();
            ArrayList<RecognizePoint> points = new ArrayList<>(point_count);
            path.setPoints(points);
            mResults.add(path);

            for (int point_index = 0; point_index < point_count; point_index++){
                RecognizePoint point = new RecognizePoint();
                point.x = (float)xs[point_index];
                point.y = (float)ys[point_index];

                // Each line becomes one stroke: the first point is down, the last is up and the
                // rest are move, so 3 points give down, move, up. A one-point line gets only down,
                // because index 0 matches the first branch before the last-point check.
                if (point_index == 0) {
                    point.down();
                } else if (point_index == point_count -1) {
                    point.up();
                } else {
                    point.move();
                }
                points.add(point);
            }
        }
        return mResults;
    }

    @Override
    public long npiCreateEngine() {
        mHandler = LocalEngineNative.npiCreateEngine("");
        LogUtil.d(TAG, "npiCreateEngine result=" + mHandler);
        return mHandler;
    }

    @Override
    public boolean npiDestroyEngine() {
        return LocalEngineNative.npiDestroyEngine(mHandler);
    }

    @Override
    public boolean npiEngineValid() {
        return LocalEngineNative.npiEngineValid(mHandler);
    }

    @Override
    public boolean npiExtractFromData(byte[] imageSrc) {
        return LocalEngineNative.npiExtractFromData(mHandler, imageSrc);
    }

    @Override
    public boolean npiExtractFromFile(String filename) {
        return LocalEngineNative.npiExtractFromFile(mHandler, filename);
    }

    @Override
    public boolean npiExtractFromObject(Image bitmap) {
        return LocalEngineNative.npiExtractFromObject(mHandler, bitmap);
    }

    @Override
    public int npiGetLineCount() {
        return LocalEngineNative.npiGetLineCount(mHandler);
    }

    @Override
    public int npiGetLinePoints(int pathIndex, double[] xs, double[] ys) {
        return 0;
    }

    @Override
    public int npiGetLinePointsCount(int pathIndex) {
        return LocalEngineNative.npiGetLinePointsCount(mHandler, pathIndex);
    }
}
