package com.huawei.hinote.rescenter.config.interfaces;

import android.view.View;

/**
 * mourning mode
 */
public interface MourningMode extends ConfigTimeComparator {
    /**
     * to set the view to mourning mode
     *
     * @param view view
     */
    void setMourningMode(View view);

    /**
     * to clear the view from mourning mode
     *
     * @param view view
     */
    void clearMourningMode(View view);
}
