/*
 * Tells the editor presenter that an image is about to be inserted at a given point, carrying the
 * X and Y coordinates and a generic message body. obtain infers the body type from its argument.
 * sendInActivity passes the message to onReceiveImagePreInsert on the presenter found for the
 * context.
 */
package com.huawei.hinote.edit.message;

import android.content.Context;

import com.huawei.hinote.edit.PresenterHelper;
import com.huawei.hinote.edit.message.send.ISendInActivity;
import com.huawei.hinote.edit.presenter.EditorPresenter;

/**
 * Note notification before inserting image
 */
public class ImagePreInsertMsg<T extends MessageBody> implements ISendInActivity {
    private final float positionX;
    private final float positionY;

    private final T body;

    private ImagePreInsertMsg(float positionX, float positionY, T body) {
        this.positionX = positionX;
        this.positionY = positionY;
        this.body = body;
    }

    private void sendToPresenter(EditorPresenter presenter) {
        presenter.onReceiveImagePreInsert(this);
    }

    public static <T extends MessageBody> ImagePreInsertMsg<T> obtain(float positionX, float positionY, T body) {
        return new ImagePreInsertMsg<>(positionX, positionY, body);
    }

    public float getPositionX() {
        return positionX;
    }

    public float getPositionY() {
        return positionY;
    }

    @Override
    public void sendInActivity(Context context) {
        // Nothing is sent when the context has no editor presenter.
        PresenterHelper.getEditorPresenter(context).ifPresent(presenter -> sendToPresenter(presenter));
    }
}
