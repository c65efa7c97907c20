/*
 * Immutable menu row holding a title, an icon and an int type fixed at construction.
 */
package com.huawei.hinote.common.widget.popmenu;

/**
 * One row of a selection dialog: its title, its icon (-1 hides the icon) and its type. Type 3
 * shows the sub title; the add-mode menu reads the same number as the row's id.
 */
public class MenuData {
    private final String title;
    private final int icon;
    private final int type;

    public MenuData(String title, int icon) {
        // The two-argument form sets type to -1, which is also what getId then returns.
        this(title, icon, -1);
    }

    public MenuData(String title, int icon, int type) {
        this.title = title;
        this.icon = icon;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the type field; id and type are one number.
     */
    public int getId() {
        return type;
    }
}
