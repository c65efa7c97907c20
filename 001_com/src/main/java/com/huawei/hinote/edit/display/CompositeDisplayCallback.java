package com.huawei.hinote.edit.display;

/**
 * display callback
 *
 */
public interface CompositeDisplayCallback {
    /**
     * composite data created
     */
    void onCompositeReady();

    /**
     * composite finished
     *
     * @param fileExists background file exists
     */
    void onBkgFinished(boolean fileExists);

    /**
     * composite end
     */
    void onCompositeEnd();
}
