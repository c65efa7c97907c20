/*
 * Requests a change of edit mode from the sub toolbar presenter of the given activity. There are
 * two obtain overloads: the one-argument form leaves the switch-to-image flag false, and the other
 * sets it explicitly. sendInActivity hands the whole message to onSwitchMode and does nothing when
 * no sub toolbar presenter is found for the context.
 */
package com.huawei.hinote.edit.message;

import android.content.Context;

import com.huawei.hinote.common.constants.NoteEditMode;
import com.huawei.hinote.edit.PresenterHelper;
import com.huawei.hinote.edit.message.send.ISendInActivity;
import com.huawei.hinote.edit.toolbar.SubToolBarPresenter;

/**
 * Edit mode switching message
 */
public class SwitchModeMsg extends MessageBody implements ISendInActivity {
    private final NoteEditMode mEditMode;

    /**
     * Stays false unless the two-argument constructor sets it.
     */
    private boolean mIsSwitchToImage = false;

    private SwitchModeMsg(NoteEditMode editMode) {
        mEditMode = editMode;
    }

    public static SwitchModeMsg obtain(NoteEditMode editMode) {
        return new SwitchModeMsg(editMode);
    }

    public NoteEditMode getEditMode() {
        return mEditMode;
    }

    public boolean getIsSwitchToImage() {
        return mIsSwitchToImage;
    }

    private SwitchModeMsg(NoteEditMode editMode, boolean isSwitchToImage) {
        this.mEditMode = editMode;
        this.mIsSwitchToImage = isSwitchToImage;
    }

    public static SwitchModeMsg obtain(NoteEditMode editMode, boolean isSwitchToImage) {
        return new SwitchModeMsg(editMode, isSwitchToImage);
    }

    @Override
    public void sendInActivity(Context context) {
        PresenterHelper.getSubToolBarPresenter(context).ifPresent(presenter -> presenter.onSwitchMode(this));
    }
}
