/*
 * Owns the stylus AI resources: a stroke classification model, a background worker thread and a
 * tool box built on both. It hands the tool box only to the drama crew currently bound to it.
 * initialize() loads the model, starts the worker and builds the tool box, and marks the stage
 * initialized only when all three exist. update() reloads the model and rebuilds the tool box but
 * keeps the worker. Worker messages and associate callbacks go to the bound crew's assistant and
 * are dropped when no crew is set. prepareStage() and cleanStage() reset pending work between
 * uses, and destroy() stops the worker.
 */
package com.huawei.hinote.edit.stylus.pad.ai.fwk.stage;

import android.graphics.RectF;
import android.os.Message;

import androidx.annotation.NonNull;

import com.huawei.associate.IAssociativeResultListener;
import com.huawei.associate.association.PinyinClass;
import com.huawei.associate.recognize.AssociateMode;
import com.huawei.enginenativelib.model.Stroke;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.edit.stylus.pad.ai.AiContext;
import com.huawei.hinote.edit.stylus.pad.ai.business.Utils;
import com.huawei.hinote.edit.stylus.pad.ai.fwk.dramacrew.IAiDramaCrew;
import com.huawei.hinote.edit.stylus.pad.ai.fwk.program.AiProgramList;
import com.huawei.hinote.edit.stylus.pad.ai.fwk.toolbox.AiToolBox;
import com.huawei.hinote.edit.stylus.pad.ai.fwk.toolbox.IAiToolBox;
import com.huawei.hinote.edit.utils.WordThinkUtils;
import com.huawei.strokecls.StrokeClassification;
import com.huawei.stylus.baseengine.recognize.HwRecognizeEntry;

import java.util.List;

/**
 * The AI ability management stage,
 * which provides an AI tool box based on the requested
 * AI drama crew during the atmosphere change.
 *
 */

public class AiStage implements IAiStage {
    /**
     * Shared with the listener proxy, which turns every word think switch off when a reconnect
     * fails.
     */
    private final AiProgramList programList;
    private IAiDramaCrew dramaCrew;
    /**
     * Set only by initialize() once isReady() passes, and reset by destroy(); it keeps
     * initialize() from repeating its work.
     */
    private boolean initialized = false;
    private AiWorker worker;
    private StrokeClassification strokeClassification;
    private AiToolBox toolBox;
    /**
     * Created once and then reused, so each rebuilt tool box registers the same proxy with the
     * associate manager.
     */
    private AssociateResultListenerProxy associateListener;

    /**
     * Creates the stage with the given program list
     */
    public AiStage(AiProgramList programList) {
        this.programList = programList;
    }

    /**
     * isReady
     *
     * @return Ready status
     */
    private boolean isReady() {
        if (strokeClassification == null || worker == null || toolBox == null) {
            return false;
        }
        return true;
    }

    /**
     * Needs both the model and the worker, so after destroy() or a failed first model load it logs
     * and leaves toolBox as it was. The new box takes the worker's handler, and the proxy is
     * registered against the application context on every rebuild.
     */
    private void createToolBox() {
        if (strokeClassification == null) {
            Logger.w("AI_STY_AiStage", "createNewToolbox classify null");
            return;
        }
        if (worker == null) {
            Logger.w("AI_STY_AiStage", "createNewToolbox worker null");
            return;
        }
        if (associateListener == null) {
            associateListener = new AssociateResultListenerProxy();
        }
        toolBox = new AiToolBox(strokeClassification, worker.handler);
        toolBox.getAssociateManager().setAssociativeResultListener(associateListener, AiContext.getApplication());
        Logger.i("AI_STY_AiStage", "createNewToolbox succeed");
    }

    private void createWorker() {
        if (worker != null) {
            Logger.i("AI_STY_AiStage", "worker is created already");
            return;
        }
        // The method reference routes every message the worker thread handles through
        // handleWorkerMessage.
        worker = new AiWorker(this::handleWorkerMessage);
        Logger.i("AI_STY_AiStage", "createWorker succeed");
    }

    /**
     * The field is replaced only after init succeeds, so an empty path or a failed init keeps any
     * model loaded earlier, or leaves the field null on the first load.
     */
    private void loadStrokeClassification() {
        // get cls model
        String modelPath = WordThinkUtils.getWordThinkAll().getModel().getStrokeClsModel();
        if (StringUtils.isEmpty(modelPath)) {
            Logger.w("AI_STY_AiStage", "modelPath error");
            return;
        }
        // init strokeclassification
        StrokeClassification classification = new StrokeClassification();
        if (!classification.init(AiContext.getApplication(), modelPath)) {
            Logger.w("AI_STY_AiStage", "Initialize modelPath error ");
            return;
        }
        strokeClassification = classification;
        Logger.i("AI_STY_AiStage", "Initialize succeed");
    }

    /**
     * Runs on the worker thread; a message that arrives while no crew is bound is consumed and
     * discarded, since true is returned either way.
     */
    private boolean handleWorkerMessage(Message message) {
        if (dramaCrew != null) {
            dramaCrew.getAssistant().handleMessage(message);
        }
        return true;
    }

    @Override
    public void prepareStage() {
        // Drops every queued worker message (a null token matches all), cancels pending associate
        // results and clears editor content; if the worker or the tool box is missing, nothing is
        // reset.
        if (worker == null) {
            Logger.i("AI_STY_AiStage", "prepareStage not initialized");
            return;
        }
        if (toolBox == null) {
            Logger.w("AI_STY_AiStage", "prepareStage toolbox null");
            return;
        }
        // 清空消息
        worker.handler.removeCallbacksAndMessages(null);
        // 清空联想结果
        toolBox.getAssociateManager().cancel();
        // 清空Editmanager内容
        toolBox.getEditManager().clear();
        Logger.i("AI_STY_AiStage", "prepareStage succeed");
    }

    @Override
    public IAiToolBox getToolBox(IAiDramaCrew crew) {
        // Identity check: a different crew, or any crew while none is bound, gets null instead of
        // the shared tool box.
        if (isBoundTo(crew)) {
            return toolBox;
        }
        return null;
    }

    @Override
    public boolean isBoundTo(IAiDramaCrew crew) {
        // A null crew is never bound, even while dramaCrew is also null.
        return dramaCrew != null && dramaCrew == crew;
    }

    @Override
    public @NonNull
    AiProgramList getProgramList() {
        return programList;
    }

    @Override
    public void destroy() {
        if (worker == null) {
            Logger.i("AI_STY_AiStage", "destroy not initialized");
            return;
        }
        // Only the worker is released; the model and tool box fields keep their values. A later
        // initialize() therefore reloads the model, starts a new worker and rebuilds the tool box.
        worker.release();
        worker = null;
        initialized = false;
        Logger.i("AI_STY_AiStage", "destroy succeed");
    }

    @Override
    public void cleanStage() {
        // Does the same reset as prepareStage() and also clears the handwriting engine's stroke
        // content when an engine is present.
        if (worker == null) {
            Logger.i("AI_STY_AiStage", "cleanStage not initialized");
            return;
        }
        if (toolBox == null) {
            Logger.w("AI_STY_AiStage", "cleanStage toolbox null");
            return;
        }
        // 清空消息
        worker.handler.removeCallbacksAndMessages(null);
        // 清空联想结果
        toolBox.getAssociateManager().cancel();
        // 清空Editmanager内容
        toolBox.getEditManager().clear();
        // 清空手写笔画内容
        toolBox.getRecognizeEntry().ifPresent(HwRecognizeEntry::clearContent);
        Logger.i("AI_STY_AiStage", "cleanStage succeed");
    }

    @Override
    public void update() {
        Logger.i("AI_STY_AiStage", "update");
        // Unlike initialize(), this never creates the worker, so before initialize() or after
        // destroy() it only reloads the model and skips building the tool box.
        loadStrokeClassification();
        createToolBox();
        Logger.i("AI_STY_AiStage", "update succeed");
    }

    @Override
    public void setDramaCrew(IAiDramaCrew crew) {
        Logger.d("AI_STY_AiStage", "setDramaCrew {0}", crew);
        dramaCrew = crew;
    }

    public void initialize() {
        // A failed attempt leaves initialized false, so calling again retries; createWorker()
        // reuses a worker that already exists.
        if (initialized) {
            Logger.w("AI_STY_AiStage", "initialize already ");
            return;
        }
        loadStrokeClassification();
        createWorker();
        createToolBox();
        if (isReady()) {
            initialized = true;
            Logger.i("AI_STY_AiStage", "initialize succeed.");
        } else {
            Logger.w("AI_STY_AiStage", "initialize fail");
        }
    }

    /************************** AI ability implementation context ****************************/
    private class AssociateResultListenerProxy implements IAssociativeResultListener {
        @Override
        public void onAssociativePointsResult(List<Stroke> strokeList, AssociateMode associateMode) {
            // Each callback except reconnectResult passes its data straight to the bound crew's
            // assistant and is dropped while no crew is set.
            Logger.d("AI_STY_AiStage", "onAssoicativePointsResult strokeList size:{0},associateMode:{1}",
                    Utils.getCollectionSize(strokeList), associateMode);
            if (dramaCrew != null) {
                dramaCrew.getAssistant().onAssociativePointsResult(strokeList, associateMode);
            }
        }

        @Override
        public void reconnectResult(boolean flag) {
            Logger.i("AI_STY_AiStage", "reconnectResult:{0}", flag);
            // A failed reconnect turns off all word think switches through the shared program
            // list; a successful one changes nothing.
            if (!flag) {
                programList.disableWordThink();
            }
        }

        @Override
        public void onAssociateTag(List<String> stringList, RectF rectF) {
            Logger.d("AI_STY_AiStage", "onAssoicateTag string size:{0},rectF:{1}", Utils.getCollectionSize(stringList), rectF);
            if (dramaCrew != null) {
                dramaCrew.getAssistant().onAssociateTag(stringList, rectF);
            }
        }

        @Override
        public void onPinyinAssociate(List<PinyinClass> pinyinList) {
            Logger.d("AI_STY_AiStage", "onPinyinAssoicate pinyinClass size:{0}", Utils.getCollectionSize(pinyinList));
            if (dramaCrew != null) {
                dramaCrew.getAssistant().onPinyinAssociate(pinyinList);
            }
        }

        @Override
        public void preProcessResult(List<List<List<Float>>> rectFloatList1, List<List<List<Float>>> rectFloatList2) {
            Logger.d("AI_STY_AiStage", "preProcessResult param1 size:{0}, param2 size:{1}", rectFloatList1, rectFloatList2);
            if (dramaCrew != null) {
                dramaCrew.getAssistant().preProcessResult(rectFloatList1, rectFloatList2);
            }
        }

        @Override
        public void onPinyinDelete(PinyinClass pinyinClass) {
            Logger.d("AI_STY_AiStage", "onPinyinDelete pinyinClass:{0}", pinyinClass);
            if (dramaCrew != null) {
                dramaCrew.getAssistant().onPinyinDelete(pinyinClass);
            }
        }
    }
}
