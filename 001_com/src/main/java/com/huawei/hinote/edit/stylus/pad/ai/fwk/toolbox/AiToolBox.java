/*
 * Bundles what the AI features need: the stroke classifier and worker handler passed in, plus the
 * associate, edit and recognition managers. The managers are fetched from their singletons on each
 * call, so every tool box shares the same instances.
 */
package com.huawei.hinote.edit.stylus.pad.ai.fwk.toolbox;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.huawei.ai_editor.EditManager;
import com.huawei.ai_editor.IEditManager;
import com.huawei.associate.AssociateManager;
import com.huawei.associate.IAssociateManager;
import com.huawei.hinote.edit.recognize.RecognizeEngineManager;
import com.huawei.hmf.services.internal.ApplicationContext;
import com.huawei.strokecls.StrokeClassification;
import com.huawei.stylus.baseengine.recognize.HwRecognizeEntry;

import java.util.Optional;

/**
 * AI的工具箱
 *
 */
public class AiToolBox implements IAiToolBox {
    private final StrokeClassification classification;
    private final Handler handler;

    /**
     * AiToolBox
     *
     * @param strokeClassification The classification
     * @param handler              The handler
     */
    public AiToolBox(@NonNull StrokeClassification strokeClassification, @NonNull Handler handler) {
        this.classification = strokeClassification;
        this.handler = handler;
        // init is called on the shared EditManager with the application context each time a tool
        // box is built, so it runs again whenever the stage rebuilds its box.
        EditManager editManager = EditManager.getInstance();
        editManager.init(ApplicationContext.getContext());
    }

    @NonNull
    @Override
    public StrokeClassification getClassification() {
        return classification;
    }

    @NonNull
    @Override
    public IAssociateManager getAssociateManager() {
        return AssociateManager.getInstance();
    }

    @Override
    public Optional<HwRecognizeEntry> getRecognizeEntry() {
        // Empty when the recognition engine manager has no engine; callers such as cleanStage()
        // then skip the engine.
        return RecognizeEngineManager.getInstance().getEngine();
    }

    @NonNull
    @Override
    public IEditManager getEditManager() {
        return EditManager.getInstance();
    }

    @NonNull
    @Override
    public Handler getHandler() {
        return handler;
    }
}
