/*
 * Holds the layout mode and the expanded flag of one edit window as two separate mutable objects.
 * Each object is created once with the holder, and its getter returns that same instance. Every
 * reader and writer that goes through one holder therefore sees the others' changes, with no
 * copies and no change events.
 */
package com.huawei.hinote.edit;

/**
 * Layout states of one edit window that the side panels size themselves by.
 */
public class EditStateHolder {
    private final LayoutModeState layoutModeState = new LayoutModeState();

    private final ExpandState expandState = new ExpandState();

    public LayoutModeState getLayoutModeState() {
        return layoutModeState;
    }

    public ExpandState getExpandState() {
        return expandState;
    }

    /**
     * The edit window's layout mode; 0 until the window reports one.
     */
    public static class LayoutModeState {
        /**
         * Any int is accepted: setMode stores the value as given, with no range check.
         */
        private int mode;

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }
    }

    /**
     * Whether the edit window shows its expanded form.
     */
    public static class ExpandState {
        private boolean expanded;

        public boolean isExpanded() {
            return expanded;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }
    }
}
