/*
 * Recognizer point with an extra float w, which toString prints along with the inherited fields.
 */
package com.galnolia.nbi.sdk;

import com.galnolia.HTREngine.sdk.RecognizePoint;

public class NBIAxisPoint extends RecognizePoint {

    public float w;

    public NBIAxisPoint(float x, float y,float w, long t) {
        super(x, y, t);
        this.w = w;
    }

    @Override
    public String toString() {
        return "NBIAxisPoint{" +
                "w=" + w +
                ", x=" + x +
                ", y=" + y +
                ", p=" + p +
                ", t=" + t +
                ", action=" + action +
                ", id=" + id +
                '}';
    }

    /**
     * Passes only x, y and t to the parent, so w keeps its default of zero.
     */
    public NBIAxisPoint(RecognizePoint recognizePoint) {
        super(recognizePoint.x, recognizePoint.y, recognizePoint.t);
    }
}
