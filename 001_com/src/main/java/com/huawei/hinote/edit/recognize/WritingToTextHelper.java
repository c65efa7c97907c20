/*
 * Turns handwriting points into recognized text with the engine from RecognizeEngineManager,
 * either from live points (OnlineHandwritingInfo) shown in a dialog or from stroke files exported
 * by the engine tool. For the dialog, showWritingToTextDialog stores and shows the dialog and
 * schedules getRecognizeResult on a background thread after 500 ms. postRecognizedResult then
 * passes the text to the UI thread, where applyResultToDialog fills the dialog and drops the
 * reference. The singleton's dialog and recognizedText fields and the static translating flag are
 * shared by these threads. The file paths flatten strokes through OfflineHandwritingInfo and
 * return the engine's string unchanged.
 */
package com.huawei.hinote.edit.recognize;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.RectF;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONException;
import com.huawei.enginenativelib.engine.gl.exception.NativeException;
import com.huawei.enginenativelib.model.Point;
import com.huawei.enginenativelib.model.Stroke;
import com.huawei.hinote.common.report.event.StylusRecognizeFaultEvent;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.asr.AddAsrTextUtil;
import com.huawei.hinote.edit.convert.manager.EngineToolManager;
import com.huawei.hinote.edit.utils.DialogUtils;
import com.huawei.hinote.search.model.SketchRecognizeResult;
import com.huawei.stylus.baseengine.recognize.HwRecognizeEntry;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * 手写轨迹转文字（写字转文字工具类）
 */
public class WritingToTextHelper {
    private static final String TAG = "WritingToTextHelper";
    /**
     * Guards only the creation of the singleton in getInstance.
     */
    private static final Object lock = new Object();

    /**
     * 开始识别前的延迟 单位ms
     */
    private static final int RECOGNIZE_COST_TIME = 500;

    /**
     * WritingToTextHelper实例
     */
    private static volatile WritingToTextHelper instance = null;

    /**
     * 转写弹窗
     */
    private WritingToTextDialog dialog;

    /**
     * 暂存识别结果
     */
    private String recognizedText = StringUtils.emptyString();

    /**
     * 标识是否正在识别
     */
    private static volatile boolean translating;

    /**
     * Private so that the single shared instance comes from getInstance.
     */
    private WritingToTextHelper() {
    }

    /**
     * 获取WritingToTextHelper的实例对象
     *
     * @return 实例类
     */
    public static WritingToTextHelper getInstance() {
        // Double-checked locking: the volatile field lets later callers skip the lock, and the
        // second check stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new WritingToTextHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 对用户手写的点信息进行转文字
     *
     * @param handwritingInfo 用户手写的笔记点数据
     * @return 识别之后的文字
     */
    public static String getRecognizeResult(OnlineHandwritingInfo handwritingInfo) {
        // Every failure here (null input, no engine, zero points, failed copy) returns the same
        // empty string, so callers cannot tell them apart.
        if (handwritingInfo == null) {
            Logger.logWarnWithTag(TAG, "getRecognizeResult: input params is invalid");
            return "";
        }
        Optional<HwRecognizeEntry> engine = RecognizeEngineManager.getInstance().getEngine();
        if (!engine.isPresent()) {
            Logger.logError(TAG, "getRecognizeResult: engine is null.");
            return "";
        }
        // The three arrays are sized from this count, so getPointStatus must skip exactly the
        // tracks that getPointSize skipped or its writes would not fit.
        int pointSize = handwritingInfo.getPointSize();
        if (pointSize == 0) {
            Logger.logWarnWithTag(TAG, "getRecognizeResult: point size is invalid");
            return "";
        }
        float[] xs = new float[pointSize];
        float[] ys = new float[pointSize];
        // One marker per point giving its place in the stroke, which the engine uses to split the
        // flat x/y arrays back into strokes.
        int[] strokeEndSymbol = new int[pointSize];
        if (!handwritingInfo.getPointStatus(xs, ys, strokeEndSymbol)) {
            Logger.logWarnWithTag(TAG, "getRecognizeResult: getPointStatus failed");
            return "";
        }
        // A fault is reported on the raw engine string, then only the label extracted from it is
        // returned.
        String result = engine.get().doRecognize(xs, ys, strokeEndSymbol);
        checkRecognizeResult(pointSize, result);
        return StylusRecognizeResultUtil.getRecognizedLabel(result);
    }

    /**
     * 识别结果展示到dialog
     *
     * @param result 识别结果
     */
    private void applyResultToDialog(String result) {
        // If the dialog is gone or hidden, the result is dropped here and the field is left as it
        // is.
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        dialog.setRecognizedText(result);
        dialog.onRecognizeFinished(true);
        // Clearing the reference means a later showWritingToTextDialog call is not blocked by the
        // "translating" check for this dialog.
        dialog = null;
    }

    private static void checkRecognizeResult(int pointSize, String result) {
        // Only inputs of at least 3 points count as a fault: 2 points with an empty result logs
        // and reports nothing.
        if (pointSize >= 3 && StringUtils.isEmpty(result)) {
            Logger.logDebugFormatted(TAG, "recognize got empty string,pointSize={0}", pointSize);
            StylusRecognizeFaultEvent.create(2, 1).report();
        }
    }

    /**
     * 插入到笔记内容
     *
     * @param context 上下文
     * @param onItemClickRunnable 回调
     * @param text 识别结果
     */
    private static void insertRecognizedText(Context context, Runnable onItemClickRunnable,
        CharSequence text) {
        // With no context, nothing is inserted and the callback is not run.
        if (context == null) {
            Logger.logWarnWithTag(TAG, "createDefaultInsertNotesListener error");
            return;
        }
        AddAsrTextUtil.sendAsrText(context, text);
        // The callback runs only after the text has been sent for insertion.
        if (onItemClickRunnable != null) {
            onItemClickRunnable.run();
        }
    }

    /**
     * 获取默认的插入笔记监听
     *
     * @param context 上下文
     * @param onItemClickRunnable 回调
     * @return 默认的插入到笔记方法
     */
    public static WritingToTextDialog.InsertNotesListener createDefaultInsertNotesListener(
        Context context, Runnable onItemClickRunnable) {
        // Each call of the returned listener inserts the sequence it receives, using the context
        // and callback captured here.
        return sequence -> insertRecognizedText(context, onItemClickRunnable, sequence);
    }

    /**
     * A null or empty input never reaches the engine and yields a new empty list.
     */
    private static List getPixelRectsOrEmpty(List rectFs, HwRecognizeEntry engine) {
        if (CollectionUtils.isEmpty(rectFs)) {
            return new ArrayList();
        }
        return engine.getPixelRects(rectFs);
    }

    /**
     * The factor is in thousandths and changes the point in place: offset 1500 turns x=100 into
     * 100*1500/1000=150, and offset 1000 leaves it unchanged.
     */
    private static void scalePoint(int offset, Point point) {
        float x = point.getX();
        float scale = offset;
        point.setX(x * scale / 1000.0F);
        point.setY(point.getY() * scale / 1000.0F);
    }

    /**
     * Strokes with no control points and null points are skipped; the remaining points are scaled
     * in place.
     */
    private static void scaleStroke(int value, Stroke stroke) {
        List controlPoints = stroke.getControlPoints();
        if (controlPoints == null || controlPoints.size() <= 0) {
            return;
        }
        controlPoints.stream()
            .filter(Objects::nonNull)
            .forEach((point) -> scalePoint(value, (Point) point));
    }

    /**
     * Returns the raw engine string, without the label extraction that getRecognizeResult applies.
     */
    private static String doRecognizeTimed(float[] xs, float[] ys, int[] strokeEndSymbol,
            int pointSize, HwRecognizeEntry engine) {
        Logger.logInfoFormatted(TAG, "recognizing note point start.");
        long startTime = System.currentTimeMillis();
        String result = engine.doRecognize(xs, ys, strokeEndSymbol);
        long endTime = System.currentTimeMillis();
        Logger.logInfoFormatted(TAG, "recognize note point end, cost {0}ms.", endTime - startTime);
        checkRecognizeResult(pointSize, result);
        return result;
    }

    /**
     * Same array filling as getRecognizeResult, but over stored strokes; a missing engine also
     * gives an empty string.
     */
    private String recognizeOffline(List<Stroke> strokes) {
        if (strokes == null) {
            return StringUtils.emptyString();
        }
        OfflineHandwritingInfo handwritingInfo = new OfflineHandwritingInfo(strokes);
        int pointSize = handwritingInfo.getPointSize();
        if (pointSize == 0) {
            Logger.logWarnWithTag(TAG, "recognizing note point point size got 0");
            return StringUtils.emptyString();
        }
        float[] xs = new float[pointSize];
        float[] ys = new float[pointSize];
        int[] strokeEndSymbol = new int[pointSize];
        if (!handwritingInfo.getPointStatus(xs, ys, strokeEndSymbol)) {
            Logger.logWarnWithTag(TAG, "recognizing note point get point status failed");
            return StringUtils.emptyString();
        }
        return RecognizeEngineManager.getInstance().getEngine().map(
            (e) -> doRecognizeTimed(xs, ys, strokeEndSymbol, pointSize, e))
                .orElse(StringUtils.emptyString());
    }

    /**
     * The text waits in the field until the UI runnable runs, so a showWritingToTextDialog call in
     * that gap applies it at once. The runnable clears the field even when no dialog took the
     * text.
     */
    private void postRecognizedResult(String result) {
        recognizedText = result;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applyResultToDialog(recognizedText);
                recognizedText = StringUtils.emptyString();
            }
        });
    }

    /**
     * 获取RectF在各个像素上的RectF集合
     *
     * @param rectFs 识别数据
     * @return 返回点像素点RectF数据
     */
    public List<RectF> getPixelRects(List<RectF> rectFs) {
        // With no engine the result is an empty list; the raw list is cast without checking its
        // element type.
        List list = RecognizeEngineManager.getInstance().getEngine()
            .map((e) -> getPixelRectsOrEmpty(rectFs, e)).orElse(new ArrayList());
        return (List<RectF>) list;
    }

    /**
     * 关闭并释放转写弹窗
     *
     * @param context 上下文
     */
    public void release(Context context) {
        // With a null context the dialog reference is kept unchanged.
        if (context == null) {
            Logger.logWarnWithTag(TAG, "release->context is null");
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            // Uses the base context when the dialog's context is a ContextWrapper, and the
            // dialog's own context otherwise. The caller's context must be that same instance, or
            // the method returns and keeps the dialog.
            Context dialogContext = Optional.ofNullable(dialog)
                .map(Dialog::getContext)
                .filter(ContextWrapper.class::isInstance)
                    .map(ContextWrapper.class::cast)
                    .map(ContextWrapper::getBaseContext)
                    .orElse(dialog.getContext());
            if (context != dialogContext) {
                return;
            }

            // Dismisses only while the host activity is still valid, but the reference is cleared
            // either way.
            if (!DialogUtils.isActivityInvalid(dialog)) {
                dialog.dismiss();
            }
        }
        dialog = null;
    }

    /**
     * 解析识别后的框图结果
     *
     * @param result  识别结果
     * @return 框图识别结果
     */
    public SketchRecognizeResult parseSketchResult(String result) {
        // Returns null both for empty input and for malformed JSON, so callers must check for
        // null.
        if (StringUtils.isEmpty(result)) {
            Logger.logWarnWithTag(TAG, "result is null or empty.");
            return null;
        }
        try {
            return JSON.parseObject(result, SketchRecognizeResult.class);
        } catch (JSONException e) {
            Logger.logError(TAG, "error when parsing sketch recognize result.");
            return null;
        }
    }

    /**
     * 从文件中进行识别
     *
     * @param filePath 文件路径
     * @param sketchType 坐标缩放系数（以千分之一为单位）
     * @return 识别结果
     */
    public String recognizeByFile(String filePath, int sketchType,
        @SuppressWarnings("unused") int pageId) {
        // sketchType is the scale in thousandths applied to every point; pageId is not read.
        if (StringUtils.isEmpty(filePath)) {
            Logger.logWarnWithTag(TAG, "recognizeByFile: file path is null or empty.");
            return StringUtils.emptyString();
        }
        File file = new File(filePath);
        if (!file.exists()) {
            Logger.logWarnWithTag(TAG, "file not exist.");
            return StringUtils.emptyString();
        }
        try {
            // IOException from resolving the path and NativeException from exporting both end in
            // an empty string.
            String path = file.getCanonicalPath();
            List<Stroke> result = EngineToolManager.getInstance().getEngineUtil().exportStroke(path);
            if (result == null || result.size() <= 0) {
                Logger.logWarnWithTag(TAG, "getNotePointFromFile: parsed note point is null.");
                return StringUtils.emptyString();
            }
            Logger.logInfoFormatted(TAG, "getNotePointFromFile: isPresent.");
            // Strokes are filtered before scaling, so only strokes the filter keeps are changed.
            List<Stroke> finalResult = result.stream()
                .filter(new StrokeRecognitionsFilter())
                .collect(Collectors.toList());
            finalResult.forEach((stroke) -> scaleStroke(sketchType, stroke));
            return recognizeOffline(finalResult);
        } catch (IOException e) {
            Logger.logWarnWithTag(TAG, "getCanonicalPath throws exception.");
            return StringUtils.emptyString();
        } catch (NativeException e) {
            Logger.logError(TAG, "getEngineTool exportStroke false");
            return StringUtils.emptyString();
        }
    }

    /**
     * 从文件中进行识别, with the strokes read at the page's size.
     */
    public String recognizeFile(String filePath, int width, int height) {
        // Unlike recognizeByFile, no scaling is applied; the width and height are passed to the
        // export instead.
        if (StringUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            Logger.logWarnWithTag(TAG, "recognizeFile: file does not exist.");
            return StringUtils.emptyString();
        }
        try {
            List<Stroke> result = EngineToolManager.getInstance().getEngineUtil()
                .exportStrokeWidth(new File(filePath).getCanonicalPath(), width, height);
            if (result == null || result.isEmpty()) {
                return StringUtils.emptyString();
            }
            return recognizeOffline(result.stream().filter(new StrokeRecognitionsFilter()).collect(Collectors.toList()));
        } catch (IOException | NativeException e) {
            Logger.logWarnWithTag(TAG, "recognizeFile: strokes cannot be read.");
            return StringUtils.emptyString();
        }
    }

    /**
     * 使用Dialog弹出识别框
     *
     * @param dialog, 转写弹窗
     * @param info, 识别的点信息
     */
    public void showWritingToTextDialog(WritingToTextDialog dialog, OnlineHandwritingInfo info) {
        // On bad input the dialog currently held is released using its own base context, so the
        // context check in release passes and it is closed.
        if (dialog == null || info == null || info.isEmpty() || DialogUtils.isActivityInvalid(dialog)) {
            WritingToTextDialog finalDialog = this.dialog;
            if (finalDialog != null) {
                release(Optional.of(finalDialog)
                        .map(Dialog::getContext)
                        .filter(ContextWrapper.class::isInstance)
                        .map(ContextWrapper.class::cast)
                        .map(ContextWrapper::getBaseContext)
                        .orElse(this.dialog.getContext()));
            }
            Logger.logError(TAG, "showWritingToTextDialog, parameter is error.");
            return;
        }
        // While a dialog is showing and recognition is running, a new request only shows a toast
        // and keeps the old dialog.
        if (this.dialog != null && this.dialog.isShowing() && translating) {
            Logger.logWarnWithTag(TAG, "Translating");
            ToastUtils.showShortToastRes(AppGlobalContext.getApplication(),
                R.string.hinote_export_loading);
            return;
        }
        // The new dialog replaces any earlier one, so a recognition already running will deliver
        // its text to this dialog.
        this.dialog = dialog;
        if (DialogUtils.isActivityInvalid(dialog)) {
            return;
        }
        this.dialog.show();
        // A new background job starts only when no text is waiting. While a job runs, the
        // translating flag stops a second one, and the running job's result goes to the newly
        // shown dialog.
        if (recognizedText.isEmpty()) {
            if (translating) {
                Logger.logWarnWithTag(TAG, "is translating, return.");
                return;
            }

            // The flag is set before scheduling and cleared by the task after it posts, so a call
            // during the 500 ms delay also sees it set.
            translating = true;
            ThreadUtils.runOnBackgroundDelayed(() -> {
                String text = getRecognizeResult(info);
                postRecognizedResult(text);
                translating = false;
            }, RECOGNIZE_COST_TIME);
        } else {
            // Text that is already waiting is applied at once and cleared so that it is not shown
            // twice.
            applyResultToDialog(recognizedText);
            recognizedText = StringUtils.emptyString();
        }
    }
}
