/*
 * A participant that owns an AiBusinessAssistant and holds whatever stage the AiModerator
 * singleton hands it. requestStage asks the moderator for the stage. The moderator answers through
 * onGetStage, which stores the stage and refreshes the assistant's background, and onLostStage
 * exits and clears the assistant. The stage queries read flags from the stage's program list and
 * are false while no stage has been received.
 */
package com.huawei.hinote.edit.stylus.pad.ai.fwk.dramacrew;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.PageContext;
import com.huawei.hinote.edit.stylus.pad.PadStylusView;
import com.huawei.hinote.edit.stylus.pad.ai.business.AiBusinessAssistant;
import com.huawei.hinote.edit.stylus.pad.ai.business.IAiAssistant;
import com.huawei.hinote.edit.stylus.pad.ai.fwk.moderator.AiModerator;
import com.huawei.hinote.edit.stylus.pad.ai.fwk.stage.IAiStage;
import com.huawei.hinote.edit.stylus.pad.ai.fwk.toolbox.IAiToolBox;

import java.util.Optional;

public class AiDramaCrew implements IAiDramaCrew {
    /**
     * hashCode tells instances apart in the logs.
     */
    private final String tag = "AI_STY_AiDramaCrew_" + hashCode();

    private final IAiAssistant assistant;

    private IAiStage stage;

    public AiDramaCrew(EditContext editContext, PageContext pageContext,
            PadStylusView stylusView) {
        // The assistant gets a reference to this crew so it can reach the tool box through
        // getToolBox.
        assistant = new AiBusinessAssistant(editContext, pageContext, stylusView, this);
    }

    private void stopAssistant() {
        assistant.exitAndClear();
    }

    private IAiToolBox getToolBoxOf(IAiStage aiStage) {
        return aiStage.getToolBox(this);
    }

    @Override
    public IAiAssistant getAssistant() {
        return assistant;
    }

    @Override
    public void onLostStage() {
        Logger.logInfoFormatted(tag, "onLostStage");
        assistant.exitAndClear();
    }

    @Override
    public void onStageUpdate() {
        Logger.logInfoFormatted(tag, "onStageUpdate");
        if (isStageBusy()) {
            assistant.scheduleAiTask(true);
        }
    }

    @Override
    public void onGetStage(IAiStage playedStage) {
        if (playedStage == null) {
            Logger.logWarnWithTag(tag, "onGetStage stage null");
            return;
        }

        Logger.logInfoFormatted(tag, "onGetStage");
        // The stage is only ever replaced here; onLostStage leaves the reference in place.
        stage = playedStage;
        assistant.refreshBackground();
    }

    @Override
    public String getTag() {
        return tag;
    }

    public Optional<IAiToolBox> getToolBox() {
        // Empty until the first onGetStage.
        return Optional.ofNullable(stage).map(this::getToolBoxOf);
    }

    public boolean isStageReady() {
        IAiStage stage = this.stage;
        return stage != null && stage.getProgramList().isWordThinkEnabled();
    }

    public boolean isStageSuspended() {
        IAiStage stage = this.stage;
        return stage != null && stage.getProgramList().isWordThinkOpened();
    }

    /**
     * Busy is the inverse of isWordThinkAllowed; this is what makes onStageUpdate reschedule the
     * assistant.
     */
    public boolean isStageBusy() {
        IAiStage stage = this.stage;
        return stage != null && !stage.getProgramList().isWordThinkAllowed();
    }

    private Boolean queryStage(IAiStage stage) {
        return stage.isBoundTo(this);
    }

    public boolean checkStage() {
        // False without a stage. Otherwise the stage itself decides whether it is still bound to
        // this crew.
        return Optional.ofNullable(stage).map(this::queryStage).orElse(false);
    }

    public void setStageEnabled(boolean isEnable) {
        // Enabling only asks for the stage, which arrives through onGetStage if the moderator is
        // open and this crew is registered. Disabling stops the assistant without giving the stage
        // back to the moderator.
        if (isEnable) {
            requestStage();
        } else {
            stopAssistant();
        }
    }

    public void requestStage() {
        AiModerator.getInstance().requestStage(this);
    }
}
