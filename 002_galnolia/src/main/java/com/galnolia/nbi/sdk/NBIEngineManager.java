/*
 * Singleton bridge between callers and the beautify engine. It starts the engine on a background
 * thread and forwards stroke batches. It turns the engine's flat per-point callback arrays into
 * NBIAxisPath and outline RecognizePath lists. A run goes START (lists reset), then HANDING
 * batches (points appended), then FINISHED or EMPTY (result delivered); STOPPED and
 * INVALID_POINTER end it early. The result lists, naiResult and the fallback map are state shared
 * between the transform entry points and onNBICallback. The engine-facing methods skip their
 * engine call unless isValidate passes.
 */
package com.galnolia.nbi.sdk;

import android.content.Context;

import com.galnolia.HTREngine.sdk.RecognizePath;
import com.galnolia.HTREngine.sdk.RecognizePoint;
import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.common.bean.NAIResult;
import com.galnolia.common.util.HWRUtil;
import com.galnolia.nai.sdk.NAIPath;
import com.galnolia.nbi.local.LocalNBIListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * NBI 引擎管理器
 * </p>
 */
public class NBIEngineManager implements LocalNBIListener {

    private static final String TAG = "NBIEngineManager";

    /**
     * Created lazily by getInstance and never replaced, so every caller shares one engine and one
     * set of result lists.
     */
    private static NBIEngineManager instance = null;

    private NBIEngine mNBIEngine;
    /**
     * Only the NAIResult overload of doBeautifyTransform sets this, and the list overload sets it
     * to null. onNBICallback uses it to turn relationship indices into stroke ids and skips that
     * mapping when it is null.
     */
    private NAIResult naiResult;

    /**
     * 未变换的NAIPath，没有美化结果时将其作为unsupported路径返回，保证书写内容不丢失
     * key:param
     * value：不支持的{@link List<NAIPath>}
     */
    private Map<Long, List<NAIPath>> unsupportedRecognizePathMap = new HashMap<>();

    /**
     * Results of the current run. They are appended to during HANDING, emptied by resetData and
     * handed to the listener by reference, so a receiver that keeps them sees them cleared by the
     * next run.
     */
    private List<NBIAxisPath> nbiAxisPathList = new ArrayList<>();

    private List<NBIAxisPath> unsupportedNBIAxisPathList = new ArrayList<>();
    private List<RecognizePath> nbiOutlinePathList = new ArrayList<>();

    /**
     * Held weakly, so the caller must keep its own strong reference; once the listener is
     * collected, results and errors are dropped.
     */
    private WeakReference<NBICallback> callback;

    private NBIEngineManager() {
        LogUtil.d(TAG, "NBIEngineManager init");
        mNBIEngine = NBIEngine.createInstance();

    }

    public static NBIEngineManager getInstance() {
        // 双重检查锁，第一次调用getInstance时才会实例化这个类
        if (instance == null) {
            synchronized (NBIEngineManager.class) {
                if (instance == null) {
                    instance = new NBIEngineManager();
                }
            }
        }
        return instance;
    }

    /**
     * Sends the current lists to the listener for this param. Does nothing when no listener is set
     * or it has been collected.
     */
    private void onDrawNBIPath(long param) {
        if (HWRUtil.isEmpty(callback)) {
            return;
        }
        NBICallback result = callback.get();
        if (HWRUtil.isEmpty(result)) {
            return;
        }

        // Falls back to the raw input strokes for this param only when the engine reported no
        // beautified and no unsupported paths, so written content still reaches the caller.
        if (HWRUtil.isEmpty(nbiAxisPathList) && HWRUtil.isEmpty(unsupportedNBIAxisPathList) && HWRUtil.isNotEmpty(unsupportedRecognizePathMap)) {
            List<NAIPath> naiPathList = unsupportedRecognizePathMap.get(param);
            if (HWRUtil.isNotEmpty(naiPathList)) {
                // Each raw NAIPath becomes one unsupported path. Its id is the only entry in the
                // id list and its points go into the inherited point list, while nbiAxisPointList
                // stays empty.
                List<NBIAxisPath> nbiAxisPaths = new ArrayList<>();
                for (NAIPath naiPath : naiPathList) {
                    NBIAxisPath nbiAxisPath = new NBIAxisPath();
                    nbiAxisPath.getAddIdListLong().add(naiPath.getId());
                    nbiAxisPath.getPoints().addAll(naiPath.getPoints());
                    nbiAxisPaths.add(nbiAxisPath);
                }
                unsupportedNBIAxisPathList.addAll(nbiAxisPaths);
            }
        }
        result.onDrawNBIPath(param, nbiAxisPathList, nbiOutlinePathList, unsupportedNBIAxisPathList);

    }

    /**
     * Clears only the three result lists and keeps the fallback map and naiResult. An EMPTY after
     * a reset can therefore still fall back to the raw strokes.
     */
    private void resetData() {
        this.nbiAxisPathList.clear();
        this.unsupportedNBIAxisPathList.clear();
        this.nbiOutlinePathList.clear();
    }

    /**
     * 清空笔记数据
     */
    public void clearPoints() {
        // Runs before the validity check, so the fallback map is emptied even when the engine is
        // unusable.
        this.unsupportedRecognizePathMap.clear();
        if (!isValidate()) {
            return;
        }
        boolean clearPoints = mNBIEngine.clearPoints();
        LogUtil.d(TAG, "clearPoints result: " + clearPoints);
    }


    /**
     * 移除回调；如果引擎是可用的，摧毁底层相关的东西
     */
    public void destroyEngine() {
        callback = null;
        if (isValidate()) {
            mNBIEngine.setCallback(null);
            mNBIEngine.destroyBeatifyEngine();
        }
    }

    /**
     * Submits strokes without stroke-id mapping: result paths get no ids from ext, and
     * recognizePathList is kept as the fallback for this param.
     */
    protected void doBeautifyTransform(List<NAIPath> naiTransformResult, List<NAIPath> recognizePathList, long param) {
        if (!isValidate()) {
            return;
        }
        // Stopping and clearing first leaves the map holding at most this call's entry. For param
        // 7 it ends as {7: recognizePathList}, or stays empty when that list is empty.
        stop();
        clearPoints();
        if (HWRUtil.isEmpty(naiTransformResult)) {
            LogUtil.w(TAG, "nai3,doBeautifyTransform naiTransformResult is empty");
        }
        if (HWRUtil.isNotEmpty(recognizePathList)) {
            this.unsupportedRecognizePathMap.put(param, recognizePathList);
        }
        // With this null, onNBICallback skips the relationship lookup, so ids from an earlier
        // NAIResult are never applied to these strokes.
        this.naiResult = null;

        LogUtil.d(TAG, "nai3,doBeautifyTransform start");
        // Transform type 1 requests beautification. Results come back through onNBICallback, and
        // the returned boolean is only logged.
        boolean naiPointsTransform = mNBIEngine.doBeautifyTransform(naiTransformResult, 1, param);
        LogUtil.d(TAG, "nai3,doBeautifyTransform end, result: " + naiPointsTransform);
    }

    /**
     * Valid only when the engine object exists and itself reports valid.
     */
    public boolean isValidate() {
        if (mNBIEngine == null) {
            LogUtil.w(TAG, "isValidate failed, mNBIEngine==null");

            return false;
        }
        boolean engineValid = mNBIEngine.isValidate();
        if (!engineValid) {
            LogUtil.w(TAG, "isValidate failed, isEngineValid=" + engineValid);
            return false;
        }
        return true;
    }

    /**
     * 设置输出项，用于选择NAI引擎输出,axis版
     *
     * @param onOff 开关
     */
    public boolean nbiSetAxisOutput(boolean onOff) {
        if (!isValidate()) {
            return false;
        }
        return mNBIEngine.nbiSetAxisOutput(onOff);
    }

    /**
     * 设置输出项，用于选择NAI引擎输出,轮廓版
     *
     * @param onOff 开关
     */
    public boolean nbiSetOutlineOutput(boolean onOff) {
        if (!isValidate()) {
            return false;
        }
        return mNBIEngine.nbiSetOutlineOutput(onOff);
    }

    @Override
    public void onNBICallback(long callbackID, long param, double[] axish, double[] axisw, double[] axisp, byte[] axisc, double[] outlineh, double[] outlinew, byte[] outlinec, String ext, int index, int count, int status) {
        LogUtil.d(TAG, "nai4,onNBICallback " +
                "status: " + status + " index:" + index + ",total=" + count + ",param=" + param + ",axish.length=" + axisc.length + ",outlineh.length=" + outlinec.length
        );
        synchronized (this) {
            try {
                if (status == NBIStatus.START.getStatus()) {
                    this.resetData();
                } else if (status == NBIStatus.HANDING.getStatus()) {
                    // Timestamps are synthetic. With base T, three axis points get T+1 to T+3 and
                    // outline points continue from T+4, so they strictly increase within a batch.
                    long nowTime = System.currentTimeMillis();
                    // axisc sets the count, so axish, axisw and axisp must be at least as long.
                    int size = axisc.length;

                    //轴线
                    NBIAxisPath nbiAxisPath = null;
                    for (int i = 0; i < size; i++) {

                        float h_axis = (float) axish[i];
                        float w_axis = (float) axisw[i];
                        float p_axis = (float) axisp[i];
                        nowTime++;

                        // A flag of 1 opens a new path; every later point goes to the most
                        // recently opened path until the next 1.
                        if (axisc[i] == 1) {
                            //如果是开始，则为新的轴线，切换到新的轴线中
                            nbiAxisPath = new NBIAxisPath();
                            nbiAxisPath.setExt(ext);

                            // ext is the same for the whole batch, so every path opened in it gets
                            // the same ids and lands in the same list. For example,
                            // "relationship=3,5;valid=1" splits into two entries.
                            String[] split = ext.split(";");
                            boolean valid = false;//是否有效
                            for (String sp : split) {
                                if (HWRUtil.isEmpty(sp)) {
                                    continue;
                                }
                                if (sp.startsWith("relationship=")) {
                                    // "relationship=3,5" splits into "" and "3,5". A bare
                                    // "relationship=" gives fewer than two parts and is only
                                    // logged.
                                    String[] relationShipsSplit = sp.split("relationship=");
                                    if (relationShipsSplit.length >= 2) {
                                        //关联的笔迹id
                                        String relationShips = relationShipsSplit[1];
                                        String[] ids = relationShips.split(",");
                                        for (String strId : ids) {
                                            // Maps the engine's stroke index back to the caller's
                                            // stroke id using naiResult. It is skipped when the
                                            // list overload was used, and a non-numeric id throws.
                                            if (this.naiResult == null) {
                                                break;
                                            }
                                            Long hweStrokeId = this.naiResult.getHWRStrokeIdAndHWEIdMap().get(Integer.parseInt(strId));
                                            if (HWRUtil.isNotEmpty(hweStrokeId)) {
                                                nbiAxisPath.getAddIdListLong().add(hweStrokeId);
                                            }
                                        }
                                    } else {
                                        LogUtil.d(TAG, "Please note that you can't find the strokes id，ext=" + ext);
                                    }
                                }
                                if (sp.startsWith("valid=")) {
                                    // Only the exact text 1 after valid= marks the path valid;
                                    // without a valid entry the path goes to the unsupported list.
                                    valid = "1".equals(sp.split("valid=")[1]);
                                }
                            }

                            // The path enters its list as soon as it is opened, before its points
                            // are added; later points still show up through the same reference.
                            if (valid){
                                this.nbiAxisPathList.add(nbiAxisPath);

                            }else {
                                //无效，添加到unsupport中
                                this.unsupportedNBIAxisPathList.add(nbiAxisPath);
                            }
                        }

                        // The point takes x from axish, y from axisw and w from axisp.
                        NBIAxisPoint nbiAxisPoint = new NBIAxisPoint(h_axis, w_axis,p_axis, nowTime);
                        nbiAxisPath.getNbiAxisPointList().add(nbiAxisPoint);

                    }

                    //轮廓处理
                    RecognizePath outlineRecognizePath = null;
                    int size1 = outlinec.length;
                    // Outline flags work the same way, but each new outline goes straight into
                    // nbiOutlinePathList with no validity check. outlineh and outlinew must be at
                    // least as long as outlinec.
                    for (int i = 0; i < size1; i++) {
                        float h_outline = (float) outlineh[i];
                        float w_outline = (float) outlinew[i];
                        nowTime++;

                        if (outlinec[i] == 1) {
                            //如果是开始，则为新的轮廓，切换到新的轮廓中
                            outlineRecognizePath = new RecognizePath();
                            this.nbiOutlinePathList.add(outlineRecognizePath);
                        }

                        RecognizePoint point = new RecognizePoint(h_outline, w_outline, nowTime);
                        outlineRecognizePath.addPoint(point);

                    }
                    // Progress is reported once per batch, after both loops, with the engine's
                    // index and count.
                    NBICallback result = callback.get();
                    if (HWRUtil.isNotEmpty(result)) {
                        result.onProgress(index, count);
                    }
                } else if (status == NBIStatus.FINISHED.getStatus()) {
                    // The axis and outline lists are filtered before delivery; the unsupported
                    // list is passed on as it is.
                    HWRUtil.filterEmptyPoints(this.nbiOutlinePathList);
                    HWRUtil.filterEmptyPointsByNBIAxisPath(this.nbiAxisPathList);
                    LogUtil.d(TAG, "nai5,nbi finished,nbiAxisPathList.size()=" + nbiAxisPathList.size() + ",nbiOutlinePathList.size()=" + nbiOutlinePathList.size());

                    this.onDrawNBIPath(param);
                } else if (status == NBIStatus.INVALID_POINTER.getStatus()) {
                    // Clears the lists and reports an error that carries the data pointer of the
                    // current naiResult.
                    LogUtil.e(TAG, "nai INVALID_POINTER，this.naiResult.getDataPointer()=" + this.naiResult.getDataPointer());
                    this.resetData();
                    if (HWRUtil.isNotEmpty(callback) && HWRUtil.isNotEmpty(callback.get())) {
                        callback.get().onError(new Exception("INVALID POINTER :" + this.naiResult.getDataPointer()));
                    }
                } else if (status == NBIStatus.EMPTY.getStatus()) {
                    // An empty result still reaches the listener. With the lists cleared,
                    // onDrawNBIPath can fill the unsupported list from the raw strokes saved for
                    // this param.
                    this.resetData();
                    this.onDrawNBIPath(param);
                } else if (status == NBIStatus.STOPPED.getStatus()) {
                    // A stop discards partial results and reports onCancel instead of a result.
                    this.resetData();
                    if (HWRUtil.isNotEmpty(callback) && HWRUtil.isNotEmpty(callback.get())) {
                        callback.get().onCancel();
                    }
                }
            } catch (Exception e) {
                // Any exception while handling a status discards partial results and goes to
                // onError instead of propagating out of this method.
                LogUtil.e(TAG, "nbi parse exception=" + LogUtil.getStackTraceString(e));
                //错误
                this.resetData();
                if (HWRUtil.isNotEmpty(callback) && HWRUtil.isNotEmpty(callback.get())) {
                    callback.get().onError(e);
                }
            }
        }
    }

    /**
     * 设置参数，以 类型,值 成对传入引擎
     */
    public boolean setParameters(NBIParameter nbiParameter) {
        if (!isValidate()) {
            return false;
        }
        // Twenty ints form ten (type, value) pairs. Types 0 to 7 take the caller's values, while
        // types 8 and 9 are always sent as 3 and 0.
        int[] para = {
                0, nbiParameter.getContinuity(),
                1, nbiParameter.getCursive(),
                2, nbiParameter.getLightBrush(),
                3, nbiParameter.getWidth(),
                4, nbiParameter.getBrushTexture(),
                5, nbiParameter.getFeiBai(),
                6, nbiParameter.getYiYang(),
                7, nbiParameter.getSmooth(),
                8, 3,
                9, 0
        };
        boolean result = mNBIEngine.setParameters(para);
        LogUtil.w(TAG, "setParameters result: " + result + ",para=" + Arrays.toString(para));
        return result;
    }

    /**
     * 启动NBI引擎，异步的方式，验证证书，
     * 初始化Engine
     */
    public void start(Context context, String certifyFilePath, NBIParameter nbiParameter, NBICallback callback) {
        // The listener is stored before the thread starts so that failures inside the thread can
        // reach it.
        this.callback = new WeakReference<>(callback);
        // Start-up runs on a new thread, so this returns at once and onLoad or onError arrives off
        // the calling thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    // Each failing step becomes an Exception with the engine's error text, which
                    // skips the remaining steps and goes to onError.
                    if (!mNBIEngine.start(context, certifyFilePath)) {
                        throw new Exception(mNBIEngine.getErrorInfo());
                    }
                    // Registers this manager as the engine's listener, so results arrive in
                    // onNBICallback.
                    boolean setCall=mNBIEngine.setCallback(NBIEngineManager.this);
                    LogUtil.d(TAG,"setCallback result: "+setCall);
                    if (!setCall) {
                        throw new Exception(mNBIEngine.getErrorInfo());
                    }
                    if (!setParameters(nbiParameter)) {
                        throw new Exception(mNBIEngine.getErrorInfo());
                    }
                    // Turns outline output off at load and ignores the result;
                    // nbiSetOutlineOutput(true) can enable it later.
                    nbiSetOutlineOutput(false);
                    // onLoad uses the strong parameter, while onError goes through the weak
                    // reference.
                    callback.onLoad();
                } catch (Exception e) {
                    LogUtil.e(TAG, e);
                    if (HWRUtil.isNotEmpty(NBIEngineManager.this.callback) && HWRUtil.isNotEmpty(NBIEngineManager.this.callback.get())) {
                        NBIEngineManager.this.callback.get().onError(e);
                    }
                }
            }
        }.start();

    }

    /**
     * 停止美化
     */
    public void stop() {
        if (!isValidate()) {
            return;
        }
        mNBIEngine.stopBeautify();
    }


    /**
     * Submits a recognition result with stroke-id mapping. clearPoints empties the fallback map
     * and nothing new is stored, so a run started here has no raw-stroke fallback.
     */
    public void doBeautifyTransform(NAIResult naiTransformResult, long param) {
        if (!isValidate()) {
            return;
        }
        stop();
        clearPoints();

        LogUtil.d(TAG, "nai3,doBeautifyTransform start");
        // Stored before the engine call so that relationship indices in the coming callbacks map
        // to this result's stroke ids.
        this.naiResult = naiTransformResult;
        boolean naiPointsTransform = mNBIEngine.doBeautifyTransform(naiTransformResult, 1, param);
        LogUtil.d(TAG, "nai3,doBeautifyTransform end, result: " + naiPointsTransform);

    }
}
