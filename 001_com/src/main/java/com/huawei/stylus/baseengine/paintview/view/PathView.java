/*
 * A plain View that holds the list of paths drawn on a page. getPathInfoList returns the live
 * list, so callers add and remove paths through it.
 */
package com.huawei.stylus.baseengine.paintview.view;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The view the paths of a page are drawn in; it keeps the paths drawn.
 */
public class PathView extends View {
    private final List<PathInfo> pathInfoList = new ArrayList<>();

    public PathView(Context context) {
        super(context);
    }

    public List<PathInfo> getPathInfoList() {
        return pathInfoList;
    }
}
