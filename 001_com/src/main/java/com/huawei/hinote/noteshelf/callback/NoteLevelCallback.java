/*
 * Gives every list position level 0 unless an implementer overrides getNoteLevel.
 */
package com.huawei.hinote.noteshelf.callback;

public interface NoteLevelCallback {
    default int getNoteLevel(int position){
        return 0;
    }
}
