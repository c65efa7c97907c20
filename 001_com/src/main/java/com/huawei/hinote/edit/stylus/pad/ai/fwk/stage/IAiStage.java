package com.huawei.hinote.edit.stylus.pad.ai.fwk.stage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.edit.stylus.pad.ai.fwk.dramacrew.IAiDramaCrew;
import com.huawei.hinote.edit.stylus.pad.ai.fwk.program.AiProgramList;
import com.huawei.hinote.edit.stylus.pad.ai.fwk.toolbox.IAiToolBox;

/**
 * IAiStage
 *
 */
public interface IAiStage {
    // 更新
    void update();

    /**
     * Only the crew set here receives worker messages and associate callbacks, and only it gets a
     * toolbox from getToolBox.
     */
    void setDramaCrew(IAiDramaCrew dramaCrew);

    // 换场
    void prepareStage();

    // 获取工具箱
    @Nullable
    IAiToolBox getToolBox(IAiDramaCrew crew);

    /**
     * check that a drama crew has been set
     *
     * @param crew the drama crew set before
     * @return whether to be set
     */
    boolean isBoundTo(IAiDramaCrew crew);

    /**
     * the program list of the stage
     *
     * @return the program list
     */
    @NonNull
    AiProgramList getProgramList();

    // 销毁
    void destroy();

    // 清场
    void cleanStage();
}
