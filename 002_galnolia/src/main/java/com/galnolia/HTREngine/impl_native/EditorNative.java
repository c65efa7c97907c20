/*
 * Wraps one native editor handle: most methods check that the handle is non-zero, convert Java
 * points into parallel double arrays or pass strings through, and call the matching
 * LocalEditorNative function with it. addPoints and addStrokePoints also remember the last
 * submitted points in currentPath and hand them to the LocalRecognizeListener built by
 * setRecognizeEngineListener. getContent later reads those points back to expand gesture labels.
 * close releases the native editor and zeroes the handle, after which the gated methods do nothing
 * or return a default.
 */
package com.galnolia.HTREngine.impl_native;

import android.text.TextUtils;

import com.galnolia.HTREngine.impl_native.Local.LocalEditorNative;
import com.galnolia.HTREngine.sdk.Params;
import com.galnolia.HTREngine.sdk.RecognizeListener;
import com.galnolia.HTREngine.sdk.RecognizePoint;
import com.galnolia.HTREngine.sdk.ResultCode;
import com.galnolia.HTREngine.sdk.editor.Editor;
import com.galnolia.HTREngine.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Editor类
 * 提供涉及编辑器操作的接口
 */
public class EditorNative extends Editor {
    private static final String TAG = "EditorNative";
    /**
     * Native editor handle; 0 marks a closed or never-created editor, and isValid checks it before
     * almost every native call.
     */
    long lHandler = 0;
    /**
     * Set by setRecognizeEngineListener; native callbacks go through localRecognizeListener, which
     * wraps this listener.
     */
    RecognizeListener listener = null;
    private LocalRecognizeListener localRecognizeListener;

    protected EditorNative(long handler) {
        lHandler = handler;
    }

    @Override
    public RecognizePoint obtainPoint(float x, float y, long t, int pressure) {
        return new RecognizePoint(x, y, t, pressure);
    }

    /**
     * Expects a non-null list. Copies each point into parallel x, y, time and action arrays for
     * the native call, stores a copy of the list in currentPath with stroke id 1 for the listener,
     * and returns the native stroke ids. An invalid handle or an empty list clears currentPath,
     * sets its stroke id to -1 and returns null.
     */
    @Override
    public int[] addPoints(List<RecognizePoint> points) {
        if (isValid() && points.size() > 0) {
            int size = points.size();

            double[] x = new double[size];
            double[] y = new double[size];
            double[] time = new double[size];
            int[] action = new int[size];
            for (int i = 0; i < size; i++) {
                x[i] = points.get(i).x;
                y[i] = points.get(i).y;
                time[i] = points.get(i).t;
                action[i] = points.get(i).action;
            }
            int[] strokeIds = LocalEditorNative.addPoints(lHandler, x, y, time, action);

            // A new ArrayList is stored, so later additions or removals in the caller's list do
            // not change currentPath's points.
            currentPath.setPoints(new ArrayList<>(points));
            currentPath.setStrokeId(1);
            if (localRecognizeListener != null) {
                localRecognizeListener.setRecognizePath(currentPath);
            }

            return strokeIds;
        }

        currentPath.getPoints().clear();
        currentPath.setStrokeId(-1);
        return null;
    }

    /**
     * Returns "" when the handle is invalid or the list is null or empty, otherwise the native
     * result string. Unlike addPoints, no action array is sent here.
     */
    @Override
    public String syncRecognize(List<RecognizePoint> points) {
        LogUtil.d(TAG, "syncRecognize");

        String recognizeResult = "";
        if (isValid() && points != null) {
            int size = points.size();
            if (size > 0) {
                double[] x = new double[size];
                double[] y = new double[size];
                double[] time = new double[size];
                for (int i = 0; i < size; i++) {
                    RecognizePoint point = points.get(i);
                    // A null point is skipped, but its slot keeps the array default 0.0, so three
                    // points with a null middle one send x = {x0, 0.0, x2}.
                    if (point == null) {
                        continue;
                    }

                    x[i] = point.x;
                    y[i] = point.y;
                    time[i] = point.t;
                }

                recognizeResult = LocalEditorNative.syncRecognize(lHandler, x, y, time);
            }
        }
        return recognizeResult;
    }

    @Override
    public void doPageRecognize(boolean isEndRecognize) {
        LogUtil.d(TAG, "doPageRecognize sync:" + isEndRecognize);
        if (isValid()) {
            LocalEditorNative.doPageRecognize(lHandler, isEndRecognize);
        }
    }

    @Override
    public void doChemicalStructure(List<RecognizePoint> points, String undoResult) {
        //暂未实现
        LogUtil.d(TAG, "doChemicalStructure");
    }

    @Override
    public void doAssociate(String undoResult) {
        LogUtil.d(TAG, "doAssociate");
        if (isValid()) {
            LocalEditorNative.doAssociate(lHandler, undoResult);
        }
    }

    /**
     * Returns the native content unchanged, except for gesture results whose label is one non-zero
     * integer: then the x,y pairs of currentPath are appended. For example, label "3" with points
     * (1,2) and (3,4) becomes "3,1.0,2.0,3.0,4.0" when currentPath.size() equals the point count.
     */
    @Override
    public String getContent() {
        if (isValid()) {
            String recognizeContent = LocalEditorNative.getContent(lHandler);
            JSONObject object = null;
            try {
                object = new JSONObject(recognizeContent);
                String type = object.getString("type");
                LogUtil.d(TAG, "type is gesture " + "gesture".equals(type));
                if ("gesture".equals(type)) {
                    String label = object.getString("label");
                    // Labels with commas, "0" or empty text are left alone; non-numeric text such
                    // as "up" makes parseInt throw, which the catch below absorbs.
                    if (!TextUtils.isEmpty(label) && label.split(",").length == 1 && Integer.parseInt(label) != 0) {
                        StringBuilder builder = new StringBuilder();
                        builder.append(label);
                        builder.append(",");
                        if (currentPath != null) {
                            for (int i = 0; i < currentPath.getPoints().size(); i++) {
                                RecognizePoint point = currentPath.getPoints().get(i);
                                if (i < currentPath.size() - 1) {
                                    builder.append(point.x);
                                    builder.append(",");
                                    builder.append(point.y);
                                    builder.append(",");
                                } else {
                                    builder.append(point.x);
                                    builder.append(",");
                                    builder.append(point.y);
                                }
                            }
                        }
                        label = builder.toString();
                        LogUtil.d(TAG, "label: " + label);
                        object.put("label", label);
                        recognizeContent = object.toString();
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage());
            }
            return recognizeContent;
        }
        return "";
    }

    @Override
    public void clearContent() {
        LogUtil.d(TAG, "clearContent");
        if (isValid()) {

            currentPath.clear();
            LocalEditorNative.clearContent(lHandler);
        }
    }

    /**
     * Unlike most methods, these four call native code without checking isValid, so after close
     * they pass a 0 handle straight through.
     */
    @Override
    public String getMathEngineVersion() {
        LogUtil.d(TAG, "getMathEngineVersion");
        return LocalEditorNative.getMathEngineVersion(lHandler);
    }

    @Override
    public String latexToMathML(String latexStr) {
        LogUtil.d(TAG, "latexToMathML:" + latexStr);
        return LocalEditorNative.latexToMathML(lHandler, latexStr);
    }

    @Override
    public String latexToOfficeMathML(String latexStr) {
        LogUtil.d(TAG, "latexToOfficeMathML:" + latexStr);
        return LocalEditorNative.latexToOfficeMathML(lHandler, latexStr);
    }

    @Override
    public String calculate(String mathExpression) {
        LogUtil.d(TAG, "calculate:" + mathExpression);
        return LocalEditorNative.calculate(lHandler, mathExpression);
    }

    @Override
    public void setCharacterSet(String[] characterSet) {
        if (isValid()) {
            LocalEditorNative.setCharacterSet(lHandler, characterSet);
        }
    }

    /**
     * Not gated on isValid. Each call builds a new wrapper that replaces any earlier one, and
     * addPoints and addStrokePoints pass currentPath to it.
     */
    @Override
    public void setRecognizeEngineListener(RecognizeListener engineListener) {
        listener = engineListener;
        localRecognizeListener = new LocalRecognizeListener(this, engineListener);
        LocalEditorNative.setRecognizeEngineListener(lHandler, localRecognizeListener);
    }

    /**
     * params must be a ParamsNative, because its native handle is what gets passed; any other
     * Params implementation throws ClassCastException. Returns true only when the native code is
     * ResultCode.CODE_OK.
     */
    @Override
    public boolean open(Params params) {
        LogUtil.d(TAG, "open 打开编辑器 isValid :" + isValid());
        boolean rs = false;
        if (isValid()) {
            int code = LocalEditorNative.open(lHandler, ((ParamsNative) params).getHandler());
            rs = (code == ResultCode.CODE_OK);
        }
        return rs;
    }

    /**
     * Zeroing the handle after the native close makes every gated method a no-op, and a second
     * close makes no native call.
     */
    @Override
    public void close() {
        LogUtil.d(TAG, "close");
        if (isValid()) {
            LocalEditorNative.close(lHandler);
            lHandler = 0;
        }
    }

    @Override
    public boolean updateParams(Params params) {
        boolean rs = false;
        if (isValid()) {
            int code = LocalEditorNative.updateParams(lHandler, ((ParamsNative) params).getHandler());
            rs = (code == ResultCode.CODE_OK);
        }
        return rs;
    }

    @Override
    public void editorPause() {
        if (isValid()) {
            LocalEditorNative.editorPause(lHandler);
        }
    }

    @Override
    public void waitForIdle() {
        LogUtil.d(TAG, "waitForIdle");
        if (isValid()) {
            LocalEditorNative.waitForIdle(lHandler);
        }
    }

    /**
     * Queries the native side twice, logging the first answer and returning the second; returns
     * false when the handle is invalid.
     */
    @Override
    public boolean isEmpty() {
        LogUtil.d(TAG, "isEmpty");
        boolean rs = false;
        if (isValid()) {
            rs = LocalEditorNative.isEmpty(lHandler);
            LogUtil.d(TAG, "Engine is empty: " + rs);
            rs = LocalEditorNative.isEmpty(lHandler);
        }
        return rs;
    }

    /**
     * Reports native state only while the handle is non-zero; once close() has zeroed it, this
     * returns false.
     */
    @Override
    public boolean isClosed() {
        LogUtil.d(TAG, "isClosed");
        boolean rs = false;
        if (isValid()) {
            rs = LocalEditorNative.isClosed(lHandler);
            LogUtil.d(TAG, "Engine is close: " + rs);
        }
        return rs;
    }

    @Override
    public void updateRecognizeWord(int strokeId, String word) {
        if (isValid()) {
            LocalEditorNative.updateRecognizeWord(lHandler, strokeId, word);
        }
    }

    /**
     * Returns null when the handle is invalid or the native side returns a 0 handle, so check the
     * result before passing it to open or updateParams.
     */
    @Override
    public Params obtainParams() {
        long handler = 0;
        if (isValid()) {
            handler = LocalEditorNative.obtainParams(lHandler);
        }
        ParamsNative paramsNative = null;
        if (handler != 0) {
            paramsNative = new ParamsNative(handler);
        }
        return paramsNative;
    }

    /**
     * True only when the native save returns ResultCode.CODE_OK.
     */
    @Override
    public boolean incRecDoSave(String filePath) {
        boolean result = false;
        if (isValid()) {
            result = LocalEditorNative.incRecDoSave(lHandler, filePath) == ResultCode.CODE_OK;
        }
        return result;
    }

    @Override
    public String pictureProcess(String picture) {
        String pictureNoteContent = "";
        if (isValid()) {
            pictureNoteContent = LocalEditorNative.pictureProcess(lHandler, picture);
        }
        return pictureNoteContent;
    }

    /**
     * Same as doPageRecognize(true).
     */
    @Override
    public void doPageRecognize() {
        LogUtil.d(TAG, "doPageRecognize sync");
        if (isValid()) {
            LocalEditorNative.doPageRecognize(lHandler, true);
        }
    }

    @Override
    public String incRecLoadByPath(String filePath) {

        String incRecContent = "";
        if (isValid()) {
            incRecContent = LocalEditorNative.incRecLoadByPath(lHandler, filePath);
        }
        return incRecContent;
    }

    /**
     * Short-circuits to false without a native call when the handle is invalid.
     */
    @Override
    public boolean deleteStrokePoints(int strokeId) {
        return isValid() && LocalEditorNative.deleteStrokePoints(lHandler, strokeId) == ResultCode.CODE_OK;
    }

    /**
     * Synchronized on this editor, unlike addPoints. Sends x, y and time arrays, with null points
     * leaving 0.0 slots. Records a copy of the points in currentPath under the native stroke id,
     * passes currentPath to the listener wrapper and returns that id. An invalid handle or a null
     * or empty list resets currentPath and returns -1.
     */
    @Override
    public synchronized int addStrokePoints(List<RecognizePoint> points) {
        int strokeId = -1;
        if (isValid() && null != points) {
            int size = points.size();
            if (size > 0) {
                double[] x = new double[size];
                double[] y = new double[size];
                double[] time = new double[size];

                for (int i = 0; i < size; i++) {
                    RecognizePoint point = points.get(i);
                    if (point == null) {
                        continue;
                    }

                    x[i] = point.x;
                    y[i] = point.y;
                    time[i] = point.t;
                }
                strokeId = LocalEditorNative.addStrokePoints(lHandler, x, y, time);
                currentPath.setStrokeId(strokeId);
                currentPath.setPoints(new ArrayList<>(points));
                if (localRecognizeListener != null) {
                    localRecognizeListener.setRecognizePath(currentPath);
                }
                return strokeId;
            }
        }

        currentPath.setStrokeId(-1);
        currentPath.getPoints().clear();
        return strokeId;
    }

    @Override
    public boolean isIdle() {
        LogUtil.d(TAG, "isIdle");
        boolean rs = false;
        if (isValid()) {
            rs = LocalEditorNative.isIdle(lHandler);
        }
        return rs;
    }

    @Override
    public String doRecognizeForMixture(String expression) {
        //暂未实现
        LogUtil.d(TAG, "doRecognizeForMixture");
        return "";
    }

    @Override
    public void setReferWords(String words, int num) {
        //暂未实现
    }

    @Override
    public String doSynthese(String num) {
        //暂未实现
        return "";
    }

    @Override
    public void setSyntheseWords(String num, int syntheseType) {
        //暂未实现
    }

    @Override
    public String exportGraphMl() {
        //暂未实现
        return "";
    }


    public long getHandler() {
        return lHandler;
    }

    /**
     * Package-private gate used by nearly every method; logs the handle on each call.
     */
    boolean isValid() {
        LogUtil.d(TAG, "isValid: " + lHandler);
        return lHandler != 0;
    }
}
