package com.huawei.hinote.data.sp.toolbar;

import com.huawei.hinote.data.sp.SpEditor;
import com.huawei.hinote.data.sp.SpQuery;
import com.huawei.hinote.data.sp.SpUtils;

/**
 * Stores the picture book page-turning mode.
 */
public class PageFlipModeSp {
    /**
     * All instances share this helper; every read and write goes to the "flip_mode_file"
     * preference file.
     */
    private static final SpUtils sp = SpUtils.newInstance();
    private boolean continuous;
    private boolean freeMove;

    {
        // Read once when the object is built; getters return this cached copy, so a write made by
        // another instance is not seen here.
        continuous = query().getBooleanOrDefault("isContinuous", true);
        freeMove = query().getBooleanOrDefault("isFreeMove", false);
    }

    private SpEditor editor() {
        return sp.openEditor("flip_mode_file");
    }

    private SpQuery query() {
        return sp.openQuery("flip_mode_file");
    }

    /**
     * Get page-turn action is continuous or no.
     *
     * @return true: continuous false: no
     */
    public boolean getContinuous() {
        return continuous;
    }

    /**
     * Get picture book page-turning mode so that the corresponding page-turning mode can be obtained.
     *
     * @return true: Free movement; false: Constant displacement
     */
    public boolean getFreeMove() {
        return freeMove;
    }

    /**
     * Read straight from storage each call rather than cached, unlike the two mode flags.
     */
    public boolean isFreeMoveGot() {
        return query().getBooleanOrDefault("isFreeMoveGot", false);
    }

    /**
     * Set picture book page-turning mode for saving settings.
     *
     * @param newValue true: select free movement, false: select constant displacement
     */
    public void setFreeMove(boolean newValue) {
        // Writes only on change, so repeating the current value costs no storage write.
        if (freeMove != newValue) {
            freeMove = newValue;
            editor().putBoolean("isFreeMove", freeMove);
        }
    }

    public void markFreeMoveGot() {
        editor().putBoolean("isFreeMoveGot", true);
    }

    /**
     * Set page-turning.
     *
     * @param b continuous or not.
     */
    public void setContinuous(boolean b) {
        if (continuous != b) {
            continuous = b;
            editor().putBoolean("isContinuous", continuous);
        }
    }
}
