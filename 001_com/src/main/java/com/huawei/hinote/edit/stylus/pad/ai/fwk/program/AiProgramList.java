package com.huawei.hinote.edit.stylus.pad.ai.fwk.program;

import com.huawei.hinote.data.sp.toolbar.WordThinkSp;

/**
 * Reads and updates the word think switches
 */
public class AiProgramList {
    public AiProgramList() {

    }

    /**
     * 判断是否支持泛联想功能
     *
     * @return 泛联想功能是否打开
     */
    public boolean isWordThinkEnabled() {
        // Each getter reads the shared preference singleton on every call, so the result reflects
        // the current stored state rather than a cached value.
        return WordThinkSp.getInstance().isEditSwitchOn();
    }

    /**
     * Checks whether pinyin think is on
     *
     * @return pinyin think switch state
     */
    public boolean isWordThinkOpened() {
        return WordThinkSp.getInstance().isPinyinThinkOn();
    }

    /**
     * Checks whether word think is available
     *
     * @return word think availability
     */
    public boolean isWordThinkAllowed() {
        return WordThinkSp.getInstance().isWordThinkAvailable();
    }

    /**
     * Turns all word think switches off
     */
    public void disableWordThink() {
        // Clears every switch, not only the edit one, so the three checks above all read false
        // afterwards until something turns them back on.
        WordThinkSp.getInstance().setAllSwitches(false);
    }
}
