/*
 * Acts as both message body and sender. sendInActivity passes the instance to the sub toolbar
 * presenter's onTextColorPopWindow, but only if the activity context yields that presenter. obtain
 * is the only way to create one. The private constructor fills either the show flag or the color,
 * anchor view and listener, never both.
 */
package com.huawei.hinote.edit.message.text;

import android.content.Context;
import android.view.View;

import com.huawei.hinote.edit.PresenterHelper;
import com.huawei.hinote.edit.message.MessageBody;
import com.huawei.hinote.edit.message.send.ISendInActivity;
import com.huawei.hinote.edit.view.supplier.ColorPickerPopupWindowManager;

public class TextColorPopWindowMsg extends MessageBody implements ISendInActivity {
    private boolean mIsPopWindowShow;
    private int mTextColor;
    private View mAnchorView;
    private ColorPickerPopupWindowManager.ColorPickerListener mColorPickerListener;

    private TextColorPopWindowMsg(boolean isShow, int textColor, View anchorView,
        ColorPickerPopupWindowManager.ColorPickerListener colorPickerListener) {
        // When isShow is true the constructor returns early, so the other three arguments are
        // dropped. For example, obtain(true, 5, view, listener) leaves getTextColor at 0 and
        // getAnchorView and getColorPickerListener at null. Only with isShow false are those three
        // stored, and then getPopWindowShow returns false until setIsPopWindowShow changes it.
        if (isShow) {
            mIsPopWindowShow = true;
            return;
        }
        mTextColor = textColor;
        mAnchorView = anchorView;
        mColorPickerListener = colorPickerListener;
    }

    public static TextColorPopWindowMsg obtain(boolean isShow, int textColor, View anchorView,
        ColorPickerPopupWindowManager.ColorPickerListener colorPickerListener) {
        return new TextColorPopWindowMsg(isShow, textColor, anchorView, colorPickerListener);
    }

    public View getAnchorView() {
        return mAnchorView;
    }

    public ColorPickerPopupWindowManager.ColorPickerListener getColorPickerListener() {
        return mColorPickerListener;
    }

    public boolean getPopWindowShow() {
        return mIsPopWindowShow;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setAnchorView(View anchorView) {
        this.mAnchorView = anchorView;
    }

    public void setColorPickerListener(ColorPickerPopupWindowManager.ColorPickerListener colorPickerListener) {
        this.mColorPickerListener = colorPickerListener;
    }

    public void setIsPopWindowShow(boolean isPopWindowShow) {
        this.mIsPopWindowShow = isPopWindowShow;
    }

    public void setTextColor(int textColor) {
        this.mTextColor = textColor;
    }

    @Override
    public void sendInActivity(Context activityContext) {
        PresenterHelper.getSubToolBarPresenter(activityContext)
            .ifPresent(subToolBarPresenter -> subToolBarPresenter.onTextColorPopWindow(this));
    }
}
