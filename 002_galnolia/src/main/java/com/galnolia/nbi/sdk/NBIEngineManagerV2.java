/*
 * Singleton front end for the stroke beautification engine. start loads and configures the engine
 * on a background thread, and doBeautifyTransform feeds it strokes, either as a path list or as a
 * recognition result's pointer. The engine then reports back through onNBICallback, one status at
 * a time. HANDING chunks are parsed into axis and outline paths, which collect in two shared lists
 * between START and FINISHED or EMPTY and are then handed to the weakly held NBICallbackV2. Most
 * public calls return early, or return false, until isValidate passes, so start must succeed
 * first.
 */
package com.galnolia.nbi.sdk;

import android.content.Context;

import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.common.bean.NAIResult;
import com.galnolia.common.util.HWRCommonUtil;
import com.galnolia.common.util.HWRUtil;
import com.galnolia.nai.sdk.NAIPath;
import com.galnolia.nbi.local.LocalNBIListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NBIEngineManagerV2 implements LocalNBIListener {
    private static final String TAG = "NBIEngineManagerV2";

    /**
     * Created lazily by getInstance, so one engine object serves the whole process.
     */
    private static NBIEngineManagerV2 instance = null;
    private NBIEngine mNBIEngine;
    /**
     * Set only by the pointer overload of doBeautifyTransform and nulled by the list overload. It
     * is read in HANDING to map relationship ids to stroke ids, and in the INVALID_POINTER branch.
     */
    private NAIResult naiResult;
    /**
     * 不支持识别的路径，按转换参数保存
     */
    private Map<Long, List<NAIPath>> unsupportedRecognizePathMap = new HashMap<>();
    /**
     * Held weakly, so callers must keep their own strong reference; once the referent is
     * collected, onDrawNBIPath drops results silently.
     */
    private WeakReference<NBICallbackV2> callback;
    /**
     * Both lists collect the paths of the current transform. resetData clears them on START,
     * EMPTY, STOPPED, INVALID_POINTER and on a parse exception.
     */
    private List<NBIAxisPath> nbiAxisPathList = new ArrayList<>();
    private List<NBIAxisPath> nbiOutlinePathList = new ArrayList<>();

    private NBIEngineManagerV2() {
        LogUtil.d(TAG, "NBIEngineManagerV2 init");
        // The engine object is made once here; start later recreates only its native handle.
        mNBIEngine = NBIEngine.createInstance();
    }

    public static NBIEngineManagerV2 getInstance() {
        if (instance == null) {
            synchronized (NBIEngineManagerV2.class) {
                if (instance == null)
                    instance = new NBIEngineManagerV2();
            }
        }
        return instance;
    }


    private void onDrawNBIPath(long param) {
        if (HWRUtil.isEmpty(callback)) {
            return;
        }
        NBICallbackV2 callbackV2 = callback.get();
        if (HWRUtil.isEmpty(callbackV2)) {
            return;
        }
        // The live field lists are passed, not copies, and the next START clears them, so a
        // receiver that keeps them must copy.
        callbackV2.onDrawNBIPath(param, nbiAxisPathList, nbiOutlinePathList);
    }

    private void resetData() {
        nbiAxisPathList.clear();
        nbiOutlinePathList.clear();
    }

    public void clearPoints() {
        if (!isValidate()) {
            return;
        }
        boolean ret = mNBIEngine.clearPoints();
        LogUtil.d(TAG, "clearPoints result: " + ret);
    }

    public void destroyEngine() {
        // The callback is dropped first so no later result reaches the caller, and the listener is
        // detached before the native handle is destroyed.
        callback = null;
        if (isValidate()) {
            mNBIEngine.setCallback(null);
            mNBIEngine.destroyBeatifyEngine();
        }
    }


    protected void doBeautifyTransform(List<NAIPath> naiTransformResult, List<NAIPath> notSupportRecognizePaths, long param) {
        if (!isValidate()) {
            return;
        }
        // A running transform is halted and its points cleared before new input is added, so
        // results of two transforms never mix.
        stop();
        clearPoints();
        // Empty input only logs a warning; the transform still runs.
        if (HWRUtil.isEmpty(naiTransformResult)) {
            LogUtil.w(TAG, "nai3,doBeautifyTransform naiTransformResult is empty");
        }

        if (HWRUtil.isNotEmpty(notSupportRecognizePaths)) {
            // Keyed by param, so a later call with the same param replaces the earlier list.
            unsupportedRecognizePathMap.put(param, notSupportRecognizePaths);
        }
        // With naiResult null, HANDING skips the relationship lookup.
        naiResult = null;
        LogUtil.d(TAG, "nai3,doBeautifyTransform start");
        // The constant 1 goes in as the frame number and param as the transform id.
        boolean result = mNBIEngine.doBeautifyTransform(naiTransformResult, 1, param);
        LogUtil.d(TAG, "nai3,doBeautifyTransform end, result: " + result);
    }



    /**
     * Fails both when the engine object is missing and when its native handle is invalid, such as
     * before start or after destroyEngine.
     */
    public boolean isValidate() {
        if (mNBIEngine == null) {
            LogUtil.w(TAG, "isValidate failed, mNBIEngine==null");
            return false;
        }

        if (!mNBIEngine.isValidate()) {
            LogUtil.w(TAG, "isValidate failed, isEngineValid=false");
            return false;
        }

        return true;
    }

    public boolean nbiSetAxisOutput(boolean axis) {
        if (!isValidate()) {
            return false;
        }
        return mNBIEngine.nbiSetAxisOutput(axis);
    }

    public boolean nbiSetOutlineOutput(boolean outline) {
        if (!isValidate()) {
            return false;
        }
        return mNBIEngine.nbiSetOutlineOutput(outline);
    }



    @Override
    public void onNBICallback(long frameNo, long param, double[] axisx, double[] axisy, double[] axisw, byte[] axish, double[]
            outlinex, double[] outliney, byte[] outlineh, String ext, int index, int total, int status) {
        // Serialises callbacks so two chunks never mutate the shared lists at the same time.
        synchronized (this) {
            try {
                if(status == NBIStatus.HANDING.getStatus()) {
                    // Counts the 1 flags, which is the number of paths starting in this chunk; for
                    // axish [1,0,0,1,0] the count is 2.
                    int axistotal = 0;
                    for (byte b : axish) {
                        if(b == 1) {
                            axistotal = axistotal + 1;
                        }
                    }
                    // ext is only logged when the whitelist check passes.
                    if(HWRCommonUtil.isWhileList()){
                        LogUtil.d(TAG, "nai4,onNBICallback status: " + status + " index:" + index + ",total=" + total + ",param=" + param +
                                ",axish.length=" + axish.length + ",outlineh.length=" + outlineh.length + ",nbi path size=" + axistotal +
                                ",ext=" + ext);
                    }else {
                        LogUtil.d(TAG, "nai4,onNBICallback status: " + status + " index:" + index + ",total=" + total + ",param=" + param +
                                ",axish.length=" + axish.length + ",outlineh.length=" + outlineh.length + ",nbi path size=" + axistotal);
                    }
                }else {
                    LogUtil.d(TAG, "nai4,onNBICallback status: " + status + " index:" + index + ",total=" + total + ",param=" + param +
                            ",axish.length=" + axish.length + ",outlineh.length=" + outlineh.length);
                }
                //开始
                if (status == NBIStatus.START.getStatus()) {
                    // Clears the paths left over from the previous transform.
                    resetData();
                } else if (status == NBIStatus.HANDING.getStatus()) {
                    boolean isValidate = false;
                    // ext holds ';'-separated key=value entries. "valid=1" sets validity, any
                    // other value clears it, and the last valid entry wins; for
                    // "valid=1;relationship=3,7" the validity is true.
                    String[] exts = ext.split(";");
                    for (String ext1 : exts) {
                        if (HWRUtil.isEmpty(ext1)) {
                            continue;
                        }
                        if (ext1.startsWith("valid=")) {
                            if ("1".equals(ext1.split("valid=")[1])) {
                                isValidate = true;
                            } else {
                                isValidate = false;
                            }
                        }
                    }
                    int len = axish.length;
                    NBIAxisPath nbiAxisPath = null;
                    // Synthetic timestamps start at the current time and rise by 1 per point
                    // across both loops. With 3 axis and 2 outline points, they get t+1..t+3 and
                    // t+4..t+5.
                    long i = System.currentTimeMillis();
                    int intervals = 1;
                    for (int j = 0; j < len; j++) {
                        float width = (float) axisw[j];
                        float x = (float) axisx[j];
                        float y = (float) axisy[j];
                        i = i + intervals;
                        // A flag of 1 opens a new path, and each following 0 point joins it. For
                        // axish [1,0,0,1,0] that gives two paths of 3 and 2 points, both carrying
                        // the same ext and validity.
                        if (axish[j] == 1) {
                            nbiAxisPath = new NBIAxisPath();
                            nbiAxisPath.setExt(ext);
                            exts = ext.split(";");
                            for (String ext1 : exts) {
                                if (HWRUtil.isEmpty(ext1)) {
                                    continue;
                                }
                                // Recognition ids are mapped to stroke ids through naiResult, and
                                // ids without a mapping are skipped. A non-numeric id throws
                                // NumberFormatException, which the catch below turns into a reset
                                // and onError.
                                if (ext1.startsWith("relationship=")) {
                                    String[] relationshipParts = ext1.split("relationship=");
                                    if (relationshipParts.length >= 2) {
                                        String[] relationshipArray = relationshipParts[1].split(",");
                                        for (String relationship : relationshipArray) {
                                            // Skipped when the list-based overload was used, which
                                            // sets no naiResult.
                                            if (naiResult == null) {
                                                break;
                                            }
                                            int recoId = Integer.parseInt(relationship);
                                            Long strokeId = naiResult.getHWRStrokeIdAndHWEIdMap().get(recoId);
                                            if (HWRUtil.isNotEmpty(strokeId)) {
                                                nbiAxisPath.getAddIdListLong().add(strokeId);
                                            }
                                        }
                                    } else {
                                        LogUtil.d(TAG, "Please note that you can't find the strokes id，ext=" + ext);
                                    }
                                }
                            }

                            nbiAxisPath.setValidate(isValidate);
                            nbiAxisPathList.add(nbiAxisPath);
                        }
                        // The width and coordinates are narrowed from double to float.
                        nbiAxisPath.getNbiAxisPointList().add(new NBIAxisPoint(x, y, width, i));

                    }

                    len = outlineh.length;
                    nbiAxisPath = null;
                    // Outline points use the same flag scheme with a fixed width of 1.0, and their
                    // paths get validity but no stroke ids.
                    for (int j = 0; j < len; j++) {
                        float x = (float) outlinex[j];
                        float y = (float) outliney[j];
                        i = i + intervals;
                        if (outlineh[j] == 1) {
                            nbiAxisPath = new NBIAxisPath();
                            nbiAxisPath.setExt(ext);
                            nbiAxisPath.setValidate(isValidate);
                            nbiOutlinePathList.add(nbiAxisPath);
                        }
                        nbiAxisPath.getNbiAxisPointList().add(new NBIAxisPoint(x, y, 1.0f, i));

                    }
                    NBICallbackV2 callbackV2 = callback.get();
                    if (HWRUtil.isNotEmpty(callbackV2)) {
                        // Progress is reported once per chunk as index of total.
                        callbackV2.onProgress(index, total);
                    }


                } else if (status == NBIStatus.FINISHED.getStatus()) {

                    // The lists are filtered through HWRUtil and then delivered with this
                    // callback's param.
                    HWRUtil.filterEmptyPointsByNBIAxisPath(nbiOutlinePathList);
                    HWRUtil.filterEmptyPointsByNBIAxisPath(nbiAxisPathList);
                    LogUtil.d(TAG, "nai5,nbi finished,nbiAxisPathList.size()=" + nbiAxisPathList.size() +
                            ",nbiOutlinePathList.size()=" + nbiOutlinePathList.size());
                    onDrawNBIPath(param);
                } else if (status == NBIStatus.INVALID_POINTER.getStatus()) {
                    // Partial results are discarded and an error is reported; the return skips
                    // drawing.
                    LogUtil.e(TAG, "nai INVALID_POINTER，this.naiResult.getDataPointer()=" + naiResult.getDataPointer());
                    resetData();
                    if (HWRUtil.isNotEmpty(callback) && HWRUtil.isNotEmpty(callback.get())) {
                        callback.get().onError(new Exception("INVALID POINTER :" + naiResult.getDataPointer()));
                    }
                    return;
                } else if (status == NBIStatus.EMPTY.getStatus()) {
                    // The lists are delivered empty, so the caller still gets a draw callback.
                    resetData();
                    onDrawNBIPath(param);
                } else if (status == NBIStatus.STOPPED.getStatus()) {
                    // Partial results are discarded and the caller gets onCancel instead of a
                    // draw.
                    resetData();
                    //回调一下
                    if (HWRUtil.isNotEmpty(callback) && HWRUtil.isNotEmpty(callback.get())) {
                        callback.get().onCancel();
                    }
                }
            } catch (Exception e) {
                // Any parsing exception discards partial paths and goes to onError rather than
                // back to the native caller.
                LogUtil.e(TAG, "nbi parse exception=" + LogUtil.getStackTraceString(e));
                resetData();
                if (HWRUtil.isNotEmpty(callback) && HWRUtil.isNotEmpty(callback.get())) {
                    callback.get().onError(e);
                }
            }
        }
    }

    public boolean setParameters(NBIParameter parameter) {
        // The default intensity of 4 reaches the engine as 3.
        return setParameters(4, parameter);
    }


    public void start(Context context, String certifyFilePath, NBIParameter parameter, NBICallbackV2 nbiCallback) {
        start(context, certifyFilePath, 4, parameter, nbiCallback);
    }

    /**
     * 结束
     */
    public void stop() {
        if (!isValidate()) {
            return;
        }
        mNBIEngine.stopBeautify();
    }

    public boolean setParameters(int selectedIntensity, NBIParameter parameter) {
        if (!isValidate()) {
            return false;
        }

        // Ten (id, value) pairs: even indices hold ids 0 to 9 and odd indices the values, so id 8
        // carries intensity and id 9 autoSmooth.
        int[] nParameters = new int[20];
        nParameters[0] = 0;
        nParameters[1] = parameter.getContinuity();
        nParameters[2] = 1;
        nParameters[3] = parameter.getCursive();
        nParameters[4] = 2;
        nParameters[5] = parameter.getLightBrush();
        nParameters[6] = 3;
        nParameters[7] = parameter.getWidth();
        nParameters[8] = 4;
        nParameters[9] = parameter.getBrushTexture();
        nParameters[10] = 5;
        nParameters[11] = parameter.getFeiBai();
        nParameters[12] = 6;
        nParameters[13] = parameter.getYiYang();
        nParameters[14] = 7;
        nParameters[15] = parameter.getSmooth();
        nParameters[16] = 8;
        // Callers give intensity from 1 and the engine counts from 0, so 4 becomes 3.
        nParameters[17] = selectedIntensity - 1;
        nParameters[18] = 9;
        nParameters[19] = parameter.getAutoSmooth();


        boolean result = mNBIEngine.setParameters(nParameters);
        LogUtil.w(TAG, "setParameters result: " + result + ",para="+ Arrays.toString(nParameters));
        return result;
    }

    /**
     * 开启轨迹美化
     */
    public void start(Context context, String certifyFilePath, final int selectedIntensity,  NBIParameter parameter,   NBICallbackV2 nbiCallback) {
        // Stored before the thread starts, so load errors can reach the caller.
        this.callback = new WeakReference<>(nbiCallback);
        new Thread() {
            @Override
            public void run() {
                try {
                    // Engine start recreates the native handle, so the callback and parameters
                    // have to be set after it, on the new handle.
                    if (!mNBIEngine.start(context, certifyFilePath)) {
                        throw new Exception(mNBIEngine.getErrorInfo());
                    }
                    boolean result = mNBIEngine.setCallback(NBIEngineManagerV2.this);
                    LogUtil.d(TAG, "setCallback result: " + result);
                    if (!result) {
                        throw new Exception(mNBIEngine.getErrorInfo());
                    }

                    result = setParameters(selectedIntensity, parameter);
                    if (!result) {
                        throw new Exception(mNBIEngine.getErrorInfo());
                    }
                    // Outline output is switched off on every load; calling
                    // nbiSetOutlineOutput(true) after onLoad turns it back on.
                    nbiSetOutlineOutput(false);
                    // Called through the captured strong reference on the worker thread, not the
                    // caller's thread.
                    nbiCallback.onLoad();
                } catch (Exception e) {
                    // On any failure onLoad is skipped and the error goes to onError.
                    LogUtil.e(TAG, e);
                    // 异常回调
                    if (HWRUtil.isNotEmpty(callback) && HWRUtil.isNotEmpty(callback.get())) {
                        callback.get().onError(e);
                    }
                }
            }
        }.start();
    }

    public void doBeautifyTransform(NAIResult naiResult, long param) {
        if (!isValidate()) {
            return;
        }
        stop();
        clearPoints();
        LogUtil.d(TAG, "nai3,doBeautifyTransform start");
        // Stored before the transform so HANDING callbacks can resolve relationship ids.
        this.naiResult = naiResult;
        boolean result = mNBIEngine.doBeautifyTransform(naiResult, 1, param);
        LogUtil.d(TAG, "nai3,doBeautifyTransform end, result: " + result);
    }
}
