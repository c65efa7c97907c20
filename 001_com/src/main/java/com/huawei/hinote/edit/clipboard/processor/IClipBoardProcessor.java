/*
 * Clipboard handler contract: processCopy prepares an item, and processPaste delivers a result
 * through the callback.
 */
package com.huawei.hinote.edit.clipboard.processor;

import com.huawei.hinote.edit.PageContext;

import java.util.function.Consumer;

public interface IClipBoardProcessor<T> {

    void processCopy(T clipItem);

    void processPaste(PageContext pageContext, int pxPosX, int pxPosY, T clipItem, Consumer<Object> callback);
}
