/*
 * Immutable message body wrapping a single EraserFuncType, fixed at construction and exposed
 * through getEraserFuncType.
 */
package com.huawei.hinote.edit.message;

import com.huawei.hinote.data.enums.edit.EraserFuncType;

public class EraserModeMsgBody extends MessageBody {
    private final EraserFuncType mEraserFuncType;

    public EraserModeMsgBody(EraserFuncType eraserFuncType) {
        mEraserFuncType = eraserFuncType;
    }

    public EraserFuncType getEraserFuncType() {
        return mEraserFuncType;
    }
}
