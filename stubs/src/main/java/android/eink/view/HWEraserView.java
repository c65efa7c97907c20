/*
 * Stand-in for android.eink.view.HWEraserView (the e-ink display framework, which the tree lacks): a
 * surface with an eraser style, which asks its listener for the picture the eraser paints with.
 */
package android.eink.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class HWEraserView extends SurfaceView {
    private int eraserStyle;

    private OnEraserPrepareListener onEraserPrepareListener;

    public HWEraserView(Context context) {
        super(context);
    }

    public HWEraserView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * What the eraser paints: a colour or a bitmap.
     */
    public static class FBPicture {
        private int color;

        private Bitmap bitmap;

        public void bindColor(int color) {
            this.color = color;
            this.bitmap = null;
        }

        public void bindBitmap(Bitmap bitmap, boolean isRecycle) {
            this.bitmap = bitmap;
        }
    }

    /**
     * Asked for the eraser's picture before erasing.
     */
    public interface OnEraserPrepareListener {
        void onPrepareEraserFBPicture(HWEraserView view, FBPicture picture);
    }

    public int getEraserStyle() {
        return eraserStyle;
    }

    public void setEraserStyle(int style) {
        eraserStyle = style;
        if (onEraserPrepareListener != null) {
            onEraserPrepareListener.onPrepareEraserFBPicture(this, new FBPicture());
        }
    }

    public void setOnEraserPrepareListener(OnEraserPrepareListener listener) {
        onEraserPrepareListener = listener;
    }
}
