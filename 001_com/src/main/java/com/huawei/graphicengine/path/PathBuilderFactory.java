/*
 * Maps a shape type to its builder: 3 and 4 go to arc arrows, 9 to circles, 10 to ovals, 16 to
 * segments, and any other type to the paint-point builder, so it never returns null.
 */
package com.huawei.graphicengine.path;

public class PathBuilderFactory {
    public static PathBuilder create(int i) {
        if (i == 3 || i == 4) {
            return new ArcArrowPathBuilder();
        }
        if (i == 9) {
            return new CirclePathBuilder();
        }
        if (i == 10) {
            return new OvalPathBuilder();
        }
        if (i != 16) {
            return new PaintPathBuilder();
        }
        return new SegmentPathBuilder();
    }
}
