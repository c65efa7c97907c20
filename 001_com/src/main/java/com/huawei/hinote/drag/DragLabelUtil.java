/*
 * Works out a label for a dragged view from the page container that holds it.
 */
package com.huawei.hinote.drag;

import android.view.View;
import android.view.ViewParent;

import com.huawei.hinote.edit.view.content.NotePageEditContainer;

/**
 * Names the page a drag starts from, so that a page can refuse a drop of its own content. Views
 * on a page share their page container's label; views outside any page get an empty label.
 */
public final class DragLabelUtil {
    private DragLabelUtil() {
    }

    public static String getDragLabel(View view) {
        View current = view;
        // Climbs the parent chain and stops at the first NotePageEditContainer, or when a parent
        // is not a View.
        while (current != null && !(current instanceof NotePageEditContainer)) {
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        // The label comes from the container object's identity, so all views in one container
        // share it, and a new container gets a new label.
        return current == null ? "" : "page@" + Integer.toHexString(System.identityHashCode(current));
    }
}
