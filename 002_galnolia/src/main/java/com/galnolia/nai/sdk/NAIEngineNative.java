/*
 * Wraps a native layout engine behind NAIEngine, keyed by one engine handle. start sets the asset
 * manager, authorizes from a certificate file, creates the handle and loads fonts once per
 * process; every other call needs a successful start. addRecognizePath feeds strokes to the engine
 * and records a map from each native stroke id to the path's own id. The getNAIResult variants run
 * a layout pass and return a NAIResult holding a copy of that map plus an exception, a data
 * pointer from naiGetLines, or both.
 */
package com.galnolia.nai.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;

import com.galnolia.HTREngine.sdk.RecognizePath;
import com.galnolia.HTREngine.sdk.RecognizePoint;
import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.common.bean.NAIResult;
import com.galnolia.common.exception.NAIException;
import com.galnolia.common.util.HWRUtil;
import com.galnolia.nai.local.LocalEngineNative;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地nai引擎
 */
public class NAIEngineNative extends NAIEngine {


    private static final String TAG = "NAIEngineNative";
    /**
     * Application context saved by start; naiSetConfig reads its assets again, so calling
     * naiSetConfig before start throws a NullPointerException.
     */
    private Application mContext;
    /**
     * Zero means no engine; start and naiDestroyEngine both reset it to 0.
     */
    private long mHandler; //引擎句柄
    /**
     * Maps the stroke id returned by naiAddLine to the RecognizePath's own id; each result gets a
     * copy, and naiClearPoints empties it.
     */
    private Map<Integer, Long> mHWRStrokeIdAndHWEIdMap = new HashMap<>();

    private boolean naiAddFont(byte[] bytes) {
        return LocalEngineNative.naiAddFont(bytes);
    }

    private boolean naiSetAAssetManager(AssetManager assetManager) {
        return LocalEngineNative.naiSetAAssetManager(assetManager);
    }

    /**
     * Static, so all instances share it for the process lifetime; each loaded font appends its
     * position (0, 1, 2, ...), so its size is the font count and a non-empty list makes later
     * starts skip font loading.
     */
    private static List<Integer> sFontInputStreamList = new ArrayList<>();

    @Override
    public boolean naiEngineValid() {
        return LocalEngineNative.naiEngineValid(mHandler);
    }

    @Override
    public boolean start(Context context, String certifyFilePath, String naiModelFilePath, String naiModelFileName, List<InputStream> fontInputStreamList) {
        LogUtil.d(TAG, "start");

        // The cast throws ClassCastException if the application context is not an Application.
        mContext = (Application) context.getApplicationContext();

        naiSetAAssetManager(mContext.getAssets());
        // A repeated start destroys the old engine first, so the old handle is not kept after
        // reauthorizing.
        if (mHandler != 0) {
            LocalEngineNative.naiDestroyEngine(mHandler);
            mHandler = 0;
        }
        boolean success = LocalEngineNative.naiAuthorizeFromFile(mContext, certifyFilePath, certifyFilePath);
        // Only a failure with this exact error text is retried, once, after one second; any other
        // failure goes straight to the error branch.
        if (!success && "Unable to find corresponding module, authentication failed".equals(getErrorInfo())) {
            LogUtil.w(TAG, "nai获取授权失败，稍后重试");
            try {
                // An interruption is only logged; the second authorization attempt still runs.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                LogUtil.w(TAG, e);
            }
            success = LocalEngineNative.naiAuthorizeFromFile(mContext, certifyFilePath, certifyFilePath);
            if (success) {
                LogUtil.w(TAG, "nai获取授权重试成功");
            }
        }

        // On failure the handle is still 0, so naiEngineValid reports no engine.
        if (!success) {
            String error = LocalEngineNative.naiGetLastErrorString();
            LogUtil.d(TAG, "naiAuthorizeFromFile error=" + error + "\r,certifyFilePath=" + certifyFilePath);
            return false;
        }
        // A 0 handle means creation failed; it is logged along with the engine's error text.
        mHandler = LocalEngineNative.naiCreateEngine(naiModelFilePath, naiModelFileName);
        LogUtil.d(TAG, "naiCreateEngine result=" + mHandler + ",dataDir=" + naiModelFilePath + ",configName=" + naiModelFileName + ",getErrorInfo=" + getErrorInfo());
        if (mHandler != 0) {
            //1. 初始化字体文件
            if (!HWRUtil.isNotEmpty(sFontInputStreamList)) {
                LogUtil.d(TAG, "第一次初始化字体");
                // Without fonts start returns false, but mHandler keeps the engine just created.
                if (HWRUtil.isEmpty(fontInputStreamList)) {
                    LogUtil.d(TAG, "please add nai font");
                    return false;
                }
                LogUtil.d(TAG, "fontInputStreamList.size()=" + fontInputStreamList.size());
                for (InputStream inputStream : fontInputStreamList) {
                    byte[] data = HWRUtil.readAssertsFileToByte(inputStream);
                    // The first font the engine rejects ends start with false; fonts added before
                    // it stay counted in the static list.
                    boolean b = naiAddFont(data);
                    if (b) {
                        sFontInputStreamList.add(sFontInputStreamList.size());
                    } else {
                        LogUtil.d(TAG, "naiAddFont is false,getErrorInfo()=" + getErrorInfo());
                        return false;
                    }
                }
                LogUtil.d(TAG, "字体初始化成功");
            } else {
                LogUtil.d(TAG, "不是第一次启动nai，字体文件已经存在，之前加载的字体数量=" + sFontInputStreamList.size());
            }
        } else {
            LogUtil.d(TAG, "naiCreateEngine result failed=" + mHandler);
            return false;
        }
        return true;
    }

    @Override
    public int addRecognizePath(RecognizePath recognizePath) {
        // Points are copied into parallel x and y arrays because the native call takes double
        // arrays.
        ArrayList<RecognizePoint> recognizePoints = recognizePath.getPoints();
        int size = recognizePoints.size();
        int result = 0;
        // An empty path makes no native call: it returns 0 and sets no stroke id and no map entry.
        if (size > 0) {
            double[] arrayX = new double[size];
            double[] arrayY = new double[size];
            for (int i = 0; i < size; ++i) {
                arrayX[i] = recognizePoints.get(i).x;
                arrayY[i] = recognizePoints.get(i).y;
            }

            // The native stroke id is stored in the path and the map even when it is 0 or
            // negative; such values are only logged.
            result = LocalEngineNative.naiAddLine(mHandler, arrayX, arrayY, recognizePath.getIdInt());
            recognizePath.setStrokeId(result);
            //                给nai设置id
            mHWRStrokeIdAndHWEIdMap.put(result, recognizePath.getId());
            // A negative path id is still mapped; the log warns that rendering of strokes the
            // engine's fonts do not support will be lost.
            if (recognizePath.getId() < 0) {
                LogUtil.e(TAG, "请注意，添加到nai的RecognizePath需要设置手写的笔画id，否则会丢失不支持nai字体的渲染");
            }
            if (result <= 0) {
                LogUtil.w(TAG, "strokeId: " + result);
                LogUtil.e(TAG, "naiAddLineResult=" + result + ",arrayX=" + Arrays.toString(arrayX) + ",arrayY=" + Arrays.toString(arrayY));
            }
        }
        return result;
    }

    @Override
    public boolean naiClearPoints() {
        // The id map is cleared along with the engine's strokes so results carry no stale ids.
        mHWRStrokeIdAndHWEIdMap.clear();
        return LocalEngineNative.naiClearPoints(mHandler);
    }

    @Override
    public boolean naiRemoveLines(int[] indexs) {
        // Indices go straight to the engine; the id map keeps its entries.
        return LocalEngineNative.naiRemoveLines(mHandler, indexs);
    }

    @Override
    public NAIResult getNAIResult(int formulaParam) {
        // Runs the layout pass in the given formula mode; 0 means success.
        int naiLayout = LocalEngineNative.naiLayout(mHandler, formulaParam);
        LogUtil.e(TAG, "getNaiTransformResult,naiLayout=" + naiLayout + ",mode=" + formulaParam);
        if (naiLayout != 0) {
            String errorInfo = getErrorInfo();
            LogUtil.e(TAG, "请注意，nai转换失败，getErrorInfo()=" + errorInfo);
        }
        long dataPointer = 0;
        NAIResult naiResult = new NAIResult();
        // Each result gets its own copy of the id map, so later strokes added here do not change a
        // result already returned.
        naiResult.getHWRStrokeIdAndHWEIdMap().clear();
        naiResult.getHWRStrokeIdAndHWEIdMap().putAll(mHWRStrokeIdAndHWEIdMap);
        // The NEGATIVE6 and NEGATIVE7 codes attach their exception but still fetch lines, so such
        // a result holds both; any other nonzero code returns with only the exception.
        if (naiLayout != 0) {
            if (naiLayout == NAIException.NEGATIVE6.getCode()) {
                naiResult.setException(NAIException.NEGATIVE6);
            } else if (naiLayout == NAIException.NEGATIVE7.getCode()) {
                naiResult.setException(NAIException.NEGATIVE7);
            } else {
                //nai转换失败 不返回结果
                NAIException naiException = new NAIException(naiLayout, getErrorInfo());
                naiResult.setException(naiException);
                return naiResult;
            }
        }

        // Reached on success or a NEGATIVE6/NEGATIVE7 code; the native line data is handed to the
        // caller as a raw pointer.
        dataPointer = LocalEngineNative.naiGetLines(mHandler);

        LogUtil.e(TAG, "dataPointer=" + dataPointer);
        naiResult.setDataPointer(dataPointer);
        return naiResult;
    }

    @Override
    public NAIResult getNAIResultForGraphic(int textParam, int formulaParam) {
        // Same flow as getNAIResult, with separate text and formula modes passed to the graphic
        // layout.
        int naiLayout = LocalEngineNative.naiLayoutGraphic(mHandler, textParam, formulaParam);
        LogUtil.e(TAG, "getNaiTransformResult,naiLayout=" + naiLayout + ",textMode=" + textParam + ",formulaMode=" + formulaParam);
        if (naiLayout != 0) {
            String errorInfo = getErrorInfo();
            LogUtil.e(TAG, "请注意，nai转换失败，getErrorInfo()=" + errorInfo);
        }
        long dataPointer = 0;
        NAIResult naiResult = new NAIResult();
        naiResult.getHWRStrokeIdAndHWEIdMap().clear();
        naiResult.getHWRStrokeIdAndHWEIdMap().putAll(mHWRStrokeIdAndHWEIdMap);
        if (naiLayout != 0) {
            if (naiLayout == NAIException.NEGATIVE6.getCode()) {
                naiResult.setException(NAIException.NEGATIVE6);
            } else if (naiLayout == NAIException.NEGATIVE7.getCode()) {
                naiResult.setException(NAIException.NEGATIVE7);
            } else {
                //nai转换失败 不返回结果
                NAIException naiException = new NAIException(naiLayout, getErrorInfo());
                naiResult.setException(naiException);
                return naiResult;
            }
        }

        dataPointer = LocalEngineNative.naiGetLines(mHandler);

        LogUtil.e(TAG, "dataPointer=" + dataPointer);
        naiResult.setDataPointer(dataPointer);
        return naiResult;
    }

    @Override
    public NAIResult getNAIResult(String text, int formulaParam) {
        // Same flow as getNAIResult, but lays out the given text instead of the added strokes.
        int naiLayout = LocalEngineNative.naiLayoutText(mHandler, text, formulaParam);
        LogUtil.e(TAG, "getNaiTransformResult,naiLayout=" + naiLayout + ",mode=" + formulaParam);
        if (naiLayout != 0) {
            String errorInfo = getErrorInfo();
            LogUtil.e(TAG, "请注意，nai转换失败，getErrorInfo()=" + errorInfo);
        }
        long dataPointer = 0;
        NAIResult naiResult = new NAIResult();
        naiResult.getHWRStrokeIdAndHWEIdMap().clear();
        naiResult.getHWRStrokeIdAndHWEIdMap().putAll(mHWRStrokeIdAndHWEIdMap);
        if (naiLayout != 0) {
            if (naiLayout == NAIException.NEGATIVE6.getCode()) {
                naiResult.setException(NAIException.NEGATIVE6);
            } else if (naiLayout == NAIException.NEGATIVE7.getCode()) {
                naiResult.setException(NAIException.NEGATIVE7);
            } else {
                //nai转换失败 不返回结果
                NAIException naiException = new NAIException(naiLayout, getErrorInfo());
                naiResult.setException(naiException);
                return naiResult;
            }
        }

        dataPointer = LocalEngineNative.naiGetLines(mHandler);

        LogUtil.e(TAG, "dataPointer=" + dataPointer);
        naiResult.setDataPointer(dataPointer);
        return naiResult;
    }

    @Override
    public String getErrorInfo() {
        // Takes no handle, so this is the library's last error text.
        return LocalEngineNative.naiGetLastErrorString();
    }

    @Override
    public boolean naiDestroyEngine() {
        // The handle is zeroed after the native engine is destroyed, so naiEngineValid and later
        // calls never use the destroyed handle.
        LocalEngineNative.naiDestroyEngine(mHandler);
        mHandler = 0;
        return true;
    }

    @Override
    public boolean naiResetConfig() {
        // Acts on the current handle; after naiDestroyEngine that handle is 0.
        return LocalEngineNative.naiResetConfig(mHandler);
    }

    @Override
    public void naiSetConfig(String jsonString) {
        // The asset manager is set again before each config call, as start does before creating
        // the engine.
        naiSetAAssetManager(mContext.getAssets());

        LocalEngineNative.naiSetConfig(mHandler, jsonString);
    }


}
