/*
 * Passes lasso clipboard items through unchanged: copying does nothing, and pasting hands the same
 * item to the callback, ignoring the page context and position.
 */
package com.huawei.hinote.edit.clipboard.processor;

import com.huawei.hinote.edit.PageContext;

import java.util.function.Consumer;

public class LassoClipProcessor<T> implements IClipBoardProcessor<T>{

    @Override
    public void processCopy(T clipItem) {
        //do nothing
    }

    @Override
    public void processPaste(PageContext pageContext, int posX,int posY, T clipItem, Consumer<Object> callback) {
        if(callback != null){
            callback.accept(clipItem);
        }
    }
}
