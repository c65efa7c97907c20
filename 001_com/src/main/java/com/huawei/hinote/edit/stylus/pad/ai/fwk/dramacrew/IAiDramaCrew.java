/*
 * Callbacks a moderator uses to hand a stage to a participant, take it away, and report stage
 * updates.
 */
package com.huawei.hinote.edit.stylus.pad.ai.fwk.dramacrew;

import androidx.annotation.NonNull;

import com.huawei.hinote.edit.stylus.pad.ai.business.IAiAssistant;
import com.huawei.hinote.edit.stylus.pad.ai.fwk.stage.IAiStage;

public interface IAiDramaCrew {
    @NonNull
    IAiAssistant getAssistant();

    void onLostStage();

    void onStageUpdate();

    void onGetStage(IAiStage aiStage);

    String getTag();
}
