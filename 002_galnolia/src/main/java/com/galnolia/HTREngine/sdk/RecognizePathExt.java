/*
 * Per-stroke extra data, holding only the pen color, with a clone that copies that color into a
 * new object.
 */
package com.galnolia.HTREngine.sdk;

public class RecognizePathExt implements Cloneable{

    //笔迹颜色
    private int penColor;

    public int getPenColor() {
        return penColor;
    }

    public void setPenColor(int penColor) {
        this.penColor = penColor;
    }

    @Override
    public RecognizePathExt clone() {
        RecognizePathExt pathExt = new RecognizePathExt();
        pathExt.penColor = this.penColor;
        return pathExt;
    }

}
