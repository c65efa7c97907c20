/*
 * Passes handwriting to the associate manager that the business assistant's tool box supplies.
 * associate() sends the recently written strokes and the page's recognition text to
 * beautifyHandwriting and returns whether association was triggered. triggerAssociate() re-applies
 * the current word-think flags through associateWithFlags. Both calls go through the optional tool
 * box, so without a tool box nothing reaches the manager.
 */
package com.huawei.hinote.edit.stylus.pad.ai.business.associate;

import androidx.annotation.NonNull;

import com.huawei.enginenativelib.model.Stroke;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.recognize.StylusRecognizeResultUtil;
import com.huawei.hinote.edit.stylus.pad.ai.AiContext;
import com.huawei.hinote.edit.stylus.pad.ai.business.AiBusinessAssistant;
import com.huawei.hinote.edit.stylus.pad.ai.fwk.toolbox.IAiToolBox;
import com.huawei.hinote.edit.utils.WordThinkUtils;

import java.util.List;

public class AiAssociate {
    private static final String TAG = "AI_STY_AiAssociate";

    private final AiBusinessAssistant businessAssistant;

    public AiAssociate(@NonNull AiBusinessAssistant businessAssistant) {
        this.businessAssistant = businessAssistant;
    }

    /**
     * Logs only the recognized label at debug level and the full recognition text at verbose
     * level. It then returns the manager's Boolean verdict unchanged.
     */
    private static Boolean queryAssociate(List strokeList, String pageRecognize, IAiToolBox toolBox) {
        Logger.logDebugFormatted(TAG, "inputDate strokeSize={0},pageRecognizeLabel={1}",
            strokeList.size(), StylusRecognizeResultUtil.getRecognizedLabel(pageRecognize));
        Logger.logVerboseFormatted(TAG, "inputDate strokeSize={0},pageRecognize={1}",
            strokeList.size(), pageRecognize);
        return toolBox.getAssociateManager()
            .beautifyHandwriting(strokeList, pageRecognize, AiContext.getApplication());
    }

    /**
     * Sends the current flags from WordThinkUtils with the application context, so the manager
     * runs association with those switches.
     */
    private static void resetAssociate(IAiToolBox toolBox) {
        toolBox.getAssociateManager().associateWithFlags(AiContext.getApplication(), WordThinkUtils.getWordThinkSwitches());
    }

    /**
     * 联想
     *
     * @param recentWrittenStrokeList 最近写的笔画
     * @param pageRecognize pageRecognize
     * @return 是否触发联想
     */
    public boolean associate(final List<Stroke> recentWrittenStrokeList, final String pageRecognize) {
        // Null input is rejected before any tool box lookup, so the manager never sees a null list
        // or recognition string; the result is false.
        if (recentWrittenStrokeList == null || pageRecognize == null) {
            Logger.logInfoFormatted(TAG, "inputDate param null");
            return false;
        }
        Logger.logInfoFormatted(TAG, "inputDate");

        // An absent tool box maps to FALSE. Otherwise the manager's answer is returned.
        boolean result = businessAssistant.getToolBox().map(toolBox -> queryAssociate(recentWrittenStrokeList,
                pageRecognize, toolBox))
            .orElse(Boolean.FALSE);
        return result;
    }

    /**
     * AI联想
     */
    public void triggerAssociate() {
        Logger.logInfoFormatted(TAG, "onAssociate");
        // Does nothing when no tool box is available.
        businessAssistant.getToolBox().ifPresent(toolBox -> resetAssociate(toolBox));
    }
}
