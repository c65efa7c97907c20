/*
 * Searches a view hierarchy recursively and returns the first match, so a matching parent is
 * returned before any child is looked at.
 */
package com.huawei.hinote.home;

import android.view.View;
import android.view.ViewGroup;

import java.util.function.Predicate;

/**
 * Test support: the first view of a screen's view tree (the view itself, then its children in order,
 * depth first) that matches, or null.
 */
public final class ViewTree {
    private ViewTree() {
    }

    public static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        // For a view that is not a ViewGroup the condition fails at once, and the search ends
        // after the view itself.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
