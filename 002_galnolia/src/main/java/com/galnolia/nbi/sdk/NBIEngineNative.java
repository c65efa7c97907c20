/*
 * Native-backed NBIEngine that holds one engine handle and forwards each call to LocalEngineNative
 * with it. start drops any previous handle, authorizes from a certificate file and creates a new
 * handle. The transform overloads first turn axis output on. One then pushes stroke points path by
 * path, while the other passes a recognition result's native data pointer.
 */
package com.galnolia.nbi.sdk;

import android.app.Application;
import android.content.Context;

import com.galnolia.HTREngine.sdk.RecognizePoint;
import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.common.bean.NAIResult;
import com.galnolia.nai.sdk.NAIPath;
import com.galnolia.nbi.local.LocalEngineNative;
import com.galnolia.nbi.local.LocalNBIListener;

import java.util.List;

public class NBIEngineNative extends NBIEngine {
    private static final String TAG = "NBIEngineNative";

    /**
     * Zero means no engine; createEngine sets it, and start and destroyBeatifyEngine reset it.
     */
    private long mHandler;
    private Application mContext;

    private boolean createEngine(String certifyFilePath) {
        LogUtil.d(TAG, "createEngine");
        // 1 获取授权文本
        boolean bret = LocalEngineNative.nbiAuthorizeFromFile(mContext, certifyFilePath);
        // 如果获取授权文件失败了，尝试再获取一次
        if(!bret && "Unable to find corresponding module, authentication failed".equals(getErrorInfo())){
            LogUtil.w(TAG, "nbi获取授权失败，稍后重试");
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                LogUtil.w(TAG, e);
            }
            bret = LocalEngineNative.nbiAuthorizeFromFile(mContext, certifyFilePath);
            if(bret){
                LogUtil.w(TAG, "nbi获取授权重试成功");
            }
        }

        if (!bret) {
            LogUtil.d(TAG, "naiAuthorizeFromFile error=" + LocalEngineNative.nbiGetLastErrorString() + "\r,certifyFilePath=" + certifyFilePath);
        }

        // The engine is created even when authorization fails. The return value reflects
        // authorization only, and a zero handle is just logged; it shows up later through
        // isValidate.
        mHandler = LocalEngineNative.nbiCreateEngine();

        if (mHandler == 0) {
            LogUtil.e(TAG, "nbi引擎创建失败:" + getErrorInfo());
        }
        return bret;
    }


    @Override
    public boolean start(Context context, String certifyFilePath) {
        LogUtil.d(TAG, "start");
        // The application context is kept rather than the one passed in, so an Activity passed
        // here is not retained.
        this.mContext = (Application) context.getApplicationContext();
        // The old handle is stopped and destroyed before it is replaced, so a second start does
        // not leave the earlier engine running.
        if (mHandler != 0) {
            LocalEngineNative.nbiStopTransform(mHandler);
            LocalEngineNative.nbiDestroyEngine(mHandler);
            mHandler = 0;
        }
        return createEngine(certifyFilePath);
    }

    @Override
    public boolean isValidate() {
        return LocalEngineNative.nbiEngineValid(mHandler);
    }

    @Override
    public boolean setParameters(int[] nParameters) {

        return LocalEngineNative.nbiSetParameters(mHandler, nParameters);
    }

    @Override
    public boolean clearPoints() {
        return LocalEngineNative.nbiClearPoints(mHandler);
    }

    @Override
    public boolean nbiSetAxisOutput(boolean axis) {
        return LocalEngineNative.nbiSetAxisOutput(mHandler, axis);
    }

    @Override
    public boolean nbiSetOutlineOutput(boolean outline) {
        return LocalEngineNative.nbiSetOutlineOutput(mHandler, outline);
    }

    /**
     * Returns the native stroke id. A path with no points returns 0 without a native call, and
     * results of 0 or less are logged.
     */
    public int addStrokePoints(NAIPath naiPath) {
        List<RecognizePoint> tmpData = naiPath.getPoints();

        int nret = 0;
        int nSize = tmpData.size();
        if (nSize > 0) {

            double[] x = new double[nSize];
            double[] y = new double[nSize];
            for (int i = 0; i < nSize; i++) {
                x[i] = tmpData.get(i).x;
                y[i] = tmpData.get(i).y;
            }
            nret = LocalEngineNative.nbiAddLine(mHandler, x, y, naiPath.getIdInt(),naiPath.getGroupId());
            if (nret <= 0) {
                LogUtil.e(TAG, "nbi,addLine strokeId: " + nret);
            }
        }
        return nret;
    }

    @Override
    public boolean setCallback(LocalNBIListener listener) {
        return LocalEngineNative.nbiSetCallback(mHandler, listener);
    }

    @Override
    public boolean doBeautifyTransform(List<NAIPath> trajectoryMap, long frameNo, long transId) {
        nbiSetAxisOutput(true);
        for (NAIPath naiPath : trajectoryMap) {
            int strokeId = addStrokePoints(naiPath);
            // The returned id is written back onto the path, failure values included.
            naiPath.setStrokeId(strokeId);
        }
        return LocalEngineNative.nbiTransform(mHandler, frameNo, transId);
    }

    @Override
    public boolean doBeautifyTransform(NAIResult naiResult,long frameNo, long transId) {
        nbiSetAxisOutput(true);
       // No points are pushed here; the engine reads the stroke data from the result's native
       // pointer.
       return LocalEngineNative.nbiTransformPointer(mHandler, naiResult.getDataPointer() ,frameNo, transId);
    }

    @Override
    public void destroyBeatifyEngine() {
        // The handle is reset to 0 here, so isValidate receives 0 afterwards.
        LocalEngineNative.nbiDestroyEngine(mHandler);
        mHandler = 0;
    }

    @Override
    public String getErrorInfo() {
        return LocalEngineNative.nbiGetLastErrorString();
    }

    @Override
    public void stopBeautify() {
        LocalEngineNative.nbiStopTransform(mHandler);
    }


}
