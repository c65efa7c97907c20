/*
 * Message body wrapping a list of NoteBrushEntity; the list reference is stored and returned as
 * given, so later changes to that list show through.
 */
package com.huawei.hinote.edit.message;

import com.huawei.hinote.data.entity.NoteBrushEntity;

import java.util.List;

public class CollectBrushMsgBody extends MessageBody {
    private final List<NoteBrushEntity> mBrushEntityList;

    public CollectBrushMsgBody(List<NoteBrushEntity> brushEntityList) {
        mBrushEntityList = brushEntityList;
    }

    public List<NoteBrushEntity> getBrushEntityList() {
        return mBrushEntityList;
    }
}
