/*
 * Wraps an object of any type and, when that object is a NoteManager, looks up a note element by
 * position in its replica element list; any other wrapped type yields an empty result.
 */
package com.huawei.hinote.edit.undoredo.processor;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.edit.manager.NoteManager;
import com.huawei.hinote.edit.note.NoteElement;

import java.util.List;
import java.util.Optional;

/**
 * NoteElement处理器
 */
public class ElementPosProcessor<E> {
    private static final String TAG = "ElementPosProcessor";
    /**
     * Typed only as E, so whether it is a NoteManager is found out at call time by the instanceof
     * check.
     */
    private final E element;

    public ElementPosProcessor(@NonNull E element) {
        this.element = element;
    }

    /**
     * 获取目标元素
     *
     * @param index 元素索引
     * @return 目标元素，索引无效或类型不符时为空
     */
    public Optional<NoteElement> getTargetElement(int index) {
        Logger.logDebugFormatted(TAG, "getTargetElement -> index is {0}", index);
        if (element instanceof NoteManager) {
            NoteManager noteManager = (NoteManager) element;
            List<NoteElement> noteElementList = noteManager.getReplicaElements();
            // An out-of-range index, for example 5 in a three-element list, logs an error and
            // returns empty instead of throwing.
            if (!CollectionUtils.isValidIndex(noteElementList, index)) {
                Logger.logError(TAG, "getTargetElement -> error index");
                return Optional.empty();
            }
            Logger.logDebugFormatted(TAG, "getTargetElement success");
            return Optional.of(noteElementList.get(index));
        }
        // Every wrapped object that is not a NoteManager ends here with a warning and an empty
        // Optional.
        Logger.logWarnWithTag(TAG, "error type");
        return Optional.empty();
    }
}
