/*
 * Stand-in for android.eink.view.IAhwTouchListener (the e-ink display framework, which the tree
 * lacks): told of the pen input the display's own handwriting layer draws.
 */
package android.eink.view;

public interface IAhwTouchListener {
    void onAhwSetPen(int type, float width, int color, long time);

    void onAhwAddPoint(int action, float x, float y, long time, float pressure);

    void onAhwAddTrack(float left, float top, float right, float bottom);
}
