/*
 * Java side of a native point predictor. The constructor allocates the native object and
 * initializes the library, with debug logging turned on when TAG is loggable at DEBUG.
 * isPredictPoint passes the event, the last prediction time and the minimum period to the native
 * call and keeps the time the call writes back, so successive calls share lastPredictTime. clear
 * releases the native handle held in nativeEntry.
 */
package com.huawei.prediction;

import android.util.Log;
import android.view.MotionEvent;

import com.huawei.prediction.pen.PenNibTable;

/*
Wrapper around the native point prediction library.
*/
public class HwPredictionEntry {
    public static final String TAG = "HwPredictionEntry";
    public long nativeEntry = 0;
    public long lastPredictTime = 0;
    /**
     * Sent to the native call as timestamps[1]; starts at 14 and can be changed with setMinPeriod.
     */
    public int minPeriod = 14;

    public HwPredictionEntry() {
        NativeLib.allocateNativeObject(this);
        boolean isLogEnable = Log.isLoggable(TAG, Log.DEBUG);
        NativeLib.initialize(isLogEnable);
    }

    public void clear() {
        NativeLib.releaseNativeEntry(getNativeEntry());
    }

    public long getNativeEntry() { return nativeEntry; }

    // return value: true if a prediction was requested; false if outputPoint is null or too short
    public boolean isPredictPoint(final MotionEvent event, float[] outputPoint) {
        boolean isSuccessed = false;
        if (outputPoint != null) {
            if (outputPoint.length >= 2) {
                // Slot 0 carries lastPredictTime in and is read back after the call, so the native
                // side can update it; slot 1 carries minPeriod.
                long[] timestamps = new long[2];
                timestamps[0] = lastPredictTime;
                timestamps[1] = minPeriod;
                float[] predictedStroke = NativeLib.getPredictPoint(this, event, timestamps);
                // When the native call returns null, outputPoint keeps its previous contents, but
                // the method still returns true.
                if (predictedStroke != null) {
                    outputPoint[0] = predictedStroke[0];
                    outputPoint[1] = predictedStroke[1];
                }
                lastPredictTime = timestamps[0];
                isSuccessed = true;
            }
        }
        return isSuccessed;
    }

    public void setMinPeriod(final int period) {minPeriod = period;}

    public void setNativeEntry(final long inputNativeEntry) {nativeEntry = inputNativeEntry;}

    public void setRefreshRate(final float refreshRate) {
        Log.d(TAG, "setRefreshRate:" + String.valueOf(refreshRate));
        PenNibTable.selectNibForAngle(refreshRate);
    }
}
