/*
 * Stand-in for com.huawei.uikit.hwsubtab.widget.HwSubTab (vendor UI kit the tree lacks): one tab of
 * an HwSubTabWidget, with its text, listener and position.
 */
package com.huawei.uikit.hwsubtab.widget;

public class HwSubTab {
    private final HwSubTabWidget parent;

    private CharSequence text;

    private HwSubTabListener listener;

    private int position = -1;

    HwSubTab(HwSubTabWidget parent, CharSequence text, HwSubTabListener listener) {
        this.parent = parent;
        this.text = text;
        this.listener = listener;
    }

    public CharSequence getText() {
        return text;
    }

    public HwSubTab setText(CharSequence text) {
        this.text = text;
        if (position >= 0) {
            parent.getSubTabViewAt(position).setText(text);
        }
        return this;
    }

    public HwSubTabListener getSubTabListener() {
        return listener;
    }

    public HwSubTab setSubTabListener(HwSubTabListener listener) {
        this.listener = listener;
        return this;
    }

    public int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }
}
