/*
 * Carries the result of an image crop (the bitmap, the crop rectangle and the rotation angle) to
 * the editor presenter of an activity. Instances come only from obtain and keep the references
 * they are given. sendInActivity hands the whole message to the presenter's handleImageCropped.
 */
package com.huawei.hinote.edit.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import com.huawei.hinote.edit.PresenterHelper;
import com.huawei.hinote.edit.message.send.ISendInActivity;
import com.huawei.hinote.edit.presenter.EditorPresenter;

/**
 * Message to notify image cropping
 */
public class ImageCroppedMsg implements ISendInActivity {
    private Bitmap bitmap;
    private RectF cropRect;
    private int angle;

    private ImageCroppedMsg(Bitmap bitmap, RectF cropRect, int angle) {
        this.bitmap = bitmap;
        this.cropRect = cropRect;
        this.angle = angle;
    }

    private void sendToPresenter(EditorPresenter presenter) {
        presenter.handleImageCropped(this);
    }

    public static ImageCroppedMsg obtain(Bitmap bitmap, RectF cropRect, int angle) {
        return new ImageCroppedMsg(bitmap, cropRect, angle);
    }

    public int getAngle() {
        return this.angle;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public RectF getCropRect() {
        return this.cropRect;
    }

    @Override
    public void sendInActivity(Context context) {
        // The presenter is looked up from this context. When none is found, the message is dropped
        // without any error.
        PresenterHelper.getEditorPresenter(context).ifPresent(presenter -> sendToPresenter(presenter));
    }
}
