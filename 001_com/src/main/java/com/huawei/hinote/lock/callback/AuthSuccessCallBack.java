package com.huawei.hinote.lock.callback;

import com.huawei.hinote.common.utils.Logger;

/**
 * note lock/unlock callback
 */
public interface AuthSuccessCallBack {
    /**
     * a note is locked action
     */
    default void lockedSuccess() {
        // Every callback has a default that only logs, so implementers override just the events
        // they need.
        Logger.logInfoFormatted("AuthSuccessCallBack", "lockedSuccess");
    }

    /**
     * a lock note is removed method
     */
    default void removeLockSuccess() {
        Logger.logInfoFormatted("AuthSuccessCallBack", "removeLockSuccess");
    }

    /**
     * delete note method
     */
    default void removeNoteSuccess() {
        Logger.logInfoFormatted("AuthSuccessCallBack", "removeNoteSuccess");
    }

    /**
     * export note once method
     */
    default void exportNoteSuccess() {
        Logger.logInfoFormatted("AuthSuccessCallBack", "exportNoteSuccess");
    }

    /**
     * batch export note method
     */
    default void batchExportNoteSuccess() {
        Logger.logInfoFormatted("AuthSuccessCallBack", "batchExportNoteSuccess");
    }

    /**
     * batch share note method
     */
    default void batchShareNoteSuccess() {
        Logger.logInfoFormatted("AuthSuccessCallBack", "batchShareNoteSuccess");
    }

    /**
     * share note once method
     */
    default void shareNoteSuccess() {
        Logger.logInfoFormatted("AuthSuccessCallBack", "shareNoteSuccess");
    }
}
