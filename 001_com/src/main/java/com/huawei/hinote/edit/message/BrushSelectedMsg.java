/*
 * Message that hands a chosen NoteBrushEntity to the sub-toolbar presenter of an activity. The
 * entity is stored once at construction and exposed through getSelectedBrushEntity.
 */
package com.huawei.hinote.edit.message;

import android.content.Context;

import com.huawei.hinote.data.entity.NoteBrushEntity;
import com.huawei.hinote.edit.PresenterHelper;
import com.huawei.hinote.edit.message.send.ISendInActivity;

/**
 * Forwards the selected brush entity to the sub-toolbar presenter's onBrushSelected; nothing is
 * sent if no presenter is found.
 */
public class BrushSelectedMsg extends MessageBody implements ISendInActivity {
    private final NoteBrushEntity mSelectedBrushEntity;

    private BrushSelectedMsg(NoteBrushEntity entity) {
        mSelectedBrushEntity = entity;
    }

    /**
     * Returns a fresh instance on every call; a null entity is stored as is.
     */
    public static BrushSelectedMsg obtain(NoteBrushEntity entity) {
        return new BrushSelectedMsg(entity);
    }

    public NoteBrushEntity getSelectedBrushEntity() {
        return mSelectedBrushEntity;
    }

    @Override
    public void sendInActivity(Context context) {
        PresenterHelper.getSubToolBarPresenter(context).ifPresent(presenter -> presenter.onBrushSelected(this));
    }
}
