/*
 * Process-wide singleton that owns one NAIEngine and coordinates access to it. start hands engine
 * start-up to a single-thread executor and reports the outcome through NAICallback. Recognition
 * methods run on the caller's thread: each checks isValidate and refuses the main thread, then,
 * under a lock on the manager, clears the engine's strokes, adds the given paths and fetches a
 * result. Requests made while the engine is not valid get a result carrying NAIException.ZERO.
 */
package com.galnolia.nai.sdk;

import android.content.Context;

import com.galnolia.HTREngine.sdk.RecognizePath;
import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.common.bean.NAIResult;
import com.galnolia.common.exception.NAIException;
import com.galnolia.common.util.HWRUtil;

import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NAIEngineManager {


    private final static String TAG = "NAIEngineManager";
    /**
     * One worker thread, so overlapping start calls run one after another.
     */
    private ExecutorService executors;
    private static NAIEngineManager instance;
    private NAIEngine mNAIEngine;

    private NAIEngineManager() {
        executors = Executors.newSingleThreadExecutor();
        LogUtil.d(TAG, "NAIEngineManager init");
        mNAIEngine = NAIEngine.createInstance();
    }

    /**
     * Double-checked creation: the outer test skips locking once the instance exists, and the
     * inner one stops two first callers from both constructing it.
     */
    public static NAIEngineManager getInstance() {
        LogUtil.d(TAG, "getInstance");
        if (instance == null) {
            synchronized (NAIEngineManager.class) {
                if (instance == null) {
                    instance = new NAIEngineManager();
                }
            }
        }
        return instance;
    }


    /**
     * 清除轨迹
     */
    public void clearPoints() {
        if (isValidate()) {
            boolean result = mNAIEngine.naiClearPoints();
            LogUtil.d(TAG, "clearPoints result: " + result);
        }
    }

    /**
     * 销毁引擎实例
     */
    public void destroyEngine() {
        if (isValidate())
            mNAIEngine.naiDestroyEngine();
    }

    /**
     * 获取AI意图识别结果
     *
     * @param intentMode 意图识别的要求
     */
    public NAIResult getNAIResult(List<RecognizePath> pathList, int intentMode) {
        // Rejections return a NAIResult carrying an exception rather than throwing: ZERO for an
        // invalid engine, ONE when called on the main thread.
        if (!isValidate()) {
            NAIResult result = new NAIResult();
            result.setException(NAIException.ZERO);
            LogUtil.e(TAG, result.getException().getMessage());
            return result;
        }
        if (HWRUtil.isMainThread()) {
            NAIResult result = new NAIResult();
            result.setException(NAIException.ONE);
            LogUtil.e(TAG, result.getException().getMessage());
            return result;
        }
        // The lock keeps one call's clear, add and query steps from interleaving with another
        // call's, which would mix strokes from two requests. Clearing first drops strokes left
        // from the previous call; pathList must be non-null.
        synchronized (this) {
            clearPoints();
            for (int i = 0; i < pathList.size(); i++) {
                RecognizePath path = pathList.get(i);
                mNAIEngine.addRecognizePath(path);
            }
            NAIResult result = mNAIEngine.getNAIResult(intentMode);
            result.setMode(intentMode);
            return result;
        }
    }

    /**
     * 获取AI图表识别结果
     *
     * @param intentMode 图表识别模式
     */
    public NAIResult getNAIResultForGraphic(List<RecognizePath> pathList, int intentMode, int formulaMode) {
        if (!isValidate()) {
            NAIResult result = new NAIResult();
            result.setException(NAIException.ZERO);
            LogUtil.e(TAG, result.getException().getMessage());
            return result;
        }
        if (HWRUtil.isMainThread()) {
            NAIResult result = new NAIResult();
            result.setException(NAIException.ONE);
            LogUtil.e(TAG, result.getException().getMessage());
            return result;
        }
        // Same sequence under the same lock, so graphic and plain requests never interleave; both
        // modes are stored on the result.
        synchronized (this) {
            clearPoints();
            for (int i = 0; i < pathList.size(); i++) {
                RecognizePath path = pathList.get(i);
                mNAIEngine.addRecognizePath(path);
            }
            NAIResult result = mNAIEngine.getNAIResultForGraphic(intentMode, formulaMode);
            result.setMode(intentMode);
            result.setFormulaMode(formulaMode);
            return result;
        }
    }

    /**
     * 开启引擎
     *
     * @param licFilePath           授权文件
     * @param localModelDir         资源文件目录
     * @param localModelName        资源文件名称
     * @param callback              回调不在主线程
     */
    public void start(Context context, String licFilePath, String localModelDir, String localModelName, List<InputStream> cacheInputStreamList, NAICallback callback) {
        // Returns before start-up finishes, so a caller learns the outcome only through callback,
        // which runs on the executor's worker thread.
        executors.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean result = mNAIEngine.start(context, licFilePath, localModelDir, localModelName, cacheInputStreamList);
                    // A false return becomes an exception carrying getErrorInfo, so it reaches
                    // onError the same way as an exception thrown by the engine.
                    if (!result)
                        throw new Exception(mNAIEngine.getErrorInfo());
                    // A null callback is allowed; the outcome is then only logged.
                    if (HWRUtil.isNotEmpty(callback)) {
                        LogUtil.w(TAG, "nai start success,callback onLoad");
                        callback.onLoad();
                    } else
                        LogUtil.w(TAG, "callback is empty，onLoad callback failed");
                } catch (Exception e) {
                    LogUtil.e(TAG, e);
                    if (HWRUtil.isNotEmpty(callback)) {
                        LogUtil.w(TAG, "nai start failed,callback onError");
                        callback.onError(e);
                    } else
                        LogUtil.w(TAG, "callback is empty，onError callback failed");
                }
            }
        });
    }

    /**
     * 确定NAI引擎是否有效
     */
    public boolean isValidate() {
        // A missing engine object and a failed native check both count as invalid; every engine
        // operation here except start checks this first.
        if (mNAIEngine == null) {
            LogUtil.w(TAG, "isValidate failed, mNAIEngine==null");
            return false;
        }
        if (!mNAIEngine.naiEngineValid()) {
            LogUtil.w(TAG, "isValidate failed, naiEngineValid=false");
            return false;
        }
        return true;
    }

    /**
     * 重置引擎配置
     */
    public boolean naiResetConfig() {
        // False here means either an invalid engine or a failed reset.
        if (isValidate())
            return mNAIEngine.naiResetConfig();
        return false;
    }

    public void naiSetConfig(String model) {
        if (isValidate())
            mNAIEngine.naiSetConfig(model);
    }

    /**
     * 获取AI文本识别结果
     *
     * @param text       识别文本
     * @param intentMode 意图识别模式
     */
    public NAIResult getNAIResult(String text, int intentMode) {
        if (!isValidate()) {
            NAIResult result = new NAIResult();
            result.setException(NAIException.ZERO);
            LogUtil.e(TAG, result.getException().getMessage());
            return result;
        }
        if (HWRUtil.isMainThread()) {
            NAIResult result = new NAIResult();
            result.setException(NAIException.ONE);
            LogUtil.e(TAG, result.getException().getMessage());
            return result;
        }
        // Text requests also clear strokes first, so strokes from earlier path requests do not
        // feed into the text result.
        synchronized (this) {
            clearPoints();
            NAIResult result = mNAIEngine.getNAIResult(text, intentMode);
            result.setMode(intentMode);
            return result;
        }
    }

}
