/*
 * Immutable body holding one EraserFuncType set once by the constructor, the same value type
 * EraserModeMsgBody carries.
 */
package com.huawei.hinote.edit.message;

import com.huawei.hinote.data.enums.edit.EraserFuncType;

public class EraserTypeMsgBody extends MessageBody {
    private final EraserFuncType mEraserType;

    public EraserTypeMsgBody(EraserFuncType eraserType) {
        mEraserType = eraserType;
    }

    public EraserFuncType getEraserType() {
        return mEraserType;
    }
}
