/*
 * Mutable message body describing a brush with three typed values: a PenKitBrushType, a
 * BrushColorType and a BrushWidthType level. The constructor sets all three, and each can be
 * replaced through its own setter. No checks are made, so null values pass through unchanged.
 */
package com.huawei.hinote.edit.message;

import com.huawei.hinote.data.enums.edit.PenKitBrushType;
import com.huawei.hinote.edit.constants.BrushColorType;
import com.huawei.hinote.edit.constants.BrushWidthType;

public class BrushMsgBodyNew extends MessageBody {
    private PenKitBrushType mBrushType;
    private BrushColorType mColor;
    private BrushWidthType mWidthLevel;

    public BrushMsgBodyNew(PenKitBrushType brushType, BrushColorType color, BrushWidthType widthLevel) {
        mBrushType = brushType;
        mColor = color;
        mWidthLevel = widthLevel;
    }

    public PenKitBrushType getBrushType() {
        return mBrushType;
    }

    public BrushColorType getColor() {
        return mColor;
    }

    public BrushWidthType getWidthLevel() {
        return mWidthLevel;
    }

    public void setBrushType(PenKitBrushType brushType) {
        mBrushType = brushType;
    }

    public void setColor(BrushColorType color) {
        mColor = color;
    }

    public void setWidthLevel(BrushWidthType widthLevel) {
        mWidthLevel = widthLevel;
    }
}
