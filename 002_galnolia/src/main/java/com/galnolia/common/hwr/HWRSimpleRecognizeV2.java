/*
 * Recognizes a list of stroke paths as a full page in ECR mode on one background thread and
 * delivers the parsed JSON result as a PartiBean. Tasks run one at a time in the order they were
 * submitted, and a shared counter lets a newer call supersede older tasks still waiting in the
 * queue. Outcomes go to the callback on the worker thread.
 */
package com.galnolia.common.hwr;

import com.google.gson.Gson;
import com.galnolia.HTREngine.sdk.RecognitionMode;
import com.galnolia.HTREngine.sdk.RecognizePath;
import com.galnolia.HTREngine.sdk.editor.Editor;
import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.common.bean.PartiBean;
import com.galnolia.common.callback.CoreCommonCallback;
import com.galnolia.common.util.HWRUtil;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class HWRSimpleRecognizeV2 {
    private static final String TAG = "HWRSimpleRecognize";
    /**
     * One worker thread, so the shared editor is driven by only one task at a time.
     */
    private static final ExecutorService sExecutorSingleService = Executors.newSingleThreadExecutor();
    /**
     * Id of the most recent call; a task may run only if its id still equals this.
     */
    private static final AtomicInteger sRecognizeCountInt = new AtomicInteger(0);

    public static void startRecognize(Editor editor, List<RecognizePath> data, CoreCommonCallback<PartiBean> callback) {
        // Example: calls A and B get ids 1 and 2 while an earlier task runs; when A starts the
        // counter is 2, so A fails and B runs.
        int id = sRecognizeCountInt.addAndGet(1);
        sExecutorSingleService.execute(() -> {
            try {
                if (editor.obtainParams().getMode() != RecognitionMode.MODE_ECR) {
                    LogUtil.e(TAG, "识别模式需要RecognitionMode.MODE_ECR");
                    throw new Exception("Recognition Mode is not RecognitionMode.MODE_ECR");
                }
                int nowId = sRecognizeCountInt.get();
                if (nowId != id) {
                    LogUtil.e(TAG, "任务id已经变更，忽略任务，旧的任务id=" + id + "，当前最新的任务id=" + nowId);
                    throw new Exception("Recognize that the task id has changed");
                }
                // Empty input is a success with a null result, and it is checked only after the
                // mode and id checks.
                if (HWRUtil.isEmpty(data)) {
                    LogUtil.e(TAG, "获取到的书写数据为空，忽略识别");
                    callback.onSuccess(null);
                    return;
                }
                // Clears earlier strokes so the page holds only this data; each stroke id is
                // written back into the caller's RecognizePath objects.
                editor.clearContent();
                for (RecognizePath path : data) {
                    int strokeId = editor.addStrokePoints(path.getPoints());
                    LogUtil.d(TAG, "书写笔画 strokeID: " + strokeId);
                    path.setStrokeId(strokeId);
                }
                editor.doPageRecognize(true);
                // Blocks the worker after recognition is started so that getContent reads the
                // result of this page.
                editor.waitForIdle();
                String content = editor.getContent();
                LogUtil.d(TAG, "识别结束,content=" + content);
                Gson gson = new Gson();
                callback.onSuccess(gson.fromJson(content, PartiBean.class));
            } catch (Exception e) {
                // Mode mismatch, a superseded task and any SDK or JSON failure all arrive here.
                callback.onError(e);
            }
        });
    }
}
