/*
 * A common contract for turning shape data into a Path. Each default returns an empty Optional, so
 * a builder overrides only the inputs it supports and gives empty for the rest.
 */
package com.huawei.graphicengine.path;

import android.graphics.Path;

import com.huawei.graphicengine.api.GraphicInfo;
import com.huawei.graphicengine.api.PaintInfo;

import java.util.Optional;

public interface PathBuilder {
    default Optional<Path> buildFromPaint(PaintInfo paintInfo) {
        return Optional.empty();
    }

    default Optional<Path> buildFromInfo(GraphicInfo graphicInfo) {
        return Optional.empty();
    }

    default Optional<Path> buildFromInfoAndPaint(GraphicInfo graphicInfo, PaintInfo paintInfo) {
        return Optional.empty();
    }
}
