/*
 * Maps each clip item kind to the processor that copies and pastes it. Every createProcessor call
 * returns a new processor, which ClipBoardManager then caches per constant.
 */
package com.huawei.hinote.edit.clipboard;

import com.huawei.hinote.edit.clipboard.data.ClipItem;
import com.huawei.hinote.edit.clipboard.processor.EleClipProcessor;
import com.huawei.hinote.edit.clipboard.processor.IClipBoardProcessor;
import com.huawei.hinote.edit.clipboard.processor.LassoClipProcessor;

/**
 * 剪切板条目类型
 *
 **/
public enum ClipItemType {
    ELEMENT {
        @Override
        public IClipBoardProcessor<? super ClipItem> createProcessor() {
            return new EleClipProcessor<>();
        }
    },
    /**
     * All lasso items, whether ink, pad or stylus, report this type.
     */
    LASSO {
        @Override
        public IClipBoardProcessor<? super ClipItem> createProcessor() {
            return new LassoClipProcessor<>();
        }
    },
    ;

    public abstract IClipBoardProcessor<? super ClipItem> createProcessor();
}
